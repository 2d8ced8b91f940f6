package com.xiaomi.channel.common.account.exception;

/**
 * Exception for wrong password on account.
 * 
 */
public class WrongPasswordException extends AccountException {
    /**
     * LoginTask maps this to result 4, which shows the wrong-password toast.
     */
    public WrongPasswordException(String message) {
        super(message);
    }
}
