/*
 * Shows a CallLogFragment in the content area for the number passed under the "number" extra, with
 * a custom title panel in the action bar. With no intent, it finishes at once.
 */
package com.miui.antispam.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.miui.antispam.R;
import com.miui.antispam.ui.fragment.CallLogFragment;

import miui.app.ActionBar;

public class CallLogListActivity extends BaseActivity {
    public static final String KEY_CALL_LOG_NUMBER = "number";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = getIntent();
        if (data == null) {
            finish();
        } else {
            getActionBar().setCustomView(R.layout.fw_title_panel);
            getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            Bundle b = new Bundle();
            b.putString(KEY_CALL_LOG_NUMBER, data.getStringExtra(KEY_CALL_LOG_NUMBER));
            // On recreation the fragment manager restores the existing fragment and its arguments,
            // so a fragment is added only on first creation.
            if (savedInstanceState == null) {
                CallLogFragment f = new CallLogFragment();
                f.setArguments(b);
                getFragmentManager().beginTransaction().replace(android.R.id.content, f).commit();
            }
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
