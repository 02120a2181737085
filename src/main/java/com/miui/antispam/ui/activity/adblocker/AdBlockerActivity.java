/*
 * Shows one app that carries ad SDKs, chosen by the "pkg" intent extra, and lets the user
 * uninstall it or turn its ad blocking on or off through AdBlockerService. Throughout, a
 * blockState below 2 is shown as not blocked and 2 as blocked. A click here does not set
 * blockState itself. It waits for the local "adBAppUpdata" broadcast, whose receiver stores the
 * new state, relabels the button and runs a collapse animation. The end handler of that animation
 * repaints the header and expands it again. A package-removed broadcast for the same package
 * closes the screen.
 */
package com.miui.antispam.ui.activity.adblocker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miui.antispam.R;
import com.miui.antispam.service.adblocker.AdBlockerService;
import com.miui.antispam.ui.BaseActivity;
import com.miui.antispam.util.RepoUtil;

import java.util.List;

import miui.security.adfirewall.AdSdk;

public class AdBlockerActivity extends BaseActivity implements View.OnClickListener{
    private TextView name;
    private TextView count;
    private TextView state;
    private TextView counts;
    private TextView adList;
    private ImageView icon;
    private Button uninstall;
    private Button blocker;
    private LinearLayout background;
    private AdBlockerService adService;
    private AdBlockerService.AdApps adApp;
    /**
     * One receiver instance is registered with both the local broadcast manager and the system, so
     * onUIDestroy must unregister it from both.
     */
    private AdBlockerUpdateReceiver receiver = new AdBlockerUpdateReceiver();
    @Override
    protected void onUICreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_adblocker);
        name = (TextView) findViewById(R.id.name);
        count = (TextView) findViewById(R.id.count);
        state = (TextView) findViewById(R.id.state);
        counts = (TextView) findViewById(R.id.counts);
        adList = (TextView) findViewById(R.id.adlist);
        icon = (ImageView) findViewById(R.id.icon);
        uninstall = (Button) findViewById(R.id.uninstall);
        blocker = (Button) findViewById(R.id.blocker);
        background = (LinearLayout) findViewById(R.id.background);
        adService = (AdBlockerService) getService("adBlockeService");
        // adApp is looked up once here, and every later method reads this one object;
        // AdBlockerListFragment.onItemClick supplies the "pkg" extra.
        adApp = adService.getAdApp(getIntent().getStringExtra("pkg"));
        uninstall.setOnClickListener(this);
        blocker.setOnClickListener(this);
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("adBAppUpdata"));
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a "package:" data URI, and a filter without this scheme would
        // not match them.
        intentFilter.addDataScheme("package");
        registerReceiver(receiver, intentFilter);
        initData();
    }
    
    @Override
    protected void onUIDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        unregisterReceiver(receiver);
        super.onUIDestroy();
    }
    
    /**
     * Fills every view from adApp; the header and button use the same rule, so state 0 or 1 shows
     * the normal look and state 2 the blocked look.
     */
    private void initData(){
        name.setText(adApp.name);
        int num = adApp.ap.adNames.size();
        final Resources res = getResources();
        // The plural form is picked from the number of ad names, and the same number fills the
        // placeholder; for example, 3 names give the plural text with 3 in it. The string is used
        // for both count and counts.
        String adCount = res.getQuantityString(R.plurals.adblock_ad_text, num, num);
        count.setText(adCount);
        state.setText(adApp.ap.blockState < 2 ? R.string.ad_ad_normal_text : R.string.ad_ad_blocker_text);
        state.setTextColor(Color.WHITE);
        background.setBackgroundResource(adApp.ap.blockState < 2 ? R.drawable.ad_normal_bg: R.drawable.ad_blocker_bg);
        counts.setText(adCount);
        icon.setImageDrawable(adApp.icon);
        blocker.setText(adApp.ap.blockState < 2 ? R.string.ad_blocker_cancel : R.string.ad_blocker);
        // Each SDK's zhName is appended as a bulleted line after whatever adList already holds; an
        // empty SDK list adds nothing.
        List<AdSdk> sdks =  adService.getAdSdks(adApp.ap.packageName, 0);
        for (AdSdk adSdk : sdks) {
            adList.setText(adList.getText()+"● "+adSdk.zhName+"\r\n");
        }
    }
    
    @Override
    public void onClick(View v){
        if(v.getId() == uninstall.getId()){
            Bundle bundle = new Bundle();
            bundle.putString("ad_enter_uninstall", "1");
            RepoUtil.trackEventWithParams("ad_enter",bundle );
            // The delete intent opens the system uninstall flow; if the package is then removed,
            // the receiver finishes this activity.
            Uri uri = Uri.parse("package:"+adApp.ap.packageName);           
            Intent intent = new Intent(Intent.ACTION_DELETE, uri);
            startActivity(intent);
        }else if(v.getId() == blocker.getId()){
            // The flag is true while the app is unblocked (state below 2), so each click asks the
            // service for the opposite state.
            adService.setAdBlockState(adApp.ap.packageName,adApp.ap.blockState < 2);
            if(adApp.ap.blockState != 2){
                Toast.makeText(this, R.string.ad_blocker_tip, Toast.LENGTH_LONG).show();
            }
        }
    }
    
    /**
     * Runs while the header is slid out: it repaints the background and state text from the
     * current blockState, then slides the header back in, so the change appears between the two
     * animations.
     */
    private Animation.AnimationListener mCollapseListener = new Animation.AnimationListener() {
        
        @Override
        public void onAnimationStart(Animation animation) {
            
        }
        
        @Override
        public void onAnimationRepeat(Animation animation) {
            
        }
        
        @Override
        public void onAnimationEnd(Animation animation) {
            background.setBackgroundResource(adApp.ap.blockState < 2 ? R.drawable.ad_normal_bg: R.drawable.ad_blocker_bg);
            state.setText(adApp.ap.blockState < 2 ? R.string.ad_ad_normal_text : R.string.ad_ad_blocker_text);
            startExpandAnimation();
        }
    };
    
    private void startCollapseAnimation() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.out_to_top);
        animation.setAnimationListener(mCollapseListener);
        background.startAnimation(animation);
    }
    
    private void startExpandAnimation() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.in_from_top);
        background.startAnimation(animation);
    }
    
    /**
     * Serves both registrations, telling them apart by the intent action.
     */
    private class AdBlockerUpdateReceiver extends BroadcastReceiver {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            if("adBAppUpdata".equals(intent.getAction())){
                String pkg = intent.getStringExtra("adBPackage");
                // If the adBState extra is missing, the default of 2 treats the app as blocked.
                int blockState = intent.getIntExtra("adBState", 2);
                if(adApp.ap.packageName.equals(pkg)){
                    adApp.ap.blockState = blockState;
                    // Only the button label changes at once; the header waits for the end of the
                    // collapse animation.
                    blocker.setText(adApp.ap.blockState < 2 ? R.string.ad_blocker_cancel : R.string.ad_blocker);
                    startCollapseAnimation();
                }
            }else if(Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())){
                // The scheme-specific part of a "package:x.y" URI is the package name "x.y".
                String pkg = intent.getData().getSchemeSpecificPart();
                if(adApp.ap.packageName.equals(pkg)){
                    finish();
                }
            }
        }
    }
    
}
