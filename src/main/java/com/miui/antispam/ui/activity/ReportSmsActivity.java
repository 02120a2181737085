/*
 * Shows unreported SMS messages in a multi-select list so the user can pick some and report them
 * through SmsService. Pages of messages are fetched on background threads, starting at offset 0
 * and then in steps of 100 each time the list scrolls to its end. Each page reaches the UI thread
 * through the handler, which replaces or extends mList and refreshes the adapter. Reporting maps
 * the checked positions to entries in mList, sends them to the service and drops them from the
 * list, closing the screen once nothing is left.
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
import android.widget.TextView;
import android.widget.Toast;

import com.miui.antispam.R;
import com.miui.antispam.db.vo.SmsVo;
import com.miui.antispam.service.sms.SmsService;
import com.miui.antispam.ui.view.EditableListViews;

import java.util.ArrayList;
import java.util.List;

import miui.app.ProgressDialog;

public class ReportSmsActivity extends BaseActivity implements View.OnClickListener,
        EditableListViews.OnScrollEndListener {
    private static final int HANDLER_UPDATE = 1;
    private static final int HANDLER_SCROLL_END = 2;
    private static final int HANDLER_LOADING_END = 3;

    private EditableListViews mLv;
    private Button mReport;
    private ProgressDialog mLoadingDialog;
    private AlertDialog mWarningDialog;

    /**
     * Backs the adapter: the first page replaces it, later pages are appended, and report()
     * removes reported entries.
     */
    private List<SmsVo> mList = new ArrayList<SmsVo>();
    private SmsService mSmsService;
    private ReportAdapter mAdapter = new ReportAdapter();

    private ModeCallback mModeCallback = new ModeCallback();
    /**
     * Set before a fetch thread starts and cleared by that thread; onScrollEnd ignores calls while
     * it is true.
     */
    private boolean mIsLoading = false;

    /**
     * Counts pages fetched after the first; page n starts at offset n*100, so the second
     * scroll-end fetch asks for getUnreported(200).
     */
    private int mIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_sms);
        mLv = (EditableListViews) findViewById(android.R.id.list);
        mReport = (Button) findViewById(R.id.report);
        mSmsService = new SmsService(this);

        // Checking a row starts action mode through ModeCallback, and ending that mode finishes
        // the activity.
        mLv.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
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
            @Override
            public void run() {
                // The page goes to the UI thread, where the adapter reads mList, in the message.
                handler.obtainMessage(HANDLER_UPDATE, mSmsService.getUnreported(0)).sendToTarget();
                mIsLoading = false;
            }
        }.start();
    }

    private Handler handler = new Handler() {
        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_UPDATE:
                    // The first page replaces the list instead of appending to it.
                    mList = (List<SmsVo>) msg.obj;
                    mAdapter.notifyDataSetChanged();
                    if (mList.size() > 0) {
                        // Posting defers showCheck to a later turn of the UI thread's queue; it is
                        // skipped when the first page is empty.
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
                    mList.addAll((List<SmsVo>) msg.obj);
                    mAdapter.notifyDataSetChanged();
                    // arg1 is 1 when every row was checked before this page was fetched, so that
                    // state is applied again across the longer list.
                    mLv.setAllItemsChecked(msg.arg1 == 1);
                    setLoadingShown(false);
                    break;

                case HANDLER_LOADING_END:
                    // Sent when a scroll-end fetch returns no rows, detaching this listener so
                    // later scrolls stop requesting pages.
                    mLv.removeOnScrollEndListener();
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }

    };

    private void report() {
        List<SmsVo> reportList = new ArrayList<SmsVo>();
        // item ids are list positions (see ReportAdapter.getItemId)
        long[] items = mLv.getCheckedItemIds();
        int i;
        for (i = 0; i < items.length; i++) {
            // Checked ids are positions, turned into an int index through their string form; id 3
            // picks mList.get(3).
            reportList.add(mList.get(Integer.valueOf(String.valueOf(items[i]))));
        }
        mSmsService.report(reportList);
        // With every row checked the whole list goes at once, with no id matching.
        if (mLv.isAllItemsChecked()) {
            mList.clear();
        } else {
            // Otherwise each reported entry is removed by matching getId, walking backward so a
            // removal never shifts an index still to be visited.
            for (int j = 0; j < reportList.size(); j++) {
                for (i = mList.size() - 1; i >= 0; i--) {
                    if (reportList.get(j).getId().equals(mList.get(i).getId())) {
                        mList.remove(mList.get(i));
                    }
                }
            }
        }
        // An empty list leaves nothing to report, so the screen closes.
        if (mList.size() == 0) {
            finish();
        } else {
            // Since ids are positions, old checks must be cleared after rows are removed, or they
            // would land on the rows that shifted into those positions.
            mLv.clearChoices();
            mAdapter.notifyDataSetChanged();
            mLv.setAllItemsChecked(false);
        }
    }

    @Override
    public void onClick(View v) {
        // With nothing checked a toast is shown instead of the confirmation dialog.
        if (mLv.getCheckedItemCount() <= 0) {
            Toast.makeText(this, getString(R.string.report_only), Toast.LENGTH_SHORT).show();
        } else {
            // The dialog is built once and reused; its message is refreshed on every click with
            // the current count, for example 3 when three rows are checked.
            if (mWarningDialog == null) {
                mWarningDialog = new AlertDialog.Builder(this).setPositiveButton(R.string.report, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        report();
                    }
                }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mWarningDialog.dismiss();
                    }
                }).setTitle(getString(R.string.report_warning_title)).create();
            }
            mWarningDialog.setMessage(getString(R.string.report_warning, mLv.getCheckedItemCount()));
            mWarningDialog.show();
        }
    }

    @Override
    public void onScrollEnd() {
        if (!mIsLoading) {
            mIsLoading = true;
            setLoadingShown(true);
            new Thread() {
                @Override
                public void run() {
                    // mIndex is raised before the multiply, so the first scroll end asks for
                    // offset 100, because initData already loaded offset 0.
                    List<SmsVo> lists = mSmsService.getUnreported((++mIndex) * 100);
                    // The all-checked state is read before HANDLER_SCROLL_END adds the new rows on
                    // the UI thread, so it can check the appended rows too when everything was
                    // checked.
                    boolean isCheck = mLv.isAllItemsChecked();
                    // An empty page also sends HANDLER_SCROLL_END afterwards, which appends
                    // nothing and closes the loading dialog.
                    if (0 == lists.size()) {
                        handler.sendEmptyMessage(HANDLER_LOADING_END);
                    }
                    mIsLoading = false;
                    Message msg = handler.obtainMessage(HANDLER_SCROLL_END, isCheck ? 1 : 0, 0, lists);
                    handler.sendMessage(msg);
                }
            }.start();

        }

    }

    public class ModeCallback implements AbsListView.MultiChoiceModeListener {

        /**
         * Returning true from create and prepare lets action mode start; no action items are
         * handled.
         */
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
            // Leaving selection mode closes the whole screen.
            ReportSmsActivity.this.finish();
        }

        @Override
        public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
        }
    }

    /**
     * Reads mList directly; ids equal positions and are reported as stable, which report() depends
     * on to find the checked rows.
     */
    private class ReportAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the SmsVo at it.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused; a new one is inflated only when none is given.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(ReportSmsActivity.this);
                convertView = inflater.inflate(R.layout.sms_report_item, null);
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
     * Holds at most one loading dialog: showing again while one exists does nothing, and hiding
     * cancels it and clears the field so the next show creates a fresh one.
     */
    private void setLoadingShown(boolean isloding) {
        if (isloding) {
            if (null == mLoadingDialog) {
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
