/*
 * Holds one timed lyric line for WordsOfSongView: segment type, index, start and end times, full
 * text, and per-word texts and durations. The constructor copies the word and duration arrays, so
 * later changes to the caller's arrays do not reach the line, and it derives each word's start
 * time from the durations. The getters hand out these internal arrays directly.
 */
package com.xiaomi.channel.common.kge.words;

/**
 * One lyric line. Words and durations are copied in, and each word's start time is derived from
 * the durations.
 */
public class SongLine {
    final WordsOfSongView owner;
    private final SegmentType type;
    private int index;
    /**
     * Times share a unit with the word durations, because word starts are the line start plus
     * summed durations.
     */
    final int startTime, endTime;
    private String[] words;
    private int[] wordDurations;
    private int[] wordStarts;
    private final String text;
        
    SongLine(WordsOfSongView owner,SegmentType type, int index, int startTime, int endTime, String[] words, String text, int[] wordDurations)
    {
        this.owner = owner;
        this.type = type;
        this.index  = index;
        this.startTime = startTime;
        this.endTime = endTime;
        
        if (words != null) {
            this.words = new String[words.length];
            System.arraycopy(words, 0, this.words, 0, words.length);
        }
        else {
            // A null words array stays null rather than becoming empty.
            this.words = null;
        }

        
        if (wordDurations != null) {
            this.wordDurations = new int[wordDurations.length];
            System.arraycopy(wordDurations, 0, this.wordDurations, 0, wordDurations.length);
            
            // Starts accumulate from the line start: start 5000 with durations {300, 200, 500}
            // gives {5000, 5300, 5500}.
            this.wordStarts = new int[wordDurations.length];
            int delta = startTime;
            for (int i = 0; i < wordDurations.length; i++) {
                wordStarts[i] = delta;
                // The running sum after the last word is neither stored nor compared with endTime.
                delta += wordDurations[i];
            }
        }
        else {
            // With no durations there are no start times either, and both getters return null.
            this.wordDurations = null;
            this.wordStarts = null;
        }
        
        this.text = text;                
    }

    public SegmentType getType() { return this.type; }
    public int getIndex(){ return index; }
    public int getStartTime(){ return startTime; }
    public int getEndTime(){ return endTime; }
    /**
     * Returns the stored array itself, the same one getWordTexts returns. Null words make the line
     * render as dots.
     */
    public String[] getWords(){ return words; }
    public String[] getWordTexts() {return words;}
    public String getText(){ return text; }
    public int[] getWordDurations(){ return wordDurations; }
    public int[] getWordStarts(){ return wordStarts; }
    
}
