/*
 * Static helpers for the topic screens: browse-mode preferences, image download routing, image
 * cropping and compression, and launching profile, name-card and compose screens. The browse mode
 * is an index from 0 to 2 into the pref_browse_mode_setting_values array. getBrowseMode and
 * setBrowseMode clamp it, getBrowseModeByNetwork turns mode 2 into 0 on wifi and 1 otherwise, and
 * getEffectiveBrowseMode adjusts that per topic. The image methods pick one download key per
 * topic, a URL when present or else the picture resid, and use it to start, join or detach from a
 * FileDownloadTask or MediaDownloadTask. Cropping and compression write to fixed temporary files
 * under XMTopicApplication.imageDir, so each call replaces the previous output.
 */
package com.xiaomi.topic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.xiaomi.channel.common.CommonApplication;
import com.xiaomi.channel.common.account.AccountHelper;
import com.xiaomi.channel.common.image.ImageStorage;
import com.xiaomi.channel.common.data.BuddyEntryDetail;
import com.xiaomi.channel.common.namecard.NameCardActivity;
import com.xiaomi.channel.common.namecard.NameCardInfo;
import com.xiaomi.channel.common.namecard.NameCardViewHelper;
import com.xiaomi.channel.common.network.ResultCallback;
import com.xiaomi.channel.common.network.TransferListener;
import com.xiaomi.channel.common.utils.AccountNameUtils;
import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.channel.common.utils.PreferenceUtils;
import com.xiaomi.topic.cache.DbAccessor;
import com.xiaomi.topic.data.BuddyInfo;
import com.xiaomi.topic.data.Topic;
import com.xiaomi.topic.manager.ImageLoader;
import com.xiaomi.topic.ui.MyPageActivity;
import com.xiaomi.topic.ui.PersonalPageActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;
import java.util.regex.Pattern;

public class TopicHelper {
  /**
   * Drawn once from CommonApplication.nextSequence() when the class loads; startNameCard launches
   * with it, so callers match activity results against this value.
   */
  public static final int nameCardRequestCode = CommonApplication.nextSequence();
  /**
   * Shared output file for both getImagePathForCrop and startCrop; each call overwrites it, so a
   * caller must use the result before the next crop.
   */
  public static final String cropTempPath = XMTopicApplication.imageDir + "/cropTemp.jpg";
  /**
   * Fixed target of compressImage; every compression overwrites this one file.
   */
  private static final String compressTempPath = XMTopicApplication.imageDir + "/compressTemp.jpg";

  /**
   * Starts from the network-based mode and downgrades mode 1 to 0 only for topics that carry both
   * a picture and audio. E.g. stored mode 2 on mobile data gives 1, and a picture-plus-audio topic
   * then gets 0.
   */
  public static int getEffectiveBrowseMode(Context context, Topic topic) {
    int browseMode = getBrowseModeByNetwork(context);
    if (browseMode == 1 &&
        (topic.picture != null && topic.audio != null)) {
      browseMode = 0;
    }
    return browseMode;
  }

  public static Activity getRootActivity(Activity activity) {
    // Follows getParent() up to the outermost activity; an activity with no parent returns itself.
    while(activity.getParent() != null) {
      activity = activity.getParent();
    }
    return activity;
  }

  /**
   * Defaults to ARGB_8888; callers that want another pixel format use loadBitmapWithConfig.
   */
  public static Bitmap loadBitmap(Context context, String url, int thumbEdge) {
    return loadBitmapWithConfig(context, url, thumbEdge, Bitmap.Config.ARGB_8888);
  }

  public static Bitmap loadBitmapWithConfig(Context context, String url, int thumbEdge, Bitmap.Config config) {
    // Passes the ImageLoader singleton's memory cache to NetworkUtils, so this and the drawable
    // loaders share one cache.
    return NetworkUtils.loadBitmap(context, ImageLoader.getInstance(context).getMemoryCache(), url, thumbEdge, config);
  }

