/*
 * Builds the anti-spam settings screen as a preference fragment that the activity hosts, and keeps
 * it in step with the system anti-spam settings. onCreate inflates the preference XML and caches
 * the activity and the preference references. It then drops the ringback ("backsound") group and,
 * on international builds, two more rows. Each onResume calls reloadUi, which reads the master
 * switch, mode, list counts and notification type into the rows, and on most builds rebuilds one
 * ringback row per SIM slot from the AntiSpamSim provider. Change and click handlers write the
 * chosen value back and then call reloadUi again, so every row re-reads its state. All members
 * depend on mActivity, so nothing may run before onCreate.
 */
package com.miui.antispam.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.provider.MiuiSettings;
import android.text.TextUtils;

import com.miui.antispam.R;
import com.miui.antispam.db.Config;
import com.miui.antispam.ui.fragment.MiuiPreferenceFragment;
import com.miui.antispam.ui.view.LabelPreference;
import com.miui.antispam.util.AntiSpamUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import miui.app.AlertDialog;
import miui.os.Build;
import miui.provider.ExtraTelephony;
import miui.telephony.SubscriptionInfo;
import miui.telephony.SubscriptionManager;
import miui.telephony.TelephonyManager;

public class AntiSpamNewSettingsActivity extends BaseFragmentActivity {

    /**
     * Hands the base activity a new SettingsFragment on each call.
     */
    @Override
    protected Fragment getFragment() {
        return SettingsFragment.newInstance();
    }

    public static class SettingsFragment extends MiuiPreferenceFragment
            implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener{
        private static final String KEY_ANTISPAM_MODE = "key_antispam_mode";
        private static final String KEY_OPEN_ANTISPAM = "key_open_anti_spam";
        private static final String KEY_KEYWORD_BLACKLIST = "key_keyword_blacklist";
        private static final String KEY_NUMBER_BLACKLIST = "key_number_blacklist";
        private static final String KEY_NUMBER_WHITELIST = "key_number_whitelist";
        private static final String KEY_SHOW_ANTISPAM_NOTIFICATION = "key_show_antispam_notification";
        private static final String KEY_ADBLOCK = "key_adblock";
        private static final String KEY_BACKSOUND_GROUP = "backsound_group";
        private static final String KEY_MARK_NUMBER_BLOCK = "key_mark_number_block";
        private static final String KEY_BACKSOUND_MODE = "key_backsound_mode";
        private static final String MODE_CHOOSE_ANTISPAM = "mode_choose_antispam";
        private static final String KEY_BLACK_WHITE_CATEGORY = "black_white_group";
        private static final String KEY_OTHER_SETTINGS_CATEGORY = "other_settings_group";
        private static final String KEY_SMS_ENGINE_AUTO_UPDATE = "key_sms_engine_auto_update";
        private LabelPreference mKeyAntispamMode;
        private CheckBoxPreference mOpenAntiSpam;
        private LabelPreference mKeywordBlackList;
        private LabelPreference mNumberBlackList;
        private LabelPreference mNumberWhiteList;
        private LabelPreference mShowAntiSpamNotify;
        private PreferenceCategory mBacksoundModes;
        private LabelPreference mMarkedNumberMode;
        /**
         * Holds the enabled per-SIM ringback rows. reloadUi clears it together with
         * mBacksoundModes before rebuilding, so rows do not pile up on each resume.
         */
        private List<LabelPreference> mModes = new ArrayList<LabelPreference>();
        /**
         * Set once in onCreate and read by every other method and listener here.
         */
        private Activity mActivity;
        /**
         * Labels indexed directly by the stored notification type (0, 1 or 2), so the array needs
         * an entry for each type that can be stored.
         */
        private String[] mNotiItems;
        private CheckBoxPreference mSMSEngineAutoUpdate;

        public static SettingsFragment newInstance() {
            return new SettingsFragment();
        }

