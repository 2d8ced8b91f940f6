/*
 * An AccountException carrying only a message; LoginTask maps it to the general failure code 1.
 */
package com.xiaomi.channel.common.account.exception;

/**
 * General Server errors.
 * 
 */
public class ServerException extends AccountException {
    public ServerException(String message) {
        super(message);
    }
}
