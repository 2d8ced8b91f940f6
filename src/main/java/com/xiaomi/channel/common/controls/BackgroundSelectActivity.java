/*
 * Lets the user choose a screen background in one of two shapes: sizeType 1 ("ww", square) or
 * sizeType 2 ("wh", tall). It shows a grid of images already saved under the matching storage
 * directory, and it can page an online list through LoadBackgroundsTask. New images come from the
 * camera (request 1) or the gallery (request 2) and are then cropped, either by an external crop
 * activity (request 3) or by resizing in-process. Results are stored as preference paths, and
 * loadCachedBitmaps turns the square choice into a process-wide pair of cached bitmaps, then calls
 * every registered listener. Item lists, cached bitmaps and directories are static, so every
 * instance of the activity shares them.
 */
package com.xiaomi.channel.common.controls;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.xiaomi.channel.common.BackgroundRes;
import com.xiaomi.channel.common.ColorRes;
import com.xiaomi.channel.common.IdRes;
import com.xiaomi.channel.common.LayoutRes;
import com.xiaomi.channel.common.StringRes;
import com.xiaomi.channel.common.account.AccountHelper;
import com.xiaomi.channel.common.image.ImageCacheFactory;
import com.xiaomi.channel.common.image.ImageLoader;
import com.xiaomi.channel.common.data.AppState;
import com.xiaomi.channel.common.network.HttpHelper;
import com.xiaomi.channel.common.network.MediaResourceUtil;
import com.xiaomi.channel.common.network.ServerUrls;
import com.xiaomi.channel.common.utils.BitmapPair;
import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.channel.common.utils.PreferenceUtils;
import com.xiaomi.channel.common.utils.StatHelper;

/**
 * Implements the scroll listener so image loading pauses during flings and the online list can
 * page once the grid reaches its end.
 */
public class BackgroundSelectActivity extends Activity implements AbsListView.OnScrollListener {
    /**
     * Shared by all instances; filled lazily by loadCachedBitmaps and dropped by recycleBitmaps.
     */
    private static Bitmap cachedWwBitmap;
    /**
     * Set together with cachedWwBitmap from one BitmapPair, so the two are always loaded and
     * dropped as a pair.
     */
    private static Bitmap cachedWhBitmap;

    /**
     * All three directories sit under external storage, and the static blocks at the bottom of the
     * class create them when it loads.
     */
    public static final String wwDir = Environment.getExternalStorageDirectory() + "/miliao/background/ww";
    public static final String whDir = Environment.getExternalStorageDirectory() + "/miliao/background/wh";
    public static final String thumbnailDir = Environment.getExternalStorageDirectory() + "/miliao/background/thumbnail";

    /**
     * These default files start out absent; copyRawResource writes the bundled raw images to them
     * the first time resolveBackgroundPath needs them.
     */
    public static String defaultWhPath = whDir + "/default_wh.jpg";
    public static String defaultWwPath = wwDir + "/default_ww.jpg";

    /**
     * Holds ActionCallback objects; loadCachedBitmaps calls onDone on each one after every load
     * that succeeds.
     */
    public static List listeners = new ArrayList();
    public static Object cacheLock = new Object();

    /**
     * Static and cleared in onDestroy; the adapters built in onCreate wrap these same list
     * objects, so changes show after notifyDataSetChanged.
     */
    public static List localItems = new ArrayList();
    public static List onlineItems = new ArrayList();

    /**
     * Indexed by a stored background id; resolveBackgroundPath treats index 0 as the bundled
     * default and never looks up the URL at position 0.
     */
    public static List defaultWhUrls = new ArrayList();
    public static List defaultWwUrls = new ArrayList();

