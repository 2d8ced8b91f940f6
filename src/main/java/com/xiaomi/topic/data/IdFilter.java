/*
 * Tests ids for membership in a comma-separated string. A static map shares filters by long key
 * across the process.
 */
package com.xiaomi.topic.data;

import android.text.TextUtils;

import com.xiaomi.channel.common.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class IdFilter
{
    private final String ids;

    /**
     * Keys are autoboxed longs, and getById returns null when nothing is stored for an id.
     */
    private static Map cache = new HashMap();

    public static IdFilter getById(long id)
    {
        return (IdFilter) cache.get(id);
    }

    public static void put(long id, IdFilter idFilter)
    {
        cache.put(id, idFilter);
    }

    public static void clearAll()
    {
        cache.clear();
    }

    public IdFilter(String ids)
    {
        this.ids = ids;
    }

    /**
     * Splits the string on every call. Entries that are not plain integers, including ones with
     * surrounding spaces, are logged and skipped. For example, "3,x,7" with id 7 logs the failure
     * on x and returns true.
     */
    public boolean containsId(int id)
    {
        boolean rtn = false;
        String[] s = ids.split(",");
        for (int i = 0; i < s.length; i++)
        {
            try
            {
                int filterId = Integer.parseInt(s[i]);
                if (id == filterId)
                {
                    rtn = true;
                    break;
                }
            }
            catch (NumberFormatException e)
            {

                LogUtils.error(e);
            }
        }

        return rtn;
    }

    /**
     * True for null or an empty string.
     */
    public boolean isEmpty()
    {
        return TextUtils.isEmpty(ids);
    }
}
