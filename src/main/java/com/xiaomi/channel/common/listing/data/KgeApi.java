/*
 * Builds the karaoke service's HTTP calls. Each method checks connectivity through ensureNetwork
 * and takes the signed-in account's uuid, or 0 when there is none. It fills that uuid and any path
 * id into a URL template, collects name-value parameters and sends them with HttpHelper as a GET
 * or POST. JSON bodies are wrapped in a response object built from a JSONObject. An empty or null
 * body instead yields a Client-origin object with code -1 and no data. Network, I/O and JSON
 * failures reach the caller as checked exceptions, except in sendFeedback, which logs I/O failures
 * and returns null.
 */
package com.xiaomi.channel.common.listing.data;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import com.xiaomi.channel.common.account.AccountHelper;
import com.xiaomi.channel.common.network.HttpHelper;
import com.xiaomi.channel.common.network.ServerUrls;
import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.channel.common.utils.NetworkUtils;

public class KgeApi {
    /**
     * Both bases are resolved once, at class load, from ServerUrls.apiChatHost. They differ only
     * in the last path segment, and each template below builds on one of them.
     */
    public static final String baseUrlV2 = String.format("http://%s/kge/v2", ServerUrls.apiChatHost);
    public static final String baseUrlV3 = String.format("http://%s/kge/v3", ServerUrls.apiChatHost);
    /**
     * String.format fills the %s slots with the uuid first and then any second id. For example,
     * singerMusicUrl with uuid 123 and singer 45 ends in /kge/v2/user/123/kge/singer/45/music.
     */
    public static final String hotMusicUrl = baseUrlV2 + "/user/%s/kge/hotmusic";
    public static final String newMusicUrl = baseUrlV2 + "/user/%s/kge/newmusic";
    public static final String newSongUrl = baseUrlV3 + "/user/%s/kge/newsong";
    public static final String musicUrl = baseUrlV2 + "/user/%s/kge/music";
    public static final String searchMusicUrl = baseUrlV2 + "/user/%s/kge/searchmusic";
    public static final String singerMusicUrl = baseUrlV2 + "/user/%s/kge/singer/%s/music";
    /**
     * This one is built on ServerUrls.apiV3Url rather than the kge bases, so likes go to the
     * general v3 API.
     */
    public static final String likeUrl = ServerUrls.apiV3Url + "/user/%s/like";
    public static final String downloadCountUrl = baseUrlV2 + "/user/%s/kge/music/%s/downloadcount";
    public static final String singerListUrl = baseUrlV2 + "/user/%s/kge/singerlist";
    public static final String playCountUrl = baseUrlV2 + "/user/%s/kge/song/%s/playcount";
    public static final String submitMusicUrl = baseUrlV3 + "/user/%s/kge/submitmusic";
    public static final String feedbackUrl = baseUrlV2 + "/user/%s/kge/music/%s/feedback";
    public static final String userInfoUrl = baseUrlV2 + "/user/%s/kge/userinfo";
    public static final String mySongsUrl = baseUrlV2 + "/user/%s/kge/mysongs";
    public static final String deleteSongUrl = baseUrlV3 + "/user/%s/kge/song/%s/delete";
    
    /**
     * Throws LocalDataException when NetworkUtils reports no network, so a caller fails before any
     * request is built.
     */
    public static void ensureNetwork(Context context) throws LocalDataException {
        if (!NetworkUtils.isNetworkAvailable(context))
            throw new LocalDataException();
    }

