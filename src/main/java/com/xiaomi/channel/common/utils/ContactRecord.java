/*
 * Holds one segment produced by ContactCache.search: its type, its text and an optional romanized
 * spelling.
 */
package com.xiaomi.channel.common.utils;

public class ContactRecord {
    public static final int TYPE_LATIN = 1;
    public static final int TYPE_PINYIN = 2;
    public int type;
    public String name;
    public String spelling;
    public String pinyin;

    public ContactRecord(int type, String name, String spelling) {
        this.type = type;
        this.name = name;
        this.spelling = spelling;
        // pinyin falls back to name when there is no spelling, so TYPE_LATIN records carry their
        // own text there.
        this.pinyin = spelling == null ? name : spelling;
    }
}
