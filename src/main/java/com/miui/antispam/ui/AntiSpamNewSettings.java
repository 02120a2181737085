/*
 * Shows the anti-spam settings screen: the activity hosts SettingsFragment, which binds checkbox
 * and label preferences to values in ExtraSettings.AntiSpam and to rows and counts in telephony
 * content providers. onCreate inflates the preferences, registers SimObserver on the AntiSpamSim
 * table and, outside international builds, adds one backsound entry per SIM slot. onResume and
 * every checkbox change call ReloadUi, which refreshes all labels and enables the dependent
 * entries only while anti-spam is on. ReloadUi also calls loadmode, which writes the chosen mode's
 * eight flags back through AntiSpamUtils.setExsettings, so every refresh re-applies the current mode. The
 * observer registered in onCreate is unregistered in onDestroy.
 */
package com.miui.antispam.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.miui.antispam.R;
import com.miui.antispam.db.Config;
import com.miui.antispam.firewall.BasePerfActivityWithFragment;
import com.miui.antispam.ui.activity.BackSoundActivity;
import com.miui.antispam.ui.view.LabelPreference;
import com.miui.antispam.util.AntiSpamUtils;
import com.miui.antispam.util.ManySimCardUtil;

import java.util.ArrayList;
import java.util.List;

import miui.msim.telephony.MiuiTelephonyManager;
import miui.os.Build;
import miui.provider.ExtraSettings;
import miui.provider.ExtraTelephony;

/**
 * Activity shell whose only job here is to supply a new SettingsFragment whenever getFragment is
 * called.
 */
public class AntiSpamNewSettings extends BasePerfActivityWithFragment {
    
    @Override
    protected Fragment getFragment() {
    	return SettingsFragment.newInstance();
    }
    
    /**
     * Preference screen for anti-spam; it is registered as change listener only on mOpenAntiSpam
     * and mShowAntiSpamNotify, which is why onPreferenceChange can cast every new value to
     * Boolean.
     */
    public static class SettingsFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener {
    	
    	private CheckBoxPreference mOpenAntiSpam;
        private CheckBoxPreference mShowAntiSpamNotify;
        private LabelPreference mKey_antispam_mode;
        private LabelPreference mKeywordBlackList;
        private LabelPreference mNumberBlackList;
        private LabelPreference mNumberWhiteList;
        private PreferenceCategory backsoundModes;
        private SimObserver simObserver;
        private Activity mActivity;
        /**
         * Holds only the real per-SIM backsound entries, keyed by subscriber id; disabled
         * placeholders are never added, so SimObserver and ReloadUi never touch them.
         */
        private List<LabelPreference> modes = new ArrayList<LabelPreference>();
        private LabelPreference mMarkedNumberMode;
        
        public static SettingsFragment newInstance(){
        	return new SettingsFragment();
        }
        
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.antispam_settings_screen);
            mActivity = getActivity();
            
            mKey_antispam_mode = (LabelPreference) findPreference("key_antispam_mode");
            mOpenAntiSpam = (CheckBoxPreference) findPreference("key_open_anti_spam");
            mKeywordBlackList = (LabelPreference) findPreference("key_keyword_blacklist");
            mNumberBlackList = (LabelPreference) findPreference("key_number_blacklist");
            mNumberWhiteList = (LabelPreference) findPreference("key_number_whitelist");
            mShowAntiSpamNotify = (CheckBoxPreference) findPreference("key_show_antispam_notification");
            backsoundModes =  (PreferenceCategory) findPreference("backsound_group");
            mMarkedNumberMode = (LabelPreference) findPreference("key_mark_number_block");