    static {
        // <添加线上图片>
        defaultWhUrls.add("http://files.example/mfsv2/download/s008/t01sA8Sr1JhH/2xTshLCWLi1Bme.jpg");
        defaultWhUrls.add("http://files.example/mfsv2/download/s008/t01sA8Sr1JhH/p3Z63MMxnvJ3wp.jpg");
        defaultWhUrls.add("http://files.example/mfsv2/download/s008/t01fHOk4ynHE/ckWnIGQ9AmedTX.jpg");
        defaultWhUrls.add("http://files.example/mfsv2/download/s008/t01fHOk4ynHE/nj4pOF7SgkYw6n.jpg");
        defaultWhUrls.add("http://files.example/mfsv2/download/s008/t017gGNIYEcC/roIt5Pwg2njQ4n.jpg");
        defaultWhUrls.add("http://files.example/mfsv2/download/s008/t013vOQu8H1c/0GWD1NnrZjte2a.jpg");
        defaultWhUrls.add("http://files.example/mfsv2/download/s008/t01w8R3aLKxk/oeOXfRXNmoz0Bq.jpg");
        defaultWhUrls.add("http://files.example/mfsv2/download/s008/t017gGNIYEcC/bV9VYBqDyXcTXp.jpg");
        defaultWhUrls.add("http://files.example/mfsv2/download/s008/t01Sq44alhBg/Ed405nfGhFjfOC.jpg");
        defaultWhUrls.add("http://files.example/mfsv2/download/s008/t01478cPtzGy/VhLY90vW0epClF.jpg");
        defaultWhUrls.add("http://files.example/mfsv2/download/s008/t01ttF5t2FGt/PxtKdlezlCSpaq.jpg");

        // Eleven entries, the same count as defaultWhUrls; loadCachedBitmaps checks a stored index
        // against this list's size.
        defaultWwUrls.add("http://files.example/mfsv2/download/s008/t01hdsgDocgc/LgpiQdGWml6MQ4.jpg");
        defaultWwUrls.add("http://files.example/mfsv2/download/s008/t01Z08m91pWC/yt2mggi7M8Nm45.jpg");
        defaultWwUrls.add("http://files.example/mfsv2/download/s008/t01Sq44alhBg/P9sIE93OUItNWh.jpg");
        defaultWwUrls.add("http://files.example/mfsv2/download/s008/t01lYMfh26Fa/VFDn3AOuxX04hj.jpg");
        defaultWwUrls.add("http://files.example/mfsv2/download/s008/t01BfPYOIpR6/uExSfVbjJB4O0R.jpg");
        defaultWwUrls.add("http://files.example/mfsv2/download/s008/t01hMfgHjIlH/LXLM8MYkFheIfe.jpg");
        defaultWwUrls.add("http://files.example/mfsv2/download/s008/t01w5eXUKko4/tiLZLOnYTy0AaL.jpg");
        defaultWwUrls.add("http://files.example/mfsv2/download/s008/t01YlNXU8MUv/CZTpJdLKXBY2X0.jpg");
        defaultWwUrls.add("http://files.example/mfsv2/download/s008/t01w8R3aLKxk/HjRqCjfcR2GeI5.jpg");
        defaultWwUrls.add("http://files.example/mfsv2/download/s008/t01B1Y2apLY9/G4wplb3zP2Gz3l.jpg");
        defaultWwUrls.add("http://files.example/mfsv2/download/s008/t01ZXd3kODe1/J7zNswLA5ijhhd.jpg");
        // </添加线上图片>
    }

    /**
     * Loads both cached bitmaps on first use or after recycleBitmaps. It can still return null if that
     * load ran out of memory.
     */
    public static Bitmap getTitleBackgroundBitmap(Activity activity) {
        // One load fills both cached fields, so calling getBackgroundBitmap afterwards does not
        // decode again.
        if (null == cachedWwBitmap) {
            loadCachedBitmaps(activity);
        }
        return cachedWwBitmap;
    }

