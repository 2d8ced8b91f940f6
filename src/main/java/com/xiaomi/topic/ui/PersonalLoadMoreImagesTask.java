/*
 * Fetches the next page of a user's images and merges it into a PersonalImageListController. The
 * worker step requests page pageIndex + 1 for the controller's user. The UI step clears isLoading,
 * then appends a non-empty page and advances pageIndex, or marks the end. Failures show a toast,
 * and the footer is updated on every path.
 */
package com.xiaomi.topic.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import com.xiaomi.topic.ApiResult;
import com.xiaomi.topic.R;
import com.xiaomi.topic.data.ImageListData;

/**
 * Loads the page after the last loaded one and appends it to the controller's data.
 */
class PersonalLoadMoreImagesTask extends AsyncTask<Void, Void, ApiResult>
{
    final PersonalImageListController owner;
    
    PersonalLoadMoreImagesTask(PersonalImageListController owner) {
        this.owner = owner;
    }
    
    protected ApiResult loadImagesInBackground(Void... params)
    {
        return owner.dataLoader.getTypedList(owner.userId, 2, owner.pageIndex + 1);
    }

    protected void onImagesLoaded(ApiResult result)
    {
        // Cleared first, so a later tap can start another load whatever the outcome.
        owner.isLoading = false;
        boolean noMore = false;
        if (result.code == 0) {            
            // An empty page leaves pageIndex unchanged, so the next request asks for the same page
            // again.
            if (!((ImageListData) result.data).topics.isEmpty()) {
                owner.pageIndex++;
                owner.data.topics.addAll(((ImageListData) result.data).topics);
            } else {
                noMore = true;
            }
            owner.adapter.notifyDataSetChanged();
            // Also true after an empty first reply, which shows the empty panel with false rather
            // than the error panel.
            if (owner.data.topics.isEmpty()) {
                owner.showEmpty(false);
            }
        } else {
            if (result.hasServerError()) {
                Toast.makeText(owner.activity, result.message, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(owner.activity, R.string.failed_to_get_images, Toast.LENGTH_SHORT).show();
            }
            // A failure keeps loaded items and shows the error panel only when nothing was ever
            // loaded.
            if (owner.data.topics.isEmpty()) {
                owner.showEmpty(true);
            }
        }        
        // noMore stays false after a failure, so the footer still offers another try.
        owner.updateFooter(noMore);
    }

    @Override
    protected ApiResult doInBackground(Void... params)
    {
        return this.loadImagesInBackground(params);
    }
    
    @Override
    protected void onPostExecute(ApiResult result)
    {
        onImagesLoaded(result);
    }

}
