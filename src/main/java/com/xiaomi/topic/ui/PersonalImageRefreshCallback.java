/*
 * A pull-to-refresh listener that reloads the first page of the controller's image list.
 * isRefreshAllowed claims the controller's isLoading flag, doRefresh fetches page 0 into the held
 * result, and onRefreshDone applies that result, replacing the controller's data on success or
 * showing a toast on failure.
 */
package com.xiaomi.topic.ui;

import android.widget.Toast;

import com.xiaomi.channel.common.controls.advancedlistviews.PullRefreshListener;
import com.xiaomi.topic.ApiResult;
import com.xiaomi.topic.R;
import com.xiaomi.topic.data.ImageListData;

class PersonalImageRefreshCallback implements
        PullRefreshListener
{
    final PersonalImageListController owner;
    private ApiResult result;
    
    PersonalImageRefreshCallback(PersonalImageListController owner) {
        this.owner = owner;
    }
    
    @Override
    public void onPullStart()
    {
        // do nothing
    }

    @Override
    public void onRefreshDone(boolean result)
    {
        // If no result was stored, nothing is applied.
        if (this.result != null) {
            owner.isLoading = false;
            owner.updateFooter(false);
            if (this.result.code == 0) {
                owner.pageIndex = 0;
                // Replaces the whole data object instead of merging, so a refresh discards pages
                // loaded earlier.
                owner.data = (ImageListData) this.result.data;
                owner.adapter.notifyDataSetChanged();
                if (owner.data.topics.isEmpty()) {
                    owner.showEmpty(false);
                }
            } else {
                if (this.result.hasServerError()){
                    Toast.makeText(owner.activity, this.result.message, Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(owner.activity, R.string.failed_to_get_images, Toast.LENGTH_SHORT).show();
                }
                // After a failed refresh the old data stays, and the error empty state shows only
                // if there was nothing to keep.
                if (owner.data.topics.isEmpty()) {
                    owner.showEmpty(true);
                }
            }
        }
    }

    @Override
    public boolean isRefreshAllowed()
    {
        // Returns false while another load runs, so a pull starts no second request; when it
        // returns true, the footer switches to its spinner.
        if (!owner.isLoading) {
            owner.isLoading = true;
            owner.updateFooter(false);
            return true;
        }
        return false;
    }

    @Override
    public boolean doRefresh()
    {
        result = owner.dataLoader.getTypedList(owner.userId, 2, 0);
        return true;
    }
}
