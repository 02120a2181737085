/*
 * Runs the anti-spam home screen, which shows blocked messages and blocked calls as two swipeable
 * tabs, or as a single messages list when it is launched with the SMS source action. onCreate
 * reads the launch intent into mActionSource first, because both the action bar setup and the
 * choice of fragments branch on it. For the owner user, each resume stores fresh unread counts in
 * Config, clears the intercept notification and the new-antispam flag, may jump to the tab holding
 * new intercepts, and marks conversations seen through the SmsService made in onCreate.
 */
package com.miui.antispam.ui.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MiuiSettings;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.miui.antispam.R;
import com.miui.antispam.analytics.AnalyticHelper;
import com.miui.antispam.db.Config;
import com.miui.antispam.service.sms.SmsService;
import com.miui.antispam.ui.fragment.CallLogFragmentInMain;
import com.miui.antispam.ui.fragment.SmsLogFragmentInMain;
import com.miui.antispam.util.AntiSpamUtils;
import com.miui.antispam.util.UserUtil;

import miui.app.ActionBar;

public class MainActivity extends BaseActivity {
    /**
     * Holds the launch source. It stays ACTION_SOURCE_OTHER unless the intent carries an action,
     * in which case that action string replaces it.
     */
    public String mActionSource = MiuiSettings.AntiSpam.ACTION_SOURCE_OTHER;

    final public String FRAGMENT_TAB_MSG = "msg";

    final public String FRAGMENT_TAB_CALL = "call";

    private ActionBar mActionBar;

    private SmsService mSmsService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            String action = intent.getAction();
            // This is true only when the screen was opened from the intercept notification, so
            // such a click is counted once per creation.
            boolean isFromNotification = intent
                    .getBooleanExtra("is_from_intercept_notification", false);
            if (action != null) {
                mActionSource = intent.getAction();
            }

            if (isFromNotification) {
                AnalyticHelper.trackNotificationEvent("click");
            }
        }
        // mActionBar and mSmsService must be assigned before the action bar setup, fragment
        // creation and onResume use them.
        mActionBar = getActionBar();
        mSmsService = new SmsService(this);
        onCreateSettingsActionBar();
        createFragments(savedInstanceState);
    }

    /**
     * Puts a settings icon at the end of the action bar that opens the settings screen. For a user
     * other than the owner, the icon is made invisible instead of removed, so it still takes up
     * its place.
     */
    private void onCreateSettingsActionBar() {
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP
                | ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE);
        if (MiuiSettings.AntiSpam.ACTION_SOURCE_SMS.equals(mActionSource)) {
            mActionBar.setTitle(R.string.action_source_sms_title);
        }
        ImageView settings = new ImageView(this);
        settings.setBackgroundResource(miui.R.drawable.icon_settings_light);
        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this,
                        AntiSpamNewSettingsActivity.class));
                AnalyticHelper.trackHomepageClickEvent("settings");
            }
        });
        ActionBar.LayoutParams alp = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.WRAP_CONTENT, Gravity.END
                        | Gravity.CENTER_VERTICAL);
        mActionBar.setCustomView(settings, alp);
        if (!UserUtil.isOwner()) {
            settings.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * With the SMS source, one SmsLogFragmentInMain fills the content area. Otherwise the screen
     * shows two tabs in view-pager mode, messages at index 0 and calls at index 1, and onResume's
     * index choice depends on that order.
     */
    private void createFragments(Bundle savedInstanceState) {
        if (MiuiSettings.AntiSpam.ACTION_SOURCE_SMS.equals(mActionSource)) {
            // When the activity is recreated, the fragment manager restores the earlier fragment,
            // so a new one is added only on a fresh start.
            if (savedInstanceState == null) {
                getFragmentManager().beginTransaction()
                        .replace(android.R.id.content, new SmsLogFragmentInMain())
                        .commit();
            }
        } else {
            mActionBar.setFragmentViewPagerMode(this, getFragmentManager());
            ActionBar.Tab tab;
            tab = mActionBar.newTab().setText(R.string.tab_sms);
            mActionBar.addFragmentTab(FRAGMENT_TAB_MSG, tab,
                    SmsLogFragmentInMain.class, null, true);
            tab = mActionBar.newTab().setText(R.string.tab_call);
            mActionBar.addFragmentTab(FRAGMENT_TAB_CALL, tab,
                    CallLogFragmentInMain.class, null, true);
        }
    }

    /**
     * Saves the counts of newly blocked calls and newly blocked messages into Config.
     */
    private void updateUnreadCount() {
        int unreadPhoneCount = AntiSpamUtils.getNewBlockedPhoneCount(this);
        int unreadMsgCount = AntiSpamUtils.getNewBlockedMmsCount(this);
        Config.setUnreadMsgCount(unreadMsgCount);
        Config.setUnreadPhoneCount(unreadPhoneCount);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (UserUtil.isOwner()) {
            updateUnreadCount();
            clearNotification();
            MiuiSettings.AntiSpam.setHasNewAntispam(this, false);
            // More than one navigation item means the tab layout is in use; the SMS-only layout
            // adds no tabs, so it never reaches this step. On the first entry after an
            // interception, the messages tab (0) opens if a new message was intercepted, and
            // otherwise the calls tab (1). The flag is then cleared so later resumes keep the tab
            // the user picked.
            if (mActionBar.getNavigationItemCount() > 1
                    && Config.isFirstEntryAfterIntercept()) {
                mActionBar.setSelectedNavigationItem(Config
                        .hasNewInterceptedMessage() ? 0 : 1);
                Config.setFirstEntryAfterIntercept(false);
            }
            mSmsService.markAllConversationsAsSeen();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The flag is also cleared on pause, which covers non-owner users who skip the work in
        // onResume.
        MiuiSettings.AntiSpam.setHasNewAntispam(this, false);
    }

    @Override
    public void onBackPressed() {
        // Closes the activity directly.
        finish();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        InputMethodManager inputMethodManager = (InputMethodManager) this
                .getApplicationContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
        // Tells the input method manager that a window was dismissed, passing no window token.
        inputMethodManager.windowDismissed(null);
    }

    private void clearNotification() {
        NotificationManager nm = (NotificationManager) getSystemService(
                Context.NOTIFICATION_SERVICE);
        // Removes the notification posted under id 798. This runs on every owner resume.
        nm.cancel(798);
    }
}
