/*
 * Runs older firewall screens, their list adapters and the name loader against providers
 * registered inside each test. The four tests cover the add screens importing messages into the
 * log, the quiet-time picker across a pause and a recreate, the mark, rule and list screens
 * opening on values they do not list, and name lookups that arrive after a row view has been
 * rebound. setUp and tearDown both clear the singletons, and AsyncTask work runs inline on the
 * calling thread. The helpers below save the add dialog, find the time picker, read a row's text
 * and poll the looper until a view shows an expected text.
 */
package com.miui.antispam.firewall;

import static com.miui.antispam.TestSupport.awaitCache;
import static com.miui.antispam.TestSupport.count;
import static com.miui.antispam.TestSupport.idle;
import static com.miui.antispam.TestSupport.insert;
import static com.miui.antispam.TestSupport.resetSingletons;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.android.providers.calllog.CallLogProvider;
import com.android.providers.contacts.ContactsProvider;
import com.android.providers.firewall.FirewallProvider;
import com.android.providers.telephony.MmsSmsProvider;
import com.miui.antispam.R;
import com.miui.antispam.db.AntiSpamProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import miui.provider.ExtraSettings;

/** The older firewall screens, their list adapters and the name loader, run on their own. */
@RunWith(RobolectricTestRunner.class)
public class OlderFirewallScreensTest {
    private static final Uri SMS = Uri.parse("content://sms");

    private Application mApp;

    @Before
    public void setUp() throws Exception {
        resetSingletons();
        mApp = RuntimeEnvironment.getApplication();
        // AsyncTask background work runs directly on the thread that calls execute rather than on
        // a pool.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() throws Exception {
        resetSingletons();
    }

