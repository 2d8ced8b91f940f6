/*
 * Keeps the signed-in user's profile in a private file named .profile and in a static in-memory
 * instance. syncFromServer downloads the profile JSON, writes it to the file and clears the
 * instance. load returns the cached instance, or parses the file once and keeps the result, so a
 * sync followed by a load yields the fresh data. deleteProfile removes both the file and the
 * instance.
 */
package com.xiaomi.topic;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.channel.common.kge.KgeManager;
import com.xiaomi.channel.common.account.AccountHelper;
import com.xiaomi.channel.common.network.HttpHelper;
import com.xiaomi.channel.common.network.ServerUrls;
import com.xiaomi.channel.common.utils.ImageUrlUtils;
import com.xiaomi.channel.common.utils.LogUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserProfile {
    private final String signature;
    private final String icon;
    private final String nickname;
    private final String birthday;
    private final String city;
    /**
     * Weibo bind state read from external_id; it stays false when no entry matches.
     */
    private boolean binded;

    /**
     * Process-wide cache that load fills and that clearInstance, deleteProfile and syncFromServer
     * reset.
     */
    private static UserProfile instance;

    /**
     * external_id holds a JSON array encoded as a string, so it is parsed a second time; among its
     * entries, the last one whose bind_type equals SINA_WEIBO_MIBA (ignoring case) sets binded.
     * Missing text fields become empty strings through optString.
     */
    private UserProfile(String jsonData) throws JSONException {
        JSONObject jsonObject = new JSONObject(jsonData);
        signature = jsonObject.optString("signature");
        icon = jsonObject.optString("icon");
        nickname = jsonObject.optString("nickname");
        birthday = jsonObject.optString("birthday");
        city = jsonObject.optString("city");
        
        // 微博绑定状态
        if (jsonObject.has("external_id")) {
            JSONArray extArray = new JSONArray(jsonObject.getString("external_id"));
            int extCount = extArray.length();
            for (int i = 0; i < extCount; i++) {
                JSONObject each = extArray.getJSONObject(i);
                
                if ("SINA_WEIBO_MIBA".equalsIgnoreCase(
                        each.getString("bind_type"))) {
                    binded = each.getBoolean("binded");
                }
            }
        }
    }

    /**
     * Returns null when the file is absent, empty, unreadable or not valid JSON; only the JSON
     * case deletes the file and clears the instance, while IO errors leave the file for a later
     * attempt.
     */
    public static UserProfile load(Context context) {
        if (instance != null) {
            return instance;
        }

        if (context.getFileStreamPath(".profile").isFile()) {
            BufferedReader reader = null;
            boolean fail = false;
            try {
                FileInputStream inputStream = context.openFileInput(".profile");
                reader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder jsonBuffer = new StringBuilder();
                String line;
                // readLine strips line breaks, so lines are joined directly; JSON does not depend
                // on newlines, so the parse result is unchanged.
                while ((line = reader.readLine()) != null) {
                    jsonBuffer.append(line);
                }

                String jsonData = jsonBuffer.toString();
                if (!TextUtils.isEmpty(jsonData)) {
                    instance = new UserProfile(jsonBuffer.toString());
                    // A successful parse also passes the resolved icon URL to
                    // KgeManager.setSession.
                    KgeManager.setSession(instance.getIcon());
                    return instance;
                }
            } catch (FileNotFoundException e) {
            } catch (IOException e) {
            } catch (JSONException e) {
                fail = true;
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                    }
                }

                if (fail) {
                    deleteProfile(context);
                }
            }
        }
        return null;
    }

    public static void clearInstance() {
        instance = null;
    }

    /**
     * Only checks that the file exists without parsing it, so a corrupt file still counts as a
     * profile.
     */
    public static boolean hasProfile(Context context) {
        return context.getFileStreamPath(".profile").isFile();
    }

    public static void deleteProfile(Context context) {
        File file = context.getFileStreamPath(".profile");
        if (file.isFile()) {
            file.delete();
        }

        clearInstance();
    }

    /**
     * Posts the account uuid as both uuid and friend, with timestamp 0. A status other than OK
     * clears the instance and leaves the file alone, an empty response changes nothing, and errors
     * are only logged.
     */
    public static void syncFromServer(Context context) {
        final String uuid = AccountHelper.getInstance(context).getUuid();
        
        String url = String.format(ServerUrls.friendUrlV35, uuid, uuid);
        BufferedWriter writer = null;

        try {
            List<NameValuePair> kvList = new ArrayList<NameValuePair>(1);
            kvList.add(new BasicNameValuePair("uuid", uuid));
            kvList.add(new BasicNameValuePair("friend", uuid));
            kvList.add(new BasicNameValuePair("timestamp", String.valueOf(0)));
            String jsonResponse = HttpHelper.postRequestLogged(url, kvList);
            if (TextUtils.isEmpty(jsonResponse)) {
                return;
            }
            
            JSONObject jsonObject = new JSONObject(jsonResponse);
            String code = jsonObject.getString("S");
            if (!"OK".equalsIgnoreCase(code)) {
                UserProfile.clearInstance();
                return;
            }

            // getString returns the R object as JSON text, which becomes the new file contents;
            // openFileOutput without append mode replaces any earlier file.
            String data = jsonObject.getString("R");
            // response = { "S" : "OK", "R" : { "icon" : ..., "nickname" : ..., ... } }
            FileOutputStream fileOutputStream = context.openFileOutput(
                    ".profile", Context.MODE_PRIVATE);
            writer = new BufferedWriter(new OutputStreamWriter(
                    fileOutputStream));
            writer.write(data);

            // clear the instance
            UserProfile.clearInstance();
        } catch (MalformedURLException e) {
            LogUtils.error(e);
        } catch (IOException e) {
            LogUtils.error(e);
        } catch (JSONException e) {
            LogUtils.error(e);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                }
            }
        }
    }


    public String getSignature() {
        return signature;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getCity() {
        return city;
    }


    public String getNickname() {
        return nickname;
    }

    /**
     * Returns the stored icon passed through ImageUrlUtils.resolve, not the raw JSON value.
     */
    public String getIcon() {
        return ImageUrlUtils.resolve(icon);
    }

    public boolean isBinded() {
        return binded;
    }
}
