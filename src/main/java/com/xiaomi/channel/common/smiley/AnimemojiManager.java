/*
 * Manages the animemoji packs: a built-in table of twenty items, downloaded category metadata kept
 * as JSON in preferences, the per-category zip and GIF directory on external storage, and the
 * recent-used list. Downloads go through AppState.networkManager under the key from getStorageKey,
 * so downloadPack, addDownloadCallback, isPaused and isDownloading must be given the same category
 * number to refer to one download. getDownloadState combines that download status, the metadata
 * from loadCategory and the GIF files on disk. The two static caches, infoCache and pairCache, are
 * filled lazily and never cleared here.
 */
package com.xiaomi.channel.common.smiley;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Pair;
import android.util.SparseArray;

import com.xiaomi.channel.common.CommonApplication;
import com.xiaomi.channel.common.DrawableRes;
import com.xiaomi.channel.common.StringRes;
import com.xiaomi.channel.common.controls.ImageViewer.FrameSet;
import com.xiaomi.channel.common.controls.ImageViewer.StreamSource;
import com.xiaomi.channel.common.data.AppState;
import com.xiaomi.channel.common.network.ProgressListener;
import com.xiaomi.channel.common.smiley.emoticon.SmileyItem;
import com.xiaomi.channel.common.smiley.emoticon.SmileyThumbnail;
import com.xiaomi.channel.common.utils.NetworkUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;

public class AnimemojiManager {

	/**
	 * Built-in items keyed by id such as "16_01"; filled on first use by getAnimemojiMap.
	 */
	private static HashMap infoCache = new HashMap();
	/**
	 * Parsed category metadata keyed by category number, each a Pair of the thumbnail returned by
	 * parseResponse and the item list it filled.
	 */
	private static SparseArray pairCache = new SparseArray();
	
	public static final String ICON_DIR = Environment.getExternalStorageDirectory() + "/miliao/icon/amimemoji/";
	
	/**
	 * Category 16 gives ICON_DIR + "16.zip", the path downloadPack saves the archive to.
	 */
	public static final String ZIP_PATH_PATTERN = ICON_DIR + "%d.zip";
	
	/**
	 * Category 16 gives ICON_DIR + "16/", the directory the listener unzips into and listGifFiles
	 * scans.
	 */
	public static final String DIR_PATH_PATTERN = ICON_DIR + "%d/";

	/**
	 * Selects the frame index on the FrameSet before the opened resource stream is attached, then
	 * returns the bitmap it produces.
	 */
	public static Bitmap decodeBitmap(Context context, int resId, int frame) {
	    StreamSource source = new StreamSource(resId);
	    FrameSet frameSet = new FrameSet();
	    frameSet.setFrame(frame);
	    frameSet.setSource(source.open());
	    return frameSet.getBitmap();
	}
	
	public static Bitmap decodeBitmapFromPath(String path, int frame) {
		StreamSource source = new StreamSource(path);
	    FrameSet frameSet = new FrameSet();
	    frameSet.setFrame(frame);
	    frameSet.setSource(source.open());
	    return frameSet.getBitmap();
	}

