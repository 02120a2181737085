/*
 * Holds a compile-time debug flag and three distinct integer codes, 0 to 2.
 */
package com.xiaomi.smsspam;

public class Options {
    public static final boolean DEBUG = false;
    public static final int NORMAL = 0;
    public static final int SPAM_URL = 1;
    public static final int SPAM_OTHER = 2;
}
