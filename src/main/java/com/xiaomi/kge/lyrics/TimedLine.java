/*
 * Holds one parsed LRC time tag: its milliseconds and its text.
 */
package com.xiaomi.kge.lyrics;

class TimedLine {
    int time = 0;
    String text = null;
}
