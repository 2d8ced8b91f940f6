/*
 * Turns smiley names and smiley characters in text into inline images, and converts text between
 * the two forms. getInstance loads parallel name, code and file-name arrays from resources.
 * buildLookupMaps then pairs those arrays by index into four maps, and buildPatterns compiles
 * alternation regexes over the same arrays, so any matching of text needs getInstance to have run
 * first. parseSmileys can rewrite characters to names, and then buildSmileySpannable looks each
 * matched name up as a bundled drawable or a downloaded file and wraps its bitmap in an ImageSpan.
 * Bitmaps come from two LRU caches, filled either on the calling thread or by background tasks
 * tracked in the pending sets.
 */
package com.xiaomi.channel.common.smiley;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.xiaomi.channel.common.ArrayRes;
import com.xiaomi.channel.common.DrawableRes;
import com.xiaomi.channel.common.StringRes;
import com.xiaomi.channel.common.data.AppState;
import com.xiaomi.channel.common.utils.AsyncTaskUtils;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.channel.common.utils.PreferenceUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmileyManager {
    public static final int[] carResourceIds;
    public static final String carDirectory;
    public static String[] carFileNames;
    public static String[] carNames;
    public static final int[] faceResourceIds;
    public static final int[] lifeResourceIds;
    public static String[] lifeFileNames;
    public static String[] lifeNames;
    public static int[] altCharCodes;
    public static final String[] categoryDirectories;
    public static int[] charCodes;
    public static int[] fallbackCharCodes;
    public static String[] fallbackNames;
    public static String[] escapedSmileyCodes;
    public static String[] extraNames;
    public static String[] faceNames;
    public static String[] natureFileNames;
    public static String[] natureNames;
    public static final int[] natureResourceIds;
    public static int[] symbolCharCodes;
    public static String[] signFileNames;
    public static String[] signNames;
    public static final int[] symbolResourceIds;
    public static int[] unicodeCharCodes;
    private static SmileyManager instance;
    /**
     * Maps a smiley name to its bundled drawable id. It is checked before filePathByName, so a
     * name present in both uses the drawable.
     */
    private static final HashMap resourceIdByName;
    /**
     * Maps each name that comes after a category's bundled drawables to the path of its downloaded
     * image file.
     */
    private static final HashMap filePathByName;
    /**
     * Maps a name to its character form, or to its bracketed code kept as text; convertSmileys
     * type 1 reads it.
     */
    private static HashMap charByName;
    /**
     * Maps a character form back to its name for convertSmileys type 2. It also holds fallback
     * characters, which have no reverse entry in charByName.
     */
    private static HashMap nameByChar;
    /**
     * Keyed by smiley name. LruCache without a sizeOf override counts entries, so each cache holds
     * at most 50 bitmaps.
     */
    private static android.support.v4.util.LruCache fileBitmapCache;
    private static android.support.v4.util.LruCache resourceBitmapCache;
    /**
     * Matches smiley names; textSmileyPattern is compiled from the identical expression.
     */
    private static Pattern smileyPattern;
    /**
     * Matches smiley characters and the bracketed codes.
     */
    private static Pattern charSmileyPattern;
    private static Pattern textSmileyPattern;
    public static final String iconDirectory;
    public static final String defaultPath = null;
    public static final int placeholderResourceId;
    public static final String natureDirectory;
    public static final String signDirectory;
    public static final String lifeDirectory;
    public static final String countFilePath;
    /**
     * Holds the drawable ids and file paths already handed to a background task, so repeated
     * lookups of the same smiley queue only one task while it stays in the set.
     */
    static Set pendingResourceIds;
    static Set pendingFilePaths;

    private SmileyManager() {
    }

    /**
     * Returns the cached bitmap if there is one. On a miss it either decodes now on the calling
     * thread when loadIfAbsent is set, or queues one SmileyResourceTask and returns null. It also
     * returns null when decoding fails or when hasLoadCapacity refuses more work.
     */
    public static Bitmap getResourceBitmap(int resourceId, Context context, boolean loadIfAbsent) {
        Bitmap bitmap = (Bitmap) resourceBitmapCache.get(Integer.valueOf(resourceId));
        if (bitmap == null) {
            if (loadIfAbsent) {
                cacheResourceBitmap(resourceId, context);
                bitmap = (Bitmap) resourceBitmapCache.get(Integer.valueOf(resourceId));
            } else if (!pendingResourceIds.contains(resourceId) && hasLoadCapacity()) {
                pendingResourceIds.add(resourceId);
                AsyncTaskUtils.executeAsync(new SmileyResourceTask(resourceId, context), new Void[0]);
            }
        }
        return bitmap;
    }

    /**
     * Same flow as getResourceBitmap, except that the cache is keyed by smiley name while the
     * pending set is keyed by file path.
     */
    public static Bitmap getFileBitmap(String smileyName, String filePath, boolean loadIfAbsent) {
        Bitmap bitmap = (Bitmap) fileBitmapCache.get(smileyName);
        if (bitmap == null) {
            if (loadIfAbsent) {
                cacheFileBitmap(smileyName, filePath);
                bitmap = (Bitmap) fileBitmapCache.get(smileyName);
            } else if (!pendingFilePaths.contains(filePath) && hasLoadCapacity()) {
                pendingFilePaths.add(filePath);
                AsyncTaskUtils.executeAsync(new SmileyDeleteTask(smileyName, filePath), new Void[0]);
            }
        }
        return bitmap;
    }

    /**
     * Lazy and synchronized. The first call reads all arrays from the application's resources and
     * builds the maps and patterns that every name or character match relies on.
     */
    public static synchronized SmileyManager getInstance() {
        if (instance == null) {
            instance = new SmileyManager();
            instance.loadResources(AppState.getApplication());
        }
        return instance;
    }

    /**
     * Scans text for smiley names and sets an ImageSpan of size by size pixels over each one whose
     * bitmap is available; the rest stay as plain text.
     */
    private CharSequence buildSmileySpannable(Context context, CharSequence text, float size, int alignment, boolean linkToDownload, boolean loadIfAbsent) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        Matcher matcher = smileyPattern.matcher(text);
        boolean needsDownload = false;
        int spannedLength = 0;
        while (matcher.find()) {
            int type;
            // Drawable ids are tried before file paths, and a matched name found in neither map
            // gets no span.
            if (resourceIdByName.get(matcher.group()) != null) {
                type = 1;
            } else if (filePathByName.get(matcher.group()) != null) {
                type = 2;
            } else {
                continue;
            }
            ImageSpan span = null;
            switch (type) {
                case 1:
                    Bitmap resourceBitmap = getResourceBitmap(((Integer) resourceIdByName.get(matcher.group())).intValue(), context, loadIfAbsent);
                    if (resourceBitmap != null) {
                        span = new ImageSpan(context.getApplicationContext(), resourceBitmap, alignment);
                        // The bounds set the drawn size to the text size, truncated to whole
                        // pixels; for example, 15.7f gives a 15 by 15 square.
                        span.getDrawable().setBounds(0, 0, (int) size, (int) size);
                    }
                    break;
                case 2:
                    Bitmap fileBitmap = getFileBitmap(matcher.group(), (String) filePathByName.get(matcher.group()), loadIfAbsent);
                    if (fileBitmap != null) {
                        span = new ImageSpan(context.getApplicationContext(), fileBitmap, alignment);
                        span.getDrawable().setBounds(0, 0, (int) size, (int) size);
                        break;
                    } else if (loadIfAbsent && !PreferenceUtils.getBoolean(context, "smiley_downloaded", false)) {
                        needsDownload = true;
                    }
                    break;
                default:
                    break;
            }
            if (span != null) {
                builder.setSpan(span, matcher.start(), matcher.end(), 33);
                // Counts the characters covered by spans. For a six-character text made of two
                // three-character smileys, both spanned, this reaches 6, which equals the text
                // length.
                spannedLength = (matcher.end() - matcher.start()) + spannedLength;
            }
        }
        // Text made only of smileys with a non-zero alignment: the caller retries with alignment 0
        if (spannedLength == text.length() && alignment != 0) {
            // Empty text also ends here, because 0 equals 0, so it is built a second time with
            // alignment 0.
            return null;
        }
        // The prompt is appended after the text, and clicking it runs EmojiDownloadClickListener.
        if (linkToDownload && needsDownload) {
            CharSequence convertArray = NetworkUtils.createClickableText(context.getString(StringRes.eK), context.getString(StringRes.cr), new EmojiDownloadClickListener(this, context));
            builder.append(convertArray);
        }
        return builder;
    }

    /**
     * Rebuilds the text with each match replaced by its map value. Stretches between matches are
     * copied unchanged, and a match with no map entry is dropped. For text xAy where A matches and
     * maps to B, the result is xBy.
     */
    private CharSequence replaceMatches(CharSequence text, Matcher matcher, HashMap namesMap) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        int i = 0;
        while (matcher.find()) {
            if (matcher.start() > i) {
                spannableStringBuilder.append(text.subSequence(i, matcher.start()));
            }
            String group = matcher.group();
            if (((CharSequence) namesMap.get(group)) != null) {
                spannableStringBuilder.append((CharSequence) namesMap.get(group));
            }
            // i marks where the last match ended, so the next copy starts right after it.
            i = matcher.end();
        }
        // Copies the tail after the last match; with no matches at all, this copies the whole
        // text.
        if (i < text.length()) {
            spannableStringBuilder.append(text.subSequence(i, text.length()));
        }
        return spannableStringBuilder;
    }

    public static void setSmileyText(TextView textView, CharSequence text) {
        setSmileyText(textView, text, true);
    }

    /**
     * Null text is shown as empty. The view's text size in pixels becomes the smiley size, and
     * load chooses between decoding now and using background tasks.
     */
    public static void setSmileyText(TextView textView, CharSequence text, boolean load) {
        textView.setText(getInstance().parseSmileys(textView.getContext(), text != null ? text : "", textView.getTextSize(), load));
    }

    /**
     * RGB_565 uses two bytes per pixel instead of four but keeps no transparency. A failed decode
     * leaves the cache unchanged, so the next lookup tries again.
     */
    static void cacheResourceBitmap(int resourceId, Context context) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId, options);
        if (bitmap != null) {
            resourceBitmapCache.put(Integer.valueOf(resourceId), bitmap);
        }
    }

    static void cacheFileBitmap(String name, String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        if (bitmap != null) {
            fileBitmapCache.put(name, bitmap);
        }
    }

    /**
     * All arrays here are parallel lists joined by index. Each id or code array must be no longer
     * than its name array, or the loop throws ArrayIndexOutOfBoundsException.
     */
    private static void buildLookupMaps() {
        for (int i = 0; i < faceResourceIds.length; i++) {
            resourceIdByName.put(faceNames[i], Integer.valueOf(faceResourceIds[i]));
        }
        for (int i = 0; i < symbolResourceIds.length; i++) {
            resourceIdByName.put(signNames[i], Integer.valueOf(symbolResourceIds[i]));
        }
        for (int i = 0; i < natureResourceIds.length; i++) {
            resourceIdByName.put(natureNames[i], Integer.valueOf(natureResourceIds[i]));
        }
        for (int i = 0; i < lifeResourceIds.length; i++) {
            resourceIdByName.put(lifeNames[i], Integer.valueOf(lifeResourceIds[i]));
        }
        for (int i = 0; i < carResourceIds.length; i++) {
            resourceIdByName.put(carNames[i], Integer.valueOf(carResourceIds[i]));
        }
        // Names past the bundled resources map to downloaded image files
        for (int i = 0; i < natureFileNames.length; i++) {
            // File names continue after the bundled ids: with 7 entries in natureResourceIds,
            // natureFileNames[0] pairs with natureNames[7].
            filePathByName.put(natureNames[natureResourceIds.length + i], natureDirectory + "/" + natureFileNames[i]);
        }
        for (int i = 0; i < signFileNames.length; i++) {
            filePathByName.put(signNames[symbolResourceIds.length + i], signDirectory + "/" + signFileNames[i]);
        }
        for (int i = 0; i < lifeFileNames.length; i++) {
            filePathByName.put(lifeNames[lifeResourceIds.length + i], lifeDirectory + "/" + lifeFileNames[i]);
        }
        for (int i = 0; i < carFileNames.length; i++) {
            filePathByName.put(carNames[carResourceIds.length + i], carDirectory + "/" + carFileNames[i]);
        }
        // Codes starting with [ are kept as text. The others go through Integer.decode, which
        // accepts decimal or prefixed hex and octal, and are then cut down to a single 16-bit
        // char.
        for (int i = 0; i < escapedSmileyCodes.length; i++) {
            if (escapedSmileyCodes[i].startsWith("[")) {
                charByName.put(faceNames[i], escapedSmileyCodes[i]);
                nameByChar.put(escapedSmileyCodes[i], faceNames[i]);
            } else {
                String str = String.valueOf((char) Integer.decode(escapedSmileyCodes[i]).intValue());
                charByName.put(faceNames[i], str);
                nameByChar.put(str, faceNames[i]);
            }
        }
        // charCodes pairs with signNames, altCharCodes with natureNames, symbolCharCodes with
        // lifeNames and unicodeCharCodes with carNames. A later put for the same key overwrites an
        // earlier one.
        for (int i = 0; i < charCodes.length; i++) {
            charByName.put(signNames[i], String.valueOf((char) charCodes[i]));
            nameByChar.put(String.valueOf((char) charCodes[i]), signNames[i]);
        }
        for (int i = 0; i < altCharCodes.length; i++) {
            charByName.put(natureNames[i], String.valueOf((char) altCharCodes[i]));
            nameByChar.put(String.valueOf((char) altCharCodes[i]), natureNames[i]);
        }
        for (int i = 0; i < symbolCharCodes.length; i++) {
            charByName.put(lifeNames[i], String.valueOf((char) symbolCharCodes[i]));
            nameByChar.put(String.valueOf((char) symbolCharCodes[i]), lifeNames[i]);
        }
        for (int i = 0; i < unicodeCharCodes.length; i++) {
            charByName.put(carNames[i], String.valueOf((char) unicodeCharCodes[i]));
            nameByChar.put(String.valueOf((char) unicodeCharCodes[i]), carNames[i]);
        }
        // Fallback characters only map to names, so converting names back to characters never
        // produces them.
        for (int i = 0; i < fallbackCharCodes.length; i++) {
            nameByChar.put(String.valueOf((char) fallbackCharCodes[i]), fallbackNames[i]);
        }
    }

    /**
     * Builds one alternation group for names and one for characters. Java regex alternation takes
     * the first alternative that matches, not the longest, so a name that is a prefix of a later
     * name hides the later one.
     */
    private static void buildPatterns() {
        StringBuilder textBuilder = new StringBuilder();
        textBuilder.append('(');
        for (String name : faceNames) {
            textBuilder.append(Pattern.quote(name));
            textBuilder.append('|');
        }
        for (String name : signNames) {
            textBuilder.append(Pattern.quote(name));
            textBuilder.append('|');
        }
        for (String name : natureNames) {
            textBuilder.append(Pattern.quote(name));
            textBuilder.append('|');
        }
        for (String name : lifeNames) {
            textBuilder.append(Pattern.quote(name));
            textBuilder.append('|');
        }
        for (String name : carNames) {
            textBuilder.append(Pattern.quote(name));
            textBuilder.append('|');
        }
        // Drops the trailing | and closes the group. The next line turns that same | into ) in
        // place, so both patterns compile the same text. At least one name is needed, or only (
        // remains and compilation fails.
        textSmileyPattern = Pattern.compile(textBuilder.substring(0, textBuilder.length() - 1) + ")");
        textBuilder.replace(textBuilder.length() - 1, textBuilder.length(), ")");
        smileyPattern = Pattern.compile(textBuilder.toString());
        StringBuilder charBuilder = new StringBuilder();
        charBuilder.append('(');
        for (String code : escapedSmileyCodes) {
            if (code.startsWith("[")) {
                charBuilder.append(Pattern.quote(code));
                charBuilder.append('|');
            } else {
                // Characters are appended unquoted, one char per alternative.
                charBuilder.append((char) Integer.decode(code).intValue());
                charBuilder.append('|');
            }
        }
        for (int code : charCodes) {
            charBuilder.append((char) code);
            charBuilder.append('|');
        }
        for (int code : altCharCodes) {
            charBuilder.append((char) code);
            charBuilder.append('|');
        }
        for (int code : symbolCharCodes) {
            charBuilder.append((char) code);
            charBuilder.append('|');
        }
        for (int code : unicodeCharCodes) {
            charBuilder.append((char) code);
            charBuilder.append('|');
        }
        for (int code : fallbackCharCodes) {
            charBuilder.append((char) code);
            charBuilder.append('|');
        }
        // Replaces the last | with the closing parenthesis.
        charBuilder.replace(charBuilder.length() - 1, charBuilder.length(), ")");
        charSmileyPattern = Pattern.compile(charBuilder.toString());
    }

    // Limits the number of bitmaps waiting to be decoded in the background
    private static boolean hasLoadCapacity() {
        // Both sets count together, so once 20 items are pending, lookups without loading return
        // null and queue nothing.
        return pendingResourceIds.size() + pendingFilePaths.size() < 20;
    }

    /**
     * Synchronous lookup. It decodes on a cache miss, and returns null for a name in neither map
     * or when decoding fails.
     */
    public Bitmap getBitmap(Context context, String smileyName) {
        int i = -1;
        if (resourceIdByName.get(smileyName) != null) {
            i = 1;
        } else if (filePathByName.get(smileyName) != null) {
            i = 2;
        }
        Bitmap bitmap = null;
        switch (i) {
            case 1:
                bitmap = getResourceBitmap(((Integer) resourceIdByName.get(smileyName)).intValue(), context, true);
                break;
            case 2:
                bitmap = getFileBitmap(smileyName, (String) filePathByName.get(smileyName), true);
                break;
            default:
                break;
        }
        return bitmap;
    }

    /**
     * Converts characters to names first and never adds the download prompt.
     */
    public CharSequence parseSmileys(Context context, CharSequence text, float size, boolean load) {
        return parseSmileys(context, text, size, true, false, load);
    }

    public CharSequence parseSmileys(Context context, CharSequence text, float size, boolean convertToName, boolean load) {
        return parseSmileys(context, text, size, convertToName, false, load);
    }

    /**
     * Tries alignment 1 first and falls back to 0 when buildSmileySpannable returns null. The
     * conversion runs once, so both attempts scan the same text.
     */
    public CharSequence parseSmileys(Context context, CharSequence originalText, float size, boolean convertToName, boolean linkToDownload, boolean loadIfUncached) {
        CharSequence text;
        if (convertToName) {
            text = convertSmileys(originalText, 2);
        } else {
            text = originalText;
        }
        CharSequence cs = buildSmileySpannable(context, text, size, 1, linkToDownload, loadIfUncached);
        if (cs == null) {
            cs = buildSmileySpannable(context, text, size, 0, linkToDownload, loadIfUncached);
        }
        return cs;
    }

    /**
     * Type 1 turns names into characters, type 2 turns characters into names, and any other type
     * returns null.
     */
    public CharSequence convertSmileys(CharSequence originalText, int convertType) {
        switch (convertType) {
            case 1:
                return replaceMatches(originalText, textSmileyPattern.matcher(originalText), charByName);
            case 2:
                return replaceMatches(originalText, charSmileyPattern.matcher(originalText), nameByChar);
            default:
                return null;
        }
    }

    /**
     * Returns the matched names in order of appearance, duplicates included, whether or not a
     * bitmap exists for them.
     */
    public LinkedList findSmileys(String text) {
        LinkedList linkedList = new LinkedList();
        Matcher matcher = smileyPattern.matcher(text);
        while (matcher.find()) {
            linkedList.add(matcher.group());
        }
        return linkedList;
    }

    /**
     * Every array must be read before buildLookupMaps and buildPatterns run, since both read only
     * these fields. The maps are added to here, not cleared.
     */
    public synchronized void loadResources(Context context) {
        faceNames = context.getResources().getStringArray(ArrayRes.o);
        signNames = context.getResources().getStringArray(ArrayRes.u);
        natureNames = context.getResources().getStringArray(ArrayRes.a);
        lifeNames = context.getResources().getStringArray(ArrayRes.A);
        carNames = context.getResources().getStringArray(ArrayRes.n);
        fallbackNames = context.getResources().getStringArray(ArrayRes.r);
        escapedSmileyCodes = context.getResources().getStringArray(ArrayRes.b);
        charCodes = context.getResources().getIntArray(ArrayRes.w);
        altCharCodes = context.getResources().getIntArray(ArrayRes.i);
        symbolCharCodes = context.getResources().getIntArray(ArrayRes.f);
        unicodeCharCodes = context.getResources().getIntArray(ArrayRes.y);
        fallbackCharCodes = context.getResources().getIntArray(ArrayRes.t);
        extraNames = context.getResources().getStringArray(ArrayRes.x);
        natureFileNames = context.getResources().getStringArray(ArrayRes.p);
        signFileNames = context.getResources().getStringArray(ArrayRes.l);
        lifeFileNames = context.getResources().getStringArray(ArrayRes.C);
        carFileNames = context.getResources().getStringArray(ArrayRes.D);
        buildLookupMaps();
        buildPatterns();
    }

    static {
        // Maps, caches and drawable id arrays are set up when the class loads, before any call to
        // getInstance.
        resourceIdByName = new HashMap();
        filePathByName = new HashMap();
        charByName = new HashMap();
        nameByChar = new HashMap();
        fileBitmapCache = new android.support.v4.util.LruCache(50);
        resourceBitmapCache = new android.support.v4.util.LruCache(50);
        // Drawable ids in the same order as faceNames; the shared index pairs each id with its
        // name.
        faceResourceIds = new int[]{DrawableRes.ey, DrawableRes.I,
                DrawableRes.H, DrawableRes.ex, DrawableRes.ef,
                DrawableRes.bd, DrawableRes.cY, DrawableRes.cZ,
                DrawableRes.da, DrawableRes.db, DrawableRes.df,
                DrawableRes.dg, DrawableRes.dh, DrawableRes.di,
                DrawableRes.dd, DrawableRes.cL, DrawableRes.cM,
                DrawableRes.cP, DrawableRes.cQ, DrawableRes.cN,
                DrawableRes.cO, DrawableRes.cT, DrawableRes.cU,
                DrawableRes.cR, DrawableRes.cS, DrawableRes.cl,
                DrawableRes.cn, DrawableRes.co, DrawableRes.cq,
                DrawableRes.ct, DrawableRes.cv, DrawableRes.cx,
                DrawableRes.cy, DrawableRes.cB, DrawableRes.cD,
                DrawableRes.ce, DrawableRes.eD, DrawableRes.eH,
                DrawableRes.eO, DrawableRes.eN, DrawableRes.en,
                DrawableRes.bf, DrawableRes.ea, DrawableRes.eR,
                DrawableRes.el, DrawableRes.bg, DrawableRes.em,
                DrawableRes.G, DrawableRes.eh, DrawableRes.ek,
                DrawableRes.eQ, DrawableRes.eM, DrawableRes.eg,
                DrawableRes.eC, DrawableRes.eo, DrawableRes.eA,
                DrawableRes.ep, DrawableRes.be, DrawableRes.F,
                DrawableRes.eG, DrawableRes.ej, DrawableRes.eP,
                DrawableRes.cd, DrawableRes.cg, DrawableRes.cf,
                DrawableRes.bZ, DrawableRes.bX, DrawableRes.cb,
                DrawableRes.ca, DrawableRes.bW, DrawableRes.bV,
                DrawableRes.ch, DrawableRes.bT, DrawableRes.bS,
                DrawableRes.bR, DrawableRes.bQ, DrawableRes.bP,
                DrawableRes.aL, DrawableRes.bb, DrawableRes.aE,
                DrawableRes.aC, DrawableRes.ao, DrawableRes.aS,
                DrawableRes.aD, DrawableRes.eu, DrawableRes.ew,
                DrawableRes.aV, DrawableRes.aT, DrawableRes.an,
                DrawableRes.am, DrawableRes.aw, DrawableRes.et,
                DrawableRes.ev, DrawableRes.ar, DrawableRes.au,
                DrawableRes.av, DrawableRes.aU, DrawableRes.ad,
                DrawableRes.aJ, DrawableRes.X, DrawableRes.ez,
                DrawableRes.eL, DrawableRes.eI, DrawableRes.eJ,
                DrawableRes.eS, DrawableRes.eT, DrawableRes.fU,
                DrawableRes.eV, DrawableRes.eK, DrawableRes.fh,
                DrawableRes.fi, DrawableRes.fn, DrawableRes.fm,
                DrawableRes.fc, DrawableRes.fT, DrawableRes.eB,
                DrawableRes.fQ, DrawableRes.ci, DrawableRes.dF,
                DrawableRes.aZ, DrawableRes.fd, DrawableRes.ai,
                DrawableRes.ff, DrawableRes.eZ, DrawableRes.eY,
                DrawableRes.fD, DrawableRes.fb, DrawableRes.bc,
                DrawableRes.fa, DrawableRes.az, DrawableRes.ay,
                DrawableRes.ax, DrawableRes.dN, DrawableRes.dP,
                DrawableRes.dJ, DrawableRes.dM, DrawableRes.ah,
                DrawableRes.aW, DrawableRes.aO, DrawableRes.aP,
                DrawableRes.aQ, DrawableRes.aN, DrawableRes.ag,
                DrawableRes.cC, DrawableRes.L, DrawableRes.af,
                DrawableRes.ak, DrawableRes.aK, DrawableRes.as,
                DrawableRes.dL, DrawableRes.fS, DrawableRes.fR,
                DrawableRes.eF, DrawableRes.eW};
        // symbolResourceIds pairs with signNames, lifeResourceIds with lifeNames, carResourceIds
        // with carNames and natureResourceIds with natureNames. The names after the end of each
        // array map to downloaded files.
        symbolResourceIds = new int[]{DrawableRes.N, DrawableRes.O,
                DrawableRes.ae, DrawableRes.ab, DrawableRes.M,
                DrawableRes.aq, DrawableRes.fY};
        lifeResourceIds = new int[]{DrawableRes.fP, DrawableRes.fO,
                DrawableRes.fN, DrawableRes.fX, DrawableRes.fM,
                DrawableRes.fW, DrawableRes.ba};
        carResourceIds = new int[]{DrawableRes.Z, DrawableRes.cF,
                DrawableRes.aa, DrawableRes.cz, DrawableRes.cI,
                DrawableRes.cj, DrawableRes.cH};
        natureResourceIds = new int[]{DrawableRes.eE, DrawableRes.fs,
                DrawableRes.fu, DrawableRes.fw, DrawableRes.eq,
                DrawableRes.es, DrawableRes.er};
        // Every icon and download path hangs off the external storage root, which is read once at
        // class load.
        iconDirectory = Environment.getExternalStorageDirectory() + "/miliao/icon";
        natureDirectory = iconDirectory + "/icon_h/nature";
        signDirectory = iconDirectory + "/icon_h/sign";
        lifeDirectory = iconDirectory + "/icon_h/life";
        carDirectory = iconDirectory + "/icon_h/car";
        placeholderResourceId = ArrayRes.s;
        categoryDirectories = new String[]{natureDirectory, signDirectory, lifeDirectory, carDirectory};
        countFilePath = iconDirectory + "/countFile.txt";
        // Wrapped so that each single add or contains call is synchronized against the others.
        pendingResourceIds = Collections.synchronizedSet(new HashSet());
        pendingFilePaths = Collections.synchronizedSet(new HashSet());
    }
}
