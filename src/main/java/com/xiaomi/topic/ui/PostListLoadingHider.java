/*
 * Quick result listener for the first refresh: it hides the loading view as soon as there are
 * posts or postData is refreshing. Otherwise the view stays up until PostListInitialLoadCallback
 * hides it.
 */
package com.xiaomi.topic.ui;

import android.view.View;

import com.xiaomi.channel.common.listing.data.LoadState;
import com.xiaomi.channel.common.listing.data.ResultListener;

class PostListLoadingHider implements ResultListener {
    final PostListController controller;

    PostListLoadingHider(PostListController controller) {
        this.controller = controller;
    }

    @Override
    public void onResult(boolean z, LoadState loadState) {
        if(this.controller.posts.size() > 0 ||
                (this.controller.postData != null && this.controller.postData.isRefreshing())) {
            this.controller.loadingView.setVisibility(View.GONE);
        }
    }
}
