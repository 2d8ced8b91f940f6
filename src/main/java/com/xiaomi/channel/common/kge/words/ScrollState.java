/*
 * Holds a scroll row index and offset for its owning view, both starting at zero.
 */
package com.xiaomi.channel.common.kge.words;

public class ScrollState {
    final WordsOfSongView view;
    int index;
    int offset;
    
    
    ScrollState(WordsOfSongView owner)
    {        
        this.view = owner;
        index = 0;
        offset = 0;
     
    }
}
