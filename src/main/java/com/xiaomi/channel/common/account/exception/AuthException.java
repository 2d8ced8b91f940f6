package com.xiaomi.channel.common.account.exception;

/**
 * A general authorization exception
 */
public class AuthException extends Exception {
    /**
     * LoginTask catches this and reports it as the generic failure result 1.
     */
    public AuthException(String message) {
        super(message);
    }
};
