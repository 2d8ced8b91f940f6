/*
 * List adapter over the controller's published topics that shows each one as a personal song row.
 * Each row is bound to its song, a launch intent for the post detail screen and its own play stat
 * listener. The row view is tagged with its Topic for ItemClickListener.
 */
package com.xiaomi.topic.ui;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.xiaomi.channel.common.kge.ui.PersonalSongItemView;
import com.xiaomi.kge.lyrics.KgeSong;
import com.xiaomi.topic.R;
import com.xiaomi.topic.data.Topic;

class SongListAdapter extends BaseAdapter {
    final UserPublishedSongsController host;

    public SongListAdapter(UserPublishedSongsController this_) {
        this.host = this_;
    }

    @Override
    public int getCount() {
        return this.host.publishedData.getItems().size();
    }

    @Override
    public Object getItem(int position) {
        return this.host.publishedData.getItems().get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are topic ids, read from the same list as getItem.
        return ((Topic) this.host.publishedData.getItems().get(position)).topicId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows are inflated without a parent and reused when convertView is given, so the
            // binding below must reset the whole row.
            convertView = this.host.activity.getLayoutInflater().inflate(R.layout.user_published_song_list_item, null);
        }
        PersonalSongItemView itemView = (PersonalSongItemView) convertView.findViewById(R.id.kge_personal_song_item_view);
        Topic post = (Topic) getItem(position);
        KgeSong song = post.kgeMedia;
        // The intent goes through ActivityLauncherActivity, whose extras tell it to start
        // PostDetailActivity with this post and the clear-top flag.
        Intent intent = new Intent(this.host.activity, ActivityLauncherActivity.class);
        intent.putExtra("secondary_started_activity", PostDetailActivity.class.getName());
        intent.putExtra("data_of_secondary_started_activity_data", post);
        intent.putExtra("flags_secondary_started_activity", Intent.FLAG_ACTIVITY_CLEAR_TOP);
        itemView.bind(PostDetailActivity.buildSongKey(post), song, intent, new PlayStatsListener(this), this.host.imageLoader);
        convertView.setTag(post);
        return convertView;
    }
}
