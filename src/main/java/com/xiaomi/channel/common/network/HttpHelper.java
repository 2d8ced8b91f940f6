/*
 * Provides the app's HTTP plumbing: form GET/POST, request signing, session-token refresh,
 * resumable file downloads, cache downloads and multipart uploads. Download and upload entry
 * points ask HostManager for a Fallback and try its candidate URLs in order, falling back to the
 * given URL alone. Each attempt goes through a single-try method, and the Fallback scores the URL
 * through recordSuccess or recordFailure with a traffic estimate from the estimateSize family. The
 * static statListener is shared by every method: it receives traffic estimates, gates token
 * refresh and can stop resumable downloads. Single-try downloads return an int[3] of response
 * code, FILE_* status and byte count.
 */
package com.xiaomi.channel.common.network;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorException;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.xiaomi.channel.BuildFlags;
import com.xiaomi.channel.common.CommonApplication;
import com.xiaomi.channel.common.account.AccountStore;
import com.xiaomi.channel.common.account.AccountApi;
import com.xiaomi.channel.common.account.LoginResult;
import com.xiaomi.channel.common.account.AccountHelper;
import com.xiaomi.channel.common.account.exception.AuthException;
import com.xiaomi.channel.common.account.exception.ServerException;
import com.xiaomi.channel.common.account.exception.WrongPasswordException;
import com.xiaomi.channel.common.cache.CacheEditor;
import com.xiaomi.channel.common.cache.CacheEntry;
import com.xiaomi.channel.common.cache.DiskCache;
import com.xiaomi.channel.common.data.AppState;
import com.xiaomi.channel.common.utils.CommonUtils;
import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.channel.common.utils.PreferenceUtils;
import com.xiaomi.channel.common.utils.StringUtils;
import com.xiaomi.http.Coder;
import com.xiaomi.network.ResponseData;
import com.xiaomi.http.Network;
import com.xiaomi.network.TerminatingInputStream;
import com.xiaomi.network.Fallback;
import com.xiaomi.network.HostManager;
import com.xiaomi.network.UrlRequestHelper;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import lombok.SneakyThrows;

