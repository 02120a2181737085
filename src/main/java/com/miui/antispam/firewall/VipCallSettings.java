/*
 * Screen that hosts a VipCallFragment, returned through the FragmentHostActivity createFragment
 * hook.
 */
package com.miui.antispam.firewall;

import android.app.Fragment;

public class VipCallSettings extends FragmentHostActivity {
    @Override // com.miui.antispam.firewall.FragmentHostActivity
    protected Fragment createFragment() {
        return new VipCallFragment();
    }
}
