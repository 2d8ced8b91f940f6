/*
 * Static helpers used across the app: network, storage, telephony and package state checks; input
 * checks; MD5 and CRC32 hashing; file copying and zipping; bitmap decoding and scaling; and text
 * spans, toasts and dialogs. Many public methods are aliases that forward to one implementation,
 * so changing that implementation changes every alias. System state is read fresh on each call,
 * and the only mutable field is the audio-busy flag. Methods without a Context parameter use
 * AppState.getApplication(), which must be available before they run.
 */
package com.xiaomi.channel.common.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.xiaomi.channel.common.StringRes;
import com.xiaomi.channel.common.data.AppState;
import com.xiaomi.channel.common.data.BuddyEntry;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class NetworkUtils {
    /**
     * Written by setAudioBusy and read by isAudioBusy, possibly on different threads; volatile
     * makes each read see the latest write.
     */
    private static volatile boolean audioBusy;

    /**
     * Throws IllegalStateException when the condition is false. require, checkTrue,
     * checkBindConfig, updateSelectionState and checkArgument all forward here.
     */
    public static void assertTrue(boolean condition) {
        if (!condition) {
            throw new IllegalStateException("assertion failed");
        }
    }

    public static void require(boolean condition) {
        assertTrue(condition);
    }

    public static void checkTrue(boolean condition) {
        assertTrue(condition);
    }

    public static void checkBindConfig(boolean condition) {
        assertTrue(condition);
    }

    public static void updateSelectionState(boolean condition) {
        assertTrue(condition);
    }

    public static List asList(Object[] array) {
        // Returns a resizable ArrayList copy rather than the fixed-size view from Arrays.asList,
        // so callers may add and remove elements.
        return new ArrayList(Arrays.asList(array));
    }

    public static Object[] copyRange(Class type, Object[] source, int from, int to) {
        // Builds an array of component type and copies source[from..to): from 2 to 5 gives three
        // elements. A to below from throws NegativeArraySizeException, and elements not assignable
        // to type throw ArrayStoreException.
        Object[] result = (Object[]) Array.newInstance(type, to - from);
        System.arraycopy(source, from, result, 0, to - from);
        return result;
    }

    public static int[] copyRange(int[] source, int from, int to) {
        return Arrays.copyOfRange(source, from, to);
    }

    // ---- network state
    private static NetworkInfo activeNetwork(Context context) {
        // Null when there is no ConnectivityManager or no active network; every caller treats null
        // as not connected.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Requires a network that reports isConnected, not one that is still connecting.
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable(Context context) {
        return isNetworkConnected(context);
    }

    public static boolean isConnected(Context context) {
        return isNetworkConnected(context);
    }

    public static boolean isDisconnected() {
        // Uses the application context. isOffline and the image-skipping and restriction checks
        // below all reduce to this same test.
        return !isNetworkConnected(AppState.getApplication());
    }

    public static boolean isOffline() {
        return isDisconnected();
    }

    public static boolean isImageLoadingDisabled() {
        return isDisconnected();
    }

    public static boolean shouldSkipImageDownload() {
        return isDisconnected();
    }

    public static boolean shouldSkipImageLoad() {
        return isDisconnected();
    }

    public static boolean shouldSkipImageLoading() {
        return isDisconnected();
    }

    public static boolean shouldSkipImages() {
        return isDisconnected();
    }

    public static boolean isRestricted() {
        return isDisconnected();
    }

    public static boolean isRestrictedMode() {
        return isDisconnected();
    }

    public static boolean isNetworkRestricted() {
        return isDisconnected();
    }

    public static boolean isAirplaneMode() {
        // Reads the global airplane-mode setting and treats an absent value as off. isBlocked,
        // isNetworkBlocked and isLimitedMode forward here.
        return Settings.Global.getInt(AppState.getApplication().getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    public static boolean isBlocked() {
        return isAirplaneMode();
    }

    public static boolean isNetworkBlocked() {
        return isAirplaneMode();
    }

    public static boolean isLimitedMode() {
        return isAirplaneMode();
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = activeNetwork(context);
        // The network must be both connected and of Wi-Fi type.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isWifi() {
        return isWifi(AppState.getApplication());
    }

    public static boolean isWifiConnected() {
        return isWifi();
    }

    public static boolean isMobileNetwork(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public static boolean isMobileNetwork() {
        return isMobileNetwork(AppState.getApplication());
    }

    public static boolean isMobileConnected() {
        return isMobileNetwork();
    }

    public static boolean isMobileConnection() {
        return isMobileNetwork();
    }

    public static boolean isRoaming(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Unlike the type checks, roaming does not require the network to be connected.
        return info != null && info.isRoaming();
    }

    public static boolean isRoaming() {
        return isRoaming(AppState.getApplication());
    }

    public static String getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Returns null when not connected and "wifi" for Wi-Fi. Otherwise it returns the network's
        // extra info if non-empty, else its type name.
        if (info == null || !info.isConnected()) {
            return null;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        return TextUtils.isEmpty(info.getExtraInfo()) ? info.getTypeName() : info.getExtraInfo();
    }

    public static String getNetworkTypeName(Context context) {
        return getNetworkType(context);
    }

    // ---- storage state
    private static String storageState() {
        return Environment.getExternalStorageState();
    }

    public static boolean isSdCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(storageState());
    }

    public static boolean isSdCardReadOnly() {
        return Environment.MEDIA_MOUNTED_READ_ONLY.equals(storageState());
    }

    public static boolean isSdCardBusy() {
        // MEDIA_SHARED means the storage is shared over USB and not available to the app.
        return Environment.MEDIA_SHARED.equals(storageState());
    }

    public static boolean isSdcardBusy() {
        return isSdCardBusy();
    }

    public static boolean isStorageBusy() {
        return isSdCardBusy();
    }

    public static boolean isStorageShared() {
        return isSdCardBusy();
    }

    public static boolean isSdCardMissing() {
        String state = storageState();
        // Covers states with no usable medium: removed, unmounted, removed without unmounting, or
        // unmountable. Read-only and shared states are not included.
        return Environment.MEDIA_REMOVED.equals(state) || Environment.MEDIA_UNMOUNTED.equals(state)
                || Environment.MEDIA_BAD_REMOVAL.equals(state) || Environment.MEDIA_UNMOUNTABLE.equals(state);
    }

    public static boolean isSdcardMissing() {
        return isSdCardMissing();
    }

    public static boolean isSdCardAbsent() {
        return isSdCardMissing();
    }

    public static boolean isStorageMissing() {
        return isSdCardMissing();
    }

    public static boolean isStorageUnmounted() {
        return isSdCardMissing();
    }

    public static boolean isStorageDisabled() {
        // Returns true only for read-only storage.
        return isSdCardReadOnly();
    }

    public static boolean isSdCardUnavailable() {
        // True for every state other than MEDIA_MOUNTED, so read-only, shared and missing storage
        // all count.
        return !isSdCardMounted();
    }

    public static boolean isExternalStorageUnavailable() {
        return isSdCardUnavailable();
    }

    public static boolean isStorageUnavailable() {
        return isSdCardUnavailable();
    }

    public static long getAvailableBytes() {
        // Usable bytes on the primary external storage directory.
        return Environment.getExternalStorageDirectory().getUsableSpace();
    }

    public static boolean isSdCardFull() {
        // Full means mounted with under 1 MiB usable. Unmounted storage is never reported full, so
        // check isSdCardMounted separately.
        return isSdCardMounted() && getAvailableBytes() < 1024L * 1024;
    }

    public static boolean isStorageFull() {
        return isSdCardFull();
    }

    public static boolean isStorageLow() {
        // Same test with a 10 MiB threshold, so storage can be low without being full.
        return isSdCardMounted() && getAvailableBytes() < 10L * 1024 * 1024;
    }

    // ---- audio / phone state
    public static boolean isAudioBusy() {
        return audioBusy;
    }

    public static void setAudioBusy(boolean busy) {
        audioBusy = busy;
    }

    public static boolean isInCall() {
        TelephonyManager tm = (TelephonyManager) AppState.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // Ringing or off-hook counts as in a call; a missing TelephonyManager counts as not in a
        // call.
        return tm != null && tm.getCallState() != TelephonyManager.CALL_STATE_IDLE;
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static String getSimCountryIso(Context context) {
        TelephonyManager tm = telephony(context);
        String iso = tm == null ? null : tm.getSimCountryIso();
        // Returns the SIM's ISO country in lowercase, falling back to the default locale's
        // country, which may itself be empty.
        return TextUtils.isEmpty(iso) ? Locale.getDefault().getCountry().toLowerCase(Locale.US) : iso.toLowerCase(Locale.US);
    }

    public static String getCountryIso(Context context) {
        TelephonyManager tm = telephony(context);
        String iso = tm == null ? null : tm.getNetworkCountryIso();
        // Prefers the registered network's country, then the SIM's, then the locale's, always in
        // lowercase.
        return TextUtils.isEmpty(iso) ? getSimCountryIso(context) : iso.toLowerCase(Locale.US);
    }

    public static String getRegion(Context context) {
        // Uppercase form, which formatText passes to PhoneNumberUtils.formatNumber as the default
        // country.
        return getCountryIso(context).toUpperCase(Locale.US);
    }

    public static String getUserCountry(Context context) {
        // Stored preference under the key "country", or an empty string when never set. It does
        // not depend on the telephony checks above.
        return PreferenceUtils.getString(context, "country", "");
    }

    public static boolean isChinaRegion(Context context) {
        // Follows getCountryIso, so the network country decides first, then the SIM, then the
        // locale.
        return "cn".equals(getCountryIso(context));
    }

    public static boolean isChinaUser(Context context) {
        return isChinaRegion(context);
    }

    public static boolean canSendSms(Context context) {
        TelephonyManager tm = telephony(context);
        // True only when a SIM is present and ready; isPhoneRegisterEnabled uses the same test.
        return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    public static boolean canReadSms(Context context) {
        // Also requires READ_SMS to be granted to this app or the calling process.
        return canSendSms(context)
                && context.checkCallingOrSelfPermission("android.permission.READ_SMS") == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isPhoneRegisterEnabled(Context context) {
        return canSendSms(context);
    }

    public static boolean isXiaomiDevice() {
        // Case-insensitive comparison of Build.MANUFACTURER with a fixed manufacturer name.
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static int getAppVersion(Context context) {
        try {
            // versionCode of this app, or 0 if its own package cannot be found.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for packages that are not installed,
            // which becomes false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        return isPackageInstalled(context, packageName);
    }

    public static boolean isIntentAvailable(Context context, Intent intent) {
        // MATCH_DEFAULT_ONLY limits the query to activities with CATEGORY_DEFAULT, the ones
        // startActivity can pick for an implicit intent.
        return !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    public static boolean isIntentResolvable(Context context, Intent intent) {
        return isIntentAvailable(context, intent);
    }

    public static boolean canHandleIntent(Context context, Intent intent) {
        return isIntentAvailable(context, intent);
    }

    // ---- text checks
    public static boolean isValid(String phone) {
        return isUrl(phone);
    }

    public static boolean isValid(BuddyEntry entry) {
        // Valid means non-null with a non-empty account.
        return entry != null && !TextUtils.isEmpty(entry.account);
    }

    public static boolean isEditable(BuddyEntry entry) {
        // True only when the entry's account equals the signed-in account's uuid after
        // AccountNameUtils.appendDomain, that is, when the entry is the current user.
        return isValid(entry) && entry.account.equals(AccountNameUtils.appendDomain(
                com.xiaomi.channel.common.account.AccountHelper.getInstance(AppState.getApplication()).getUuid()));
    }

    public static String normalizePhoneNumber(String phone) {
        // Strips whitespace, hyphens and parentheses and keeps "+" and everything else: "(010)
        // 1234-5678" becomes "01012345678". Null stays null.
        return phone == null ? null : phone.replaceAll("[\\s\\-()]", "");
    }

    public static boolean isValidEmail(String email) {
        // Requires a full-string match against Patterns.EMAIL_ADDRESS; null and empty are
        // rejected.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean isValidUrl(String url) {
        return !TextUtils.isEmpty(url) && Patterns.WEB_URL.matcher(url).matches();
    }

    public static boolean isUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    public static int checkName(String name) {
        // Returns 0 when valid, otherwise the StringRes.invalidName resource id. Empty names fail,
        // as do names over 30 by StringUtils.utf8ByteLength.
        if (TextUtils.isEmpty(name) || StringUtils.utf8ByteLength(name) > 30) {
            return StringRes.invalidName;
        }
        return 0;
    }

    public static int checkNickname(String name) {
        return checkName(name);
    }

    public static int validateName(String name) {
        return checkName(name);
    }

    public static int checkPassword(String password) {
        // Accepts 6 to 16 characters inclusive and returns 0; anything else, including null,
        // returns the password_length_error resource id.
        if (password == null || password.length() < 6 || password.length() > 16) {
            return StringRes.password_length_error;
        }
        return 0;
    }

    public static int validatePassword(String password) {
        return checkPassword(password);
    }

    // ---- hashing
    public static String digest(String text) {
        try {
            // Hex, via StringUtils.toHexString, of the MD5 of the UTF-8 bytes. Every exception is
            // rethrown as IllegalStateException, including the NullPointerException from null
            // text. toFileName gives the same digest and turns URLs into file names for
            // DownloadRequest and ImageUrlUtils.
            return StringUtils.toHexString(MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getHash(String text) {
        return digest(text);
    }

    public static String hashName(String text) {
        return digest(text);
    }

    public static String toFileName(String text) {
        return digest(text);
    }

    public static String getFileName(String url) {
        return digest(url);
    }

    public static String toSecurePassword(String password) {
        return digest(password);
    }

    public static String encodePassword(String password) {
        return digest(password);
    }

    public static String hashPassword(String password) {
        return digest(password);
    }

    public static String encode(String text) {
        // Uri.encode percent-encodes everything but unreserved characters, so "/" and spaces are
        // encoded too.
        return Uri.encode(text);
    }

    public static byte[] getFileMd5(String path) throws NoSuchAlgorithmException, IOException {
        // Returns the raw 16-byte digest, not hex. The file is read in 8 KiB chunks and closed
        // even when reading fails.
        MessageDigest md = MessageDigest.getInstance("MD5");
        InputStream in = new FileInputStream(path);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                md.update(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        return md.digest();
    }

    public static long getCrc32(File file) throws IOException {
        // Streams the same way as getFileMd5; the unsigned 32-bit CRC is held in a long.
        CRC32 crc = new CRC32();
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                crc.update(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        return crc.getValue();
    }

    // ---- urls
    public static String resolveUrl(Context context, String url) {
        return url;
    }

    public static String buildUrl(Context context, String url) {
        return resolveUrl(context, url);
    }

    public static String getServerUrl(Context context, String url) {
        return resolveUrl(context, url);
    }

    public static String getResizedUrl(String url, int size, boolean crop) {
        // Null and empty URLs are returned unchanged.
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        return Uri.parse(url).buildUpon().appendQueryParameter("w", String.valueOf(size))
                .appendQueryParameter("h", String.valueOf(size)).appendQueryParameter("crop", crop ? "1" : "0").toString();
    }

    public static String buildThumbUrl(String url, int size, boolean crop) {
        return getResizedUrl(url, size, crop);
    }

    // ---- files
    public static String buildFilePath(File dir, String name) {
        // Creates the directory as a side effect; the file itself is not created.
        dir.mkdirs();
        return new File(dir, name).getAbsolutePath();
    }

    public static String joinPath(File dir, String name) {
        return buildFilePath(dir, name);
    }

    public static String getFilePath(File dir, String name) {
        return buildFilePath(dir, name);
    }

    public static String buildImagePath(String dir, String name) {
        return buildFilePath(new File(dir), name);
    }

    public static String getUniqueFilePath(String dir, String name) {
        File file = new File(dir, name);
        // Inserts "(n)" before the last extension until a free name is found. If "a.jpg" exists it
        // tries "a(1).jpg", then "a(2).jpg". "x.tar.gz" becomes "x.tar(1).gz", and a name without
        // a dot gets the suffix at its end.
        int dot = name.lastIndexOf('.');
        String base = dot < 0 ? name : name.substring(0, dot);
        String ext = dot < 0 ? "" : name.substring(dot);
        for (int i = 1; file.exists(); i++) {
            file = new File(dir, base + "(" + i + ")" + ext);
        }
        return file.getAbsolutePath();
    }

    public static void deleteFile(String path) {
        // A null path is ignored, and the result of delete is not reported.
        if (path != null) {
            new File(path).delete();
        }
    }

    public static void ensureFile(String path) {
        File file = new File(path);
        // The path needs a parent component. For a bare file name getParentFile returns null and
        // this throws NullPointerException.
        file.getParentFile().mkdirs();
        try {
            // Creates an empty file only if none exists; an IOException is logged, not thrown.
            file.createNewFile();
        } catch (IOException e) {
            LogUtils.error(e);
        }
    }

    public static void prepareDirectory(File dir) {
        dir.mkdirs();
        try {
            // An empty ".nomedia" file tells the media scanner to skip this directory;
            // initMediaDirectory forwards here.
            new File(dir, ".nomedia").createNewFile();
        } catch (IOException e) {
            LogUtils.error(e);
        }
    }

    public static void initMediaDirectory(File dir) {
        prepareDirectory(dir);
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        // Copies until read returns 0 or end of stream. Neither stream is closed here; the callers
        // own them.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }

    public static void copyFile(File src, File dest) throws IOException {
        // Overwrites dest and has the same parent requirement as ensureFile. The output stream is
        // closed before the input stream, each in its own finally.
        dest.getParentFile().mkdirs();
        InputStream in = new FileInputStream(src);
        try {
            OutputStream out = new FileOutputStream(dest);
            try {
                copy(in, out);
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    public static void copyFile(String src, String dest) throws IOException {
        copyFile(new File(src), new File(dest));
    }

    public static void scanFile(Context context, String path) {
        // Requests media indexing with no MIME type and no completion callback.
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    public static String[] getPathsFromUri(Context context, Uri uri) {
        // For content URIs, reads the DATA column of the first row. The returned array always has
        // exactly one element, which is null when that column is null.
        if ("content".equals(uri.getScheme())) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        return new String[]{cursor.getString(0)};
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        return new String[]{uri.getPath()};
    }

    public static boolean unzip(String zipPath, String destDir) {
        try {
            ZipInputStream zin = new ZipInputStream(new FileInputStream(zipPath));
            try {
                ZipEntry entry;
                while ((entry = zin.getNextEntry()) != null) {
                    File out = new File(destDir, entry.getName());
                    String destPath = new File(destDir).getCanonicalPath();
                    String outPath = out.getCanonicalPath();
                    // Adding the separator stops "/data/out2/x" from passing as inside
                    // "/data/out".
                    String destPrefix = destPath.endsWith(File.separator) ? destPath : destPath + File.separator;
                    // An entry resolving outside destDir stops extraction and returns false;
                    // entries already written stay in place.
                    if (!outPath.equals(destPath) && !outPath.startsWith(destPrefix)) {
                        return false;
                    }
                    if (entry.isDirectory()) {
                        out.mkdirs();
                        continue;
                    }
                    // Parent directories are created here because directory entries may come later
                    // or be absent.
                    out.getParentFile().mkdirs();
                    OutputStream os = new FileOutputStream(out);
                    try {
                        copy(zin, os);
                    } finally {
                        os.close();
                    }
                }
            } finally {
                zin.close();
            }
            return true;
        } catch (IOException e) {
            // Any IOException is logged and reported as false.
            LogUtils.error(e);
            return false;
        }
    }

    public static void zipDirectory(ZipOutputStream zip, File dir, String prefix, FileFilter filter) throws IOException {
        // With a filter, subdirectories are listed only if the filter accepts them, so
        // LogZipFilter keeps the zip flat. listFiles returns null for a non-directory or an I/O
        // error, and then nothing is added.
        File[] files = filter == null ? dir.listFiles() : dir.listFiles(filter);
        if (files == null) {
            return;
        }
        for (File file : files) {
            // A null prefix puts files at the archive root; nested entries are named
            // "prefix/name", such as "logs/a.txt".
            String name = prefix == null ? file.getName() : prefix + "/" + file.getName();
            if (file.isDirectory()) {
                zipDirectory(zip, file, name, filter);
                continue;
            }
            // The caller owns the ZipOutputStream and must finish and close it; each entry is
            // closed here.
            zip.putNextEntry(new ZipEntry(name));
            InputStream in = new FileInputStream(file);
            try {
                copy(in, zip);
            } finally {
                in.close();
            }
            zip.closeEntry();
        }
    }

    public static void createTable(SQLiteDatabase db, String table, String[] columns) {
        // columns alternates names and types, so its length must be even. Table "t" with {"id",
        // "INTEGER", "name", "TEXT"} runs "CREATE TABLE IF NOT EXISTS t (id INTEGER, name TEXT)".
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table).append(" (");
        for (int i = 0; i < columns.length; i += 2) {
            if (i > 0) {
                sql.append(", ");
            }
            sql.append(columns[i]).append(' ').append(columns[i + 1]);
        }
        db.execSQL(sql.append(')').toString());
    }

    // ---- bitmaps
    public static Bitmap decodeBitmap(String path, int maxWidth, int maxHeight) {
        // Samples down without a final exact scale, so each side can stay up to just under twice
        // its bound.
        return decodeBitmapSampled(path, maxWidth, maxHeight, false);
    }

    public static Bitmap decodeBitmapSampled(String path, int maxWidth, int maxHeight, boolean exact) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass fills only outWidth and outHeight and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the power-of-two sample while halving again would still reach either bound. For
        // 4000×3000 into 1000×1000 the sample goes 1, 2, 4 and stops, because 4000/8 is 500 and
        // 3000/8 is 375. That decodes about 1000×750.
        while (options.outWidth / (sample * 2) >= maxWidth || options.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // With exact, a result still over the bounds is scaled down keeping its aspect ratio,
        // never below 1 pixel per side. 1600×800 into 1000×1000 samples at 1, then scales by 0.625
        // to 1000×500.
        if (exact && bitmap != null && (bitmap.getWidth() > maxWidth || bitmap.getHeight() > maxHeight)) {
            float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                    Math.max(1, (int) (bitmap.getHeight() * scale)), true);
        }
        return bitmap;
    }

    public static Bitmap loadScaledBitmap(String path, int maxWidth, int maxHeight) throws IOException {
        // Same as decodeBitmapSampled with exact scaling, except that a decoding failure becomes
        // an IOException instead of null.
        Bitmap bitmap = decodeBitmapSampled(path, maxWidth, maxHeight, true);
        if (bitmap == null) {
            throw new IOException("cannot decode " + path);
        }
        return bitmap;
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height, Bitmap.Config config) {
        // Stretches the whole source to exactly width×height with filtering; aspect ratio is not
        // kept and the source is left untouched.
        Bitmap result = Bitmap.createBitmap(width, height, config);
        new Canvas(result).drawBitmap(bitmap, null, new Rect(0, 0, width, height), new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }

    public static boolean saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format, int quality) {
        try {
            OutputStream out = new FileOutputStream(path);
            try {
                // Returns the compress result; an IOException when opening or closing the file is
                // logged and gives false.
                return bitmap.compress(format, quality, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            LogUtils.error(e);
            return false;
        }
    }

    public static void resizeImage(String path, File dest, int maxWidth, int maxHeight, Bitmap.CompressFormat format) throws IOException {
        // A decoding failure throws IOException before dest is opened; compression quality is
        // fixed at 90.
        Bitmap bitmap = loadScaledBitmap(path, maxWidth, maxHeight);
        OutputStream out = new FileOutputStream(dest);
        try {
            bitmap.compress(format, 90, out);
        } finally {
            out.close();
        }
    }

    public static void resizeImageToMaxSize(String path, File dest, int maxSize) throws IOException {
        // Bounds both sides by maxSize and always writes JPEG.
        resizeImage(path, dest, maxSize, maxSize, Bitmap.CompressFormat.JPEG);
    }

    public static boolean scaleImage(String path, File dest, int maxSize) throws IOException {
        resizeImageToMaxSize(path, dest, maxSize);
        // Reports success by whether dest exists after writing.
        return dest.exists();
    }

    public static boolean compressImage(String path, File dest, int maxSize) throws IOException {
        return scaleImage(path, dest, maxSize);
    }

    /**
     * Decodes with the given sample size, where 2 halves each side, and overwrites the same file
     * as JPEG at quality 80. If decoding fails it returns false and the file is not opened.
     */
    public static boolean compressImage(String path, int sampleSize) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return false;
        }
        OutputStream out = new FileOutputStream(path);
        try {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } finally {
            out.close();
        }
    }

    public static Bitmap roundCorners(Bitmap bitmap, float radius) {
        // ARGB_8888 lets the cut corners be transparent.
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawRoundRect(rect, radius, radius, paint);
        // The opaque rounded rectangle drawn first acts as a mask; SRC_IN keeps bitmap pixels only
        // inside it, clearing the corners.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return result;
    }

    public static BitmapPair createBackgroundPair(Activity activity, Bitmap bitmap) {
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        // The first bitmap matches the screen's pixel size and the second is a width×width square;
        // both stretch the source without keeping its aspect ratio.
        return new BitmapPair(Bitmap.createScaledBitmap(bitmap, width, height, true),
                Bitmap.createScaledBitmap(bitmap, width, width, true));
    }

    public static Bitmap loadBitmap(Context context, android.support.v4.util.LruCache cache, String key, int resId, Bitmap.Config config) {
        // Entries are keyed by key, not by resId or config, so callers need a distinct key per
        // resource and config.
        Bitmap bitmap = (Bitmap) cache.get(key);
        if (bitmap == null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = config;
            bitmap = BitmapFactory.decodeResource(context.getResources(), resId, options);
            // A failed decode is not cached, so the next call tries again.
            if (bitmap != null) {
                cache.put(key, bitmap);
            }
        }
        return bitmap;
    }

    public static BitmapDrawable loadBitmapDrawable(Context context, android.support.v4.util.LruCache cache, String key, int resId, Bitmap.Config config) {
        Bitmap bitmap = loadBitmap(context, cache, key, resId, config);
        // Null when the resource cannot be decoded; loadThumbnail forwards here.
        return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
    }

    public static BitmapDrawable loadThumbnail(Context context, android.support.v4.util.LruCache cache, String key, int resId, Bitmap.Config config) {
        return loadBitmapDrawable(context, cache, key, resId, config);
    }

    // ---- text and messages
    public static void highlightText(TextView view, String text, String query, int color) {
        SpannableString span = new SpannableString(text);
        if (!TextUtils.isEmpty(query)) {
            // Lowercases both strings in the default locale and colors only the first match.
            // "Hello World" with "world" colors indices 6 to 11, end exclusive.
            int index = text.toLowerCase(Locale.getDefault()).indexOf(query.toLowerCase(Locale.getDefault()));
            if (index >= 0) {
                span.setSpan(new ForegroundColorSpan(color), index, index + query.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        view.setText(span);
    }

    public static CharSequence createLinkText(String text, String link, View.OnClickListener listener, boolean underlined, int colorRes) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // Spans the first occurrence of link. If link is absent it is appended with no separator:
        // "Read" with "terms" gives "Readterms" with both spans over 4 to 9.
        int index = text.indexOf(link);
        if (index < 0) {
            index = builder.length();
            builder.append(link);
        }
        builder.setSpan(new ClickableLinkSpan(listener), index, index + link.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ColoredUnderlineSpan(underlined, colorRes), index, index + link.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    public static CharSequence buildLinkText(String text, String link, View.OnClickListener listener, boolean underlined, int colorRes) {
        return createLinkText(text, link, listener, underlined, colorRes);
    }

    public static CharSequence createClickableText(String text, String link, View.OnClickListener listener) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        int start = builder.length();
        // Always appends link after text, even when text already contains it.
        builder.append(link);
        builder.setSpan(new ClickableLinkSpan(listener), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    public static CharSequence formatText(Context context, String text) {
        // Formats as a phone number for the region from getRegion; null or empty text gives an
        // empty string.
        return TextUtils.isEmpty(text) ? "" : PhoneNumberUtils.formatNumber(text, getRegion(context));
    }

    public static CharSequence getDisplayText(Context context, String text) {
        return formatText(context, text);
    }

    public static void showToast(String message, int duration) {
        // Posting to the main looper lets this be called from any thread.
        new Handler(Looper.getMainLooper()).post(new ToastRunnable(message, duration));
    }

    public static void showToast(String message, Activity activity) {
        // runOnUiThread runs at once when already on the UI thread and posts otherwise; the
        // duration is always short.
        activity.runOnUiThread(new ToastRunnable(message, Toast.LENGTH_SHORT));
    }

    public static void showMessage(String message, Activity activity) {
        // Passes null for both callbacks.
        showMessage(message, activity, null, null);
    }

    public static void showMessage(String message, Activity activity, Runnable onConfirm, Runnable onCancel) {
        // The ConfirmDialogTask runs on the activity's UI thread and receives onConfirm and
        // onCancel unchanged.
        activity.runOnUiThread(new ConfirmDialogTask(activity, message, onConfirm, onCancel));
    }

    public static void showConfirmDialog(String message, Activity activity, Runnable onConfirm, Runnable onCancel) {
        showMessage(message, activity, onConfirm, onCancel);
    }

    public static void checkArgument(boolean condition) {
        assertTrue(condition);
    }
}