        @Override
        public void onCreate(Bundle aSavedInstanceState) {
            super.onCreate(aSavedInstanceState);
            mActivity=getActivity();
            // A caller may override the screen title through the extra_settings_title extra. An
            // empty or missing value keeps the default title.
            Intent intent = mActivity.getIntent();
            if(intent != null){
                String title = intent.getStringExtra("extra_settings_title");
                if (!TextUtils.isEmpty(title)) mActivity.setTitle(title);
            }
            addPreferencesFromResource(R.xml.antispam_new_settings);
            // These references are taken before the international branch removes some of the
            // preferences. reloadUi keeps updating mMarkedNumberMode and mSMSEngineAutoUpdate even
            // when they are no longer on screen.
            mKeyAntispamMode = (LabelPreference) findPreference(KEY_ANTISPAM_MODE);
            mOpenAntiSpam = (CheckBoxPreference) findPreference(KEY_OPEN_ANTISPAM);
            mKeywordBlackList = (LabelPreference) findPreference(KEY_KEYWORD_BLACKLIST);
            mNumberBlackList = (LabelPreference) findPreference(KEY_NUMBER_BLACKLIST);
            mNumberWhiteList = (LabelPreference) findPreference(KEY_NUMBER_WHITELIST);
            mShowAntiSpamNotify = (LabelPreference) findPreference(KEY_SHOW_ANTISPAM_NOTIFICATION);
            mBacksoundModes = (PreferenceCategory)findPreference(KEY_BACKSOUND_GROUP);
            mMarkedNumberMode = (LabelPreference) findPreference(KEY_MARK_NUMBER_BLOCK);
            mSMSEngineAutoUpdate = (CheckBoxPreference) findPreference(KEY_SMS_ENGINE_AUTO_UPDATE);
            if(Build.IS_INTERNATIONAL_BUILD){
                getPreferenceScreen().removePreference(findPreference(KEY_BACKSOUND_GROUP));
                PreferenceCategory categoryBlackWhite = ((PreferenceCategory)findPreference(KEY_BLACK_WHITE_CATEGORY));
                categoryBlackWhite.removePreference(findPreference(KEY_MARK_NUMBER_BLOCK));

                PreferenceCategory categoryOtherSettings = ((PreferenceCategory)findPreference(KEY_OTHER_SETTINGS_CATEGORY));
                categoryOtherSettings.removePreference(findPreference(KEY_SMS_ENGINE_AUTO_UPDATE));
                // On international builds the auto-update row is removed, and the setting itself
                // is forced off, so it stays off while hidden.
                MiuiSettings.AntiSpam.setSMSClassifierAutoUpdate(mActivity, false);
                mNumberBlackList.setSummary(R.string.st_summary_blacklist_numbers_international);
                mNumberWhiteList.setSummary(R.string.st_summary_whitelist_numbers_international);
            }else{
                // On this build only the backsound group is dropped, and reloadUi skips rebuilding
                // its rows.
                if(Build.IS_CU_CUSTOMIZATION_TEST){
                    getPreferenceScreen().removePreference(findPreference(KEY_BACKSOUND_GROUP));
                }
            }
            mNotiItems = getResources().getStringArray(R.array.st_antispam_notification_show_types);
        }

        /**
         * A single-SIM phone gets one row, looked up with slot -1 and titled as slot 1. Any other
         * phone count is treated as two slots: index 0 titled 1, and index 1 titled 2.
         */
        private void initSimBackSoundMode() {
            if (TelephonyManager.getDefault().getPhoneCount() == 1 ) {
                addSimBackSoundModes(TelephonyManager.getDefault().getSubscriberId(),
                        -1, 1, false);
            } else {
                addSimBackSoundModes(TelephonyManager.getDefault().getSubscriberIdForSlot(0),
                        0, 1, true);
                addSimBackSoundModes(TelephonyManager.getDefault().getSubscriberIdForSlot(1),
                        1, 2, true);
            }
        }

