/*
 * Runs the anti-spam main screen and its blocked-item notification. A paging action bar holds SMS
 * and call log tabs, plus an ad-blocker tab when Config.isAdBlockerWorking; otherwise the ad
 * blocker's settings are switched off. On resume and pause the current unread blocked call and SMS
 * counts go to shared preferences as a baseline. The static updateNotification compares fresh
 * counts against that baseline and posts or cancels notification 798, whose tap opens this screen.
 * onUIStart and onUIStop start and stop AntiSpamNameLoader's preload.
 */
package com.miui.antispam.firewall;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.miui.antispam.R;
import com.miui.antispam.db.Config;
import com.miui.antispam.service.adblocker.AdBlockerService;
import com.miui.antispam.ui.AntiSpamNewSettings;
import com.miui.antispam.ui.BaseActivity;
import com.miui.antispam.ui.CallLogFragmentInMain;
import com.miui.antispam.ui.OnFragmentResumedListener;
import com.miui.antispam.ui.fragment.SmsLogFragmentInMain;
import com.miui.antispam.ui.activity.adblocker.AdBlockerListFragment;
import com.miui.antispam.util.AntiSpamUtils;
import com.miui.antispam.util.RepoUtil;
import com.miui.antispam.util.ServiceFactory;

import miui.provider.ExtraSettings;
import miui.v5.app.MiuiActionBar;
import miui.widget.SlidingButton;

public class AntiSpamTab extends BaseActivity {

    private static final String TAG = AntiSpamTab.class.getSimpleName();

    /**
     * Preference keys for the baseline counts written by setSharedPreferenceForUnReadCount and
     * read by updateNotification.
     */
    public static String UNREAD_PHONE_KEY = "unread_phone_count";

    public static String UNREAD_MMS_KEY = "unread_mms_count";

    /**
     * Defaults to 1001; updateNotification puts 1001 or 1000 in the "query_target" extra it
     * launches this activity with.
     */
    private int mQueryTarget = 1001;
    /**
     * Built on the first visit to the ad tab and reused afterwards.
     */
    private Dialog openConfirm;
    private TextView adBlockTab;

    /**
     * Static, but assigned only in onUICreate, so setSharedPreferenceForUnReadCount depends on
     * that having run. updateNotification opens its own preferences instead.
     */
    private static SharedPreferences mPref;

    private SlidingButton mAutoUpdateButton;

    private AdBlockerService adService;

    @Override
    protected void onUICreate(Bundle icicle) {
        onCreateSettingsActionBar(getActionBar());
        Intent intent = getIntent();
        if (intent != null) {
            mQueryTarget = intent.getIntExtra("query_target", 1001);
        }
        createFragments();
        // 1000 opens on the call log tab (index 1); the SMS tab is shown otherwise.
        if (icicle == null && mQueryTarget == 1000) {
            getMiuiActionBar().setSelectedNavigationItem(1);
        }
        mPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        RepoUtil.trackEvent("active_antispam", null);
    }

