/*
 * Blocks one user away from the UI thread. doInBackground calls blockFriend and, when the code is
 * 0, removes that user from the local buddy store. onPostExecute marks the local buddy list dirty
 * on success; on failure it shows the server's message when hasServerError is true and a generic
 * string otherwise.
 */
package com.xiaomi.topic;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.xiaomi.topic.cache.DbAccessor;
import com.xiaomi.topic.ui.BuddySelectActivity;

import java.util.ArrayList;

public class BlockUserTask
        extends AsyncTask {
    public BlockUserTask(Context context1, long l) {

        client = new TopicApi(context1);
        context = context1;
        userId = l;
    }

    /**
     * The local buddy row is deleted only after the server reports code 0, and this runs on the
     * background thread.
     */
    protected ApiResult blockInBackground(Void avoid[]) {
        ApiResult apiresult = client.blockFriend(userId);
        if (apiresult.code == 0) {
            ArrayList arraylist = new ArrayList();
            arraylist.add(Long.valueOf(userId));
            DbAccessor.deleteBuddies(arraylist);
        }
        return apiresult;
    }

    protected void handleResult(ApiResult apiresult) {

        if (apiresult.code == 0) {
            BuddySelectActivity.setLocalBuddyDirty(context, true);
        } else if (apiresult.hasServerError()) {

            Toast.makeText(context, apiresult.message, Toast.LENGTH_LONG).show();
        } else {

            Toast.makeText(context, R.string.request_block_failed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The raw AsyncTask signature takes Object arrays, so these overrides cast to the typed
     * helpers.
     */
    @Override
    protected Object doInBackground(Object aobj[]) {
        return blockInBackground((Void[]) aobj);
    }

    @Override
    protected void onPostExecute(Object obj) {
        handleResult((ApiResult) obj);
    }

    private final TopicApi client;
    private final Context context;
    private final long userId;
}
