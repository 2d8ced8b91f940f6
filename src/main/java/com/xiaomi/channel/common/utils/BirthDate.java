/*
 * Holder for parsed birth date parts; -1 marks a part that was not given.
 */
package com.xiaomi.channel.common.utils;

public class BirthDate {

    protected BirthDate() {

    }

    public int year = -1;
    public int month = -1;
    public int day = -1;

}
