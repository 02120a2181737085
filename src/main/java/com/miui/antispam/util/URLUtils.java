package com.miui.antispam.util;

import android.content.Context;

import com.miui.antispam.Constants;

import miui.provider.ExtraTelephony;

public class URLUtils {

    /**
     * A service number that the cloud white lists vouch for when it sends SMS, such as a bank's:
     * the links it sends count as normal.
     */
    public static boolean isTargetServiceNum(Context context, String number) {
        return ExtraTelephony.isServiceNumber(number)
                && (ExtraTelephony.isInPhoneList(context, number, Constants.INTERCEPT_STATE_SMS,
                        String.valueOf(Constants.Phonelist.TYPE_CLOUDS_WHITE))
                || ExtraTelephony.isInPhoneList(context, number, Constants.INTERCEPT_STATE_SMS,
                        String.valueOf(Constants.Phonelist.TYPE_STRONG_CLOUDS_WHITE)));
    }
}
