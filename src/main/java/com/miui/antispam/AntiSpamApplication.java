/*
 * Stores the running application in a static field once its base context is attached, so
 * getInstance returns it from then on (null before that), and supplies ApplicationDelegate for
 * startup work.
 */
package com.miui.antispam;

import android.content.Context;

import miui.external.Application;

public class AntiSpamApplication extends Application {
    private static AntiSpamApplication _instance;

    public static AntiSpamApplication getInstance() {
        return _instance;
    }

    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        _instance = this;
    }

    public ApplicationDelegate onCreateApplicationDelegate() {
        return new ApplicationDelegate();
    }
}