    /**
     * Maps a stored index to a local file. Index above 0 gives the flattened cache path of that
     * URL; 0 or below gives the default path. A non-file result falls back to the default.
     * Example: index 3, sizeType 1 gives wwDir plus the mangled name of defaultWwUrls entry 3; if
     * that file was never downloaded, default_ww is copied to defaultWwPath and that path is
     * returned.
     */
    public static String resolveBackgroundPath(int index, int sizeType, Context context) {
        String path;
        String defaultPath = null;

        if (sizeType == 1) {
            defaultPath = defaultWwPath;

            if (index > 0) { // 有缓存图
                path = buildCachePath((String) (defaultWwUrls.get(index)), 1);
            } else { // 默认图
                path = defaultPath;
            }
        } else if (sizeType == 2) {
            defaultPath = defaultWhPath;

            if (index > 0) {
                path = buildCachePath((String) (defaultWhUrls.get(index)), 2);
            } else {
                path = defaultPath;
            }
        } else {
            path = null;
        }

        // Also runs when path is already the default, which is how the bundled image reaches disk
        // on first use; copyRawResource skips the copy if the file already exists.
        File cachedFile = new File(path);
        if (!cachedFile.isFile()) {
            if (sizeType == 1) {
                copyRawResource(BackgroundRes.default_ww, defaultWwPath, context);
            } else if (sizeType == 2) {
                copyRawResource(BackgroundRes.default_wh, defaultWhPath, context);
            }
            path = defaultPath;
        }
        return path;
    }

    public static String buildCachePath(String url, int sizeType) {
        String cachePath = "";

        if (!TextUtils.isEmpty(url)) {
            cachePath = url.substring(0, url.lastIndexOf(".")).replaceAll("[.:/,%?&=]", "+") + url.substring(url.lastIndexOf("."));
            if (!TextUtils.isEmpty(cachePath)) {
                // Only sizeType 2 goes to whDir; every other value is stored under wwDir.
                if (sizeType == 2) {
                    cachePath = whDir + "/" + cachePath;
                } else {
                    cachePath = wwDir + "/" + cachePath;
                }
            }
        }
        return cachePath;
    }

    /**
     * Posts type, limit, lastorder and uuid to the background list endpoint, with the uuid also
     * placed in the path. Returns null on an empty reply, a non-zero code, an IO failure or
     * malformed JSON; an empty list when the server list has no entries; otherwise the parsed
     * items in server order.
     */
    public static List fetchRemoteBackgrounds(int sizeType, int order, int limit, Context context) {
        List resultItems = null;
        List backgroundItems = new ArrayList();

        String uuid = AccountHelper.getAccount(context).getUuid();

        List params = new ArrayList();
        params.add(new BasicNameValuePair("type", String.valueOf(sizeType)));
        params.add(new BasicNameValuePair("limit", String.valueOf(limit)));
        params.add(new BasicNameValuePair("lastorder", String.valueOf(order)));
        params.add(new BasicNameValuePair("uuid", uuid));

        String result = null;
        String urlFormat = "http://" + ServerUrls.apiChatHost + "/backyard/v3/user/%s/face/bglist";
        String url;
        try {
            url = String.format(urlFormat, uuid);
            result = HttpHelper.postRequestLogged(url, params);

            // resultItems stays null here, which callers can tell apart from an empty page.
            if (!TextUtils.isEmpty(result)) {
                JSONObject data = new JSONObject(result);
                int code = data.getInt("code");

                if (code == 0) { // success
                    JSONObject dataObject = data.getJSONObject("data");
                    JSONArray listArray = dataObject.getJSONArray("list");
                    if (null != listArray && listArray.length() > 0) {
                        resultItems = parseBackgroundList(listArray, sizeType, context);
                    } else {
                        resultItems = backgroundItems;
                    }
                }
            }
        } catch (MalformedURLException e) {
            LogUtils.error(e);
        } catch (IOException e) {
            LogUtils.error(e);
        } catch (JSONException e) {
            LogUtils.error(e);
        }

        return resultItems;
    }

    /**
     * Every element must carry url, thumbPic and itemOrder; a missing key throws JSONException,
     * which fetchRemoteBackgrounds catches, so one bad element yields null for the whole page.
     */
    public static List parseBackgroundList(JSONArray array, int sizeType, Context context) throws JSONException {
        List items = new ArrayList();

        for (int i = 0; i < array.length(); i++) {
            JSONObject backItem = array.getJSONObject(i);
            String url = backItem.getString("url");
            String thumbPic = backItem.getString("thumbPic");
            int sortOrder = backItem.getInt("itemOrder");

            BackgroundItem item = new BackgroundItem(url, thumbPic, sizeType, sortOrder);
            items.add(item);
        }

        return items;
    }

