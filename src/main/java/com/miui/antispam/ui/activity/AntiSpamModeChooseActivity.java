/*
 * Lists the available anti-spam modes as radio buttons, and offers a menu action to create a new
 * one. Each time the fragment resumes, it clears its category and rebuilds it from
 * AntiSpamUtils.getModes, which fills fixed-size parallel arrays of names, summaries, states and
 * ids. The row whose id matches the stored "id_choose_antispam" setting is checked, or row 0 if
 * none matches. That mode's settings are then applied. Tapping a row checks it and applies the
 * settings for that row's index.
 */
package com.miui.antispam.ui.activity;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.provider.MiuiSettings;
import android.view.Menu;
import android.view.MenuItem;

import com.miui.antispam.R;
import com.miui.antispam.ui.fragment.MiuiPreferenceFragment;
import com.miui.antispam.ui.view.RadioButtonWithArrow;
import com.miui.antispam.util.AntiSpamUtils;

import miui.app.Activity;
import miui.os.Build;
import miui.preference.RadioButtonPreferenceCategory;

public class AntiSpamModeChooseActivity extends BaseFragmentActivity {

    private static final int OPTION_MENU_ADD = 100;

    @Override
    protected Fragment getFragment() {
        return AntiSpamModeChooseFragment.newInstance();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        menu.add(Menu.NONE, OPTION_MENU_ADD, Menu.NONE, R.string.st_antispam_mode_add_new)
                .setIcon(miui.R.drawable.action_button_new_light)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean ret = true;
        switch (item.getItemId()) {
            case OPTION_MENU_ADD:
                Intent i = new Intent(this, EditCustomizeModeActivity.class);
                // A new mode starts as mode 0 with the smart-mode state string.
                i.putExtra("key_bundle_antispam_mode", 0);
                i.putExtra("key_bundle_antispam_state", this.getString(R.string.st_antispam_mode_smart_state));
                startActivity(i);
                break;

            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    public static class AntiSpamModeChooseFragment extends MiuiPreferenceFragment {

        private static final String KEY_ST_ANTISPAM_MODE_DEFINED = "key_st_antispam_mode_defined";
        private static final String KEY_ST_ANTISPAM_MODE_MANUAL = "key_st_antispam_mode_manual";
        private static final String KEY_FILTER_KEYWORDS_SETTING = "key_filter_keywords_setting";
        private static final int INDEX_MODE_DEFAULT = 0;

        public static AntiSpamModeChooseFragment newInstance() {
            return new AntiSpamModeChooseFragment();
        }

        private RadioButtonPreferenceCategory mDefinedCategory;
        /**
         * Parallel arrays indexed by list position, each with 100 slots. Only the first mModeCount
         * slots are used after getModes returns.
         */
        private String[] names = new String[100];
        private String[] summaries = new String[100];
        private String[] states = new String[100];
        private long[] ids = new long[100];
        private int mModeCount = 0;
        private Activity mActivity;

        @Override
        public void onCreate(final Bundle icicle) {
            super.onCreate(icicle);
            addPreferencesFromResource(R.xml.antispam_new_mode_choose_fragment);
            mActivity = (Activity)getActivity();
            mDefinedCategory = (RadioButtonPreferenceCategory) findPreference(KEY_ST_ANTISPAM_MODE_DEFINED);
        }

        @Override
        public void onResume() {
            super.onResume();
            // Rebuilding on every resume picks up modes added or edited elsewhere. Without
            // removeAll, each resume would add duplicate rows.
            mDefinedCategory.removeAll();
            createCallAndSmsSettings();
        }

        private void createCallAndSmsSettings() {
            // create defined modes
            mModeCount = AntiSpamUtils.getModes(mActivity, names, summaries, states, ids);
            final Preference.OnPreferenceClickListener clickListener = new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(final Preference preference) {
                    RadioButtonWithArrow p = (RadioButtonWithArrow) preference;
                    p.setChecked(true);
                    // The key is the row position stored as text, so parsing it gives the index
                    // into states and ids.
                    int index = Integer.parseInt(p.getKey());
                    AntiSpamUtils.setExsettings(mActivity, index, states, ids);
                    return true;
                }
            };
            // Uses -1 as the default when no mode has been stored.
            int id_choose_antispam = MiuiSettings.AntiSpam.getMode(mActivity, "id_choose_antispam", -1);
            // Stays 0, the first row, when no id matches. If several ids match, the last one wins.
            int id_checked = 0;
            // Rows below this count are flagged as built-in, e.g. rows 0–3 on international builds
            // and rows 0–4 otherwise.
            int builtInModeCount = Build.IS_INTERNATIONAL_BUILD ? 4 : 5;
            for (int i = 0; i < mModeCount; i++) {
                RadioButtonWithArrow p = new RadioButtonWithArrow(mActivity,
                        i, states[i], i<builtInModeCount,
                        names[i], ids[i]);
                p.setTitle(names[i]);
                p.setSummary(summaries[i]);
                p.setKey("" + i);
                if (id_choose_antispam == ids[i]) id_checked = i;
                p.setOnPreferenceClickListener(clickListener);
                mDefinedCategory.addPreference(p);
            }
            // All rows are unchecked before the single checked position is set.
            mDefinedCategory.uncheckAllPreference();
            mDefinedCategory.setCheckedPosition(id_checked);
            // Applies the checked mode's settings on every rebuild, not only when the user taps a
            // row.
            AntiSpamUtils.setExsettings(mActivity, id_checked, states, ids);
        }
    }
}
