/*
 * A preference screen with two groups of three radio buttons, one group for calls and one for
 * messages, that keeps one button checked in each group. onCreate loads the preferences, gathers
 * each group into a list and registers this activity as their change listener. onResume reads each
 * group's stored index from SettingsData and checks the matching button. A tap moves the check
 * within its group and writes the button's list position under "call_action" or "sms_action".
 * getActionSummary reads the same two indices and turns their pair into one summary string.
 */
package com.miui.antispam.firewall;

import android.content.Context;
import android.os.Bundle;
import android.preference.Preference;

import com.miui.antispam.R;

import java.util.ArrayList;

import miui.preference.BasePreferenceActivity;
import miui.preference.RadioButtonPreference;

public class ActionSettings extends BasePreferenceActivity implements Preference.OnPreferenceChangeListener {
    /**
     * List order defines the stored value: a button's position here is the integer written under
     * "call_action" and read back in refreshPref.
     */
    private ArrayList<RadioButtonPreference> mCallActions = new ArrayList<RadioButtonPreference>();
    /**
     * Same rule for the message group, stored under "sms_action".
     */
    private ArrayList<RadioButtonPreference> mSmsActions = new ArrayList<RadioButtonPreference>();

    private RadioButtonPreference mAction_call_1 ;
    private RadioButtonPreference mAction_call_2;
    private RadioButtonPreference mAction_call_3;

    private RadioButtonPreference mAction_ms_1;
    private RadioButtonPreference mAction_ms_2;
    private RadioButtonPreference mAction_ms_3;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        addPreferencesFromResource(R.xml.fw_action_settings);
        // The three keys must exist in the XML resource, because each result is dereferenced when
        // the listener is registered below.
        mAction_call_1 = (RadioButtonPreference)findPreference("call_action_1");
        mAction_call_2 = (RadioButtonPreference)findPreference("call_action_2");
        mAction_call_3 = (RadioButtonPreference)findPreference("call_action_3");
        mCallActions.add(mAction_call_1);
        mCallActions.add(mAction_call_2);
        mCallActions.add(mAction_call_3);

        mAction_ms_1 = (RadioButtonPreference)findPreference("ms_action_1");
        mAction_ms_2 = (RadioButtonPreference)findPreference("ms_action_2");
        mAction_ms_3 = (RadioButtonPreference)findPreference("ms_action_3");
        mSmsActions.add(mAction_ms_1);
        mSmsActions.add(mAction_ms_2);
        mSmsActions.add(mAction_ms_3);
        // With this activity as listener, onPreferenceChange can reject or apply each tap before
        // the preference stores it.
        for (RadioButtonPreference preference : mCallActions) {
            preference.setOnPreferenceChangeListener(this);
        }

        for (RadioButtonPreference preference : mSmsActions) {
            preference.setOnPreferenceChangeListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-applying the stored indices on every resume, not only in onCreate, makes the checks
        // match SettingsData each time the screen returns.
        refreshPref();
    }
    private void refreshPref(){
        // The stored value is used directly as a list position, so it must be 0, 1 or 2; any other
        // value makes get throw IndexOutOfBoundsException.
        int index = SettingsData.getIntData("call_action");
        setAction(mCallActions.get(index),mCallActions);
        index = SettingsData.getIntData("sms_action");
        setAction(mSmsActions.get(index),mSmsActions);       
    }

    /**
     * Checks action first, then unchecks every other member by reference comparison, so action
     * ends as the only checked button in its list; an action outside the list would leave every
     * list member unchecked.
     */
    private void setAction(RadioButtonPreference action, ArrayList<RadioButtonPreference> preferences) {
        action.setChecked(true);
        for (RadioButtonPreference preference : preferences) {
            if (action != preference) {
                preference.setChecked(false);
            }
        }
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object objValue) {
        // indexOf by reference finds the group of the changed preference; a preference in neither
        // list skips both branches and is accepted with true.
        if (mCallActions.indexOf(preference) != -1) {
            RadioButtonPreference buttonPreference = (RadioButtonPreference) preference;
            boolean newCheck = (Boolean) objValue;
            boolean oldCheck = buttonPreference.isChecked();
            // Returning false rejects a tap that would clear the checked button, so a group never
            // ends with none checked; old false and new true, or both true, go on.
            if (oldCheck && !newCheck) {
                // uncheck
                return false;
            }
            setAction(buttonPreference, mCallActions);
            // The position becomes the stored value, e.g. tapping the button keyed "call_action_2"
            // writes 1.
            int index = mCallActions.indexOf(preference);
            SettingsData.writeData(this, "call_action", index);
        } else if (mSmsActions.indexOf(preference) != -1) {
            RadioButtonPreference smsPreference = (RadioButtonPreference) preference;
            boolean newCheck = (Boolean) objValue;
            boolean oldCheck = smsPreference.isChecked();
            // Same rule as the call group: unchecking the current choice is refused.
            if (oldCheck && !newCheck) {
                // uncheck
                return false;
            }
            setAction(smsPreference, mSmsActions);
            int index = mSmsActions.indexOf(preference);
            SettingsData.writeData(this, "sms_action", index);
        }
        return true;
    }

    /**
     * Combines the two stored indices into one of nine strings: the outer switch takes the call
     * index (0, 1, anything else) and the inner switch the message index (1, 2, anything else).
     * For example call 1 with message 0 gives act_action_mute_accept. Out-of-range values fall
     * into the default branches instead of throwing, and the context is used only to resolve
     * strings.
     */
    public static String getActionSummary(Context context) {
        String summary;
        int smsAction = SettingsData.getIntData("sms_action");  
        int callAction = SettingsData.getIntData("call_action");
        switch (callAction) {
            case 0: //reject
                switch (smsAction) {
                    case 1:
                        summary = context.getString(R.string.act_action_reject_mute);
                        break;
                    case 2:
                        summary = context.getString(R.string.act_action_reject_reject);
                        break;
                    default:
                        summary = context.getString(R.string.act_action_reject_accept);
                        break;
                }
                break;
            case 1://mute
                switch (smsAction) {
                    case 1:
                        summary = context.getString(R.string.act_action_mute_mute);
                        break;
                    case 2:
                        summary = context.getString(R.string.act_action_mute_reject);
                        break;
                    default:
                        summary = context.getString(R.string.act_action_mute_accept);
                        break;
                }
                break;
            default:
                    switch(smsAction){
                        case 1:
                    summary = context.getString(R.string.act_action_accept_mute);
                    break;
                        case 2:
                    summary = context.getString(R.string.act_action_accept_reject);
                    break;
                        default:
                    summary = context.getString(R.string.act_action_accept_accept);
                    break;
                }
                break;
        }
        return summary;
    }
}
