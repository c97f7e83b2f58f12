/*
 * Unchecked exception that the config and service code throws for bad settings, URL, address and
 * response failures.
 */
package com.iflytek.sdk.exception;

public class IcdssException extends RuntimeException {

    public IcdssException(String message) {
        super(message);
    }

    public IcdssException(String message, Throwable cause) {
        super(message, cause);
    }
}
