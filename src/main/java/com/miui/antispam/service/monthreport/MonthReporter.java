/*
 * Turns a blocked call or SMS event, passed as a Bundle, into a row in the month-report provider.
 * Events with reason 5 are dropped. For the rest, an AsyncTask looks up the device's own number
 * for the SIM slot in the background, then on completion builds a JSON object with sender and
 * receiver area codes, their resolved areas and the cause, and inserts it. The resolver is
 * assigned in onCreate, so events have to arrive after it.
 */
package com.miui.antispam.service.monthreport;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.miui.antispam.service.BaseService;
import com.miui.antispam.service.monthreport.ReportConstants.ReportJsonColumns;
import com.miui.antispam.util.AntiSpamUtils;

import miui.telephony.PhoneNumberUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MonthReporter extends BaseService {
    public static final String SERVICE_NAME = "MonthReporter";
    /**
     * Assigned in onCreate and used later from onPostExecute.
     */
    private ContentResolver mReportResolver;

    public MonthReporter(Context context, onStatusChangeListener listener) {
        super(context, listener);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mReportResolver = context.getContentResolver();
    }

    @Override
    public String getServiceName() {
        return SERVICE_NAME;
    }

    public void insertEntryForAntiSpam(Bundle bundle) {
        if (bundle != null) {
            final String number = bundle.getString("number");
            int slot = bundle.getInt("slotId");
            // Negative slots become 0, so -1 maps to slot 0 and 1 stays 1; a missing key also
            // reads as 0.
            final int slotId = (slot < 0) ? 0 : bundle.getInt("slotId");
            final int type = bundle.getInt("type");
            final int causeId = bundle.getInt("reason");
            // reason 5 is not reported
            if (causeId == 5) {
                return;
            }
            AsyncTask<Void, Integer, String> task = new AsyncTask<Void, Integer, String>() {
                @Override
                protected String doInBackground(Void... params) {
                    // Runs off the main thread; its result is the receiver number passed to
                    // onPostExecute.
                    return AntiSpamUtils.getPhoneNumber(context, slotId);
                }

                @Override
                protected void onPostExecute(String result) {
                    // These lookups run on the main thread, because onPostExecute runs there.
                    String senderLoc = PhoneNumberUtils.PhoneNumber.getLocationAreaCode(context, number);
                    String receiverLoc = PhoneNumberUtils.PhoneNumber.getLocationAreaCode(context, result);
                    JSONObject json = new JSONObject();
                    try {
                        json.put(ReportJsonColumns.SENDER_LOC, senderLoc);
                        json.put(ReportJsonColumns.SENDER_AREA, AntiSpamUtils.getLocationByAreaCode(
                                MonthReporter.this.context, senderLoc));
                        json.put(ReportJsonColumns.RECEIVER_LOC, receiverLoc);
                        json.put(ReportJsonColumns.RECEIVER_AREA, AntiSpamUtils
                                .getLocationByAreaCode(MonthReporter.this.context, receiverLoc));
                        json.put(ReportJsonColumns.CAUSEID, causeId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    ContentValues values = new ContentValues();
                    values.put(ReportJsonColumns.PACKAGE_NAME, ReportConstants.REPORT_PKG_NAME);
                    // Only type 1 counts as a call; any other value, including a missing key read
                    // as 0, is reported as SMS.
                    values.put(ReportJsonColumns.EVENT_TYPE, type == 1
                            ? ReportConstants.EVENT_TYPE_CALL : ReportConstants.EVENT_TYPE_SMS);
                    values.put(ReportJsonColumns.VERSION, ReportConstants.VERSION);
                    values.put(ReportJsonColumns.DATA, json.toString());
                    // Only IllegalArgumentException is caught here; any other exception from the
                    // insert propagates.
                    try {
                        mReportResolver.insert(ReportConstants.CONTENT_URI, values);
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }

            };
            task.execute();
        }
    }
}
