/*
 * Holds one accompaniment track's metadata and converts it between JSON, database cursors and
 * ContentValues. JSON comes in through fromJson or fromJsonArray and goes out through toJson.
 * Database rows come in through fromCursor and go out through toContentValues, while toCursor
 * builds an in-memory cursor from a list. Cursors built here use the MusicColumns names plus a
 * trailing download_time column, so row arrays must follow that order. Boolean flags are stored
 * everywhere as integer 1 or 0, and any nonzero value reads back as true.
 */
package com.xiaomi.kge.lyrics;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.text.TextUtils;

import com.xiaomi.channel.common.utils.LogUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Accompany {
   public int albumId;
   public String albumImgUrl;
   /**
    * Like status, this is filled only by fromCursor and handled by neither fromJson nor toJson, so
    * it stays null for objects built from JSON.
    */
   public String albumName;
   public boolean customAccompany;
   public boolean customPublished;
   public String description;
   public int downloadCount;
   public int fileSize;
   public int length;
   public String lrcUrl;
   /**
    * Written into both the _id and music_id columns by toCursor.
    */
   public long musicId;
   public String musicLanguage;
   public String musicName;
   public String musicType;
   public String musicUrl;
   public String singerBand;
   public String singerIcon;
   public String singerId;
   public String singerLanguage;
   public String singerName;
   public String singerSex;
   public String singerStatus;
   public String singerStyle;
   public String singerType;
   public String singerZone;
   public String status;
   public String userCustomLrcUrl;

   // The music columns followed by an extra "download_time" column.
   private static String[] columnNames() {
      // The array is one slot longer than MusicColumns.COLUMNS. With its 29 names that gives 30
      // entries, and download_time lands at index 29, the slot toCursor fills last.
      String[] names = new String[1 + MusicColumns.COLUMNS.length];

      for(int i = 0; i < MusicColumns.COLUMNS.length; ++i) {
         names[i] = MusicColumns.COLUMNS[i];
      }

      names[-1 + names.length] = "download_time";
      return names;
   }

   /**
    * Gives a cursor with the same 30 columns as toCursor output but no rows.
    */
   public static MatrixCursor emptyCursor() {
      String[] columns = columnNames();
      return new MatrixCursor(columns);
   }

   /**
    * Reads the row the cursor currently points at and never moves it, so the caller must move it
    * onto a row first. getColumnIndex gives -1 for a missing column, and each such field keeps its
    * default of 0, null or false.
    */
   public static Accompany fromCursor(Cursor cursor) {
      Accompany accompany;
      // A null cursor or one with no rows yields null after a log line, not an empty object.
      if(cursor != null && cursor.getCount() != 0) {
         accompany = new Accompany();
         // The _id, local_path, file_size and download_time columns are not read here, so their
         // values never reach the object.
         int musicIdIndex = cursor.getColumnIndex("music_id");
         if(musicIdIndex >= 0) {
            accompany.musicId = cursor.getLong(musicIdIndex);
         }

         int musicNameIndex = cursor.getColumnIndex("music_name");
         if(musicNameIndex >= 0) {
            accompany.musicName = cursor.getString(musicNameIndex);
         }

         int albumImgUrlIndex = cursor.getColumnIndex("album_img_url");
         if(albumImgUrlIndex >= 0) {
            accompany.albumImgUrl = cursor.getString(albumImgUrlIndex);
         }

         int albumIdIndex = cursor.getColumnIndex("album_id");
         if(albumIdIndex >= 0) {
            accompany.albumId = cursor.getInt(albumIdIndex);
         }

         int albumNameIndex = cursor.getColumnIndex("album_name");
         if(albumNameIndex >= 0) {
            accompany.albumName = cursor.getString(albumNameIndex);
         }

         int lengthIndex = cursor.getColumnIndex("length");
         if(lengthIndex >= 0) {
            accompany.length = cursor.getInt(lengthIndex);
         }

         int downloadCountIndex = cursor.getColumnIndex("download_count");
         if(downloadCountIndex >= 0) {
            accompany.downloadCount = cursor.getInt(downloadCountIndex);
         }

         int musicLanguageIndex = cursor.getColumnIndex("music_language");
         if(musicLanguageIndex >= 0) {
            accompany.musicLanguage = cursor.getString(musicLanguageIndex);
         }

         int musicUrlIndex = cursor.getColumnIndex("music_url");
         if(musicUrlIndex >= 0) {
            accompany.musicUrl = cursor.getString(musicUrlIndex);
         }

         int lrcUrlIndex = cursor.getColumnIndex("lrc_url");
         if(lrcUrlIndex >= 0) {
            accompany.lrcUrl = cursor.getString(lrcUrlIndex);
         }

         int userCustomLrcUrlIndex = cursor.getColumnIndex("user_custom_lrc_url");
         if(userCustomLrcUrlIndex >= 0) {
            accompany.userCustomLrcUrl = cursor.getString(userCustomLrcUrlIndex);
         }

         int musicTypeIndex = cursor.getColumnIndex("music_type");
         if(musicTypeIndex >= 0) {
            accompany.musicType = cursor.getString(musicTypeIndex);
         }

         int statusIndex = cursor.getColumnIndex("status");
         if(statusIndex >= 0) {
            accompany.status = cursor.getString(statusIndex);
         }

         int singerIdIndex = cursor.getColumnIndex("singer_id");
         if(singerIdIndex >= 0) {
            accompany.singerId = cursor.getString(singerIdIndex);
         }

         int singerNameIndex = cursor.getColumnIndex("singer_name");
         if(singerNameIndex >= 0) {
            accompany.singerName = cursor.getString(singerNameIndex);
         }

         int singerIconIndex = cursor.getColumnIndex("singer_icon");
         if(singerIconIndex >= 0) {
            accompany.singerIcon = cursor.getString(singerIconIndex);
         }

         int singerSexIndex = cursor.getColumnIndex("singer_sex");
         if(singerSexIndex >= 0) {
            accompany.singerSex = cursor.getString(singerSexIndex);
         }

         int singerBandIndex = cursor.getColumnIndex("singer_band");
         if(singerBandIndex >= 0) {
            accompany.singerBand = cursor.getString(singerBandIndex);
         }

         int singerLanguageIndex = cursor.getColumnIndex("singer_language");
         if(singerLanguageIndex >= 0) {
            accompany.singerLanguage = cursor.getString(singerLanguageIndex);
         }

         int singerStyleIndex = cursor.getColumnIndex("singer_style");
         if(singerStyleIndex >= 0) {
            accompany.singerStyle = cursor.getString(singerStyleIndex);
         }

         int singerZoneIndex = cursor.getColumnIndex("singer_zone");
         if(singerZoneIndex >= 0) {
            accompany.singerZone = cursor.getString(singerZoneIndex);
         }

         int singerTypeIndex = cursor.getColumnIndex("singer_type");
         if(singerTypeIndex >= 0) {
            accompany.singerType = cursor.getString(singerTypeIndex);
         }

         int singerStatusIndex = cursor.getColumnIndex("singer_status");
         if(singerStatusIndex >= 0) {
            accompany.singerStatus = cursor.getString(singerStatusIndex);
         }

         int customAccompanyIndex = cursor.getColumnIndex("is_client_custom_accompany");
         if(customAccompanyIndex >= 0) {
            boolean custom;
            // Any nonzero integer counts as true, so 1 and 2 both give true and 0 gives false.
            if(cursor.getInt(customAccompanyIndex) != 0) {
               custom = true;
            } else {
               custom = false;
            }

            accompany.customAccompany = custom;
         }

         int customPublishedIndex = cursor.getColumnIndex("is_client_custom_accompany_published");
         if(customPublishedIndex >= 0) {
            boolean published;
            if(cursor.getInt(customPublishedIndex) != 0) {
               published = true;
            } else {
               published = false;
            }

            accompany.customPublished = published;
         }

         int descriptionIndex = cursor.getColumnIndex("description");
         if(descriptionIndex >= 0) {
            accompany.description = cursor.getString(descriptionIndex);
         }
      } else {
         LogUtils.info("Accompany createFromCursor cursor == null || count ==0");
         accompany = null;
      }

      return accompany;
   }

   /**
    * A null object gives null. getLong, getString and getInt throw JSONException when music_id,
    * music_name, length, music_url or file_size is missing or of the wrong type. The opt calls
    * fall back to 0 or an empty string, so absent optional text ends up empty rather than null.
    */
   public static Accompany fromJson(JSONObject json) throws JSONException {
      Accompany accompany = null;
      if(json != null) {
         accompany = new Accompany();
         accompany.musicId = json.getLong("music_id");
         // The stored name is the sanitized form, and toJson later writes that form back out.
         accompany.musicName = MusicStorage.sanitizeFileName(json.getString("music_name"));
         accompany.albumId = json.optInt("album_id");
         accompany.length = json.getInt("length");
         accompany.downloadCount = json.optInt("download_count");
         accompany.musicLanguage = json.optString("music_language");
         accompany.musicUrl = json.getString("music_url");
         accompany.lrcUrl = json.optString("lrc_url");
         accompany.userCustomLrcUrl = json.optString("user_custom_lrc_url");
         accompany.albumImgUrl = json.optString("album_img_url");
         accompany.musicType = json.optString("music_type");
         accompany.singerId = json.optString("singer_id");
         accompany.singerName = json.optString("singer_name");
         accompany.singerIcon = json.optString("singer_icon");
         accompany.singerSex = json.optString("singer_sex");
         accompany.singerBand = json.optString("singer_band");
         accompany.singerLanguage = json.optString("singer_language");
         accompany.singerStyle = json.optString("singer_style");
         accompany.singerZone = json.optString("singer_zone");
         accompany.singerType = json.optString("singer_type");
         accompany.singerStatus = json.optString("singer_status");
         accompany.fileSize = json.getInt("file_size");
         accompany.description = json.optString("description");
         // Surrounding whitespace is removed, so "  live  " becomes "live"; empty text is kept as
         // it is.
         if(!TextUtils.isEmpty(accompany.description)) {
            accompany.description = accompany.description.trim();
         }

         boolean custom;
         // A missing flag defaults to 0 and so reads as false. toJson writes the same keys as 1 or
         // 0, so both flags survive a round trip.
         if(json.optInt("is_client_custom_accompany", 0) != 0) {
            custom = true;
         } else {
            custom = false;
         }

         accompany.customAccompany = custom;
         boolean published = false;
         if(json.optInt("is_client_custom_accompany_published", 0) != 0) {
            published = true;
         }

         accompany.customPublished = published;
      }

      return accompany;
   }

   /**
    * Converts the elements in order. One element without a required key makes the whole call
    * throw, so no partial array is returned, and getJSONObject also throws for an element that is
    * not an object.
    */
   public static Accompany[] fromJsonArray(JSONArray array) throws JSONException {
      Accompany[] result = new Accompany[array.length()];

      for(int i = 0; i < result.length; ++i) {
         result[i] = fromJson(array.getJSONObject(i));
      }

      return result;
   }

   /**
    * Builds one row per accompaniment in list order. downloadTimes, when given, is read at the
    * same index, so it needs at least as many entries as the list. A null downloadTimes puts 0 in
    * every download_time.
    */
   public static MatrixCursor toCursor(Context context, ArrayList accompanies, ArrayList downloadTimes) {
      String[] columns = columnNames();
      MatrixCursor cursor = new MatrixCursor(columns);

      for(int i = 0; i < accompanies.size(); ++i) {
         Accompany accompany = (Accompany)accompanies.get(i);
         // Values follow columnNames order exactly: musicId fills both _id and music_id,
         // local_path gets empty text, and the two flags become 1 or 0. The last slot starts as
         // null and holds the download time set below.
         Object[] row = new Object[]{Long.valueOf(accompany.musicId), Long.valueOf(accompany.musicId), accompany.musicName, accompany.albumImgUrl, Integer.valueOf(accompany.albumId), accompany.albumName, Integer.valueOf(accompany.length), Integer.valueOf(accompany.downloadCount), accompany.musicLanguage, accompany.musicUrl, accompany.lrcUrl, accompany.userCustomLrcUrl, accompany.musicType, accompany.status, "", accompany.singerId, accompany.singerName, accompany.singerIcon, accompany.singerSex, accompany.singerBand, accompany.singerLanguage, accompany.singerStyle, accompany.singerZone, accompany.singerType, accompany.singerStatus, Integer.valueOf(accompany.fileSize), accompany.description, Integer.valueOf(accompany.customAccompany ? 1 : 0), Integer.valueOf(accompany.customPublished ? 1 : 0), null};
         Object downloadTime;
         if(downloadTimes != null) {
            downloadTime = Long.valueOf(((Long)downloadTimes.get(i)).longValue());
         } else {
            downloadTime = Long.valueOf(0L);
         }

         // Index 29 is download_time, the last of the 30 columns.
         row[29] = downloadTime;
         cursor.addRow(row);
      }

      return cursor;
   }

   /**
    * Album art is used when present. An empty or null album URL falls back to the singer icon,
    * which may itself be null or empty.
    */
   public String getCoverUrl() {
      String url;
      if(!TextUtils.isEmpty(this.albumImgUrl)) {
         url = this.albumImgUrl;
      } else {
         url = this.singerIcon;
      }

      return url;
   }

   /**
    * Prefers the user's custom lyrics URL, so with userCustomLrcUrl empty and lrcUrl set, lrcUrl
    * is returned.
    */
   public String getLyricsUrl() {
      String url;
      if(!TextUtils.isEmpty(this.userCustomLrcUrl)) {
         url = this.userCustomLrcUrl;
      } else {
         url = this.lrcUrl;
      }

      return url;
   }

   /**
    * Writes the 28 MusicColumns values other than _id, so no _id is supplied. local_path is always
    * written as empty text, and download_time is absent.
    */
   public ContentValues toContentValues() {
      ContentValues values = new ContentValues();
      values.put("music_id", Long.valueOf(this.musicId));
      values.put("music_name", this.musicName);
      values.put("album_img_url", this.albumImgUrl);
      values.put("album_id", Integer.valueOf(this.albumId));
      values.put("album_name", this.albumName);
      values.put("length", Integer.valueOf(this.length));
      values.put("download_count", Integer.valueOf(this.downloadCount));
      values.put("music_language", this.musicLanguage);
      values.put("music_url", this.musicUrl);
      values.put("lrc_url", this.lrcUrl);
      values.put("user_custom_lrc_url", this.userCustomLrcUrl);
      values.put("music_type", this.musicType);
      values.put("status", this.status);
      values.put("local_path", "");
      values.put("singer_id", this.singerId);
      values.put("singer_name", this.singerName);
      values.put("singer_icon", this.singerIcon);
      values.put("singer_sex", this.singerSex);
      values.put("singer_band", this.singerBand);
      values.put("singer_language", this.singerLanguage);
      values.put("singer_style", this.singerStyle);
      values.put("singer_zone", this.singerZone);
      values.put("singer_type", this.singerType);
      values.put("singer_status", this.singerStatus);
      values.put("file_size", Integer.valueOf(this.fileSize));
      values.put("description", this.description);
      values.put("is_client_custom_accompany", Integer.valueOf(this.customAccompany ? 1 : 0));
      values.put("is_client_custom_accompany_published", Integer.valueOf(this.customPublished ? 1 : 0));
      return values;
   }

   /**
    * Writes the keys fromJson reads except album_name and status. JSONObject.put with a null value
    * drops the key, so a null musicName or musicUrl leaves out a key that fromJson requires.
    */
   public JSONObject toJson() throws JSONException {
      JSONObject json = new JSONObject();
      json.put("music_id", this.musicId);
      json.put("music_name", this.musicName);
      json.put("album_id", this.albumId);
      json.put("length", this.length);
      json.put("download_count", this.downloadCount);
      json.put("music_language", this.musicLanguage);
      json.put("music_url", this.musicUrl);
      json.put("lrc_url", this.lrcUrl);
      json.put("user_custom_lrc_url", this.userCustomLrcUrl);
      json.put("album_img_url", this.albumImgUrl);
      json.put("music_type", this.musicType);
      json.put("singer_id", this.singerId);
      json.put("singer_name", this.singerName);
      json.put("singer_icon", this.singerIcon);
      json.put("singer_sex", this.singerSex);
      json.put("singer_band", this.singerBand);
      json.put("singer_language", this.singerLanguage);
      json.put("singer_style", this.singerStyle);
      json.put("singer_zone", this.singerZone);
      json.put("singer_type", this.singerType);
      json.put("singer_status", this.singerStatus);
      json.put("file_size", this.fileSize);
      json.put("description", this.description);
      int custom;
      if(this.customAccompany) {
         custom = 1;
      } else {
         custom = 0;
      }

      // put returns the same object, so result and json are one instance, and the returned json
      // carries both flags.
      JSONObject result = json.put("is_client_custom_accompany", custom);
      int published;
      if(this.customPublished) {
         published = 1;
      } else {
         published = 0;
      }

      result.put("is_client_custom_accompany_published", published);
      return json;
   }
}
