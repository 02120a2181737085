package com.miui.antispam.firewall;

import android.app.Fragment;

/**
 * Hosts the fragment its subclass makes in createFragment. The content view is the base_perf
 * layout, whose base_main_layout holds the fragment's container and takes further views below it.
 */
public abstract class FragmentHostActivity extends BasePerfActivityWithFragment {

    @Override
    protected Fragment getFragment() {
        return createFragment();
    }

    protected abstract Fragment createFragment();
}
