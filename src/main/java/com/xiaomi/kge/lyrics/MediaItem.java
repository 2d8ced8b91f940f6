/*
 * Declares one getter for an item's duration, returned as an int.
 */
package com.xiaomi.kge.lyrics;

public interface MediaItem {
    int getDuration();
}
