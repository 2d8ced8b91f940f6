/*
 * Holds attribute id arrays in the int[] form that styled-attribute lookups take, each exposed as
 * a public static final field.
 */
package com.xiaomi.channel.common.kge;

public final class StyleableIds {
    /**
     * final fixes only the array reference, so any caller can still overwrite the elements.
     */
    public static final int[] ATTRS_7F010021 = {2130772001, 2130772002, 2130772003, 2130772004};
    public static final int[] ATTRS_7F010000 = {2130771968, 2130771969, 2130771970, 2130771971, 2130771972};
    public static final int[] ATTRS_7F010028 = {2130772008, 2130772009, 2130772010, 2130772011, 2130772012};
    public static final int[] ATTRS_7F01001F = {2130771999, 2130772000};
    /**
     * Twenty-six consecutive ids, so valid indices are 0 to 25.
     */
    public static final int[] ATTRS_7F010005 = {2130771973, 2130771974, 2130771975, 2130771976, 2130771977,
            2130771978, 2130771979, 2130771980, 2130771981, 2130771982, 2130771983, 2130771984, 2130771985,
            2130771986, 2130771987, 2130771988, 2130771989, 2130771990, 2130771991, 2130771992, 2130771993,
            2130771994, 2130771995, 2130771996, 2130771997, 2130771998};
    public static final int[] ATTRS_7F010025 = {2130772005, 2130772006, 2130772007};
    /**
     * An alias of the same array object as ATTRS_7F010028, not a copy, so a change made through
     * either name is seen through both.
     */
    public static final int[] WordsOfSongView = ATTRS_7F010028;
}
