/*
 * Preference screen of five radio rules for the call firewall, whose chosen key is stored in the
 * "rule_settings" preferences under "rule_settings_cur_item". onCreate reads that key through
 * getRuleItem, which migrates an older firewall_option_key value on first use, and keeps the
 * matching item as mCurItem. onResume and each change apply the current rule through
 * updateSettings, updateUi and SettingsData.setActivateKey. getCurrentOptionString maps the same
 * stored key to a display string.
 */
package com.miui.antispam.firewall;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.miui.antispam.R;

import miui.preference.RadioButtonPreference;

public class RuleFragment extends PreferenceFragment implements
        Preference.OnPreferenceChangeListener,
        ShowModifyPreference.OnDetailClickListener {

    /**
     * Filled in onCreate in key order; updateUi and the setup loop walk all five entries.
     */
    RadioButtonPreference[] mPreferenceItems = new RadioButtonPreference[5];
    private RadioButtonPreference mCurItem;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        addPreferencesFromResource(R.xml.fw_rule_settings);
        setHasOptionsMenu(false);

        mPreferenceItems[0] = (RadioButtonPreference) findPreference("rule_action_disable");
        mPreferenceItems[1] = (RadioButtonPreference) findPreference("rule_action_reject_blacklist");
        mPreferenceItems[2] = (RadioButtonPreference) findPreference("rule_action_reject_stranger");
        mPreferenceItems[3] = (RadioButtonPreference) findPreference("rule_action_accept_whitelist");
        mPreferenceItems[4] = (RadioButtonPreference) findPreference("rule_action_reject_all");

        // mCurItem is set only when an item's key equals this stored key.
        String itemKey = getRuleItem(getActivity());
        for (RadioButtonPreference item : mPreferenceItems) {
            // Items of this subtype report detail taps to onDetail.
            if (item instanceof ShowModifyPreference) {
                ((ShowModifyPreference) item).setDetailClickListener(this);
            }
            if (itemKey.equals(item.getKey())) {
                mCurItem = item;
            }
            item.setOnPreferenceChangeListener(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateSettings(mCurItem);
        updateUi(mCurItem);
        SettingsData.setActivateKey(mCurItem.getKey());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object objValue) {
        // Choosing the current item again does nothing.
        if (preference != mCurItem) {
            mCurItem = (RadioButtonPreference) preference;
            //record selected
            getActivity().getSharedPreferences("rule_settings", 0).edit()
                .putString("rule_settings_cur_item", mCurItem.getKey())
                .commit();
            updateUi(mCurItem);
            updateSettings(mCurItem);
            SettingsData.setActivateKey(mCurItem.getKey());
        }
        // Returning false stops the framework from setting the state itself; updateUi sets the
        // checked states instead.
        return false;
    }

    @Override
    public void onDetail(Preference preference) {
        // Opens the settings screen for the tapped rule, passing its key as the "key" extra.
        Intent intent = new Intent(getActivity(), FirewallSettings.class);
        intent.putExtra("key", preference.getKey());
        startActivity(intent);
    }

    /**
     * The disable key turns the firewall and SMS filtering off and refreshes the notification. Any
     * other key turns the firewall on, has SettingsData load and apply that rule, then writes
     * three system settings.
     */
    private void updateSettings(Preference preference) {
        boolean enable = FirewallHelper.getFirewallEnabled(getActivity());
        if (preference.getKey().equals("rule_action_disable")) {
            if (enable) {
                FirewallHelper.setFirewallEnabled(getActivity(), false);
            }
            FirewallHelper.setFilterSmsEnabled(getActivity(), false);
            FirewallTab.updateOnNotification(getActivity());
        } else {
            if (!enable) {
                FirewallHelper.setFirewallEnabled(getActivity(), true);
            }
            // Uses mCurItem rather than the argument; both callers pass mCurItem, so they agree.
            SettingsData.open(mCurItem.getKey());
            SettingsData.readData(getActivity());
            SettingsData.updateSettings(getActivity());
            // update cr
            if (preference.getKey().equals("rule_action_reject_blacklist")) {
                Settings.System.putInt(getActivity().getContentResolver(),
                        "blacklist_enabled", 1);
                Settings.System.putInt(getActivity().getContentResolver(),
                        "whitelist_enabled", 1);
                Settings.System.putInt(getActivity().getContentResolver(),
                        "incoming_call_limit_setting", 0);
            } else if (preference.getKey().equals("rule_action_reject_stranger")) {
                Settings.System.putInt(getActivity().getContentResolver(),
                        "blacklist_enabled", 1);
                Settings.System.putInt(getActivity().getContentResolver(),
                        "whitelist_enabled", 1);
                Settings.System.putInt(getActivity().getContentResolver(),
                        "incoming_call_limit_setting", 1);
            } else if (preference.getKey().equals("rule_action_accept_whitelist")) {
                Settings.System.putInt(getActivity().getContentResolver(),
                        "blacklist_enabled", 1);
                Settings.System.putInt(getActivity().getContentResolver(),
                        "whitelist_enabled", 1);
                Settings.System.putInt(getActivity().getContentResolver(),
                        "incoming_call_limit_setting", 3);
            } else if (preference.getKey().equals("rule_action_reject_all")) {
                Settings.System.putInt(getActivity().getContentResolver(),
                        "blacklist_enabled", 0);
                Settings.System.putInt(getActivity().getContentResolver(),
                        "whitelist_enabled", 0);
                Settings.System.putInt(getActivity().getContentResolver(),
                        "incoming_call_limit_setting", 3);
            }
        }
    }

    /**
     * Checks only the item equal to the argument and unchecks every other item, so at most one
     * radio is checked.
     */
    private void updateUi(RadioButtonPreference preference) {
        for (RadioButtonPreference item : mPreferenceItems) {
            if (item.equals(preference)) {
                item.setChecked(true);
            } else {
                item.setChecked(false);
            }
        }
    }

    /**
     * An unknown or unset key falls back to the reject-blacklist text; the disable key gives "Off".
     */
    public static String getCurrentOptionString(Context context) {
        SharedPreferences pref = context.getSharedPreferences("rule_settings", 0);
        String itemKey = pref.getString("rule_settings_cur_item", "");
        if (itemKey.equals("rule_action_reject_blacklist")) {
            return context.getString(R.string.opt_reject_blacklist);
        } else if (itemKey.equals("rule_action_accept_whitelist")) {
            return context.getString(R.string.opt_accept_whitelist);
        } else if (itemKey.equals("rule_action_reject_all")) {
            return context.getString(R.string.opt_reject_all);
        } else if (itemKey.equals("rule_action_reject_stranger")) {
            return context.getString(R.string.opt_reject_blacklist_stranger);
        } else if (itemKey.equals("rule_action_disable")) {
            return context.getString(R.string.lt_pref_rule_disable);
        } else {
            return context.getString(R.string.opt_reject_blacklist);
        }
    }

    /**
     * Returns the stored key as it is when it is not empty, even if it matches no rule. Only an
     * empty key triggers the migration below.
     */
    public static String getRuleItem(Context context) {
        SharedPreferences pref = context.getSharedPreferences("rule_settings", 0);
        String key = pref.getString("rule_settings_cur_item", "");
        if (TextUtils.isEmpty(key)) {
            //first time map old firewall value
            SharedPreferences push = PreferenceManager.getDefaultSharedPreferences(context);
            // Maps the older firewall_option_key values 0 to 3 onto rule keys, with 0 as the
            // default when it is absent. Any other value is taken as 0 too, so a listed key is
            // always stored.
            int option = push.getInt("firewall_option_key", 0);
            switch(option) {
                default:
                case 0:
                    key = "rule_action_reject_blacklist";
                    break;
                case 1:
                    key = "rule_action_reject_stranger";
                    break;
                case 2:
                    key = "rule_action_accept_whitelist";
                    break;
                case 3:
                    key = "rule_action_reject_all";
                    break;
            }
            // Committing here means the migration runs only once, e.g. an old option of 2 stores
            // rule_action_accept_whitelist and later calls just read it back.
            pref.edit().putString("rule_settings_cur_item", key).commit();
        }
        return key;
    }
}
