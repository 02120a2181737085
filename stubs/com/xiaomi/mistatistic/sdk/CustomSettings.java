// Stand-in for the vendor analytics SDK's CustomSettings: nothing is uploaded either way.
package com.xiaomi.mistatistic.sdk;

public class CustomSettings {

    public static void setDataUploadingEnabled(boolean enabled) {
    }
}
