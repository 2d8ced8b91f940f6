/*
 * Backs a list that shows pending publish requests above topic posts. getView splits on position.
 * Publish rows are bound here from a PublishRequest, which wires the upload progress, cancel and
 * retry listeners through TopicCacheManager. Post rows are built by PostListItemView.create with a
 * zero-based PostIndex. Both lists are kept as the references the constructor got, so changes to
 * them show only after notifyDataSetChanged.
 */
package com.xiaomi.topic.ui;

import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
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

import java.util.List;

/**
 * Pending publish items come first, then posts. Positions below publishItems.size() map to
 * publishItems; the rest map to postItems, shifted by that size.
 */
class TopicListAdapter extends BaseAdapter
{
   final PostListActivity activity;
   /**
    * Package-visible, unlike postItems; its size is the offset that splits publish positions from
    * post positions.
    */
   final List publishItems;
   /**
    * Passed unchanged to every post row and not read anywhere else here.
    */
   private final PostFlags loader;
   private final List postItems;
   /**
    * Passed to every post row and not used by publish rows.
    */
   private final String userId;

   public TopicListAdapter(PostListActivity activity2, List publishitems, List postitems, PostFlags loader2, String userId2) {
      super();
      activity = activity2;
      publishItems = publishitems;
      postItems = postitems;
      loader = loader2;
      userId = userId2;
   }

   /**
    * Returns either the recycled view or a newly inflated one, bound to this request. The cast
    * means every entry in publishItems must be a PublishRequest, or a ClassCastException follows.
    */
   private View bindPublishView(TopicFile topicfile, View view) {
      PublishRequest publishrequest = (PublishRequest)topicfile;
      TopicFile topicfile1 = null;
      // A recycled view is reused only when its tag is a TopicFile with the same localId;
      // otherwise a fresh row is inflated.
      if(view != null && view.getTag() instanceof TopicFile)
         topicfile1 = (TopicFile)view.getTag();
      if(topicfile1 == null || publishrequest.id != topicfile1.id) {
         view = activity.getLayoutInflater().inflate(R.layout.kge_song_publish_list_item, null);
      } else {
         // Passes a null listener for the reused row's item before a new listener is attached
         // below.
         TopicCacheManager.getInstance().resumeTask(topicfile1, null);
      }

      ImageView imageview = (ImageView)view.findViewById(R.id.avatar);
      // The avatar always comes from the current user's UserProfile icon, not from the request,
      // and the boy contact picture is the fallback bitmap.
      ImageRequest urlimagerequest = new UrlImageRequest(ImageUrlUtils.toImageUrl(UserProfile.load(activity).getIcon()));
      urlimagerequest.defaultBitmap = ((BitmapDrawable)activity.getResources().getDrawable(R.drawable.ic_contact_list_picture_boy)).getBitmap();
      activity.imageLoader.display(urlimagerequest, imageview);
      ((TextView)view.findViewById(R.id.name)).setText(MusicStorage.getLastPart(publishrequest.localFilePath));
      TextView textview = (TextView)view.findViewById(R.id.upload_progress_text);
      ProgressBar progressbar = (ProgressBar)view.findViewById(R.id.upload_progress_bar);
      TextView textview1 = (TextView)view.findViewById(R.id.upload_stopped_reason_text);
      ImageView imageview1 = (ImageView)view.findViewById(R.id.cancel_upload);
      // The progress value drives both the bar and the text; for example, 42 shows "42%".
      int i = publishrequest.getProgress();
      textview.setText((new StringBuilder()).append(Integer.toString(i)).append("%").toString());
      progressbar.setProgress(i);
      // The branches below reset these for each status.
      progressbar.setVisibility(View.VISIBLE);
      textview1.setVisibility(View.VISIBLE);
      imageview1.setVisibility(View.VISIBLE);
      // This one listener gets this row's bar, both texts and the request, and is passed both to
      // resumeTask and to the retry handler below.
      UploadProgressListener uploadprogresslistener = new UploadProgressListener(this, progressbar, textview1, textview, publishrequest);
      TopicCacheManager.getInstance().resumeTask(publishrequest, uploadprogresslistener);
      // While the upload is active the bar shows and the reason text hides, whatever the status
      // value is.
      if(TopicCacheManager.getInstance().isActive(publishrequest)) {
         progressbar.setVisibility(View.VISIBLE);
         textview1.setVisibility(View.INVISIBLE);
      } else {
         // When not uploading, status 8 or 1 is rewritten to 7 with the error text cleared and
         // saved to the database, so it then shows the paused text.
         if(publishrequest.result == 8 || publishrequest.result == 1) {
            publishrequest.result = 7;
            publishrequest.errorText = "";
            TopicCacheManager.getInstance().prepareAndSave(publishrequest);
         }
         // Status 0 keeps the progress bar. Status 4 shows the stored error text, or a default
         // failure text if none. Statuses 7 and 5 show paused, and any other status shows empty
         // text.
         if(publishrequest.result == 0) {
            progressbar.setVisibility(View.VISIBLE);
            textview1.setVisibility(View.INVISIBLE);
         } else {
            progressbar.setVisibility(View.INVISIBLE);
            textview1.setVisibility(View.VISIBLE);
            if(publishrequest.result == 4)
               textview1.setText(TextUtils.isEmpty(publishrequest.errorText)
                     ? activity.getResources().getString(R.string.publish_status_failed) : publishrequest.errorText);
            else
               if (publishrequest.result != 7 && publishrequest.result != 5)
                  textview1.setText("");
               else
                  textview1.setText(R.string.publish_status_paused);
         }
      }
      // Cancel is wired for every status, because the cancel icon was made visible above and no
      // branch hides it.
      imageview1.setOnClickListener(new CancelPublishClickListener(this, publishrequest));
      // A tap on the row retries with the same listener attached above.
      view.setOnClickListener(new RetryPublishClickListener(this, publishrequest, uploadprogresslistener));
      view.requestLayout();
      // Tagging the row with the request lets the localId check at the top reuse it.
      view.setTag(publishrequest);
      return view;
   }

   @Override
   public int getCount() {
      // The count is zero only when both lists are empty.
      return publishItems.size() + postItems.size();
   }

   /**
    * Example: with 2 publish items, position 1 returns publishItems.get(1) and position 5 returns
    * postItems.get(3).
    */
   @Override
   public Object getItem(int i) {
      Object obj;
      if (i < publishItems.size())
         obj = publishItems.get(i);
      else
         obj = postItems.get(i - publishItems.size());
      return obj;
   }

   @Override
   public long getItemId(int i) {
      // Every row has id 0.
      return 0L;
   }

   /**
    * The recycled view goes to whichever builder owns the position, so a view from a post row can
    * reach bindPublishView. That method inflates a fresh row unless the tag is a TopicFile with
    * the same id.
    */
   @Override
   public View getView(int i, View view, ViewGroup viewgroup) {
      View view1;
      if (i < publishItems.size()) {
         // getItem is cast to TopicFile here and to PublishRequest inside bindPublishView.
         TopicFile topicfile = (TopicFile)getItem(i);
         view1 = bindPublishView(topicfile, view);
      } else {
         Topic topic = (Topic)getItem(i);
         // Post indexes are zero-based within postItems.
         PostIndex postindex = new PostIndex();
         // Example: with 2 publish items, list position 2 becomes post index 0.
         postindex.index = i - publishItems.size();
         // The recycled view is passed along as the last argument, and the null argument is passed
         // as is.
         view1 = PostListItemView.create(activity, userId, loader,
                 activity.dataSource, null, topic, postindex, view);
      }
      return view1;
   }
}
