/*
 * Splits a string into ContactRecord segments. Each Han character becomes its own record carrying
 * an ASCII romanization, and each run of other characters becomes one plain record. One shared
 * instance holds an ICU Transliterator that is created on first use; queryRecords simply forwards
 * to search.
 */
package com.xiaomi.channel.common.utils;

import android.icu.text.Transliterator;

import java.util.ArrayList;

public class ContactCache {
    private static final ContactCache instance = new ContactCache();
    private Transliterator transliterator;

    public static ContactCache getInstance() {
        return instance;
    }

    /**
     * Synchronized because the transliterator is created lazily and shared by all callers; spaces
     * in its output are removed.
     */
    private synchronized String toPinyin(String han) {
        if (transliterator == null) {
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        return transliterator.transliterate(han).replace(" ", "");
    }

    /**
     * Example: "ab张c" yields a TYPE_LATIN record "ab", a TYPE_PINYIN record for "张" with its
     * transliterated spelling, then a TYPE_LATIN record "c". Empty text gives an empty list.
     */
    public ArrayList<ContactRecord> search(String text) {
        ArrayList<ContactRecord> records = new ArrayList<ContactRecord>();
        StringBuilder run = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) {
                if (run.length() > 0) {
                    records.add(new ContactRecord(ContactRecord.TYPE_LATIN, run.toString(), null));
                    // Clearing the builder lets the next non-Han run start a fresh record.
                    run.setLength(0);
                }
                records.add(new ContactRecord(ContactRecord.TYPE_PINYIN, String.valueOf(c), toPinyin(String.valueOf(c))));
            } else {
                run.append(c);
            }
        }
        // Flushes a trailing non-Han run that no later Han character closed.
        if (run.length() > 0) {
            records.add(new ContactRecord(ContactRecord.TYPE_LATIN, run.toString(), null));
        }
        return records;
    }

    public ArrayList<ContactRecord> queryRecords(String text) {
        return search(text);
    }
}
