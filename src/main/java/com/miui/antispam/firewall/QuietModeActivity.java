/*
 * Screen that hosts a QuietModeFragment, returned through the FragmentHostActivity createFragment
 * hook.
 */
package com.miui.antispam.firewall;

import android.app.Fragment;

public class QuietModeActivity extends FragmentHostActivity {
    @Override // com.miui.antispam.firewall.FragmentHostActivity
    protected Fragment createFragment() {
        return new QuietModeFragment();
    }
}
