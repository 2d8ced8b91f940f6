/*
 * Abstract serializable base for topic list entries, holding state, sequence, type and time
 * fields. Subclasses supply their JSON and display text.
 */
package com.xiaomi.topic.data;

import android.content.Context;

import java.io.Serializable;

public abstract class TopicDataItem implements Serializable {
    public int state = 0;

    public long sequence;
    public int itemType;
    public long endTime;
    public long startTime;

    public abstract String getJson();
    public abstract String getText(Context context);
}