            // Passing a main-looper Handler makes onChange run on the UI thread, where it can
            // safely update preference labels.
            simObserver = new SimObserver(new Handler(mActivity.getMainLooper()));
            mActivity.getContentResolver().registerContentObserver(ExtraTelephony.AntiSpamSim.CONTENT_URI, false, simObserver);
            // International builds drop the whole backsound group and the marked-number entry, so
            // modes stays empty there.
            if (miui.os.Build.IS_INTERNATIONAL_BUILD) {
                getPreferenceScreen().removePreference((PreferenceCategory) findPreference("backsound_group"));
                PreferenceCategory category = (PreferenceCategory) findPreference("black_white_group");
                category.removePreference(findPreference("key_mark_number_block"));
            } else {
            	initSimBackSoundMode();
            }
            if (!Config.isAdBlockerWorking()) {
                getPreferenceScreen().removePreference((PreferenceCategory) findPreference("key_adblock_category"));
            }
        }

        private void initSimBackSoundMode() {
        	// One SIM uses the non-slot path (multiSim false); otherwise both slots are added, each
        	// with its own title and placeholder handling.
        	if(ManySimCardUtil.getAllSIMCount(mActivity) == 1){
        		addSimBackSoundMode(ManySimCardUtil.getSimInfo1(mActivity), 1, false);
        	}else{
        		addSimBackSoundMode(ManySimCardUtil.getSimInfo1(mActivity), 1, true);
        		addSimBackSoundMode(ManySimCardUtil.getSimInfo2(mActivity), 2, true);
        	}
            
        }

        /**
         * Builds one backsound entry for a SIM and adds it to the backsound group. With multiSim
         * true, a missing card or a slot below zero yields a disabled placeholder titled with the
         * slot index. Otherwise it reads the subscriber id, makes a clickable entry that opens
         * BackSound, and makes sure the AntiSpamSim table has a row for that id, inserting one if
         * the query finds none (a null id, which no query matches, gets none).
         */
        private void addSimBackSoundMode(final ManySimCardUtil.SimInfo si, int index, boolean multiSim) {
            LabelPreference bsModePreference = null;
            ContentResolver contentResolver;
            if ((si == null || si.getSlotById(mActivity, si.mSimId) <= -1) && multiSim) {
                // Missing card in a multi-SIM slot: show a disabled placeholder entry
                bsModePreference = new LabelPreference(mActivity);
                bsModePreference.setTitle(mActivity.getString(R.string.st_title_sim_card, new Object[]{mActivity.getString(R.string.st_title_not_sim), Integer.valueOf(index)}));
                bsModePreference.setEnabled(false);
            } else {
                contentResolver = mActivity.getContentResolver();
                String imsi;
                // Multi-SIM reads the subscriber id of the card's slot; single SIM asks the
                // default TelephonyManager, which needs no slot.
                if(multiSim){
                	imsi = MiuiTelephonyManager.getInstance(mActivity)
                            .getSubscriberId(si.getSlotById(mActivity, si.mSimId));
                }else{
                	TelephonyManager mTelephonyMgr = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);
                    imsi = mTelephonyMgr.getSubscriberId();
                }
                bsModePreference = new LabelPreference(mActivity);
                bsModePreference.setMiuiClickable(true);
                final String s = imsi;
                bsModePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    public boolean onPreferenceClick(Preference preference) {
                    	// A null subscriber id means the card cannot be identified, so a toast is
                    	// shown instead of opening BackSound.
                    	if (s == null) {
                			Toast.makeText(mActivity, R.string.sim_not_ready_toast, Toast.LENGTH_SHORT).show();
                		} else {
    	                    Intent intent = new Intent(mActivity, BackSoundActivity.class);
    	                    intent.putExtra("sim_id", s);
    	                    // BackSound gets the real slot on multi-SIM and -1 for the single-SIM
    	                    // case.
    	                    if(multiSim){
    	                    	intent.putExtra("sim_slot", si.getSlotById(mActivity, si.mSimId));
    	                    }else{
    	                    	intent.putExtra("sim_slot", -1);
    	                    }
    	                    mActivity.startActivity(intent);
                		}
                        return false;
                    }
                });
                if(multiSim){
                	bsModePreference.setTitle(mActivity.getString(R.string.st_title_sim_card, new Object[]{ManySimCardUtil.getSimDisplayName(mActivity, si.getSlotById(mActivity, si.mSimId)), Integer.valueOf(si.getSlotById(mActivity, si.mSimId)+1)}));
                }else{
                	bsModePreference.setTitle(mActivity.getString(R.string.st_title_anticomintcall_backsound_setting));
                }
                // The subscriber id doubles as the preference key; SimObserver reads it back with
                // getKey to find this entry's row.
                bsModePreference.setKey(imsi);
                Cursor cursor = contentResolver.query(ExtraTelephony.AntiSpamSim.CONTENT_URI, null, "sim_id=?", new String[]{String.valueOf(imsi)}, null);
                // No row yet: insert one so later edits from BackSound have a row to update; the
                // entry keeps no label or enabled state from this branch.
                if (cursor == null || !cursor.moveToNext()) {
                    ContentValues cv = new ContentValues();
                    cv.put("sim_id", imsi);
                    if(multiSim){
                    	cv.put("name", ManySimCardUtil.getSimDisplayName(mActivity, si.getSlotById(mActivity, si.mSimId)));
                    }else{
                    	cv.put("name", "");
                    }
                    if (imsi != null) {
                        contentResolver.insert(ExtraTelephony.AntiSpamSim.CONTENT_URI, cv);
                    }
                } else {
                    String[] settings = getResources().getStringArray(R.array.st_antispam_mode_backsound_defined);
                    bsModePreference.setEnabled(ExtraSettings.AntiSpam.isAntiSpam(mActivity));
                    String bsMode = cursor.getString(cursor.getColumnIndex("backsound_mode"));
                    // Empty or null mode shows a default label; otherwise the stored text is a
                    // number used as an index, e.g. "2" selects settings[2].
                    if (bsMode == null || bsMode.length() <= 0) {
                    	bsModePreference.setLabel(mActivity.getString(R.string.st_title_back_sound_busy));
                    } else {
                    	bsModePreference.setLabel(settings[Integer.valueOf(bsMode)]);
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
                // Only reachable for real entries, so placeholders stay out of the list that is
                // refreshed and enabled later.
                modes.add(bsModePreference);
            }
            // Both placeholders and real entries land in the same category, in the order slots
            // were added.
            backsoundModes.addItemFromInflater(bsModePreference);
        }

        /**
         * Re-reads backsound_mode for every entry in modes whenever the AntiSpamSim table changes
         * and updates its label; entries whose row is missing keep their old label.
         */
        private class SimObserver extends ContentObserver {
            public SimObserver(Handler handler) {
                super(handler);
            }

            public void onChange(boolean selfChange) {
                ContentResolver contentResolver = mActivity.getContentResolver();
                String[] settings = getResources().getStringArray(R.array.st_antispam_mode_backsound_defined);
                for (LabelPreference bsModePreference : modes) {
                    Cursor cursor = contentResolver.query(ExtraTelephony.AntiSpamSim.CONTENT_URI, null, "sim_id=?", new String[]{String.valueOf(bsModePreference.getKey())}, null);
                    if (cursor != null && cursor.moveToNext()) {
                        bsModePreference.setLabel(settings[cursor.getInt(cursor.getColumnIndex("backsound_mode"))]);
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }
        
        
    	/**
    	 * Returns the name of the active anti-spam mode and applies its flags. The id stored under
    	 * "id_choose_antispam" is matched against all modes, and index 0 is used if nothing matches.
    	 */
    	public String loadmode() {
    		// Parallel arrays: slot m holds a mode's name, state string and id.
    		String[] Setting = new String[100];
    		String[] State = new String[100];
    		long[] num = new long[100];
    		int modeCount = AntiSpamUtils.getModes(mActivity, Setting, null, State, num);
    		int temp = ExtraSettings.AntiSpam.getWhich_Mode(mActivity,
    				"id_choose_antispam");
    		// A stored 0 is treated as -1, the id of the first built-in mode.
    		if (temp == 0) {
    			temp = -1;
    		}
    		int index_temp = 0;
    		// Linear search by id; e.g. temp -2 matches index 1, the second built-in mode.
    		for (int m = 0; m < modeCount; m++) {
    			if (temp == num[m]) {
    				index_temp = m;
    				break;
    			}
    		}

    		// Applies the flags of the mode found, even when it already is the saved one.
    		AntiSpamUtils.setExsettings(mActivity, index_temp, State, num);

    		return Setting[index_temp];

    	}        

        /**
         * Refreshes the entire screen from current settings and provider counts; each dependent
         * entry is enabled only while ExtraSettings.AntiSpam.isAntiSpam is true.
         */
        public void ReloadUi() {
        	TelephonyManager mTelephonyMgr = (TelephonyManager) mActivity.
        			 getSystemService(Context.TELEPHONY_SERVICE); 
        	mTelephonyMgr.getSimState();
            
            mOpenAntiSpam.setChecked(ExtraSettings.AntiSpam.isAntiSpam(mActivity));
            mOpenAntiSpam.setOnPreferenceChangeListener(this);
            
            mKey_antispam_mode.setEnabled(ExtraSettings.AntiSpam
					.isAntiSpam(mActivity));
            mKey_antispam_mode.setMiuiClickable(true);
            mKey_antispam_mode.setLabel(loadmode());

            int keywords = ExtraSettings.AntiSpam.getKeywords_count(mActivity);
            mKeywordBlackList.setEnabled(ExtraSettings.AntiSpam.isAntiSpam(mActivity));
    		mKeywordBlackList.setLabel(keywords
    				+ getResources().getString(R.string.st_show_num_keyword));

            int blacks = AntiSpamUtils.getBlacklistCount(mActivity);
            mNumberBlackList.setEnabled(ExtraSettings.AntiSpam.isAntiSpam(mActivity));
    		mNumberBlackList.setLabel(blacks
    				+ getResources().getString(R.string.st_show_num_number));
            
            int whites = AntiSpamUtils.getWhitelistCount(mActivity);
            mNumberWhiteList.setEnabled(ExtraSettings.AntiSpam
					.isAntiSpam(mActivity));
    		mNumberWhiteList.setLabel(whites
    				+ getResources().getString(R.string.st_show_num_number));
            
            mMarkedNumberMode.setEnabled(ExtraSettings.AntiSpam.isAntiSpam(mActivity));
            
            getResources().getStringArray(R.array.st_antispam_mode_backsound_defined);

            mShowAntiSpamNotify.setEnabled(ExtraSettings.AntiSpam.isAntiSpam(mActivity));
            mShowAntiSpamNotify.setChecked(ExtraSettings.AntiSpam.isShowBlockNotification(mActivity));
            mShowAntiSpamNotify.setOnPreferenceChangeListener(this);
            
            // Per-SIM backsound entries follow the master switch like the other dependent entries.
            for(LabelPreference mode:modes){
            	mode.setEnabled(ExtraSettings.AntiSpam.isAntiSpam(mActivity));
            }          
        }
        
        @Override
        public void onResume() {
        	super.onResume();
            // Refreshes on each resume so changes made in screens opened from here, such as
            // BackSound or the list editors, show up on return.
            ReloadUi();
        }

        @Override
        public void onDestroy() {
            // Pairs with the registration in onCreate so the observer does not outlive the
            // fragment.
            mActivity.getContentResolver().unregisterContentObserver(simObserver);
            super.onDestroy();
        }

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            // Safe cast only because both listened-to preferences are checkboxes, whose new values
            // are Booleans.
            Boolean checked =(Boolean)newValue;
            
            if (preference == mOpenAntiSpam){
            	mOpenAntiSpam.setChecked(checked);
            	ExtraSettings.AntiSpam.setAntiSpam(mActivity, checked);
            }
            if (preference == mShowAntiSpamNotify){
            	mShowAntiSpamNotify.setChecked(checked);
            	ExtraSettings.AntiSpam.setShowBlockNotification(mActivity, checked);
            }
            // Refreshes afterwards so switching anti-spam off or on immediately disables or
            // enables every dependent entry; returning true accepts the change.
            ReloadUi();
            return true;
        }
        
    }

    
}
