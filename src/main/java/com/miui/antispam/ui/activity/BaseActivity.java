package com.miui.antispam.ui.activity;

import miui.app.Activity;

/**
 * Base of the screens: a vendor activity, so getActionBar gives the vendor action bar.
 */
public class BaseActivity extends Activity {
}
