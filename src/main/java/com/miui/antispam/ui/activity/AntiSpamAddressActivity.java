/*
 * Lets the user tick regions in a list and add them to the black list or the white list, chosen by
 * the "black_or_white" intent extra, which defaults to black. When OK is pressed, the names and
 * codes of the ticked rows are copied into two parallel lists. A dialog then asks whether SMS,
 * calls or both should be covered. Its positive button passes both lists and the chosen mode to
 * AntiSpamUtils, then closes the activity. The dialog is built on first use and reused, and every
 * press of OK refills the lists it reads.
 */
package com.miui.antispam.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import com.miui.antispam.R;
import com.miui.antispam.ui.adapter.AddressAdapter;
import com.miui.antispam.ui.view.AntiSpamEditorTitleView;
import com.miui.antispam.ui.view.CheckListView;
import com.miui.antispam.util.AntiSpamUtils;

import java.util.ArrayList;
import java.util.List;

import miui.app.ActionBar;

public class AntiSpamAddressActivity extends BaseActivity {

    private AntiSpamEditorTitleView mTitleView;
    public CheckListView mList;
    public AddressAdapter mAdapter;
    /**
     * Parallel to codeEntries: the name at index n belongs to the code at index n, because both
     * are appended in the same step.
     */
    public List<String> addressEntries = new ArrayList<String>();
    public List<Integer> codeEntries = new ArrayList<Integer>();
    public AlertDialog mAlertDialog;

    /**
     * The dialog's two checkboxes, held as fields so the OK handler can reset them and the dialog
     * listener can read them.
     */
    private CheckBox sms;
    private CheckBox phone;
    private View mViewChoose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.address_list);
        Intent i = getIntent();
        // Captured as final so the listeners below can choose between the black and white strings
        // and import calls long after onCreate returns.
        final boolean isBlack = i.getBooleanExtra("black_or_white", true);
        mTitleView = (AntiSpamEditorTitleView) getLayoutInflater().inflate(R.layout.antispam_new_editor_title_layout, null);

        mTitleView.getOk().setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Cleared first so each press reflects only the current ticks, not entries
                // gathered by an earlier press.
                addressEntries.clear();
                codeEntries.clear();
                int size = mAdapter.cities.size();
                for (int i = 0; i < size; i++) {
                    // Keeps only positions for which the adapter's spa reports true, e.g. rows 0
                    // and 2 of three give two entries in row order.
                    if (mAdapter.spa.get(i)) {
                        codeEntries.add(mAdapter.cities.get(i).addressCode);
                        addressEntries.add(mAdapter.cities.get(i).addressName);
                    }
                }
                // Both options start ticked every time the dialog opens, even if the user unticked
                // one on an earlier, cancelled pass.
                sms.setChecked(true);
                phone.setChecked(true);
                // With nothing ticked, no dialog appears and the activity stays open.
                if (addressEntries.size() > 0) {
                    // The dialog is built once. Later presses just show it again, and its listener
                    // still reads the current addressEntries and codeEntries fields.
                    if (mAlertDialog == null) {
                        mAlertDialog = new AlertDialog.Builder(AntiSpamAddressActivity.this)
                                .setTitle(isBlack?R.string.dlg_black_antispam_hint:R.string.dlg_white_antispam_hint)
                                .setMessage(isBlack?R.string.dlg_black_address_antispam_message:R.string.dlg_white_address_antispam_message)
                                .setView(mViewChoose)
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // 0: SMS and calls, 1: SMS only, 2: calls only
                                        int mode = -1;
                                        if (sms.isChecked() && phone.isChecked()) {
                                            mode = 0;
                                        } else if (sms.isChecked()) {
                                            mode = 1;
                                        } else if (phone.isChecked()) {
                                            mode = 2;
                                        }
                                        // If both boxes are unticked, mode stays -1: nothing is
                                        // imported, but the activity still finishes below.
                                        if (mode > -1) {
                                            if (isBlack) {
                                                AntiSpamUtils.startImportBlackList(AntiSpamAddressActivity.this,
                                                        addressEntries.toArray(new String[0]),
                                                        mode,
                                                        codeEntries.toArray(new Integer[0]));
                                            } else {
                                                AntiSpamUtils.startImportWhiteList(AntiSpamAddressActivity.this,
                                                        addressEntries.toArray(new String[0]),
                                                        mode,
                                                        codeEntries.toArray(new Integer[0]));
                                            }
                                        }
                                        finish();
                                    }
                                })
                                .setNegativeButton(android.R.string.cancel, null)
                                .show();
                    } else {
                        mAlertDialog.show();
                    }
                }
            }
        });

        mTitleView.getCancel().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleView.getTitle().setText(R.string.st_title_adress);
        ActionBar ab = getActionBar();
        if (ab != null) {
            // In setDisplayOptions the second argument is the mask, so this turns on the custom
            // view and turns off the logo, the up arrow and the title.
            ab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_USE_LOGO |
                    ActionBar.DISPLAY_HOME_AS_UP
                    | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM);
            ab.setCustomView(mTitleView, new android.app.ActionBar.LayoutParams(android.app.ActionBar.LayoutParams.MATCH_PARENT,
                    android.app.ActionBar.LayoutParams.WRAP_CONTENT));
        }

        mAdapter = new AddressAdapter(this, mTitleView);
        mList = (CheckListView) findViewById(R.id.list);
        mList.setAdapter(mAdapter);

        // Inflated once and reused as the dialog body each time the dialog is shown.
        mViewChoose = LayoutInflater.from(this).inflate(R.layout.sp_choose_mode, null);

        sms = (CheckBox) mViewChoose.findViewById(R.id.SMSpass);
        phone = (CheckBox) mViewChoose.findViewById(R.id.Phonepass);

        // The same checkboxes get different labels depending on whether the list is a black list
        // or a white list.
        sms.setText(isBlack?R.string.st_message_SMS_AntiSpam:R.string.SMSpass);
        phone.setText(isBlack?R.string.st_message_phone_AntiSpam:R.string.Phonepass);
    }
}
