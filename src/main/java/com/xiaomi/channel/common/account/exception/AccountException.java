package com.xiaomi.channel.common.account.exception;

/**
 * A general account related exception.
 * 
 */
public class AccountException extends AuthException {
    /**
     * This is the base of WrongPasswordException and ServerException, so catching it covers both.
     */
    public AccountException(String message) {
        super(message);
    }
}
