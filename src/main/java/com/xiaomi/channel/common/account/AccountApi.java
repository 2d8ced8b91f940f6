/*
 * Talks to the account server over HTTP for logins, password changes, account checks, verification
 * and registration, turning each JSON reply into a status code, boolean, raw string or
 * LoginResult. Password, hash and pass-token logins send a first request, then loginWithResponse
 * reads its headers and makes a signed follow-up GET. Token logins go through
 * loginWithServiceToken, which signs a GET and sends the cached service token as a cookie. Both
 * paths hand the reply body to parseLoginResult. Auth tokens come from AccountManager, either
 * blocking (fetchAuthToken) or asynchronously (requestAuthTokenAsync, then loginWithFuture), and
 * are split into service token and security before login.
 */
package com.xiaomi.channel.common.account;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Pair;

import com.xiaomi.channel.common.CommonApplication;
import com.xiaomi.channel.common.account.exception.AuthException;
import com.xiaomi.channel.common.account.exception.ServerException;
import com.xiaomi.channel.common.account.exception.WrongPasswordException;
import com.xiaomi.channel.common.data.AppState;
import com.xiaomi.channel.common.network.HttpHelper;
import com.xiaomi.channel.common.network.ServerUrls;
import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.channel.common.utils.PreferenceUtils;
import com.xiaomi.channel.common.utils.SignatureUtils;
import com.xiaomi.http.Network;
import com.xiaomi.network.ResponseData;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountApi {
    /**
     * Used for every HTTP call, AccountManager lookup, system service and broadcast; the
     * no-argument constructor takes it from AppState.getApplication().
     */
    private final Context context;

    public AccountApi() {
        this(AppState.getApplication());
    }

    public AccountApi(Context context2) {
        this.context = context2;
    }

    /**
     * Blocks on AccountManager for the "miliaoapi" token of the given account and returns its
     * "authtoken" string. Returns null when the future is null or the request is canceled or
     * fails, since those exceptions are only logged. Without an activity, the
     * notifyAuthFailure=true overload is used, so no credentials screen is launched from here.
     * getResult blocks, so this must not run on the main thread.
     */
    private String fetchAuthToken(Context context2, Activity activity, Account account) {
        String str = null;
        try {
            AccountManagerFuture<Bundle> authToken;
            if (activity == null) {
                authToken = AccountManager.get(context2).getAuthToken(account, "miliaoapi", true, null, null);
            } else {
                authToken = AccountManager.get(context2).getAuthToken(account, "miliaoapi", null, activity, null, null);
            }
            str = authToken != null ? authToken.getResult().getString("authtoken") : null;
        } catch (OperationCanceledException e) {
            LogUtils.error(e);
        } catch (AuthenticatorException e2) {
            LogUtils.error(e2);
        } catch (IOException e3) {
            LogUtils.error(e3);
        }
        return str;
    }

    /**
     * Posts nickname, device, phone, locale and force=false to the registration URL and returns
     * the raw response, or null when postForm throws IOException. An empty phone is sent as an
     * empty string, and a null default locale falls back to English, so the locale field is always
     * present.
     */
    private String submitAccountDetails(Context context2, String str, String str2, String str3) {
        String str4 = null;
        try {
            ArrayList arrayList = new ArrayList();
            arrayList.add(new BasicNameValuePair("nickname", str));
            arrayList.add(new BasicNameValuePair("device", str2));
            if (TextUtils.isEmpty(str3)) {
                str3 = "";
            }
            arrayList.add(new BasicNameValuePair("phone", str3));
            Locale locale = Locale.getDefault();
            if (locale == null) {
                locale = Locale.ENGLISH;
            }
            arrayList.add(new BasicNameValuePair("locale", locale.toString()));
            arrayList.add(new BasicNameValuePair("force", "false"));
            str4 = HttpHelper.postForm(context2, ServerUrls.accountRegisterUrl, arrayList);
            LogUtils.debug(str4);
            return str4;
        } catch (IOException e) {
            LogUtils.error(e);
            return str4;
        }
    }

    /**
     * Signs a one-entry map holding the nonce with the given security string via
     * SignatureUtils.sign, with no method or path. loginWithResponse sends the result as
     * clientSign and treats null as failure.
     */
    protected static String signNonce(Long l, String str) {
        TreeMap treeMap = new TreeMap();
        treeMap.put("nonce", String.valueOf(l));
        return SignatureUtils.sign(null, null, treeMap, str);
    }

    /**
     * Same as changePasswordWithSource without a source field; see that method for the 0/1/2
     * results.
     */
    public int changePassword(String str, String str2, String str3) {
        return changePasswordWithSource(str, str2, str3, null);
    }

    /**
     * Posts uuid, old and new password (and source only when non-empty) to passwordPutUrl
     * formatted with the uuid. Returns 0 when the reply's "S" equals OK ignoring case. Returns 1
     * when "S" is anything else or the host cannot be resolved. Returns 2 for an empty reply, any
     * other IOException or unparsable JSON. AccountController.changePassword relies on this split:
     * 1 leaves storage untouched, while 0 and 2 both store the new password.
     */
    public int changePasswordWithSource(String str, String str2, String str3, String str4) {
        JSONObject jSONObject;
        ArrayList arrayList = new ArrayList();
        arrayList.add(new BasicNameValuePair("uuid", str));
        arrayList.add(new BasicNameValuePair("oldPwd", str2));
        arrayList.add(new BasicNameValuePair("newPwd", str3));
        if (!TextUtils.isEmpty(str4)) {
            arrayList.add(new BasicNameValuePair("source", str4));
        }
        String str5 = null;
        try {
            String format = String.format(ServerUrls.passwordPutUrl, new Object[]{str});
            str5 = HttpHelper.postForm(this.context, format, arrayList);

            LogUtils.debug(str5);
            if (TextUtils.isEmpty(str5)) {
                return 2;
            }
            jSONObject = new JSONObject(str5);
            if (jSONObject.getString("S").equalsIgnoreCase("OK")) {
                return 0;
            }
            return 1;
        } catch (UnknownHostException e) {
            return 1;
        } catch (IOException e2) {
            return 2;
        } catch (JSONException e3) {
            return 2;
        }
    }

    /**
     * Same request and 0/1/2 mapping as changePasswordWithSource, but sent through
     * postSignedRequest with str2 and str3 (sid and tokenV3 in updateStoredPassword) and never
     * with a source field. The old and new passwords come from str4 and str5.
     */
    public int changePasswordWithServiceToken(String str, String str2, String str3, String str4, String str5) {
        JSONObject jSONObject;
        ArrayList arrayList = new ArrayList();
        arrayList.add(new BasicNameValuePair("uuid", str));
        arrayList.add(new BasicNameValuePair("oldPwd", str4));
        arrayList.add(new BasicNameValuePair("newPwd", str5));
        try {
            String str6 = HttpHelper.postSignedRequest(this.context, str2, str3, String.format(ServerUrls.passwordPutUrl, new Object[]{str}), arrayList);
            LogUtils.debug(str6);
            if (TextUtils.isEmpty(str6)) {
                return 2;
            }
            jSONObject = new JSONObject(str6);
            if (jSONObject.getString("S").equalsIgnoreCase("OK")) {
                return 0;
            }
            return 1;
        } catch (UnknownHostException e) {
            return 1;
        } catch (IOException e2) {
            return 2;
        } catch (JSONException e3) {
            return 2;
        }
    }

    public Context getContext() {
        return this.context;
    }

    /**
     * Starts a non-blocking token request and returns the account paired with the pending future,
     * or null when no account of the type exists. AccountManager later calls AuthTokenCallback,
     * which hands the listener an equivalent pair. Either pair can go to loginWithFuture.
     */
    public Pair<Account, AccountManagerFuture<Bundle>> requestAuthTokenAsync(Activity activity, AuthResultListener authResultListener) {
        Account[] accountsByType = AccountManager.get(this.context).getAccountsByType("com.xiaomi");
        if (accountsByType.length <= 0) {
            return null;
        }
        // Only the first account of the type is used; any others are ignored.
        Account account = accountsByType[0];
        AuthTokenCallback authTokenCallback = new AuthTokenCallback(this, authResultListener, account);
        AccountManagerFuture<Bundle> authToken = activity == null ? AccountManager.get(this.context).getAuthToken(account, "miliaoapi", true, authTokenCallback, null) : AccountManager.get(this.context).getAuthToken(account, "miliaoapi", null, activity, authTokenCallback, null);
        return new Pair<>(account, authToken);
    }

    /**
     * Blocking login with the stored account: fetches the auth token, splits it and calls
     * loginWithServiceToken with no snsType. Returns null when there is no account or the token
     * does not split into exactly two parts. Throws AuthenticatorException when no token could be
     * obtained.
     */
    public LoginResult loginWithAuthToken(Activity activity) throws AuthenticatorException {
        Account[] accountsByType = AccountManager.get(this.context).getAccountsByType("com.xiaomi");
        if (accountsByType.length <= 0) {
            return null;
        }
        Account account = accountsByType[0];
        String str2 = fetchAuthToken(this.context, activity, account);
        LogUtils.debug("authToken present: " + !TextUtils.isEmpty(str2));
        if (TextUtils.isEmpty(str2)) {
            throw new AuthenticatorException();
        }
        String str3 = account.name;
        // the auth token holds the service token and the security, separated by a comma
        String[] split = str2.split(",");
        // For example, "abc,def" gives service token "abc" and security "def", while "abc" or
        // "a,b,c" returns null without invalidating the token.
        if (split.length != 2) {
            return null;
        }
        try {
            LoginResult loginWithServiceToken = loginWithServiceToken(str3, split[0], split[1], null);
            return loginWithServiceToken;
        } catch (AuthenticatorException e) {
            AccountManager.get(this.context).invalidateAuthToken("com.xiaomi", str2);
            return null;
        } catch (IOException e2) {
            // Only an IOException with exactly this message also invalidates the token; other I/O
            // failures keep it for a later retry.
            if ("No authentication challenges found".equalsIgnoreCase(e2.getMessage())) {
                AccountManager.get(this.context).invalidateAuthToken("com.xiaomi", str2);
            }
            return null;
        }
    }

    /**
     * Completes the asynchronous path: blocks on the future from requestAuthTokenAsync, then
     * follows the same split, login and invalidate steps as loginWithAuthToken. A null pair
     * returns null. A null future, or a missing token (including a canceled or failed request,
     * which is only logged), throws AuthenticatorException.
     */
    public LoginResult loginWithFuture(Pair<Account, AccountManagerFuture<Bundle>> pair) throws AuthenticatorException {
        String str = null;
        if (pair == null) {
            return null;
        }
        if (pair.second == null) {
            throw new AuthenticatorException();
        }
        try {
            str = ((Bundle) ((AccountManagerFuture) pair.second).getResult()).getString("authtoken");
        } catch (OperationCanceledException e) {
            LogUtils.error(e);
        } catch (AuthenticatorException e2) {
            LogUtils.error(e2);
        } catch (IOException e3) {
            LogUtils.error(e3);
        }
        if (TextUtils.isEmpty(str)) {
            throw new AuthenticatorException();
        }
        String str2 = pair.first.name;
        String[] split = str.split(",");
        if (split.length != 2) {
            return null;
        }
        try {
            LoginResult loginWithServiceToken = loginWithServiceToken(str2, split[0], split[1], null);
            return loginWithServiceToken;
        } catch (AuthenticatorException e4) {
            AccountManager.get(this.context).invalidateAuthToken("com.xiaomi", str);
            return null;
        } catch (IOException e5) {
            if ("No authentication challenges found".equalsIgnoreCase(e5.getMessage())) {
                AccountManager.get(this.context).invalidateAuthToken("com.xiaomi", str);
            }
            return null;
        }
    }

    protected LoginResult loginWithResponse(HttpHeaderResponse headerResponse, String str) throws AuthException {
        String location = headerResponse.getHeader("Location");
        if (location == null) {
            location = headerResponse.getHeader("location");
        }
        String userId = headerResponse.getHeader("userId");
        String passToken = headerResponse.getHeader("passToken");
        String pragma = headerResponse.getHeader("extension-pragma");
        if (TextUtils.isEmpty(location)) {
            throw new WrongPasswordException("no get auth location, password mistakes");
        } else if (TextUtils.isEmpty(userId)) {
            throw new ServerException("no user Id");
        } else if (TextUtils.isEmpty(passToken)) {
            throw new ServerException("no passToken in login response");
        } else if (TextUtils.isEmpty(pragma)) {
            throw new ServerException("empty extension-pragma");
        } else {
            Long l = null;
            String str2 = null;
            String str3 = null;
            try {
                JSONObject jSONObject = new JSONObject(pragma);
                str3 = jSONObject.optString("ssecurity");
                l = Long.valueOf(jSONObject.optLong("nonce"));
                str2 = jSONObject.optString("psecurity");
            } catch (JSONException e) {
                str2 = null;
            }
            if (str3 == null || l == null || str2 == null) {
                throw new ServerException("security or nonce or psecurity is null");
            }
            ArrayList arrayList = new ArrayList();
            arrayList.add(new BasicNameValuePair("uuid", userId));
            arrayList.add(new BasicNameValuePair("ts", String.valueOf(System.currentTimeMillis())));
            if (!TextUtils.isEmpty(str)) {
                arrayList.add(new BasicNameValuePair("snsType", str));
            }
            arrayList.addAll(buildDeviceParams());
            // The nonce is signed with ssecurity. psecurity (str2) is not used for signing, but it
            // is stored in the LoginResult together with passToken and ssecurity.
            String signNonce = signNonce(l, str3);
            if (signNonce == null) {
                LogUtils.warn("failed to get client sign");
                throw new ServerException("sign parameters failure");
            }
            arrayList.add(new BasicNameValuePair("clientSign", signNonce));
            try {
                // The service token argument is null here, so parseLoginResult takes it from the
                // reply's R.serviceToken.
                return parseLoginResult(HttpHelper.getWithUri(Uri.parse(location), arrayList, this.context, (Map<String, String>) null, (ResponseData) null), passToken, str2, null, str3);
            } catch (IOException e2) {
                LogUtils.error(e2);
                return null;
            } catch (JSONException e3) {
                LogUtils.error(e3);
                return null;
            }
        }
    }

    /**
     * Sends the first login request through NetworkClient.get with map as its third argument, then
     * finishes through loginWithResponse with str2 as snsType. A null response becomes
     * IOException.
     */
    public LoginResult loginWithParams(String str, Map<String, String> map, String str2) throws AuthException, IOException {
        HttpHeaderResponse response = NetworkClient.get(str, null, map, false);
        if (response != null) {
            return loginWithResponse(response, str2);
        }
        throw new IOException("failed to get response from service server");
    }

    /**
     * The device value is the digest of the telephony device ID followed by the line-1 number.
     * They are joined by StringBuilder, so a null part becomes the text "null". Returns the raw
     * registration response, or null on I/O failure.
     */
    public String fetchRegistrationToken(String str, String str2) {
        TelephonyManager telephonyManager = (TelephonyManager) this.context.getSystemService("phone");
        StringBuilder sb = new StringBuilder();
        sb.append(telephonyManager.getDeviceId());
        sb.append(telephonyManager.getLine1Number());
        return submitAccountDetails(this.context, str, NetworkUtils.digest(sb.toString()), str2);
    }

    /**
     * Digests the new password, sends it with accountInfo.password as the old one, and updates
     * accountInfo in memory only; nothing is persisted here. Returns false only for result 1. On
     * result 2, the new hash is kept, the plain text goes to extra and the hash to serviceId;
     * saveAccount writes those to old_pwd_text and old_pwd.
     */
    public boolean updateStoredPassword(AccountInfo accountInfo, String str) {
        String hashed = NetworkUtils.digest(str);
        int changePasswordWithServiceToken = changePasswordWithServiceToken(accountInfo.uuid, accountInfo.sid, accountInfo.tokenV3, accountInfo.password, hashed);
        boolean z = true;
        if (changePasswordWithServiceToken == 0) {
            accountInfo.password = hashed;
            accountInfo.extra = null;
            accountInfo.serviceId = null;
        } else if (changePasswordWithServiceToken == 1) {
            z = false;
        } else {
            accountInfo.password = hashed;
            accountInfo.extra = str;
            accountInfo.serviceId = accountInfo.password;
        }
        return z;
    }

    /** Enables a new account by binding the e-mail it was registered with. */
    public boolean enableAccount(AccountInfo accountInfo, String email) {
        // Posts uuid and email to emailPutUrl through postSignedRequest with the account's sid and
        // tokenV3. Returns true only when the reply's "S" is OK; an empty reply or any I/O or JSON
        // error gives false.
        ArrayList arrayList = new ArrayList();
        arrayList.add(new BasicNameValuePair("uuid", accountInfo.uuid));
        arrayList.add(new BasicNameValuePair("email", email));
        try {
            String str = HttpHelper.postSignedRequest(this.context, accountInfo.sid, accountInfo.tokenV3, String.format(ServerUrls.emailPutUrl, accountInfo.uuid), arrayList);
            return !TextUtils.isEmpty(str) && new JSONObject(str).getString("S").equalsIgnoreCase("OK");
        } catch (IOException e) {
            LogUtils.error(e);
        } catch (JSONException e) {
            LogUtils.error(e);
        }
        return false;
    }

    /**
     * Blocking login with no activity, so AccountManager cannot open a credentials screen.
     */
    public LoginResult loginWithDefaultAccount() throws AuthenticatorException {
        return loginWithAuthToken((Activity) null);
    }

    /**
     * Posts user, hash and a fixed sid to loginUrl, then finishes through loginWithResponse
     * without snsType. A null argument throws NullPointerException before any request, and a null
     * response becomes IOException.
     */
    public LoginResult loginWithHash(String str, String str2) throws AuthException, IOException {
        if (str == null || str2 == null) {
            throw new NullPointerException("invalid params");
        }
        HashMap hashMap = new HashMap();
        hashMap.put("user", str);
        hashMap.put("hash", str2);
        hashMap.put("sid", "miliao");
        HttpHeaderResponse response = NetworkClient.post(ServerUrls.loginUrl, hashMap, null, false);
        if (response != null) {
            return loginWithResponse(response, null);
        }
        throw new IOException("failed to get response from server");
    }

    /**
     * Same flow as loginWithHash, but as a GET to serviceLoginUrl, with sid in the second argument
     * and userId and passToken in the third.
     */
    public LoginResult loginWithPassToken(String str, String str2) throws AuthException, IOException {
        HashMap hashMap = new HashMap();
        hashMap.put("sid", "miliao");
        HashMap hashMap2 = new HashMap();
        hashMap2.put("userId", str);
        hashMap2.put("passToken", str2);
        HttpHeaderResponse response = NetworkClient.get(ServerUrls.serviceLoginUrl, hashMap, hashMap2, false);
        if (response != null) {
            return loginWithResponse(response, null);
        }
        throw new IOException("failed to get response from service server");
    }

    /**
     * Logs in with an existing service token. It collects userId, optional snsType and the device
     * params, signs them over GET, the URL path and str3, and GETs tokenLoginUrl with serviceToken
     * and userId sent as a Cookie header. Returns a LoginResult carrying str2 as service token and
     * str3 as security, or null when the reply is not OK.
     */
    public LoginResult loginWithServiceToken(String str, String str2, String str3, String str4) throws AuthenticatorException, IOException {
        String formatUrl = String.format(ServerUrls.tokenLoginUrl, new Object[]{str});
        ArrayList arrayList = new ArrayList();
        arrayList.add(new BasicNameValuePair("userId", str));
        if (!TextUtils.isEmpty(str4)) {
            arrayList.add(new BasicNameValuePair("snsType", str4));
        }
        arrayList.addAll(buildDeviceParams());
        // The signature covers only the parameters collected so far, copied into a map. The
        // signature field is appended afterwards, so it is not part of what is signed.
        HashMap hashMap = new HashMap();
        for (NameValuePair nameValuePair : (List<NameValuePair>) arrayList) {
            hashMap.put(nameValuePair.getName(), nameValuePair.getValue());
        }
        Uri parse = Uri.parse(formatUrl);
        String signature = SignatureUtils.sign("GET", parse.getPath(), hashMap, str3);
        arrayList.add(new BasicNameValuePair("signature", signature));
        LoginResult loginResult = null;
        // requestConfig goes to getWithUri, and its code field is checked after a failure. A 401
        // therefore becomes AuthenticatorException, which the callers use to invalidate the cached
        // token.
        ResponseData requestConfig = new ResponseData();
        try {
            HashMap hashMap2 = new HashMap();
            hashMap2.put("serviceToken", str2);
            hashMap2.put("userId", str);
            HashMap hashMap3 = new HashMap();
            hashMap3.put("Cookie", NetworkClient.joinMap(hashMap2, "; "));
            loginResult = parseLoginResult(HttpHelper.getWithUri(parse, arrayList, this.context, (Map<String, String>) hashMap3, requestConfig), null, null, str2, str3);
        } catch (JSONException e) {
            LogUtils.error(e);
            if (requestConfig.code == 401) {
                throw new AuthenticatorException();
            }
        } catch (IOException e2) {
            if (requestConfig.code == 401) {
                throw new AuthenticatorException();
            }
            throw e2;
        }
        return loginResult;
    }

    /**
     * Posts id, type and optional hint to accountQueryUrl and returns the raw response;
     * IOException propagates to the caller.
     */
    public String queryAccount(String str, String str2, String str3) throws IOException {
        ArrayList arrayList = new ArrayList();
        arrayList.add(new BasicNameValuePair("id", str));
        arrayList.add(new BasicNameValuePair("type", str2));
        if (!TextUtils.isEmpty(str3)) {
            arrayList.add(new BasicNameValuePair("hint", str3));
        }
        return HttpHelper.postForm(this.context, ServerUrls.accountQueryUrl, arrayList);
    }

    /**
     * Formats checkAccountUrl with both arguments and reads only the response's location header,
     * with redirects off. Returns true only when that header is non-empty and contains "i=1". Any
     * other header, a bad URL or an I/O error gives false.
     */
    public boolean checkAccount(String str, String str2) {
        boolean z = true;
        String url = String.format(ServerUrls.checkAccountUrl, str, str2);
        // setFollowRedirects is a process-wide static default. The prior value is saved here and
        // restored in finally, even on an early return.
        boolean followRedirects = HttpURLConnection.getFollowRedirects();
        try {
            // the answer is read from the redirect target, so redirects must not be followed
            HttpURLConnection.setFollowRedirects(false);
            HttpURLConnection connection = Network.openConnection(this.context, new URL(url));
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            // getHeaderField connects implicitly, so the timeouts must be set before this call.
            String location = connection.getHeaderField("location");
            if (!TextUtils.isEmpty(location) && location.contains("i=1")) {
                return z;
            }
            return false;
        } catch (MalformedURLException e) {
            LogUtils.error(e);
            return false;
        } catch (IOException e2) {
            LogUtils.error(e2);
        } finally {
            HttpURLConnection.setFollowRedirects(followRedirects);
        }
        return false;
    }

    /**
     * Turns a login reply into a LoginResult. With "S" equal to OK, R must hold sid, token and
     * miliaoid, or JSONException is thrown; serviceToken is required only when str4 is null.
     * Nickname, notice, md5, utc_time, reset and new are optional, and reset and new default to
     * -1. A non-empty notice is broadcast as an upgrade intent, and each success stores the time
     * under pref_last_get_token. With "S" equal to Err and R "402", Desc is broadcast as a
     * force-upgrade intent. Every other case returns null.
     */
    private LoginResult parseLoginResult(String str, String str2, String str3, String str4, String str5) throws JSONException {
        LoginResult loginResult = null;
        if (!TextUtils.isEmpty(str)) {
            JSONObject jSONObject = new JSONObject(str);
            if (jSONObject.getString("S").equalsIgnoreCase("OK")) {
                JSONObject jSONObject2 = jSONObject.getJSONObject("R");
                String string = jSONObject2.getString("sid");
                if (str4 == null) {
                    str4 = jSONObject2.getString("serviceToken");
                }
                String string2 = jSONObject2.getString("token");
                String string3 = jSONObject2.getString("miliaoid");
                String optString = jSONObject2.optString("nickname");
                String optString2 = jSONObject2.optString("notice");
                String optString3 = jSONObject2.optString("md5");
                int optInt = jSONObject2.optInt("reset", -1);
                int optInt2 = jSONObject2.optInt("new", -1);
                if (!TextUtils.isEmpty(optString2)) {
                    Intent intent = new Intent("com.xiaomi.channel.UPGRADE");
                    intent.putExtra("desc", optString2);
                    this.context.sendBroadcast(intent);
                }
                String optString4 = jSONObject2.optString("utc_time");
                PreferenceUtils.putLong(this.context, "pref_last_get_token", System.currentTimeMillis());
                loginResult = new LoginResult(string3, string, str2, str4, string2, str3, str5, optString, optString4);
                loginResult.resetFlag = optInt;
                loginResult.newFlag = optInt2;
                loginResult.md5 = optString3;
            } else if (jSONObject.getString("S").equalsIgnoreCase("Err") && jSONObject.getString("R").equals("402")) {
                String string4 = jSONObject.getString("Desc");
                Intent intent2 = new Intent("com.xiaomi.channel.FORCE_UPGRADE");
                intent2.putExtra("desc", string4);
                this.context.sendBroadcast(intent2);
            }
        }
        return loginResult;
    }

    /**
     * The application context must be a CommonApplication; otherwise the cast throws
     * ClassCastException.
     */
    private String getClientId() {
        return ((CommonApplication) this.context.getApplicationContext()).getAppKey();
    }

    /**
     * Builds the device params shared by both login requests: deviceid, imsi, os, cid, model, v
     * and locale. An empty device ID, IMSI or model is sent as an empty string. For example,
     * version code 5, cid "k" and app version 12 give v "5-a-k-12-x1"; a version code of 0 gives
     * "a-k-12-x1".
     */
    private List buildDeviceParams() {
        ArrayList arrayList = new ArrayList();
        TelephonyManager telephonyManager = (TelephonyManager) this.context.getSystemService("phone");
        String deviceId = telephonyManager.getDeviceId();
        arrayList.add(new BasicNameValuePair("deviceid", TextUtils.isEmpty(deviceId) ? "" : deviceId));
        String subscriberId = telephonyManager.getSubscriberId();
        arrayList.add(new BasicNameValuePair("imsi", TextUtils.isEmpty(subscriberId) ? "" : subscriberId));
        arrayList.add(new BasicNameValuePair("os", String.valueOf(Build.VERSION.SDK)));
        String clientId = getClientId();
        arrayList.add(new BasicNameValuePair("cid", clientId));
        String str = Build.MODEL;
        arrayList.add(new BasicNameValuePair("model", TextUtils.isEmpty(str) ? "" : str));
        int l = NetworkUtils.getAppVersion(this.context);
        int versionCode = ((CommonApplication) getContext().getApplicationContext()).getVersionCode();
        if (versionCode > 0) {
            arrayList.add(new BasicNameValuePair("v", String.format("%d-a-%s-%d-x%d", new Object[]{Integer.valueOf(versionCode), clientId, Integer.valueOf(l), Integer.valueOf(1)})));
        } else {
            arrayList.add(new BasicNameValuePair("v", String.format("a-%s-%d-x%d", new Object[]{clientId, Integer.valueOf(l), Integer.valueOf(1)})));
        }
        arrayList.add(new BasicNameValuePair("locale", Locale.getDefault().toString()));
        return arrayList;
    }

    /**
     * Posts uuid and code to passClientVerifyUrl. Returns true only when the reply's "S" is OK; an
     * empty reply or any I/O or JSON error gives false.
     */
    public boolean checkVerificationCode(String uuid, String code) {
        ArrayList params = new ArrayList();
        params.add(new BasicNameValuePair("uuid", uuid));
        params.add(new BasicNameValuePair("code", code));
        try {
            String response = HttpHelper.postForm(this.context, ServerUrls.passClientVerifyUrl, params);
            return !TextUtils.isEmpty(response) && new JSONObject(response).getString("S").equalsIgnoreCase("OK");
        } catch (IOException e) {
            LogUtils.error(e);
        } catch (JSONException e) {
            LogUtils.error(e);
        }
        return false;
    }
}
