/*
 * Builds and sends the topic service's API calls from an Android client. Each public method turns
 * its arguments into a list of name/value parameters and a URL formatted from TopicUrls with the
 * caller's uuid. All calls go through one of four post helpers, which wrap the parameters in a
 * request object and pass it to execute. execute reads the reply text, parseResponse decodes
 * either of two JSON envelopes, and a per-call parser turns the payload into ApiResult.data.
 * Errors are recorded on the returned ApiResult instead of being thrown, and some methods fall
 * back to uuid "0" when no ready account exists while others read the account uuid directly.
 */
package com.xiaomi.topic;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import com.xiaomi.channel.common.CommonApplication;
import com.xiaomi.channel.common.account.AccountHelper;
import com.xiaomi.channel.common.network.ServerUrls;
import com.xiaomi.channel.common.utils.AppUtils;
import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.channel.common.utils.PreferenceUtils;
import com.xiaomi.channel.common.utils.StringUtils;
import com.xiaomi.kge.lyrics.KgeSong;
import com.xiaomi.topic.data.Comment;
import com.xiaomi.topic.data.FriendRequestNotice;
import com.xiaomi.topic.data.Topic;
import com.xiaomi.topic.data.TopicInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The only field is the context, and every method builds a fresh parameter list, so no call
 * changes anything that a later call reads from this object.
 */
public class TopicApi {
    /**
     * Used to reach the account helper, the telephony and Wi-Fi system services, preferences,
     * string resources and the application object. shareHot has a parameter with the same name, so
     * there it must be written as this.context.
     */
    final Context context;

    public TopicApi(Context context) {
        this.context = context;
    }

