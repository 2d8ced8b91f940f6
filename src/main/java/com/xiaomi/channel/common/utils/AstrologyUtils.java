/*
 * Parses "year-month-day" or "month-day" birth strings and derives a zodiac sign name or an age
 * from them. Both public methods return a sentinel, null or -1, whenever parseDate rejects the
 * input.
 */
package com.xiaomi.channel.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.channel.common.ArrayIds;

import java.util.Date;

public class AstrologyUtils {

    /**
     * For each month, starting with January and indexed by month - 1, the last day that still
     * belongs to the earlier zodiac sign.
     */
    protected static int[] cuspDays = new int[] {
            20, 19, 20, 20, 20, 20, 21, 22, 22, 22, 21, 21
    };

    /**
     * Returns null for empty text, for a part count other than 2 or 3, for non-numeric parts, or
     * for a month or day outside 1–12 or 1–31. Days are not checked against the month's length. A
     * two-part date leaves year at -1.
     */
    protected static BirthDate parseDate(String birth) {
        BirthDate result = new BirthDate();
        if (!TextUtils.isEmpty(birth)) {
            try {
                String[] parts = birth.split("-");
                if (parts.length == 3) {
                    result.year = Integer.parseInt(parts[0]);
                    result.month = Integer.parseInt(parts[1]);
                    result.day = Integer.parseInt(parts[2]);
                    if (result.year == -1 || result.month < 1 || result.month > 12
                            || result.day < 1 || result.day > 31) {
                        result = null;
                    }
                } else if (parts.length == 2) {
                    result.month = Integer.parseInt(parts[0]);
                    result.day = Integer.parseInt(parts[1]);
                    if (result.month < 1 || result.month > 12 || result.day < 1
                            || result.day > 31) {
                        result = null;
                    }
                } else {
                    result = null;
                }
            } catch (NumberFormatException e) {
                LogUtils.error("AstrologyUtils.parseDate ", e);
                result = null;
            }
        } else {
            result = null;
        }

        return result;
    }

    public static String getZodiacSign(Context context, String birth) {
        String result;
        String[] zodiacSigns = context.getResources().getStringArray(ArrayIds.zodiac_signs);

        BirthDate birthDate = parseDate(birth);
        if (birthDate == null) {
            result = null;
        } else {
            // On or before the month's cusp day the earlier sign applies
            if (birthDate.day <= cuspDays[birthDate.month - 1]) {
                // Index examples: January 10 gives (1+8)%12 = 9, and May 25 gives (5+9)%12 = 2.
                // The order of names in the array resource must match these indexes.
                result = zodiacSigns[(birthDate.month + 8) % 12];
            } else {
                result = zodiacSigns[(birthDate.month + 9) % 12];
            }
        }

        return result;
    }

    public static int getAge(String birth) {
        Date now = new Date();
        int result;
        BirthDate birthDate = parseDate(birth);
        if (birthDate == null || birthDate.year < 0) {
            result = -1;
        } else {
            // Starts one year below the year difference and adds it back once this year's birthday
            // is reached. For someone born 1990-06-15, 2020-06-14 gives 29 and 2020-06-15 gives
            // 30. Date counts years from 1900 and months from 0.
            result = now.getYear() + 1900 - birthDate.year - 1;
            if (now.getMonth() + 1 > birthDate.month) {
                result += 1;
            } else if (now.getMonth() + 1 == birthDate.month && now.getDate() >= birthDate.day) {
                result += 1;
            }
        }

        return result;
    }

}
