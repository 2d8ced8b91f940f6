/*
 * Holds the fields of a sign-in response. The constructor sets the string fields and parses the
 * timestamp; resetFlag, newFlag and md5 keep their defaults of 0 and null until assigned.
 */
package com.xiaomi.channel.common.account;

import android.text.TextUtils;

public class LoginResult {
    public String userId;
    public String sid;
    public String passToken;
    public String serviceToken;
    public String token;
    public String pSecurity;
    public String security;
    public String nickname;
    public long timestamp;
    public int resetFlag;
    public int newFlag;
    public String md5;

    public LoginResult(String userId, String sid, String passToken, String serviceToken, String token,
                       String pSecurity, String security, String nickname, String timestamp) {
        this.userId = userId;
        this.sid = sid;
        this.passToken = passToken;
        this.serviceToken = serviceToken;
        this.token = token;
        this.pSecurity = pSecurity;
        this.security = security;
        this.nickname = nickname;
        // An empty or null timestamp gives 0; a non-numeric one makes parseLong throw
        // NumberFormatException.
        this.timestamp = TextUtils.isEmpty(timestamp) ? 0 : Long.parseLong(timestamp);
    }
}
