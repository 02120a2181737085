/*
 * Compares the calling process's user id from UserHandle.myUserId() against two fixed ids, 0 for
 * the owner and 999.
 */
package com.miui.antispam.util;

import android.os.UserHandle;

public class UserUtil {

    public static final int USER_OWNER = 0;
    public static final int USER_XSPACE = 999;

    public static final boolean isOwner() {
        return UserHandle.myUserId() == USER_OWNER;
    }

    public static final boolean isXspace() {
        return UserHandle.myUserId() == UserUtil.USER_XSPACE;
    }
}
