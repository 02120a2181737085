/*
 * Lets the user pick cities from the province list and import them into the black list or the
 * white list, chosen by the boolean extra "str" (black when the extra is absent). The title view's
 * OK button gathers every checked city from the adapter. It then shows a dialog whose two
 * checkboxes choose whether SMS, calls or both are covered; confirming starts the import through
 * AntiSpamUtils and closes the activity. Cancel closes the activity without importing.
 */
package com.miui.antispam.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.miui.antispam.R;
import com.miui.antispam.ui.view.AntiSpamEditorTitleView;
import com.miui.antispam.util.AntiSpamUtils;
import com.miui.antispam.ui.view.CheckListView;

import java.util.ArrayList;
import java.util.List;

import miui.v5.app.MiuiActionBar;

public class AntiSpamAddress extends miui.app.Activity implements
		android.widget.AdapterView.OnItemClickListener {
	public CheckListView mList;
	private AntiSpamEditorTitleView titleView;
	public AdressAdapter mAdapter;
	public AlertDialog ad;
	private View view_choose;
	private CheckBox sms,phone;
	// Filled on each OK click; the reused dialog's listener reads them when confirmed.
	private final List<String> names = new ArrayList<String>();
	private final List<Integer> codes = new ArrayList<Integer>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_expand_blocklist);
		// Captured as final so the click listeners can choose the black or white texts and the
		// matching import call.
		final boolean isBlacklist = getIntent().getBooleanExtra("str", true);
		titleView = (AntiSpamEditorTitleView) getLayoutInflater().inflate(R.layout.antispam_editor_title_view, null);
		titleView.getOk().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				names.clear();
				codes.clear();
				AdressAdapter.getUri(AntiSpamAddress.this,"TrafficCorrectionCitiesUri");
				getContentResolver();
				// Only keys below cities.size() are read, so province flags in spa are skipped and
				// each checked city is collected once.
				for(int i = 0; i < mAdapter.cities.size(); i++){
					if(mAdapter.spa.get(i)){
						Log.i("mAdapter.cities.get(i)", mAdapter.cities.get(i).adressCode + "==");
						codes.add(mAdapter.cities.get(i).adressCode);
						names.add(mAdapter.cities.get(i).adressText);
					}
				}
				// Both boxes are reset to checked on every OK click, because the dialog and its
				// view are reused.
				sms.setChecked(true);
				phone.setChecked(true);
				// With no city checked, no dialog appears.
				if(names.size() > 0){
				// Built on the first OK click; later clicks reshow the same dialog, whose listener
				// reads the refilled names and codes.
				if(ad == null){
				ad = new AlertDialog.Builder(AntiSpamAddress.this)
						.setTitle(isBlacklist?R.string.addblack_address_title:R.string.addwhite_address_title)
						.setMessage(isBlacklist?R.string.choose_items_black_address:R.string.choose_items_white_address)
						.setView(view_choose)
						.setPositiveButton(android.R.string.ok,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										// Mode 0 covers both, 1 only SMS and 2 only calls. With
										// neither box checked it stays -1 and nothing is imported,
										// but the activity still finishes.
										int mode = -1;
										if(sms.isChecked()&&phone.isChecked()){
											mode = 0;
										}else if(sms.isChecked()){
											mode = 1;
										}else if(phone.isChecked()){
											mode = 2;
										}
										if (mode > -1) {
											if(isBlacklist)
											AntiSpamUtils.startImportBlackList(AntiSpamAddress.this,names.toArray(new String[0]),mode, codes.toArray(new Integer[0] ), 2);
											else AntiSpamUtils.startImportWhiteList(AntiSpamAddress.this,names.toArray(new String[0]),mode, codes.toArray(new Integer[0] ), 2);
										}
										finish();
									}
								}).setNegativeButton(android.R.string.cancel, null).show();
				}else{
				ad.show();	
				}
				}
			}
		});
		titleView.getCancel().setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
				AntiSpamAddress.this.finish();
				
			}
			
		});
		titleView.getTitle().setText(R.string.choose_address);
		final MiuiActionBar actionBar = getMiuiActionBar();
		if (actionBar != null) {
			 // Shows only the custom title view: the mask lists title, custom, home-as-up and
			 // logo, and of those only custom is turned on.
			 actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_TITLE 
		                | ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP
		                | ActionBar.DISPLAY_USE_LOGO);
			 actionBar.setCustomView(titleView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT));
		}
		mAdapter = new AdressAdapter(this,titleView);
		mList = (CheckListView) findViewById(R.id.antispam_block_list);
		mList.setAdapter(mAdapter);
		// Inflated after the listeners are set but before any click can run, so sms and phone
		// exist by the time OK is pressed.
		view_choose = LayoutInflater.from(this).inflate(R.layout.antispam_address_detail, null);
		sms = (CheckBox)view_choose.findViewById(R.id.sms);
		phone = (CheckBox)view_choose.findViewById(R.id.phone);
		sms.setText(isBlacklist?R.string.block_sms:R.string.no_block_sms);
		phone.setText(isBlacklist?R.string.block_phone:R.string.no_block_phone);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
