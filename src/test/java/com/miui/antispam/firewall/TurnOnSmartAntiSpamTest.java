/*
 * Drives the marked-number settings screen in Robolectric through a round trip. While fraud
 * blocking is off, tapping the fraud preference raises a dialog, and that dialog's positive button
 * starts a second activity. Once that activity has been set up, the same tap turns blocking on.
 * The tap helper clicks a preference by key and drains the main looper, so dialogs and started
 * activities exist before each assert.
 */
package com.miui.antispam.firewall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.widget.ListAdapter;

import com.miui.antispam.R;
import com.miui.antispam.db.Config;
import com.miui.antispam.ui.activity.MarkNumberBlockActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TurnOnSmartAntiSpamTest {

    /**
     * Walks the root adapter in order and compares each row's key. It clicks the first match by
     * position through the preference screen, which needs no view. It then idles the main looper
     * so the click's dialog and callbacks run. A key that is not on the screen fails the test,
     * with the key as the message.
     */
    private static void tap(PreferenceFragment fragment, String key) {
        ListAdapter adapter = fragment.getPreferenceScreen().getRootAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (key.equals(((Preference) adapter.getItem(i)).getKey())) {
                fragment.getPreferenceScreen().onItemClick(null, null, i, 0);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError(key);
    }

    @Test
    public void theMarkedNumberScreenSendsTheUserToTurnCallerIdentificationOn() {
        Application app = RuntimeEnvironment.getApplication();
        MarkNumberBlockActivity marks = Robolectric.buildActivity(MarkNumberBlockActivity.class).setup().get();
        PreferenceFragment fragment = (PreferenceFragment) marks.getFragmentManager().findFragmentById(R.id.content);
        tap(fragment, "key_mark_fraud");
        // The first tap must only ask, through the dialog it shows, and must leave blocking off.
        assertFalse(Config.isFraudBlocked(app));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Resolving through the package manager makes the check hold whether the started intent
        // names its class or only an action.
        Intent intent = shadowOf(marks).getNextStartedActivity();
        assertEquals(TurnOnSmartAntiSpamActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        // Setting up the target activity with that intent is what lets the second tap on the same
        // fragment switch blocking on.
        Robolectric.buildActivity(TurnOnSmartAntiSpamActivity.class, intent).setup();
        tap(fragment, "key_mark_fraud");
        assertTrue(Config.isFraudBlocked(app));
    }
}
