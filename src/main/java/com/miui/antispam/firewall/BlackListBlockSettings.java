/*
 * Lets the user choose what happens to black-listed calls and SMS, each picked from one radio
 * group. The fragment loads its preference layout, fills both groups with one radio button per
 * entry of the block-actions array, and checks the currently stored action. Clicking a button maps
 * its title's position in that array to an action code and writes it to ExtraSettings. onResume
 * rereads both stored actions so the checks match the settings.
 */
package com.miui.antispam.firewall;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.miui.antispam.R;

import java.util.Arrays;

import miui.preference.RadioButtonPreference;
import miui.preference.RadioButtonPreferenceCategory;
import miui.provider.ExtraSettings;

public class BlackListBlockSettings extends BasePerfActivityWithFragment {
	@Override
	protected Fragment getFragment() {
		return BlackListBlockFragment.newInstance();
	}

	public static class BlackListBlockFragment extends PreferenceFragment {

		public static BlackListBlockFragment newInstance() {
			return new BlackListBlockFragment();
		}

		private RadioButtonPreferenceCategory mCallCategory, mSmsCategory;
		private Activity mActivity;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			addPreferencesFromResource(R.xml.black_list_block_settings);
			// This must be set before createCallAndSmsSettings, which builds the radio buttons
			// with this activity.
			mActivity = getActivity();
			mCallCategory = (RadioButtonPreferenceCategory) findPreference("key_st_call_group");
			mSmsCategory = (RadioButtonPreferenceCategory) findPreference("key_st_sms_group");

			createCallAndSmsSettings();
		}

		@Override
		public void onResume() {
			super.onResume();
			// The checks are refreshed on every resume so that a value changed while the screen
			// was hidden is shown.
			mCallCategory.setCheckedPosition(getIndexOfAction(ExtraSettings.AntiSpam
					.getCallActionForBlacklist(mActivity)));
			mSmsCategory.setCheckedPosition(getIndexOfAction(ExtraSettings.AntiSpam
					.getSmsActionForBlacklist(mActivity)));
		}

		private void createCallAndSmsSettings() {
			final String[] settings = getResources().getStringArray(R.array.black_list_block_actions);
			Preference.OnPreferenceClickListener call = new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
					RadioButtonPreference rbp = (RadioButtonPreference) preference;
					// Acts only when the clicked button is checked: the title's position picks the
					// action, position 0 storing 2 and position 1 storing 1, and any other
					// position writes nothing.
					if (rbp.isChecked()) {
						// With duplicate titles, indexOf always returns the first match, so both
						// buttons would store the same action.
						int index = Arrays.asList(settings).indexOf(rbp.getTitle().toString());
						if (index == 0) {
							ExtraSettings.AntiSpam.setCallActionForBlacklist(
									BlackListBlockFragment.this.mActivity,
									2);
						} else if (index == 1) {
							ExtraSettings.AntiSpam.setCallActionForBlacklist(
									BlackListBlockFragment.this.mActivity,
									1);
						}
					}
					// Returning true marks the click as handled.
					return true;
				}
			};
			Preference.OnPreferenceClickListener sms = new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
					RadioButtonPreference rbp = (RadioButtonPreference) preference;
					if (rbp.isChecked()) {
						// Same mapping as the call listener, written to the SMS setting instead.
						int index = Arrays.asList(settings).indexOf(rbp.getTitle().toString());
						if (index == 0) {
							ExtraSettings.AntiSpam.setSmsActionForBlacklist(
									BlackListBlockFragment.this.mActivity,
									2);
						} else if (index == 1) {
							ExtraSettings.AntiSpam.setSmsActionForBlacklist(
									BlackListBlockFragment.this.mActivity,
									1);
						}
					}
					return true;
				}
			};
			// Each group gets its own preference objects, built from the same titles but with
			// different listeners.
			for (int i = 0; i < settings.length; i++) {
				RadioButtonPreference rbp = new RadioButtonPreference(mActivity, null);
				rbp.setTitle(settings[i]);
				rbp.setOnPreferenceClickListener(call);
				mCallCategory.addPreference(rbp);
			}
			for (int i = 0; i < settings.length; i++) {
				RadioButtonPreference rbp = new RadioButtonPreference(mActivity, null);
				rbp.setTitle(settings[i]);
				rbp.setOnPreferenceClickListener(sms);
				mSmsCategory.addPreference(rbp);
			}
            mCallCategory.setCheckedPosition(getIndexOfAction(ExtraSettings.AntiSpam.getCallActionForBlacklist(mActivity)));
            mSmsCategory.setCheckedPosition(getIndexOfAction(ExtraSettings.AntiSpam.getSmsActionForBlacklist(mActivity)));
		}

		// Action 2 is the first option, action 1 the second; anything else selects nothing
		private int getIndexOfAction(int action) {
            int index = -1;
            if(action==2){
                index=0;
            }else if(action==1){
                index=1;
            }
            return index;
		}
	}
}
