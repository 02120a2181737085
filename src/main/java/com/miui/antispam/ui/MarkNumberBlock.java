/*
 * Settings screen with five checkboxes, keyed fraud, agent, sell, meal and express, that control
 * blocking of numbers carrying those marks. The hosting activity supplies SettingsFragment through
 * getFragment. When cloud anti-spam is off, the fragment shows a dialog offering to turn it on
 * with an intent action. If the setting is still off when that dialog is cancelled, the activity
 * is closed. Each category's state is held both in a system setting read through getWhich_Mode,
 * where 0 means blocked, and in Config flags. onResume copies the settings into Config and then
 * the checkboxes from Config, and onPreferenceChange writes to both.
 */
package com.miui.antispam.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.miui.antispam.R;
import com.miui.antispam.db.Config;
import com.miui.antispam.firewall.BasePerfActivityWithFragment;

import miui.provider.ExtraSettings;

public class MarkNumberBlock extends BasePerfActivityWithFragment {
    /**
     * One listener instance serves all five checkboxes; onPreferenceChange tells them apart by
     * reference.
     */
    public static class SettingsFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener{
              private CheckBoxPreference FraudSetting;
              private CheckBoxPreference AgentSetting;
              private CheckBoxPreference SellSetting;
              private CheckBoxPreference MealSetting;
              private CheckBoxPreference ExpressSetting;
              private Activity mActivity;
              /**
               * Built once and kept, so onResume builds a dialog only when onCreate did not.
               */
              private Dialog dialog;