  public static NameCardInfo buildNameCardConfig(long userId, String nick) {
      // The card is built from nick plus a fixed download URL and an apk path under
      // XMTopicApplication.appDir, with false as the second argument.
      String clientDownloadUrl = "https://app.example/down302?c=100_1_android";
      File clientFile = new File(XMTopicApplication.appDir, "com.xiaomi.channel.apk");
      return new NameCardInfo(nick,
              false,
              clientDownloadUrl,
              clientFile.getAbsolutePath());
  }

  /**
   * Expects a month from 1 to 12; other values index outside dayArr. The month becomes zero-based,
   * then steps back one when day is below that month's entry, and -1 maps to the last entry. E.g.
   * month 3, day 10: index 2, 10 < 21, so index 1. Month 1, day 5: index 0, 5 < 20, so -1, giving
   * entry 11.
   */
  public static String getConstellation(int month, int day, Context context) {
    String[] constellationList = context.getResources().getStringArray(R.array.constellation);
    int[] dayArr = { 20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22 };
    month -= 1;
    if (day < dayArr[month]) {
      month -= 1;
    }
    if (month >= 0) {
      return constellationList[month];
    }
    return constellationList[11];
  }

  /**
   * Resolves a picked image to a file path, then has NetworkUtils.scaleImage write it into
   * cropTempPath with 720 as the limit. Returns cropTempPath on success, and null if scaling
   * reports false or a caught error occurs.
   */
  public static String getImagePathForCrop(Activity activity, Uri uri) {
    Cursor cursor = null;
    String path = null;
    try {
      // Content URIs are looked up through the MediaStore DATA column; any other scheme goes
      // through java.net.URI to a File, which expects a file URI.
      if (uri.getScheme().equals("content")) {
        cursor = activity.getContentResolver().query(uri, null, null, null, null);
        cursor.moveToFirst();
        path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
      } else {
        File file = new File(new URI(uri.toString()));
        path = file.getPath();
      }
      if (NetworkUtils.scaleImage(path, new File(cropTempPath), 720)) {
        return cropTempPath;
      }
    } catch (IOException e) {
      LogUtils.error(e);
    } catch (OutOfMemoryError e) {
      LogUtils.error(e);
    } catch (URISyntaxException e) {
      LogUtils.error(e);
    } finally {
      // Runs on every exit, including the successful return, so the cursor never outlives the
      // call.
      if (cursor != null) {
        cursor.close();
      }
    }
    return null;
  }

  public static String getFilePathFromUri(Context context, Uri uri) {
    // File URIs need no lookup. Other schemes query the resolver and return column 0, which is
    // DATA because it is listed first in the projection. A null cursor or an empty result gives
    // null.
    if (uri.getScheme().equalsIgnoreCase("file")) {
      return uri.getPath();
    } else {
      String[] projection = { MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE };
      Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
      if (cursor == null) {
        return null;
      }
      try {
        if (!cursor.moveToFirst()) {
          return null;
        }
        int index = 0;
        return cursor.getString(index);
      } finally {
        cursor.close();
      }
    }
  }

  /**
   * Mode 0 prefers mediumLink, any other mode thumbLink, and an empty choice falls back to
   * realLink, which may itself be empty. This URL is the download key shared by loadImage,
   * hasImage and the cancel methods.
   */
  public static String getThumbnailUrl(Topic topic, int mode) {
    String url = mode == 0 ?
        topic.picture.mediumLink : topic.picture.thumbLink;
    if (TextUtils.isEmpty(url)) {
      url = topic.picture.realLink;
    }
    return url;
  }

