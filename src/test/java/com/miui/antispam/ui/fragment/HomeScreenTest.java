/*
 * Checks the home screen's two tabs, messages and calls, and the per-number call list it opens.
 * setUp creates the SMS provider, clears the app's log and inserts two inbox messages and three
 * blocked calls, two of them from one number; tearDown empties the log again. Tests reach each
 * list through list() and poll with waitFor(), which idles the main looper between checks. Rows
 * are read from the adapter's cursor by column name rather than from the views.
 */
package com.miui.antispam.ui.fragment;

import static com.miui.antispam.TestSupport.assertEditing;
import static com.miui.antispam.TestSupport.count;
import static com.miui.antispam.TestSupport.deleteChecked;
import static com.miui.antispam.TestSupport.insert;
import static com.miui.antispam.TestSupport.longPress;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MiuiSettings;
import android.widget.ListView;
import android.widget.TextView;

import com.android.providers.telephony.MmsSmsProvider;
import com.miui.antispam.R;
import com.miui.antispam.ui.activity.CallLogListActivity;
import com.miui.antispam.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** The home screen's tabs and the blocked-call screens, over the SMS provider stand-in and the app's log. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    private static final Uri LOG = Uri.parse("content://antispam/log");
    private static final Uri INBOX = Uri.parse("content://sms/inbox");
    private ContentResolver mResolver;

    @Before
    public void setUp() {
        Robolectric.buildContentProvider(MmsSmsProvider.class).create(MmsSmsProvider.AUTHORITIES);
        mResolver = RuntimeEnvironment.getApplication().getContentResolver();
        // The app's database outlives a test (DbFactory keeps it), so the log starts and ends empty.
        mResolver.delete(LOG, null, null);
        // Only the block_type 3 message is expected in the message tab; the block_type 0 one stays
        // out.
        insert(INBOX, "address", "10690001", "body", "You won a prize", "block_type", "3");
        insert(INBOX, "address", "10690002", "body", "See you at six", "block_type", "0");
        // Two calls from one number, which the call tab shows as a single row with total 2.
        insert(LOG, "number", "4008001234", "type", "1", "date", "1000");
        insert(LOG, "number", "4008001234", "type", "1", "date", "2000");
        // The newest call, date 3000.
        insert(LOG, "number", "13900139000", "type", "1", "date", "3000");
    }

    @After
    public void tearDown() {
        mResolver.delete(LOG, null, null);
    }

    /** Runs the main looper until the condition holds: loaders and deletes work on other threads. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 100 rounds of 20 ms sleep plus idle work before the final assert fails.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static ListView list(Activity activity, String tag) throws InterruptedException {
        // The tab's fragment is added and gets its view only once the looper runs the transaction,
        // so both are checked.
        waitFor(() -> activity.getFragmentManager().findFragmentByTag(tag) != null
                && activity.getFragmentManager().findFragmentByTag(tag).getView() != null);
        return (ListView) activity.getFragmentManager().findFragmentByTag(tag).getView()
                .findViewById(android.R.id.list);
    }

    private static String column(ListView list, int position, String column) {
        // getItem on these adapters gives the cursor moved to that position, so the column comes
        // from the data.
        Cursor c = (Cursor) list.getAdapter().getItem(position);
        return c.getString(c.getColumnIndexOrThrow(column));
    }

    private int calls(String number) {
        // Counts raw log rows of type 1, not the grouped rows the tab shows.
        return count(LOG, "number=? AND type=1", number);
    }

    @Test
    public void homeShowsBlockedMessagesAndBlockedCallsInTwoTabs() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A plain start shows two navigation tabs.
        assertEquals(2, activity.getActionBar().getNavigationItemCount());

        activity.getActionBar().setSelectedNavigationItem(0);
        ListView messages = list(activity, activity.FRAGMENT_TAB_MSG);
        // Only the blocked message appears.
        waitFor(() -> messages.getCount() == 1);
        assertEquals("10690001", column(messages, 0, "address"));

        activity.getActionBar().setSelectedNavigationItem(1);
        ListView calls = list(activity, activity.FRAGMENT_TAB_CALL);
        waitFor(() -> calls.getCount() == 2);
        assertEquals("13900139000", column(calls, 0, "number"));
        // Two rows for three calls: 13900139000 first as the newest, then both 4008001234 calls in
        // one row with total 2.
        assertEquals("2", column(calls, 1, "total"));
        // Opening the home marks the blocked messages seen.
        waitFor(() -> count(Uri.parse("content://sms/inbox?blocked_flag=1"), "seen=1") == 1);
    }

    @Test
    public void smsSourceOpensTheMessageListAlone() throws Exception {
        Intent intent = new Intent(MiuiSettings.AntiSpam.ACTION_SOURCE_SMS);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Started from the SMS source action, the screen has no tabs and puts the message list
        // straight into the content view.
        assertEquals(0, activity.getActionBar().getNavigationItemCount());

        Fragment fragment = activity.getFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(fragment instanceof SmsLogFragmentInMain);
        ListView messages = (ListView) fragment.getView().findViewById(android.R.id.list);
        waitFor(() -> messages.getCount() == 1);
        assertEquals("10690001", column(messages, 0, "address"));
    }

    @Test
    public void rowsCheckedByEditOrLongPressAreDeletedOnBothTabs() throws Exception {
        // Adds messages 10690003 to 10690006 and calls 13900139003 to 13900139006 at dates 3003 to
        // 3006.
        for (int i = 3; i <= 6; i++) {
            insert(INBOX, "address", "1069000" + i, "body", "You won", "block_type", "3", "date", i);
            insert(LOG, "number", "1390013900" + i, "type", "1", "date", String.valueOf(3000 + i));
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView messages = list(activity, activity.FRAGMENT_TAB_MSG);
        // Five messages: the four added plus the blocked one from setUp.
        waitFor(() -> messages.getCount() == 5);
        shadowOf(activity).getOptionsMenu().performIdentifierAction(R.id.edit, 0);
        assertEditing(messages);
        deleteChecked(messages, 0, 1);
        // Deleting two of five leaves three.
        waitFor(() -> messages.getCount() == 3);
        longPress(messages, 0);
        // A tap that unchecks the only checked row leaves the mode open.
        deleteChecked(messages, 0, 0, 1);
        // Example: long press checks row 0, and taps on rows 0, 0 and 1 uncheck it, check it again
        // and check row 1, so two rows go and one is left.
        waitFor(() -> messages.getCount() == 1);
        assertEquals("10690003", column(messages, 0, "address"));

        activity.getActionBar().setSelectedNavigationItem(1);
        ListView calls = list(activity, activity.FRAGMENT_TAB_CALL);
        // Six call rows, newest first: 13900139006 down to 13900139003, then 13900139000, then the
        // grouped 4008001234.
        waitFor(() -> calls.getCount() == 6);
        // The call tab has its own edit menu id.
        shadowOf(activity).getOptionsMenu().performIdentifierAction(R.id.edit_menu, 0);
        assertEditing(calls);
        // The last row holds both calls of its number; its delete removes both.
        deleteChecked(calls, 0, 5);
        // Waits on the log as well: both 4008001234 calls must be gone, not only the list row.
        waitFor(() -> calls("4008001234") == 0 && calls.getCount() == 4);
        longPress(calls, 0);
        deleteChecked(calls, 1);
        // Long press checks row 0 and the tap adds row 1, so 13900139005 and 13900139004 go and
        // two rows remain.
        waitFor(() -> calls.getCount() == 2);
        assertEquals("13900139003", column(calls, 0, "number"));
        // 13900139000 keeps its one call in the log.
        assertEquals(1, calls("13900139000"));
    }

    @Test
    public void openingANumberListsItsBlockedCalls() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.getActionBar().setSelectedNavigationItem(1);
        ListView calls = list(main, main.FRAGMENT_TAB_CALL);
        waitFor(() -> calls.getCount() == 2);
        // Position 1 is the grouped 4008001234 row.
        calls.performItemClick(null, 1, calls.getItemIdAtPosition(1));

        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(CallLogListActivity.class.getName(), opened.getComponent().getClassName());
        // The intent the click fired is started here by hand.
        CallLogListActivity activity = Robolectric.buildActivity(CallLogListActivity.class, opened).setup().get();
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("4008001234", column(list, 0, "number"));
        // Both calls of that number are listed, and the header shows their count as (2).
        assertEquals("(2)", ((TextView) activity.findViewById(R.id.count)).getText().toString());
    }
}
