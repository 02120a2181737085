// Stand-in for the vendor cloud SDK's CloudServerException: a refusal from the cloud server.
package com.xiaomi.micloudsdk.exception;

public class CloudServerException extends Exception {

    public CloudServerException(String message) {
        super(message);
    }
}
