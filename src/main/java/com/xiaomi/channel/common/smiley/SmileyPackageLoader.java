/*
 * Fetches one smiley package from the server and turns the JSON reply into a thumbnail plus its
 * list of items. loadPackage builds the request from the current account's uuid and the package
 * id, posts it, checks the reply's code field and hands the body to parseResponse. parseResponse
 * fills a caller-supplied list and returns the thumbnail. Any failure inside loadPackage,
 * including the SmileyExceptions it raises itself, is rethrown unwrapped through sneakyThrow.
 */
package com.xiaomi.channel.common.smiley;

import android.content.Context;
import android.util.Pair;

import com.xiaomi.channel.common.account.AccountHelper;
import com.xiaomi.channel.common.network.HttpHelper;
import com.xiaomi.channel.common.network.ServerUrls;
import com.xiaomi.channel.common.smiley.emoticon.SmileyException;
import com.xiaomi.channel.common.smiley.emoticon.SmileyItem;
import com.xiaomi.channel.common.smiley.emoticon.SmileyThumbnail;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SmileyPackageLoader {
    /**
     * Posts the account uuid and pid, and returns the package thumbnail with its items. Every
     * failure, checked or not, leaves as the original throwable through sneakyThrow.
     */
    public static Pair<SmileyThumbnail, List<SmileyItem>> loadPackage(Context context, int pid) throws IOException, SmileyException {
        try {
            String key = AccountHelper.getAccount(context).getUuid();
            // The uuid and pid fill the URL template and are also sent again as form fields; for
            // pid 7 both carry the string "7".
            String url = String.format(ServerUrls.facePackageUrl, key, String.valueOf(pid));

            List<BasicNameValuePair> valuePairs = new ArrayList<BasicNameValuePair>();

            valuePairs.add(new BasicNameValuePair("uuid", key));
            valuePairs.add(new BasicNameValuePair("pid", String.valueOf(pid)));

            List<SmileyItem> items = new ArrayList<SmileyItem>();

            String result = HttpHelper.postRequestLogged(url, valuePairs);

            SmileyThumbnail thumbnail = null;
            if (result != null) {
                try {
                    JSONObject object = new JSONObject(result);
                    // A missing code reads as 0 through optInt, so only an explicit nonzero code
                    // is treated as an error, and that code travels in the exception.
                    int status = object.optInt("code");
                    if (status != 0) {
                        throw new SmileyException("result:" + result, status);
                    }
                    
                    // The reparsed object's text, not the raw reply, is what parseResponse and the
                    // local path receive.
                    thumbnail = parseResponse(items, object.toString());
                    thumbnail.setLocalPath(object.toString());
                } catch (JSONException e) {
                    throw new SmileyException(e.getMessage());
                }
            } else {
                throw new SmileyException("result is null");
            }

            return new Pair<SmileyThumbnail, List<SmileyItem>>(thumbnail, items);
        } catch (Throwable t) {
            // sneakyThrow never returns normally; the throw keyword only lets the compiler see
            // that this path ends.
            throw SmileyPackageLoader.<RuntimeException>sneakyThrow(t);
        }
    }

    public static SmileyThumbnail parseResponse(List<SmileyItem> items, String rString) throws JSONException{
        JSONObject rObject = new JSONObject(rString);
            
        // data, data.info and data.list must all be present; getJSONObject and getJSONArray throw
        // JSONException otherwise, before any item is added.
        JSONObject data = rObject.getJSONObject("data");
        
        JSONObject object = data.getJSONObject("info");
        SmileyThumbnail thumb = new SmileyThumbnail(object);
        thumb.setLocalPath(rString);
        
        JSONArray array = data.getJSONArray("list");
        // Items are appended in array order to the caller's list, which is not cleared first.
        for (int i = 0, count = array.length(); i < count; ++i) {
            JSONObject jsonobject = array.getJSONObject(i);
            SmileyItem item = new SmileyItem(jsonobject);
            items.add(item);
        }
        return thumb;
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