  /**
   * Decodes the file and re-encodes it as JPEG at quality (0–100 for Bitmap.compress) into
   * compressTempPath. Returns that path, or null when the file cannot be decoded or the output
   * cannot be opened.
   */
  public static String compressImage(String path, int quality) {
    String newPath = null;
    Bitmap bitmap = BitmapFactory.decodeFile(path);
    if (bitmap == null) {
      return null;
    }
    FileOutputStream fos = null;
    try {
      fos = new FileOutputStream(compressTempPath, false);
      bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
      // Frees the decoded pixels right after writing; the bitmap must not be used after this.
      bitmap.recycle();
      newPath = compressTempPath;
    } catch (FileNotFoundException e) {
      LogUtils.error(e);
    } finally {
      try {
        if (fos != null) {
          fos.close();
        }
      } catch (IOException e) {
      }
    }
    return newPath;
  }

  public static void startNameCard(Activity activity, long userId, String name) {
    // Does nothing unless checkLogin passes. The account extra is the numeric id with the domain
    // appended.
    if (XMTopicApplication.checkLogin(activity)) {
      Intent intent = new Intent(activity, NameCardActivity.class);
      intent.putExtra("account", AccountNameUtils.appendDomain(String.valueOf(userId)));
      intent.putExtra("nick", name);
      intent.putExtra("config", TopicHelper.buildNameCardConfig(userId, name));
      intent.putExtra("refer", "miba");
      activity.startActivityForResult(intent, TopicHelper.nameCardRequestCode);
    }
  }

  public static void openMessageCompose(Activity parentActivity, BuddyEntryDetail buddyEntryDetail) {
    // Passes the entry's id and display name to buildNameCardConfig, as startNameCard does.
    NameCardViewHelper.launchMessageCompose(parentActivity,
        buddyEntryDetail,
        TopicHelper.buildNameCardConfig(buddyEntryDetail.entry.buddyId, buddyEntryDetail.entry.displayName));
  }

  public static void openPersonalPage(Activity activity, BuddyInfo buddyInfo) {
    // Neither page opens unless the login check passes.
    if (XMTopicApplication.checkLogin(activity)) {
      // The user's own page opens without expecting a result. Other users' pages return with
      // PersonalPageActivity.requestCode.
      if (AccountHelper.getInstance(activity).getUuid().equals(String.valueOf(buddyInfo.userId))) {
        activity.startActivity(new Intent(activity, MyPageActivity.class));
      } else {
        Intent intent = new Intent(activity, PersonalPageActivity.class);
        intent.putExtra("buddy", buddyInfo);
        activity.startActivityForResult(intent, PersonalPageActivity.requestCode);
      }
    }
  }

  public static void openWirelessSettings(Context context) {
    context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
  }

  /**
   * Out-of-range modes are stored as 2, the same fallback getBrowseMode uses when reading, and
   * nothing is written if the values array has no entry at that index. E.g. mode 5 becomes 2 and
   * stores values[2].
   */
  public static void setBrowseMode(Context context, int mode) {
    if (mode < 0 ||
        mode > 2) {
      mode = 2;
    }
    String[] values = context.getResources().getStringArray(R.array.pref_browse_mode_setting_values);
    if (mode < values.length) {
      PreferenceUtils.putString(context, "pref_browse_mode_setting", values[mode]);
    }
  }

