/*
 * Kinds of song segment; only a current Words line gets the sub text size.
 */
package com.xiaomi.channel.common.kge.words;

public enum SegmentType  {
    Prelude,
    Words,
    Interlude, 
    Postlude
}