    /**
     * Posts a recorded song to newSongUrl. description is always sent, as an empty string when it
     * is null or empty. musicName and singerName are left out entirely when they are empty.
     */
    public static JsonRecord addNewSong(Context context, String songUrl, String description, long musicId,
                                         int songType, long songStart, long songEnd, long fileSize,
                                         String musicName, String singerName)
            throws LocalDataException, IOException, JSONException {
        ensureNetwork(context);
        // A uuid of 0 stands for no signed-in account, and it is still sent both in the path and
        // as the uuid parameter.
        long uuid = 0L;
        if (AccountHelper.hasAccount(context))
            uuid = AccountHelper.getAccount(context).getUuidLong();
        // The Long is rendered in decimal, so an account-less call posts to /user/0/kge/newsong.
        String url = String.format(newSongUrl, Long.valueOf(uuid));
        ArrayList params = new ArrayList();
        params.add(new BasicNameValuePair("uuid", String.valueOf(uuid)));
        params.add(new BasicNameValuePair("musicId", String.valueOf(musicId)));
        params.add(new BasicNameValuePair("songType", String.valueOf(songType)));
        params.add(new BasicNameValuePair("songUrl", songUrl));
        String descriptionValue = "";
        if (!TextUtils.isEmpty(description))
            descriptionValue = description;
        params.add(new BasicNameValuePair("description", descriptionValue));
        params.add(new BasicNameValuePair("songStart", String.valueOf(songStart)));
        params.add(new BasicNameValuePair("songEnd", String.valueOf(songEnd)));
        params.add(new BasicNameValuePair("fileSize", String.valueOf(fileSize)));
        if (!TextUtils.isEmpty(musicName))
            params.add(new BasicNameValuePair("musicName", musicName));
        if (!TextUtils.isEmpty(singerName))
            params.add(new BasicNameValuePair("singerName", singerName));

        String response = HttpHelper.httpPost(url, params);
        // An empty body becomes a Client-origin record with code -1 instead of reaching the
        // JSONObject parser.
        if (TextUtils.isEmpty(response)) {
            return new JsonRecord(ResponseOrigin.Client, -1, null);
        }

        return new JsonRecord(new JSONObject(response));
    }

    /**
     * Fetches the singer list with a GET, passing currentVersion as currentversion and a fixed
     * type of 0, and wraps the reply in an AccompanyListResponse.
     */
    public static AccompanyListResponse getSingerList(Context context, long currentVersion)
            throws LocalDataException, IOException, JSONException {
        ensureNetwork(context);
        long uuid = 0L;
        if (AccountHelper.hasAccount(context))
            uuid = AccountHelper.getAccount(context).getUuidLong();
        String url = String.format(singerListUrl, Long.valueOf(uuid));
        ArrayList params = new ArrayList();
        params.add(new BasicNameValuePair("uuid", String.valueOf(uuid)));
        params.add(new BasicNameValuePair("type", String.valueOf(0)));
        params.add(new BasicNameValuePair("currentversion", String.valueOf(currentVersion)));

        String response = HttpHelper.httpGet(url, params, context);
        if (TextUtils.isEmpty(response)) {
            return new AccompanyListResponse(ResponseOrigin.Client, -1, null);
        }

        return new AccompanyListResponse(new JSONObject(response));
    }

    /**
     * GETs newMusicUrl with musicId and limit as query parameters. It wraps the reply in a
     * ListResponse, and it is the only call here that returns that type.
     */
    public static ListResponse getNewMusic(Context context, long musicId, int limit)
            throws LocalDataException, IOException, JSONException {
        ensureNetwork(context);
        long uuid = 0L;
        if (AccountHelper.hasAccount(context))
            uuid = AccountHelper.getAccount(context).getUuidLong();
        String url = String.format(newMusicUrl, Long.valueOf(uuid));
        ArrayList params = new ArrayList();
        params.add(new BasicNameValuePair("uuid", String.valueOf(uuid)));
        params.add(new BasicNameValuePair("musicId", String.valueOf(musicId)));
        params.add(new BasicNameValuePair("limit", String.valueOf(limit)));

        String response = HttpHelper.httpGet(url, params, context);
        if (TextUtils.isEmpty(response)) {
            return new ListResponse(ResponseOrigin.Client, -1, null);
        }

        return new ListResponse(new JSONObject(response));
    }

    /**
     * GETs a single music record. The id travels only as a parameter, because musicUrl has no slot
     * for it.
     */
    public static ServiceResponse getMusic(Context context, long musicId)
            throws LocalDataException, IOException, JSONException {
        ensureNetwork(context);
        long uuid = 0L;
        if (AccountHelper.hasAccount(context))
            uuid = AccountHelper.getAccount(context).getUuidLong();
        String url = String.format(musicUrl, Long.valueOf(uuid));
        ArrayList params = new ArrayList();
        params.add(new BasicNameValuePair("uuid", String.valueOf(uuid)));
        params.add(new BasicNameValuePair("musicId", String.valueOf(musicId)));

        String response = HttpHelper.httpGet(url, params, context);
        if (TextUtils.isEmpty(response)) {
            return new ServiceResponse(ResponseOrigin.Client, -1, null);
        }

        return new ServiceResponse(new JSONObject(response));
    }

