// Stand-in for the vendor sync SDK's SyncException: a failed exchange with the record cloud.
package com.xiaomi.opensdk.pdc;

public class SyncException extends Exception {

    public SyncException(String message) {
        super(message);
    }
}