    /**
     * Shared by blockFriend and unblockFriend: the boolean is sent as "1" or "0" in the block
     * field. The uuid is read straight from the account helper, so there is no "0" fallback, and
     * RelationStatusParser decodes the reply.
     */
    private ApiResult setFriendBlocked(long friendId, boolean block) {
        String uuid = AccountHelper.getInstance(context).getUuid();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("uuid", uuid));
        params.add(new BasicNameValuePair("friend", String.valueOf(friendId)));
        params.add(new BasicNameValuePair("block", String.valueOf(block ? 1 : 0)));
        return postForm(String.format(TopicUrls.friendBlock, uuid), params, new RelationStatusParser(this));
    }

    /**
     * Single exit point for every request. The string returned by the request object's describe()
     * is the reply text, and parseResponse decodes it into the result. An IOException records the
     * exception and leaves code at the value a new ApiResult starts with. A JSONException also
     * forces code to -1. A NullPointerException is logged with an extra warning and recorded. No
     * exception escapes, so callers must check code or exception rather than rely on try/catch.
     */
    private ApiResult execute(Describable request, JsonParser parser) {
        ApiResult result = new ApiResult();
        try {
            // If the per-call parser throws while decoding, the JSONException goes to the catch
            // below, so a reply whose envelope signalled success still ends with code -1.
            parseResponse(request.describe(), result, parser);
        } catch (IOException e) {
            LogUtils.error(e);
            result.exception = e;
        } catch (JSONException e) {
            LogUtils.error(e);
            result.exception = e;
            result.code = -1;
        } catch (NullPointerException e) {
            LogUtils.warn("SDK ERROR");
            LogUtils.error(e);
            result.exception = e;
        }
        return result;
    }

    /**
     * Search without narrowing to a hot spot. -1 is the sentinel that fetchPageWithHot reads as
     * "leave hotId out".
     */
    private ApiResult fetchPage(JsonParser parser, String key, String type, long offset, int limit) {
        return fetchPageWithHot(parser, key, type, offset, limit, -1L);
    }

    /**
     * @param hotId 为-1时不传递hotId
     */
    private ApiResult fetchPageWithHot(JsonParser parser, String key, String type, long offset, int limit,
            long hotId) {
        // Every search kind uses the same TopicUrls.search endpoint; only the type value differs
        // ("miba", "member", "thread" or "user" from the public wrappers). offset and limit are
        // sent as given, with no range check.
        String uuid = getUuid();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("uuid", uuid));
        params.add(new BasicNameValuePair("key", key));
        params.add(new BasicNameValuePair("type", type));
        params.add(new BasicNameValuePair("offset", String.valueOf(offset)));
        params.add(new BasicNameValuePair("limit", String.valueOf(limit)));
        // A genuine hot id equal to -1 cannot be sent this way, because it looks the same as the
        // sentinel and the parameter is dropped.
        if (hotId != -1L) {
            params.add(new BasicNameValuePair("hotId", String.valueOf(hotId)));
        }
        return postRequest(String.format(TopicUrls.search, uuid), params, parser);
    }

    /**
     * First of four thin wrappers: postRequest, postQuery, postJson and postForm differ only in
     * the request class they hand to execute (PostRequest, QueryRequest, JsonRequest,
     * FormRequest), and each endpoint method picks one. A null parser means the payload is not
     * decoded and data stays unset.
     */
    private ApiResult postRequest(String url, List<NameValuePair> params, JsonParser parser) {
        return execute(new PostRequest(this, url, params), parser);
    }

    /**
     * Collects the device and app fields shared by feedback and exception reports. It returns an
     * ArrayList so that sendFeedback and reportException can append their own fields afterwards.
     * Null logFile and meta become empty strings, so those keys are always present.
     */
    private ArrayList<NameValuePair> buildReportParams(String content, String logFile, String meta) {
        String uuid = getUuid();
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("uuid", uuid));
        params.add(new BasicNameValuePair("content", content));
        // The device id comes from the telephony service through the context and is passed on
        // exactly as returned.
        String deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        params.add(new BasicNameValuePair("deviceId", deviceId));
        params.add(new BasicNameValuePair("os", "1"));
        params.add(new BasicNameValuePair("logFile", logFile == null ? "" : logFile));
        params.add(new BasicNameValuePair("appid", String.valueOf(1000251)));
        params.add(new BasicNameValuePair("meta", meta == null ? "" : meta));
        params.add(new BasicNameValuePair("osVersion", String.valueOf(Build.VERSION.SDK_INT)));
        // The channel is the application object's app key, so the application context must be a
        // CommonApplication for this cast to succeed. The same channel also goes into miVersion
        // below.
        String channel = ((CommonApplication) context.getApplicationContext()).getAppKey();
        params.add(new BasicNameValuePair("channel", channel));
        params.add(new BasicNameValuePair("model", TextUtils.isEmpty(Build.MODEL) ? "" : Build.MODEL));
        int versionCode = AppUtils.getVersionCode(context);
        // Composite version string built from the app id, channel and version code. For channel
        // "abc" and version code 42 the value is "1000251-a-abc-42-x1".
        params.add(new BasicNameValuePair("miVersion",
                String.format("%d-a-%s-%d-x%d", Integer.valueOf(1000251), channel, Integer.valueOf(versionCode),
                        Integer.valueOf(1))));
        return params;
    }

    /**
     * 解析服务器返回，支持 code/description/data 与 S/R 两种格式
     */
    private void parseResponse(String response, ApiResult result, JsonParser parser) throws JSONException {
        // A null or empty reply leaves the result untouched, so code, message and data keep the
        // values a new ApiResult starts with.
        if (!TextUtils.isEmpty(response)) {
            JSONObject json = new JSONObject(response);
            // First envelope: a numeric code plus a description. The data field is decoded only
            // when code is 0 and a parser was supplied. optString returns an empty string when
            // data is absent, and the parser then receives that empty string.
            if (json.has("code")) {
                result.code = json.getInt("code");
                result.message = json.optString("description");
                if (result.code == 0 && parser != null) {
                    result.data = parser.parse(json.optString("data"));
                }
            } else if ("OK".equalsIgnoreCase(json.getString("S"))) {
                if (parser != null) {
                    result.data = parser.parse(json.getString("R"));
                }
                // Code 0 is set only after R has been parsed, so a parser failure in this branch
                // never leaves a success code behind.
                result.code = 0;
            } else {
                // Any S value other than OK is a failure that carries no message and no data.
                result.code = -1;
            }
        }
    }

    private ApiResult postQuery(String url, List<NameValuePair> params, JsonParser parser) {
        return execute(new QueryRequest(this, url, params), parser);
    }

    private ApiResult postJson(String url, List<NameValuePair> params, JsonParser parser) {
        return execute(new JsonRequest(this, url, params), parser);
    }

    /**
     * 将连续的空白字符合并为一个，空字符串返回null
     */
    private String trimWhitespace(String text) {
        // Each run of whitespace collapses to its first character, but leading and trailing runs
        // stay. For example, "a  \tb " becomes "a b " and "  x" becomes " x". The first character
        // is copied without any check, so the builder is never empty when its last character is
        // read in the loop.
        StringBuilder builder = new StringBuilder();
        String result;
        if (TextUtils.isEmpty(text)) {
            result = null;
        } else {
            builder.append(text.charAt(0));
            for (int i = 1; i < text.length(); i++) {
                if (Character.isWhitespace(text.charAt(i))) {
                    // Compares with the last character already kept, so only the first whitespace
                    // character of a run survives, whatever its kind: a tab followed by spaces
                    // keeps the tab.
                    if (!Character.isWhitespace(builder.charAt(builder.length() - 1))) {
                        builder.append(text.charAt(i));
                    }
                } else {
                    builder.append(text.charAt(i));
                }
            }
            result = builder.toString();
        }
        return result;
    }

    private ApiResult postForm(String url, List<NameValuePair> params, JsonParser parser) {
        return execute(new FormRequest(this, url, params), parser);
    }

    /**
     * Returns "0" unless an account both exists and is ready. Methods that call
     * AccountHelper.getInstance(...).getUuid() directly skip this check and assume someone is
     * logged in.
     */
    private String getUuid() {
        return AccountHelper.hasAccount(context) && AccountHelper.isAccountReady(context)
                ? AccountHelper.getInstance(context).getUuid() : "0";
    }

    /**
     * Builds a small JSON description of the client for logOpenMiba: platform, build channel,
     * device model, SDK level and version code, each as a string. A JSONException returns an empty
     * string instead of partial JSON.
     */
    private String getClientInfo() {
        String info = "";
        try {
            JSONObject json = new JSONObject();
            json.put("platform", "android");
            json.put("channel", ChannelUtil.getBuildChannel(context));
            json.put("device", Build.MODEL);
            json.put("system", String.valueOf(Build.VERSION.SDK_INT));
            json.put("version", String.valueOf(AppUtils.getVersionCode(context)));
            info = json.toString();
        } catch (JSONException e) {
            // returns an empty string
        }
        return info;
    }

    /**
     * 获取附近兴趣点列表
     * 
     * @param longitude 经度
     * @param latitude 纬度
     * @param page 页号
     */
    public ApiResult getNearbyTopics(double longitude, double latitude, int page) {
        // Works when logged out, because the uuid falls back to "0". Besides the coordinates it
        // sends towersAddress, the JSON array of cell and Wi-Fi identifiers from getCellWifiInfo.
        // That value is an empty string if building the array failed.
        String uuid = getUuid();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("uuid", uuid));
        params.add(new BasicNameValuePair("longitude", String.valueOf(longitude)));
        params.add(new BasicNameValuePair("latitude", String.valueOf(latitude)));
        params.add(new BasicNameValuePair("towersAddress", getCellWifiInfo()));
        params.add(new BasicNameValuePair("page", String.valueOf(page)));
        return postRequest(String.format(TopicUrls.nearbyHots, uuid), params, new InfoListParser(
                this));
    }

    /**
     * 获取@过自己的话题列表
     * 
     * @param page 页号
     */
    public ApiResult getUserTopics(int page) {
        // The caller's own uuid is both requester and targetUserId and fills both placeholders of
        // someoneAtHots. It is read directly, so an account must exist.
        String uuid = AccountHelper.getInstance(context).getUuid();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("uuid", uuid));
        params.add(new BasicNameValuePair("targetUserId", uuid));
        params.add(new BasicNameValuePair("page", String.valueOf(page)));
        return postQuery(String.format(TopicUrls.someoneAtHots, uuid, uuid), params,
                new ThreadListParser(
                this));
    }

    /**
     * 获取关注列表
     * 
     * @param start 起始位置
     * @param count 数量
     */
    public ApiResult getUserFriends(int start, int count) {
        // start and count page through the caller's followed users and are sent unchanged.
        // EntityListParser decodes the reply.
        String uuid = AccountHelper.getInstance(context).getUuid();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("uuid", uuid));
        params.add(new BasicNameValuePair("start", String.valueOf(start)));
        params.add(new BasicNameValuePair("count", String.valueOf(count)));
        return postQuery(String.format(TopicUrls.relationFriends, uuid), params,
                new EntityListParser(
                this));
    }

    /**
     * 获取@过指定用户的话题列表
     * 
     * @param page
     * @param targetUuid
     */
    public ApiResult getUserTopicsByTarget(int page, long targetUuid) {
        // The target id is turned into a string before it fills the second URL placeholder, the
        // same slot getUserTopics fills with the uuid string.
        String uuid = AccountHelper.getInstance(context).getUuid();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("uuid", uuid));
        params.add(new BasicNameValuePair("targetUserId", String.valueOf(targetUuid)));
        params.add(new BasicNameValuePair("page", String.valueOf(page)));
        return postQuery(String.format(TopicUrls.someoneAtHots, uuid, String.valueOf(targetUuid)),
                params, new InfoListParser(this));

    }

    /**
     * 获得热兴趣点的详细信息.
     *
     * @param hotId 兴趣点ID
     */
    public ApiResult getHotDetail(long hotId) {
        // The URL template takes the uuid and the hot id, and the hot id is also repeated as a
        // body field. ThreadDetailParser decodes the detail.
        String uuid = getUuid();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("uuid", uuid));
        params.add(new BasicNameValuePair("hotId", String.valueOf(hotId)));
        return postRequest(String.format(TopicUrls.hotspotHotDetail, uuid, hotId), params,
                new ThreadDetailParser(this));
    }

    /**
     * 获得兴趣点列表，根据Category列出热兴趣点
     * 
     * @param categoryId 兴趣点分类，不大于0时不传递
     * @param page 第几页
     */
    public ApiResult getCategoryTopics(long categoryId, int page) {
        String uuid = getUuid();
        String url = String.format(TopicUrls.hotsPoints, uuid);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("uuid", uuid));
        // getCategoryHots, by contrast, always sends categoryId and uses a different URL and
        // parser.
        if (categoryId > 0)
            params.add(new BasicNameValuePair("categoryId", String.valueOf(categoryId)));
        params.add(new BasicNameValuePair("page", String.valueOf(page)));
        return postRequest(url, params, new InfoListParser(this));
    }

    /**
     * 获取feeds list.
     * 
     * @param targetUuid
     * @param type
     * @param page 页面
     */
    public ApiResult getTypedList(long targetUuid, int type, int page) {
        // type appears three times: as a body field, as the third URL placeholder and as the
        // argument to ItemParser. The same number therefore shapes both the request path and how
        // the returned items are decoded.
        String uuid = AccountHelper.getInstance(context).getUuid();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("type", String.valueOf(type)));
        params.add(new BasicNameValuePair("page", String.valueOf(page)));
        params.add(new BasicNameValuePair("uuid", uuid));
        params.add(new BasicNameValuePair("targetUserId", String.valueOf(targetUuid)));
        return postQuery(
                String.format(TopicUrls.someoneThreadsByType, uuid, targetUuid, type), params,
                new ItemParser(this, type));
    }

    /**
     * 获得某个兴趣点下的话题列表
     * 
     * @param hotId 兴趣点ID
     * @param page 第几页
     * @param writableHotId 类型
     */
    public ApiResult getHotspotsByType(long hotId, int page, String writableHotId) {
        // The writableHotId string is sent unchanged under the key type. FeedArrayParser decodes
        // the reply.
        String uuid = getUuid();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("uuid", uuid));
        params.add(new BasicNameValuePair("hotId", String.valueOf(hotId)));
        params.add(new BasicNameValuePair("page", String.valueOf(page)));
        params.add(new BasicNameValuePair("type", writableHotId));
        return postRequest(String.format(TopicUrls.threadsTops, uuid), params,
                new FeedArrayParser(
                this));
    }

    /**
     * 获取兴趣点的未读话题
     * 
     * @param hotId 兴趣点ID
     * @param start 拉取的起始时间
     */
    public ApiResult getHotUpdates(long hotId, long start) {
        // start is sent as updatetime. SummaryListParser decodes the reply, the same parser
        // getHotCommentUpdates uses for newly created threads.
        String uuid = getUuid();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("uuid", uuid));
        params.add(new BasicNameValuePair("hotId", String.valueOf(hotId)));
        params.add(new BasicNameValuePair("updatetime", String.valueOf(start)));
        return postRequest(String.format(TopicUrls.threadsNewestUpdate, uuid), params,
                new SummaryListParser(
                this));
    }

    /**
     * 获取一个Thread的Comment.
     * 
     * @param threadId 所在Thread 的ID
     * @param lastCommentId 上次拉取的最后一个comment Id
     * @param limit 拉取的数量
     */
    public ApiResult getThreadComments(long threadId, long lastCommentId, int limit) {
        String uuid = getUuid();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("uuid", uuid));
        params.add(new BasicNameValuePair("threadId", String.valueOf(threadId)));
        // The type is fixed to HOTSPOTS, the same literal that postComment and deleteComment send.
        params.add(new BasicNameValuePair("type", "HOTSPOTS"));

        params.add(new BasicNameValuePair("lastCommentId", String.valueOf(lastCommentId)));
        params.add(new BasicNameValuePair("limit", String.valueOf(limit)));
        return postRequest(String.format(TopicUrls.threadComments, uuid, threadId), params,
                new CommentPageParser(this));
    }

    /**
     * 获取时间段内的动态
     * 
     * @param timeRangeStart 起始时间
     * @param timeRangeEnd 结束时间
     */
    public ApiResult getTimeRange(long timeRangeStart, long timeRangeEnd) {
        // Needs a logged-in account because the uuid is read directly. The two bounds are passed
        // through as given, with no check that start comes before end.
        String uuid = AccountHelper.getInstance(context).getUuid();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("uuid", uuid));
        params.add(new BasicNameValuePair("startTime", String.valueOf(timeRangeStart)));
        params.add(new BasicNameValuePair("endTime", String.valueOf(timeRangeEnd)));
        return postQuery(String.format(TopicUrls.newThreadsFeed, uuid), params, new FeedListParser(
                this));
    }

    /**
     * 获取兴趣点在时间段内的精华
     * 
     * @param startDigestTime
     * @param endDigestTime
     */
    public ApiResult getDigestRange(long hotId, long startDigestTime, long endDigestTime) {
        String uuid = getUuid();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Both this field and the URL use getUuid, so they carry the same value, "0" when logged
        // out.
        params.add(new BasicNameValuePair("uuid", getUuid()));
        params.add(new BasicNameValuePair("hotId", String.valueOf(hotId)));
        params.add(new BasicNameValuePair("startDigestTime", String.valueOf(startDigestTime)));
        params.add(new BasicNameValuePair("endDigestTime", String.valueOf(endDigestTime)));
        return postRequest(String.format(TopicUrls.threadsDigest, uuid), params,
                new DigestListParser(this));
    }

    /**
     * @param hotId
     * @param threadId
     * @param digest1 结束时间
     * @param digest2 帖子所有者
     */
    public ApiResult getThreadPosts(long hotId, long threadId, long digest1, long digest2) {
        // Maps its arguments onto the like-infos request: threadId becomes sourceB, hotId becomes
        // sourceA, digest2 becomes ownerId and digest1 becomes endTime. The page size is fixed at
        // 20, and hotId also fills the URL.
        String uuid = getUuid();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("uuid", uuid));
        params.add(new BasicNameValuePair("sourceB", String.valueOf(threadId)));
        params.add(new BasicNameValuePair("appType", "hotspots"));
        params.add(new BasicNameValuePair("sourceType", "thread"));
        params.add(new BasicNameValuePair("ownerId", String.valueOf(digest2)));
        params.add(new BasicNameValuePair("endTime", String.valueOf(digest1)));
        params.add(new BasicNameValuePair("limit", String.valueOf(20)));
        params.add(new BasicNameValuePair("sourceA", String.valueOf(hotId)));
        return postRequest(String.format(TopicUrls.likeInfos, uuid, hotId), params,
                new ItemListParser(this));
    }

    /**
     * Ban 用户
     * 
     * @param banId 被Ban 的用户
     * @param hotId 兴趣点ID，不大于0时不传递
     * @param term
     * @param reason 理由
     */
    public ApiResult banUser(long banId, long hotId, long term, String reason) {
        // Needs an account. term and reason are sent as given. No parser is passed, so only code,
        // message and exception on the result mean anything.
        String uuid = AccountHelper.getInstance(context).getUuid();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("uuid", uuid));
        params.add(new BasicNameValuePair("banId", String.valueOf(banId)));
        if (hotId > 0)
            params.add(new BasicNameValuePair("hotId", String.valueOf(hotId)));
        params.add(new BasicNameValuePair("term", String.valueOf(term)));
        params.add(new BasicNameValuePair("reason", reason));
        // The banned user's id fills the second URL placeholder as well as the banId field.
        return postForm(String.format(TopicUrls.hotBan, uuid, banId), params, null);

    }

    /**
     * 分享Thread
     * 
     * @param threadId 要被分享的thread
     * @param hotId 话题区ID
     * @param shareMessage 添加的message
     * @param shareCondition 分享选项
     */
    public ApiResult shareThread(long threadId, long hotId, String shareMessage,
            int shareCondition, String reallink,
            String link, String mimeType, int audioLen, int fileSize, String toMiba, String toUuid) {
        // Shared with shareThreadWithData. shareJumpExtra carries barId and postId as a JSON
        // string. If building it fails, the field is left out, the error is logged, and the
        // request is still sent.
        String uuid = AccountHelper.getInstance(context).getUuid();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("uuid", uuid));
        params.add(new BasicNameValuePair("hotId", String.valueOf(hotId)));
        params.add(new BasicNameValuePair("threadId", String.valueOf(threadId)));
        params.add(new BasicNameValuePair("shareCondition", String.valueOf(shareCondition)));
        params.add(new BasicNameValuePair("shareMessage", shareMessage));
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("barId", hotId);
            jsonObj.put("postId", threadId);
            params.add(new BasicNameValuePair("shareJumpExtra", jsonObj.toString()));
        } catch (JSONException e) {
            LogUtils.error(e);
        }

        // Optional recipients: toUuid and toMiba (sent as toMibas) are added only when they are
        // non-empty.
        if (!TextUtils.isEmpty(toUuid)) {
            params.add(new BasicNameValuePair("toUuid", toUuid));
        }

        if (!TextUtils.isEmpty(toMiba)) {
            params.add(new BasicNameValuePair("toMibas", toMiba));
        }

        // The resource fields appear only when a MIME type is given, and then all five are sent
        // together. Null links are replaced by empty strings, and the integer size and length are
        // sent as decimal text.
        if (!TextUtils.isEmpty(mimeType)) {
            params.add(new BasicNameValuePair("shareResourceUrl", reallink == null ? ""
                    : reallink));
            params.add(new BasicNameValuePair("shareResourceMine", mimeType));
            params.add(new BasicNameValuePair("shareResourceSize", String
                    .valueOf(fileSize)));
            params.add(new BasicNameValuePair("shareResourceLen", String
                    .valueOf(audioLen)));
            params.add(new BasicNameValuePair("shareResourceThumbUrl", link == null ? "" : link));
        }

        return postForm(String.format(TopicUrls.threadSharing, uuid, threadId), params, null);
    }

    public ApiResult createComment(long hotId, long threadId,
            String content, String toUuid) {
        // A plain comment with no flex data and no extra context: it delegates to postComment,
        // passing null for both.
        return postComment(hotId, threadId, null, content, toUuid, null);
    }

    public ApiResult postComment(long hotId, long threadId, String flex, String content,
            String toUuid, String contextInfo) {
        // Needs an account. The hot id is sent as parentId, as in deleteComment, and LongParser
        // decodes the reply.
        String uuid = AccountHelper.getInstance(context).getUuid();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("uuid", uuid));
        params.add(new BasicNameValuePair("parentId", String.valueOf(hotId)));
        params.add(new BasicNameValuePair("threadId", String.valueOf(threadId)));
        params.add(new BasicNameValuePair("type", "HOTSPOTS"));

        // Null or empty content is sent as an empty string, so the content key is always present.
        if (TextUtils.isEmpty(content)) {
            params.add(new BasicNameValuePair("content", ""));
        } else {
            params.add(new BasicNameValuePair("content", content));
        }

        // flex, toUuid and contextInfo (sent as extra) are optional and left out when empty.
        if (!TextUtils.isEmpty(flex))
            params.add(new BasicNameValuePair("flex", flex));

        if (!TextUtils.isEmpty(toUuid)) {
            params.add(new BasicNameValuePair("toUuid", toUuid));
        }

        if (!TextUtils.isEmpty(contextInfo)) {
            params.add(new BasicNameValuePair("extra", contextInfo));
        }
        return postForm(String.format(TopicUrls.threadCommentsAlt, uuid, threadId), params,
                new LongParser(this));
    }

    /**
     * 按类型获得Hot话题.
     *
     * @param timestamp 结束时间戳
     * @param hotType 话题区类型
     */
    public ApiResult getHotByType(long timestamp, String hotType) {
        // timestamp is sent as endTime, so it bounds the returned threads from above. The call
        // works logged out through getUuid, and FanListParser decodes the reply.
        String uuid = getUuid();
        String url = String.format(TopicUrls.threadHot, uuid);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("uuid", uuid));
        params.add(new BasicNameValuePair("hotType", hotType));
        params.add(new BasicNameValuePair("endTime", String.valueOf(timestamp)));
        return postRequest(url, params, new FanListParser(this));
    }

    /**
     * 转发一个Hot话题区.
     *
     * @param hotId
     * @param hotName 话题区名字，为空时不传递
     * @param type
     * @param context 话题内容
     * @param shareCondition 转发选项，为0时不附带资源信息
     */
    public ApiResult shareHot(long hotId, String hotName, int type, String context,
            int shareCondition, String toMiba, String toUuid) {
        // The parameter named context shadows the field, so this.context is needed here for the
        // account lookup.
        String uuid = AccountHelper.getInstance(this.context).getUuid();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        String url = String.format(TopicUrls.shareHot, uuid);

        params.add(new BasicNameValuePair("uuid", uuid));
        params.add(new BasicNameValuePair("hotId", String.valueOf(hotId)));
        params.add(new BasicNameValuePair("type", String.valueOf(type)));
        params.add(new BasicNameValuePair("device", String.valueOf(3)));
        // The context text is sent with its whitespace runs collapsed, while the unmodified text
        // is what gets parsed as JSON further down. An empty context is sent as a null value.
        params.add(new BasicNameValuePair("context", trimWhitespace(context)));
        params.add(new BasicNameValuePair("shareCondition", String.valueOf(shareCondition)));

        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("barId", hotId);
            // barName is added only for a non-empty name; barId is always present in
            // shareJumpExtra.
            if (!TextUtils.isEmpty(hotName)) {
                jsonObj.put("barName", hotName);
            }
            params.add(new BasicNameValuePair("shareJumpExtra", jsonObj.toString()));
        } catch (JSONException e) {
            LogUtils.error(e);
        }

        if (!TextUtils.isEmpty(toUuid)) {
            params.add(new BasicNameValuePair("toUuid", toUuid));
        }

        if (!TextUtils.isEmpty(toMiba)) {
            params.add(new BasicNameValuePair("toMibas", toMiba));
        }
        // With a non-zero share condition, context must be a JSON object describing the attached
        // resource. Its mimeType chooses one of three branches. An empty or missing mimeType adds
        // only shareResourceType "1".
        if (shareCondition != 0) {
            try {
                JSONObject contextObj = new JSONObject(context);
                String resourceMine = contextObj.optString("mimeType");
                if (!TextUtils.isEmpty(resourceMine)) {
                    // Speex audio takes its URL from reallink and its thumbnail from link.
                    // audioLen and fileSize are read with getString, so if either is missing a
                    // JSONException ends this block.
                    if ("audio/x-speex".equals(resourceMine)) {
                        String resourceUrl = contextObj.optString("reallink");
                        String thumbUrl = contextObj.optString("link");
                        String audioLenString;
                        audioLenString = contextObj.getString("audioLen");
                        params.add(new BasicNameValuePair("shareResourceUrl", resourceUrl == null ? ""
                                : resourceUrl));
                        params.add(new BasicNameValuePair("shareResourceMine", resourceMine));
                        params.add(new BasicNameValuePair("shareResourceSize", contextObj
                                .getString("fileSize")));
                        params.add(new BasicNameValuePair("shareResourceLen",
                                audioLenString == null ? "" : audioLenString));
                        params.add(new BasicNameValuePair("shareResourceThumbUrl", thumbUrl == null ? "" : thumbUrl));
                        params.add(new BasicNameValuePair("shareResourceType", "3"));
                    } else if ("audio/mp3".equalsIgnoreCase(resourceMine)) {
                        KgeSong song = KgeSong.fromJson(contextObj.getJSONObject("kge"));
                        params.add(new BasicNameValuePair("shareResourceUrl", song.getUrl()));
                        params.add(new BasicNameValuePair("shareResourceMine", resourceMine));
                        params.add(new BasicNameValuePair("shareResourceSize", String.valueOf(song
                                .getFileSize())));
                        // The duration is divided by 1000 with half-up rounding: 2499 gives 2 and
                        // 2500 gives 3.
                        params.add(new BasicNameValuePair("shareResourceLen", String.valueOf((song
                                .getDuration() + 500) / 1000)));
                        params.add(new BasicNameValuePair("shareResourceThumbUrl", song.getUrl()));
                        params.add(new BasicNameValuePair("shareResourceType", "3"));
                    } else {
                        String thumbUrl = contextObj.optString("thumblink");
                        String resourceUrl = contextObj.optString("link");
                        params.add(new BasicNameValuePair("shareResourceUrl", resourceUrl == null ? ""
                                : resourceUrl));
                        params.add(new BasicNameValuePair("shareResourceMine", resourceMine));
                        params.add(new BasicNameValuePair("shareResourceSize", contextObj
                                .getString("fileSize")));
                        params.add(new BasicNameValuePair("shareResourceLen", ""));
                        params.add(new BasicNameValuePair("shareResourceThumbUrl", thumbUrl == null ? "" : thumbUrl));
                        params.add(new BasicNameValuePair("shareResourceType", "2"));
                    }
                } else {
                    params.add(new BasicNameValuePair("shareResourceType", "1"));
                }
            } catch (JSONException e) {
                LogUtils.error(e);
            }

        }

        return postForm(url, params, null);
    }

    /**
     * 举报用户
     *
     * @param defender 被举报的用户
     * @param defenderName 被举报用户的昵称
     * @param type
     * @param reason 原因
     */
    public ApiResult reportHot(long defender, String defenderName, String type, String reason) {
        // The reported user's id fills both sourceId and defendantId, and the reporter's nickname
        // is read from the account helper. checkType is a fixed literal that differs between
        // reportHot, reportThreadContent and reportHotContent, which all post to userReport.
        String uuid = AccountHelper.getInstance(this.context).getUuid();
        String url = String.format(TopicUrls.userReport, uuid);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("uuid", uuid));
        params.add(new BasicNameValuePair("checkType", "31"));
        params.add(new BasicNameValuePair("sourceId", String.valueOf(defender)));
        params.add(new BasicNameValuePair("defendantId", String.valueOf(defender)));
        params.add(new BasicNameValuePair("defendantName", defenderName));
        params.add(new BasicNameValuePair("reporterId", uuid));
        params.add(new BasicNameValuePair("reporterName",
                AccountHelper.getInstance(this.context).getNickname()));
        params.add(new BasicNameValuePair("reportType", type));
        params.add(new BasicNameValuePair("remark", reason != null ? reason : ""));
        return postForm(url, params, null);
    }

    /**
     * 创建一个兴趣点
     *
     * @param categoryId 兴趣点分类
     * @param name 兴趣点名字
     * @param describe 兴趣点的描述
     * @param location 地址描述
     * @param longitude 经度
     * @param latitude 纬度
     * @param encodedImage 图标，为空时不传递
     * @param shareCondition
     */
    public ApiResult createTopic(long categoryId, String name, String describe,
            String location, double longitude,
            double latitude, String encodedImage, int shareCondition) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Needs an account. name and describe are sent with whitespace runs collapsed, and a null
        // or empty value becomes null. The share message is formatted from the raw name through
        // the create_topic_share_message resource.
        String uuid = AccountHelper.getInstance(context).getUuid();
        params.add(new BasicNameValuePair("uuid", uuid));
        params.add(new BasicNameValuePair("categoryId", String.valueOf(categoryId)));
        params.add(new BasicNameValuePair("name", trimWhitespace(name)));
        params.add(new BasicNameValuePair("introduction", trimWhitespace(describe)));
        params.add(new BasicNameValuePair("addressDesc", location));
        params.add(new BasicNameValuePair("longitude", String.valueOf(longitude)));
        params.add(new BasicNameValuePair("latitude", String.valueOf(latitude)));
        params.add(new BasicNameValuePair("shareCondition", String.valueOf(shareCondition)));
        params.add(new BasicNameValuePair("shareMessage", context.getString(
                R.string.create_topic_share_message, name)));
        if (!TextUtils.isEmpty(encodedImage)) {
            params.add(new BasicNameValuePair("icon", encodedImage));
        }
        // StringParser decodes the reply, unlike the many form posts here that pass no parser.
        return postForm(String.format(TopicUrls.hotspotHotList, uuid), params,
                new StringParser(this));
    }

    public ApiResult addHotFriends(long hotId, List uuids) {
        // The id list is joined by StringUtils.join with a comma separator into the ids field, and
        // the hot id fills the URL as well as the body.
        String uuid = AccountHelper.getInstance(context).getUuid();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("uuid", uuid));
        params.add(new BasicNameValuePair("hotId", String.valueOf(hotId)));
        params.add(new BasicNameValuePair("ids", StringUtils.join(uuids, ",")));
        return postForm(String.format(TopicUrls.hotInvitation, uuid, hotId), params, null);
    }

    /**
     * 获得话题区下的帖子
     * 
     * @param key 话题区ID
     * @param x 帖子ID
     */
    public ApiResult getThreadList(Context context, String key, String x) {
        String uuid;
        // Checks only readiness, not hasAccount, before falling back to "0"; getUpdatesByType uses
        // the same pattern.
        if (AccountHelper.isAccountReady(this.context)) {
            uuid = AccountHelper.getInstance(this.context).getUuid();
        } else {
            uuid = "0";
        }
        String url = String.format(TopicUrls.threadUrl, uuid, key, x);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("uuid", uuid));
        params.add(new BasicNameValuePair("hotId", key));
        params.add(new BasicNameValuePair("threadId", x));
        // key and x are used as strings exactly as given, both in the URL and in the body, and
        // UrlParser decodes the reply.
        return postRequest(url, params, new UrlParser(this));
    }

    /**
     * @param topic
     */
    public ApiResult shareThreadByData(Topic topic) {
        // Uses the same field names as getThreadPosts, minus endTime and limit, but posts a form
        // to threadsPosting and decodes with StatsParser. topic.creator must be non-null, because
        // its userId is read.
        String uuid = AccountHelper.getInstance(context).getUuid();
        String url = String.format(TopicUrls.threadsPosting, uuid);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("uuid", uuid));
        params.add(new BasicNameValuePair("sourceB", String.valueOf(topic.topicId)));
        params.add(new BasicNameValuePair("appType", "hotspots"));
        params.add(new BasicNameValuePair("sourceType", "thread"));
        params.add(new BasicNameValuePair("ownerId", String.valueOf(topic.creator.userId)));
        params.add(new BasicNameValuePair("sourceA", String.valueOf(topic.hotId)));
        return postForm(url, params, new StatsParser(this));
    }

    /**
     * @param topic
     * @param message 原因
     */
    public ApiResult reportThread(Topic topic, String message) {
        // Sends the hot id, thread id, creator id and reason to the threadDelete URL, with the
        // thread id in the path. No parser is used.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        String uuid = AccountHelper.getInstance(context).getUuid();
        params.add(new BasicNameValuePair("uuid", uuid));
        params.add(new BasicNameValuePair("hotId", String.valueOf(topic.hotId)));
        params.add(new BasicNameValuePair("threadId", String.valueOf(topic.topicId)));
        params.add(new BasicNameValuePair("threadCreaterId", String.valueOf(topic.creator.userId)));
        params.add(new BasicNameValuePair("reason", message));
        return postForm(String.format(TopicUrls.threadDelete, uuid, topic.topicId), params, null);
    }

    /**
     * 举报Thread
     * 
     * @param topic 被举报的thread
     * @param type reason
     * @param remark 原因
     */
    public ApiResult reportThreadContent(Topic topic, String type, String remark) {
        // Besides the reporter and defendant fields shared with the other report calls, this sends
        // the thread text and links to its media, and the hot id goes last.
        String uuid = AccountHelper.getInstance(context).getUuid();
        String url = String.format(TopicUrls.userReport, uuid);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("uuid", uuid));
        params.add(new BasicNameValuePair("checkType", "10036"));
        params.add(new BasicNameValuePair("sourceId", String.valueOf(topic.topicId)));
        params.add(new BasicNameValuePair("defendantId", String.valueOf(topic.creator.userId)));
        params.add(new BasicNameValuePair("defendantName", topic.creator.userName));
        params.add(new BasicNameValuePair("reporterId", uuid));
        params.add(new BasicNameValuePair("reporterName", AccountHelper.getInstance(
                context).getNickname()));
        params.add(new BasicNameValuePair("reportType", type));
        params.add(new BasicNameValuePair("remark", remark != null ? remark : ""));
        params.add(new BasicNameValuePair("content", topic.getText()));
        // Audio and karaoke media both use the audioUrl key. A topic with both sends two audioUrl
        // pairs, the plain audio first.
        if (topic.audio != null)
            params.add(new BasicNameValuePair("audioUrl", topic.audio.realLink));
        if (topic.kgeMedia != null)
            params.add(new BasicNameValuePair("audioUrl", topic.kgeMedia.getUrl()));
        if (topic.picture != null)
            params.add(new BasicNameValuePair("picUrl", topic.picture.realLink));
        params.add(new BasicNameValuePair("hotId", String.valueOf(topic.hotId)));
        return postForm(url, params, null);
    }

    /**
     * The type argument is sent as reason. The request posts to commentReport, with the thread id
     * in the path and the hot id as parentId.
     */
    public ApiResult deleteComment(Topic topic, Comment comment, String type) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        String uuid = AccountHelper.getInstance(context).getUuid();
        params.add(new BasicNameValuePair("uuid", uuid));
        params.add(new BasicNameValuePair("parentId", String.valueOf(topic.hotId)));
        params.add(new BasicNameValuePair("threadId", String.valueOf(topic.topicId)));
        params.add(new BasicNameValuePair("commentId", String.valueOf(comment.commentId)));
        params.add(new BasicNameValuePair("type", "HOTSPOTS"));
        params.add(new BasicNameValuePair("reason", type));
        return postForm(String.format(TopicUrls.commentReport, uuid, topic.topicId), params, null);
    }

    /**
     * share thread，用已经构造好的Topic
     */
    public ApiResult shareThreadWithData(Topic topic, String message, int shareCondition,
            String reallink, String link, String mimeType, int audioLen, int fileSize, String toMiba, String toUuid) {
        // Unpacks the topic's ids and forwards everything else to shareThread unchanged.
        return shareThread(topic.topicId, topic.hotId, message, shareCondition, reallink, link,
                mimeType, audioLen, fileSize, toMiba, toUuid);
    }

    public ApiResult reportHotContent(TopicInfo topic, String type, String remark) {
        // Builds the same report shape as reportThreadContent, but the source and hot id are both
        // the hot spot's own id, and it has no media fields.
        String uuid = AccountHelper.getInstance(context).getUuid();
        String url = String.format(TopicUrls.userReport, uuid);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("uuid", uuid));
        params.add(new BasicNameValuePair("checkType", "10020"));
        params.add(new BasicNameValuePair("sourceId", String.valueOf(topic.id)));
        params.add(new BasicNameValuePair("defendantId", String.valueOf(topic.creator.userId)));
        params.add(new BasicNameValuePair("defendantName", topic.creator.userName));
        params.add(new BasicNameValuePair("reporterId", uuid));
        params.add(new BasicNameValuePair("reporterName", AccountHelper.getInstance(
                context).getNickname()));
        params.add(new BasicNameValuePair("reportType", type));
        params.add(new BasicNameValuePair("remark", remark != null ? remark : ""));
        // The content joins name and introduction with a colon and spaces: name "A" and
        // introduction "B" give "A:       B". By Java string concatenation, a null part appears as
        // "null".
        params.add(new BasicNameValuePair("content", topic.name + ":       "
                + topic.introduction));
        params.add(new BasicNameValuePair("hotId", String.valueOf(topic.id)));
        return postForm(url, params, null);
    }

    /**
     * 更新兴趣点信息.
     * 
     * @param topic
     */
    public ApiResult updateHot(TopicInfo topic) {
        // Sends the whole editable state of the hot spot. icon, name and introduction go out
        // exactly as stored on the object, with no whitespace collapsing.
        String uuid = AccountHelper.getInstance(context).getUuid();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("uuid", uuid));
        params.add(new BasicNameValuePair("hotId", String.valueOf(topic.id)));
        params.add(new BasicNameValuePair("introduction", topic.introduction));
        params.add(new BasicNameValuePair("icon", topic.icon));
        params.add(new BasicNameValuePair("name", topic.name));
        // friendlyIds is the ids joined by commas with no trailing comma: ids 3 and 7 give "3,7",
        // and an empty list gives an empty string. friendlyInfos itself must be non-null.
        StringBuffer friendlyId = new StringBuffer();
        if (!topic.friendlyInfos.isEmpty()) {
            for (int i = 0; i < topic.friendlyInfos.size(); i++) {
                friendlyId.append(topic.friendlyInfos.get(i).id);
                if (i < topic.friendlyInfos.size() - 1)
                    friendlyId.append(',');
            }
        }
        params.add(new BasicNameValuePair("friendlyIds", friendlyId.toString()));
        return postForm(String.format(TopicUrls.hotEdit, uuid, topic.id), params, null);
    }

    public ApiResult shareHotWithImage(TopicInfo topic, String shareMessage, int shareCondition,
            String encodedImage) {
        // A null image is sent as an empty string. shareJumpExtra always holds both barId and
        // barName here, whereas shareHot leaves out an empty name.
        String uuid = AccountHelper.getInstance(context).getUuid();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("uuid", uuid));
        params.add(new BasicNameValuePair("hotId", String.valueOf(topic.id)));
        params.add(new BasicNameValuePair("shareCondition", String.valueOf(shareCondition)));
        params.add(new BasicNameValuePair("shareMessage", shareMessage));
        params.add(new BasicNameValuePair("imageSrc", encodedImage != null ? encodedImage : ""));
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("barId", topic.id);
            jsonObj.put("barName", topic.name);
            params.add(new BasicNameValuePair("shareJumpExtra", jsonObj.toString()));
        } catch (JSONException e) {
            LogUtils.error(e);
        }
        return postForm(String.format(TopicUrls.hotSharing, uuid, topic.id), params, null);

    }

    /**
     * 根据位置获取推荐兴趣点
     * 
     * @param source 位置ID
     */
    public ApiResult getLocationTopics(String source) {
        // The location id is sent as locationId. The call works logged out through getUuid, and
        // InfoListParser decodes the reply.
        String uuid = getUuid();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("uuid", uuid));
        params.add(new BasicNameValuePair("locationId", source));
        return postRequest(String.format(TopicUrls.hotsRecommend, uuid), params,
                new InfoListParser(this));
    }

    /**
     * 搜索用户关注列表
     * 
     * @param key 关键字
     * @param offset 偏移
     * @param limt 数量
     */
    public ApiResult getKeywordTopics(String key, int offset, int limt) {
        // The limt argument is sent under the key limit, and the search runs over the caller's
        // followed users.
        String uuid = AccountHelper.getInstance(context).getUuid();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("uuid", uuid));
        params.add(new BasicNameValuePair("key", key));
        params.add(new BasicNameValuePair("offset", String.valueOf(offset)));
        params.add(new BasicNameValuePair("limit", String.valueOf(limt)));
        return postQuery(String.format(TopicUrls.friendsSearch, uuid), params,
                new OptionalListParser(
                        this));
    }

    /**
     * 拉取消息，没有帐号时返回空结果
     * 
     * @param types 消息类型，逗号分隔
     * @param idStart
     * @param idEnd
     * @param isAll
     * @param limit
     */
    public ApiResult getTypeTopics(String types, int idStart, int idEnd, boolean isAll, int limit) {
        // With no account nothing is sent and a new ApiResult is returned, so its code is whatever
        // ApiResult starts with; callers must not read that as success.
        if (!AccountHelper.hasAccount(context)) {
            return new ApiResult();
        }
        
        String uuid = AccountHelper.getInstance(context).getUuid();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("types", types));
        params.add(new BasicNameValuePair("uuid", uuid));
        params.add(new BasicNameValuePair("idstart", String.valueOf(idStart)));
        params.add(new BasicNameValuePair("idend", String.valueOf(idEnd)));
        // isAll is sent as the text "true" or "false", and idstart and idend as decimal integers.
        params.add(new BasicNameValuePair("isall", String.valueOf(isAll)));
        params.add(new BasicNameValuePair("limit", String.valueOf(limit)));
        return postQuery(String.format(TopicUrls.messageList, uuid), params,
                new MessageListParser(this));

    }

    /**
     * 搜索米吧
     */
    public ApiResult getMibaList(String key, long offset, int limit) {
        // Search wrapper for type "miba", with no hot-spot filter.
        return fetchPage(new MibaResultParser(this), key, "miba", offset, limit);
    }

    public ApiResult getMemberList(String key, long offset, int limit, long hotId) {
        // The only search wrapper that can narrow the results to a hot spot; passing -1 searches
        // without it.
        return fetchPageWithHot(new MemberResultParser(this), key, "member", offset, limit, hotId);
    }

    /**
     * 提交用户反馈，未登录时使用另一个地址
     * 
     * @param content 反馈内容
     * @param logFile 日志文件
     * @param problemCategory 问题类型
     * @param miba 附加信息
     */
    public ApiResult sendFeedback(String content, String logFile, int problemCategory, String miba) {
        // Logged-in users post a form to feedbackV3; everyone else sends the same parameters as
        // JSON to feedbackV2. The check is the same as in getUuid, so the logged-out branch
        // formats its URL with "0".
        String uuid = getUuid();
        RawStringParser parser = new RawStringParser(this);
        ArrayList<NameValuePair> params = buildReportParams(content, logFile, miba);
        params.add(new BasicNameValuePair("problemType", String.valueOf(problemCategory)));
        params.add(new BasicNameValuePair("language", "1"));
        if (AccountHelper.hasAccount(context) && AccountHelper.isAccountReady(context)) {
            return postForm(String.format(TopicUrls.feedbackV3, uuid), params, parser);
        } else {
            return postJson(String.format(TopicUrls.feedbackV2, uuid), params, parser);
        }
    }

    /**
     * @param locale 内容
     * @param bundle 描述
     * @param topicId 话题Id
     */
    public ApiResult sendManagerRequest(String locale, String bundle, long topicId) {
        // The locale and bundle arguments are sent as content and description, and type is fixed
        // to "2". The topic id travels inside a meta JSON object, which is left out if building it
        // fails.
        String uuid = AccountHelper.getInstance(context).getUuid();
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("uuid", uuid));
        params.add(new BasicNameValuePair("content", locale));
        params.add(new BasicNameValuePair("description", bundle));
        params.add(new BasicNameValuePair("type", "2"));

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("topicId", topicId);
            params.add(new BasicNameValuePair("meta", jsonObject.toString()));
        } catch (JSONException e) {
            LogUtils.error(e);
        }
        return postForm(String.format(TopicUrls.application, uuid), params, null);
    }

    /**
     * 上报异常的类名和方法名,用于统计错误
     * 
     * @param exception 异常
     * @param content 内容
     */
    public ApiResult reportException(Throwable exception, String content) {
        String uuid = getUuid();
        TextParser parser = new TextParser(this);
        // Reuses buildReportParams with empty logFile and meta, then adds the package name and the
        // class and method of the throwable's first stack frame.
        ArrayList<NameValuePair> params = buildReportParams(content, "", "");
        params.add(new BasicNameValuePair("packageName", "com.xiaomi.topic.android"));
        // Only the top stack frame is reported; a null throwable sends empty strings for both
        // fields.
        params.add(new BasicNameValuePair("exception",
                exception == null ? "" : exception.getStackTrace()[0].getClassName()));
        params.add(new BasicNameValuePair("exception_method",
                exception == null ? "" : exception.getStackTrace()[0].getMethodName()));
        return postJson(String.format(TopicUrls.exceptionReport, uuid), params, parser);
    }

    /**
     * 获取消息通知列表
     */
    public ApiResult getMessageBundle(ArrayList<Integer> types) {
        // Merges friend requests and typed messages into the list in result.data. code becomes 0
        // when friend requests were found or when the typed-message call succeeded; otherwise it
        // keeps its starting value while data is an empty list.
        ApiResult result = new ApiResult();
        result.data = new ArrayList();
        // Type 1 fetches friend requests newer than the timestamp saved in preferences; 0 is used
        // when nothing has been stored yet.
        if (types.contains(1)) {
            ApiResult r = getFriendsSince(PreferenceUtils.getLong(
                    context, "frequest_request_ts", 0L));
            if (r.code == 0) {
                if (!((FriendRequestNotice) r.data).friends.isEmpty()) {
                    result.code = 0;
                    ((List) result.data).add(r.data);
                }
                // The stored timestamp moves forward after every successful fetch, even when no
                // requests came back, so the next call asks only for newer ones. This depends on
                // the reply data being a FriendRequestNotice.
                PreferenceUtils.setLong(context,
                        "frequest_request_ts", ((FriendRequestNotice) r.data).timestamp);
            }
        }
        // Each remaining type number is mapped to a server subtype. The list order follows these
        // checks rather than the input order, so types [4, 2] produce "1010,1000".
        List<Integer> subtypes = new ArrayList<Integer>();
        if (types.contains(2)) {
            subtypes.add(1010);
        }
        if (types.contains(3)) {
            subtypes.add(1011);
        }
        if (types.contains(4)) {
            subtypes.add(1000);
        }
        if (types.contains(13)) {
            subtypes.add(1001);
        }
        if (types.contains(6)) {
            subtypes.add(1007);
        }
        if (types.contains(5)) {
            subtypes.add(1008);
        }
        if (types.contains(7)) {
            subtypes.add(1003);
        }
        if (types.contains(8)) {
            subtypes.add(1004);
        }
        if (types.contains(9)) {
            subtypes.add(1009);
        }
        if (types.contains(10)) {
            subtypes.add(1012);
        }
        if (types.contains(12)) {
            subtypes.add(1014);
        }
        if (types.contains(11)) {
            subtypes.add(1013);
        }
        // The typed call is made however many subtypes matched, with fixed bounds 0 and 0, isAll
        // false and a limit of 30.
        ApiResult l = getTypeTopics(StringUtils.join(subtypes, ","), 0, 0, false, 30);
        // On success the returned items are appended after any friend-request notice, so that
        // notice, when present, is always first in the list.
        if (l.code == 0) {
            result.code = 0;
            ((List) result.data).addAll((Collection) l.data);
        }
        return result;
    }

    /**
     * 批量添加用户关注
     * 
     * @param uuids 用户列表
     */
    public ApiResult addFriends(List uuids) {
        // Needs an account. The ids are joined by StringUtils.join with a comma separator into the
        // friends field.
        String uuid = AccountHelper.getInstance(context).getUuid();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("uuid", uuid));
        params.add(new BasicNameValuePair("friends", StringUtils.join(uuids, ",")));
        return postForm(String.format(TopicUrls.relationList, uuid), params, null);
    }

    /**
     * 收集基站与周边WiFi信息，返回JSON数组字符串
     */
    public String getCellWifiInfo() {
        // Returns a JSON array string of objects with a type and a value: 2 for a GSM cell, 3 for
        // a CDMA cell and 1 for each Wi-Fi BSSID. "[]" means nothing was found; an empty string
        // means JSON building failed.
        String info;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            JSONArray array = new JSONArray();
            StringBuilder builder = new StringBuilder();
            // The network operator code, when known, comes first in the cell value, followed by a
            // colon. Without it the value starts with the cell fields.
            if (!TextUtils.isEmpty(telephonyManager.getNetworkOperator())) {
                builder.append(telephonyManager.getNetworkOperator()).append(":");
            }
            CellLocation cellLocation = telephonyManager.getCellLocation();
            int cellType = -1;
            if (cellLocation != null) {
                if (cellLocation instanceof GsmCellLocation) {
                    GsmCellLocation location = (GsmCellLocation) cellLocation;
                    int cid = location.getCid();
                    int lac = location.getLac();
                    // A GSM cell counts only when both cid and lac are within 0..65535. With
                    // operator "abc", lac 10 and cid 20, the value is "abc:10:20". Values out of
                    // range leave cellType at -1, so no cell entry is added.
                    if (cid >= 0 && cid <= 65535 && lac >= 0 && lac <= 65535) {
                        builder.append(lac).append(":").append(cid);
                        cellType = 2;
                    } else {
                        cellType = -1;
                    }
                } else if (cellLocation instanceof CdmaCellLocation) {
                    CdmaCellLocation location = (CdmaCellLocation) cellLocation;
                    int baseStationId = location.getBaseStationId();
                    int baseStationLatitude = location.getBaseStationLatitude();
                    int baseStationLongitude = location.getBaseStationLongitude();
                    // A CDMA cell needs only a non-negative base station id. Its value is the id,
                    // latitude and longitude joined by colons after the operator prefix.
                    if (baseStationId >= 0) {
                        builder.append(baseStationId).append(":").append(baseStationLatitude).append(":")
                                .append(baseStationLongitude);
                        cellType = 3;
                    }
                }
                // Only a recognised cell adds an entry; an operator prefix alone is never
                // reported.
                if (cellType > 0) {
                    JSONObject cellObj = new JSONObject();
                    cellObj.put("type", cellType);
                    cellObj.put("value", builder.toString());
                    array.put(cellObj);
                }
            }
            List<ScanResult> scanResults = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE))
                    .getScanResults();
            if (scanResults != null) {
                // Collections.sort orders the returned scan list in place with
                // ScanResultComparator before the cap is applied, so that ordering decides which
                // access points are reported.
                Collections.sort(scanResults, new ScanResultComparator(this));
                Iterator<ScanResult> iterator = scanResults.iterator();
                int count = 0;
                // at most 11 access points are reported
                while (count <= 10 && iterator.hasNext()) {
                    ScanResult scanResult = iterator.next();
                    JSONObject wifiObj = new JSONObject();
                    wifiObj.put("type", 1);
                    wifiObj.put("value", scanResult.BSSID);
                    array.put(wifiObj);
                    count++;
                }
            }
            info = array.toString();
        } catch (JSONException e) {
            LogUtils.error(e);
            info = "";
        }
        return info;
    }

    public ApiResult getOverview() {
        // Returns the raw payload through RawStringParser and works logged out through getUuid.
        String uuid = getUuid();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        String url = String.format(TopicUrls.overview, uuid);
        params.add(new BasicNameValuePair("uuid", uuid));
        return postRequest(url, params, new RawStringParser(this));
    }

    public ApiResult getNearbyPlaces(double longitude, double latitude, int page) {
        // Like getNearbyTopics, but without towersAddress and against the nearbyPlaces URL.
        String uuid = getUuid();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("uuid", uuid));
        params.add(new BasicNameValuePair("longitude", String.valueOf(longitude)));
        params.add(new BasicNameValuePair("latitude", String.valueOf(latitude)));
        params.add(new BasicNameValuePair("page", String.valueOf(page)));
        return postRequest(String.format(TopicUrls.nearbyPlaces, uuid), params, new InfoListParser(this));
    }

    public ApiResult getOwnThreads(int page) {
        // The caller's uuid is both requester and target and fills both placeholders of
        // someoneThreads; FeedArrayListParser decodes the page.
        String uuid = AccountHelper.getInstance(context).getUuid();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("uuid", uuid));
        params.add(new BasicNameValuePair("targetUserId", uuid));
        params.add(new BasicNameValuePair("page", String.valueOf(page)));
        return postQuery(String.format(TopicUrls.someoneThreads, uuid, uuid), params, new FeedArrayListParser(this));
    }

    public ApiResult getUserFollowers(int start, int count) {
        // Shares AtUserListParser with getFollowers and getBlockingUsers, and pages with start and
        // count.
        String uuid = AccountHelper.getInstance(context).getUuid();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("uuid", uuid));
        params.add(new BasicNameValuePair("start", String.valueOf(start)));
        params.add(new BasicNameValuePair("count", String.valueOf(count)));
        return postQuery(String.format(TopicUrls.followers, uuid), params, new AtUserListParser(this));
    }

    public ApiResult getFeedsBefore(long endTime) {
        // endTime bounds the returned feed from above; FeedPageParser decodes the reply.
        String uuid = AccountHelper.getInstance(context).getUuid();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        String url = String.format(TopicUrls.feedsBefore, uuid);
        params.add(new BasicNameValuePair("uuid", uuid));
        params.add(new BasicNameValuePair("endTime", String.valueOf(endTime)));
        return postQuery(url, params, new FeedPageParser(this));
    }

    public ApiResult getCategoryHots(long categoryId, int page) {
        // Always sends categoryId, unlike getCategoryTopics, and CategoryPageParser decodes the
        // page.
        String uuid = getUuid();
        String url = String.format(TopicUrls.categoryHots, uuid);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("uuid", uuid));
        params.add(new BasicNameValuePair("categoryId", String.valueOf(categoryId)));
        params.add(new BasicNameValuePair("page", String.valueOf(page)));
        return postRequest(url, params, new CategoryPageParser(this));
    }

    public ApiResult getFriendList(long friendId, int start, int count) {
        // friend selects whose following list is read, start and count page through it, and
        // ThreadReplyListParser decodes the entries.
        String uuid = AccountHelper.getInstance(context).getUuid();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("uuid", uuid));
        params.add(new BasicNameValuePair("friend", String.valueOf(friendId)));
        params.add(new BasicNameValuePair("start", String.valueOf(start)));
        params.add(new BasicNameValuePair("count", String.valueOf(count)));
        return postQuery(String.format(TopicUrls.friendFollowing, uuid), params, new ThreadReplyListParser(this));
    }

    public ApiResult getParticipants(long hotId, long lastId) {
        // lastId is sent as given to continue the member list; the URL carries both the uuid and
        // the hot id.
        String uuid = getUuid();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("uuid", uuid));
        params.add(new BasicNameValuePair("hotId", String.valueOf(hotId)));
        params.add(new BasicNameValuePair("lastId", String.valueOf(lastId)));
        return postRequest(String.format(TopicUrls.hotMembers, uuid, hotId), params, new UserSummaryListParser(this));
    }

    public ApiResult pushThreadMessage(long hotId, long threadId, String title, String content) {
        // String.valueOf turns a null title or content into the text "null" instead of leaving the
        // field out.
        String uuid = AccountHelper.getInstance(context).getUuid();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        String url = String.format(TopicUrls.threadPush, uuid, hotId, threadId);
        params.add(new BasicNameValuePair("uuid", uuid));
        params.add(new BasicNameValuePair("hotId", String.valueOf(hotId)));
        params.add(new BasicNameValuePair("threadId", String.valueOf(threadId)));
        params.add(new BasicNameValuePair("msgTitle", String.valueOf(title)));
        params.add(new BasicNameValuePair("msgContent", String.valueOf(content)));
        return postForm(url, params, null);
    }

    public ApiResult getUpdatesByType(long updateTime, String type) {
        // Checks only readiness before falling back to "0"; this is shared by getKgeUpdates and
        // getPicUpdates.
        String uuid;
        if (AccountHelper.isAccountReady(context)) {
            uuid = AccountHelper.getInstance(context).getUuid();
        } else {
            uuid = "0";
        }
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("uuid", uuid));
        params.add(new BasicNameValuePair("updatetime", String.valueOf(updateTime)));
        params.add(new BasicNameValuePair("type", type));
        return postRequest(String.format(TopicUrls.typedUpdates, uuid), params, new FeedListParser(this));
    }

    public ApiResult getKeyTopics(String key) {
        // Needs an account; the key is sent as given and KeySearchParser decodes the results.
        String uuid = AccountHelper.getInstance(context).getUuid();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("uuid", uuid));
        params.add(new BasicNameValuePair("key", key));
        return postQuery(String.format(TopicUrls.keySearch, uuid), params, new KeySearchParser(this));
    }

    public ApiResult getThreadMembers(String key, long offset, int limit) {
        // Search wrapper for type "thread", with no hot-spot filter.
        return fetchPage(new ThreadResultParser(this), key, "thread", offset, limit);
    }

    public ApiResult getFriendRelations(List uuids) {
        // The ids are joined by StringUtils.join with a comma separator; IdListParser decodes the
        // relation status reply.
        String uuid = AccountHelper.getInstance(context).getUuid();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("uuid", uuid));
        params.add(new BasicNameValuePair("friends", StringUtils.join(uuids, ",")));
        return postQuery(String.format(TopicUrls.relationStatus, uuid), params, new IdListParser(this));
    }

    public void notifyThreadViewed(Topic topic) {
        // The result of postJson is discarded, so the caller cannot tell whether the view was
        // recorded.
        String uuid = getUuid();
        String url = String.format(TopicUrls.threadView, uuid, String.valueOf(topic.topicId));
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("uuid", uuid));
        params.add(new BasicNameValuePair("hotId", String.valueOf(topic.hotId)));
        params.add(new BasicNameValuePair("threadId", String.valueOf(topic.topicId)));
        postJson(url, params, null);
    }

    public ApiResult logOpenMiba() {
        // The body's uuid is the device uuid from XMTopicApplication, while the log URL is
        // formatted with the account uuid or "0". The value field carries the client-info JSON.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("uuid", XMTopicApplication.getDeviceUuid(context)));
        params.add(new BasicNameValuePair("t", "OPEN_MIBA"));
        params.add(new BasicNameValuePair("value", getClientInfo()));
        return postJson(String.format(ServerUrls.logUrl, getUuid()), params, null);
    }

    public ApiResult getUpdatesSince(long updateTime) {
        // updatetime bounds the check, and CountParser turns the reply into counts.
        String uuid = AccountHelper.getInstance(context).getUuid();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("uuid", uuid));
        params.add(new BasicNameValuePair("updatetime", String.valueOf(updateTime)));
        return postQuery(String.format(TopicUrls.updates, uuid), params, new CountParser(this));
    }

    public ApiResult getHotThreads(long hotId, int page) {
        // The URL carries the uuid and hot id, and the page number goes in the body;
        // HotThreadsParser decodes it.
        String uuid = getUuid();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("uuid", uuid));
        params.add(new BasicNameValuePair("hotId", String.valueOf(hotId)));
        params.add(new BasicNameValuePair("page", String.valueOf(page)));
        return postRequest(String.format(TopicUrls.hotThreads, uuid, hotId), params, new HotThreadsParser(this));
    }

    public ApiResult getFollowers(long friendId, int start, int count) {
        // friend selects whose followers are listed; it uses the same parser as getUserFollowers.
        String uuid = AccountHelper.getInstance(context).getUuid();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("uuid", uuid));
        params.add(new BasicNameValuePair("friend", String.valueOf(friendId)));
        params.add(new BasicNameValuePair("start", String.valueOf(start)));
        params.add(new BasicNameValuePair("count", String.valueOf(count)));
        return postQuery(String.format(TopicUrls.friendFollowers, uuid), params, new AtUserListParser(this));
    }

    public ApiResult getThreadUpdates(long hotId, long threadId) {
        // Posts to threadMark with the thread id in the path; unmarkThread sends the same fields
        // to threadUnmark.
        String uuid = getUuid();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("uuid", String.valueOf(uuid)));
        params.add(new BasicNameValuePair("hotId", String.valueOf(hotId)));
        params.add(new BasicNameValuePair("threadId", String.valueOf(threadId)));
        return postForm(String.format(TopicUrls.threadMark, uuid, threadId), params, null);
    }

    public ApiResult addThreadFlag(Topic topic) {
        // Converts the ids to strings once and uses them for both body and URL; removeThreadFlag
        // mirrors this against threadFlagRemove.
        String uuid = AccountHelper.getInstance(context).getUuid();
        String hotId = String.valueOf(topic.hotId);
        String threadId = String.valueOf(topic.topicId);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("uuid", uuid));
        params.add(new BasicNameValuePair("hotId", hotId));
        params.add(new BasicNameValuePair("threadId", threadId));
        return postForm(String.format(TopicUrls.threadFlagAdd, uuid, threadId), params, null);
    }

    public ApiResult getUserList(String key, long offset, int limit) {
        // Search wrapper for type "user", with no hot-spot filter.
        return fetchPage(new UserResultParser(this), key, "user", offset, limit);
    }

    public ApiResult addVipUsers(List vipIds) {
        // The ids are joined by StringUtils.join with a comma separator into vipIds.
        String uuid = AccountHelper.getInstance(context).getUuid();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("uuid", uuid));
        params.add(new BasicNameValuePair("vipIds", StringUtils.join(vipIds, ",")));
        return postForm(String.format(TopicUrls.vipUpdate, uuid), params, null);
    }

    /**
     * @param shareCondition 为0时不上报
     */
    public void reportShareCondition(int shareCondition) {
        // Returns nothing and ignores the reply; phoneType is a fixed literal.
        if (shareCondition != 0) {
            String uuid = AccountHelper.getInstance(context).getUuid();
            String url = String.format(TopicUrls.shareCondition, uuid);
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("uuid", uuid));
            params.add(new BasicNameValuePair("shareCondition", String.valueOf(shareCondition)));
            params.add(new BasicNameValuePair("phoneType", String.valueOf(1)));
            postForm(url, params, null);
        }
    }

    public ApiResult getSelfInfo() {
        // Uses the same UserProfileParser as getUserProfile, but the selfInfo URL with no target
        // id.
        String uuid = AccountHelper.getInstance(context).getUuid();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("uuid", uuid));
        return postQuery(String.format(TopicUrls.selfInfo, uuid), params, new UserProfileParser(this));
    }

    public ApiResult subscribeHot(long hotId) {
        // Needs an account; the hot id fills the URL and the body, and unsubscribeHot mirrors this
        // call.
        String uuid = AccountHelper.getInstance(context).getUuid();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("uuid", uuid));
        params.add(new BasicNameValuePair("hotId", String.valueOf(hotId)));
        return postForm(String.format(TopicUrls.hotSubscribe, uuid, hotId), params, null);
    }

    public ApiResult unmarkThread(long hotId, long threadId) {
        // Works logged out through getUuid, and sends the same fields as getThreadUpdates.
        String uuid = getUuid();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("uuid", String.valueOf(uuid)));
        params.add(new BasicNameValuePair("hotId", String.valueOf(hotId)));
        params.add(new BasicNameValuePair("threadId", String.valueOf(threadId)));
        return postForm(String.format(TopicUrls.threadUnmark, uuid, threadId), params, null);
    }

    public ApiResult removeThreadFlag(Topic topic) {
        // Undoes addThreadFlag with the same three fields.
        String uuid = AccountHelper.getInstance(context).getUuid();
        String hotId = String.valueOf(topic.hotId);
        String threadId = String.valueOf(topic.topicId);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("uuid", uuid));
        params.add(new BasicNameValuePair("hotId", hotId));
        params.add(new BasicNameValuePair("threadId", threadId));
        return postForm(String.format(TopicUrls.threadFlagRemove, uuid, threadId), params, null);
    }

    public ApiResult getOwnSummary() {
        // The caller is both requester and target, and the summary is returned raw through
        // RawStringParser.
        String uuid = AccountHelper.getInstance(context).getUuid();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("uuid", uuid));
        params.add(new BasicNameValuePair("targetUserId", uuid));
        return postQuery(String.format(TopicUrls.someoneSummary, uuid, uuid), params, new RawStringParser(this));
    }

    public ApiResult unsubscribeHot(long hotId) {
        // Mirror of subscribeHot against hotUnsubscribe.
        String uuid = AccountHelper.getInstance(context).getUuid();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("uuid", uuid));
        params.add(new BasicNameValuePair("hotId", String.valueOf(hotId)));
        return postForm(String.format(TopicUrls.hotUnsubscribe, uuid, hotId), params, null);
    }

    public ApiResult getMyHotList() {
        // Reads the vipList endpoint and decodes it with VipListParser.
        String uuid = AccountHelper.getInstance(context).getUuid();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("uuid", uuid));
        return postQuery(String.format(TopicUrls.vipList, uuid), params, new VipListParser(this));
    }

    public ApiResult followFriend(long friendId) {
        // FriendRelationParser decodes the follow reply; unfollowFriend uses RelationParser
        // instead.
        String uuid = AccountHelper.getInstance(context).getUuid();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("uuid", uuid));
        params.add(new BasicNameValuePair("friend", String.valueOf(friendId)));
        return postForm(String.format(TopicUrls.friendFollow, uuid), params, new FriendRelationParser(this));
    }

    public void notifyCommentViewed(long threadId, long commentId) {
        // The result of postJson is discarded; the thread id appears both in the URL and in the
        // body.
        String uuid = getUuid();
        String url = String.format(TopicUrls.commentView, uuid, String.valueOf(threadId));
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("uuid", uuid));
        params.add(new BasicNameValuePair("threadId", String.valueOf(threadId)));
        params.add(new BasicNameValuePair("commentId", String.valueOf(commentId)));
        postJson(url, params, null);
    }

    public ApiResult unfollowFriend(long friendId) {
        // RelationParser decodes the unfollow reply.
        String uuid = AccountHelper.getInstance(context).getUuid();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("uuid", uuid));
        params.add(new BasicNameValuePair("friend", String.valueOf(friendId)));
        return postForm(String.format(TopicUrls.friendUnfollow, uuid), params, new RelationParser(this));
    }

    public ApiResult getThreadByHot(long hotId, long threadId) {
        // The thread id fills the URL and the body, the hot id goes only in the body, and
        // SummaryParser decodes the reply.
        String uuid = getUuid();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        String url = String.format(TopicUrls.threadDetail, uuid, String.valueOf(threadId));
        params.add(new BasicNameValuePair("uuid", uuid));
        params.add(new BasicNameValuePair("threadId", String.valueOf(threadId)));
        params.add(new BasicNameValuePair("hotId", String.valueOf(hotId)));
        return postRequest(url, params, new SummaryParser(this));
    }

    /**
     * 拉取好友请求，没有帐号时返回空结果
     * 
     * @param since 起始时间戳
     */
    public ApiResult getFriendsSince(long since) {
        // Without an account nothing is sent and a new ApiResult is returned. The filter and
        // fields values are fixed literals, and FriendRequestParser produces the notice whose
        // friends and timestamp getMessageBundle reads.
        if (!AccountHelper.hasAccount(context)) {
            return new ApiResult();
        }
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        String uuid = AccountHelper.getInstance(context).getUuid();
        params.add(new BasicNameValuePair("uuid", uuid));
        params.add(new BasicNameValuePair("since", String.valueOf(since)));
        params.add(new BasicNameValuePair("filter", "8"));
        params.add(new BasicNameValuePair("fields", "username,sex,referer,icon,nickname,msg"));
        return postQuery(String.format(TopicUrls.friendRequests, uuid), params, new FriendRequestParser(this));
    }

    public ApiResult addHotMember(long toUuid, long hotId) {
        // The hot id fills the URL and the body, and the member's id is sent as toUuid;
        // removeHotMember mirrors this.
        String uuid = AccountHelper.getInstance(context).getUuid();
        String url = String.format(TopicUrls.hotMemberAdd, uuid, hotId);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("uuid", uuid));
        params.add(new BasicNameValuePair("hotId", String.valueOf(hotId)));
        params.add(new BasicNameValuePair("toUuid", String.valueOf(toUuid)));
        return postForm(url, params, null);
    }

    public ApiResult getHotStatus(long hotId) {
        // The hot id is turned into a string once and used in both the URL and the body.
        String uuid = AccountHelper.getInstance(context).getUuid();
        String hotIdString = String.valueOf(hotId);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("uuid", uuid));
        params.add(new BasicNameValuePair("hotId", hotIdString));
        return postQuery(String.format(TopicUrls.hotStatus, uuid, hotIdString), params, new HotStatusParser(this));
    }

    public ApiResult removeHotMember(long toUuid, long hotId) {
        String uuid = AccountHelper.getInstance(context).getUuid();
        // Mirror of addHotMember against hotMemberRemove.
        String url = String.format(TopicUrls.hotMemberRemove, uuid, hotId);
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("uuid", uuid));
        params.add(new BasicNameValuePair("hotId", String.valueOf(hotId)));
        params.add(new BasicNameValuePair("toUuid", String.valueOf(toUuid)));
        return postForm(url, params, null);
    }

    public ApiResult logShortcutLaunch(long barId) {
        // Like logOpenMiba, this sends the device uuid in the body. If the JSON cannot be built,
        // the value pair is sent with a null value.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("uuid", XMTopicApplication.getDeviceUuid(context)));
        params.add(new BasicNameValuePair("t", "LAUNCH_SHORT_CUT"));
        String value = null;
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("barID", barId);
            value = jsonObj.toString();
        } catch (JSONException e) {
            // value stays null
        }
        params.add(new BasicNameValuePair("value", value));
        return postJson(String.format(ServerUrls.logUrl, getUuid()), params, null);
    }

    public ApiResult getUserProfile(long targetUuid) {
        // The target id is sent as targetUserId and decoded by the same parser as getSelfInfo.
        String uuid = AccountHelper.getInstance(context).getUuid();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("uuid", uuid));
        params.add(new BasicNameValuePair("targetUserId", String.valueOf(targetUuid)));
        return postQuery(String.format(TopicUrls.userProfile, uuid), params, new UserProfileParser(this));
    }

    public ApiResult blockFriend(long friendId) {
        // Delegates with block set to true.
        return setFriendBlocked(friendId, true);
    }

    public ApiResult unblockFriend(long friendId) {
        // Delegates with block set to false.
        return setFriendBlocked(friendId, false);
    }

    public ApiResult getRelation(long friendId) {
        // Needs an account; RelationQueryParser decodes the relation with the given user.
        String uuid = AccountHelper.getInstance(context).getUuid();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("uuid", uuid));
        params.add(new BasicNameValuePair("friend", String.valueOf(friendId)));
        return postQuery(String.format(TopicUrls.friendRelation, uuid), params, new RelationQueryParser(this));
    }

    public ApiResult getCounts(long friendId) {
        // Needs an account; FriendCountParser decodes the counts for the given user.
        String uuid = AccountHelper.getInstance(context).getUuid();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("uuid", uuid));
        params.add(new BasicNameValuePair("friend", String.valueOf(friendId)));
        return postQuery(String.format(TopicUrls.friendCount, uuid), params, new FriendCountParser(this));
    }

    public ApiResult getUserHots(long targetUuid) {
        // The target id fills the second URL placeholder as a string as well as the body.
        String uuid = AccountHelper.getInstance(context).getUuid();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("uuid", uuid));
        params.add(new BasicNameValuePair("targetUserId", String.valueOf(targetUuid)));
        return postQuery(String.format(TopicUrls.someoneHots, uuid, String.valueOf(targetUuid)), params,
                new InfoListParser(this));
    }

    public ApiResult getKgeUpdates(long updateTime) {
        // Convenience wrapper that fixes the type to "kge".
        return getUpdatesByType(updateTime, "kge");
    }

    public ApiResult getPicUpdates(long updateTime) {
        // Convenience wrapper that fixes the type to "pic".
        return getUpdatesByType(updateTime, "pic");
    }

    public ApiResult getTopicMeta() {
        String uuid = getUuid();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("uuid", uuid));
        // The only call here with an inline parser: the payload must be a JSON array, and each
        // element becomes a TopicCategory in array order. A payload that is not an array throws,
        // and execute sets code -1.
        return postRequest(String.format(TopicUrls.hotspotCategory, uuid), params, new JsonParser() {
            @Override
            public Object parse(String str) throws JSONException {
                List categories = new ArrayList();
                JSONArray array = new JSONArray(str);
                for (int i = 0; i < array.length(); i++) {
                    categories.add(new com.xiaomi.topic.data.TopicCategory(array.getJSONObject(i)));
                }
                return categories;
            }
        });
    }

    public ApiResult getHotCommentUpdates(long hotId, long lastThreadId) {
        // lastThreadId is sent as threadId to threadsNewestCreate, using the same parser as
        // getHotUpdates.
        String uuid = getUuid();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("uuid", uuid));
        params.add(new BasicNameValuePair("hotId", String.valueOf(hotId)));
        params.add(new BasicNameValuePair("threadId", String.valueOf(lastThreadId)));
        return postRequest(String.format(TopicUrls.threadsNewestCreate, uuid), params, new SummaryListParser(this));
    }

    public ApiResult getTargetList() {
        // The uuid fills both placeholders of someoneManaged, so with no ready account both are
        // "0".
        String uuid = getUuid();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("uuid", uuid));
        return postRequest(String.format(TopicUrls.someoneManaged, uuid, uuid), params, new InfoListParser(this));
    }

    public ApiResult loadVisitors(long targetUuid) {
        // Works logged out through getUuid; BuddyListParser decodes the recent visitors of the
        // target.
        String uuid = getUuid();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("uuid", uuid));
        params.add(new BasicNameValuePair("targetUserId", String.valueOf(targetUuid)));
        return postQuery(String.format(TopicUrls.visitorRecent, uuid), params, new BuddyListParser(this));
    }

    public ApiResult getBlockingUsers(int start, int count) {
        // Uses getUuid, unlike getUserFriends, so logged out it sends "0"; it pages with start and
        // count.
        String uuid = getUuid();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("uuid", uuid));
        params.add(new BasicNameValuePair("start", String.valueOf(start)));
        params.add(new BasicNameValuePair("count", String.valueOf(count)));
        return postQuery(String.format(TopicUrls.relationBlock, uuid), params, new AtUserListParser(this));
    }

    public ApiResult getLatestTopics(long startId) {
        // startId is sent under the key start, and FeedArrayListParser decodes the reply.
        String uuid = getUuid();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("uuid", uuid));
        params.add(new BasicNameValuePair("start", String.valueOf(startId)));
        return postQuery(String.format(TopicUrls.hotsFavorite, uuid), params, new FeedArrayListParser(this));
    }
}
