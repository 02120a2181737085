/*
 * Lets the user add a number or prefix to the blacklist, or edit an existing entry, and choose
 * whether calls, messages or both are covered. Intent extras pick the mode: an id of -1 means add,
 * and any other id means edit the row with that id. The OK handler turns the two checkboxes into a
 * state code. In add mode it passes the number to AntiSpamUtils.startImportBlackList, and in edit
 * mode it updates the row through the content resolver. Checkbox and text listeners keep the OK
 * button's enabled flag and colour in step with the form.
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

public class AddBlackList extends miui.app.Activity implements 
				View.OnClickListener{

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
	 * Row id of the entry being edited, or -1 in add mode; every add-or-edit choice below tests
	 * this against -1.
	 */
	private long BlacklistID;
	/**
	 * State read for an edited entry: 2 clears the message box and 1 clears the call box at start,
	 * the same codes the OK handler writes.
	 */
	private int Blackstate;
	/**
	 * Stored number, including any '*'; it is compared with the edited text so that saving the
	 * same number is not treated as a duplicate.
	 */
	private String Editnumber;
	private String Note;
	/**
	 * Set when the stored number starts with "***"; the number field is then hidden and the note
	 * view is shown instead.
	 */
	private boolean isaddress = false;
	private AntiSpamEditorTitleView titleView;
	/**
	 * Last computed enabled state of the OK button, written by every listener below.
	 */
	private boolean enable = false;
	
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_number_entry);  
                
        //判断是添加还是修改黑名单
        isAddComplete = getIntent().getBooleanExtra(AddAntiSpam.ISADDCOMPLETE, false);
        BlacklistID = getIntent().getLongExtra("id_blacklist_antispam", -1);
        Note = getIntent().getStringExtra("note");
        if (BlacklistID != -1) {
        	Editnumber = getIntent().getStringExtra("number_edit_blacklist_antispam");
        	Blackstate = getIntent().getIntExtra("state_edit_blacklist_antispam", 0);
        	// A trailing '*' marks a stored prefix entry, so "138*" reopens in prefix mode even if
        	// the extra was false.
        	if (Editnumber.charAt(Editnumber.length() - 1) == '*') {
        		isAddComplete = true;
        	}
        	// An index of 0 means the stored text begins with "***".
        	if (Editnumber.indexOf("***") == 0) {
        		isaddress = true;
        	}
        }
                 
        // Inflated without a parent; it is attached further down as the action bar's custom view.
        titleView = (AntiSpamEditorTitleView) this.getLayoutInflater().inflate(R.layout.editor_title_bar, null);
        titleView.getOk().setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// Starts at 0 and the checks below overwrite it in order: clearing only the call
            	// box gives 1, and clearing only the message box gives 2.
            	int mState = 0;
                if (BlacklistID == -1) {
                	String number;
                	number = EditAddnumber.getText().toString();
                	// An empty number in add mode saves nothing; the keyboard is hidden first so
                	// that it does not stay up after the activity closes.
                	if (number.length() == 0) {
                		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                		imm.hideSoftInputFromWindow(EditAddnumber.getWindowToken(), 0);
                		finish();
                	} else {
                		// In prefix mode a typed "138" is passed on as "138*".
                		if (isAddComplete) {
                			number += "*";
                		}
                		//如果拦截电话或短信都选中那么mstate的值与黑名单content的值一样为0，如果有一个选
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
                		// Passes a one-element array; the last argument is 3 for prefix entries
                		// and 1 otherwise.
                		AntiSpamUtils.startImportBlackList(AddBlackList.this, new String[] 
                		           {number}, mState, null,  isAddComplete ?
                		           3 :
                		        	   1);
                		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                		imm.hideSoftInputFromWindow(EditAddnumber.getWindowToken(), 0);
                		finish();
                	}
                } else {
                   //如果拦截电话或短信都选中那么mstate的值与黑名单content的值一样为0，如果有一个选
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
            		// Clearing the field while editing closes the screen and leaves the stored row
            		// as it was.
            		if (number.length() == 0) {
            			finish();
            		} else {
            			// The field shows the number without '*', so the marker is added back here
            			// unless the user typed it; for example, stored "138*" is shown as "138"
            			// and saved again as "138*".
            			if (isAddComplete && (number.charAt(number.length() - 1) != '*')) {
            				number += "*";
            			}
            			// Saves only if the new number is not already blacklisted or is the
            			// original number, so a state-only change still goes through; otherwise
            			// the screen closes without writing.
            			if (!ExtraTelephony.isInBlacklist(AddBlackList.this, number) || number.equals(Editnumber)) {
            				Values.put("number", number);
            				Values.put("state", mState);
            				// Appending the id to the blacklist URI limits the update to that one
            				// row.
            				getContentResolver().update(ContentUris.withAppendedId(ExtraTelephony.Blacklist.CONTENT_URI, BlacklistID), Values, null, null);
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
        titleView.getTitle().setText(BlacklistID == -1 ? 
        		R.string.st_title_addblacklist : 
        			R.string.st_title_editblacklist);

        MiuiActionBar actionBar = getMiuiActionBar();
        if (actionBar != null) {
            // With the two-argument form, only the custom-view flag is switched on; home-as-up,
            // title and logo are in the mask but not in the options, so they are switched off.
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
        title = getString(isAddComplete ? R.string.st_title_man_head_addblacklist : R.string.st_title_man_addblacklist);
        // Address entries override the title chosen just above.
        if (isaddress) {
        	title = getString(R.string.st_title_man_editblacklist);
        }
        String title2;
        // The second label carries a hint only in prefix mode and is empty otherwise.
        title2 = isAddComplete ? getString(R.string.blacklist_prefix_add_hint) : "";
        Title.setText(title);
        Title2.setText(title2);
        // Must be bound before the setChecked calls below, because the checkbox listeners read
        // this field's text.
        EditAddnumber = (EditText)findViewById(R.id.EditNumber);
        EditAddnumber.setHint(isAddComplete ? R.string.st_show_num_number : R.string.st_show_num_keyword);
        CitiName = (TextView)findViewById(R.id.city_name);
        CitiName.setText(Note);
        SMSpass = (CheckBox)findViewById(R.id.cb_sm_blocked);
        SMSpass.setText(R.string.st_message_SMS_AntiSpam);
        SMSpass.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// OK is enabled when at least one box is checked and, in edit mode, the field is
				// not empty; add mode skips the text test because an empty add just closes.
				enable = (ischecked() && (BlacklistID == -1 || EditAddnumber.getText().length() != 0));
                titleView.getOk().setEnabled(enable);
                titleView.getOk().setTextColor(getResources().getColor(enable ? R.color.title_ok_button_enable : R.color.title_ok_button_disable));
				
			}
        	
        });
        Phonepass = (CheckBox)findViewById(R.id.Cb_tell_blocked);
        Phonepass.setText(R.string.st_message_phone_AntiSpam);
        Phonepass.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        	
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				enable = (ischecked() && (BlacklistID == -1 || EditAddnumber.getText().length() != 0));
                titleView.getOk().setEnabled(enable);
                titleView.getOk().setTextColor(getResources().getColor(enable ? R.color.title_ok_button_enable : R.color.title_ok_button_disable));
				
			}
        	
        });
        //这里设置默认是勾选拦截短信和电话的，如果是修改状态是黑名单的时候则
        //在下面的if语句中做调整
        SMSpass.setChecked(true);
        // These setChecked calls fire the listeners above, so the button state is computed once
        // both boxes exist.
        Phonepass.setChecked(true);
        if (BlacklistID != -1) {
        	// Maps the stored state back to the boxes: 2 unchecks messages and 1 unchecks calls.
        	if (Blackstate == 2)
        	{
        		SMSpass.setChecked(false);
        	}
        	if (Blackstate == 1)
        	{
        		Phonepass.setChecked(false);
        	}
			// Address entries are shown unchanged; other entries have every '*' removed, and the
			// marker is restored on save.
			String s = isaddress ? Editnumber : Editnumber.replace("*", "");
			EditAddnumber.setText(s);
			EditAddnumber.setSelection(s.length());
			// Added after setText, so filling in the stored number does not run this watcher.
			EditAddnumber.addTextChangedListener(new TextWatcher(){

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					// Edit-mode rule: text not empty and at least one box checked.
					enable = s.length() > 0 && (SMSpass.isChecked() || Phonepass.isChecked());
	                titleView.getOk().setEnabled(enable);
	                titleView.getOk().setTextColor(getResources().getColor(enable ? R.color.title_ok_button_enable : R.color.title_ok_button_disable));
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
				
			});
			// For address entries the field is hidden but still holds the stored number, so OK
			// writes that value back.
			if(isaddress) {
				EditAddnumber.setVisibility(View.GONE);
				CitiName.setVisibility(View.VISIBLE);
			}	
        } else {
        	InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        	// Add mode forces the soft keyboard open for typing a new number.
        	imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
        }
    }  
      	
    private boolean ischecked()
    {
    	// The non-short-circuit OR reads both boxes; the result is true when at least one is
    	// checked.
    	return (SMSpass.isChecked() | Phonepass.isChecked());
    }
           
    protected void onResume() {
    	super.onResume();
    	// Runs after onCreate and on every return to the screen, and resets the button from the
    	// boxes alone, with no check of the text.
    	titleView.getOk().setEnabled(ischecked());
    	titleView.getOk().setTextColor(getResources().getColor(ischecked() ? R.color.title_ok_button_enable : R.color.title_ok_button_disable));
    }

	@Override
	public void onClick(View v) {

	}

	protected void onDestroy() {
		// Closes the keyboard for the number field as the activity is destroyed.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(EditAddnumber.getWindowToken(), 0);
		super.onDestroy();
	}

	
}
