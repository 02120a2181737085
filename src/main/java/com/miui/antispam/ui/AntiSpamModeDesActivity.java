/*
 * Shows a description of one antispam mode: reads the mode id and state string from the intent,
 * titles the screen with the mode's name from AntiSpamCommon, then inflates the layout and takes
 * its fragment from the view with id view.
 */
package com.miui.antispam.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.miui.antispam.R;
import com.miui.antispam.mode.AntiSpamCommon;

public class AntiSpamModeDesActivity extends Activity {
	private AntiSpamModeDesFragment mFragment;
	public int modeId;
	public String State;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// Falls back to mode 0 when the extra is missing.
		modeId = intent.getIntExtra("key_bundle_antispam_mode", 0);
		State = (String) intent.getCharSequenceExtra("key_bundle_antispam_state");
		String title = AntiSpamCommon.getModeNameByID(this, modeId);
		setTitle(title);
		setContentView(R.layout.activity_antispam_mode_des);
		mFragment = (AntiSpamModeDesFragment)getFragmentManager().findFragmentById(R.id.view);
	}
}
