// Stands in for the vendor platform's PduPersister addition.
package com.google.android.mms.pdu;

public class MiuiPduPersister {
    /** The string's bytes as PduPersister stores them (ISO-8859-1). */
    public static byte[] getBytes(String data) {
        return PduPersister.getBytes(data);
    }
}