    /**
     * Only clears the references, without calling Bitmap.recycle; the next getter call decodes
     * again.
     */
    public static void recycleBitmaps() {
        cachedWwBitmap = null;
        cachedWhBitmap = null;
    }

    /**
     * Grid cell size in pixels, derived from the screen width in onCreate.
     */
    int itemWidth;
    int itemHeight;

    /**
     * Target of the camera capture; saved in onSaveInstanceState so a recreated activity can still
     * find the photo when request 1 returns.
     */
    private String pendingCapturePath;

    /**
     * 0 or 1; updateTabs styles the tabs from it, and onScroll tracks the bottom only in mode 1.
     */
    int tabMode = 0;
    /**
     * 1 is square, 2 is tall; defaults to 2 and is replaced in onCreate by the intent extra, which
     * also defaults to 2.
     */
    int sizeType = 2;
    protected ImageLoader imageLoader;

    // Views
    private TextView wwTab;
    private TextView whTab;
    private TextView tipText;
    GridView gridView;

    View progressView;
    View emptyView;

    /**
     * Written by startCrop before the crop runs and read on request 3, so it is saved across
     * recreation alongside pendingCapturePath.
     */
    private File cropOutputFile;
    /**
     * Replaced in onCreate by the real display width before any cell size is computed.
     */
    private int screenWidth = 480;

    String currentPath;

    BackgroundAdapter localAdapter;
    BackgroundAdapter onlineAdapter;

    /**
     * order is the sortOrder to continue after; onScrollStateChanged passes the last online item's
     * value and a limit of 18.
     */
    void loadOnlineBackgrounds(int sizeType, int order, int limit) {
        new LoadBackgroundsTask(this, sizeType, order, limit).execute();
    }

    /**
     * Copies a raw resource to destPath in 8 KB chunks, only when destPath does not exist yet. Any
     * exception is swallowed, and both streams are closed in finally.
     */
    public static void copyRawResource(int id, String destPath, Context context) {
        FileOutputStream fos = null;
        InputStream ins = null;
        try {
            File destFile = new File(destPath);
            if (!destFile.exists()) {
                ins = context.getResources().openRawResource(id);

                fos = new FileOutputStream(destPath);
                byte buf[] = new byte[8192];
                int count = 0;
                // read returns -1 at end of stream, so the test > 0 ends the loop.
                while ((count = ins.read(buf)) > 0) {
                    fos.write(buf, 0, count);
                }
            }
        } catch (Exception e1) {

        } finally {
            try {
                if (null != fos) {
                    fos.close();
                }
                if (null != ins) {
                    ins.close();
                }
            } catch (Exception e2) {}
        }
    }

    /**
     * Updated by onScroll; together with hasMore and loading it decides in onScrollStateChanged
     * whether to request another page.
     */
    private boolean atBottom = false;
    boolean hasMore = true;
    boolean loading = false;

