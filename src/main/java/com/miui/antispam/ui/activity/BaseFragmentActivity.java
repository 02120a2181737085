package com.miui.antispam.ui.activity;

import com.miui.antispam.firewall.BasePerfActivityWithFragment;

/**
 * Hosts the fragment its subclass returns from getFragment, as BasePerfActivityWithFragment does.
 */
public class BaseFragmentActivity extends BasePerfActivityWithFragment {
}