        /**
         * slotId is the index used for the subscription lookup and the sim_slot extra. slot is the
         * 1-based number shown in the title.
         */
        private void addSimBackSoundModes(final String imsi, final int slotId, final int slot, final boolean isMultiSim) {
            LabelPreference lp = new LabelPreference(mActivity);
            SubscriptionInfo si = SubscriptionManager.getDefault().getSubscriptionInfoForSlot(slotId);
            // A missing IMSI, or a dual-SIM slot with no subscription info, gets a disabled
            // placeholder row. That row has no click handler, is not added to mModes and does not
            // touch Config. With a single SIM a null subscription is tolerated, because si is only
            // read when isMultiSim is true.
            if (imsi == null || (si == null && isMultiSim)) {
                lp.setTitle(mActivity.getString(R.string.st_title_sim_card, 
                        mActivity.getString(R.string.st_title_not_sim), slot));
                lp.setEnabled(false);
                mBacksoundModes.addItemFromInflater(lp);
                return ;
            }
            final ContentResolver resolver = mActivity.getContentResolver();
            lp.setMiuiClickable(true);
            // The click opens BackSoundActivity for this IMSI. Single-SIM rows send sim_slot -1
            // rather than a slot index.
            lp.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference arg0) {
                    Intent intent = new Intent(mActivity , BackSoundActivity.class);
                    intent.putExtra("sim_id", imsi);
                    if (isMultiSim) {
                        intent.putExtra("sim_slot", slotId);
                    }else {
                        intent.putExtra("sim_slot", -1);
                    }
                    mActivity.startActivity(intent);
                    return false;
                }
            });
            // On dual SIM the title is the virtual-SIM carrier name when that slot holds a virtual
            // SIM, and otherwise the SIM display name with its slot number.
            if (isMultiSim) {
                if(AntiSpamUtils.isVirtualSim(mActivity, si.getSlotId())){
                    lp.setTitle(AntiSpamUtils.getVirtualSimCarrierName(mActivity));
                }else{
                    lp.setTitle(mActivity.getString(
                        R.string.st_title_sim_card, si.getDisplayName(), slot));
                }
            }else  {
                 lp.setTitle(mActivity.getString(R.string.st_title_anticomintcall_backsound_setting));
            }
            // The IMSI doubles as the preference key, so each SIM row has its own key.
            lp.setKey(imsi);
            // Rows follow the master anti-spam switch, like the other rows that reloadUi updates.
            lp.setEnabled(MiuiSettings.AntiSpam.isAntiSpam(mActivity));
            lp.setLabel(mActivity.getString(R.string.st_title_back_sound_busy));
            Cursor cursor = null;
            // Stays "0" unless the provider returns a non-empty mode. For example, a stored "2"
            // labels the row with entry 2 of st_antispam_mode_backsound_defined and passes 2 to
            // Config.
            String bsMode = "0";
            try {
                cursor = resolver.query(ExtraTelephony.AntiSpamSim.CONTENT_URI
                       ,null, "sim_id=?", new String[] { imsi }, null);
               
                // Only the first matching row is read if several share this sim_id.
                if (null!=cursor && cursor.moveToNext()) {
                    String[] settings = getResources().getStringArray(
                            R.array.st_antispam_mode_backsound_defined);
                    String mode = cursor.getString(cursor.getColumnIndex("backsound_mode"));
                    if (mode != null && mode.length() > 0) {
                        bsMode = mode;
                        lp.setLabel(settings[Integer.valueOf(bsMode)]);
                    }
                } else {
                    // No row for this SIM yet: create one
                    ContentValues cv = new ContentValues();
                    // Dual-SIM rows store the SIM display name. Single-SIM rows store an empty
                    // name, because si may be null there. A newly inserted row leaves the busy
                    // label and mode "0" in place.
                    cv.put("sim_id", imsi);
                    if (isMultiSim) {
                        cv.put("name", si.getDisplayName().toString());
                    }else  {
                        cv.put("name", "");
                    }
                    resolver.insert(ExtraTelephony.AntiSpamSim.CONTENT_URI, cv);
                }
            } catch (Exception e) {
                // A failed query or insert is only logged. The row is still added below with mode
                // "0".
                e.printStackTrace();
            }finally{
                if(cursor != null){
                    cursor.close();
                }
            }
            // Called once per enabled SIM row, for slot 0 before slot 1 on dual SIM.
            Config.setBackSoundIndex(Integer.valueOf(bsMode));
            mModes.add(lp);
            mBacksoundModes.addItemFromInflater(lp);
        }

        /**
         * Reads up to 100 modes into parallel arrays and picks the one whose id matches
         * id_choose_antispam (default -1). Index 0 is used when nothing matches. For example,
         * modeIds {3, 7, 9} with a stored 7 gives index 1. The chosen index is passed to
         * setExsettings before its name is returned as the label.
         */
        public String loadMode(){
            String names[] = new String[100];
            String summarys[] = new String[100];
            String states[] = new String[100];
            long modeIds[] = new long[100];
            int count = AntiSpamUtils.getModes(mActivity, names, summarys, states,
                    modeIds);

            int modeId = MiuiSettings.AntiSpam.getMode(mActivity, "id_choose_antispam", -1);

            int index = 0;
            // Only the first count entries are filled, so the search stops there.
            for (int i = 0; i < count; i++) {
                if (modeId == modeIds[i]) {
                    index = i;
                    break;
                }

            }
            AntiSpamUtils.setExsettings(mActivity, index, states, modeIds);
           return names[index];
        }

            
        /**
         * Re-reads every setting into the rows. It runs on each resume and after each switch
         * change, so any external change shows up again. Every dependent row is enabled only while
         * the master switch is on.
         */
        public void reloadUi() {
            mOpenAntiSpam.setChecked(MiuiSettings.AntiSpam.isAntiSpam(mActivity));
            // Listeners are reattached on every reload. Setting the same listener again has no
            // extra effect.
            mOpenAntiSpam.setOnPreferenceChangeListener(this);
            mKeyAntispamMode.setEnabled(MiuiSettings.AntiSpam.isAntiSpam(mActivity));
            mKeyAntispamMode.setLabel(loadMode());
            int countKeyword = AntiSpamUtils.getKeywordCount(mActivity);
            mKeywordBlackList.setEnabled(MiuiSettings.AntiSpam.isAntiSpam(mActivity));
            // Labels are the raw count followed by a unit string, such as 5 plus the keyword
            // suffix.
            mKeywordBlackList.setLabel(countKeyword+getResources().getString(R.string.st_show_num_keyword));
            int countBlacklist = AntiSpamUtils.getBlacklistCount(mActivity);
            mNumberBlackList.setEnabled(MiuiSettings.AntiSpam.isAntiSpam(mActivity));
            mNumberBlackList.setLabel(countBlacklist + getResources().getString(R.string.st_show_num_number));
            int countWhitelist = AntiSpamUtils.getWhitelistCount(mActivity);
            mNumberWhiteList.setEnabled(MiuiSettings.AntiSpam.isAntiSpam(mActivity));
            mNumberWhiteList.setLabel(countWhitelist+getResources().getString(R.string.st_show_num_number));
            mMarkedNumberMode.setEnabled(MiuiSettings.AntiSpam.isAntiSpam(mActivity));
            mShowAntiSpamNotify.setEnabled(MiuiSettings.AntiSpam.isAntiSpam(mActivity));
            // Indexes mNotiItems with the stored type. This needs a type within the array's range.
            mShowAntiSpamNotify.setLabel(mNotiItems[MiuiSettings.AntiSpam.getNotificationType(mActivity)]);
            mShowAntiSpamNotify.setOnPreferenceClickListener(this);
            mSMSEngineAutoUpdate .setEnabled(MiuiSettings.AntiSpam.isAntiSpam(mActivity));
            mSMSEngineAutoUpdate.setChecked(MiuiSettings.AntiSpam.isSMSClassifierAutoUpdate(mActivity));
            mSMSEngineAutoUpdate.setOnPreferenceChangeListener(this);
            onSetSummaryAutoUpdateLibTime();
            // Builds that removed the ringback group in onCreate skip this step. On other builds
            // the old rows are cleared first, because initSimBackSoundMode only adds rows.
            if (!Build.IS_INTERNATIONAL_BUILD && !Build.IS_CU_CUSTOMIZATION_TEST) {
                mModes.clear();
                mBacksoundModes.removeAll();

                initSimBackSoundMode();
            }
                
        }

        @Override
        public void onResume() {
            super.onResume();
            reloadUi();
        }

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            // Only the two checkbox rows are given this listener, so newValue is a Boolean.
            boolean value = ((Boolean)newValue).booleanValue();
            if (preference == mOpenAntiSpam) {
                MiuiSettings.AntiSpam.setAntiSpam(mActivity, value);
            } else if (preference == mSMSEngineAutoUpdate) {
                MiuiSettings.AntiSpam.setSMSClassifierAutoUpdate(mActivity, value);
            }
            // Reloading after the master switch flips enables or disables all dependent rows at
            // once.
            reloadUi();
            // Returning true lets the checkbox take the new checked state.
            return true;
        }

        @Override
        public boolean onPreferenceClick(Preference preference) {
            boolean result = false;
            // Only the notification preference is given this listener, in reloadUi.
            if (preference.getKey().equals(KEY_SHOW_ANTISPAM_NOTIFICATION)) {
                showNotificationSettingDialog();
                result = true;
            }
            return result;
        }

        private void showNotificationSettingDialog() {
            // A stored type of 0, 1 or 2 preselects that item. Any other value leaves selectItem
            // at -1, so the dialog opens with nothing selected.
            int type = MiuiSettings.AntiSpam.getNotificationType(mActivity);
            int selectItem = -1;
            if (type == 0) {
                selectItem = 0;
            } else if (type == 1) {
                selectItem = 1;
            } else if (type == 2) {
                selectItem = 2;
            }
            new AlertDialog.Builder(mActivity)
                .setTitle(R.string.antispam_notification_setting_title)
                .setSingleChoiceItems(mNotiItems, selectItem, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Choosing an item saves it and updates the label right away, with no
                        // reloadUi. Cancel changes nothing.
                        if (which == 0) {
                            MiuiSettings.AntiSpam.setNotificationType(mActivity, 0);
                            mShowAntiSpamNotify.setLabel(mNotiItems[0]);
                        } else if (which == 1) {
                            MiuiSettings.AntiSpam.setNotificationType(mActivity, 1);
                            mShowAntiSpamNotify.setLabel(mNotiItems[1]);
                        } else if (which == 2) {
                            MiuiSettings.AntiSpam.setNotificationType(mActivity, 2);
                            mShowAntiSpamNotify.setLabel(mNotiItems[2]);
                        }
                        dialog.dismiss();
                    }
                })
                 .setNegativeButton(android.R.string.cancel, null)
                 .show();
        }

        /**
         * An update time of 0 means no known update and shows the unknown summary. Any other value
         * is treated as epoch milliseconds and shown as a yyyy-MM-dd date.
         */
        private void onSetSummaryAutoUpdateLibTime() {
            long updateTime = MiuiSettings.AntiSpam.getSMSClassifierUpdateTime(mActivity);
            if (updateTime != 0) {
                // SimpleDateFormat uses the default locale and time zone, so the shown day follows
                // the device's zone.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                mSMSEngineAutoUpdate.setSummary(getString(R.string.ad_update_time,formatter.format(new Date(updateTime))));
            }else {
                mSMSEngineAutoUpdate.setSummary(getString(R.string.ad_update_time_unKnown));

            }
        }
    }
}
