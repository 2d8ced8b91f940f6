/*
 * Searches a remote music service for songs that have lyric links. searchSongs builds a query from
 * the configured song and singer names and hands it to requestSongs. requestSongs adds a session
 * key and timestamp, signs the parameters with the session secret, sends a GET and turns the
 * song_list reply into SearchResult objects. The session values come from a token cache shared by
 * all instances, refilled through fetchAccessToken when a value is missing or the cache is older
 * than a day. Every network call blocks the calling thread.
 */
package com.xiaomi.kge.lyrics;

import android.net.Uri;
import android.text.TextUtils;

import com.xiaomi.channel.common.network.TlsSocketFactory;
import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.common.TimeUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaiduSearchClient {
   /**
    * Static, so tokens fetched by one instance serve all others; the access token, session key and
    * session secret sit under fixed keys.
    */
   private static final HashMap tokenCache = new HashMap();
   /**
    * Milliseconds at which the cache was last filled; 0 means never, and getToken treats that as
    * expired.
    */
   private static long tokenTime = 0L;
   // The search host; the "topic.server" setting (the server stand-in) takes its place when set.
   private static final String HOST = System.getProperty("topic.server") == null ? "https://openapi.baidu.com" : "http://" + System.getProperty("topic.server");
   private final SearchRequest config;

   public BaiduSearchClient(SearchRequest config) {
      this.config = config;
   }

   /**
    * Returns true only when the reply carries a non-empty access_token, session_key and
    * session_secret; all three are then cached together and tokenTime is stamped. A failed
    * request, empty body, missing field or malformed JSON returns false and leaves the cache
    * unchanged.
    */
   private boolean fetchAccessToken() {
      InputStream stream = this.openStream(HOST + "/oauth/2.0/token?grant_type=client_credentials&client_id=YOUR_CLIENT_ID&client_secret=YOUR_CLIENT_SECRET&scope=music_media_basic,music_search_basic");
      if(stream == null) {
         return false;
      }

      try {
         String body = this.readStream(stream);
         JSONObject json = null;
         // readStream gives null on a read error, which isEmpty treats as empty, so json stays
         // null and the method returns false.
         if(!TextUtils.isEmpty(body)) {
            json = new JSONObject(body);
         }

         if(json != null) {
            String accessToken = json.optString("access_token");
            String sessionKey = json.optString("session_key");
            String sessionSecret = json.optString("session_secret");
            if(!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(sessionKey) && !TextUtils.isEmpty(sessionSecret)) {
               tokenCache.put("baidu_access_token", accessToken);
               tokenCache.put("baidu_session_key", sessionKey);
               tokenCache.put("baidu_session_secret", sessionSecret);
               tokenTime = System.currentTimeMillis();
               return true;
            }
         }
      } catch (JSONException e) {
         LogUtils.error(e);
      } finally {
         try {
            stream.close();
         } catch (IOException e) {
            LogUtils.error(e);
         }
      }

      return false;
   }

   private String getSessionKey() {
      return this.getToken("baidu_session_key");
   }

   private String getSessionSecret() {
      return this.getToken("baidu_session_secret");
   }

   // Cached tokens expire after a day and are fetched again on demand.
   private String getToken(String key) {
      // 86400000 ms is 24 hours. While tokenTime is still 0 the difference is the whole current
      // time, so the first call starts from an empty cache.
      if(System.currentTimeMillis() - tokenTime > 86400000L) {
         tokenCache.clear();
         tokenTime = 0L;
      }

      String token = (String)tokenCache.get(key);
      // A missing key triggers a full token fetch, which refills all three keys at once when it
      // succeeds.
      if(token == null) {
         this.fetchAccessToken();
         token = (String)tokenCache.get(key);
      }

      // Failure gives an empty string rather than null, so the value can still be put into the
      // request parameters.
      return token == null ? "" : token;
   }

   /**
    * Appends CRLF after every line, the last included. Returns null on a read error and leaves
    * closing the stream to the caller.
    */
   private String readStream(InputStream stream) {
      try {
         StringBuilder builder = new StringBuilder(1024);
         BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"), 1024);

         while(true) {
            String line = reader.readLine();
            if(line == null) {
               break;
            }

            builder.append(line);
            builder.append("\r\n");
         }

         String result = builder.toString();
         return result;
      } catch (UnsupportedEncodingException e) {
         LogUtils.error(e);
      } catch (IOException e) {
         LogUtils.error(e);
      }

      return null;
   }

   /**
    * Returns the response body only for HTTP 200; any other status or an I/O failure yields null.
    * The caller must close a returned stream.
    */
   private InputStream openStream(String url) {
      InputStream stream = null;

      try {
         HttpGet request = new HttpGet(url);
         HttpResponse response = TlsSocketFactory.createHttpClient().execute(request);
         if(response.getStatusLine().getStatusCode() == 200) {
            stream = response.getEntity().getContent();
         }
      } catch (ClientProtocolException e) {
         LogUtils.error(e);
      } catch (IOException e) {
         LogUtils.error(e);
      }

      return stream;
   }

   // MD5 hex of the key=value pairs sorted by key, followed by the secret.
   private String signParams(Map params, String secret) {
      // TreeMap orders the keys, so {query=x, page_no=1} with secret s is hashed as the text
      // page_no=1query=xs.
      TreeMap sorted = new TreeMap(params);
      StringBuilder builder = new StringBuilder();

      Entry entry;
      for(Iterator iterator = sorted.entrySet().iterator(); iterator.hasNext(); builder.append((String)entry.getKey()).append("=").append((String)entry.getValue())) {
         entry = (Entry)iterator.next();
      }

      builder.append(secret);
      byte[] digest = null;

      try {
         digest = MessageDigest.getInstance("MD5").digest(builder.toString().getBytes("UTF-8"));
      } catch (GeneralSecurityException e) {
      } catch (UnsupportedEncodingException e) {
      }

      String sign;
      if(digest == null) {
         sign = null;
      } else {
         StringBuilder hex = new StringBuilder();

         for(int i = 0; i < digest.length; ++i) {
            // Masking with 255 makes the byte unsigned, and a single digit gets a leading zero, so
            // byte 0x0A gives "0a" and the 16-byte digest becomes 32 hex characters.
            String part = Integer.toHexString(255 & digest[i]);
            if(part.length() == 1) {
               hex.append("0");
            }

            hex.append(part);
         }

         sign = hex.toString();
      }

      return sign;
   }

   /**
    * Adds session_key, timestamp and then sign to the caller's map, so the map passed in is
    * changed. Returns null only when signing fails; a failed request, empty body or malformed JSON
    * gives an empty list.
    */
   public List requestSongs(String url, Map params) {
      if(params == null) {
         params = new HashMap();
      }

      params.put("session_key", this.getSessionKey());
      params.put("timestamp", TimeUtils.formatCurrentTime("yyyy-MM-dd HH:mm:ss"));
      // The signature covers session_key and timestamp, but it is computed before sign itself is
      // added.
      String sign = this.signParams(params, this.getSessionSecret());
      List songs;
      if(sign == null) {
         songs = null;
      } else {
         params.put("sign", sign);
         android.net.Uri.Builder builder = Uri.parse(url).buildUpon();
         Iterator iterator = params.keySet().iterator();

         while(iterator.hasNext()) {
            String key = (String)iterator.next();
            builder.appendQueryParameter(key, (String)params.get(key));
         }

         InputStream stream = this.openStream(builder.build().toString());
         if(stream != null) {
            try {
               try {
                  JSONArray songList;
                  int index;
                  songs = new ArrayList();
                  String body = this.readStream(stream);
                  if(!TextUtils.isEmpty(body)) {
                     songList = (new JSONObject(body)).getJSONArray("song_list");
                     index = 0;
                  } else {
                     return songs;
                  }

                  while(true) {
                     if(index >= songList.length()) {
                        return songs;
                     }

                     SearchResult result = new SearchResult();
                     result.setLrcLink(songList.getJSONObject(index).optString("lrclink"));
                     result.setTitle(this.stripEmTags(songList.getJSONObject(index).optString("title")));
                     result.setAuthor(this.stripEmTags(songList.getJSONObject(index).optString("author")));
                     result.setAlbumTitle(this.stripEmTags(songList.getJSONObject(index).optString("album_title")));
                     // Entries without a lyric link are dropped, so a song_list of three where one
                     // lacks lrclink yields two results.
                     if(!TextUtils.isEmpty(result.getLrcLink())) {
                        songs.add(result);
                     }

                     ++index;
                  }
               } catch (JSONException e) {
                  LogUtils.error(e);
               }
            } finally {
               try {
                  stream.close();
               } catch (IOException e) {
                  LogUtils.error(e);
               }

            }
         }

         songs = new ArrayList();
      }

      return songs;
   }

   /**
    * Never returns null: a missing config or a failed request gives an empty list. Only page 1
    * with a page size of 10 is requested.
    */
   public List searchSongs() {
      List songs;
      if(this.config == null) {
         songs = new ArrayList();
      } else {
         // Song and singer are joined by $$$, so song A and singer B give A$$$B; a null name
         // becomes the text null.
         String query = this.config.songName + "$$$" + this.config.singerName;
         HashMap params = new HashMap();
         params.put("page_no", "1");
         params.put("page_size", "10");
         params.put("query", query);
         String songName = this.config.songName;
         String singerName = this.config.singerName;
         List results = this.requestSongs(HOST + "/rest/2.0/music/search/common?", params);
         if(results != null) {
            Iterator iterator = results.iterator();

            while(true) {
               if(!iterator.hasNext()) {
                  songs = results;
                  break;
               }

               SearchResult result = (SearchResult)iterator.next();
               // Results missing an author or a title get the requested singer or song name,
               // changed in place in the list that is returned.
               if(TextUtils.isEmpty(result.getAuthor())) {
                  result.setAuthor(singerName);
               }

               if(TextUtils.isEmpty(result.getTitle())) {
                  result.setTitle(songName);
               }
            }
         } else {
            songs = new ArrayList();
         }
      }

      return songs;
   }

   // Removes the search highlight markup from a result field.
   private String stripEmTags(String text) {
      String stripped;
      // Null or empty text comes back unchanged. Otherwise every <em> and </em> is removed, so
      // <em>Hi</em> there gives Hi there.
      if(!TextUtils.isEmpty(text)) {
         stripped = text.replace("<em>", "").replace("</em>", "");
      } else {
         stripped = text;
      }

      return stripped;
   }
}