    /**
     * POSTs a like to the general like endpoint. The liked item goes in sourceB with sourceA fixed
     * at 0, appType kge and sourceType music, and ownerId is passed through unchanged.
     */
    public static ServiceResponse likeMusic(Context context, long ownerId, long sourceId)
            throws LocalDataException, IOException, JSONException {
        ensureNetwork(context);
        long uuid = 0L;
        if (AccountHelper.hasAccount(context))
            uuid = AccountHelper.getAccount(context).getUuidLong();
        String url = String.format(likeUrl, Long.valueOf(uuid));
        ArrayList params = new ArrayList();
        params.add(new BasicNameValuePair("uuid", String.valueOf(uuid)));
        params.add(new BasicNameValuePair("sourceA", String.valueOf(0)));
        params.add(new BasicNameValuePair("sourceB", String.valueOf(sourceId)));
        params.add(new BasicNameValuePair("appType", "kge"));
        params.add(new BasicNameValuePair("sourceType", "music"));
        params.add(new BasicNameValuePair("ownerId", String.valueOf(ownerId)));

        String response = HttpHelper.httpPost(url, params);
        if (TextUtils.isEmpty(response)) {
            return new ServiceResponse(ResponseOrigin.Client, -1, null);
        }

        return new ServiceResponse(new JSONObject(response));
    }

    /**
     * GETs search results with type fixed at "1". dataType, offset and limit are sent as decimal
     * strings, and keyword is added as given.
     */
    public static ServiceResponse searchMusic(Context context, String keyword, int dataType, long offset, long limit)
            throws LocalDataException, IOException, JSONException {
        ensureNetwork(context);
        long uuid = 0L;
        if (AccountHelper.hasAccount(context))
            uuid = AccountHelper.getAccount(context).getUuidLong();
        String url = String.format(searchMusicUrl, Long.valueOf(uuid));
        ArrayList params = new ArrayList();
        params.add(new BasicNameValuePair("uuid", String.valueOf(uuid)));
        params.add(new BasicNameValuePair("keyword", keyword));
        params.add(new BasicNameValuePair("type", "1"));
        params.add(new BasicNameValuePair("dataType", String.valueOf(dataType)));
        params.add(new BasicNameValuePair("offset", String.valueOf(offset)));
        params.add(new BasicNameValuePair("limit", String.valueOf(limit)));

        String response = HttpHelper.httpGet(url, params, context);
        if (TextUtils.isEmpty(response)) {
            return new ServiceResponse(ResponseOrigin.Client, -1, null);
        }

        return new ServiceResponse(new JSONObject(response));
    }

    /**
     * POSTs a submitted track. lrcUrl is omitted when empty, but musicName, musicUrl and
     * singerName are always added as passed.
     */
    public static ServiceResponse submitMusic(Context context, String musicName, String musicUrl, String lrcUrl, String singerName, int length, long fileSize)
            throws LocalDataException, IOException, JSONException {
        ensureNetwork(context);
        long uuid = 0L;
        if (AccountHelper.hasAccount(context))
            uuid = AccountHelper.getAccount(context).getUuidLong();
        String url = String.format(submitMusicUrl, Long.valueOf(uuid));
        ArrayList params = new ArrayList();
        params.add(new BasicNameValuePair("uuid", String.valueOf(uuid)));
        params.add(new BasicNameValuePair("musicName", musicName));
        params.add(new BasicNameValuePair("musicUrl", musicUrl));
        if (!TextUtils.isEmpty(lrcUrl)) {
            params.add(new BasicNameValuePair("lrcUrl", lrcUrl));
        }
        params.add(new BasicNameValuePair("singerName", singerName));
        params.add(new BasicNameValuePair("length", String.valueOf(length)));
        params.add(new BasicNameValuePair("fileSize", String.valueOf(fileSize)));
        String response = HttpHelper.httpPost(url, params);
        // An empty body returns a JsonRecord, and any other body returns a ServiceResponse. The
        // declared return type accepts both, so JsonRecord is a ServiceResponse subtype.
        if (TextUtils.isEmpty(response)) {
            return new JsonRecord(ResponseOrigin.Client, -1, null);
        } else {
            return new ServiceResponse(new JSONObject(response));
        }
    }

