package com.miui.antispam.ui.fragment;

import android.preference.PreferenceFragment;

/**
 * Base of the settings screens' preference fragments.
 */
public class MiuiPreferenceFragment extends PreferenceFragment {
}
