/*
 * Lists the SMS messages that smsService has not yet reported, lets the user tick them in a
 * multi-choice list, and after a confirmation dialog passes the ticked ones to smsService.report.
 * The list field feeds both ReportAdapter and ModeCallback, and the check set holds the chosen
 * SmsVo objects. ModeCallback fills that set as rows are ticked, onClick asks for confirmation,
 * and report drains the set, reloads the list and finishes the activity once nothing is left.
 */
package com.miui.antispam.ui.activity.report;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.miui.antispam.R;
import com.miui.antispam.db.vo.SmsVo;
import com.miui.antispam.service.sms.SmsService;
import com.miui.antispam.ui.BaseActivity;
import com.miui.antispam.ui.view.EditableListViews;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ReportSmsActivty extends BaseActivity implements View.OnClickListener{
	private EditableListViews lv;
	/**
	 * initData replaces this list outright. The adapter and callback read the field on every call,
	 * so they see the new list without being set up again.
	 */
	private List<SmsVo> list = new ArrayList<SmsVo>();
	private ReportAdapter adapter = new ReportAdapter();
	private ModeCallback modecallback = new ModeCallback();
	private Button report;
	/**
	 * Messages chosen for reporting. Because it is a HashSet, ticking the same message twice keeps
	 * one entry, and its size gates both onClick and report.
	 */
	private Set<SmsVo> check = new HashSet<SmsVo>();
	private SmsService smsService;
	/**
	 * Built on the first click and reused after that; only its message is reset before each show.
	 */
	private AlertDialog warningDialog;
	
	@Override
	protected void onUICreate(Bundle savedInstanceState) {
		super.onUICreate(savedInstanceState);
        setContentView(R.layout.report_sms_main);
        lv = (EditableListViews) findViewById(android.R.id.list);
        report = (Button) findViewById(R.id.report);
        smsService = (SmsService) getService("smsService");
        // Multiple-modal choice starts an action mode whose callback, modecallback, mirrors every
        // tick into check.
        lv.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        lv.setMultiChoiceModeListener(modecallback);
        lv.setAdapter(adapter);
        report.setOnClickListener(this);
        initData();
	}
	
	private void initData(){
		list = smsService.getUnreported(0);
		adapter.notifyDataSetChanged();
		// Check boxes are shown only when there is something to pick. Posting to the list defers
		// showCheck to a later turn of the UI thread's queue.
		if(list.size()>0){
			lv.post(new Runnable() {
				@Override
				public void run() {
					lv.showCheck();
				}
			});
		}
	}
	
	private void report(){
		if (check.size() > 0) {
			// The set is copied into a list because smsService.report takes a List. The order
			// follows HashSet iteration, not the on-screen order.
			Iterator<SmsVo> iterator = check.iterator();
			List<SmsVo> reportList = new ArrayList<SmsVo>();
			while (iterator.hasNext()) {
				reportList.add(iterator.next());
			}
			smsService.report(reportList);

			// After reporting, the selection is cleared and the list is reloaded from
			// getUnreported. If that returns nothing, the activity closes.
			check.clear();
			lv.hideCheck();
			initData();
			if (list.size() == 0) {
				finish();
			}
		}
	}
	@Override
	public void onClick(View v) {
		// With nothing chosen, a toast is shown and no dialog opens.
		if (check.size() <= 0) {
			Toast.makeText(this, getString(R.string.toast_check_at_least_one_item), Toast.LENGTH_SHORT).show();
        } else {
        	if (warningDialog == null) {
                warningDialog = new AlertDialog.Builder(this)
                .setPositiveButton(R.string.report,  new DialogInterface.OnClickListener() {
                          
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        report();
                                    }
                                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                          
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                       warningDialog.dismiss();
                                    }
                                })

                .setTitle(getString(R.string.dialog_report_title))
                .create();
            }
            // The count comes from the list view's checked items, so three ticked rows give "3" as
            // the format argument.
            warningDialog.setMessage(getString(R.string.dialog_report_message, 
                    String.valueOf(lv.getCheckedItemCount())));
            warningDialog.show();
        }
	}
	
	public class ModeCallback implements AbsListView.MultiChoiceModeListener {

		private boolean isCheckAll = false;

		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			return true;
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			return true;
		}

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			// The button2 item toggles select-all. The first press adds every message in list to
			// check and the next press clears it; only the check set changes here.
			if (android.R.id.button2 == item.getItemId()) {
				isCheckAll = !isCheckAll;
				if (isCheckAll) {
					for (SmsVo sv : list) {
						check.add(sv);
					}
				} else {
					check.clear();
				}
			}
			return true;
		}

		@Override
		public void onDestroyActionMode(ActionMode mode) {
			// Ending the action mode finishes the whole activity.
			finish();
		}

		@Override
		public void onItemCheckedStateChanged(ActionMode mode, int position,
				long id, boolean checked) {
			if (checked) {
				check.add(list.get(position));
				// Ticking the last unchosen row sets isCheckAll, so the next select-all press
				// clears the set. With five messages, the fifth tick gives 5 == 5.
				if (check.size() == list.size()) {
					isCheckAll = true;
				}
			} else {
				if (isCheckAll) {
					isCheckAll = false;
				}
				check.remove(list.get(position));
			}
		}
	}
	
	/**
	 * Shows each message's address in bold above its body, reusing recycled rows through
	 * convertView.
	 */
	private class ReportAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(ReportSmsActivty.this)
						.inflate(R.layout.view_check_report_item, null);
			}
			TextView name = (TextView) convertView
					.findViewById(R.id.phone_number);
			TextView body = (TextView) convertView
					.findViewById(R.id.sms_body);
			name.setText(list.get(position).getAddress());
			name.getPaint().setFakeBoldText(true);
			body.setText(list.get(position).getBody());
			return convertView;
		}
	}
}
