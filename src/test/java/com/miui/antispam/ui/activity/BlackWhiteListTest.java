/*
 * Runs the black and white list screens on the app's provider, with call log and SMS providers
 * installed beside it. setUp clears statics, registers the providers, waits for the cache and
 * makes background tasks run inline, so each screen's work is finished after idle(). The helpers
 * follow a user's path: addOnScreen types a number and confirms, follow starts whatever the
 * previous activity launched, and pickFromRowMenu taps a laid-out row and picks a menu item by its
 * label. Results are checked in three places: the phone_list rows through list(), what the screens
 * show, and the codes the engine returns through call() and sms().
 */
package com.miui.antispam.ui.activity;

import static com.miui.antispam.TestSupport.add;
import static com.miui.antispam.TestSupport.assertEditing;
import static com.miui.antispam.TestSupport.awaitCache;
import static com.miui.antispam.TestSupport.call;
import static com.miui.antispam.TestSupport.count;
import static com.miui.antispam.TestSupport.deleteChecked;
import static com.miui.antispam.TestSupport.guangdongRegions;
import static com.miui.antispam.TestSupport.idle;
import static com.miui.antispam.TestSupport.insert;
import static com.miui.antispam.TestSupport.judge;
import static com.miui.antispam.TestSupport.longPress;
import static com.miui.antispam.TestSupport.resetSingletons;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.providers.calllog.CallLogProvider;
import com.android.providers.contacts.ContactsProvider;
import com.android.providers.telephony.MmsSmsProvider;
import com.miui.antispam.R;
import com.miui.antispam.db.AntiSpamProvider;
import com.miui.antispam.ui.adapter.AddressAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * The black and white list screens on the app's provider, with the phone's call log, messages and the
 * safeguard app's regions standing in.
 */
@RunWith(RobolectricTestRunner.class)
public class BlackWhiteListTest {
    private static final Uri PHONE_LIST = Uri.parse("content://antispam/phone_list");
    private static final Uri LOG = Uri.parse("content://antispam/log");
    private static final Uri SMS = Uri.parse("content://sms");

    private Application mApp;
    private ContentResolver mResolver;