	/**
	 * Returns the built-in item when the id is in infoCache; otherwise searches the downloaded
	 * category named by the parsed item's pid for an exact name match. Returns null when the id
	 * has no image, that category was never saved, or no name matches.
	 */
	public static SmileyItem getAnimemojiInfo(Context context,
			String animemojiId) {

		SmileyItem parsedInfo = new SmileyItem(animemojiId);
		if (!parsedInfo.hasImage())
			return null;
		SmileyItem animemojiInfo = getAnimemojiById(context, animemojiId);
		if (animemojiInfo == null) {
			// 内置表情中没有时，从已下载的分类中查找
			Pair categoryPair = loadCategory(context, parsedInfo.getPid());
			if (categoryPair == null)
				return null;
			for (SmileyItem info : (List<SmileyItem>) (categoryPair.second)) {
				if (info.getName().equals(animemojiId)) {
					return info;
				}
			}
		}
		return animemojiInfo;
	}
	/**
	 * Category 16 gives "animemoji_prefkey_prefix_16"; savePendingId writes under this key and
	 * loadCategory reads it.
	 */
	public static String getPrefKey(int category) {
	    return String.format("animemoji_prefkey_prefix_%d", Integer.valueOf(category));
	  }
	/**
	 * Builds the table only while it is empty, so the string resources are read once per process;
	 * an id not listed here makes get return null.
	 */
	private static HashMap getAnimemojiMap(Context context)
	{
	    if (infoCache.isEmpty()) {
	      Resources resources = context.getResources();
	      SmileyItem item16_01 = new SmileyItem("16_01", resources.getString(StringRes.animemoji_16_01), DrawableRes.animemoji_16_01);
	      SmileyItem item16_02 = new SmileyItem("16_02", resources.getString(StringRes.animemoji_16_02), DrawableRes.animemoji_16_02);
	      SmileyItem item16_03 = new SmileyItem("16_03", resources.getString(StringRes.animemoji_16_03), DrawableRes.animemoji_16_03);
	      SmileyItem item16_04 = new SmileyItem("16_04", resources.getString(StringRes.animemoji_16_04), DrawableRes.animemoji_16_04);
	      SmileyItem item9_01 = new SmileyItem("9_01", resources.getString(StringRes.animemoji_9_01), DrawableRes.animemoji_9_01);
	      SmileyItem item9_02 = new SmileyItem("9_02", resources.getString(StringRes.animemoji_9_02), DrawableRes.animemoji_9_02);
	      SmileyItem item9_03 = new SmileyItem("9_03", resources.getString(StringRes.animemoji_9_03), DrawableRes.animemoji_9_03);
	      SmileyItem item9_04 = new SmileyItem("9_04", resources.getString(StringRes.animemoji_9_04), DrawableRes.animemoji_9_04);
	      SmileyItem item17_01 = new SmileyItem("17_01", resources.getString(StringRes.animemoji_17_01), DrawableRes.animemoji_17_01);
	      SmileyItem item17_02 = new SmileyItem("17_02", resources.getString(StringRes.animemoji_17_02), DrawableRes.animemoji_17_02);
	      SmileyItem item17_03 = new SmileyItem("17_03", resources.getString(StringRes.animemoji_17_03), DrawableRes.animemoji_17_03);
	      SmileyItem item17_04 = new SmileyItem("17_04", resources.getString(StringRes.animemoji_17_04), DrawableRes.animemoji_17_04);
	      SmileyItem item18_01 = new SmileyItem("18_01", resources.getString(StringRes.animemoji_18_01), DrawableRes.animemoji_18_01);
	      SmileyItem item18_02 = new SmileyItem("18_02", resources.getString(StringRes.animemoji_18_02), DrawableRes.animemoji_18_02);
	      SmileyItem item18_03 = new SmileyItem("18_03", resources.getString(StringRes.animemoji_18_03), DrawableRes.animemoji_18_03);
	      SmileyItem item18_04 = new SmileyItem("18_04", resources.getString(StringRes.animemoji_18_04), DrawableRes.animemoji_18_04);
	      SmileyItem item20_01 = new SmileyItem("20_01", resources.getString(StringRes.animemoji_20_01), DrawableRes.animemoji_20_01);
	      SmileyItem item20_02 = new SmileyItem("20_02", resources.getString(StringRes.animemoji_20_02), DrawableRes.animemoji_20_02);
	      SmileyItem item20_03 = new SmileyItem("20_03", resources.getString(StringRes.animemoji_20_03), DrawableRes.animemoji_20_03);
	      SmileyItem item20_04 = new SmileyItem("20_04", resources.getString(StringRes.animemoji_20_04), DrawableRes.animemoji_20_04);
	      infoCache.put("16_01", item16_01);
	      infoCache.put("16_02", item16_02);
	      infoCache.put("16_03", item16_03);
	      infoCache.put("16_04", item16_04);
	      infoCache.put("9_01", item9_01);
	      infoCache.put("9_02", item9_02);
	      infoCache.put("9_03", item9_03);
	      infoCache.put("9_04", item9_04);
	      infoCache.put("17_01", item17_01);
	      infoCache.put("17_02", item17_02);
	      infoCache.put("17_03", item17_03);
	      infoCache.put("17_04", item17_04);
	      infoCache.put("18_01", item18_01);
	      infoCache.put("18_02", item18_02);
	      infoCache.put("18_03", item18_03);
	      infoCache.put("18_04", item18_04);
	      infoCache.put("20_01", item20_01);
	      infoCache.put("20_02", item20_02);
	      infoCache.put("20_03", item20_03);
	      infoCache.put("20_04", item20_04);
	    }
	    return infoCache;
	  }

