/*
 * Shows antispam modes as radio buttons: built-in modes from resource arrays, with a separate set
 * for international builds, followed by custom modes read from the telephony AntiSpamMode
 * provider. A choice is applied by writing its index, its id and the seven digits of its state
 * string to ExtraSettings. The options menu opens the editor to create a new custom mode.
 */
package com.miui.antispam.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.miui.antispam.R;
import com.miui.antispam.firewall.BasePerfActivityWithFragment;

import miui.os.Build;
import miui.preference.RadioButtonPreferenceCategory;
import miui.provider.ExtraSettings;
import miui.provider.ExtraTelephony;
import miui.util.UiUtils;

public class AntiSpamModeChooseActivity extends BasePerfActivityWithFragment {
 
	@Override
	protected Fragment getFragment() {
		return AntiSpamModeChooseFragment.newInstance();
	}
	
	 @Override
	    public boolean onCreateOptionsMenu(Menu menu) {
	 		Drawable newdrawable = UiUtils.getDrawable(this, 100728910);
	        menu.add(0, 100, 0, R.string.st_antispam_mode_customize)
	                .setIcon(newdrawable)
	                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	        return true;
	    }
	 @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	        switch (item.getItemId()) {
	        // Item 100 opens the editor with mode 0 and a state of seven 1s.
	        case 100:
	    		
	    		Intent intent = new Intent(this, EditCustomizeModeActivity.class);

	    		intent.putExtra("key_bundle_antispam_mode", 0);
	    		intent.putExtra("key_bundle_antispam_state", "1111111");

	    		startActivity(intent);
	                return true;
	        }
	        return super.onOptionsItemSelected(item);
	    }
		 public static class AntiSpamModeChooseFragment extends PreferenceFragment {
				private Activity mActivity;
				private RadioButtonPreferenceCategory mDefinedCategory;
				/**
				 * Parallel arrays indexed by list position, each with room for 100 entries,
				 * holding the title, summary, seven-digit state and id of each mode; count is how
				 * many entries are filled.
				 */
				private String[] settings = new String[100];
				private String[] summarys = new String[100];
				private String[] states = new String[100];
				private long[] ids = new long[100];
				private int count;
			   public static AntiSpamModeChooseFragment newInstance() {
					return new AntiSpamModeChooseFragment();
				}
				@Override
				public void onCreate(Bundle savedInstanceState) {
					super.onCreate(savedInstanceState);
					addPreferencesFromResource(R.xml.antispam_mode_choose);
					mActivity = getActivity();
					mDefinedCategory = (RadioButtonPreferenceCategory) findPreference("key_st_antispam_mode_defined");
				}

				@Override
				public void onResume() {
					super.onResume();
					count = 0;
					// Clearing and rebuilding on each resume picks up custom modes added in the
					// editor without duplicating rows.
					mDefinedCategory.removeAll();
					
					createCallAndSmsSettings();
				}
            /**
             * Applies the mode at list index i: stores the index and its id, then stores each of
             * the seven state characters as a digit. For the state 1111111, all seven mode
             * settings become 1.
             */
            public void Set_Exsettings(int i){
            	ExtraSettings.AntiSpam.setWhich_Mode(mActivity,
    					"mode_choose_antispam", i);
            	ExtraSettings.AntiSpam.setWhich_Mode(mActivity,
    					"id_choose_antispam", (int)ids[i]);
            	ExtraSettings.AntiSpam.setWhich_Mode(mActivity,
    					"black_list_mode",
    					states[i].charAt(0)-'0');
    			ExtraSettings.AntiSpam.setWhich_Mode(mActivity,
    					"white_list_mode",
    					states[i].charAt(1)-'0');
    			ExtraSettings.AntiSpam.setWhich_Mode(mActivity,
    					"contact_sms_mode",
    					states[i].charAt(2)-'0');
    			ExtraSettings.AntiSpam.setWhich_Mode(mActivity,
    					"contact_call_mode",
    					states[i].charAt(3)-'0');
    			ExtraSettings.AntiSpam.setWhich_Mode(mActivity,
    					"stranger_sms_mode",
    					states[i].charAt(4)-'0');
    			ExtraSettings.AntiSpam.setWhich_Mode(mActivity,
    					"stranger_call_mode",
    					states[i].charAt(5)-'0');
    			ExtraSettings.AntiSpam.setWhich_Mode(mActivity,
    					"empty_call_mode",
    					states[i].charAt(6)-'0');
            }
				private void createCallAndSmsSettings() {
					final String[] modeAll;
					final String[] modePartial;
					final String[] state;
					if (!Build.IS_INTERNATIONAL_BUILD) {
						modeAll = getResources().getStringArray(
								R.array.antispam_default_mode_all);
						modePartial = getResources().getStringArray(
								R.array.antispam_default_mode_partial);
						state = getResources().getStringArray(
								R.array.antispam_default_mode_state);
					} else {
						modeAll = getResources().getStringArray(
								R.array.antispam_default_mode_all_international);
						modePartial = getResources()
								.getStringArray(
										R.array.antispam_default_mode_partial_international);
						state = getResources().getStringArray(
								R.array.antispam_default_mode_state_international);
					}

					for (int i = 0; i < modePartial.length; i++) {
						settings[i] = modeAll[i];
						summarys[i] = modePartial[i];
						states[i] = state[i];
						// Built-in modes get negative ids -1, -2, and so on by position, which
						// keeps them apart from provider row ids.
						ids[i] = -(i + 1);
					}
					count = modePartial.length;

					Cursor cursor = mActivity.getContentResolver().query(
							ExtraTelephony.AntiSpamMode.CONTENT_URI, null, null, null, null);
					try {
						if (cursor != null) {
							while (cursor.moveToNext()) {
								// columns: 0 = id, 1 = name, 2 = state
								ids[count] = cursor.getLong(0);
								String name = cursor.getString(1)
										.trim();
								String stateTemp = cursor.getString(2)
										.trim();

								if (!TextUtils.isEmpty(name)) {
									settings[count] = name;
									states[count] = stateTemp;
									summarys[count++] = getResources()
											.getString(R.string.mode_custom);
								}

							}
						}
					} catch (Exception e) {

					} finally {
						if (cursor != null) {
							cursor.close();
						}
					}
					Preference.OnPreferenceClickListener listener = new Preference.OnPreferenceClickListener() {
						@Override
						public boolean onPreferenceClick(
								Preference preference) {
							RadioButtonWithArrow rb = (RadioButtonWithArrow) preference;
							rb.setChecked(true);
							// Keys hold the list index as text, which maps the clicked row back to
							// the parallel arrays.
							int position = Integer.parseInt(rb.getKey());

							Set_Exsettings(position);
						
							return true;
						}
					};

					int mId = ExtraSettings.AntiSpam.getWhich_Mode(mActivity,
							"id_choose_antispam");
	
					// A stored id of 0 is treated as -1, the id of the first built-in mode.
					if (mId == 0) {
						mId = -1;
					}
					int i;
					int pos = 0;
					for (i = 0; i < count; i++) {
						RadioButtonWithArrow abp = new RadioButtonWithArrow(
								mActivity, i, states[i],i < modePartial.length,settings[i],ids[i]);
						abp.setTitle(settings[i]);
						abp.setSummary(summarys[i]);
						abp.setKey(i + "");

						// The checked row is the one whose id matches the stored id; with no
						// match, the first row is selected.
						if (mId == ids[i]) {
							pos = i;
						}

						abp.setOnPreferenceClickListener(listener);
						mDefinedCategory.addPreference(abp);
					}
					mDefinedCategory.unCheckAllPreference();
					mDefinedCategory.setCheckedPosition(pos);
	     			// The selected mode's settings are written again on every rebuild.
	     			Set_Exsettings(pos);

				}
				
			}
}
