/*
 * Holds one account's identity, credentials, login tokens and two integer flags as public mutable
 * fields. The constructor fills the identity fields, and the tokens arrive later: either all six
 * at once through setTokens, or copied from a LoginResult by setTokenInfo, which also overwrites
 * the reset flag. toString prints every field except ticket, extra and serviceId, one per line.
 */
package com.xiaomi.channel.common.account;

/**
 * This class holds the basic information of an account.
 */
public class AccountInfo {

    public String username;

    public String password;

    public String uuid;

    public String nickname;

    public String ticket;

    public String extra;

    public String sid;

    public String serviceId;
    
    public String tokenV3;

    public int resetFlag;

    public int newFlag;
    
    public String passToken;
    
    public String pSecurity;
    
    public String serviceToken;
    
    public String security;

    public AccountInfo(String username, String password, String uuid,
            String nickname, String ticket, String extra) {
        // Both flags start at -1 and keep that value until setFlags or setTokenInfo supplies
        // others.
        resetFlag = newFlag = -1;
        this.username = username;
        this.password = password;
        this.uuid = uuid;
        this.nickname = nickname;
        this.ticket = ticket;
        this.extra = extra;
    }

    /**
     * Overwrites both flags unconditionally, including back to -1.
     */
    public void setFlags(int resetFlag, int newFlag) {
        this.resetFlag = resetFlag;
        this.newFlag = newFlag;
    }

    /**
     * loginResult must be non-null. All six token fields are replaced, including with null values
     * from the result, and so is the reset flag (0: the account has no password yet).
     */
    public void setTokenInfo(LoginResult loginResult) {
        setTokens(loginResult.sid, loginResult.passToken, loginResult.serviceToken, loginResult.token, loginResult.pSecurity, loginResult.security);
        resetFlag = loginResult.resetFlag;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    /**
     * Every token field is replaced on each call, null arguments included, so a caller cannot
     * update one token alone. Note that tokenV3 is the fourth argument, not the first.
     */
    public void setTokens(String sid, String passToken, String serviceToken, String tokenV3, String pSecurity, String security) {
        this.sid = sid;
        this.passToken = passToken;
        this.serviceToken = serviceToken;
        this.tokenV3 = tokenV3;
        this.pSecurity = pSecurity;
        this.security = security;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        // The output begins and ends with an empty line, so a dump sits apart from surrounding log
        // text.
        sb.append("\n");
        sb.append("username: ").append(username).append("\n");
        sb.append("password: ").append(password).append("\n");
        sb.append("uuid: ").append(uuid).append("\n");
        sb.append("nickname: ").append(nickname).append("\n");
        sb.append("sid: ").append(sid).append("\n");
        sb.append("tokenV3: ").append(tokenV3).append("\n");
        sb.append("reset: ").append(resetFlag).append("\n");
        sb.append("isNew: ").append(newFlag).append("\n");
        sb.append("passToken: ").append(passToken).append("\n");
        sb.append("pecurity: ").append(pSecurity).append("\n");
        sb.append("serviceToken: ").append(serviceToken).append("\n");
        sb.append("security: ").append(security).append("\n");
        sb.append("\n");
        return sb.toString();
    }
}