              @Override
              public void onCreate(Bundle savedInstanceState) {
                  super.onCreate(savedInstanceState);
                  addPreferencesFromResource(R.xml.set_mark_number_black_list);
                  mActivity = getActivity();
                  // onCreate shows the prompt at once with show(); onResume uses create() and
                  // shows it separately.
                  if(!ExtraSettings.System.isCloudAntispamEnable(mActivity)){
                  dialog = new AlertDialog.Builder(getActivity())
                  .setTitle(getString(R.string.mark_number_tip))
                  .setMessage(getString(R.string.turn_on_smartantispam))
                  .setPositiveButton(R.string.turn_on_smart_antispam,
                          new DialogInterface.OnClickListener() {
                              public void onClick(DialogInterface dialog, int which) {
                                  Intent intent = new Intent(
                                      "android.intent.action.TURN_ON_SMART_ANTISPAM");
                                  mActivity.startActivity(intent);
                              }
                          }
                  )
                  .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                              public void onClick(DialogInterface dialog, int which) {
                                  dialog.cancel();
                              }
                          })
                  .show();
                  // Rechecks the setting when the prompt is cancelled (cancel button or back);
                  // the turn-on button leaves the screen open for the return from turning it on.
                  dialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
                      @Override
                      public void onCancel(DialogInterface dialog) {
                          if(!ExtraSettings.System.isCloudAntispamEnable(mActivity)){
                              mActivity.finish();
                          }
                      }});
                  }
                  // Keys must match those in the set_mark_number_black_list resource;
                  // findPreference returns null for a missing key.
                  FraudSetting = (CheckBoxPreference) findPreference("key_mark_fraud");
                  AgentSetting = (CheckBoxPreference) findPreference("key_mark_agent");
                  SellSetting = (CheckBoxPreference) findPreference("key_mark_sell");
                  MealSetting = (CheckBoxPreference) findPreference("key_mark_meal");
                  ExpressSetting = (CheckBoxPreference) findPreference("key_mark_express");
              }
              @Override
              public void onResume() {
                  super.onResume();
                  // Repeated on every resume, so returning to this screen with the feature still
                  // off brings the prompt back.
                  if(!ExtraSettings.System.isCloudAntispamEnable(mActivity)){
                      if(dialog == null){
                  dialog = new AlertDialog.Builder(getActivity())
                  .setTitle(getString(R.string.mark_number_tip))
                  .setMessage(getString(R.string.turn_on_smartantispam))
                  .setPositiveButton(R.string.turn_on_smart_antispam,
                          new DialogInterface.OnClickListener() {
                              public void onClick(DialogInterface dialog, int which) {
                                  Intent intent = new Intent(
                                      "android.intent.action.TURN_ON_SMART_ANTISPAM");
                                  mActivity.startActivity(intent);
                              }
                          }
                  )
                  .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                              public void onClick(DialogInterface dialog, int which) {
                                  dialog.cancel();
                              }
                          })
                  .create();
                  dialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
                      @Override
                      public void onCancel(DialogInterface dialog) {
                          if(!ExtraSettings.System.isCloudAntispamEnable(mActivity)){
                              mActivity.finish();
                          }
                      }});
                      }
                      dialog.show();
                  }
                  // Must run before the setChecked calls below, which read Config rather than the
                  // system settings.
                  SynchronizeSettings();
                  FraudSetting.setChecked(com.miui.antispam.db.Config.isFraudBlocked(mActivity));
                  FraudSetting.setOnPreferenceChangeListener(this);
                  AgentSetting.setChecked(com.miui.antispam.db.Config.isAgentBlocked(mActivity));
                  AgentSetting.setOnPreferenceChangeListener(this);
                  SellSetting.setChecked(com.miui.antispam.db.Config.isSellBlocked(mActivity));
                  SellSetting.setOnPreferenceChangeListener(this);
                  MealSetting.setChecked(com.miui.antispam.db.Config.isMealBlocked());
                  MealSetting.setOnPreferenceChangeListener(this);
                  ExpressSetting.setChecked(com.miui.antispam.db.Config.isExpressBlocked());
                  ExpressSetting.setOnPreferenceChangeListener(this);
              }

              @Override
              public boolean onPreferenceChange(Preference preference, Object newValue) {
                  // A CheckBoxPreference passes its new value as a Boolean.
                  Boolean newState = (Boolean) newValue;
                  if (preference == FraudSetting) {
                      FraudSetting.setChecked(newState);
                      com.miui.antispam.db.Config.setFraudState(mActivity, newState);
                      // The mapping is inverted: checked stores 0 and unchecked stores 1. Checking
                      // fraud writes fraud_num_state = 0 and sets the Config fraud flag to true.
                      ExtraSettings.AntiSpam.setWhich_Mode(mActivity, "fraud_num_state", newState == true ? 0 : 1);
                  } else if (preference == AgentSetting) {
                      AgentSetting.setChecked(newState);
                      com.miui.antispam.db.Config.setAgentState(mActivity, newState);
                      ExtraSettings.AntiSpam.setWhich_Mode(mActivity, "agent_num_state", newState == true ? 0 : 1);
                  } else if (preference == SellSetting) {
                      SellSetting.setChecked(newState);
                      com.miui.antispam.db.Config.setSellState(mActivity, newState);
                      ExtraSettings.AntiSpam.setWhich_Mode(mActivity, "sell_num_state", newState == true ? 0 : 1);
                  } else if (preference == MealSetting) {
                      MealSetting.setChecked(newState);
                      com.miui.antispam.db.Config.setMealState(newState);
                      ExtraSettings.AntiSpam.setWhich_Mode(mActivity, "meal_num_state", newState == true ? 0 : 1);
                  } else if(preference == ExpressSetting){
                  ExpressSetting.setChecked(newState);
                  com.miui.antispam.db.Config.setExpressState(newState);
                  ExtraSettings.AntiSpam.setWhich_Mode(mActivity, "express_num_state", newState == true ? 0 : 1);
                   }
                  // Returning true accepts the change, so the preference keeps the new checked
                  // value.
                  return true;
              }

              // Copies the stored system settings (0 = blocked) into Config
              public void SynchronizeSettings(){
                  // The default 1 makes a key that was never written read as not blocked.
                  com.miui.antispam.db.Config.setFraudState(mActivity, ExtraSettings.AntiSpam.getWhich_Mode(mActivity, "fraud_num_state", 1) == 0 ? true : false);
                  com.miui.antispam.db.Config.setAgentState(mActivity, ExtraSettings.AntiSpam.getWhich_Mode(mActivity, "agent_num_state", 1) == 0 ? true : false);
                  com.miui.antispam.db.Config.setSellState(mActivity, ExtraSettings.AntiSpam.getWhich_Mode(mActivity, "sell_num_state", 1) == 0 ? true : false);
                  com.miui.antispam.db.Config.setMealState(ExtraSettings.AntiSpam.getWhich_Mode(mActivity, "meal_num_state", 1) == 0 ? true : false);
                  com.miui.antispam.db.Config.setExpressState(ExtraSettings.AntiSpam.getWhich_Mode(mActivity, "express_num_state", 1) == 0 ? true : false);
              }

          }
    @Override
    protected Fragment getFragment() {
        // A new fragment instance is returned on each call.
        return new SettingsFragment();
    }
}
