/*
 * Shows a description screen for one anti-spam mode. The mode id (default 0) and state come from
 * intent extras, and the title is set to the mode's name found by id. A fragment declared in the
 * layout supplies the content.
 */
package com.miui.antispam.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.miui.antispam.R;
import com.miui.antispam.util.AntiSpamUtils;

public class AntiSpamModeDesActivity extends BaseActivity {

    public int mModeId;
    public String mState;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent i = getIntent();
        mModeId = i.getIntExtra("key_bundle_antispam_mode", 0);
        // Null when the extra is absent.
        mState = i.getStringExtra("key_bundle_antispam_state");
        String modeName = AntiSpamUtils.getModeNameByID(this, mModeId);
        setTitle(modeName);
        setContentView(R.layout.antispam_new_antispam_mode_des_layout);
        getFragmentManager().findFragmentById(R.id.desfragment);
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
