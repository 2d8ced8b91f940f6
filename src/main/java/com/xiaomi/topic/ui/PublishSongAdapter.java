/*
 * List adapter that shows pending song uploads first and the controller's loaded posts after them,
 * reading both live from PostListController. Rows below posts.size() are bound here as upload rows
 * with progress, status text and a cancel button. Later rows are built by PostListItemView with an
 * index into the post items. Each upload row passes its own SongUploadListener to the cache
 * manager, so progress and state changes reach that row's views.
 */
package com.xiaomi.topic.ui;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.xiaomi.channel.common.image.request.ImageRequest;
import com.xiaomi.channel.common.image.request.UrlImageRequest;
import com.xiaomi.channel.common.utils.ImageUrlUtils;
import com.xiaomi.kge.lyrics.MusicStorage;
import com.xiaomi.topic.R;
import com.xiaomi.topic.UserProfile;
import com.xiaomi.topic.data.PublishRequest;
import com.xiaomi.topic.data.Topic;
import com.xiaomi.topic.data.TopicCacheManager;
import com.xiaomi.topic.data.TopicFile;

class PublishSongAdapter extends BaseAdapter {

    final PostListController owner;

    public PublishSongAdapter(PostListController controller) {
        this.owner = controller;
    }

    @Override
    public int getCount() {
        // postData may be null, and then only pending uploads are counted; for example, 2 uploads
        // and 10 posts give 12 rows.
        return owner.posts.size() + (owner.postData == null ? 0 : owner.postData.getItems().size());
    }

    @Override
    public Object getItem(int index) {
        if (index < owner.posts.size()) {
            return owner.posts.get(index);
        } else {
            // The index is shifted past the uploads; with 2 uploads, row 5 is post item 3.
            return owner.postData.getItems().get(index - owner.posts.size());
        }
    }

    @Override
    public long getItemId(int index) {
        if (index < owner.posts.size()) {
            return ((TopicFile) owner.posts.get(index)).id;
        } else {
            return ((Topic) owner.postData.getItems().get(index - owner.posts.size())).topicId;
        }
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        if (index < owner.posts.size()) {
            return bindSongView((TopicFile) getItem(index), convertView);
        }
        Topic post = (Topic) getItem(index);
        PostIndex idx = new PostIndex();
        idx.index = index - owner.posts.size();
        return PostListItemView.create(owner.activity, owner.listKey, owner.listParams, owner.selectionManager, owner.actions, post, idx, convertView);
    }

    private View bindSongView(TopicFile song, View convertView) {
        PublishRequest request = (PublishRequest) song;
        TopicFile lastSong = null;
        if (convertView != null && (convertView.getTag() instanceof TopicFile)) {
            lastSong = (TopicFile) convertView.getTag();
        }
        // A recycled view is reused only if its tag is a TopicFile of the same type; otherwise a
        // fresh row is inflated.
        if (lastSong == null || request.type != lastSong.type) {
            convertView = owner.activity.getLayoutInflater().inflate(R.layout.kge_song_publish_list_item, (ViewGroup) null);
        } else {
            // For a reused row, the previous request is resumed with a null listener before the
            // new request is resumed with its own listener further down.
            TopicCacheManager.getInstance().resumeTask(lastSong, null);
        }
        ImageView avatar = (ImageView) convertView.findViewById(R.id.avatar);
        ImageRequest urlImageRequest = new UrlImageRequest(ImageUrlUtils.getOriginalUrl(UserProfile.load(owner.activity).getIcon()));
        urlImageRequest.placeholder = ((BitmapDrawable) owner.activity.getResources().getDrawable(R.drawable.ic_contact_list_picture_boy)).getBitmap();
        owner.imageLoader.display(urlImageRequest, avatar);
        ((TextView) convertView.findViewById(R.id.name)).setText(MusicStorage.getLastPart(request.localFilePath));
        TextView progressTxt = (TextView) convertView.findViewById(R.id.upload_progress_text);
        ProgressBar progressBar = (ProgressBar) convertView.findViewById(R.id.upload_progress_bar);
        TextView actionTxt = (TextView) convertView.findViewById(R.id.upload_stopped_reason_text);
        ImageView cancel = (ImageView) convertView.findViewById(R.id.cancel_upload);
        // Progress is shown as a whole percent; for example, 42 gives the text 42% and a bar
        // position of 42.
        int progress = request.getProgress();
        progressTxt.setText(progress + "%");
        progressBar.setProgress(progress);
        progressBar.setVisibility(View.VISIBLE);
        actionTxt.setVisibility(View.VISIBLE);
        cancel.setVisibility(View.VISIBLE);

        // The listener holds this row's views, so later upload callbacks update this row directly.
        SongUploadListener listener = new SongUploadListener(this, progressBar, actionTxt, progressTxt, request);
        TopicCacheManager.getInstance().resumeTask(request, listener);
        // While the task is active, the bar shows and the reason text is hidden.
        if (TopicCacheManager.getInstance().isActive(request)) {
            progressBar.setVisibility(View.VISIBLE);
            actionTxt.setVisibility(View.INVISIBLE);
        } else {
            // These states are reset to paused and saved
            if (request.result == 8 || request.result == 1) {
                request.result = 7;
                request.errorText = "";
                // Saved through the cache manager, so the stored record carries result 7 and the
                // cleared error text.
                TopicCacheManager.getInstance().prepareAndSave(request);
            }
            // Result 0 is drawn like an active task; any other result hides the bar and shows the
            // status text.
            if (request.result == 0) {
                progressBar.setVisibility(View.VISIBLE);
                actionTxt.setVisibility(View.INVISIBLE);
            } else {
                progressBar.setVisibility(View.INVISIBLE);
                actionTxt.setVisibility(View.VISIBLE);
                // Result 4 shows the failed text, 5 and 7 show the paused text, and any other
                // value shows a blank.
                if (request.result == 4) {
                    actionTxt.setText(R.string.publish_status_failed);
                } else if (request.result != 7 && request.result != 5) {
                    actionTxt.setText("");
                } else {
                    actionTxt.setText(R.string.publish_status_paused);
                }
            }
        }
        cancel.setOnClickListener(new PublishSongCancelClickListener(this, request));
        convertView.setOnClickListener(new SongItemClickListener(this, request, listener));
        convertView.requestLayout();
        // The tag marks this as an upload row for the request, which the recycling check reads on
        // the next bind.
        convertView.setTag(request);
        return convertView;
    }
}
