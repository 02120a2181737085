/*
 * Abstract fragment base whose save, cancel, title and change-check hooks default to doing
 * nothing.
 */
package com.miui.antispam.ui;

import android.app.Fragment;

public abstract class BaseStorageFragment extends Fragment {

    public void onSave() {
    }

    public void onCancel() {
    }

    public String getTitle() {
        return "";
    }

    public boolean isChanged() {
        return false;
    }

}
