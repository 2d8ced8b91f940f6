/*
 * Fetches the next page of the user's image list off the UI thread and merges it into the
 * activity. It requests page lastIndex + 1 for the current account id. On success it appends the
 * topics and advances lastIndex; on failure it shows a toast. Either way it clears the loading
 * flag and refreshes the footer.
 */
package com.xiaomi.topic.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import com.xiaomi.channel.common.account.AccountHelper;
import com.xiaomi.topic.ApiResult;
import com.xiaomi.topic.R;
import com.xiaomi.topic.data.ImageListData;

class LoadMoreImagesTask extends AsyncTask<Void, Void, ApiResult> {
    final MyImagesActivity activity;

    LoadMoreImagesTask(final MyImagesActivity activity) {
        this.activity = activity;
    }

    @Override
    protected ApiResult doInBackground(Void... unused) {
        return activity.topicContext
                .getTypedList(Long.parseLong(AccountHelper.getInstance(activity)
                        .getAccountId()),
                        2, activity.lastIndex + 1);
    }

    @Override
    protected void onPostExecute(ApiResult result) {
        boolean setEmpty = false;
        activity.loading = false;
        if (result.code == 0) {
            // An empty page sets setEmpty, which tells updateFooter that nothing more came back.
            // For example, with lastIndex 2 the request asked for page 3, and lastIndex stays 2 so
            // the next attempt asks for page 3 again.
            if (((ImageListData)result.data).topics.isEmpty()) {
                setEmpty = true;
            } else {
                activity.lastIndex++;
                activity.itemList.topics.addAll(((ImageListData)result.data).topics);
                setEmpty = false;
            }
            activity.adapter.notifyDataSetChanged();
            // Even a successful load can leave the list empty, and in that case
            // showEmptyState(false) is used rather than the failure variant.
            if (activity.itemList.topics.isEmpty()) {
                activity.showEmptyState(false);
            }
        } else {
            if ((result != null) && result.hasServerError()) {
                Toast.makeText(activity, result.message, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity, R.string.failed_to_get_images,
                        Toast.LENGTH_SHORT).show();
            }
            if (activity.itemList.topics.isEmpty()) {
                activity.showEmptyState(true);
            }
            setEmpty = false;
        }
        activity.updateFooter(setEmpty);
    }
}
