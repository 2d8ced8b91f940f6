/*
 * Abstract item source. Subclasses load pages into a CommentListResult, return items by LoadType
 * and track Topic listeners. setContext is final, so subclasses cannot change how the context is
 * stored.
 */
package com.xiaomi.topic.data;

import android.content.Context;

import com.xiaomi.channel.common.listing.data.LoadResult;
import com.xiaomi.channel.common.listing.data.LoadType;

public abstract class DataSource {

    private Context context = null;
    
    public final void setContext(Context context) {
        this.context = context;
    }

    public abstract LoadResult getItem(LoadType loadType);

    public abstract void load(LoadType loadType, PageRange paging, CommentListResult container);

    public abstract void addListener(Topic newListener);

    public abstract void removeListener(Topic listener);
}
