/*
 * Names the month-report provider, its report_json table, the column keys of each row, the keys
 * used inside its JSON data and the event codes MonthReporter writes.
 */
package com.miui.antispam.service.monthreport;

import android.net.Uri;
import android.provider.BaseColumns;

public class ReportConstants {
    public static final int VERSION = 2;
    /**
     * MonthReporter picks 502 when the event type is 1 and 501 otherwise.
     */
    public static final int EVENT_TYPE_SMS = 501;
    public static final int EVENT_TYPE_CALL = 502;
    public static final String REPORT_PKG_NAME = "com.miui.antispam";
    /**
     * Built from a literal rather than from AUTHORITY and TABLE_NAME, so changing either one means
     * changing this URI to match.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.miui.monthreport/report_json");
    public static final String TABLE_NAME = "report_json";
    public static final String AUTHORITY = "com.miui.monthreport";

    public static class ReportJsonColumns implements BaseColumns {
        public static final String PACKAGE_NAME = "pkgName";
        public static final String EVENT_TYPE = "eventType";
        public static final String EVENT_TIME = "eventTime";
        public static final String DESCRIPTION = "description";
        public static final String VERSION = "version";
        public static final String DATA = "data";
        /**
         * The keys from here down name fields inside the JSON string stored in DATA, not table
         * columns.
         */
        public static final String SENDER_LOC = "senderLoc";
        public static final String SENDER_AREA = "senderArea";
        public static final String RECEIVER_LOC = "receiverLoc";
        public static final String RECEIVER_AREA = "receiverArea";
        public static final String CAUSEID = "causeId";
    }
}
