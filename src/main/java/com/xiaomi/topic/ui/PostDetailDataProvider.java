/*
 * Data source over the post detail activity: getData builds a new SongPlaylist from the activity's
 * topReplies, and getState reports the activity's loadState. Setting state or data is not
 * supported and throws UnsupportedOperationException.
 */
package com.xiaomi.topic.ui;

import com.xiaomi.channel.common.listing.data.DataSource;
import com.xiaomi.channel.common.listing.data.LoadState;
import com.xiaomi.kge.playback.SongPlaylist;

class PostDetailDataProvider implements DataSource {
    final PostDetailActivity activity;

    public PostDetailDataProvider(PostDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object getData() {
        return createPostModel();
    }

    @Override
    public void setState(LoadState state) {
        throw new UnsupportedOperationException();
    }

    public void setPostModel(SongPlaylist songPlaylist) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setData(Object data) {
        setPostModel((SongPlaylist) data);
    }

    @Override
    public LoadState getState() {
        return this.activity.loadState;
    }

    public DataSource getActivity() {
        return this.activity;
    }

    /**
     * A new SongPlaylist is built on every call, so each read uses the current topReplies field.
     */
    public SongPlaylist createPostModel() {
        return new SongPlaylist(this.activity.topReplies);
    }
}