  public static void loadImage(Context context, ImageStorage imageStorage,
                               Topic topic, int browseMode, String picRootPath, boolean isImageLoadingOn,
                               String listenerKey, TransferListener translistener, ResultCallback callback) {
    // hasImage is true only while a download for this topic's key is running, so this branch
    // starts a new download and the else branch joins the running one.
    if (!hasImage(topic, browseMode)) {
      // With loading off and no running download, nothing happens.
      if (isImageLoadingOn) {
        // The thumbnail URL takes priority and the resid is used only when no URL exists, the same
        // order as hasImage and cancelImageLoad. Either way the file goes to
        // ImageStorage.getLocalPath of that key.
        if (!TextUtils.isEmpty(getThumbnailUrl(topic, browseMode))) {
          FileDownloadTask.startDownload(
              context,
              getThumbnailUrl(topic, browseMode),
              ImageStorage.getLocalPath(getThumbnailUrl(topic, browseMode)),
              imageStorage,
              listenerKey, translistener, callback);
        } else if (!TextUtils.isEmpty(topic.picture.resid)){
          MediaDownloadTask.startDownload(context, topic.picture.resid, picRootPath,
              ImageStorage.getLocalPath(topic.picture.resid), imageStorage,
              listenerKey, translistener, callback);
        }
      }
    } else {
      if (!TextUtils.isEmpty(getThumbnailUrl(topic, browseMode))) {
        // Attaches the listener to the task already running for this key instead of starting a
        // second download.
        FileDownloadTask task = FileDownloadTask.getRunningTask(getThumbnailUrl(topic, browseMode));
        task.addListener(listenerKey, translistener);
      } else if (!TextUtils.isEmpty(topic.picture.resid)) {
        MediaDownloadTask task = MediaDownloadTask.getRunningTask(topic.picture.resid);
        task.addListener(listenerKey, translistener);
      }
    }
  }

  public static void loadImageWithFlag(Context context,
                                       ImageStorage imageStorage,
                                       Topic topic, int browseMode,
                                       boolean isImageLoadingOn,
                                       String listenerKey,
                                       TransferListener transferListener,
                                       ResultCallback callback) {

    // Uses the picture's link as the root path for resid-based downloads; everything else is
    // delegated to loadImage.
    String picRootPath = topic.picture.link;
    loadImage(context,
        imageStorage,
        topic, browseMode, picRootPath, isImageLoadingOn, listenerKey, transferListener, callback);
  }

  public static void loadImageFromUrl(Context context, ImageStorage imageStorage, Topic topic,
                                      String listenerKey, TransferListener transferListener, ResultCallback callback) {
    // Fetches the full-size realLink, falling back to the resid. Unlike loadImage, it starts
    // without checking for a running task or a loading flag.
    if (!TextUtils.isEmpty(topic.picture.realLink)) {
      FileDownloadTask.startDownload(
          context,
          topic.picture.realLink,
          ImageStorage.getLocalPath(topic.picture.realLink),
          imageStorage,
          listenerKey, transferListener, callback);
    } else if (!TextUtils.isEmpty(topic.picture.resid)) {
      MediaDownloadTask.startDownload(
          context,
          topic.picture.resid,
          topic.picture.link,
          ImageStorage.getLocalPath(topic.picture.resid),
          imageStorage,
          listenerKey, transferListener, callback);
    }
  }

  public static void cancelImageLoad(Context context, Topic topic, int browseMode, String listenerKey) {
    // Detaches only this listener; the download itself keeps going. Key selection mirrors
    // loadImage, so the same topic and mode must be passed.
    String url = getThumbnailUrl(topic, browseMode);
    if (!TextUtils.isEmpty(url)) {
      FileDownloadTask task = FileDownloadTask.getRunningTask(url);
      if (task != null) {
        task.removeListener(listenerKey);
      }
    } else if (!TextUtils.isEmpty(topic.picture.resid)) {
      MediaDownloadTask task = MediaDownloadTask.getRunningTask(topic.picture.resid);
      if (task != null) {
        task.removeListener(listenerKey);
      }
    }
  }

  public static void cancelImageLoadWithCallback(Context context, Topic topic, int browseMode, String listenerKey, TransferListener imageLoadTransferListener) {
    // Registers the given listener under listenerKey on the task running for this topic's key, and
    // does nothing when no task is running.
    String url = getThumbnailUrl(topic, browseMode);
    if (!TextUtils.isEmpty(url)) {
      FileDownloadTask task = FileDownloadTask.getRunningTask(url);
      if (task != null) {
        task.addListener(listenerKey, imageLoadTransferListener);
      }
    } else if (!TextUtils.isEmpty(topic.picture.resid)) {
      MediaDownloadTask task = MediaDownloadTask.getRunningTask(topic.picture.resid);
      if (task != null) {
        task.addListener(listenerKey, imageLoadTransferListener);
      }
    }
  }

