// Stand-in for the vendor settings-backup SDK's SettingItem: one keyed value of a backup.
package com.xiaomi.settingsdk.backup.data;

public class SettingItem<T> {
    private final T mValue;

    SettingItem(T value) {
        mValue = value;
    }

    public T getValue() {
        return mValue;
    }
}
