/*
 * Stores the running application object in a static field while creating its delegate, so
 * getInstance can return it afterwards.
 */
package com.miui.antispam;

import miui.external.Application;

public class AntiSpamAppliction extends Application {

    private static AntiSpamAppliction _instance;

    @Override
    public ApplicationDelegate onCreateApplicationDelegate() {
        _instance = this;
        return new ApplicationDelegate();
    }

    public static AntiSpamAppliction getInstance() {
        return _instance;
    }

}
