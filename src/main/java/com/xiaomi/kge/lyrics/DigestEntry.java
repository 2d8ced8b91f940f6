/*
 * Plain holder of three public longs, id, version and time, with no behavior.
 */
package com.xiaomi.kge.lyrics;

public class DigestEntry {
    public long id;
    public long version;
    public long time;
}
