// Stand-in for the vendor sync SDK's Constants: the result and record states of the record cloud.
package com.xiaomi.opensdk.pdc;

public class Constants {

    public enum ErrorType {
        OK, RETRIABLE_ERROR, NEED_RESYNC, NON_RETRIABLE_ERROR
    }

    /** ETAG: the client's eTag was not the record's current one; nothing was changed. */
    public enum ConflictType {
        NONE, ETAG
    }

    public enum RecordStatus {
        NORMAL, DELETED
    }
}
