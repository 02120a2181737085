/*
 * Lets the user create a new anti-spam mode or rename an existing one, storing its name and state
 * in the ExtraTelephony AntiSpamMode provider. The intent's name extra picks the path: without it
 * the screen is in create mode, shows a free default name as a hint and inserts a new row on OK;
 * with it, the screen edits the row whose id came in the intent and updates it. The state written
 * is read from the embedded description fragment's mState at the moment OK is pressed. The static
 * helpers collect existing mode names and choose the first unused prefix-plus-number name.
 */
package com.miui.antispam.ui.activity;

import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.miui.antispam.R;
import com.miui.antispam.ui.fragment.AntiSpamModeDesFragment;
import com.miui.antispam.ui.view.AntiSpamEditorTitleView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import miui.app.ActionBar;
import miui.app.Activity;
import miui.provider.BatchOperation;
import miui.provider.ExtraTelephony;

public class EditCustomizeModeActivity extends BaseActivity {

    private AntiSpamModeDesFragment mFragment;
    /**
     * Row id from the intent extra, -1 when absent; used by the update path and handed to the
     * fragment.
     */
    private long mId;
    public EditText mModeName;
    /**
     * Null means create mode, otherwise the current name of the mode being edited; set once in
     * onCreate and tested by both the OK handler and the setup code.
     */
    public String mName;
    private BatchOperation mBatchOperations;
    public AntiSpamEditorTitleView mTitleView;
    private Activity mActivity;
    public LinearLayout mFocusAdjust;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.antispam_new_customize_mode_layout);
        // Used only by the create path, which adds a single insert and executes it at once.
        mBatchOperations = new BatchOperation(getContentResolver(), "antispam");
        mActivity = this;
        mTitleView = (AntiSpamEditorTitleView) getLayoutInflater().inflate(R.layout.antispam_new_editor_title_layout, null);
        mTitleView.getOk().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Create path: the keyboard is hidden before the activity finishes.
                if (mName == null) {
                    InputMethodManager imm = (InputMethodManager) EditCustomizeModeActivity.this.getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mModeName.getWindowToken(), 0);
                    String modeName = mModeName.getText().toString();
                    String state = mFragment.mState;
                    // An empty field falls back to a generated name, recomputed here so it
                    // reflects modes added since the hint was set.
                    if (TextUtils.isEmpty(modeName)) {
                        modeName = getAvailableUserDefineName(mActivity);
                    }
                    ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(ExtraTelephony.AntiSpamMode.CONTENT_URI);
                    builder.withValue("name", modeName);
                    builder.withValue("state", state);
                    mBatchOperations.add(builder.build());
                    mBatchOperations.execute();
                    finish();
                    return;
                }
                // Edit path: the text watcher below disables OK while the trimmed text is empty,
                // but the stored name keeps any surrounding spaces.
                String modeName = mModeName.getText().toString();
                String state = mFragment.mState;
                ContentValues Values = new ContentValues();
                Values.put("name", modeName);
                Values.put("state", state);
                // Writes to the single row at the content URI with mId appended, replacing both
                // name and state.
                getContentResolver().update(ContentUris.withAppendedId(ExtraTelephony.AntiSpamMode.CONTENT_URI, mId), Values, null, null);
                finish();
            }
        });
        mTitleView.getCancel().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) EditCustomizeModeActivity.this.getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mModeName.getWindowToken(), 0);
                finish();
            }
        });
        final ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            // Shows only the custom title view, clearing the title, home-as-up and logo options
            // named in the mask.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM,
                    ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_SHOW_CUSTOM
                            | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_USE_LOGO);
            actionBar.setCustomView(mTitleView,
                    new android.app.ActionBar.LayoutParams(
                            android.app.ActionBar.LayoutParams.MATCH_PARENT,
                            android.app.ActionBar.LayoutParams.WRAP_CONTENT));
        }
        mName = getIntent().getStringExtra("key_bundle_antispam_name");
        mModeName = (EditText) findViewById(R.id.label);
        mFocusAdjust = (LinearLayout) findViewById(R.id.focus_adjust);
        mId = getIntent().getLongExtra("key_bundle_antispam_id", -1);
        // In create mode focus_adjust is made non-focusable so the name field can take focus and
        // receive input straight away.
        if (mName == null) {
            mTitleView.getTitle().setText(R.string.user_define_title);
            String userDefine = getAvailableUserDefineName(EditCustomizeModeActivity.this);
            mModeName.setHint(userDefine);
            mFocusAdjust.setFocusable(false);
            mModeName.requestFocus();
        } else {
            mTitleView.getTitle().setText(mName);
            mModeName.setText(mName);
            mModeName.setSelection(mName.length());
            // The watcher is attached only when editing; in create mode OK stays enabled because
            // an empty name is replaced by a generated one.
            mModeName.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                        int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                        int count) {
                    boolean validStr = false;
                    // For example "  " trims to length 0, so OK is disabled and drawn in the
                    // disabled colour.
                    if (s.toString().trim().length() > 0) {
                        validStr = true;
                    }
                    mTitleView.getOk().setEnabled(validStr);
                    mTitleView.getOk().setTextColor(
                            mActivity.getResources().getColor(
                                    validStr ? R.color.title_ok_button_enable
                                            : R.color.title_ok_button_disable));
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }
        // The fragment must be found here, since the OK handler reads its mState on every click.
        mFragment = (AntiSpamModeDesFragment) getFragmentManager().findFragmentById(R.id.desfragment);
        // Passes whether an existing mode is being edited together with its id.
        mFragment.setClickable(true, mName != null, mId);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Returns the names of all stored modes; a null cursor yields an empty set and repeated names
     * collapse into one entry.
     */
    public static Set<String> getAllModeNames(Context context) {
        Set<String> set = new HashSet<String>();
        String[] projection = new String[] {
                "name"
        };
        ArrayList<String> modeNames = null;
        Cursor cursor = context.getContentResolver().query(ExtraTelephony.AntiSpamMode.CONTENT_URI, projection,
                null, null, null);
        if (cursor != null) {
            modeNames = new ArrayList<String>();
            try {
                while (cursor.moveToNext()) {
                    modeNames.add(cursor.getString(0));
                }
            } finally {
                cursor.close();
            }
        }
        if (null != modeNames) {
            set.addAll(modeNames);
        }
        return set;
    }

    /**
     * Builds candidates as the localized prefix followed by 1, 2, 3 and so on; with the names
     * prefix1 and prefix2 taken, it returns prefix3.
     */
    public static String getAvailableUserDefineName(Context context) {
        Set<String> allModeNames = getAllModeNames(context);
        String prefix = context.getString(R.string.customizer_mode_user_define_name);
        // The loop has no bound but ends because the set of names is finite, so some number is
        // always free.
        for (int i = 1;; i++) {
            String modeName = prefix + i;
            if (!allModeNames.contains(modeName)) {
                return modeName;
            }
        }
    }
}
