/*
 * Shows unreported SMS messages in a multi-select list and reports the ones the user checks.
 * Messages are loaded in pages of 100 on background threads, and the results reach mList through
 * the handler on the UI thread. The adapter uses list positions as item ids, so report maps the
 * checked ids straight back to indexes in mList. Tapping the report button asks for confirmation
 * first. report then sends the checked messages to the service, drops them from the list, and
 * finishes the activity once nothing is left; leaving the action mode also finishes it.
 */
package com.miui.antispam.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.miui.antispam.R;
import com.miui.antispam.db.vo.SmsVo;
import com.miui.antispam.service.sms.SmsService;
import com.miui.antispam.ui.view.EditableListViews;

import java.util.ArrayList;
import java.util.List;

import miui.app.ProgressDialog;

public class ReportSmsActivty extends BaseActivity implements View.OnClickListener,
        EditableListViews.OnScrollEndListener {
    private EditableListViews mLv;
    private Button mReport;
    private SmsService mSmsService;
    private List<SmsVo> mList = new ArrayList<SmsVo>();
    private ReportAdapter mAdapter = new ReportAdapter();
    private AlertDialog warningDialog;
    private ModeCallback mModeCallback = new ModeCallback();
    /**
     * Keeps onScrollEnd to one loading thread at a time; it is set true before a thread starts and
     * false inside that thread once the query returns.
     */
    private boolean mIsLoading = false;
    /**
     * Message codes handled by handler on the UI thread.
     */
    private static final int HANDLER_UPDATE = 1;
    private static final int HANDLER_SCROLL_END = 2;
    private static final int HANDLER_LOADING_END = 3;
    /**
     * Page counter for scroll loads: each load pre-increments it and asks for offset mIndex * 100,
     * so after two scroll loads it is 2 and the next load starts at offset 300.
     */
    private int mIndex = 0;
    /**
     * Non-null only while the loading dialog is shown; setLoadingShown uses null as its shown
     * flag.
     */
    private ProgressDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_sms);
        mLv = (EditableListViews) findViewById(android.R.id.list);
        mReport = (Button) findViewById(R.id.report);
        mSmsService = new SmsService(this);
        // In modal multiple-choice mode, checking a row starts an action mode driven by
        // ModeCallback.
        mLv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        mLv.setMultiChoiceModeListener(mModeCallback);
        mLv.setAdapter(mAdapter);
        mLv.setOnScrollEndListener(this);
        mReport.setOnClickListener(this);
        initData();
    }

    private void initData() {
        mIsLoading = true;
        setLoadingShown(true);
        new Thread() {
            public void run() {
                // The first page, at offset 0, replaces the list rather than adding to it; it goes
                // to the UI thread, where the adapter reads mList, in the message.
                handler.obtainMessage(HANDLER_UPDATE, mSmsService.getUnreported(0)).sendToTarget();
                mIsLoading = false;
            };
        }.start();

    }

    /**
     * Collects the checked messages by their ids, which equal positions in mList, and sends them
     * to the service. It then removes them locally so the list shows only what is still
     * unreported.
     */
    private void report() {
        List<SmsVo> reportList = new ArrayList<SmsVo>();
        long[] items = mLv.getCheckedItemIds();
        int i;
        for (i = 0; i < items.length; i++) {
            // Turns the long id into an int index through its decimal text; ids are adapter
            // positions, so they fit in an int.
            reportList.add(mList.get(Integer.valueOf(items[i] + "")));
        }
        mSmsService.report(reportList);
        // When every row is checked, the list is emptied in one step instead of being matched id
        // by id.
        if (mLv.isAllItemsChecked()) {
            mList.clear();
        } else {
            for (int j = 0; j < reportList.size(); j++) {
                // Walks backwards so a removal does not shift the indexes still to be visited;
                // every row whose id matches is removed.
                for (i = mList.size() - 1; i >= 0; i--) {
                    if (reportList.get(j).getId().equals(mList.get(i).getId())) {
                        mList.remove(mList.get(i));
                    }
                }
            }
        }
        // An emptied list closes the screen. Otherwise choices are cleared and the adapter is
        // refreshed, so positions, and with them the ids, match the shorter list.
        if (mList.size() == 0) {
            this.finish();
        } else {
            mLv.clearChoices();
            mAdapter.notifyDataSetChanged();
            mLv.setAllItemsChecked(false);
        }
    }

    /**
     * Built as a field while the activity is constructed, so it runs its messages on the UI
     * thread; loaded pages reach mList only here.
     */
    private Handler handler = new Handler() {
        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_UPDATE:
                    mList = (List<SmsVo>) msg.obj;
                    mAdapter.notifyDataSetChanged();
                    if (mList.size() > 0) {
                        // Deferred with post so it runs in a later UI-thread pass after
                        // notifyDataSetChanged, and only when there are rows.
                        mLv.post(new Runnable() {
                            @Override
                            public void run() {
                                mLv.showCheck();
                            }
                        });
                    }
                    setLoadingShown(false);
                    break;
                case HANDLER_SCROLL_END:
                    // msg.obj is the loaded page; msg.arg1 is 1 when the loading thread found all
                    // rows checked.
                    mList.addAll((List<SmsVo>) msg.obj);
                    mAdapter.notifyDataSetChanged();
                    mLv.setAllItemsChecked(msg.arg1 == 1);
                    setLoadingShown(false);
                    break;
                // An empty page means there is no more data, so loading at scroll end stops.
                case HANDLER_LOADING_END:
                    mLv.removeOnScrollEndListener();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private class ReportAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mList.size();
        }

        /**
         * Returns the position, not the SmsVo; code that needs the message reads mList directly.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Stable ids are what allow getCheckedItemIds to return the checked positions that report
         * relies on.
         */
        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflates only when there is no view to recycle; recycled rows have both texts
                // overwritten below.
                convertView = LayoutInflater.from(ReportSmsActivty.this).inflate(
                        R.layout.sms_report_item, null);
            }
            TextView name = (TextView) convertView.findViewById(R.id.name);
            TextView body = (TextView) convertView.findViewById(R.id.body);
            name.setText(mList.get(position).getAddress());
            name.getPaint().setFakeBoldText(true);
            body.setText(mList.get(position).getBody());
            return convertView;
        }

    }

    /**
     * Supplies no menu items; returning true from onCreateActionMode keeps the mode open while
     * rows are checked.
     */
    public class ModeCallback implements AbsListView.MultiChoiceModeListener {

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
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Leaving the action mode closes the whole screen.
            ReportSmsActivty.this.finish();
        }

        @Override
        public void onItemCheckedStateChanged(ActionMode mode, int position, long id,
                boolean checked) {
        }
    }

    @Override
    public void onClick(View v) {
        // With nothing checked, a toast is shown instead of the confirmation dialog.
        if (mLv.getCheckedItemCount() <= 0) {
            Toast.makeText(this, getString(R.string.report_only), Toast.LENGTH_SHORT).show();
        } else {
            // The dialog is built once and reused; only its message is reset each time to show the
            // current checked count.
            if (warningDialog == null) {
                warningDialog = new AlertDialog.Builder(this)
                        .setPositiveButton(R.string.report, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                report();
                            }
                        }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                warningDialog.dismiss();
                            }
                        }).setTitle(getString(R.string.report_warning_title)).create();

            }
            warningDialog.setMessage(getString(R.string.report_warning, mLv.getCheckedItemCount()));
            warningDialog.show();
        }
    }

    @Override
    public void onScrollEnd() {
        // Repeat scroll-end calls are ignored while a page is still loading.
        if (!mIsLoading) {
            mIsLoading = true;
            setLoadingShown(true);
            new Thread() {
                @Override
                public void run() {
                    // Loads the next page of 100 unreported messages
                    List<SmsVo> lists = mSmsService.getUnreported(++ mIndex * 100);
                    // The select-all state is read before HANDLER_SCROLL_END adds the new page on
                    // the UI thread, then applied again there so the new rows follow it.
                    boolean isCheck = mLv.isAllItemsChecked();
                    // LOADING_END is sent from this thread before SCROLL_END, so the listener is
                    // removed first; the empty page is still delivered and adds nothing.
                    if (lists.size() == 0) {
                        handler.sendEmptyMessage(HANDLER_LOADING_END);
                    }
                    mIsLoading = false;
                    // arg1 carries the select-all flag as 1 or 0, and obj carries the page.
                    Message msg = handler.obtainMessage(HANDLER_SCROLL_END, isCheck ? 1 : 0, 0, lists);
                    handler.sendMessage(msg);
                }
            }.start();
        }
    }

    /**
     * Showing while a dialog is already up does nothing. Hiding cancels the dialog and clears the
     * field, so the next show creates a new one.
     */
    private void setLoadingShown(boolean shown) {
        if (shown) {
            if (mLoadingDialog == null) {
                mLoadingDialog = ProgressDialog.show(this, null, getResources().getString(R.string.loding), true, false);
            }
        } else {
            if (mLoadingDialog != null) {
                mLoadingDialog.cancel();
                mLoadingDialog = null;
            }
        }
    }
}
