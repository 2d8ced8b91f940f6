/*
 * Holds a fixed public array of five integer status codes.
 */
package com.xiaomi.channel.common.utils;

public class StatusCodes {

    public final static int codes[] = {
            3001, 3155, 3208, 3343, 3413
    };

}
