/*
 * Builds older add and region-picker screens the way their list screens start them, and checks the
 * intents they start or the state they keep. setUp clears statics, installs the provider and waits
 * for the cache. start() brings an activity up and idles the looper, and clickOk and clickDialog
 * press a button and then idle, so posted work is done before each assertion. The tests read the
 * next started activity's extras, count content observers across a destroy, or look up the
 * fragment after a recreate.
 */
package com.miui.antispam.ui;

import static com.miui.antispam.TestSupport.awaitCache;
import static com.miui.antispam.TestSupport.idle;
import static com.miui.antispam.TestSupport.guangdongRegions;
import static com.miui.antispam.TestSupport.resetSingletons;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.EditText;

import com.miui.antispam.R;
import com.miui.antispam.db.AntiSpamProvider;
import com.miui.antispam.firewall.AddAntiSpam;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import miui.provider.ExtraSettings;

/** The older screens of this package, which the manifest does not list, built as their list screens start them. */
@RunWith(RobolectricTestRunner.class)
public class OlderScreensTest {
    private Application mApp;

    @Before
    public void setUp() throws Exception {
        // Cleared before as well as after, so statics left behind by another test class do not
        // carry into this one.
        resetSingletons();
        mApp = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(AntiSpamProvider.class, "antispam");
        // The cache is loaded before any screen starts.
        awaitCache();
    }

    @After
    public void tearDown() throws Exception {
        resetSingletons();
    }

    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup() drives create, start, postCreate, resume and visible in order.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    private static void clickOk(Activity activity) {
        activity.getWindow().getDecorView().findViewById(R.id.ok).performClick();
        idle();
    }

    private static void clickDialog(int button) {
        // Reaches only the most recent dialog; an older dialog that is still showing is not
        // pressed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    /** Add mode: a box toggled while the field is empty, then a number typed; OK takes it. */
    @Test
    public void aNumberTypedAfterABoxIsToggledCanBeAdded() {
        for (Class<? extends Activity> screen : new Class[] { AddBlackList.class, AddWhiteList.class }) {
            // Each screen starts with ISADDCOMPLETE false, as its list screen starts it.
            Activity add = start(screen, new Intent().putExtra(AddAntiSpam.ISADDCOMPLETE, false));
            ((CheckBox) add.findViewById(R.id.cb_sm_blocked)).setChecked(false);
            ((EditText) add.findViewById(R.id.EditNumber)).setText("13800138000");
            // OK must be enabled once a number is typed, even though the box was toggled while the
            // field was empty; the message names the screen that failed.
            assertTrue(screen.getSimpleName(), add.getWindow().getDecorView().findViewById(R.id.ok).isEnabled());
            clickOk(add);
            Intent next = shadowOf(add).getNextStartedActivity();
            assertArrayEquals(new String[] { "13800138000" }, next.getStringArrayExtra("numbers"));
            // The unchecked box is carried in the "state" extra, which is expected to be 2.
            assertEquals(2, next.getIntExtra("state", -1));
        }
    }

    /** A city picked, the prompt cancelled, another city picked instead: the second is the one imported. */
    @Test
    public void theCitiesPickedLastAreImported() {
        // Loads the region data the picker lists.
        guangdongRegions();

        AntiSpamAddress address = start(AntiSpamAddress.class, new Intent().putExtra("str", true));
        // The group is expanded before its children are toggled.
        address.mList.expandGroup(0);
        address.mAdapter.changeChildCheck(0, 0);
        clickOk(address);
        // Cancelling the prompt keeps the selection, so the next changes edit it.
        clickDialog(AlertDialog.BUTTON_NEGATIVE);
        // Child 0 is toggled again, which clears it, and child 1 is checked, so only the second
        // city remains picked.
        address.mAdapter.changeChildCheck(0, 0);
        address.mAdapter.changeChildCheck(0, 1);
        clickOk(address);
        clickDialog(AlertDialog.BUTTON_POSITIVE);
        Intent next = shadowOf(address).getNextStartedActivity();
        assertArrayEquals(new String[] { "广州" }, next.getStringArrayExtra("numbers"));
        // One city name and one code, index for index, both taken from the second pick only.
        assertArrayEquals(new int[] { 20 }, next.getIntArrayExtra("adress_code"));
    }

    /** The white list lets go of its contacts observer; the mark settings come back after a rotation. */
    @Test
    public void screensLetGoOfTheirObserverAndComeBackAfterRecreation() {
        Uri contacts = Uri.parse("content://com.android.contacts/phone_lookup");
        ActivityController<WhiteListActivity> white = Robolectric.buildActivity(WhiteListActivity.class).setup();
        idle();
        // Exactly one observer on phone_lookup while the screen lives; none after destroy shows it
        // was unregistered.
        assertEquals(1, shadowOf(mApp.getContentResolver()).getContentObservers(contacts).size());
        white.pause().stop().destroy();
        assertEquals(0, shadowOf(mApp.getContentResolver()).getContentObservers(contacts).size());

        // Set before the screen is built, so the mark screen is created with this setting.
        ExtraSettings.System.setCloudAntispam(mApp, true);
        ActivityController<MarkNumberBlock> marks = Robolectric.buildActivity(MarkNumberBlock.class).setup();
        // recreate destroys and rebuilds the activity from its saved state, as a rotation does;
        // the settings fragment must still be the one in R.id.content.
        marks.recreate();
        idle();
        assertTrue(marks.get().getFragmentManager().findFragmentById(R.id.content) instanceof MarkNumberBlock.SettingsFragment);
    }
}
