/*
 * Background task that deletes every search-history row of the owning loader's category. It holds
 * SearchHistoryLoader.LOCK during the delete, so it cannot interleave with SaveSearchTask's
 * lookup, update and trim of the same table.
 */
package com.xiaomi.channel.common.listing.data;

import android.os.AsyncTask;

import com.xiaomi.channel.common.kge.KgeManager;

class ClearSearchTask extends AsyncTask {

    final SearchHistoryLoader owner;

    ClearSearchTask(SearchHistoryLoader loader) {
        owner = loader;
    }

    protected Void clearCategory(Void... params) {
        synchronized (SearchHistoryLoader.LOCK) {
            owner.getContext().getContentResolver().delete(KgeManager.getSearchHistoryUri(),
                    "search_category=?",
                    new String[]{owner.category});
        }
        return null;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return clearCategory((Void[]) params);
    }

}
