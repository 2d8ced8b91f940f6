/*
 * String helpers: UTF-8 byte length, random alphanumeric text, lowercase hex encoding of bytes,
 * and joining of collections, iterators or array ranges with a separator, where null elements
 * become empty text.
 */
package com.xiaomi.channel.common.utils;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Random;

public class StringUtils {

    public static int utf8ByteLength(String value) {
        int bytesInUtf8 = 0;
        // Null or empty input gives 0. UTF-8 is a charset every Java platform must support, so the
        // catch should not be reached. For example, "aé" counts 3 bytes.
        if (!TextUtils.isEmpty(value)) {
            try {
                bytesInUtf8 = value.getBytes("UTF-8").length;
            } catch (UnsupportedEncodingException ignore) {
            }
        }

        return bytesInUtf8;
    }

    public static String randomString(int size) {
        // Each character is drawn independently from these 62 letters and digits; a size of 0 or
        // less gives "".
        String randStr = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz" + "0123456789";
        Random rand = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < size; i++) {
            int randNum = rand.nextInt(randStr.length());
            char c = randStr.charAt(randNum);
            sb.append(c);
        }

        return sb.toString();
    }

    public static String join(Collection collection, String separator) {
        return collection == null ? null : join(collection.iterator(), separator);
    }

    /**
     * A null iterator gives null and an exhausted one gives "". With separator ",", the elements
     * a, null, c give "a,,c", because separators are kept around null elements. A null separator
     * joins the elements with nothing between them.
     */
    public static String join(Iterator iterator, String separator) {
        if (iterator == null) {
            return null;
        } else if (!iterator.hasNext()) {
            return "";
        } else {
            Object first = iterator.next();
            // A single element is returned as its toString() with no separator; a null one gives "".
            if (!iterator.hasNext()) {
                return first == null ? "" : first.toString();
            } else {
                StringBuffer buf = new StringBuffer(256);
                if (first != null) {
                    buf.append(first);
                }

                while (iterator.hasNext()) {
                    if (separator != null) {
                        buf.append(separator);
                    }

                    Object obj = iterator.next();
                    if (obj != null) {
                        buf.append(obj);
                    }
                }

                return buf.toString();
            }
        }
    }

    /**
     * Convert byte[] to hex string.这里我们可以将byte转换成int，
     * 然后利用Integer.toHexString(int)来转换成16进制字符串。
     *
     * @param b byte[] data
     * @return hex string
     */
    public static String toHexString(byte[] b) {
        String ret = "";
        for (int i = 0; i < b.length; i++) {
            // Masking with 0xFF maps negative bytes into 0–255, so -1 becomes "ff". A single digit
            // gets a leading zero, so 10 becomes "0a" and every byte yields exactly two
            // characters.
            String hex = Integer.toHexString(b[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }

            ret += hex;
        }

        return ret;
    }


    public static String join(Object[] array, String separator) {
        return array == null ? null : join(array, separator, 0, array.length);
    }

    /**
     * endIndex is exclusive. An empty or reversed range returns "", and indexes outside the array
     * throw ArrayIndexOutOfBoundsException.
     */
    public static String join(Object[] array, String separator, int startIndex, int endIndex) {
        if (array == null) {
            return null;
        } else {
            if (separator == null) {
                separator = "";
            }

            int noOfItems = endIndex - startIndex;
            if (noOfItems <= 0) {
                return "";
            } else {
                // Initial capacity estimate: (first item length, or 16 if it is null, plus
                // separator length) times the item count. For example, "ab" with ", " over 3 items
                // reserves 12 characters; the buffer grows if this is too small.
                int firstItemSize = array[startIndex] == null ? 16 : array[startIndex].toString().length();
                StringBuffer buf = new StringBuffer((firstItemSize + separator.length()) * noOfItems);

                for (int i = startIndex; i < endIndex; ++i) {
                    if (i > startIndex) {
                        buf.append(separator);
                    }

                    if (array[i] != null) {
                        buf.append(array[i]);
                    }
                }

                return buf.toString();
            }
        }
    }
}
