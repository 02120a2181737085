/*
 * Builds and shows a delete confirmation alert; the message can be replaced before show(), while
 * the title, buttons and icon are fixed by the constructor. The positive and negative buttons call
 * ok() and cancel(), which do nothing here and are meant to be overridden by subclasses.
 */
package com.miui.antispam.firewall;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.miui.antispam.R;

class DeletingDialog {

    public DeletingDialog() {
        mMessageResId = R.string.remove_sms;
        mTitleResId = R.string.remove_delete;
        mPositiveResId = R.string.remove_delete;
        mNegativeResId = android.R.string.cancel;
        mIconResId = android.R.attr.alertDialogIcon;
    }

    /**
     * Returns this so calls can be chained, and affects only dialogs shown afterwards.
     */
    public DeletingDialog setMessage(int nResId) {
        mMessageResId = nResId;
        return this;
    }

    protected void ok() {
    }

    protected void cancel() {
    }

    /**
     * Each call builds a new dialog from the current fields, so one instance can be shown more
     * than once.
     */
    public void show(Context nContext) {
        AlertDialog.Builder builder = new AlertDialog.Builder(nContext);
        builder.setMessage(mMessageResId);
        builder.setTitle(mTitleResId);
        builder.setIconAttribute(mIconResId);
        builder.setPositiveButton(mPositiveResId,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ok();
                    }
                });
        builder.setNegativeButton(mNegativeResId,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancel();
                    }
                });
        builder.create().show();
    }

    private int mMessageResId;
    private int mTitleResId;
    private int mPositiveResId;
    private int mNegativeResId;
    private int mIconResId;
}
