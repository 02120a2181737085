/*
 * Works the anti-spam settings screens as a user would and checks each change by the verdict
 * call() returns for a number, with TestSupport helpers adding black-list entries. start() builds
 * a screen, and follow() takes the intent a screen fired and starts its target, so a walk across
 * screens is a chain of follow calls. Rows are found in a PreferenceFragment's root adapter by key
 * or title and tapped the way the list does. Dialogs are reached as the latest one shown.
 * YellowPageUtils is shadowed so one number has marks without any network.
 */
package com.miui.antispam.ui.activity;

import static com.miui.antispam.TestSupport.add;
import static com.miui.antispam.TestSupport.assertPasses;
import static com.miui.antispam.TestSupport.awaitCache;
import static com.miui.antispam.TestSupport.call;
import static com.miui.antispam.TestSupport.clearStatic;
import static com.miui.antispam.TestSupport.idle;
import static com.miui.antispam.TestSupport.resetSingletons;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.miui.antispam.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import miui.yellowpage.YellowPagePhone;
import miui.yellowpage.YellowPageUtils;

/**
 * The settings screens as a user works them, each checked through the verdict the phone app gets
 * from content://antispam/call_judge.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SettingsScreensTest.ShadowYellowPage.class)
public class SettingsScreensTest {
    /**
     * BLACK is put on the black list by the tests that need it, STRANGER has no entry anywhere,
     * and MARKED is the one number the yellow page knows.
     */
    private static final String BLACK = "13800138000", STRANGER = "13700137000", MARKED = "13600136000";
    /**
     * The back-sound test finds the SIM's row by this value and reads its stored setting by it.
     */
    private static final String IMSI = "460001234567890";

    /** The yellow-page service, switched on, knowing one number that 20 people marked as fraud. */
    @Implements(YellowPageUtils.class)
    public static class ShadowYellowPage {
        @Implementation
        protected static YellowPagePhone getPhoneInfo(Context context, String number, boolean queryNetwork) {
            // Every other number gets null, and queryNetwork is not looked at.
            return MARKED.equals(number) ? new YellowPagePhone(number, null, "fraud", 1, 0, 20, false) : null;
        }

        @Implementation
        protected static boolean isYellowPageEnable(Context context) {
            // Reports the service as on in every test.
            return true;
        }
    }

    private Application mApp;
    private ContentResolver mResolver;

    @Before
    public void setUp() throws Exception {
        // These hold the previous test's application and database.
        resetSingletons();
        clearStatic(miui.telephony.TelephonyManager.class, "sDefault");
        mApp = RuntimeEnvironment.getApplication();
        mResolver = mApp.getContentResolver();
        awaitCache();
    }

    private static <T extends Activity> T start(Class<T> c, Intent intent) {
        // setup() runs the activity through create, start and resume, so its fragments and rows
        // exist when it returns.
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /** Starts what the activity started last, checking it is the screen expected. */
    private static <T extends Activity> T follow(Activity from, Class<T> c) {
        // Robolectric removes the intent it returns, so successive follow calls see successive
        // screens; with no started activity, the intent is null and getComponent fails.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(c.getName(), intent.getComponent().getClassName());
        return start(c, intent);
    }

    private static PreferenceFragment fragment(Activity activity, int id) {
        // Null if no fragment holds that container.
        return (PreferenceFragment) activity.getFragmentManager().findFragmentById(id);
    }

    /** The row's place in the list, found by its key or title; -1 when it is not shown. */
    private static int position(PreferenceFragment fragment, CharSequence titleOrKey) {
        // Lets pending main-thread work finish first, so the rows reflect the latest change.
        idle();
        ListAdapter rows = fragment.getPreferenceScreen().getRootAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            Preference p = (Preference) rows.getItem(i);
            // A row can match by key or by shown title, so a custom mode like Night is found by
            // its name.
            if (titleOrKey.equals(p.getKey()) || titleOrKey.equals(p.getTitle())) {
                return i;
            }
        }
        return -1;
    }

    private static Preference find(PreferenceFragment fragment, CharSequence titleOrKey) {
        int i = position(fragment, titleOrKey);
        // Null when the row is absent, which lets tests assert that a row is gone.
        return i < 0 ? null : (Preference) fragment.getPreferenceScreen().getRootAdapter().getItem(i);
    }

    /** Taps the row as the list does. */
    private static void tap(PreferenceFragment fragment, String titleOrKey) {
        int i = position(fragment, titleOrKey);
        // On a missing row, fails with the sought text as its message.
        assertTrue(titleOrKey, i >= 0);
        fragment.getPreferenceScreen().onItemClick(null, null, i, 0);
        idle();
    }

    /** Taps the arrow of a mode row, which opens that mode's rules. */
    private static void tapArrow(PreferenceFragment chooser, String title) {
        // Builds the row's view to reach its right_arrow button and clicks that instead of the
        // row.
        find(chooser, title).getView(null, chooser.getListView()).findViewById(R.id.right_arrow).performClick();
    }

    private static AlertDialog dialog() {
        // The cast holds for the dialogs these tests open.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void pressOk() {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static PreferenceFragment settings(AntiSpamNewSettingsActivity activity) {
        return fragment(activity, R.id.content);
    }

    @Test
    public void switchingBlockingOffLetsABlackListedNumberThrough() {
        add(BLACK, 1, 0);
        // With blocking on, the listed number gets verdict 3, the value later checks compare
        // against.
        assertEquals(3, call(BLACK));
        // One tap flips blocking from on to off.
        tap(settings(start(AntiSpamNewSettingsActivity.class, null)), "key_open_anti_spam");
        assertPasses(call(BLACK));
    }

    @Test
    public void choosingTheModeThatBlocksStrangersCallsBlocksAStranger() {
        // Before the mode changes, the stranger passes.
        assertPasses(call(STRANGER));
        AntiSpamNewSettingsActivity settings = start(AntiSpamNewSettingsActivity.class, null);
        tap(settings(settings), "key_antispam_mode");
        AntiSpamModeChooseActivity chooser = follow(settings, AntiSpamModeChooseActivity.class);
        // Picked by its English title.
        tap(fragment(chooser, R.id.content), "Contacts only");
        // Any positive verdict counts as blocked here, not one particular value.
        assertTrue(call(STRANGER) > 0);
    }

    @Test
    public void aCustomModeIsFollowedKeepsItsRulesWhenRenamedAndIsGoneOnceDeleted() {
        add(BLACK, 1, 0);
        AntiSpamModeChooseActivity chooser = start(AntiSpamModeChooseActivity.class, null);
        // Menu item 100 opens the editor for a new custom mode, as the follow below asserts.
        shadowOf(chooser).clickMenuItem(100);
        EditCustomizeModeActivity editor = follow(chooser, EditCustomizeModeActivity.class);
        // Its own rule: the black list is not used.
        tap(fragment(editor, R.id.desfragment), "key_des_blacklist");
        // Picks the second choice in the dialog, position 1.
        dialog().getListView().performItemClick(null, 1, 1);
        editor.mModeName.setText("Night");
        // OK saves the mode under the typed name.
        editor.mTitleView.getOk().performClick();

        // A new chooser is started so its list is built again with the saved mode.
        chooser = start(AntiSpamModeChooseActivity.class, null);
        PreferenceFragment modes = fragment(chooser, R.id.content);
        tap(modes, "Night");
        // Selecting Night applies its rule, so the listed number now passes.
        assertPasses(call(BLACK));

        // The arrow opens Night's editor instead of selecting the mode.
        tapArrow(modes, "Night");
        editor = follow(chooser, EditCustomizeModeActivity.class);
        editor.mModeName.setText("Weekend");
        editor.mTitleView.getOk().performClick();
        chooser = start(AntiSpamModeChooseActivity.class, null);
        modes = fragment(chooser, R.id.content);
        // Switching to Standard first shows that the black list is used again, so the earlier pass
        // came from the custom mode.
        tap(modes, "Standard");
        assertEquals(3, call(BLACK));
        // The rename replaced Night rather than adding a second mode.
        assertNull(find(modes, "Night"));
        tap(modes, "Weekend");
        // Weekend still lets BLACK through, so the rule survived the rename.
        assertPasses(call(BLACK));

        tapArrow(modes, "Weekend");
        editor = follow(chooser, EditCustomizeModeActivity.class);
        editor.findViewById(R.id.button_delete).performClick();
        // Delete asks for confirmation, which pressOk gives.
        pressOk();
        modes = fragment(start(AntiSpamModeChooseActivity.class, null), R.id.content);
        assertNull(find(modes, "Weekend"));
        // With the selected mode deleted, BLACK is blocked again.
        assertEquals(3, call(BLACK));
    }

    @Test
    public void aBackSoundChosenForASimIsStoredForIt() {
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_PRIVILEGED_PHONE_STATE);
        shadowOf(mApp.getSystemService(android.telephony.TelephonyManager.class)).setSubscriberId(IMSI);
        AntiSpamNewSettingsActivity settings = start(AntiSpamNewSettingsActivity.class, null);
        tap(settings(settings), IMSI);
        BackSoundActivity backSound = follow(settings, BackSoundActivity.class);
        ListView tones = (ListView) ((ViewGroup) backSound.findViewById(android.R.id.content)).getChildAt(0);
        // Picking position 2 stores 2 as this SIM's backsound_mode, as read back below.
        tones.performItemClick(null, 2, 2);
        try (Cursor c = mResolver.query(Uri.parse("content://antispam/sim"), new String[] { "backsound_mode" },
                "sim_id=?", new String[] { IMSI }, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("2", c.getString(0));
        }
    }

    @Test
    public void theMarkCountSetIsTheOneTheCallVerdictUses() {
        AntiSpamNewSettingsActivity settings = start(AntiSpamNewSettingsActivity.class, null);
        tap(settings(settings), "key_mark_number_block");
        PreferenceFragment marks = fragment(follow(settings, MarkNumberBlockActivity.class), R.id.content);
        // Switches on the fraud category with its starting count.
        tap(marks, "key_mark_fraud");
        // 20 marks are below the count of 50 a category starts with.
        assertPasses(call(MARKED));
        // Opens the dialog for the fraud mark count.
        tap(marks, "key_mark_time_fraud");
        ((EditText) dialog().findViewById(R.id.label)).setText("10");
        // A count of 10 is at or below MARKED's 20 marks.
        pressOk();
        // The verdict moves from a pass to 8, so the count entered here is the one read when
        // judging calls.
        assertEquals(8, call(MARKED));
    }
}