    /**
     * Posts feedback and returns the raw response text without parsing it. Unlike the other calls,
     * the uuid and parameters are built before the network check. musicId is a String that goes
     * both into the path and into the musicid parameter.
     */
    public static String sendFeedback(Context context, String musicId, String type, String content)
            throws LocalDataException {
        long uuid = 0L;
        if (AccountHelper.hasAccount(context))
            uuid = AccountHelper.getAccount(context).getUuidLong();
        String url = String.format(feedbackUrl, Long.valueOf(uuid),musicId);
        ArrayList params = new ArrayList();
        params.add(new BasicNameValuePair("uuid", String.valueOf(uuid)));
        params.add(new BasicNameValuePair("musicid", musicId));
        params.add(new BasicNameValuePair("type", type));
        params.add(new BasicNameValuePair("content", content));
        String response = null;
        // An IOException is logged and the method falls through to return null, while a
        // LocalDataException from ensureNetwork still reaches the caller.
        try {
            ensureNetwork(context);
            return HttpHelper.httpPostWithContext(context, url, params);
        } catch (IOException e) {
            LogUtils.error(e);
        }
        return response;
    }

    /**
     * Reports one play of songId and discards the response.
     */
    public static void reportPlayCount(Context context, long songId) throws LocalDataException, IOException {
        ensureNetwork(context);
        long uuid = 0L;
        // The uuid is used only when the account also has a non-empty token; otherwise 0 goes into
        // both the path and the parameter.
        if (AccountHelper.hasAccount(context) && !TextUtils.isEmpty(AccountHelper.getAccount(context).getToken()))
            uuid = AccountHelper.getAccount(context).getUuidLong();
        String url = String.format(playCountUrl, Long.valueOf(uuid), Long.valueOf(songId));
        ArrayList params = new ArrayList();
        params.add(new BasicNameValuePair("uuid", String.valueOf(uuid)));
        params.add(new BasicNameValuePair("songid", String.valueOf(songId)));
        // HTTP failures reach the caller as IOException, since nothing here catches them.
        HttpHelper.httpPostWithContext(context, url, params);
    }

    /**
     * Reports a download of musicId, which goes into the path and again into musicid, and ignores
     * the reply.
     */
    public static void reportDownload(Context context, long musicId) throws LocalDataException, IOException {
        ensureNetwork(context);
        long uuid = 0L;
        if (AccountHelper.hasAccount(context))
            uuid = AccountHelper.getAccount(context).getUuidLong();
        String url = String.format(downloadCountUrl, Long.valueOf(uuid), Long.valueOf(musicId));
        ArrayList params = new ArrayList();
        params.add(new BasicNameValuePair("uuid", String.valueOf(uuid)));
        params.add(new BasicNameValuePair("musicid", String.valueOf(musicId)));
        HttpHelper.httpPostWithContext(context, url, params);
    }

    /**
     * GETs one singer's music, with singerId in both the path and the singerid parameter.
     */
    public static ServiceResponse getSingerMusic(Context context, long singerId)
            throws LocalDataException, IOException, JSONException {
        ensureNetwork(context);
        long uuid = 0L;
        if (AccountHelper.hasAccount(context))
            uuid = AccountHelper.getAccount(context).getUuidLong();
        String url = String.format(singerMusicUrl, Long.valueOf(uuid), Long.valueOf(singerId));
        ArrayList params = new ArrayList();
        params.add(new BasicNameValuePair("uuid", String.valueOf(uuid)));
        params.add(new BasicNameValuePair("singerid", String.valueOf(singerId)));

        String response = HttpHelper.httpGet(url, params, context);
        if (TextUtils.isEmpty(response)) {
            return new ServiceResponse(ResponseOrigin.Client, -1, null);
        }
        return new ServiceResponse(new JSONObject(response));
    }

}