    /** The marked-number tables: type 1 categories 1 and 2 are listed, type 2 category 7 is not. */
    public static class MarkProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // MatrixCursor.addRow throws when the row's length differs from the column count. A
            // null projection gives four columns, so the three-value markednumber rows and the
            // one-value cloudantispam row need a projection of matching length from the caller.
            MatrixCursor c = new MatrixCursor(projection != null ? projection : new String[] { "_id", "title", "type", "date" });
            // Any other path returns an empty cursor with the chosen columns.
            switch (uri.getPath()) {
                case "/category":
                    // Columns are _id, title, type, date: ids 1 and 2 have type 1, and id 7 has
                    // type 2.
                    c.addRow(new Object[] { 1, "Fraud", 1, 0 });
                    c.addRow(new Object[] { 2, "Ads", 1, 0 });
                    c.addRow(new Object[] { 7, "Courier", 2, 0 });
                    break;
                case "/markednumber/100":
                    c.addRow(new Object[] { 5, 1, "Old" });
                    break;
                case "/markednumber/300":
                    c.addRow(new Object[] { 2, 1, "Ads" });
                    break;
                case "/cloudantispam/200":
                    c.addRow(new Object[] { 7 });
                    break;
            }
            return c;
        }

        /**
         * Writes do nothing: insert returns null and update and delete report 0 rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    /**
     * The screen must show a dialog holding R.id.import_ms, or findViewById returns null and
     * setChecked throws. The idle() after the click runs whatever the positive button posted to
     * the main looper.
     */
    private AddFirewall save(Intent intent, boolean importMessages) {
        AddFirewall add = Robolectric.buildActivity(AddFirewall.class, intent).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((CheckBox) dialog.findViewById(R.id.import_ms)).setChecked(importMessages);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        return add;
    }

    /**
     * The TimePicker has to be the last child of base_main_layout; any other view in that place
     * makes the cast throw ClassCastException.
     */
    private static TimePicker picker(Activity screen) {
        ViewGroup layout = (ViewGroup) screen.findViewById(R.id.base_main_layout);
        return (TimePicker) layout.getChildAt(layout.getChildCount() - 1);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Lets the loader thread's results reach the views until the view shows the text. */
    private static void awaitText(TextView view, String text) throws InterruptedException {
        // Up to 500 tries of 10 ms, about five seconds, running the main looper each time. The
        // closing assert reports the expected text and the one actually shown.
        for (int i = 0; i < 500 && !text.equals(view.getText().toString()); i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals(text, view.getText().toString());
    }

    @Test
    public void theAddScreensImportIntoTheLogAndEndTheirThreadAndItemsReadElsewhereRaiseNoNotice() throws Exception {
        Robolectric.setupContentProvider(AntiSpamProvider.class, "antispam");
        Robolectric.buildContentProvider(FirewallProvider.class).create("firewall");
        Robolectric.buildContentProvider(MmsSmsProvider.class).create(MmsSmsProvider.AUTHORITIES);
        Robolectric.buildContentProvider(CallLogProvider.class).create("call_log");
        awaitCache();
        // One message from 13800138000 at date 1000, the only row in the SMS table.
        insert(SMS, "address", "13800138000", "body", "hi", "date", 1000L);

        // Without a numbers extra, saving the dialog finishes the screen.
        assertTrue(save(new Intent(mApp, AddFirewall.class), true).isFinishing());
        save(new Intent(mApp, AddFirewall.class).putExtra("numbers", new String[] { "13800138000" }), true);
        // With the box checked, the message becomes one type 2 log row for that number, and the
        // SMS table ends up empty.
        assertEquals(1, count(Uri.parse("content://antispam/log"), "number=? AND type=2", "13800138000"));
        assertEquals(0, count(SMS, null));

        // Two blocked calls counted as seen were read elsewhere since: nothing new to tell.
        PreferenceManager.getDefaultSharedPreferences(mApp).edit().putInt(AntiSpamTab.UNREAD_PHONE_KEY, 2).commit();
        AntiSpamTab.updateNotification(mApp);
        // The shadow counts every notification posted, so any notice at all fails this check.
        assertEquals(0, shadowOf((NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE)).size());

        // A start that finishes at once still ends its handler thread.
        ActivityController<AddAntiSpam> add = Robolectric.buildActivity(AddAntiSpam.class,
                new Intent().putExtra(AddAntiSpam.MODE, 1)).setup();
        // Reads the private field mSmsImportHandler by reflection, so renaming it breaks the test
        // here.
        Thread thread = ((Handler) ReflectionHelpers.getField(add.get(), "mSmsImportHandler")).getLooper().getThread();
        add.destroy();
        // join waits at most five seconds, so a thread that never quits fails the isAlive check
        // instead of hanging the test.
        thread.join(5000);
        assertFalse(thread.isAlive());
    }

    @Test
    public void quietTimesKeepTheEditedEndTimeAcrossAPauseAndARotation() {
        // Times are minutes after midnight: 22 * 60 = 1320 is 22:00 and 7 * 60 = 420 is 07:00.
        ExtraSettings.AntiSpam.setStartTimeForQuietMode(mApp, 22 * 60);
        ExtraSettings.AntiSpam.setEndTimeForQuietMode(mApp, 7 * 60);
        ActivityController<AutoTimeSettings> screen = Robolectric.buildActivity(AutoTimeSettings.class).setup();
        // As a tap on the end time row does.
        screen.get().selectTimeType(1);
        // The minute is set before the pause and the hour after it, so the expected end is 8 * 60
        // + 30 = 510, which is 08:30, while the start stays 1320.
        picker(screen.get()).setMinute(30);
        screen.pause().resume();
        picker(screen.get()).setHour(8);
        screen.recreate();
        screen.get().onBackPressed();
        assertEquals(22 * 60, ExtraSettings.AntiSpam.getStartTimeForQuietMode(mApp));
        assertEquals(8 * 60 + 30, ExtraSettings.AntiSpam.getEndTimeForQuietMode(mApp));
    }

    @Test
    public void theMarkRuleAndListScreensOpenOnValuesTheyDoNotList() {
        // Registered under the antispam authority, so the screens' antispam queries reach
        // MarkProvider.
        Robolectric.buildContentProvider(MarkProvider.class).create("antispam");
        // Marked locally with an unlisted category id, and known to the cloud by a type 2 one.
        for (String number : new String[] { "100", "200" }) {
            Robolectric.buildActivity(MarkNumberActivity.class, new Intent().putExtra("number", number)).setup();
            assertEquals(ListView.INVALID_POSITION,
                    ShadowAlertDialog.getLatestAlertDialog().getListView().getCheckedItemPosition());
        }
        Robolectric.buildActivity(MarkNumberActivity.class, new Intent().putExtra("number", "300")).setup();
        // The type 1 categories are ids 1 and 2 at positions 0 and 1, and 300 is marked with id 2,
        // so position 1 is checked.
        assertEquals(1, ShadowAlertDialog.getLatestAlertDialog().getListView().getCheckedItemPosition());

        // An older firewall option the rules don't know is read as option 0.
        PreferenceManager.getDefaultSharedPreferences(mApp).edit().putInt("firewall_option_key", 7).commit();
        RuleFragment rules = new RuleFragment();
        Robolectric.buildActivity(Activity.class).setup().get().getFragmentManager().beginTransaction()
                .add(android.R.id.content, rules).commitNow();
        idle();
        // The reject-blacklist box being checked is how option 0 shows here.
        assertTrue(((CheckBoxPreference) rules.findPreference("rule_action_reject_blacklist")).isChecked());

        // The list's add dialog opens, and is back after a rotation.
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        BlackWhiteList list = new BlackWhiteList();
        host.get().getFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        // The item with id 1 leads to the add dialog, as the title asserted after the rotation
        // shows.
        list.onOptionsItemSelected(new RoboMenuItem(1));
        idle();
        host.recreate();
        idle();
        assertEquals(mApp.getString(R.string.fw_menu_new_blacklist_title),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void lateNameLookupsLeaveRowsNowShowingAnotherNumberAlone() throws Exception {
        Robolectric.buildContentProvider(ContactsProvider.class).create("com.android.contacts");
        insert(Uri.parse("content://com.android.contacts/data"), "data1", "13800138000", "display_name", "Ann");
        insert(Uri.parse("content://com.android.contacts/data"), "data1", "13900139000", "display_name", "Cid");
        insert(Uri.parse("content://com.android.contacts/data"), "data1", "13700137000", "display_name", "Dee");
        // Empties the loader's cache, so each name below has to come from a contacts lookup.
        AntiSpamNameLoader.ClearCache();

        // The log's grouped rows: one row view is rebound to a number with no contact, then to a
        // row with no number; the last row's name shows once the earlier lookups are in.
        MatrixCursor rows = new MatrixCursor(new String[] { "_id", "number", "date", "type", "reason", "data1",
                "data2", "read", "count" });
        rows.addRow(new Object[] { 1, "13800138000", 0, 2, 0, "hi", null, 0, 1 });
        // 13600136000 has no contact, and its count of 3 is the only count above 1.
        rows.addRow(new Object[] { 2, "13600136000", 0, 2, 0, "hi", null, 0, 3 });
        rows.addRow(new Object[] { 3, "13900139000", 0, 2, 0, "hi", null, 0, 1 });
        rows.addRow(new Object[] { 4, "", 0, 2, 0, "hi", null, 0, 1 });
        FwlogGroupListAdapter adapter = new FwlogGroupListAdapter(mApp, null, 0);
        adapter.changeCursor(rows);
        FrameLayout parent = new FrameLayout(mApp);
        View row = adapter.getView(0, null, parent);
        // The lookup for Ann started at position 0 is still pending when the same view is rebound
        // to a number with no contact, so its late answer must not land there.
        adapter.getView(1, row, parent);
        awaitText((TextView) adapter.getView(2, null, parent).findViewById(R.id.title), "Cid");
        assertEquals("13600136000", text(row, R.id.title));
        adapter.getView(3, row, parent);
        // The row with an empty number shows neither a title nor data1, and its count of 1 hides
        // the count view, although the view last showed row 2 with a count of 3.
        assertEquals("", text(row, R.id.title) + text(row, R.id.data1));
        assertEquals(View.GONE, row.findViewById(R.id.count).getVisibility());

        // The black list's loader on a name view rebound the same way.
        AntiSpamNameLoader loader = new AntiSpamNameLoader(mApp);
        TextView name = new TextView(mApp);
        TextView other = new TextView(mApp);
        loader.loadName(name, null, "13800138000");
        name.setText("13600136000");
        // By the time Cid arrives on another view, the earlier lookup for Ann has finished, yet
        // name still shows the number that was set after that lookup began.
        loader.loadName(name, null, "13600136000");
        loader.loadName(other, null, "13900139000");
        awaitText(other, "Cid");
        assertEquals("13600136000", name.getText().toString());

        // Without a handler the names only fill the shared cache, one lookup after another.
        AntiSpamNameLoader quiet = new AntiSpamNameLoader(mApp, false);
        quiet.loadName(null, null, "13500135000");
        quiet.loadName(null, null, "13700137000");
        // Reads the private static sNameCache by reflection, so renaming it breaks this check.
        Map<String, String> names = ReflectionHelpers.getStaticField(AntiSpamNameLoader.class, "sNameCache");
        // Polls up to about five seconds for Dee, the second lookup, to reach the cache.
        for (int i = 0; i < 500 && !names.containsKey("13700137000"); i++) {
            Thread.sleep(10);
        }
        assertEquals("Dee", names.get("13700137000"));
    }
}