	/**
	 * Reads the ';'-joined ids written by saveRecentUsed; split drops the trailing empty piece,
	 * and ids that no longer resolve through getAnimemojiInfo are left out, so the list can be
	 * shorter than what was saved.
	 */
	@SuppressWarnings("unchecked")
	public static LinkedList getRecentUsed() {
		LinkedList recentUsed = new LinkedList();
		CommonApplication context = AppState.getApplication();
		String recentUsedStr = AnimemojiPrefs.load(
				"pref_key_recent_used_animemoji", null);
		if (recentUsedStr != null) {
			String[] recentUsedIds = recentUsedStr.split(";");
			for (String recentId : recentUsedIds) {
				if (getAnimemojiInfo(context, recentId) != null)
					recentUsed.add(getAnimemojiInfo(context, recentId));
			}
		}
		return recentUsed;
	}

	/**
	 * Registers the listener under the same storage key downloadPack uses, so it follows that
	 * category's download.
	 */
	public static void addDownloadCallback(Context context, int category,
			ProgressListener callback) {
		AppState.networkManager.addListener(getStorageKey(category),
				callback);
	}

	/**
	 * Stores the thumbnail's local path under the category's pref key; loadCategory later hands
	 * that stored string to parseResponse, but a category already in pairCache is served without
	 * rereading it.
	 */
	public static void savePendingId(Context context, SmileyThumbnail thumbnail) {
		AnimemojiPrefs.save(getPrefKey(thumbnail.getId()),
				thumbnail.getLocalPath());
	}

	/**
	 * The category is set on the callback before the download starts so that onCompleted unzips
	 * into the right directory; the archive goes to getZipPath and the download is tracked under
	 * getStorageKey.
	 */
	public static void downloadPack(Context context,
			SmileyThumbnail info, AnimemojiFileListener callback) {
		int category = info.getId();
		callback.setCategory(category);
		AppState.networkManager.download(getStorageKey(category), info.getUrl(),
				getZipPath(category), callback, true, true,
				true);
	}

	/**
	 * Writes each non-null item's name followed by ';', so items 16_01 and 9_02 become
	 * "16_01;9_02;"; an empty list stores an empty string.
	 */
	public static void saveRecentUsed(LinkedList recentUsed) {
		StringBuffer recentUsedIds = new StringBuffer();
		Iterator iterator = recentUsed.iterator();
		while (iterator.hasNext()) {
			SmileyItem animemojiId = (SmileyItem) iterator.next();
			if (animemojiId != null) {
				recentUsedIds.append(animemojiId.getName());
				recentUsedIds.append(";");
			}
		}
		AnimemojiPrefs.save("pref_key_recent_used_animemoji",
				recentUsedIds.toString());
	}

