/*
 * Lets the user add a number or prefix to the whitelist, or edit an existing entry, and choose
 * whether calls, messages or both are covered. It reads the same intent extra keys as the
 * blacklist editor; an id of -1 means add, and any other id names the row to edit. On OK the two
 * checkboxes become a state code. Add mode hands the number to AntiSpamUtils.startImportWhiteList,
 * and edit mode updates the whitelist row through the content resolver. Listeners on the boxes and
 * the field keep the OK button's enabled flag and colour current.
 */
package com.miui.antispam.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.miui.antispam.R;
import com.miui.antispam.firewall.AddAntiSpam;
import com.miui.antispam.ui.view.AntiSpamEditorTitleView;
import com.miui.antispam.util.AntiSpamUtils;

import miui.provider.ExtraTelephony;
import miui.v5.app.MiuiActionBar;

public class AddWhiteList extends miui.app.Activity implements 
				View.OnClickListener{

	/**
	 * Assigned to this activity in onCreate; the handlers below refer to AddWhiteList.this
	 * directly.
	 */
	private Activity mActivity;
	/**
	 * When true, a '*' is added to the number before saving, and the prefix title, the prefix hint
	 * and import mode 3 (instead of 1) are used.
	 */
	boolean isAddComplete;
	private CheckBox SMSpass;
	private CheckBox Phonepass;
	private EditText EditAddnumber;
	private TextView CitiName;
	/**
	 * Row id being edited, or -1 when adding; it is read from the extra key with the blacklist
	 * name.
	 */
	private long WhitelistID;
	/**
	 * Stored state for an edited entry: 2 clears the message box and 1 clears the call box at
	 * start.
	 */
	private int Whitestate;
	/**
	 * Stored number with any '*'; matching it lets an unchanged number pass the duplicate check on
	 * save.
	 */
	private String Editnumber;
	private String Note;
	/**
	 * Set when the stored number starts with "***"; the field is then hidden and the note is shown
	 * instead.
	 */
	private boolean isaddress = false;
	private AntiSpamEditorTitleView titleView;
	/**
	 * Shared enabled state of the OK button, recomputed by each listener.
	 */
	private boolean enable = false;
	
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_number_entry);
          
        mActivity = this;
        isAddComplete = getIntent().getBooleanExtra(AddAntiSpam.ISADDCOMPLETE, false);
        WhitelistID = getIntent().getLongExtra("id_blacklist_antispam", -1);
        Note = getIntent().getStringExtra("note");
        if (WhitelistID != -1) {
        	Editnumber = getIntent().getStringExtra("number_edit_blacklist_antispam");
        	Whitestate = getIntent().getIntExtra("state_edit_blacklist_antispam", 0);
        	// A trailing '*' forces prefix mode, so "021*" reopens as a prefix entry whatever the
        	// extra said.
        	if (Editnumber.charAt(Editnumber.length() - 1) == '*') {
        		isAddComplete = true;
        	}
        	// An index of 0 means the stored text begins with "***".
        	if (Editnumber.indexOf("***") == 0) {
        		isaddress = true;
        	}
        }
    
        titleView = (AntiSpamEditorTitleView) this.getLayoutInflater().inflate(R.layout.editor_title_bar, null);
        titleView.getOk().setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// Default 0 is overwritten in order: an unchecked call box gives 1, and an
            	// unchecked message box gives 2.
            	int mState = 0;
            	if (WhitelistID == -1) {
                	String number;
                	number = EditAddnumber.getText().toString();
                	// An empty add saves nothing and hides the keyboard before closing.
                	if (number.length() == 0) {
                		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                		imm.hideSoftInputFromWindow(EditAddnumber.getWindowToken(), 0);
                		finish();
                	} else {
                		// In prefix mode "021" is passed on as "021*".
                		if (isAddComplete) {
                			number += "*";
                		}
                		//如果拦截电话或短信都选中那么mstate的值与白名单content的值一样为0，如果有一个选
                		//中不拦截则另一个做拦截，如果都不选，那么电话和短信都不拦截，由于此情况不允许出
                		//现这里也拦截都勾状态，所以不处理。
                		if (SMSpass.isChecked() && Phonepass.isChecked()) {
                			mState = 0;
                		}  
                		if (!Phonepass.isChecked()) {
                			mState = 1;
                		}  
                		if (!SMSpass.isChecked()) {
                			mState = 2;
                		}  
                		// One-element array; the final argument is 3 for prefix entries and 1 for
                		// full numbers.
                		AntiSpamUtils.startImportWhiteList(AddWhiteList.this, new String[] 
                		           {number}, mState, null,  isAddComplete ?
                		           3 :
                		        	   1);
                		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                		imm.hideSoftInputFromWindow(EditAddnumber.getWindowToken(), 0);
                		finish();
                	}
                } else {
                   //如果拦截电话或短信都选中那么mstate的值与白名单content的值一样为0，如果有一个选
            		//中不拦截则另一个做拦截，如果都不选，那么电话和短信都不拦截，由于此情况不允许出
            		//现这里也拦截都勾状态，所以不处理。
            		if (SMSpass.isChecked() && Phonepass.isChecked()) {
            			mState = 0;
            		}  
            		if (!Phonepass.isChecked()) {
            			mState = 1;
            		}  
            		if (!SMSpass.isChecked()) {
            			mState = 2;
            		}  
            		ContentValues Values = new ContentValues();
            		String number;
            		number = EditAddnumber.getText().toString();
            		// An empty edit closes without changing the stored row.
            		if (number.length() == 0) {
            			finish();
            		} else {
            			// Adds back the '*' that was stripped for display, but not a second one if
            			// the user typed it.
            			if (isAddComplete && (number.charAt(number.length() - 1) != '*')) {
            				number += "*";
            			}
            			// Writes only when the number is not already whitelisted or equals the
            			// original, so a state-only change is kept and a clash with another row is
            			// dropped.
            			if (!ExtraTelephony.isInWhitelist(AddWhiteList.this, number) || number.equals(Editnumber)) {
            				Values.put("number", number);
            				Values.put("state", mState);
            				// The id appended to the whitelist URI restricts the update to that
            				// single row.
            				getContentResolver().update(ContentUris.withAppendedId(ExtraTelephony.Whitelist.CONTENT_URI, WhitelistID), Values, null, null);
            			}
            			finish();
            		}
                }
            }  
                
        });
        titleView.getCancel().setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                	//finish前对键盘做隐藏处理
                	InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(EditAddnumber.getWindowToken(), 0);
                	finish();
                }
            });
        titleView.getTitle().setText(WhitelistID == -1 ? 
        		R.string.st_title_addwhitelist : 
        			R.string.st_title_editwhitelist);

        MiuiActionBar actionBar = getMiuiActionBar();
        if (actionBar != null) {
            // Only the custom-view flag is set; home-as-up, title and logo lie in the mask without
            // being set, so they are cleared.
            actionBar.setDisplayOptions(
            		ActionBar.DISPLAY_SHOW_CUSTOM,
            		ActionBar.DISPLAY_SHOW_CUSTOM |
            		ActionBar.DISPLAY_HOME_AS_UP | 
            		ActionBar.DISPLAY_SHOW_TITLE |
            		ActionBar.DISPLAY_USE_LOGO);
            actionBar.setCustomView(titleView,
                    new ActionBar.LayoutParams(
                    ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT));
        }
        
                 
        TextView Title = (TextView)findViewById(R.id.csmepltcmes);
        TextView Title2 = (TextView)findViewById(R.id.sctcmes);
        String title;
        title = getString(isAddComplete ? R.string.st_title_man_head_addwhitelist : R.string.st_title_man_addwhitelist);
        if (isaddress) {
        	// Address entries use a formatted title that embeds the note text.
        	title = getString(R.string.st_title_man_editwhitelist_address, Note);
        }
        String title2;
        // The hint line is filled only in prefix mode.
        title2 = isAddComplete ? getString(R.string.whitelist_prefix_add_hint) : "";
        Title.setText(title);
        Title2.setText(title2);
        // Bound before the setChecked calls below, whose listeners read this field.
        EditAddnumber = (EditText)findViewById(R.id.EditNumber);
        EditAddnumber.setHint(isAddComplete ? R.string.st_show_num_number : R.string.st_show_num_keyword);
        CitiName = (TextView)findViewById(R.id.city_name);
        CitiName.setText(Note);
        SMSpass = (CheckBox)findViewById(R.id.cb_sm_blocked);
        SMSpass.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// OK needs one box checked and, when editing, a non-empty field; adding ignores
				// the text because an empty add simply closes.
				enable = (ischecked() && (WhitelistID == -1 || EditAddnumber.getText().length() != 0));
                titleView.getOk().setEnabled(enable);
                titleView.getOk().setTextColor(getResources().getColor(enable ? R.color.title_ok_button_enable : R.color.title_ok_button_disable));
				
			}
        	
        });
        Phonepass = (CheckBox)findViewById(R.id.Cb_tell_blocked);
        Phonepass.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				enable = (ischecked() && (WhitelistID == -1 || EditAddnumber.getText().length() != 0));
                titleView.getOk().setEnabled(enable);
                titleView.getOk().setTextColor(getResources().getColor(enable ? R.color.title_ok_button_enable : R.color.title_ok_button_disable));
				
			}
        	
        });
        //这里设置默认是勾选拦截短信和电话的，如果是修改状态是白名单的时候则
        //在下面的if语句中做调整
        SMSpass.setChecked(true);
        // These calls trigger the checkbox listeners, setting the initial button state.
        Phonepass.setChecked(true);
        if (WhitelistID != -1) {
        	// Restores the boxes from the stored state: 2 unchecks messages and 1 unchecks calls.
        	if (Whitestate == 2)
        	{
        		SMSpass.setChecked(false);
        	}
        	if (Whitestate == 1)
        	{
        		Phonepass.setChecked(false);
        	}
			// Address entries stay as stored; others lose every '*' for display, and the marker is
			// re-added on save.
			String s = isaddress ? Editnumber :Editnumber.replace("*", "");
			EditAddnumber.setText(s);
			EditAddnumber.setSelection(s.length());
			// Registered after setText, so loading the stored number does not trigger it.
			EditAddnumber.addTextChangedListener(new TextWatcher(){

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					// Edit-mode rule: text present and at least one box checked.
					enable = s.length() > 0 && (SMSpass.isChecked() || Phonepass.isChecked());
	                titleView.getOk().setEnabled(enable);
	                titleView.getOk().setTextColor(getResources().getColor(enable ? R.color.title_ok_button_enable : R.color.title_ok_button_disable));
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
				
			});
			// The hidden field still holds the stored address text, so OK saves it back unchanged.
			if(isaddress) {
				EditAddnumber.setVisibility(View.GONE);
				CitiName.setVisibility(View.VISIBLE);
			}	
        } else {
        	// Add mode focuses the field and forces the soft keyboard open.
        	EditAddnumber.requestFocus();
        	final InputMethodManager imm 
            = (InputMethodManager) EditAddnumber.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        	imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
        	InputMethodManager.SHOW_IMPLICIT);
        }
    }  
     	
    private boolean ischecked()
    {
    	// Both boxes are read by the non-short-circuit OR; the result is true if either is
    	// checked.
    	return (SMSpass.isChecked() | Phonepass.isChecked());
    }
              
    protected void onResume() {
    	super.onResume();
    	// Runs after onCreate and on each resume, and sets the button from the boxes alone,
    	// without the text check.
    	titleView.getOk().setEnabled(ischecked());
    	titleView.getOk().setTextColor(getResources().getColor(ischecked() ? R.color.title_ok_button_enable : R.color.title_ok_button_disable));
    }

    
	@Override
	public void onClick(View v) {
		
	}

	protected void onDestroy() {
		// Dismisses the keyboard tied to the number field when the activity is torn down.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(EditAddnumber.getWindowToken(), 0);
		super.onDestroy();
	}
	
}
