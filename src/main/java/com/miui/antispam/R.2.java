package com.miui.antispam;

public final class R {
    public static final class styleable {
        public static final int[] AntiSpamAttributes = {
            2130771968, 2130771969
        };
    }
}