  public static void cancelUrlImageLoad(Context context, Topic topic, String listenerKey, TransferListener imageLoadTransferListener) {
    // Same as cancelImageLoadWithCallback but keyed by realLink, matching the downloads started by
    // loadImageFromUrl.
    if (!TextUtils.isEmpty(topic.picture.realLink)) {
      FileDownloadTask task = FileDownloadTask.getRunningTask(topic.picture.realLink);
      if (task != null) {
        task.addListener(listenerKey, imageLoadTransferListener);
      }
    } else if (!TextUtils.isEmpty(topic.picture.resid)) {
      MediaDownloadTask task = MediaDownloadTask.getRunningTask(topic.picture.resid);
      if (task != null) {
        task.addListener(listenerKey, imageLoadTransferListener);
      }
    }
  }

  public static void setBrowseModePrompted(Context context, boolean prompted) {
    PreferenceUtils.putBoolean(context, "pref_browse_mode_setting_prompted", prompted);
  }

  public static void clearImages(ViewGroup vg) {
    // Walks the whole view tree depth-first and sets the bitmap of every ImageView to null, so the
    // views stop holding decoded images; a null group is ignored.
    if (vg == null) {
      return;
    }
    int count = vg.getChildCount();
    for (int i = 0; i < count; i++) {
      View v = vg.getChildAt(i);
      if (v instanceof ImageView) {
        ((ImageView) v).setImageBitmap(null);
      } else if (v instanceof ViewGroup) {
        clearImages((ViewGroup) v);
      }
    }
  }