    private void onCreateSettingsActionBar(ActionBar actionbar) {
        Button settings = new Button(this);
        settings.setBackgroundResource(R.drawable.icon_settings_selector);
        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AntiSpamTab.this, AntiSpamNewSettings.class));
            }
        });
        // The mask limits the change to DISPLAY_SHOW_CUSTOM, so the other display options keep
        // their values.
        actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM);
        ActionBar.LayoutParams alp = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        actionbar.setCustomView(settings, alp);
    }

    /**
     * Records the counts the user has now seen. updateNotification reports only the difference
     * from these values, so items counted here never raise a notification. commit writes
     * synchronously, so the baseline is stored before this returns.
     */
    private void setSharedPreferenceForUnReadCount() {
        int unReadPhoneCount = AntiSpamUtils.getNewBlockedPhoneCount(this);
        int unReadMmsCount = AntiSpamUtils.getNewBlockedMmsCount(this);
        mPref.edit().putInt(UNREAD_PHONE_KEY, unReadPhoneCount).commit();
        mPref.edit().putInt(UNREAD_MMS_KEY, unReadMmsCount).commit();
        ExtraSettings.AntiSpam.setHasViewAntispam(this, true);
    }

    @Override
    public void onUIStart() {
        AntiSpamNameLoader.preLoad(this);
    }

    @Override
    public void onUIResume() {
        // Cleared because the blocked items are now on screen.
        clearNotification();
        setSharedPreferenceForUnReadCount();
        final MiuiActionBar bar = getMiuiActionBar();
        if (bar.isFragmentViewPagerMode()) {
            // The SMS tab (ui.fragment) has no resume callback; the call and ad tabs have one.
            Fragment fragment = bar.getFragmentAt(bar.getSelectedNavigationIndex());
            if (fragment instanceof OnFragmentResumedListener) {
                ((OnFragmentResumedListener) fragment).onFragmentResumed();
            }
        }
    }

    @Override
    public void onUIPause() {
        setSharedPreferenceForUnReadCount();
    }

    @Override
    public void onUIStop() {
        // Stops a preload thread started by onUIStart before its next number.
        AntiSpamNameLoader.pausePreLoad();
    }

    private void createFragments() {
        Log.d(TAG, "createFragments");
        final MiuiActionBar bar = getMiuiActionBar();
        bar.setFragmentViewPagerMode(this, getFragmentManager());
        // Tab order matters: SMS is index 0, calls 1 and the ad blocker 2, which onPageSelected
        // and the dismiss listener rely on.
        bar.addFragmentTab("SmsLogFragmentInMain", bar.newTab().setText(R.string.tab_sms), SmsLogFragmentInMain.class, null, true);
        bar.addFragmentTab("CallLogFragmentInMain", bar.newTab().setText(R.string.tab_call), CallLogFragmentInMain.class, null, true);
        if (Config.isAdBlockerWorking()) {
            bar.addFragmentTab("AdBlockerFragmentInMain", bar.newTab().setCustomView(getAdBlockTab()), AdBlockerListFragment.class, null, false);
            bar.addOnFragmentViewPagerChangeListener(new MiuiActionBar.FragmentViewPagerChangeListener() {

                @Override
                public void onPageScrollStateChanged(int state) {
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, boolean hasActionModeForLeft, boolean hasActionModeForNext) {

                }

                @Override
                public void onPageSelected(int position) {
                    if (bar.getFragmentAt(position) instanceof OnFragmentResumedListener) {
                        ((OnFragmentResumedListener) bar.getFragmentAt(position)).onFragmentResumed();
                    }
                    // Index 2 is the ad tab. Selecting it switches its icon to ad_tab_icon_selected,
                    // and leaving it restores ad_tab_icon_normal, the icon set in getAdBlockTab.
                    if (position == 2) {
                        adBlockTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ad_tab_icon_selected, 0);
                        // The dialog is offered only while ads are neither permitted nor set to
                        // auto-update. Once the user accepts, Config.isAdPermitted is true and the
                        // dialog is not shown again.
                        if (!Config.isAdPermitted() && !Config.isAdAutoUpdate()) {
                            if (null == openConfirm) {
                                View v = LayoutInflater.from(AntiSpamTab.this).inflate(R.layout.ad_permission_dialog, null);
                                TextView headerView = (TextView) v.findViewById(R.id.header_view);
                                TextView checkTextView = (TextView) v.findViewById(R.id.auto_update_txt);
                                TextView summaryText = (TextView) v.findViewById(R.id.dlg_summary_txt);
                                mAutoUpdateButton = (SlidingButton) v.findViewById(R.id.slide_btn);
                                mAutoUpdateButton.setChecked(true);
                                headerView.setText(R.string.ad_block_hint);
                                checkTextView.setText(R.string.ad_update_setting);
                                summaryText.setText(R.string.ad_permission_hint);
                                openConfirm = new AlertDialog.Builder(AntiSpamTab.this)
                                        .setView(v).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Saves the slider state as the auto-update choice
                                                // and grants permission. onDismiss runs after this,
                                                // sees the permission and stays on the tab.
                                                Config.setAdAutoUpdate(mAutoUpdateButton.isChecked());
                                                Config.setAdPermission(true);
                                            }
                                        }).setNegativeButton(android.R.string.cancel, null).create();
                                openConfirm.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        // Cancel or back leaves permission false, so the pager
                                        // returns to index 0 instead of showing the ad list.
                                        if (!Config.isAdPermitted()) {
                                            bar.setSelectedNavigationItem(0);
                                        }
                                    }
                                });
                                openConfirm.setTitle(R.string.ad_permission_title);
                            }
                            // Reset to checked before every showing, so an earlier slider choice
                            // does not carry over.
                            mAutoUpdateButton.setChecked(true);
                            openConfirm.show();
                        }
                    } else {
                        adBlockTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ad_tab_icon_normal, 0);
                    }
                }
            });
        } else {
            // Ad blocker is not working: switch it off completely.
            adService = (AdBlockerService) ServiceFactory.getInstance().getService("adBlockeService", null,
                    AntiSpamTab.this);
            // Turns the ad blocker fully off: its state, auto-update with its alarm, monitoring
            // and the "ad_monitoring_check" system setting.
            adService.setAdBlockState(false);
            if (Config.isAdAutoUpdate()) {
                Config.setAdAutoUpdate(false);
                adService.cancelAdLibAutoUpdateAlarm();
            }
            Config.setAdMonitor(false);
            Settings.System.putInt(getContentResolver(), "ad_monitoring_check", 0);
        }
    }

    private TextView getAdBlockTab() {
        // Kept in adBlockTab so onPageSelected can swap its icon later. createFragments builds it
        // before that listener is registered.
        adBlockTab = new TextView(AntiSpamTab.this);
        adBlockTab.setTextAppearance(AntiSpamTab.this, 101515346);
        adBlockTab.setText(R.string.AD_AntiSpam);
        adBlockTab.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        adBlockTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ad_tab_icon_normal, 0);
        return adBlockTab;
    }

    public static void updateNotification(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        final String move_to_system_key = "key_has_move_show_block_notification_to_system_settings";
        // Until the move flag is set, the local "key_show_block_notification" value, default true,
        // is copied into ExtraSettings on every call. This method never sets the flag itself.
        if (!preferences.getBoolean(move_to_system_key, false)) {
            ExtraSettings.AntiSpam.setShowBlockNotification(context, preferences.getBoolean("key_show_block_notification", true));
        }

        boolean showNotification = ExtraSettings.AntiSpam.isShowBlockNotification(context);
        if (!showNotification) {
            notificationManager.cancel(798);
            return;
        }

        // When this system flag is true the notification is cancelled as well, so posting needs
        // the anti-spam setting on and this flag off.
        showNotification = ExtraSettings.System.getBoolean(context.getContentResolver(), "extra_show_security_notification", false);
        if (showNotification) {
            notificationManager.cancel(798);
            return;
        }

        int lastPhoneCount = preferences.getInt(UNREAD_PHONE_KEY, 0);
        int lastMmsCount = preferences.getInt(UNREAD_MMS_KEY, 0);
        int newPhoneCount = AntiSpamUtils.getNewBlockedPhoneCount(context);
        int newMmsCount = AntiSpamUtils.getNewBlockedMmsCount(context);
        // Example: baseline 3 calls and 1 SMS, now 5 and 1, gives increments 2 and 0, so the text
        // holds only the call quantity string and query_target is 1000. A negative increment
        // (items read elsewhere) counts as no new item.
        int newPhoneIncrement = newPhoneCount - lastPhoneCount;
        int newMmsIncrement = newMmsCount - lastMmsCount;
        if (newPhoneIncrement > 0 || newMmsIncrement > 0) {
            Intent intent = new Intent(context, AntiSpamTab.class);
            // 1001 is chosen whenever new SMS were blocked, even if calls were too.
            if (newMmsIncrement > 0) {
                intent.putExtra("query_target", 1001);
            } else {
                intent.putExtra("query_target", 1000);
            }
            Notification notification = new Notification(context,
                    R.drawable.stat_notify_firewall_hit,
                    context.getString(R.string.fw_blocked),
                    System.currentTimeMillis(),
                    context.getString(R.string.fw_blocked),
                    context.getString(R.string.fw_blocked_new)
                            + (newPhoneIncrement > 0 ? context.getResources().getQuantityString(R.plurals.fw_blocked_count_call, newPhoneIncrement, newPhoneIncrement) : "")
                            + (newPhoneIncrement > 0 && newMmsIncrement > 0 ? context.getString(R.string.fw_blocked_join) : "")
                            + (newMmsIncrement > 0 ? context.getResources().getQuantityString(R.plurals.fw_blocked_count_sms, newMmsIncrement, newMmsIncrement) : ""),
                    intent);
            // FLAG_AUTO_CANCEL removes the notification when it is tapped.
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notificationManager.notify(798, notification);
        } else {
            // No new item since the baseline, so any earlier notification is removed.
            notificationManager.cancel(798);
        }
    }

    private void clearNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(798);
    }
}