	/**
	 * File.listFiles returns null when the directory is missing or cannot be read, which
	 * getDownloadState treats as not downloaded.
	 */
	public static File[] listGifFiles(Context context, int categoryId) {
		String directory = getDirectory(categoryId);
		File dir = new File(directory);
		return dir.listFiles(new GifFileFilter());
	}
	public static SmileyItem getAnimemojiById(Context context, String id) {
		return (SmileyItem) getAnimemojiMap(context).get(id);
	}
	/**
	 * An active download wins first; then missing metadata or a missing directory gives
	 * NOT_DOWNLOADED. Otherwise the state stays COMPLETE unless there are fewer files than items
	 * or some item has no matching file.
	 */
	public static DownloadState getDownloadState(Context context,
			int category) {
		DownloadState state = DownloadState.COMPLETE;
		if (isDownloading(context, category))
			state = DownloadState.DOWNLOADING;
		else {
			Pair categoryPair = loadCategory(context, category);
			if (categoryPair == null) {
			    state = DownloadState.NOT_DOWNLOADED;
			}else{
				File[] files = listGifFiles(context, category);
				if (files == null) {
					state = DownloadState.NOT_DOWNLOADED;
				}else{
			        List items = (List) categoryPair.second;
			        HashSet fileIds = new HashSet();
			        if (files.length < items.size()) {
			          state = DownloadState.INCOMPLETE;
			        }
			        for (File file : files) {
			          // A file 01.gif in category 16 becomes "16_01.gif", which matches an item
			          // named 16_01 once ".gif" is appended below.
			          fileIds.add(String.format("%1$d_%2$s", new Object[] { Integer.valueOf(category), file.getName() }));
			        }
			        Iterator iterator = items.iterator();
			        while (iterator.hasNext()) {
			        	// A found file keeps the current state, so once INCOMPLETE is set it
			        	// stays.
			        	state = fileIds.contains(((SmileyItem) iterator.next()).getName() + ".gif") ? state : DownloadState.INCOMPLETE;
			        }
				}
			}  
		}
		return state;
	}
	  /**
	   * Unmounted or disabled storage is checked first, so a disabled card that is also full
	   * reports UNAVAILABLE.
	   */
	  public static AvailabilityState getAvailability()
	  {
	    AvailabilityState state = AvailabilityState.AVAILABLE;
	    if ((NetworkUtils.isStorageUnmounted()) || (NetworkUtils.isStorageDisabled())) {
	      state = AvailabilityState.UNAVAILABLE;
	    }
	    else if (NetworkUtils.isStorageFull()) {
	    	state = AvailabilityState.FULL;
	    }
	    return state;
	  }
	public static String getDirectory(int category) {
		return String.format(DIR_PATH_PATTERN, Integer.valueOf(category));
	}

	private static String getZipPath(int category) {
		return String.format(ZIP_PATH_PATTERN, Integer.valueOf(category));
	}
	/**
	 * Looks up ids category_01 to category_04 in the built-in table, e.g. 16_01 to 16_04; for a
	 * category absent from the table the list holds four nulls.
	 */
	public static List getCategoryItems(Context context,
			int category) {
		List itemsList = new ArrayList();
		HashMap animemojiMap = getAnimemojiMap(context);
		 for (int i = 1; i <= 4; i++)
		     itemsList.add(animemojiMap.get(String.format("%1$d_0%2$d", new Object[] { Integer.valueOf(category), Integer.valueOf(i) })));
		return itemsList;
	}
	
	  /**
	   * Returns the cached pair when present; otherwise parses the JSON saved under the category's
	   * pref key and caches the pair only when parsing yields a thumbnail. Returns null when
	   * nothing was saved, parsing throws or no thumbnail results.
	   */
	  public static Pair loadCategory(Context context, int category)
	  {
	    Pair cached = (Pair)pairCache.get(category);
	    if (cached != null) {
	      return cached;
	    }
	    String json = AnimemojiPrefs.load(getPrefKey(category), null);
	    if (json == null) {
	      return null;
	    }
	    ArrayList items = new ArrayList();
	    SmileyThumbnail thumbnail;
	    try
	    {
	    	thumbnail = SmileyPackageLoader.parseResponse(items, json);
	    }
	    catch (JSONException e)
	    {
	      e.printStackTrace();
	      thumbnail = null;
	    }
	    if (thumbnail == null) {
	      return null;
	    }
	    cached = new Pair(thumbnail, items);
	    pairCache.put(category, cached);
	    return cached;
	  }

	/**
	 * Category 16 gives "AnimemojiManager_16"; the network manager identifies one category's
	 * download by this key.
	 */
	private static String getStorageKey(int category)
	  {
	    return String.format("AnimemojiManager_%s", new Object[] { String.valueOf(category) });
	  }
	public static boolean isPaused(Context context, int category) {
		return AppState.networkManager.isPaused(getStorageKey(category));
	}

	public static boolean isDownloading(Context context,
			int category) {
		return  AppState.networkManager.isDownloading(getStorageKey(category));
	}
}
