/*
 * Holds two custom permission names under the app's package, kept as string constants.
 */
package com.miui.antispam;

public final class Manifest {
    public static final class permission {
        public static final String CONTENTPROVIDER = "com.miui.antispam.permission.CONTENTPROVIDER";
        public static final String DATA_MONTH_REPORT = "com.miui.antispam.permission.DATA_MONTH_REPORT";
    }
}
