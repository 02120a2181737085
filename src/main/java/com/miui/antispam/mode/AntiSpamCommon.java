/*
 * Maps an anti-spam mode level to its localized display name. International builds shift the level
 * up by one before the lookup, so their level 0 reads as the low mode.
 */
package com.miui.antispam.mode;

import android.content.Context;

import com.miui.antispam.R;

import miui.os.Build;

public class AntiSpamCommon {

    public static String getModeNameByID(Context context, int mode_lv) {
        String modeName = "";
        // Example: on an international build, mode_lv 1 becomes 2 and yields middle_mode. Any
        // shifted value outside 0 to 4 matches no case and returns the empty string.
        switch (Build.IS_INTERNATIONAL_BUILD ? mode_lv + 1 : mode_lv) {
            case 0:
                modeName = context.getResources().getString(R.string.not_active_mode);
                break;
            case 1:
                modeName = context.getResources().getString(R.string.low_mode);
                break;
            case 2:
                modeName = context.getResources().getString(R.string.middle_mode);
                break;
            case 3:
                modeName = context.getResources().getString(R.string.high_mode);
                break;
            case 4:
                modeName = context.getResources().getString(R.string.paranoid_mode);
                break;
        }
        return modeName;
    }
}
