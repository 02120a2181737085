/*
 * Screen for creating a new anti-spam mode or editing an existing one. It holds a name field, a
 * description fragment, and OK and Cancel buttons placed in the action bar's custom view. The name
 * extra picks the path: with no name it starts in create mode and hints the next free default
 * name; with a name it fills the field, and OK writes the name and the fragment's state to the row
 * with the id extra. In create mode, OK inserts a new row through a BatchOperation. The fragment
 * learns which path applies through setClickable. Two static helpers read the existing mode names
 * to build a unique default.
 */
package com.miui.antispam.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.miui.antispam.R;
import com.miui.antispam.ui.view.AntiSpamEditorTitleView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import miui.provider.BatchOperation;
import miui.provider.ExtraTelephony;
import miui.v5.app.MiuiActionBar;

public class EditCustomizeModeActivity extends miui.app.Activity implements View.OnClickListener{
    /**
     * Row id of the mode being edited, from the intent; -1 when the extra is absent.
     */
    private long ID;
    private BatchOperation mBatchOperations;
    public LinearLayout FocusAdjust;
    public EditText ModeName;
    /**
     * Name from the intent; null means a new mode is being created, and every branch in the class
     * keys off it.
     */
    public String mName;
    AntiSpamModeDesFragment mFragment;
    public AntiSpamEditorTitleView titleView;
    private Activity mActivity;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.anti_spam_edit_activity);
        // Batch operations are applied through the "antispam" authority; used here for the insert.
        mBatchOperations = new BatchOperation(getContentResolver(), "antispam");
        mActivity = this;
        titleView = (AntiSpamEditorTitleView) getLayoutInflater().inflate(R.layout.v5_texteditor_title_view, null);
        titleView.getOk().setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(mName == null){
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);   
                imm.hideSoftInputFromWindow(ModeName.getWindowToken(), 0);  
                String name = ModeName.getText().toString();
                // State is taken from the fragment at click time, so choices made in the fragment
                // are included.
                String state = mFragment.State;
                // An empty name in create mode falls back to the same generated default that was
                // shown as the hint.
                if(name.equals("")){
                    name = getAvailableUserDefineName(mActivity);
                }
                ContentProviderOperation.Builder mbuilder = ContentProviderOperation.newInsert(ExtraTelephony.AntiSpamMode.CONTENT_URI);
                mbuilder.withValue("name", name);
                mbuilder.withValue("state", state);
                mBatchOperations.add(mbuilder.build());
                mBatchOperations.execute();
                finish();
                return;
                }
                String name = ModeName.getText().toString();
                String state = mFragment.State;
                ContentValues Values = new ContentValues();
                Values.put("name", name);
                Values.put("state", state);
                // Only the row whose id is appended to the URI is changed; the selection is null.
                getContentResolver().update(
                        ContentUris.withAppendedId(ExtraTelephony.AntiSpamMode.CONTENT_URI, ID), Values,
                        null, null);
                finish();
            }
        });
        titleView.getCancel().setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);   
                imm.hideSoftInputFromWindow(ModeName.getWindowToken(), 0);  
                finish();
            }
        });
        MiuiActionBar mab = getMiuiActionBar();
        if (mab != null) {
            // The mask covers four flags but only the custom view is set, so the title, up arrow
            // and logo are cleared.
            mab.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE
                    | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_USE_LOGO);
            mab.setCustomView(titleView, new ActionBar.LayoutParams(
                            ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT));
        }
        mName = getIntent().getStringExtra("key_bundle_antispam_name");
        ModeName = (EditText) findViewById(R.id.edit_textbox);
        FocusAdjust = (LinearLayout) findViewById(R.id.adjust);
        ID =getIntent().getLongExtra("key_bundle_antispam_id", -1);
        if(mName == null){
            titleView.getTitle().setText(R.string.create_new_mode_title);
            String name = EditCustomizeModeActivity.getAvailableUserDefineName(this);
            ModeName.setHint(name);
            // The adjust layout is made non-focusable so that focus lands on the name box.
            FocusAdjust.setFocusable(false);
            ModeName.requestFocus();
        }else{
            titleView.getTitle().setText(mName);
            ModeName.setText(mName);
            // Puts the cursor after the existing name.
            ModeName.setSelection(mName.length());
            ModeName.addTextChangedListener(new TextWatcher() {
                
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                   
                    // In edit mode, OK is enabled only while the trimmed text is non-empty, so a
                    // name of only spaces disables it. Create mode has no watcher because an empty
                    // name is replaced by a default.
                    boolean hasValid = s.toString().trim().length() > 0;
                    titleView.getOk().setEnabled(hasValid);
                    titleView.getOk().setTextColor(
                    mActivity.getResources().getColor(hasValid ? R.color.preference_remove_dialog_text_color
                                    : R.color.action_bar_custom_action_red_disabled));
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    
                }

                @Override
                public void afterTextChanged(Editable s) {
                }});
        }
        mFragment = (AntiSpamModeDesFragment) getFragmentManager().findFragmentById(R.id.prefragment);
        if(mName == null){
            // The second flag is false when creating and true when editing; the id is passed
            // through unchanged.
            mFragment.setClickable(true,false,ID);
        } else{
            mFragment.setClickable(true,true,ID);
        }
    }
    @Override
    public void onClick(View v) {
        switch(v.getId()){
        
        }
    }    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    /**
     * Returns every name in the mode table as a set, so duplicates collapse. The set is empty when
     * the query returns null.
     */
    public static Set<String> getAllModeNames(Context context) {
        Set<String> havenames = new HashSet<String>();
        List<String> names = null;
       final String[] projection = new String[] {
          "name"
      };
        Cursor cursor = context.getContentResolver().query(
                ExtraTelephony.AntiSpamMode.CONTENT_URI, projection, null, null,
                null);
        if (cursor != null) {
            try {
                names = new ArrayList<String>();
                while (cursor.moveToNext()) {
                    names.add(cursor.getString(0));
                }
            } finally {
                cursor.close();
            }
        }
        if(names != null){
        havenames.addAll(names); }
        return havenames;
    }
    /**
     * Appends counts from 1 upward to the def_name base until the result is not taken. For base B
     * with {B1, B2} existing the result is B3; with only {B2} it is B1.
     */
    public static String getAvailableUserDefineName(Context context) {
        Set<String> allName = getAllModeNames(context);
        String base_name = context.getString(R.string.def_name);
        String dst_user_name = null;
        int count = 0;
        // Append the first number that gives a name not yet in use
        do {
            dst_user_name = base_name + String.valueOf(++count);
        } while (allName.contains(dst_user_name));
        return dst_user_name;
    }
}
