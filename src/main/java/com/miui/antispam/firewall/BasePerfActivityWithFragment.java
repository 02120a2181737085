/*
 * Hosts a single fragment, supplied by a subclass through getFragment, in the content container of
 * the base_perf layout.
 */
package com.miui.antispam.firewall;

import android.app.Fragment;
import android.os.Bundle;

import com.miui.antispam.R;

import miui.app.Activity;

public class BasePerfActivityWithFragment extends Activity {
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.base_perf_activity_with_fragment);
        // The fragment is added only on first creation, because after a recreation the fragment
        // manager restores the existing one and a second add would duplicate it.
        if (savedInstanceState == null) {
            Fragment rawFragment = getFragment();
            getFragmentManager().beginTransaction()
                    .add(R.id.content, rawFragment).commit();
        }
    }
    
    protected Fragment getFragment() {
        return null;
    }
}
