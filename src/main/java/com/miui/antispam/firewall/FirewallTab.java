package com.miui.antispam.firewall;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import com.miui.antispam.R;

import miui.provider.ExtraTelephony;
import miui.v5.app.MiuiActionBar;

/**
 * Hosts three tabs (log, black/white list, rules). Its static helpers own two status-bar
 * notifications: 799 while the firewall is on, and 798 for new blocked entries.
 */
public class FirewallTab extends miui.app.Activity {
    private int mQueryTarget = 101;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        int blockedPhoneCount = getNewBlockedPhoneCount(this);
        int blockedMmsCount = getNewBlockedMmsCount(this);
        // Type 1 entries win: with 2 new of each, the target stays 101. It becomes 102 only when
        // the type 1 count is 0 and the type 2/3 count is positive. With none of either, the
        // default 101 stays.
        if (blockedPhoneCount > 0) {
            mQueryTarget = 101;
        } else if (blockedMmsCount > 0) {
            mQueryTarget = 102;
        }
        // Must run after mQueryTarget is settled, because its value is copied into the log tab's
        // arguments.
        createFragments();
    }

    private static final String TAG_FIREWALL_LOG = "FirewallLogFragment";

    private static final String TAG_BLACK_WHITE_LIST = "BlackWhiteList";

    private static final String TAG_OPTIONS = "RuleFragment";

    private MiuiActionBar.FragmentViewPagerChangeListener mFragmentViewPagerChangeListener = new MiuiActionBar.FragmentViewPagerChangeListener() {

        public void onPageScrollStateChanged(int state) {
        }

        public void onPageScrolled(int position, float positionOffset, boolean fromActionModeNotRunning, boolean toActionModeNotRunning) {
        }

        public void onPageSelected(int position) {
            // Position 0 is the log tab, the first one added, so opening it clears notification
            // 798.
            if (position == 0) {
                clearNotification();
            }
        }

    };

    private void createFragments() {
        MiuiActionBar actionBar = getMiuiActionBar();
        actionBar.setFragmentViewPagerMode(this, getFragmentManager());
        actionBar.addOnFragmentViewPagerChangeListener(mFragmentViewPagerChangeListener);

        Bundle arg = new Bundle();
        arg.putInt("query_target", mQueryTarget);
        arg.putBoolean("show_detail", false);
        actionBar.addFragmentTab(TAG_FIREWALL_LOG,
                actionBar.newTab().setText(R.string.fw_log_inf),
                FirewallLogFragment.class,
                arg, true);
        actionBar.addFragmentTab(TAG_BLACK_WHITE_LIST,
                actionBar.newTab().setText(R.string.black_white_list_tab_title),
                BlackWhiteList.class,
                null, true);
        actionBar.addFragmentTab(TAG_OPTIONS,
                actionBar.newTab().setText(R.string.firewall_settings_tab_title),
                RuleFragment.class,
                null, false);
    }

    /**
     * Counts unread (read=0) log rows of type 1. A null cursor or an empty result gives 0, and the
     * cursor is closed even if reading throws.
     */
    public static int getNewBlockedPhoneCount(Context context) {
        int ret = 0;
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(ExtraTelephony.FirewallLog.CONTENT_URI,
                new String[] {
                        "count(*)"
                },
                "type=? AND read=?",
                new String[] {
                        String.valueOf(1),
                        "0"
                },
                null);
        if (cursor != null) {
            try {
                // count(*) yields a single row, so only the first is read.
                if (cursor.moveToFirst()) {
                    ret = cursor.getInt(0);
                }
            } finally {
                cursor.close();
            }
        }
        return ret;
    }

    /**
     * Same as the count above, for rows of type 2 or 3 added into one total.
     */
    public static int getNewBlockedMmsCount(Context context) {
        int ret = 0;
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(ExtraTelephony.FirewallLog.CONTENT_URI,
                new String[] {
                        "count(*)"
                },
                "(type=? OR type=?) AND read=?",
                new String[] {
                        String.valueOf(3),
                        String.valueOf(2),
                        "0"
                },
                null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    ret = cursor.getInt(0);
                }
            } finally {
                cursor.close();
            }
        }
        return ret;
    }

    /**
     * Shows the ongoing 799 notification only while the show_firewall_notification setting and the
     * firewall are both on. Otherwise it cancels it, so turning either off removes it.
     */
    public static void updateOnNotification(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        boolean enabled = FirewallHelper.getFirewallEnabled(context);
        if (SettingsData.getBooleanData("show_firewall_notification") && enabled) {
            Intent intent = new Intent(context, FirewallTab.class);
            Notification statNotif = new Notification(context,
                    R.drawable.stat_notify_firewall,
                    context.getString(R.string.fw_on), System.currentTimeMillis(),
                    context.getString(R.string.fw_on),
                    RuleFragment.getCurrentOptionString(context) + " " + TimeSettings.getCurrentOptionString(context),
                    intent);
            // Ongoing keeps the user from dismissing it while the firewall is on.
            statNotif.flags |= Notification.FLAG_ONGOING_EVENT;
            nm.notify(799, statNotif);
        } else {
            nm.cancel(799);
        }
    }

    /**
     * Refreshes both notifications: 799 first, then 798 with the unread blocked counts. 798 is
     * cancelled when its setting is off or both counts are 0, so no notice for zero entries stays
     * up.
     */
    public static void updateNotification(Context context) {
        updateOnNotification(context);
        NotificationManager nm = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        if (!SettingsData.getBooleanData("show_notification")) {
            nm.cancel(798);
        } else {
            int blockedPhoneCount = getNewBlockedPhoneCount(context);
            int blockedMmsCount = getNewBlockedMmsCount(context);
            if (blockedPhoneCount != 0 || blockedMmsCount != 0) {
                Intent intent = new Intent(context, FirewallTab.class);
                Notification statNotif = new Notification(context,
                        R.drawable.stat_notify_firewall_hit,
                        context.getString(R.string.fw_blocked), System.currentTimeMillis(),
                        context.getString(R.string.fw_blocked),
                        context.getString(R.string.fw_blocked_count, blockedPhoneCount, blockedMmsCount),
                        intent);
                // Auto-cancel drops it once the user taps through to this activity.
                statNotif.flags |= Notification.FLAG_AUTO_CANCEL;
                nm.notify(798, statNotif);
            } else {
                nm.cancel(798);
            }
        }
    }

    /**
     * Cancels only 798; the ongoing 799 stays while the firewall is on.
     */
    private void clearNotification() {
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        nm.cancel(798);
    }
}
