package com.miui.antispam.firewall;

import android.content.Context;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.provider.MiuiSettings;

import com.miui.antispam.R;

/**
 * The calls that still ring in quiet mode: calls from the VIP list and repeated calls. The
 * platform settings offer these two only for reading, so the rows show their state.
 */
public class VipCallFragment extends PreferenceFragment {
    private CheckBoxPreference mVipCall;
    private CheckBoxPreference mRepeatedCall;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getActivity();
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(context);
        mVipCall = new CheckBoxPreference(context);
        mVipCall.setTitle(R.string.fw_vip_call);
        mVipCall.setEnabled(false);
        screen.addPreference(mVipCall);
        mRepeatedCall = new CheckBoxPreference(context);
        mRepeatedCall.setTitle(R.string.fw_repeated_call);
        mRepeatedCall.setEnabled(false);
        screen.addPreference(mRepeatedCall);
        setPreferenceScreen(screen);
    }

    @Override
    public void onResume() {
        super.onResume();
        mVipCall.setChecked(MiuiSettings.AntiSpam.isVipCallActionEnable(getActivity()));
        mRepeatedCall.setChecked(MiuiSettings.AntiSpam.isRepeatedCallActionEnable(getActivity()));
    }
}
