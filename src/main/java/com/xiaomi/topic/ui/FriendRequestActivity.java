/*
 * Lists the FriendRequestUser entries of a FriendRequestNotice passed in the intent, with their
 * count in the title, and opens a name card for the tapped entry. The activity closes at once when
 * the extra is missing.
 */
package com.xiaomi.topic.ui;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.xiaomi.channel.common.image.ImageCacheFactory;
import com.xiaomi.channel.common.image.ImageLoader;
import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.topic.R;
import com.xiaomi.topic.TopicHelper;
import com.xiaomi.topic.data.FriendRequestNotice;
import com.xiaomi.topic.data.FriendRequestUser;

public class FriendRequestActivity extends ListActivity {

    FriendRequestNotice friendRequests;
    ImageLoader imageLoader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.friend_requests_activity);
        friendRequests = (FriendRequestNotice)getIntent().getSerializableExtra("friend_requests");
        if(friendRequests == null) {
            finish();
            // The return keeps the rest of onCreate from reading the null notice.
            return;
        }

        imageLoader = new ImageLoader(this);
        imageLoader.setImageCache(ImageCacheFactory.getImageCache(this, "common_image_cache"));

        findViewById(R.id.back).setOnClickListener(new FriendRequestCloseListener(this));
        ((TextView)findViewById(R.id.title)).setText(getString(R.string.friend_request_cnt, friendRequests.friends.size()));
        getListView().setOnScrollListener(new FriendRequestScrollListener(this));
        getListView().setAdapter(new FriendRequestAdapter(this));
        findViewById(R.id.download_miliao).setOnClickListener(new ApkDownloadClickListener(this));
    }

    protected void onListItemClick(ListView l, View v, int position, long id) {
        // The username must parse as a long; otherwise the exception is logged and no card opens.
        // The position is used without a header offset, since no header is added here.
        try {
            TopicHelper.startNameCard(this, Long.parseLong(((FriendRequestUser) friendRequests.friends.get(position)).username), 
                    ((FriendRequestUser) friendRequests.friends.get(position)).nickname);
        } catch (NumberFormatException e) {
            LogUtils.error(e);
        }
    }
}
