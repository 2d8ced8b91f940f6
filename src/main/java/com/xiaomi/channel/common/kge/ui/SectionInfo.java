/*
 * Result of a letter lookup: a cursor position, where -1 means the top, and the hint text.
 */
package com.xiaomi.channel.common.kge.ui;

class SectionInfo {
    int position;
    String letter;

    public SectionInfo(int position, String letter) {
        this.position = position;
        this.letter = letter;
    }
}
