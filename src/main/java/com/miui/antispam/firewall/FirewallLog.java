/*
 * Hosts a FirewallLogFragment built for the query target that a subclass passes to the
 * constructor, and places it in the list container under a custom action bar view.
 */
package com.miui.antispam.firewall;

import android.app.Activity;
import android.os.Bundle;

import com.miui.antispam.R;

public class FirewallLog extends Activity {

    private FirewallLogFragment mFragment;
    private int mQueryTarget;

    /**
     * Only subclasses can supply the target, as CallLogList does with 101.
     */
    protected FirewallLog(int queryTarget) {
        mQueryTarget = queryTarget;
    }

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        setContentView(R.layout.fw_log);

        getActionBar().setCustomView(R.layout.fw_title_panel);

        mFragment = new FirewallLogFragment(mQueryTarget, true, false);
        // commitAllowingStateLoss lets the replace go through even after the activity's state has
        // been saved.
        getFragmentManager().beginTransaction().replace(R.id.list_container, mFragment)
                .commitAllowingStateLoss();
    }
}