    @Before
    public void setUp() throws Exception {
        // tearDown runs first, so statics left by an earlier test class are cleared before these
        // providers are registered.
        tearDown();
        mApp = RuntimeEnvironment.getApplication();
        mResolver = mApp.getContentResolver();
        Robolectric.setupContentProvider(AntiSpamProvider.class, "antispam");
        Robolectric.buildContentProvider(CallLogProvider.class).create("call_log");
        // Messages that message() inserts, and the block_type values asserted on them, go to this
        // provider.
        Robolectric.buildContentProvider(MmsSmsProvider.class).create(MmsSmsProvider.AUTHORITIES);
        awaitCache();
        // The screens' background tasks run in turn on the test's thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** The policy engine and the database are kept in statics; each test starts from new ones. */
    @After
    public void tearDown() throws Exception {
        resetSingletons();
    }

    private List<String> list(String selection) {
        List<String> rows = new ArrayList<String>();
        // Rows come back as "number/state" in _id order, for example "13800138000/0"; a null
        // selection lists every type.
        try (Cursor c = mResolver.query(PHONE_LIST, new String[] { "number", "state" }, selection, null, "_id")) {
            while (c.moveToNext()) {
                rows.add(c.getString(0) + "/" + c.getInt(1));
            }
        }
        return rows;
    }

    private void message(String number, int blockType) {
        // The message body is "hi", the same text sms() judges; block_type 5 and 0 are the values
        // the import and removal tests check.
        insert(SMS, "address", number, "body", "hi", "block_type", blockType);
    }

    private int sms(String number) {
        // Returns the code the engine's "sms_judge" gives for this number and the body "hi".
        return judge("sms_judge", number, "hi");
    }

    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /** Runs the screen the activity started last, as Android would. */
    private static Activity follow(Activity from, Class<? extends Activity> expected) {
        // Takes the next started intent off the shadow's queue, so repeated calls step through the
        // launches in order; null means nothing was started.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // Starts the expected class with that same intent, so extras such as "numbers" carry
        // through.
        return start(expected, next);
    }

    private static void clickOk(Activity activity) {
        activity.getWindow().getDecorView().findViewById(R.id.ok).performClick();
        idle();
    }

    private static void clickDialog(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    /** Types the number into the add screen and confirms; the screen hands it to the import. */
    private Activity addOnScreen(Class<? extends Activity> screen, String number, boolean prefix) {
        // With the prefix flag true, the entry "123" is later shown as "123*".
        Intent intent = new Intent(mApp, screen).putExtra(AddAntiSpamActivity.IS_ADD_COMPLETE, prefix);
        Activity add = start(screen, intent);
        ((EditText) add.findViewById(R.id.label)).setText(number);
        clickOk(add);
        // The add screen must finish after OK; callers then follow what it started, or, for an
        // empty number, assert that nothing was started.
        assertTrue(add.isFinishing());
        return add;
    }

    private static ListView listOf(Activity activity) {
        return (ListView) activity.findViewById(android.R.id.list);
    }

    private static String shownName(ListView list, int position) {
        ListAdapter adapter = list.getAdapter();
        // Builds a new row view from the adapter, so it works even when the list has not been laid
        // out.
        return ((TextView) adapter.getView(position, null, list).findViewById(R.id.name)).getText().toString();
    }

    /** A tap on a row opens its menu; picks the item with that label. */
    private static void pickFromRowMenu(ListView list, int position, int label) {
        // The menu belongs to the row as the list shows it.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        // A ListView has no child views until it is measured and laid out, so without these two
        // calls getChildAt would return null.
        list.layout(0, 0, 480, 800);
        // Passes the row view, its position and the adapter's id, the same arguments a real tap
        // gives the listener.
        list.performItemClick(list.getChildAt(position), position, list.getAdapter().getItemId(position));
        idle();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        Adapter items = shadowOf(menu).getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            // Matches by the shown label, compared through String.valueOf, so the order of the
            // menu items does not matter.
            if (list.getContext().getString(label).equals(String.valueOf(items.getItem(i)))) {
                shadowOf(menu).clickOnItem(i);
                idle();
                return;
            }
        }
        // No item carried the label, so the error names the missing text.
        throw new AssertionError("no menu item " + list.getContext().getString(label));
    }

    @Test
    public void twoNumbersAndAPrefixAddedAreListedAndBlocked() {
        // Each number goes through the add screen and then through the import screen it starts.
        follow(addOnScreen(AddBlackListActivity.class, "13800138000", false), AddAntiSpamActivity.class);
        follow(addOnScreen(AddBlackListActivity.class, "13900139000", false), AddAntiSpamActivity.class);
        follow(addOnScreen(AddBlackListActivity.class, "123", true), AddAntiSpamActivity.class);

        ListView list = listOf(start(BlackListActivity.class, new Intent()));
        // Three rows; the prefix entry is third and is shown with a trailing star.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("13800138000", shownName(list, 0));
        assertEquals("123*", shownName(list, 2));
        // Listed numbers get 3, a number under the "123" prefix gets the different code 6, and an
        // unlisted number gets zero or less.
        assertEquals(3, call("13800138000"));
        assertEquals(3, call("13900139000"));
        assertEquals(6, call("12345678901"));
        assertTrue(call("13700137000") <= 0);
    }

    @Test
    public void anEntryEditedToBlockMessagesOnlyChangesItsState() {
        add("13800138000", 1, 0);
        BlackListActivity black = start(BlackListActivity.class, new Intent());
        // Edit from the row menu opens AddBlackListActivity for that row.
        pickFromRowMenu(listOf(black), 0, R.string.menu_edit);
        Activity edit = follow(black, AddBlackListActivity.class);
        ((CheckBox) edit.findViewById(R.id.Phonepass)).setChecked(false);
        // Phonepass was cleared before OK.
        clickOk(edit);

        // The row keeps its number, and only its state goes from 0 to 1: calls now pass, while
        // messages still get 3.
        assertEquals("[13800138000/1]", list("type=1").toString());
        assertTrue(call("13800138000") <= 0);
        assertEquals(3, sms("13800138000"));
    }

    @Test
    public void entriesRemovedFromTheListsAreGone() {
        add("13800138000", 1, 0);
        add("13900139000", 1, 0);
        BlackListActivity black = start(BlackListActivity.class, new Intent());
        pickFromRowMenu(listOf(black), 0, R.string.menu_bl_remove);
        // The removal waits for the confirming dialog.
        clickDialog(AlertDialog.BUTTON_POSITIVE);

        // The entry is gone from both the provider and the screen's adapter.
        assertEquals("[13900139000/0]", list("type=1").toString());
        assertEquals(1, listOf(black).getAdapter().getCount());
        assertTrue(call("13800138000") <= 0);
        // Runs the same steps on this black list screen with type 1, then on the white list with
        // type 2.
        removeByEditAndLongPress(black, 1);
        removeByEditAndLongPress(start(WhiteListActivity.class, new Intent()), 2);
    }

    /** Five more entries: two go by Edit, two by a long press, each with the rows checked by taps. */
    private void removeByEditAndLongPress(Activity screen, int type) {
        for (int i = 1; i <= 5; i++) {
            // Adds 13700137001 through 13700137005.
            add("1370013700" + i, type, 0);
        }
        // Idle so the screen's list picks up the new rows before they are counted.
        idle();
        ListView rows = listOf(screen);
        // The five new rows are the last five, so first is the index of 13700137001.
        int first = rows.getCount() - 5;
        // Options item id 101; afterwards the list must be in editing mode.
        shadowOf(screen).clickMenuItem(101);
        assertEditing(rows);
        // Rows first and first + 1, numbers ending 001 and 002, are checked and deleted, and the
        // rest move up.
        deleteChecked(rows, first, first + 1);
        // Index first now holds 003; with 004 checked after the long press, both are deleted and
        // only 005 is left.
        longPress(rows, first);
        deleteChecked(rows, first + 1);
        assertEquals("[13700137005/0]", list("number LIKE '137%' AND type=" + type).toString());
        // One of the five remains, at index first.
        assertEquals(first + 1, rows.getCount());
        assertEquals("13700137005", shownName(rows, first));
    }

    @Test
    public void numbersPickedFromContactsAreImportedAfterTheChoice() {
        // The contacts provider is needed only in this test.
        Robolectric.buildContentProvider(ContactsProvider.class).create("com.android.contacts");
        ContentValues phone = new ContentValues();
        phone.put("data1", "13800138000");
        // The returned data-row Uri is later handed back as if it had been picked.
        Uri contact = mResolver.insert(ContactsContract.Data.CONTENT_URI, phone);
        BlackListActivity black = start(BlackListActivity.class, new Intent());
        // Options item id 100 opens a dialog, and its item 2 must start the multiple-phone picker.
        shadowOf(black).clickMenuItem(100);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        Intent pick = shadowOf(black).getNextStartedActivity();
        assertEquals("com.android.contacts.action.GET_MULTIPLE_PHONES", pick.getAction());

        // The result mixes a contacts content Uri with a tel: Uri, and both numbers must be
        // imported.
        shadowOf(black).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra(
                "com.android.contacts.extra.PHONE_URIS", new Parcelable[] { contact, Uri.parse("tel:13900139000") }));
        idle();
        ((CheckBox) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.Phonepass)).setChecked(false);
        // Phonepass was cleared in the dialog before confirming, so both rows get state 1.
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        follow(black, AddAntiSpamActivity.class);
        // In _id order, the tel: number was stored before the contact's number.
        assertEquals("[13900139000/1, 13800138000/1]", list("type=1").toString());
    }

    @Test
    public void aWhiteNumberImportedIntoTheBlackListIsInBothAndPasses() {
        follow(addOnScreen(AddWhiteListActivity.class, "13800138000", false), AddAntiSpamActivity.class);
        follow(addOnScreen(AddBlackListActivity.class, "13800138000", false), AddAntiSpamActivity.class);

        // The number has one row in each list.
        assertEquals(1, listOf(start(WhiteListActivity.class, new Intent())).getAdapter().getCount());
        assertEquals(1, listOf(start(BlackListActivity.class, new Intent())).getAdapter().getCount());
        // The white list is asked first.
        assertEquals(0, call("13800138000"));
    }

    @Test
    public void anImportWithNeedConfirmAsksFirstThenMovesTheCallsAndMessages() {
        // A message with block_type 0 and an incoming call of 30 seconds, both from the number
        // about to be imported.
        message("13800138000", 0);
        ContentValues call = new ContentValues();
        call.put(Calls.NUMBER, "13800138000");
        call.put(Calls.DATE, 1000L);
        call.put(Calls.DURATION, 30L);
        call.put(Calls.TYPE, Calls.INCOMING_TYPE);
        mResolver.insert(Calls.CONTENT_URI, call);
        // The spaced form "138 0013 8000" is stored as "13800138000".
        Intent intent = new Intent(mApp, AddAntiSpamActivity.class)
                .putExtra("numbers", new String[] { "138 0013 8000" })
                .putExtra(AddAntiSpamActivity.NEED_CONFIRM, true);

        // First run: the dialog shows dlg_add_blacklist, and cancelling finishes the screen
        // without adding anything.
        Activity cancelled = start(AddAntiSpamActivity.class, intent);
        assertEquals(mApp.getString(R.string.dlg_add_blacklist),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        clickDialog(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(cancelled.isFinishing());
        assertTrue(list("type=1").isEmpty());

        // Second run with the same intent: nothing is written until the positive button is
        // pressed.
        Activity confirmed = start(AddAntiSpamActivity.class, intent);
        assertTrue(list("type=1").isEmpty());
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        assertTrue(confirmed.isFinishing());
        assertEquals("[13800138000/0]", list("type=1").toString());
        // Confirming moves the call out of the call log into the app's log, with reason 5,
        // duration 30 in data1 and callType 1, and sets the message's block_type to 5.
        assertEquals(0, count(Calls.CONTENT_URI, null));
        assertEquals(1, count(LOG, "type=1 AND reason=5 AND data1=30 AND callType=1"));
        assertEquals(1, count(SMS, "block_type=5"));
    }

    @Test
    public void aRegionAddedShowsAsARegionEntry() {
        guangdongRegions();

        // Opened with "black_or_white" true.
        AntiSpamAddressActivity address = start(AntiSpamAddressActivity.class,
                new Intent().putExtra("black_or_white", true));
        android.widget.ExpandableListView regions = address.mList;
        regions.expandGroup(0);
        // rows: the province, then its two cities
        regions.performItemClick(regions.getAdapter().getView(1, null, regions), 1, regions.getItemIdAtPosition(1));
        // Clicking position 1 checks the first city under the expanded province, and OK then asks
        // for confirmation.
        clickOk(address);
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        follow(address, AddAntiSpamActivity.class);

        // A region is stored as a number pattern instead of a name, and the list shows it back as
        // province and city.
        assertEquals("[***755/0]", list("type=1").toString());
        ListView list = listOf(start(BlackListActivity.class, new Intent()));
        assertEquals("广东 - 深圳", shownName(list, 0));
        // Built with no title view, as the list's adapter builds it: a checked city only redraws.
        AddressAdapter cities = new AddressAdapter(mApp, null);
        // A null title view must not throw, and the check is still recorded in spa at child index
        // 1.
        cities.changeChildCheck(0, 1);
        assertTrue(cities.spa.get(1));
    }

    @Test
    public void removingANumberRestoresItsBlockedCallAndMessage() {
        add("13800138000", 1, 0);
        message("13800138000", 5);
        ContentValues blocked = new ContentValues();
        blocked.put("number", "13800138000");
        blocked.put("date", 1000L);
        blocked.put("type", 1);
        blocked.put("reason", 3);
        blocked.put("data1", 0);
        // A log row for the listed number, with reason 3, to be undone by the removal.
        mResolver.insert(LOG, blocked);

        // RemoveBlacklistActivity does its work on start and finishes itself.
        Activity remove = start(RemoveBlacklistActivity.class, new Intent()
                .putExtra("numbers", new String[] { "13800138000" }));
        assertTrue(remove.isFinishing());
        assertTrue(list("type=1").isEmpty());
        // The app's log is emptied, the call returns to the call log as missed with date 1000, and
        // the message's block_type goes back to 0.
        assertEquals(0, count(LOG, null));
        assertEquals(1, count(Calls.CONTENT_URI, "number='13800138000' AND date=1000 AND type=" + Calls.MISSED_TYPE));
        assertEquals(1, count(SMS, "block_type=0"));
    }

    @Test
    public void aNumberAlreadyListedIsNotAddedOrEditedInAgain() {
        follow(addOnScreen(AddBlackListActivity.class, "13800138000", false), AddAntiSpamActivity.class);
        // "+86 138 0013 8000" matches the first entry once normalized, so it is not added again.
        follow(addOnScreen(AddBlackListActivity.class, "+86 138 0013 8000", false), AddAntiSpamActivity.class);
        add("13900139000", 1, 0);
        assertEquals("[13800138000/0, 13900139000/0]", list("type=1").toString());

        // Editing the second entry into the first's number leaves both as they were.
        BlackListActivity black = start(BlackListActivity.class, new Intent());
        // Row 1 is 13900139000.
        pickFromRowMenu(listOf(black), 1, R.string.menu_edit);
        Activity edit = follow(black, AddBlackListActivity.class);
        ((EditText) edit.findViewById(R.id.label)).setText("13800138000");
        ((CheckBox) edit.findViewById(R.id.SMSpass)).setChecked(false);
        // OK with a number already listed still finishes the screen but writes nothing: both rows
        // keep their numbers and state 0, even though SMSpass was cleared.
        clickOk(edit);
        assertTrue(edit.isFinishing());
        assertEquals("[13800138000/0, 13900139000/0]", list("type=1").toString());
    }

    @Test
    public void anEmptyNumberIsRefused() {
        Activity add = addOnScreen(AddBlackListActivity.class, "", false);
        // The screen finishes but starts no import for an empty number.
        assertNull(shadowOf(add).getNextStartedActivity());

        // In the import, the empty entry is skipped and the valid number is added with state 0.
        start(AddAntiSpamActivity.class, new Intent(mApp, AddAntiSpamActivity.class)
                .putExtra("numbers", new String[] { "", "13800138000" }));
        assertEquals("[13800138000/0]", list(null).toString());
    }
}
