package com.synoren.uid.exception;

/**
 * Thrown when no unique id can be served.
 */
public class UidGenerateException extends RuntimeException {

    /**
     * Unchecked, so getUID callers need no throws clause.
     */
    public UidGenerateException(String message) {
        super(message);
    }
}
