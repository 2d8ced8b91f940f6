/*
 * Abstract loader tied to one category string, which subclasses read through getCategory and can
 * use in onLoaded. Its mergeResult, readRefresh and defaultValue hooks all return null, so this
 * class hands the base class no follow-up parameters.
 */
package com.xiaomi.channel.common.listing.data;

import android.content.Context;

public abstract class CategoryLoader extends AbstractCachedLoader {

    /**
     * Set once in the constructor; nothing in this class reassigns it.
     */
    private String category;

    public CategoryLoader(Context context, String category) {
        super(context);
        this.category = category;
    }

    @Override
    public Object mergeResult(LoadType loadType, Refreshable data, EmptyCheckable response) {
        return loadResult(loadType, (CursorHolder) data, (ServiceResponse) response);
    }

    public final Void loadResult(LoadType loadType, CursorHolder data, ServiceResponse response) {
        return null;
    }

    public abstract void onLoaded(ServiceResponse response);

    @Override
    public Object readRefresh(Refreshable data) {
        return emptyLoad((CursorHolder) data);
    }

    public final String getCategory() {
        return category;
    }

    @Override
    public Object defaultValue() {
        return emptyResultVoid();
    }

    public final Void emptyLoad(CursorHolder data) {
        return null;
    }

    public final Void emptyResultVoid() {
        return null;
    }

}
