/*
 * Keeps the last ads response from the server in a private file named ".ads" and turns it back
 * into AdItem objects when asked. fetchAds sends the request and passes a non-empty body to
 * saveAds, which writes the raw text over the file. getCachedAds reads the file and hands it to
 * parseAds, and it deletes the file only when the JSON fails to parse. Reading before any fetch,
 * or after a failed one, gives an empty list, so callers need no particular call order.
 */
package com.xiaomi.topic;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.channel.common.account.AccountHelper;
import com.xiaomi.channel.common.network.HttpHelper;
import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.topic.data.AdItem;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdCache {
    /**
     * Never returns null: a missing file, an empty file, a read error or a parse failure all end
     * in a new empty list. Only a JSONException causes the file to be deleted.
     */
    public static List getCachedAds(Context context) {
        if (hasCachedAds(context)) {
            BufferedReader reader = null;
            // set when the cached data cannot be parsed, so the cache file is removed
            boolean invalidate = false;
            try {
                reader = new BufferedReader(new InputStreamReader(context.openFileInput(".ads")));
                StringBuilder builder = new StringBuilder();
                String line;
                // readLine drops the line breaks, so the text is rebuilt without them; valid JSON
                // still parses, because breaks outside strings are only whitespace.
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
                String data = builder.toString();
                LogUtils.debug("本地的广告  " + data);
                // An empty file gives the empty list at the end, and the file is kept.
                if (!TextUtils.isEmpty(data)) {
                    return parseAds(data);
                }
            } catch (FileNotFoundException e) {
                LogUtils.error(e);
            } catch (JSONException e) {
                LogUtils.error(e);
                invalidate = true;
            } catch (IOException e) {
                LogUtils.error(e);
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        LogUtils.error(e);
                    }
                }
            }
            // This runs after the finally block has closed the reader, so the file is no longer
            // open when it is deleted.
            if (invalidate) {
                deleteCachedAds(context);
            }
        }
        return new ArrayList();
    }

    /**
     * Only an "S" value equal to "OK", in any case, yields items; any other status gives an empty
     * list without error. A missing "S", "R" or "ads" key throws, which makes getCachedAds delete
     * the file.
     */
    private static List parseAds(String data) throws JSONException {
        ArrayList list = new ArrayList();
        JSONObject json = new JSONObject(data);
        if ("OK".equalsIgnoreCase(json.getString("S"))) {
            JSONArray array = json.getJSONObject("R").getJSONArray("ads");
            for (int i = 0; i < array.length(); i++) {
                list.add(new AdItem(array.getJSONObject(i)));
            }
        }
        return list;
    }

    /**
     * userId stays "0" when there is no account; the same value goes into the uuid parameter and
     * into the URL.
     */
    public static void fetchAds(Context context, int appId, String os) {
        String userId = "0";
        if (AccountHelper.hasAccount(context)) {
            userId = AccountHelper.getAccount(context).getUuid();
        }
        List params = new ArrayList();
        params.add(new BasicNameValuePair("uuid", userId));
        params.add(new BasicNameValuePair("appid", String.valueOf(appId)));
        params.add(new BasicNameValuePair("os", os));
        try {
            String result;
            // The uuid comes from hasAccount, but the choice of endpoint comes from the separate
            // isLoggedIn check. Logged in means a POST through postRequestLogged; otherwise a GET
            // is sent with the context.
            if (AccountHelper.isLoggedIn(context)) {
                result = HttpHelper.postRequestLogged(String.format(TopicUrls.userAds, new Object[]{userId}), params);
            } else {
                result = HttpHelper.requestGetWithContext(String.format(TopicUrls.userAdsAlt, new Object[]{userId}), params, context);
            }
            // A null or empty response leaves the previous cache in place. A non-empty body is
            // stored unparsed, so a bad body is found only at the next read.
            if (!TextUtils.isEmpty(result)) {
                saveAds(context, result);
            }
        } catch (IOException e) {
            LogUtils.error(e);
        }
    }

    /**
     * Any IOException goes back to fetchAds, which logs it.
     */
    private static void saveAds(Context context, String data) throws IOException {
        // Context.MODE_PRIVATE replaces the file's whole contents on each save.
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(context.openFileOutput(".ads", Context.MODE_PRIVATE)));
        writer.write(data);
        writer.close();
    }

    /**
     * isFile is used, so a directory with this name counts as no cache.
     */
    private static boolean hasCachedAds(Context context) {
        return context.getFileStreamPath(".ads").isFile();
    }

    private static void deleteCachedAds(Context context) {
        File file = context.getFileStreamPath(".ads");
        if (file.isFile()) {
            file.delete();
        }
    }
}
