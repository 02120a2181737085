/*
 * Lets the user add one number to the block list or edit an existing entry; an
 * "id_edit_blacklist_antispam" extra other than -1 selects edit mode. onCreate reads the intent
 * extras, installs a custom action-bar title with OK and Cancel, and wires the number field and
 * two checkboxes so that OK is enabled only while the field has text and at least one box is
 * checked. In add mode OK hands the number to AntiSpamUtils.startImportBlackList; in edit mode it
 * normalizes the number and updates the Phonelist row directly. A trailing '*' marks a prefix
 * entry and a leading "***" an address entry, and both change how the number is shown and saved.
 */
package com.miui.antispam.ui.activity;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.miui.antispam.R;
import com.miui.antispam.ui.view.AntiSpamEditorTitleView;
import com.miui.antispam.util.AntiSpamUtils;

import miui.app.ActionBar;
import miui.provider.ExtraTelephony;
import miui.telephony.PhoneNumberUtils;

/**
 * Holds the form state shared by onCreate and the click handlers; the listeners read these fields
 * when an event fires, so they see views assigned later in onCreate.
 */
public class AddBlackListActivity extends BaseActivity {
    private AntiSpamEditorTitleView mTitleView;
    private InputMethodManager mImm;

    private EditText mEditAddNumber;
    private CheckBox mMsgBlock;
    private CheckBox mPhoneBlock;
    private TextView mCityName;
    /**
     * Row id of the entry being edited, or -1 when adding a new one.
     */
    private long mBlacklistID;
    private String mEditNumber;
    /**
     * Stored state of the edited entry: 1 unchecks mPhoneBlock, 2 unchecks mMsgBlock, any other
     * value leaves both checked.
     */
    private int mBlockState;
    /**
     * True for a prefix entry; OK then appends '*' to the typed digits.
     */
    private boolean mIsAddComplete;
    private String mCityNote;
    /**
     * True when the edited number starts with "***"; the number field is then hidden and mCityName
     * shown instead.
     */
    private boolean mIsAddress = false;
    private boolean mEnable = false;
    /**
     * Sync status from the intent, written back as sync_dirty on edit.
     */
    private int mSyncStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fw_add_whitelist);

        mImm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mIsAddComplete = getIntent().getBooleanExtra(AddAntiSpamActivity.IS_ADD_COMPLETE, false);
        mBlacklistID = getIntent().getLongExtra("id_edit_blacklist_antispam", -1L);
        mCityNote = getIntent().getStringExtra("note_edit_blacklist_antispam");

        // Only edit mode reads a number, so mEditNumber stays null when adding. The charAt call
        // needs a non-empty number extra whenever an id is given. The '*' test wins, so a number
        // that starts with "***" and also ends in '*' counts as a prefix, not an address.
        if (mBlacklistID != -1L) {
            mEditNumber = getIntent().getStringExtra("number_edit_blacklist_antispam");
            mBlockState = getIntent().getIntExtra("state_edit_blacklist_antispam", 0);
            mSyncStatus = getIntent().getIntExtra("sync_edit_blacklist_antispam", 0);

            if (mEditNumber.charAt(mEditNumber.length() - 1) == '*')
                mIsAddComplete = true;
            else if (mEditNumber.indexOf("***") == 0)
                mIsAddress = true;
        }

        mTitleView = (AntiSpamEditorTitleView)
                getLayoutInflater().inflate(R.layout.antispam_new_editor_title_layout, null);
        // In add mode OK stays disabled until the text watcher or a checkbox listener enables it.
        mTitleView.getOk().setEnabled(mBlacklistID != -1L);
        mTitleView.getOk().setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mBlacklistID == -1L) {
                    String number = mEditAddNumber.getText().toString();
                    // Guards against an empty number or no box checked by closing without saving.
                    if (number.length() == 0 || !isChecked()) {
                        mImm.hideSoftInputFromWindow(mEditAddNumber.getWindowToken(), 0);
                        finish();
                        return;
                    }

                    if (mIsAddComplete) number += "*";
                    int state = 0;

                    // Maps the boxes to a state: both checked gives 0, mPhoneBlock unchecked gives
                    // 1, only mMsgBlock unchecked gives 2; this is the inverse of the mapping
                    // applied at the end of onCreate.
                    if (mMsgBlock.isChecked() && mPhoneBlock.isChecked())
                        state = 0;
                    else if (!mPhoneBlock.isChecked())
                        state = 1;
                    else if (!mMsgBlock.isChecked())
                        state = 2;

                    AntiSpamUtils.startImportBlackList(
                            AddBlackListActivity.this, new String[]{number}, state, null);

                    mImm.hideSoftInputFromWindow(mEditAddNumber.getWindowToken(), 0);
                } else {
                    int state = 0;

                    if (mMsgBlock.isChecked() && mPhoneBlock.isChecked())
                        state = 0;
                    else if (!mPhoneBlock.isChecked())
                        state = 1;
                    else if (!mMsgBlock.isChecked())
                        state = 2;

                    String number = mEditAddNumber.getText().toString();
                    if (number.length() == 0) {
                        finish();
                        return;
                    }

                    if (mIsAddComplete) number += "*";

                    // Numbers containing '*' (prefix entries and "***" addresses) are stored as
                    // typed; all others go through PhoneNumberUtils normalization.
                    String num = number.contains("*") ? number :
                            PhoneNumberUtils.PhoneNumber.parse(number).getNormalizedNumber(false, true);

                    // Writes only if the number is unchanged or not already on the block list, so
                    // editing into a number held by another entry skips the update but still
                    // closes the screen.
                    if (num.equals(mEditNumber) || !ExtraTelephony.isInBlacklist(AddBlackListActivity.this, num)) {
                        ContentValues Values = new ContentValues();

                        Values.put("number", num);
                        Values.put("display_number", num);
                        Values.put("state", state);

                        // an entry in sync state 3 is marked as modified (2)
                        Values.put("sync_dirty", mSyncStatus == 3 ? 2 : mSyncStatus);
                        // Updates the one Phonelist row addressed by the id; number and
                        // display_number both get the normalized form.
                        getContentResolver().update(ContentUris.withAppendedId(ExtraTelephony.Phonelist.CONTENT_URI, mBlacklistID), Values, null, null);
                    }

                }

                // Both branches end here, so every OK click closes the screen.
                finish();
            }
        });

        mTitleView.getCancel().setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mImm.hideSoftInputFromWindow(mEditAddNumber.getWindowToken(), 0);
                finish();
            }
        });

        mTitleView.getTitle().setText(mBlacklistID == -1L
                ? R.string.st_title_addblacklist : R.string.st_title_editblacklist);

        ActionBar bar = getActionBar();
        if (bar != null) {
            bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM
                    | ActionBar.DISPLAY_USE_LOGO | ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_HOME_AS_UP);

            bar.setCustomView(mTitleView, new android.app.ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        TextView title = (TextView) findViewById(R.id.title);
        TextView hint = (TextView) findViewById(R.id.hint);

        // Address entries take precedence over prefix entries when picking the heading; the extra
        // hint appears only for prefixes.
        String titleText = getString(mIsAddress ? R.string.st_title_man_editblacklist :
                mIsAddComplete ? R.string.st_title_man_head_addblacklist : R.string.st_title_man_addblacklist);

        String hintText = mIsAddComplete ? getString(R.string.blacklist_prefix_add_hint) : "";

        title.setText(titleText);
        hint.setText(hintText);

        mEditAddNumber = (EditText) findViewById(R.id.label);
        mEditAddNumber.setHint(mIsAddComplete ? R.string.st_hint_add_head_number : R.string.st_hint_add_phonenumber);
        mEditAddNumber.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps OK in step with the form; this also fires when onCreate fills the field in
                // edit mode.
                mEnable = s.length() > 0 && isChecked();
                mTitleView.getOk().setEnabled(mEnable);
                mTitleView.getOk().setTextColor(getResources().getColor(mEnable ?
                        R.color.title_ok_button_enable : R.color.title_ok_button_disable));
            }

            public void afterTextChanged(Editable s) {
            }
        });

        // Shows the note from the intent; it is made visible only for address entries.
        mCityName = (TextView) findViewById(R.id.citi);
        mCityName.setText(mCityNote);

        mMsgBlock = (CheckBox) findViewById(R.id.SMSpass);
        // Checked before the listener is attached, so no callback fires here.
        mMsgBlock.setChecked(true);
        mMsgBlock.setText(R.string.st_message_SMS_AntiSpam);
        mMsgBlock.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mEnable = isChecked() && mEditAddNumber.getText().length() > 0;
                mTitleView.getOk().setEnabled(mEnable);
                mTitleView.getOk().setTextColor(getResources().getColor(mEnable ?
                        R.color.title_ok_button_enable : R.color.title_ok_button_disable));
            }
        });

        mPhoneBlock = (CheckBox) findViewById(R.id.Phonepass);
        mPhoneBlock.setChecked(true);
        mPhoneBlock.setText(R.string.st_message_phone_AntiSpam);
        mPhoneBlock.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mEnable = isChecked() && mEditAddNumber.getText().length() > 0;
                mTitleView.getOk().setEnabled(mEnable);
                mTitleView.getOk().setTextColor(getResources().getColor(mEnable ?
                        R.color.title_ok_button_enable : R.color.title_ok_button_disable));
            }
        });

        // Unchecking fires the box listener while the field is still empty, so OK gets disabled;
        // setText below then fires the text watcher, which enables it again when the number is
        // non-empty and a box is checked. The field must be filled after both checkboxes exist
        // because the watcher calls isChecked().
        if (mBlacklistID != -1L) {
            if (mBlockState == 2)
                mMsgBlock.setChecked(false);
            if (mBlockState == 1)
                mPhoneBlock.setChecked(false);

            // Prefix entries show without their '*', e.g. "138*" becomes "138", and OK adds it
            // back; address entries keep the full "***" text.
            String text = mIsAddress ? mEditNumber : mEditNumber.replace("*", "");
            mEditAddNumber.setText(text);
            mEditAddNumber.setSelection(text.length());

            // The hidden field still holds the address, so OK saves it unchanged because it
            // contains '*'.
            if (mIsAddress) {
                mEditAddNumber.setVisibility(View.GONE);
                mCityName.setVisibility(View.VISIBLE);
            }
        } else {
            // Add mode opens with focus in the number field and the soft keyboard forced up.
            mEditAddNumber.requestFocus();
            mImm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    /**
     * True when either box is checked; both checkbox listeners, the text watcher and the add path
     * rely on it.
     */
    private boolean isChecked() {
        return mMsgBlock.isChecked() || mPhoneBlock.isChecked();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides the keyboard that add mode forced open.
        mImm.hideSoftInputFromWindow(mEditAddNumber.getWindowToken(), 0);
    }
}