    /**
     * Sends the image to a crop activity for request 3, writing to a new timestamp-named JPEG in
     * the directory for the current shape. When no acceptable crop handler exists, it resizes
     * in-process into the same file and calls onActivityResult itself, so both routes end in the
     * same request-3 handling.
     */
    private void startCrop(Uri imageUri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(imageUri, "image/*");
        intent.putExtra("crop", "true");

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        if (sizeType == 2) {
            // min:max keeps a portrait ratio in either orientation; a 480x800 display gives aspect
            // 480:800 and output 480x800.
            intent.putExtra("aspectX", Math.min(metrics.widthPixels, metrics.heightPixels));
            intent.putExtra("aspectY", Math.max(metrics.widthPixels, metrics.heightPixels));

            intent.putExtra("outputX", metrics.widthPixels);
            intent.putExtra("outputY", metrics.heightPixels);

            cropOutputFile = new File(whDir + "/" + System.currentTimeMillis() + ".jpg");
        } else {
            // Square shape: 1:1 at the screen width, for example 480x480 on a 480-pixel-wide
            // display.
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", metrics.widthPixels);
            intent.putExtra("outputY", metrics.widthPixels);

            cropOutputFile = new File(wwDir + "/" + System.currentTimeMillis() + ".jpg");
        }

        intent.putExtra("output", Uri.fromFile(cropOutputFile));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("scale", true);
        intent.putExtra("noFaceDetection", true);
        // The crop result is written to the output URI instead of being returned as bitmap data in
        // the result intent.
        intent.putExtra("return-data", false);

        // Only the first matching handler is examined.
        List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

        int size = list.size();

        boolean b = false;
        if (0 != size) {

            ResolveInfo res = list.get(0);
            String packageName = (res.activityInfo.packageName);
            String constructor = android.os.Build.MODEL;

            // Handlers from certain packages, or one device model, are not launched; those cases
            // use the in-process resize below.
            if (!packageName.contains("motorola") && !packageName.contains("digitalaria") && !constructor.equalsIgnoreCase("Galaxy Nexus")) {
                startActivityForResult(intent, 3);
                b = true;
            }
        }

        if (!b) {

            Cursor cursor = null;

            try {

                String filePath = "";

                // Content URIs are resolved to a file path through the MediaStore DATA column; any
                // other scheme is parsed as a file URI.
                if (imageUri.getScheme().equals("content")) {
                    cursor = getContentResolver().query(imageUri, null, null, null, null);
                    // Throwing here sends a missing row down the IOException branch, which reports
                    // a cancelled crop.
                    if (cursor == null || !cursor.moveToFirst()) {
                        throw new IOException("no image row for " + imageUri);
                    }
                    filePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                } else {
                    File f = new File(new URI(imageUri.toString()));
                    filePath = f.getPath();
                }

                // Tall images are resized to the full screen size; square ones go through
                // resizeImageToMaxSize with 720 as the limit.
                if (sizeType == 2) {
                    NetworkUtils.resizeImage(filePath, cropOutputFile, metrics.widthPixels, metrics.heightPixels,
                        Bitmap.CompressFormat.JPEG);
                } else {
                    NetworkUtils.resizeImageToMaxSize(filePath, cropOutputFile, 720);
                }

                // Runs the same request-3 code as an external crop: stores the preference path,
                // sets RESULT_OK and finishes.
                onActivityResult(3, Activity.RESULT_OK, null);

            } catch (IOException e) {
                LogUtils.error(e);
                onActivityResult(3, Activity.RESULT_CANCELED, null);
            } catch (OutOfMemoryError e) {
                LogUtils.error(e);
                onActivityResult(3, Activity.RESULT_CANCELED, null);
            } catch (URISyntaxException e) {
                LogUtils.error(e);
            } catch (IllegalArgumentException e) {
                LogUtils.error(e);
                onActivityResult(3, Activity.RESULT_CANCELED, null);
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }
    }

    /**
     * Returns false without any network call when storage is unavailable or full; otherwise it
     * returns HttpHelper.downloadFile's result for uploadUrl into filepath, with a
     * FileDeleteCallback for that path.
     */
    public static boolean uploadBackground(Context context, String uploadUrl, String filepath) {
        return NetworkUtils.isStorageUnavailable() || NetworkUtils.isStorageFull() ? false : HttpHelper.downloadFile(context, "", uploadUrl,
            new File(filepath), new FileDeleteCallback(filepath), false, false);
    }

    /**
     * True only when the item is marked downloaded and equals some entry of the shared localItems
     * list; for an item not downloaded the loop never matches.
     */
    boolean isItemSelected(BackgroundItem item) {
        for (Iterator iterator = localItems.iterator(); iterator.hasNext();) {
            BackgroundItem obj = (BackgroundItem) iterator.next();
            if (item.downloaded && obj.equals(item))
                return true;
        }

        return false;
    }

    /**
     * Same lazy load as getTitleBackgroundBitmap, keyed on the tall field; both can stay null
     * after an out-of-memory failure.
     */
    public static Bitmap getBackgroundBitmap(Activity activity) {
        if (null == cachedWhBitmap) {
            loadCachedBitmaps(activity);
        }
        return cachedWhBitmap;
    }

    /**
     * 启动照相
     */
    final void launchCamera() {
        StatHelper.recordEvent(this, sizeType == 2 ? 2657 : 2660);

        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        // The file name is the day stamp in yyyyMMdd form plus ".jpg", passed to buildImagePath,
        // so captures on the same day start from the same name.
        String datestamp = DateFormat.format("yyyyMMdd", System.currentTimeMillis()).toString();
        String directory = MediaResourceUtil.getMediaDirectory(2).getPath();
        pendingCapturePath = NetworkUtils.buildImagePath(directory, datestamp + ".jpg");
        intent.putExtra("output", Uri.fromFile(new File(pendingCapturePath)));
        // Shows a toast when no activity can take the capture intent, so startActivityForResult is
        // never called without a handler.
        if (!NetworkUtils.isIntentResolvable(getBaseContext(), intent)) {
            Toast.makeText(getBaseContext(), StringRes.camera_is_not_available, Toast.LENGTH_SHORT).show();
        } else {
            // Request 1; onActivityResult crops the file at pendingCapturePath.
            startActivityForResult(intent, 1);
        }
    }

    /**
     * 从图库选取图片
     */
    final void pickFromGallery() {
        StatHelper.recordEvent(this, sizeType == 2 ? 2658 : 2661);

        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        if (!NetworkUtils.isIntentResolvable(getBaseContext(), intent)) {
            Toast.makeText(getBaseContext(), StringRes.camera_is_not_available, Toast.LENGTH_SHORT).show();
        } else {
            // Wrapped in a chooser; request 2 passes the picked URI straight to startCrop.
            startActivityForResult(Intent.createChooser(intent, getString(StringRes.select_attach)), 2);
        }
    }

    /**
     * 生成背景图缓存 */
    private static void loadCachedBitmaps(Activity activity) {
        try {
            Bitmap bitmap = cachedWwBitmap;
            Bitmap bitmap1 = cachedWhBitmap;

            // A stored custom square path wins. Otherwise the stored index is used, and one out of
            // range falls back to 0, the bundled default; for example, a stored 15 with 11 URLs
            // becomes 0.
            String currentWwPath = PreferenceUtils.getString(AppState.getApplication(), "pref_current_ww_background_path", "");

            if (TextUtils.isEmpty(currentWwPath)) {
                int currBackId = PreferenceUtils.getInt(AppState.getApplication(), "curr_me_back_id", 0);
                if (currBackId < 0 || currBackId >= defaultWwUrls.size()) { // 验证id
                    currBackId = 0; // 设为本地默认背景
                }
                currentWwPath = resolveBackgroundPath(currBackId, 1, activity);
            }

            // If the file is missing or cannot be decoded, the bundled default_ww resource is
            // decoded instead.
            Bitmap wwBitmap = BitmapFactory.decodeFile(currentWwPath);
            if (null == wwBitmap) {
                wwBitmap = BitmapFactory.decodeStream(activity.getResources().openRawResource(BackgroundRes.default_ww));
            }
            // Both cached bitmaps come from this single square image: second becomes the square
            // one, first the tall one. pref_current_wh_background_path is not read here.
            BitmapPair pair = NetworkUtils.createBackgroundPair(activity, wwBitmap);
            cachedWwBitmap = pair.getSecond();
            cachedWhBitmap = pair.getFirst();

            // Listeners run synchronously on the caller's thread, after both fields are set.
            for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
                ActionCallback listener = (ActionCallback) iterator.next();
                listener.onDone();
            }

        } catch (OutOfMemoryError e) {
            // On out-of-memory the cached fields keep whatever they held before, which may be null
            // after recycleBitmaps, and a toast is shown.
            Toast.makeText(activity, activity.getString(StringRes.low_memory_on_load_background), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 更新tabs
     */
    final void updateTabs() {
        // Mode 0 disables the square tab as the current one and shows the tip; mode 1 reverses the
        // tab states and hides the tip. Any other value leaves the views unchanged.
        if (tabMode == 0) {
            wwTab.setEnabled(false);
            whTab.setEnabled(true);
            wwTab.setTextColor(getResources().getColor(ColorRes.fg_sub_title));
            whTab.setTextColor(getResources().getColor(ColorRes.theme_color));
            tipText.setVisibility(View.VISIBLE);
        } else if (tabMode == 1) {
            wwTab.setEnabled(true);
            whTab.setEnabled(false);
            wwTab.setTextColor(getResources().getColor(ColorRes.theme_color));
            whTab.setTextColor(getResources().getColor(ColorRes.fg_sub_title));
            tipText.setVisibility(View.GONE);
        }
    }

    /** 重新读取本地背景列表，按比较器排序 */
    private void reloadLocalList() {
        // Rebuilds the shared list from the directory for the current shape, using each file's
        // name and last-modified time, then sorts it with ItemComparator.
        localItems.clear();

        File file;
        File[] files;

        if (sizeType == 1) {
            file = new File(wwDir);
            files = file.listFiles();
            // listFiles returns null when the directory is missing or unreadable, and the list
            // then stays empty.
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    BackgroundItem item = new BackgroundItem(files[i].getName(), "", files[i].lastModified(), 1);
                    localItems.add(item);
                }
            }
        } else {
            file = new File(whDir);
            files = file.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    BackgroundItem item = new BackgroundItem(files[i].getName(), "", files[i].lastModified(), 2);
                    localItems.add(item);
                }
            }
        }

