/*
 * Holds one timed lyric line: its begin and end times, its words with the duration of each word,
 * the start time of each word, and the words joined into one text.
 */
package com.xiaomi.kge.lyrics;

public final class LyricLine {
    /**
     * Stays -1 until setIndex assigns a position.
     */
    private int index = -1;
    private int begin;
    private int end;
    private String[] words;
    private String text;
    private int[] elapsedTimes;
    private int[] offsets;

    public LyricLine(int begin, int end, String[] words, int[] elapsedTimes) {
        this.begin = begin;
        this.end = end;
        this.words = new String[words.length];
        System.arraycopy(words, 0, this.words, 0, words.length);

        this.elapsedTimes = new int[elapsedTimes.length];
        System.arraycopy(elapsedTimes, 0, this.elapsedTimes, 0, elapsedTimes.length);

        // Each offset is the time a word starts, which is begin plus the durations of all earlier
        // words. For example, begin 1000 with durations [200, 300, 100] gives offsets [1000, 1200,
        // 1500]. The array follows the length of elapsedTimes, not the length of words.
        offsets = new int[elapsedTimes.length];
        int cur = begin;
        for (int i = 0; i < elapsedTimes.length; i++) {
            offsets[i] = cur;
            cur += elapsedTimes[i];
        }

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < this.words.length; i++) {
            sb.append(this.words[i]);
        }
        this.text = sb.toString();
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int idx) {
        index = idx;
    }

    public int getBegin() {
        return begin;
    }

    public int getEnd() {
        return end;
    }

    public String[] getWords() {
        return words;
    }

    public String getText() {
        return text;
    }

    public int[] getElapsedTimes() {
        return elapsedTimes;
    }

    public int[] getOffsets() {
        return offsets;
    }
}
