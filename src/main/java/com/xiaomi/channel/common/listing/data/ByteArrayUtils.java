/*
 * Finds where a byte pattern first occurs inside a byte array by brute-force comparison, and
 * copies a half-open range of an array into a new array. The two shorter indexOf forms fill in
 * default arguments and pass the work on to the four-argument search.
 */
package com.xiaomi.channel.common.listing.data;

public class ByteArrayUtils
{

    public ByteArrayUtils()
    {
    }

    public static int indexOf(byte pattern[], byte data[])
    {
        return indexOf(pattern, data, 1);
    }

    public static int indexOf(byte pattern[], byte data[], int i)
    {
        return indexOf(pattern, data, i, data.length);
    }

    /**
     * Tries offsets 0 through j minus the pattern length, copies each window into candidate, and
     * returns the first offset where every byte matches. For example, pattern {2,3} in {1,2,3}
     * with j = 3 returns 1. An empty pattern never matches and gives -1.
     */
    public static int indexOf(byte pattern[], byte data[], int i, int j)
    {
        if(j > data.length)
            throw new ArrayIndexOutOfBoundsException((new StringBuilder()).append(j).append("").toString());
        int length = pattern.length;
        byte candidate[] = new byte[length];
        for(int offset = 0; offset < j - length + 1; offset++)
        {
            for(int index = 0; index < length; index++)
                candidate[index] = data[index + offset];

            for(int index = 0; index < length && candidate[index] == pattern[index]; index++)
            {
                if(index == length - 1)
                    return offset;
            }
        }

        return -1;
    }

    /**
     * Copies source[i] up to but not including source[j], so i = 2 and j = 5 give three bytes. An
     * empty range, where j equals i, is also rejected.
     */
    public static byte[] subArray(int i, int j, byte source[])
    {
        if(j <= i || i < 0 || j > source.length)
            throw new IllegalArgumentException();
        byte result[] = new byte[j - i];
        for(int k = 0; k < j - i; k++)
            result[k] = source[i + k];

        return result;
    }
}
