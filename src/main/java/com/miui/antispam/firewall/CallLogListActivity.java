/*
 * Hosts a CallLogFragment for the number given in the launching intent's "number" extra, which it
 * passes on as the fragment's "number" argument. It sets the page layout and a custom action bar
 * view beforehand, and the fragment later fills that header.
 */
package com.miui.antispam.firewall;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.miui.antispam.R;

public class CallLogListActivity extends Activity {

	private CallLogFragment mFragment;
	private String mOriginalNumber;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		Intent i = getIntent();
		if (i == null) {
			finish();
		}
		mOriginalNumber = i.getStringExtra("number");
		setContentView(R.layout.black_list_activity);
		getActionBar().setCustomView(R.layout.call_log_base_action_bar_title);
		mFragment = new CallLogFragment();
		Bundle bundle = new Bundle();
		bundle.putString("number", mOriginalNumber);
		mFragment.setArguments(bundle);
		getFragmentManager().beginTransaction()
				.replace(R.id.fragment_container, mFragment)
				.commitAllowingStateLoss();
	}
}