  /**
   * Sends a square crop request (1:1, 720x720, PNG) that writes into cropTempPath, and returns
   * whether it was launched. Only the first matching activity is checked. Certain gallery packages
   * and one device model return false so the caller can fall back. resultCode is used as the
   * request code.
   */
  public static boolean startCrop(Activity context,Uri srcUri, int resultCode) {
    // set temp output path for CROP activity
    NetworkUtils.ensureFile(cropTempPath);
    File cropOutPutFile = new File(cropTempPath);

    // CROP it
    Intent intent = new Intent("com.android.camera.action.CROP");
    intent.setDataAndType(srcUri, "image/*");
    // set CROP properties
    intent.putExtra("crop", "true");
    // aspect ratio of x/y
    intent.putExtra("aspectX", 1);
    intent.putExtra("aspectY", 1);
    // max output pixel of x/y
    intent.putExtra("outputX", 720);
    intent.putExtra("outputY", 720);
    // output path
    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropOutPutFile));
    intent.putExtra("outputFormat", "PNG");
    final PackageManager packageManager = context.getPackageManager();
    final List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
    // no activity handles the crop intent
    if (list.isEmpty()) {
      return false;
    }
    else {
      String packageName = list.get(0).activityInfo.packageName;
      String productModel = android.os.Build.MODEL;
      String productName = android.os.Build.PRODUCT;
      LogUtils.debug("crop system gallery package name: " + packageName
                     + " device model: " + productModel + " product name: " + productName);
      // the crop activity of these galleries and devices is not used
      if (packageName.contains("motorola")
          || packageName.contains("digitalaria")
          || productModel.equalsIgnoreCase("Galaxy Nexus")) {
        return false;
      } else {
        context.startActivityForResult(intent, resultCode);
        return true;
      }
    }
  }

  public static boolean isNumeric(String src) {
    // Matches zero or more ASCII digits over the whole string, so "" and "123" give true and "12a"
    // gives false.
    Pattern pattern = Pattern.compile("[0-9]*");
    return pattern.matcher(src).matches();
  }

  public static BitmapDrawable loadBitmapDrawable(Context context, String url, int thumbEdge) {
    // Defaults to ARGB_8888, as loadBitmap does.
    return loadBitmapDrawableWithConfig(context, url, thumbEdge, Bitmap.Config.ARGB_8888);
  }

  public static BitmapDrawable loadBitmapDrawableWithConfig(Context context, String url, int thumbEdge, Bitmap.Config config) {
    return NetworkUtils.loadBitmapDrawable(context, ImageLoader.getInstance(context).getMemoryCache(), url, thumbEdge, config);
  }

  public static String buildThumbUrl(String absoluteUrl, int thumbEdge) {
    // Adds a square thumbnail query; e.g. "a.jpg" with 120 gives "a.jpg?thumb=120x120&scale=auto".
    // Null or empty input gives null. The query always starts with "?", so the URL should not
    // already carry one.
    return TextUtils.isEmpty(absoluteUrl) ? null : new StringBuilder(absoluteUrl)
        .append("?thumb=")
        .append(thumbEdge).append("x").append(thumbEdge)
        .append("&scale=auto")
        .toString();
  }

  public static void openSixinCompose(Activity activity, BuddyEntryDetail detail) {
    // Builds the same name-card config as openMessageCompose, but launches the Sixin compose
    // screen.
    NameCardViewHelper.launchSixinCompose(activity, detail,
        buildNameCardConfig(detail.entry.buddyId, detail.entry.displayName));
  }
  public static void clearBrowseSettings(Context context) {
    // Clears every entry in the default SharedPreferences, not only the browse settings, then
    // empties everything held by DbAccessor.
    PreferenceManager.getDefaultSharedPreferences(context).edit().clear().commit();
    DbAccessor.clearAll();
  }

  /**
   * Returns true only while a download for this topic's key is running; it does not look for a
   * stored file.
   */
  public static boolean hasImage(Topic topic, int mode) {
    boolean hasImage = false;
    if (!TextUtils.isEmpty(getThumbnailUrl(topic, mode))) {
      hasImage = FileDownloadTask.isRunning(getThumbnailUrl(topic, mode));
    } else if (!TextUtils.isEmpty(topic.picture.resid)) {
      hasImage = MediaDownloadTask.isRunning(topic.picture.resid);
    }
    return hasImage;
  }

  public static int getBrowseMode(Context context) {
    String[] values = context.getResources().getStringArray(R.array.pref_browse_mode_setting_values);
    // Looks up the stored string in the values array and defaults to values[0] when nothing is
    // stored. A value missing from the array, or at an index above 2, maps to 2, so a stale stored
    // value yields 2.
    String value = PreferenceUtils.getString(context, "pref_browse_mode_setting", values[0]);
    int index = -1;
    for (int i = 0; i < values.length; i++) {
      if (value.equals(values[i])) {
        index = i;
        break;
      }
    }
    if (index < 0 || index > 2) {
      index = 2;
    }
    return index;
  }

  public static String getLargeImageUrl(Topic topic, int mode) {
    // Same selection as getThumbnailUrl: mediumLink for mode 0, thumbLink otherwise, and realLink
    // when that is empty.
    String url = mode == 0 ?
        topic.picture.mediumLink : topic.picture.thumbLink;
    if (TextUtils.isEmpty(url)) {
      url = topic.picture.realLink;
    }
    return url;
  }

  public static boolean isBrowseModePrompted(Context context) {
    return PreferenceUtils.getBoolean(context, "pref_browse_mode_setting_prompted", false);
  }

  public static int getBrowseModeByNetwork(Context context) {
    // Returns only 0 or 1. E.g. stored mode 2 on wifi gives 0, and on any other or unknown network
    // type gives 1.
    int browseMode = getBrowseMode(context);
    int networkMode = 1;
    // modes 0 and 1 are used as set; any other mode follows the network type
    if (browseMode == 0
        || browseMode == 1) {
      networkMode = browseMode;
    } else {
      String netType = NetworkUtils.getNetworkType(context);
      if (netType != null && netType.equalsIgnoreCase("wifi")) {
        networkMode = 0;
      }
    }
    return networkMode;
  }
}
