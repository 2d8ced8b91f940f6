/*
 * Binds each entry of the owner's topics list to one row: a title with smileys and a trailing
 * quote icon, comment and like counts, the creator's avatar and a read-only voice view. A row is
 * inflated only when the list hands in none to recycle, and its child views are looked up again on
 * every bind. The avatar and voice views get new listeners carrying the row's Fan on each bind, so
 * a recycled row never acts on its old item.
 */
package com.xiaomi.topic.ui;

import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.channel.common.image.request.ImageRequest;
import com.xiaomi.channel.common.image.request.UrlImageRequest;
import com.xiaomi.channel.common.smiley.SmileyManager;
import com.xiaomi.topic.R;
import com.xiaomi.topic.data.Fan;
import com.xiaomi.topic.manager.SmileyTextFormatter;

class HotTopicAdapter extends BaseAdapter {
    final HotTopicView owner;

    HotTopicAdapter(HotTopicView owner) {
        this.owner = owner;
    }

    @Override
    public int getCount() {
        // The count comes straight from the shared topics list, so anything that changes that list
        // must call notifyDataSetChanged. The footer is added to the list view separately and is
        // not counted here.
        return this.owner.topics.isEmpty() ? 0 : this.owner.topics.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(this.owner.mActivity).inflate(
                    R.layout.hot_huati_item, null);
        }

        TextView mTextView = (TextView) convertView.findViewById(R.id.huati_name);

        TextView mCommentCount = (TextView) convertView.findViewById(R.id.comment_count);

        TextView mZanCount = (TextView) convertView.findViewById(R.id.zan_count);

        ImageView mIconView = (ImageView) convertView.findViewById(R.id.user_icon);

        // The adapter position is used directly as the topics index, because getCount covers only
        // topics and the list view handles the footer row itself.
        Fan item = (Fan) this.owner.topics.get(position);
        SpannableString richTitle = SmileyTextFormatter.format(
                this.owner.mActivity,
                item.text, 511, false);
        SpannableStringBuilder richTitleWithQuote = new SpannableStringBuilder(richTitle);
        // Placeholder text that is drawn as a quote icon after the title
        String quote = "quote";
        // The appended word is only a placeholder. The ImageSpan set over exactly its last
        // quote.length() characters draws the quote icon in place of that text.
        richTitleWithQuote.append(quote);
        richTitleWithQuote.setSpan(
                new ImageSpan(this.owner.mActivity,
                        R.drawable.ico_quote02_topic),
                richTitleWithQuote.length() - quote.length(),
                richTitleWithQuote.length(),
                33);
        SmileyManager.setSmileyText(mTextView, richTitleWithQuote);

        mCommentCount.setText(String.valueOf(item.thread.commentCount));
        mZanCount.setText(String.valueOf(item.thread.likeCount));

        ImageRequest request = new UrlImageRequest(item.thread.creator.userAvatar);
        request.defaultBitmap = ((BitmapDrawable) this.owner.mActivity.getResources()
                .getDrawable(R.drawable.ic_contact_list_picture_boy)).getBitmap();
        request.displayOptions = new com.loopj.android.image.a_2();
        this.owner.imageLoader.display(request, mIconView);
        mIconView.setOnClickListener(new UserIconClickListener(this, item));
        TopicVoiceReadOnlyLayout audioView = (TopicVoiceReadOnlyLayout) convertView
                .findViewById(R.id.topic_voice_readonly_layout);
        audioView.bindData(PostDetailActivity.buildVoiceKey(item.thread),
                item.thread.audio);
        audioView.setOnClickListener(new VoiceItemClickListener(this, position, item));
        return convertView;
    }
}