        Collections.sort(localItems, new ItemComparator(this));
    }

    /**
     * Only RESULT_OK is handled; a cancelled camera, gallery or crop leaves the activity open.
     * Request 0 finishes with RESULT_OK, first reloading the caches for square backgrounds because
     * they are built from the square path.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 0) {
                setResult(RESULT_OK);
                if (sizeType == 1) {
                    loadCachedBitmaps(this);
                }

                finish();
            } else if (requestCode == 1) {
                // Uses the photo file when the camera wrote it; otherwise it falls back to the URI
                // in the returned intent.
                if (!TextUtils.isEmpty(pendingCapturePath)) {
                    File file = new File(pendingCapturePath);
                    if (file.isFile()) {
                        startCrop(Uri.fromFile(file));
                    } else {
                        startCrop(data.getData());
                    }
                }
            } else if (requestCode == 2) {
                startCrop(data.getData());
            } else if (requestCode == 3) {
                // The tall path is only stored; the square path is stored and the caches are
                // reloaded, since loadCachedBitmaps reads only the square preference.
                if (sizeType == 2) {
                    PreferenceUtils.putString(this, "pref_current_wh_background_path", cropOutputFile.getPath());
                } else {
                    PreferenceUtils.putString(this, "pref_current_ww_background_path", cropOutputFile.getPath());
                    loadCachedBitmaps(this);
                }
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    /**
     * Restores the saved paths first, because the camera or crop activity may run while this one
     * is recreated. Storage must be usable before any view is built; otherwise the activity shows
     * a toast and finishes.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        if (bundle != null) {
            pendingCapturePath = bundle.getString("pending_capture_path");
            String cropPath = bundle.getString("crop_output_path");
            if (cropPath != null) {
                cropOutputFile = new File(cropPath);
            }
        }

        if (NetworkUtils.isStorageUnavailable() || NetworkUtils.isStorageFull()) {
            Toast.makeText(getApplicationContext(), getString(StringRes.sdcard_can_not_access), Toast.LENGTH_SHORT).show();
            finish();
        } else {
            imageLoader = new ImageLoader(this);
            imageLoader.setImageCache(ImageCacheFactory.create(this, "common_image_cache"));

            sizeType = getIntent().getIntExtra("extra_background_size_type", 2);
            currentPath = getIntent().getStringExtra("extra_background_current_used_path");

            setContentView(LayoutRes.background_select);

            screenWidth = getWindowManager().getDefaultDisplay().getWidth();
            // Three columns after subtracting 96 pixels of spacing: a width of 480 gives 384 / 3 =
            // 128, so cells are 128x128 for square and 128 x 1.625 = 208 tall for the tall shape.
            itemWidth = (screenWidth - 50 - 46) / 3;
            itemHeight = (int) (sizeType == 1 ? itemWidth : itemWidth * 1.625);

            View view = findViewById(IdRes.back);
            view.setOnClickListener(new BackClickListener(this));

            TextView titleView = (TextView) findViewById(IdRes.title);
            titleView.setText(StringRes.me_background);

            wwTab = (TextView) findViewById(IdRes.left);
            whTab = (TextView) findViewById(IdRes.right);
            tipText = (TextView) findViewById(IdRes.tip);

            gridView = (GridView) findViewById(IdRes.grid);
            progressView = findViewById(IdRes.progress);
            emptyView = findViewById(IdRes.empty);

            progressView.setVisibility(View.GONE);

            // Both adapters wrap the static lists; the grid starts on the local one.
            localAdapter = new BackgroundAdapter(this, localItems);
            onlineAdapter = new BackgroundAdapter(this, onlineItems);

            gridView.setAdapter(localAdapter);
            gridView.setOnScrollListener(this);
            gridView.setOnItemClickListener(new BackgroundItemClickListener(this));

            wwTab.setOnClickListener(new DefaultTabListener(this));
            whTab.setOnClickListener(new CustomTabListener(this));
            tipText.setOnClickListener(new BackgroundMenuListener(this));
        }
    }

    /**
     * Uses the same keys that onCreate reads back; the crop path is only written once startCrop
     * has set it.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("pending_capture_path", pendingCapturePath);
        if (cropOutputFile != null) {
            outState.putString("crop_output_path", cropOutputFile.getPath());
        }
    }

    /**
     * Clears the static lists shared by all instances, so a later instance starts empty until
     * onResume and paging fill them again.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        localItems.clear();
        onlineItems.clear();
    }

    /**
     * Paired with the resume in onResume so no images load while the activity is in the
     * background.
     */
    @Override
    protected void onPause() {
        super.onPause();
        imageLoader.pause();
    }

    /**
     * Reloads the local list on every resume so images saved while away appear, then refreshes
     * both adapters.
     */
    @Override
    protected void onResume() {
        super.onResume();
        imageLoader.resume();
        updateTabs();
        reloadLocalList();

        localAdapter.notifyDataSetChanged();
        onlineAdapter.notifyDataSetChanged();
    }

    /**
     * Only tab mode 1 updates atBottom, so in mode 0 it keeps its last value. It becomes true once
     * the last visible position reaches the item count.
     */
    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (tabMode == 1) {
            if (firstVisibleItem + visibleItemCount >= totalItemCount)
                atBottom = true;
            else
                atBottom = false;
        }
    }

    /**
     * Image loading pauses during a fling and resumes in any other state. Paging starts only when
     * scrolling stops at the bottom with more items, no request in flight and at least one online
     * item, and continues after the last item's sortOrder.
     */
    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            imageLoader.pause();
        } else {
            imageLoader.resume();
        }

        if (atBottom && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && hasMore && !loading && onlineItems.size() != 0) {
            if (NetworkUtils.isNetworkAvailable(this)) {
                BackgroundItem lastItem = (BackgroundItem) onlineItems.get(onlineItems.size() - 1);
                loadOnlineBackgrounds(sizeType, lastItem.sortOrder, 18);
            } else
                Toast.makeText(this, StringRes.network_not_avaliable, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Static initializers run in textual order, so wwDir is already set here; mkdirs does nothing
     * for an existing directory, and its result is ignored.
     */
    private static File wwDirFile = new File(wwDir);
    static {
        wwDirFile.mkdirs();
    }
    private static File whDirFile = new File(whDir);

    static {
        whDirFile.mkdirs();
    }
    private static File thumbnailDirFile = new File(thumbnailDir);

    static {
        thumbnailDirFile.mkdirs();
    }

}