import org.apache.http.NameValuePair;
import org.apache.http.impl.cookie.DateUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpHelper {
    /**
     * Built on first use by getUserAgent and then reused for the life of the process; the
     * synchronized getter keeps two threads from both building it.
     */
    private static String userAgent = null;
    /**
     * May stay null, and every use is guarded. When set, it receives traffic estimates through
     * setDelay, can make refreshToken return early through isReady, and can cancel a resumable
     * download through isActive.
     */
    public static StateController statListener = null;

    /**
     * Status values stored in slot [1] of the int[3] results. downloadWithRetries maps them to
     * listener callbacks: 1 to onInterrupted, 2 to onFailed, 3 to onCompleted.
     */
    private static final int FILE_ABORT = 1;
    private static final int FILE_CONNECT_ERROR = 2;
    private static final int FILE_DOWNLOAD_OK = 3;

    /**
     * 估算一次请求的网络流量（字节）
     */
    public static int estimateSize(int urlLength, int resultLength) {
        // Integer division adds 132 per full 1448-byte block of (resultLength + 243) on top of a
        // fixed 1080. Example: urlLength 50 and resultLength 3000 give 3243 / 1448 = 2 blocks, so
        // 264 + 1080 + 50 + 3000 = 4394.
        return (resultLength + 243) / 1448 * 132 + 1080
                + urlLength + resultLength;
    }

    public static long estimateSizeLong(int urlLength, long resultLength) {
        // Here the block count comes from resultLength alone and the fixed part is 1183. Example:
        // urlLength 40 and resultLength 10000 give 10000 / 1448 = 6 blocks, so 792 + 1183 + 40 +
        // 10000 = 12015.
        return 1183L + resultLength / 1448L * 132L
                + urlLength + resultLength;
    }

    public static int estimateSizeWithPayload(int urlLength,
                                              int resultLength,
                                              int payloadSize) {
        // The block count uses resultLength + 200, the fixed part is 1011, and payloadSize is
        // added unscaled. Example: url 30, result 1500 and payload 200 give 1700 / 1448 = 1 block,
        // so 132 + 1011 + 1500 + 30 + 200 = 2873.
        return (resultLength + 200) / 1448 * 132 + 1011
                + resultLength + urlLength
                + payloadSize;
    }

    public static long estimateSizeLongWithPayload(int urlLength,
                                                   long resultLength,
                                                   int payloadSize) {
        // This is the long form used for uploads, with a fixed part of 1372 and the block count
        // taken from resultLength alone. Example: url 30, result 2896 and payload 100 give 2
        // blocks, so 264 + 1372 + 30 + 2896 + 100 = 4662.
        return 1372L + resultLength / 1448L * 132L
                + urlLength + resultLength
                + payloadSize;
    }

    /**
     * 根据异常类型分类
     *
     * @return 0:ECONNRESET, 1:TIMEOUT, 2:ECONNREFUSED, -1:OTHER
     */
    public static int classifyError(Exception e) {
        // The exception type is checked before the message, so a timeout is classified as 1
        // whatever its text says.
        if (e instanceof SocketTimeoutException) {
            return 1;
        }
        // A null or empty message falls through to -1. Because the reset check runs first, a
        // message naming both reset and refused yields 0.
        String msg = e.getMessage();
        if (!TextUtils.isEmpty(msg)) {
            if (msg.contains("ECONNRESET")
                    || msg.contains("Connection reset by peer")) {
                return 0;
            } else if (msg.contains("Connection refused")) {
                return 2;
            }
        }
        return -1;
    }

    /**
     * 尝试系统账号刷新token
     */
    private static LoginResult trySystemAccountToken(AccountApi accountManager,
                                                      Context context,
                                                      AccountHelper mMiTalkPrefs) {
        LoginResult token = null;
        LogUtils.debug("service token, security expired, try the system account.");
        // Only the first account of this type is looked at. With no such account the method
        // returns null without trying a login.
        AccountManager mAccountManager = AccountManager.get(context);
        Account[] curAccounts = mAccountManager.getAccountsByType("com.xiaomi");
        if (curAccounts.length > 0) {
            Account acc = curAccounts[0];
            LogUtils.debug("try login the system account again");
            // The system account is used only when its name matches the stored account name; any
            // other account leaves the token null.
            if (TextUtils.equals(acc.name, mMiTalkPrefs.getAccountName())) {
                // The cached auth token is removed in the stored "serviceToken,security" form
                // before logging in again, so that form must match how the token was cached.
                mAccountManager.invalidateAuthToken("com.xiaomi",
                        mMiTalkPrefs.getServiceToken() + "," + mMiTalkPrefs.getSecurity());
                try {
                    // A failure here is only logged, and the caller receives null, which
                    // refreshToken treats as a failed refresh.
                    token = accountManager.loginWithDefaultAccount();
                } catch (AuthenticatorException e) {
                    LogUtils.error(e);
                }
            }
        }

        return token;
    }

    public static synchronized String getUserAgent(Context context) {
        if (userAgent == null) {
            // Builds "MiTalk <version> (<model>;<sdk>;<language>) <release>", for example "MiTalk
            // 5.1 (ModelX;21;en) 5.0". The version is read from AppState.getApplication().
            userAgent = "MiTalk "
                    + CommonUtils.getVersionName(AppState.getApplication())
                    + " ("
                    + StringUtils.join(
                    new String[]{Build.MODEL,
                            String.valueOf(Build.VERSION.SDK_INT),
                            Locale.getDefault().getLanguage(),}, ";") + ") "
                    + Build.VERSION.RELEASE;
        }
        return userAgent;
    }

    public static String uploadFile(Context context,
                                    String url,
                                    File file,
                                    long start,
                                    long end,
                                    String name,
                                    LifecycleListener listener) {
        // Delegates to the fallback loop, which tries each candidate upload URL until one attempt
        // completes without an IOException.
        return HttpHelper.uploadFileWithFallback(context, url, file, start, end, name,
                listener);
    }

    public static String postForm(Context context, String appId,
                                  String appKey, String url,
                                  List params) {
        // Sends the request through UrlRequestHelper, with the app id and key carried by an
        // ExtendDataPairRequest.
        return UrlRequestHelper.executeRequest(context, url, params, new ExtendDataPairRequest(appId,
                appKey));
    }

    public static String postForm(Context context, String url,
                                  List params)
            throws IOException {
        // Without a connection the method fails at once with an IOException and never opens a
        // socket. httpGet returns "" in the same case instead.
        if (!CommonUtils.isNetworkConnected(context)) {
            LogUtils.warn("没有网络，不进行http连接");
            throw new IOException("doHttpPostV1");
        }

        String webServer = null;
        try {
            long start = System.currentTimeMillis();
            // Makes a single direct POST. This path does not go through UrlRequestHelper or any
            // host fallback.
            webServer = Network.doHttpPost(context, url, params, null,
                    getUserAgent(context), null);
            // Runs before the traffic report, so a JSON body with S=Err and R=401 triggers
            // refreshToken synchronously on this thread.
            checkAuthFailure(context, webServer);
            if (webServer != null) {
                // countParamLength counts two bytes per character, so the parameter list is
                // estimated as UTF-16 text and is passed as the URL-length argument of the
                // estimate.
                int requestLen = countParamLength(params);
                if (statListener != null) {
                    statListener.setDelay(context, estimateSizeWithPayload(url.length(),
                            requestLen, StringUtils.utf8ByteLength(webServer)));
                }
            }
            LogUtils.debug("http post to " + url + " params=" + params + " "
                    + (System.currentTimeMillis() - start) + " result="
                    + webServer);
            if (!BuildFlags.isRelease) {
                LogUtils.info("http post for url:" + url);
            }
        } catch (IOException e) {
            // Logs the failure and rethrows the same exception, so callers still see it.
            LogUtils.error("error to call url:" + url + " error:" + e.getMessage(), e);
            throw e;
        }
        return webServer;
    }

    public static String getWithUri(Uri url, List params, Context ctx,
                                    Map headers, ResponseData forceRefreshCallback) throws IOException {
        // Converts the Uri to its string form and uses the full httpGet path, including headers
        // and the response-data callback.
        return httpGet(url.toString(), params, ctx, headers, forceRefreshCallback);
    }

    public static String requestGet(String url, List params) throws IOException {
        // Runs through UrlRequestHelper on the application context with no ResponseData holder, so
        // response headers are not kept.
        return UrlRequestHelper.executeRequest(AppState.getApplication(), url, params, new ExtendDataRequest(null));
    }

    public static String requestGetWithContext(String url, List params, Context context) throws IOException {
        // Runs through UrlRequestHelper with a ContextGetRequestTask that has no ResponseData
        // holder.
        return UrlRequestHelper.executeRequest(AppState.getApplication(), url, params, new ContextGetRequestTask(null));

    }

    @SneakyThrows
    public static String httpGet(String url, List params, Context ctx,
                                 Map headers, ResponseData forceRefreshCallback) {
        String webServer = null;
        // With no network this returns "" and not null. Callers can't tell that apart from an
        // empty response body.
        if (!CommonUtils.isNetworkConnected(ctx)) {
            LogUtils.warn("没有网络，不进行http连接");
            webServer = "";
        } else {
            try {
                // A GET without parameters takes the short doHttpGet overload: no user agent,
                // headers or forceRefreshCallback are passed.
                if (params == null || params.size() == 0) {
                    webServer = Network.doHttpGet(ctx, new URL(url));
                } else {
                    // Uri.Builder percent-encodes each name and value as it appends them to the
                    // query string.
                    Uri.Builder uriBuilder = Uri.parse(url).buildUpon();
                    for (NameValuePair pair : (List<NameValuePair>) params) {
                        uriBuilder.appendQueryParameter(pair.getName(), pair.getValue());
                    }
                    // url is reassigned so that the traffic estimate and the logs below use the
                    // full URL including the query, not the base URL.
                    url = uriBuilder.build().toString();
                    webServer = Network.doHttpGet(ctx,
                            new URL(uriBuilder.build().toString()),
                            getUserAgent(ctx), null, headers, forceRefreshCallback);
                }
                // A null body skips both the auth check and the traffic report, but it is still
                // logged and returned.
                if (webServer != null) {
                    checkAuthFailure(ctx, webServer);
                    if (statListener != null) {
                        statListener.setDelay(ctx, estimateSize(url.length(),
                                StringUtils.utf8ByteLength(webServer)));
                    }
                }
                LogUtils.debug("http get from " + url + ", params = " + params
                        + ", result=" + webServer);
                if (!BuildFlags.isRelease) {
                    LogUtils.info("http get for url:" + url);
                }
            } catch (IOException e) {
                LogUtils.error("error to call url:" + url + " error:" + e.getMessage(), e);
                throw e;
            }
        }
        return webServer;
    }


    /**
     * 对请求参数签名
     */
    public static String buildSignature(List params) {
        // Sorts the caller's list in place, so the caller sees the new order after signing.
        Collections.sort(params, new NameValuePairComparator());
        // Joins each pair as name=value with "&" and no URL encoding. For sorted pairs a=1 and b=2
        // this builds "a=1&b=2" before the fixed parts are appended.
        StringBuilder urlBuilder = new StringBuilder();
        boolean isFirstTime = true;
        for (NameValuePair pair : (List<NameValuePair>) params) {
            if (!isFirstTime) {
                urlBuilder.append("&");
            }
            urlBuilder.append(pair.getName()).append("=").append(pair.getValue());
            isFirstTime = false;
        }
        // The fixed parts are appended after a final "&". The same string must be built on the
        // verifying side for the signature to match.
        urlBuilder.append("&").append("SIGN_SECRET_PART_1-");
        byte[] digest = CommonUtils
                .getBytes(urlBuilder.append("SIGN_SECRET_PART_2-").append("SIGN_SECRET_PART_3")
                        .toString());
        // The string's bytes are encoded with Coder, and that text goes through CommonUtils.digest
        // to give the returned signature.
        return CommonUtils.digest(new String(Coder.encode(digest)));
    }

    /**
     * 对请求进行签名，会先加入time参数
     * @param params 请求参数
     * @param secret 用于签名的密码
     */
    public static String buildSignatureWithSecret(List params, String secret) {
        // Adds a "time" pair to the caller's list. The signature therefore depends on the current
        // millisecond, and the same mutated list must be the one that is sent.
        params.add(new BasicNameValuePair("time", String.valueOf(System
                .currentTimeMillis())));
        // Sorts with NameValuePairOrderComparator, not the comparator used by buildSignature, so
        // the two signatures are not interchangeable.
        Collections.sort(params, new NameValuePairOrderComparator());
        StringBuilder urlBuilder = new StringBuilder();
        boolean bFirstParam = true;
        for (NameValuePair kv : (List<NameValuePair>) params) {
            if (!bFirstParam) {
                urlBuilder.append("&");
            }
            bFirstParam = false;
            urlBuilder.append(kv.getName()).append("=").append(kv.getValue());
        }
        // The secret comes last after "&". For pairs a=1 and time=T in that order the signed text
        // is "a=1&time=T&<secret>".
        String patameters = urlBuilder.append("&").append(secret).toString();
        // String.getBytes() with no argument uses the platform default charset.
        byte[] digest = patameters.getBytes();
        return CommonUtils.digest(new String(Coder.encode(digest)));
    }

    private static void checkAuthFailure(Context context, String res) {

        // Any JSONException is swallowed. That covers a non-JSON body and a JSON object missing
        // "S" or "R", so only a well-formed Err/401 reply has any effect.
        try {
            if (!TextUtils.isEmpty(res)) {
                JSONObject resObj = new JSONObject(res);
                if (resObj.getString("S").equalsIgnoreCase("Err")
                        && resObj.getString("R").equalsIgnoreCase("401")) {
                    // The refresh runs synchronously on the calling thread and may make network
                    // login calls.
                    refreshToken(context);
                }
            }
        } catch (JSONException e) {
        }
    }

    public static void syncServerTime(ResponseData forceRefreshCallback) {
        // Does nothing unless a ResponseData with headers was filled in by the request.
        if (forceRefreshCallback != null && forceRefreshCallback.headers != null) {
            String timeStr = (String) forceRefreshCallback.headers.get("Date");
            if (!TextUtils.isEmpty(timeStr)) {
                try {
                    Date serverTimeFromHTTPResponse = DateUtils.parseDate(timeStr);
                    // The stored offset is local time minus server time. Example: local 10:00:05
                    // against a server Date of 10:00:00 gives +5000 ms.
                    CommonApplication.setLocalServerOffset(System.currentTimeMillis()
                            - serverTimeFromHTTPResponse.getTime());
                } catch (Exception ex) {
                    // A malformed Date header is only logged, and the previous offset stays as it
                    // was.
                    LogUtils.error(ex);
                }
            }
        }
    }

    public static void setStatListener(StateController x) {
        statListener = x;
    }

    public static void applyTimeouts(HttpURLConnection conn) {
        // Allows 10 seconds to connect and 15 seconds between reads. uploadFileOnce sets the same
        // values inline.
        conn.setConnectTimeout(10 * 1000);
        conn.setReadTimeout(15 * 1000);
    }

    public static boolean downloadWithRetries(Context context, String statKey,
                                              String httpUrl, File toFile,
                                              ProgressListener listener, boolean detectActive,
                                              Map headers, boolean requestRange) {
        // Each attempt receives the wrapper, not the caller's listener. The caller's listener is
        // only told the outcome once, in the switch after the loop.
        ForwardingTransferListener tmpListener = null;
        if (listener != null) {
            tmpListener = new ForwardingTransferListener(listener);
        }
        // Starts as a connect error, so a MalformedURLException before any attempt still leads to
        // a false return.
        int ret = FILE_CONNECT_ERROR;
        try {
            ArrayList<String> urlList = new ArrayList<String>();
            // Candidate URLs come from the host's Fallback. If there is no Fallback or it yields
            // nothing, only the original URL is tried.
            Fallback httpResolver = HostManager.getInstance().getFallback(httpUrl);
            if (httpResolver != null) {
                urlList = httpResolver.getUrls(httpUrl);
            }
            if (urlList.isEmpty()) {
                urlList.add(httpUrl);
            }

            // Only FILE_CONNECT_ERROR moves on to the next URL. Both success and abort end the
            // loop.
            for (String url : urlList) {
                long requestTime = System.currentTimeMillis();
                int[] httpResult = downloadResumable(context, statKey, url,
                        toFile, tmpListener, detectActive, requestRange);
                // Slot [1] holds the FILE_* status from downloadResumable; the last attempt's
                // status decides the final outcome.
                ret = httpResult[1];
                if (FILE_CONNECT_ERROR == ret) {
                    // 选择下一个url再试一次
                    // 分析httpResult[2]，给httpResolver打分
                    if (httpResolver != null) {
                        long rt = System.currentTimeMillis() - requestTime;
                        // The failed URL is scored by elapsed time and an estimate built from the
                        // byte count in slot [2], which may include bytes already on disk when
                        // resuming.
                        long tx = estimateSizeLong(url.length(), (long) httpResult[2]);
                        httpResolver.recordFailure(url, rt, tx);
                    }
                } else {
                    if (httpResolver != null) {
                        long rt = System.currentTimeMillis() - requestTime;
                        long tx = estimateSizeLong(url.length(), (long) httpResult[2]);
                        httpResolver.recordSuccess(url, rt, tx);
                    }
                    break;
                }
            }

            // The caller's listener gets exactly one callback that matches the final status,
            // unless a MalformedURLException skipped this block.
            if (listener != null) {
                switch (ret) {
                    case FILE_ABORT:
                        listener.onInterrupted();
                        break;

                    case FILE_CONNECT_ERROR:
                        listener.onFailed();
                        break;

                    case FILE_DOWNLOAD_OK:
                        listener.onCompleted(toFile.getAbsolutePath());
                        break;

                    default:
                        break;
                }
            }
        } catch (MalformedURLException e) {
            LogUtils.error(e);
        }

        // Returns true only for a completed download. Both abort and connect error return false.
        return FILE_DOWNLOAD_OK == ret;
    }

    public static boolean downloadFile(Context context,
                                       String logKey, String url,
                                       File toFile, ProgressListener listener, boolean detectActive, boolean requestRange) {
        // Passes no extra headers and uses the same retry and fallback path.
        return downloadWithRetries(context, logKey, url, toFile, listener, detectActive,
                null, requestRange);
    }

    public static boolean downloadFileWithExtra(Context context, String logKey, String url,
                                                File toFile, ProgressListener listener, boolean detectActive, boolean requestRange,
                                                FallbackPolicy extra) {
        return downloadWithRetries(context, logKey, url, toFile, listener, detectActive,
                null, requestRange);
    }

    /**
     * 先不跟随跳转请求一次，取到跳转地址后再下载到缓存
     */
    public static boolean downloadToCacheWithRedirect(Context context, String statKey,
                                                      String httpUrl, String destFile,
                                                      DiskCache source,
                                                      TransferListener listener,
                                                      ResultCallback listener2) {
        try {
            URL u = new URL(httpUrl);
            HttpURLConnection conn;
            // When Network.isCmwap is true, the request goes to the URL from Network.getCmwapUrl
            // and the real host travels in the X-Online-Host header.
            if (Network.isCmwap(context)) {
                String urlTmp = Network.getCmwapUrl(u);
                conn = (HttpURLConnection) (new URL(urlTmp).openConnection());
                conn.setRequestProperty("X-Online-Host", u.getHost());
            } else {
                conn = (HttpURLConnection) u.openConnection();
            }
            // Redirects are not followed, so a 3xx reply stays visible and its Location header can
            // be read.
            conn.setInstanceFollowRedirects(false);

            HttpHelper.applyTimeouts(conn);
            // getResponseCode sends the request and waits for the status line; a network failure
            // here lands in the IOException branch.
            int responseCode = conn.getResponseCode();
            LogUtils.debug("response code " + responseCode + ", " + u);
            // A 3xx reply with a Location header replaces httpUrl. A 3xx without one fails, and
            // any other code keeps the original URL for the download.
            if (responseCode >= 300 && responseCode < 400) {
                httpUrl = conn.getHeaderField("location");
                if (TextUtils.isEmpty(httpUrl)) {
                    if (listener != null) {
                        listener.onStart();
                    }
                    return false;
                }
            }
        } catch (MalformedURLException e) {
            if (listener != null) {
                listener.onStart();
            }
            return false;
        } catch (IOException e) {
            if (listener != null) {
                listener.onStart();
            }
            return false;
        }
        // Continues with the possibly redirected URL through the cache fallback loop.
        return downloadWithFallback(httpUrl, destFile, source, listener, listener2);
    }

    /**
     * 修改params，将s和token加进去
     */
    public static boolean signAndAddToken(Context context, String identity,
                                          String token, List params) {
        // If either value is empty the list is left untouched and false is returned.
        if (!TextUtils.isEmpty(identity) && !TextUtils.isEmpty(token)) {
            // Signing adds a "time" pair first, so a successful call adds three pairs in all:
            // time, s and token.
            String sign = HttpHelper.buildSignatureWithSecret(params, identity);
            // The signature is URL-encoded with the platform default encoding before it is added
            // as "s".
            params.add(new BasicNameValuePair("s", URLEncoder.encode(sign)));
            params.add(new BasicNameValuePair("token", token));
            return true;
        } else {
            return false;
        }
    }

    public static boolean addAuthParams(Context context, List params) {
        AccountHelper mprefs = AccountHelper.getInstance(context);
        // The sign secret becomes the signing identity, and the value from getToken is sent as the
        // "token" parameter.
        String token = mprefs.getSignSecret();
        String sid = mprefs.getToken();
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(sid)) {
            // A refresh is attempted only when one of the values is missing. If it fails, no
            // parameters are added.
            boolean ok = refreshToken(context);
            if (ok == false) {
                return false;
            }

            // The values are read again after the refresh. If they are still empty,
            // signAndAddToken returns false.
            token = mprefs.getSignSecret();
            sid = mprefs.getToken();
        }
        return signAndAddToken(context, token, sid, params);
    }

    public static boolean downloadWithFallback(String url,
                                               String destFile,
                                               DiskCache source,
                                               TransferListener listener,
                                               ResultCallback listener2) {
        try {
            // Candidate URLs are chosen the same way as in downloadWithRetries.
            ArrayList<String> urlList = new ArrayList<String>();
            Fallback httpResolver = HostManager.getInstance().getFallback(url);
            if (httpResolver != null) {
                urlList = httpResolver.getUrls(url);
            }
            if (urlList.isEmpty()) {
                urlList.add(url);
            }

            // Starts zeroed, so status 0 counts as a failure if no attempt ever sets it.
            int[] httpResult = new int[3];
            for (String httpurl : urlList) {
                long requestTime = System.currentTimeMillis();
                // Each attempt wraps the listener in a NullSafeProgressListener. Any status other
                // than FILE_DOWNLOAD_OK moves on to the next URL.
                httpResult = downloadAndCopy(httpurl, destFile, source,
                        new NullSafeProgressListener(listener), listener2);
                if (httpResult[1] != FILE_DOWNLOAD_OK) {
                    // 选择下一个url再试一次
                    // 分析httpResult[2]，给httpResolver打分
                    if (httpResolver != null) {
                        long rt = System.currentTimeMillis() - requestTime;
                        long tx = estimateSizeLong(httpurl.length(), (long) httpResult[2]);
                        httpResolver.recordFailure(httpurl, rt, tx);
                    }
                } else {
                    if (httpResolver != null) {
                        long rt = System.currentTimeMillis() - requestTime;
                        long tx = estimateSizeLong(httpurl.length(), (long) httpResult[2]);
                        httpResolver.recordSuccess(httpurl, rt, tx);
                    }
                    break;
                }
            }

            if (listener != null) {
                if (httpResult[1] == FILE_DOWNLOAD_OK) {
                    try {
                        // Reads the committed cache entry back for the callback. A read failure is
                        // logged, and the method still returns true.
                        listener.onComplete(source.get(destFile));
                    } catch (IOException e) {
                        LogUtils.error(e);
                    }
                } else {
                    // On failure the listener is signalled through onStart, the same signal
                    // downloadAndCopy uses for its own failures.
                    listener.onStart();
                }
            }
            return httpResult[1] == FILE_DOWNLOAD_OK;
        } catch (MalformedURLException e) {
            LogUtils.error(e);
        }
        return false;
    }

    /**
     * Copies one HTTP response body into the given stream without closing that stream; the caller
     * owns it and must close and commit it.
     */
    private static int[] downloadStream(Context context, String url,
                                        OutputStream outputStream,
                                        CacheEntry source,
                                        TransferListener listener,
                                        ResultCallback listener2) {
        long totalLength = 0;
        int responseCode = 0;
        InputStream in = null;
        long linkBeginTime = System.currentTimeMillis();
        boolean connectError = false;
        String host = null;
        try {
            URL u = new URL(url);
            host = u.getHost();
            // setFollowRedirects is static and applies to every HttpURLConnection created later in
            // the process, not just this one.
            HttpURLConnection.setFollowRedirects(true);
            HttpURLConnection conn = null;
            if (Network.isCmwap(context)) {
                String urlTmp = Network.getCmwapUrl(u);
                conn = (HttpURLConnection) (new URL(urlTmp).openConnection());
                conn.setRequestProperty("X-Online-Host", host);
            } else {
                conn = (HttpURLConnection) u.openConnection();
            }

            conn.setRequestProperty("User-Agent", HttpHelper.getUserAgent(context));
            conn.setRequestProperty("Connection", "Keep-Alive");
            HttpHelper.applyTimeouts(conn);
            conn.connect();

            // A -1 code means the reply was not valid HTTP. That returns a connect error at once,
            // before any body is read.
            responseCode = conn.getResponseCode();
            LogUtils.debug("the response code is " + responseCode + ", connected in "
                    + (System.currentTimeMillis() - linkBeginTime));
            if (responseCode == -1) {
                return new int[]{-1, FILE_CONNECT_ERROR, 0};
            }

            // getContentLength returns -1 when the length is unknown, and onProgress receives that
            // -1 unchanged.
            int contentLength = conn.getContentLength();
            in = new TerminatingInputStream(conn.getInputStream());
            byte[] buffer = new byte[10240];
            int bytes;
            // Copies the body in chunks of up to 10 KB, reporting cumulative progress after each
            // chunk.
            while ((bytes = in.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytes);
                totalLength += bytes;
                if (listener != null) {
                    listener.onProgress(totalLength, contentLength);
                }
                LogUtils.debug("downloaded." + bytes + ", total " + totalLength
                        + ", content bytes" + contentLength);
            }

            // This success report passes 0 as the size, while the failure report below passes the
            // classified error code.
            DownloadStatsReporter.report(0, host, 0, linkBeginTime, System.currentTimeMillis(), true, -1);
        } catch (IOException e) {
            LogUtils.error("error to call url:" + url + " error:" + e.getMessage(),
                    e);
            DownloadStatsReporter.report(0, host, 0, linkBeginTime, System.currentTimeMillis(), false, classifyError(e));
            // HttpURLConnection.getInputStream throws for 4xx and 5xx replies, so those end here
            // as connect errors.
            connectError = true;
        } finally {
            // The finally block reports estimated traffic on success and failure alike, using the
            // bytes actually copied.
            if (statListener != null) {
                statListener.setDelay(context, estimateSizeLong(url.length(),
                        totalLength));
            }
            LogUtils.debug("http downloadFile to " + url + " cost "
                    + (System.currentTimeMillis() - linkBeginTime) + "ms"
                    + ", download size = " + totalLength);
            if (!BuildFlags.isRelease) {
                LogUtils.info("http download for url:" + url);
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    LogUtils.error(e);
                }
            }
        }
        // The byte count is narrowed from long to int for the result array.
        return new int[]{responseCode,
                connectError ? FILE_CONNECT_ERROR : FILE_DOWNLOAD_OK,
                (int) (totalLength),};
    }

    /**
     * Counts two bytes per character of each non-empty name and value. Example: name "uid" and
     * value "123" give (3 + 3) × 2 = 12.
     */
    public static int countParamLength(List params) {
        int ret = 0;
        for (NameValuePair kv : (List<NameValuePair>) params) {
            if (!TextUtils.isEmpty(kv.getName())) {
                ret += kv.getName().length();
            }
            if (!TextUtils.isEmpty(kv.getValue())) {
                ret += kv.getValue().length();
            }
        }
        return ret * 2;
    }

    /**
     * Sends bytes [skippedSize, expectedSize) of the file as one multipart/form-data POST and
     * returns the whole reply body. It rethrows an IOException so the fallback loop can try the
     * next URL.
     */
    public static String uploadFileOnce(Context context,
                                        String urlString,
                                        File fileToUpload,
                                        long skippedSize,
                                        long expectedSize,
                                        String logKey,
                                        LifecycleListener listener)
            throws IOException {
        String filename = fileToUpload.getName();
        RandomAccessFile inputFile = null;
        BufferedReader serverReader = null;
        String host = null;
        int responseCode = -1;

        long beginTime = System.currentTimeMillis();

        StringBuffer replyBuffer = new StringBuffer();
        DataOutputStream postWriter = null;
        try {
            URL url = new URL(urlString);
            host = url.getHost();
            HttpURLConnection conn = null;
            if (Network.isCmwap(context)) {
                String urlTmp = Network.getCmwapUrl(url);
                conn = (HttpURLConnection) (new URL(urlTmp).openConnection());
                conn.setRequestProperty("X-Online-Host", host);
            } else {
                conn = (HttpURLConnection) url.openConnection();
            }

            conn.setReadTimeout(15 * 1000);
            conn.setConnectTimeout(10 * 1000);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Content-Type",
                    "multipart/form-data;boundary=*****");
            conn.setRequestProperty("User-Agent", getUserAgent(context));
            // 77 is the fixed boundary and header text written below: 64 bytes before the file
            // data and 13 after. Example: filename "a.jpg", logKey "file", skip 0 and expected
            // 1000 give 77 + 5 + 4 + 1000 = 1086.
            int totalSize = 77 + filename.length() + logKey.length()
                    + (int) (expectedSize - skippedSize);
            // Fixed-length streaming makes the connection reject a body whose size differs from
            // totalSize. The header text and the byte range written below must stay in step with
            // this sum.
            conn.setFixedLengthStreamingMode(totalSize);
            if (listener != null) {
                listener.onStop();
            }
            postWriter = new DataOutputStream(
                    new BufferedOutputStream(conn.getOutputStream()));
            LogUtils.debug("connected in " + (System.currentTimeMillis() - beginTime));
            // The boundary "*****" must match the one declared in Content-Type. writeBytes writes
            // one byte per character, which matches the length count above.
            postWriter.writeBytes("--*****\r\n");
            postWriter.writeBytes("Content-Disposition: form-data; name=\"" + logKey
                    + "\";filename=\"" + fileToUpload.getName() + "\"\r\n");
            postWriter.writeBytes("\r\n");
            inputFile = new RandomAccessFile(fileToUpload, "r");
            // Moves to the resume offset, so only the remaining part of the file is sent.
            inputFile.skipBytes((int) skippedSize);
            byte[] buffer = new byte[1024];
            long uploadSize = 0;
            // The number of file bytes this request must carry.
            long thumbnailSize = expectedSize - skippedSize;
            int bytesRead = 0;
            do {
                // Each read asks for at most the remaining byte count, so the loop never sends
                // past expectedSize.
                bytesRead = inputFile.read(buffer, 0, Math.min(buffer.length,
                        (int) (thumbnailSize - uploadSize)));
                // An early end of file stops the loop, and the assertion after the loop then
                // checks the shortfall.
                if (bytesRead == -1) {
                    break;
                }
                postWriter.write(buffer, 0, bytesRead);
                uploadSize += bytesRead;
                if (listener != null) {
                    listener.onUpdate(uploadSize);
                }
                CommonUtils.assertTrue(uploadSize <= thumbnailSize);
            } while (uploadSize < thumbnailSize);

            LogUtils.debug("uploadFile: " + uploadSize + ", " + thumbnailSize);
            CommonUtils.assertTrue(uploadSize == thumbnailSize);

            postWriter.writeBytes("\r\n");
            postWriter.writeBytes("--");
            postWriter.writeBytes("*****");
            postWriter.writeBytes("--");
            postWriter.writeBytes("\r\n");
            postWriter.flush();
            // getResponseCode finishes the request and waits for the server. The reply is read
            // whatever its code.
            responseCode = conn.getResponseCode();
            LogUtils.debug("the upload response code " + responseCode);
            serverReader = new BufferedReader(new InputStreamReader(
                    new TerminatingInputStream(conn.getInputStream())));
            String data = null;
            // readLine strips line breaks, so a multi-line reply comes back joined on one line.
            while ((data = serverReader.readLine()) != null) {
                replyBuffer.append(data);
            }

            // The success report carries the full multipart size computed above.
            DownloadStatsReporter.report(1, host, totalSize, beginTime, System.currentTimeMillis(), true, -1);
            if (statListener != null) {
                statListener.setDelay(context, estimateSizeLongWithPayload(urlString.length(),
                        expectedSize - skippedSize, StringUtils.utf8ByteLength(replyBuffer.toString())));
            }
            if (listener != null) {
                listener.onReady();
            }
            return replyBuffer.toString();
        } catch (IOException e) {
            LogUtils.error("error to call url:" + urlString + " error:" + e.getMessage(),
                    e);
            DownloadStatsReporter.report(1, host, 0, beginTime, System.currentTimeMillis(), false, classifyError(e));
            if (listener != null) {
                listener.onPause();
            }
            throw e;
        } finally {
            LogUtils.debug("http uploadFile to " + urlString + " result "
                    + replyBuffer.toString() + " cost "
                    + (System.currentTimeMillis() - beginTime) + " ms");
            if (!BuildFlags.isRelease) {
                LogUtils.info("http upload for url:" + urlString);
            }
            // The file, the request stream and the reply reader are closed in turn. A close
            // failure is logged and skips the closes after it.
            try {
                if (inputFile != null) {
                    inputFile.close();
                }
                if (postWriter != null) {
                    postWriter.close();
                }
                if (serverReader != null) {
                    serverReader.close();
                }
            } catch (IOException e) {
                LogUtils.error(e);
            }
        }
    }

    public static String postFormWithRetry(Context context, String url,
                                           List params) {
        // Runs through UrlRequestHelper with an ExtendDataDefaultRequest and no response-header
        // holder.
        return UrlRequestHelper.executeRequest(context, url, params, new ExtendDataDefaultRequest());
    }

    public static String postRequestLogged(String url, List params) throws IOException {
        // The holder is filled in by the request, so syncServerTime can read the reply's Date
        // header afterwards.
        ResponseData headerInfo = new ResponseData();
        String webServer = UrlRequestHelper.executeRequest(AppState.getApplication(), url, params, new ExtendDataRequest(headerInfo));
        syncServerTime(headerInfo);
        return webServer;
    }

    /**
     * 刷新token sid
     */
    public static boolean refreshToken(Context context) {
        // When the stat listener reports ready, no login is attempted and the refresh counts as
        // done.
        if (statListener != null && statListener.isReady(context)) {
            return true;
        }
        // Refreshes are throttled to one per hour by a stored timestamp. Example: last refresh at
        // 10:00 and now 10:30 is 1,800,000 ms, under 3,600,000, so the method returns false.
        long lastGetToken = PreferenceUtils.getLong(context,
                "pref_last_get_token", 0);
        if ((System.currentTimeMillis() - lastGetToken) < 3600000) {
            LogUtils.warn("error! requesting to refresh token twice within an hour, quit refreshing");
            return false;
        }

        AccountStore accountCache = new AccountStore(context);
        AccountApi accountManager = new AccountApi(context);

        try {
            AccountHelper mMiTalkPrefs = AccountHelper
                    .getInstance(context);
            LoginResult token = null;
            // Credentials are tried in a fixed order: stored password, then pass token, then
            // service token with security. Only the first one present is used.
            if (!TextUtils.isEmpty(mMiTalkPrefs
                    .getPassword())) {
                token = accountManager.loginWithHash(mMiTalkPrefs.getAccountName(),
                        mMiTalkPrefs.getPassword());
            } else if (!TextUtils.isEmpty(mMiTalkPrefs
                    .getPassToken())) {
                token = accountManager.loginWithPassToken(mMiTalkPrefs.getAccountName(),
                        mMiTalkPrefs.getPassToken());
            } else if (!TextUtils.isEmpty(mMiTalkPrefs.getServiceToken())
                    && !TextUtils.isEmpty(mMiTalkPrefs.getSecurity())) {
                LogUtils.debug("refresh the sid, token by service token, security");
                try {
                    token = accountManager.loginWithServiceToken(mMiTalkPrefs.getAccountName(),
                            mMiTalkPrefs.getServiceToken(), mMiTalkPrefs.getSecurity(), null);
                } catch (AuthenticatorException e) {
                    // An authenticator failure falls back to the device's system account.
                    token = trySystemAccountToken(accountManager, context, mMiTalkPrefs);
                } catch (IOException e) {
                    // Only an IOException with this exact message, compared without regard to
                    // case, falls back to the system account. Any other IOException leaves the
                    // token null.
                    if ("No authentication challenges found"
                            .equalsIgnoreCase(e.getMessage())) {
                        token = trySystemAccountToken(accountManager, context, mMiTalkPrefs);
                    } else {
                        token = null;
                    }
                }
            }
            // On success the login is saved, the user id is set and the AccountHelper singleton is
            // cleared so the next getInstance reloads it. Stat listener state is then reset.
            if (token != null) {
                accountCache.saveLoginResult(token);
                CommonApplication.setUserId(context, token.userId);
                AccountHelper.clearInstance();
                if (statListener != null) {
                    statListener.reset(context);
                }
                return true;
            }
        } catch (ServerException e) {
            LogUtils.error(e);
        } catch (WrongPasswordException e) {
            LogUtils.error(e);

            // 抛了wrong password就登出吧
            accountCache.clearCredentials();
            if (statListener != null) {
                statListener.stop(context);
            }
            AccountHelper.clearInstance();
        } catch (IOException e) {
            LogUtils.error(e);
        } catch (AuthException e) {
            LogUtils.error(e);
        }

        // Also reached when no credential is stored at all, or when every login path yields null.
        return false;
    }

    /**
     * 先不跟随跳转请求一次，取到跳转地址后再下载
     */
    public static boolean downloadFileRedirect(Context context, String statKey,
                                               String httpUrl, File toFile,
                                               ProgressListener listener, boolean detectActive, boolean requestRange) {
        // Unlike downloadToCacheWithRedirect, a malformed URL or a 3xx reply without Location
        // returns false with no callback. Only an IOException calls onFailed.
        try {
            URL u = new URL(httpUrl);
            HttpURLConnection conn;
            if (Network.isCmwap(context)) {
                String urlTmp = Network.getCmwapUrl(u);
                conn = (HttpURLConnection) (new URL(urlTmp).openConnection());
                conn.setRequestProperty("X-Online-Host", u.getHost());
            } else {
                conn = (HttpURLConnection) u.openConnection();
            }
            conn.setInstanceFollowRedirects(false);

            HttpHelper.applyTimeouts(conn);
            int responseCode = conn.getResponseCode();
            LogUtils.debug("response code " + responseCode + ", " + u);
            if (responseCode >= 300 && responseCode < 400) {
                String redirectUrl = conn.getHeaderField("location");
                if (TextUtils.isEmpty(redirectUrl)) {
                    return false;
                }
                httpUrl = redirectUrl;
            }
        } catch (MalformedURLException e) {
            return false;
        } catch (IOException e) {
            if (listener != null) {
                listener.onFailed();
            }
            return false;
        }
        // Downloads from the redirect target when one was found, otherwise from the original URL.
        return downloadWithRetries(context, statKey, httpUrl,
                toFile, listener, detectActive, null, requestRange);
    }

    /**
     * Streams one URL into a DiskCache entry and commits it only when the transfer succeeds.
     * Returns the int[3] from downloadStream.
     */
    public static int[] downloadAndCopy(String httpUrl,
                                        String destFile,
                                        DiskCache source,
                                        TransferListener listener,
                                        ResultCallback listener2) {
        int[] rs = new int[3];
        CacheEditor dest = null;
        try {
            // If no editor is available, the zeroed result is returned with no callback and
            // nothing is downloaded.
            dest = source.edit(destFile);
            if (dest != null) {
                // An 8 KB buffer sits over the entry's stream at index 0.
                BufferedOutputStream os = new BufferedOutputStream(
                        dest.newOutputStream(0), 8 * 1024);
                rs = downloadStream(AppState.getApplication(), httpUrl, os, source.get(destFile),
                        listener, listener2);
                // On failure this returns early with dest still set, so the finally block aborts
                // the edit and no partial entry is committed.
                if (rs[1] != FILE_DOWNLOAD_OK) {
                    if (listener != null) {
                        listener.onStart();
                    }
                    return rs;
                }
                // Closing before commit flushes the buffered bytes into the entry.
                os.close();
                dest.commit();
                // Clearing dest stops the finally block from aborting an entry that is already
                // committed.
                dest = null;
                // The result callback runs before the transfer listener, and each re-reads the
                // entry from the cache.
                if (listener2 != null) {
                    listener2.onResult(source.get(destFile));
                }
                if (listener != null) {
                    listener.onComplete(source.get(destFile));
                }
            }
        } catch (IOException e) {
            if (listener != null) {
                listener.onStart();
            }
            LogUtils.error(" Error in downloadFile - " + httpUrl + " - ", e);
        } catch (Throwable e) {
            if (listener != null) {
                listener.onStart();
            }
            LogUtils.error(" Error in downloadFile - " + httpUrl + " - ", e);
        } finally {
            if (dest != null) {
                try {
                    dest.abort();
                } catch (IOException e) {
                    LogUtils.error(" Error in downloadFile - " + httpUrl + " - ", e);
                }
            }
        }
        return rs;
    }

    private static String uploadFileWithFallback(Context context, String url,
                                                 File fileToUpload,
                                                 long skippedSize,
                                                 long expectedSize, String logKey,
                                                 LifecycleListener listener) {
        String result = null;

        // Each upload attempt receives the wrapper; the caller's listener is only given onReady
        // once, after the loop.
        ForwardingUploadListener tmpListener = null;
        if (listener != null) {
            tmpListener = new ForwardingUploadListener(listener);
        }

        try {
            ArrayList<String> urlList = new ArrayList<String>();
            // Candidate URLs are chosen the same way as in the download fallback loops.
            Fallback httpResolver = HostManager.getInstance().getFallback(url);
            if (httpResolver != null) {
                urlList = httpResolver.getUrls(url);
            }
            if (urlList.isEmpty()) {
                urlList.add(url);
            }

            for (String httpurl : urlList) {
                long requestTime = System.currentTimeMillis();
                try {
                    LogUtils.debug("尝试" + httpurl);
                    result = HttpHelper.uploadFileOnce(context, httpurl, fileToUpload,
                            skippedSize, expectedSize, logKey, tmpListener);
                    // A non-empty reply is scored as a success and an empty one as a failure.
                    // Either way the loop stops, because only an IOException moves on to the next
                    // URL.
                    if (!TextUtils.isEmpty(result)) {
                        if (httpResolver != null) {
                            long rt = System.currentTimeMillis() - requestTime;
                            long tx = estimateSizeLongWithPayload(httpurl.length(),
                                    expectedSize - skippedSize,
                                    StringUtils.utf8ByteLength(result));
                            httpResolver.recordSuccess(httpurl, rt, tx);
                        }
                    } else {
                        if (httpResolver != null) {
                            long rt = System.currentTimeMillis() - requestTime;
                            long tx = estimateSizeLongWithPayload(httpurl.length(),
                                    expectedSize - skippedSize,
                                    StringUtils.utf8ByteLength(result));
                            httpResolver.recordFailure(httpurl, rt, tx);
                        }
                    }
                    break;
                } catch (IOException e) {
                    // The failed URL is scored and the next candidate is tried. result keeps the
                    // value from earlier attempts, which is null if all of them threw.
                    if (httpResolver != null) {
                        long rt = System.currentTimeMillis() - requestTime;
                        long tx = estimateSizeLongWithPayload(httpurl.length(),
                                expectedSize - skippedSize,
                                StringUtils.utf8ByteLength(result));
                        httpResolver.recordFailure(httpurl, rt, tx);
                    }
                    LogUtils.debug(httpurl + " 不可用");
                }
            }

            // Called after the loop however the attempts ended, including when all of them failed.
            if (listener != null) {
                listener.onReady();
            }
        } catch (MalformedURLException e) {
            LogUtils.error(e);
        }

        // Returns null when every attempt threw, and otherwise the body from the first attempt
        // that completed.
        return result;
    }

    /**
     * 支持断点续传的下载
     */
    public static int[] downloadResumable(Context context, String statKey,
                                          String httpUrl, File toFile,
                                          ProgressListener listener, boolean detectActive, boolean requestRange) {
        // Downloads into toFile and resumes from the file's current length when requestRange is
        // set. It reports through the listener and returns the int[3] result.
        int[] results = null;
        // When downloads are disabled or there is no network, this fails at once with onFailed and
        // {0, FILE_CONNECT_ERROR, 0}.
        if (CommonUtils.isDownloadDisabled() || !CommonUtils.isNetworkConnected(context)) {
            if (listener != null) {
                listener.onFailed();
            }
            results = new int[]{0, FILE_CONNECT_ERROR, 0,};
            return results;
        }
        FileOutputStream os = null;
        int isAbort = 0;
        int responseCode = 0;
        InputStream in = null;
        long totalLength = 0;
        long linkBeginTime = System.currentTimeMillis();
        boolean connectError = false;
        String host = null;
        try {
            results = new int[3];
            URL u = new URL(httpUrl);
            host = u.getHost();
            HttpURLConnection.setFollowRedirects(true);
            HttpURLConnection conn;
            if (Network.isCmwap(context)) {
                String urlTmp = Network.getCmwapUrl(u);
                conn = (HttpURLConnection) (new URL(urlTmp).openConnection());
                conn.setRequestProperty("X-Online-Host", host);
            } else {
                conn = (HttpURLConnection) u.openConnection();
            }

            conn.setRequestProperty("User-Agent", HttpHelper.getUserAgent(context));
            conn.setRequestProperty("Connection", "Keep-Alive");
            // File.length() returns 0 for a file that does not exist, so a missing file is treated
            // as a fresh download.
            long appendSize = toFile.length();
            if (requestRange && appendSize != 0) {
                // Asks for the bytes from the offset to the end. Example: 5000 bytes on disk gives
                // "bytes=5000-", and the returned count then starts at 5000.
                conn.setRequestProperty("Range", String.format("bytes=%d-", appendSize));
                totalLength = appendSize;
                LogUtils.debug("Range:" + String.format("bytes=%d-", appendSize));
            }
            applyTimeouts(conn);
            conn.connect();

            responseCode = conn.getResponseCode();
            LogUtils.debug("the response code is " + responseCode + ", connected in "
                    + (System.currentTimeMillis() - linkBeginTime));
            if (responseCode == -1) {
                results[0] = -1;
                results[1] = FILE_CONNECT_ERROR;
                results[2] = 0;
                return results;
            }
            // Any code other than 206 means the range was not honoured. The partial file is
            // deleted and the download restarts from zero, overwriting rather than appending.
            if (requestRange && appendSize > 0 && responseCode != 206) {
                LogUtils.info("expected response code is 206 while actual code is "
                        + responseCode + " give up append");
                requestRange = false;
                appendSize = 0;
                totalLength = 0;
                if (toFile.exists() && toFile.isFile()) {
                    toFile.delete();
                }
            }
            int contentLength = 0;
            if (requestRange) {
                // When resuming, the server's length covers only the remaining bytes. Example:
                // 5000 on disk plus 3000 remaining gives a total of 8000.
                contentLength = (int) appendSize + conn.getContentLength();
            } else {
                contentLength = conn.getContentLength();
            }

            if (listener != null) {
                // Reports the starting point first, so a resumed download begins at its offset and
                // not at zero.
                listener.onProgress(appendSize, contentLength);
            }
            in = new TerminatingInputStream(conn.getInputStream());
            byte[] buffer = new byte[10240];
            int bytes;
            // The second argument selects append mode, which is used only when the resume survived
            // the 206 check.
            os = new FileOutputStream(toFile, requestRange);
            while ((bytes = in.read(buffer)) != -1) {
                // 每次写buffer前都检测download item是否已经被删了，被删了就不需要继续下了。
                if (detectActive && statListener != null
                        && !statListener.isActive(statKey)) {
                    isAbort = 1;
                    break;
                }
                os.write(buffer, 0, bytes);
                totalLength += bytes;
                LogUtils.debug("downloaded." + bytes + ", total " + totalLength
                        + ", content bytes" + contentLength);
                if (listener != null) {
                    listener.onProgress(totalLength, contentLength);
                }
            }
            // A finished run reports its total byte count, resumed bytes included. A cancelled run
            // reports nothing here.
            if (isAbort == 0) {
                DownloadStatsReporter.report(0, host, totalLength, linkBeginTime, System.currentTimeMillis(), true, -1);
            }
        } catch (IOException e) {
            LogUtils.error("error to call url:" + httpUrl + " error:" + e.getMessage(),
                    e);
            DownloadStatsReporter.report(0, host, 0, linkBeginTime, System.currentTimeMillis(), false, classifyError(e));
            connectError = true;
        } finally {
            // Reports estimated traffic whatever the outcome, and the byte count includes any
            // resumed offset.
            if (statListener != null) {
                statListener.setDelay(context, estimateSizeLong(httpUrl.length(),
                        totalLength));
            }
            LogUtils.debug("http downloadFile to " + httpUrl + " cost "
                    + (System.currentTimeMillis() - linkBeginTime) + "ms"
                    + ", total size = " + toFile.length());
            if (!BuildFlags.isRelease) {
                LogUtils.info("http download for url:" + httpUrl);
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    LogUtils.error(e);
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    LogUtils.error(e);
                    // A failed close of the output file counts as a connect error, because the
                    // data on disk may be incomplete.
                    connectError = true;
                }
            }
        }
        // Runs after cleanup. Abort takes priority over error, and completion is reported only
        // when neither happened.
        if (listener != null) {
            if (isAbort != 0) {
                listener.onInterrupted();
            } else if (connectError) {
                listener.onFailed();
            } else {
                listener.onCompleted(toFile.getAbsolutePath());
            }
        }
        // Abort takes precedence over a connect error in the status slot, matching the callback
        // order above.
        return new int[]{responseCode,
                (isAbort != 0) ? FILE_ABORT
                        : (connectError ? FILE_CONNECT_ERROR : FILE_DOWNLOAD_OK),
                (int) (totalLength),};
    }

    public static String httpGet(String url, List params, Context context) throws IOException {
        // Uses the full httpGet path with no extra headers and no response-data callback.
        return httpGet(url, params, context, null, null);
    }

    public static String request(String url, List params) throws IOException {
        // Same as requestGet, through UrlRequestHelper on the application context.
        return requestGet(url, params);
    }

    public static String httpPostWithContext(Context context, String url, List params) throws IOException {
        // Posts through UrlRequestHelper with the default request data.
        return postFormWithRetry(context, url, params);
    }

    public static String httpPost(String url, List params) throws IOException {
        // Uses the application context from AppState for the request.
        return postFormWithRetry(AppState.getApplication(), url, params);
    }

    public static String requestPost(String url, List params) throws IOException {
        return httpPost(url, params);
    }

    public static String post(String url, List params) throws IOException {
        return httpPost(url, params);
    }

    public static String postAnonymous(Context context, String url, List params) throws IOException {
        // A single direct POST with no signing parameters added, failing fast when offline.
        return postForm(context, url, params);
    }

    public static String postSignedRequest(Context context, String sid, String token, String url,
                                           List params) throws IOException {
        // The sid and token are passed as the app id and key of the ExtendDataPairRequest
        // overload.
        return postForm(context, sid, token, url, params);
    }

    public static boolean downloadWithRedirect(Context context, String statKey, String httpUrl,
                                               String destFile, DiskCache source,
                                               TransferListener listener, ResultCallback listener2) {
        // Same as downloadToCacheWithRedirect, with all arguments passed through unchanged.
        return downloadToCacheWithRedirect(context, statKey, httpUrl, destFile, source, listener, listener2);
    }
}
