/*
 * Backs the participant list by rendering rows straight from ParticipantActivity.members, with an
 * optional extra apply_manager row at the top. getCount decides whether that row exists and caches
 * part of the answer in hasAssist, which getView reuses, so getCount must run before getView, as
 * ListView does. Each member row is reset to defaults, then filled with follow state, role badge,
 * avatar, name, sex icon and location. Follow taps go to ParticipantFollowClickListener, which
 * receives this adapter, the member and the row's views.
 */
package com.xiaomi.topic.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.channel.common.account.AccountHelper;
import com.xiaomi.channel.common.image.request.UrlImageRequest;
import com.xiaomi.channel.common.smiley.SmileyManager;
import com.xiaomi.channel.common.utils.ImageUrlUtils;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.topic.R;
import com.xiaomi.topic.data.UserProfile;

public class ParticipantAdapter extends BaseAdapter {

    final ParticipantActivity activity;
    final Context context;
    /**
     * Set by each getCount call: true when any of the first eleven members has role 2 or 3.
     */
    private boolean hasAssist = false;


    public ParticipantAdapter(ParticipantActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    /**
     * Maps relation status to the follow button and relation icon. Statuses 1 and 2 mark the
     * member as followed, dim the text, drop the button background and disable clicks; they differ
     * only in icon. Status 3 only shows its icon and leaves the button as set up in getView, and
     * other values change nothing.
     */
    final void applyStatusStyle(int relation, TextView followButton, ImageView relationIcon) {
        switch (relation) {
            case 1:
                setTextStyle(followButton, true);
                relationIcon.setImageResource(R.drawable.icon_bcy_lr);
                followButton.setText(R.string.followed);
                relationIcon.setVisibility(View.VISIBLE);
                followButton.setBackgroundDrawable(null);
                followButton.setClickable(false);
                break;
            case 2:
                setTextStyle(followButton, true);
                relationIcon.setVisibility(View.VISIBLE);
                relationIcon.setImageResource(R.drawable.icon_bcy_r);
                followButton.setText(R.string.followed);
                followButton.setBackgroundDrawable(null);
                followButton.setClickable(false);
                break;
            case 3:
                relationIcon.setVisibility(View.VISIBLE);
                relationIcon.setImageResource(R.drawable.icon_bcy_l);
                break;
            default:
                break;
        }
    }

    /**
     * The followed style uses the location color with a light shadow; otherwise the text is white
     * with a translucent dark shadow. Both shadows have radius 1 and sit 1 pixel down.
     */
    private void setTextStyle(TextView textView, boolean alreadyFollow) {
        if (alreadyFollow) {
            textView.setTextColor(activity.resolveColor(R.color.participant_location_color));
            textView.setShadowLayer(1, 0, 1, 0xc0ffffff);
        } else {
            textView.setTextColor(Color.WHITE);
            textView.setShadowLayer(1, 0, 1, 0x60000000);
        }
    }

    public boolean hasAssist() {
        return hasAssist;
    }

    @Override
    public int getCount() {
        hasAssist = false;
        // Checks indices 0 through 10 only. For example, with 30 members and the only assistant at
        // index 15, the assistant is not seen and the extra row still appears.
        for (int i = 0; i < activity.members.size() && i <= 10; i++) {
            if (activity.members.get(i).role == 3 || activity.members.get(i).role == 2) {
                hasAssist = true;
                break;
            }
        }
        // The extra row is added only for managers, outside search, on a non-empty list; 12
        // members then give a count of 13.
        if (activity.topic.canManage && !hasAssist && !activity.isListEmpty() && !activity.searching) {
            return activity.members.size() + 1;
        }
        return activity.members.size();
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
        // Uses the same condition as getCount, so list position 0 becomes the apply_manager row.
        if (activity.topic.canManage && !hasAssist && !activity.searching && position == 0 && !activity.isListEmpty()) {
            convertView = LayoutInflater.from(context).inflate(R.layout.apply_manager, null);
        } else {
            // A recycled view without the username field is the apply_manager layout, so a member
            // row must be inflated instead.
            if (convertView == null || convertView.findViewById(R.id.participant_username_id) == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.participant_list_item, null);
            }
            // Shifts past the extra row, so list position 1 maps to members index 0.
            if (activity.topic.canManage && !hasAssist && !activity.searching) {
                position--;
            }
            UserProfile buddy = activity.members.get(position);
            View textGroupTitleLayout = convertView.findViewById(R.id.text_group_title_layout);
            TextView textGroupTitle = (TextView) convertView.findViewById(R.id.text_group_title);
            ImageView operateImage = (ImageView) convertView.findViewById(R.id.operate);
            TextView followButton = (TextView) convertView.findViewById(R.id.btn_follow);
            View followProgress = convertView.findViewById(R.id.progress_follow);
            ImageView relationIcon = (ImageView) convertView.findViewById(R.id.relation_icon);

            // Resets every optional part first, since a recycled row may still show the previous
            // member's badge, title, progress or follow state.
            operateImage.setVisibility(View.GONE);
            textGroupTitle.setVisibility(View.GONE);
            textGroupTitleLayout.setVisibility(View.GONE);
            followProgress.setVisibility(View.GONE);
            followButton.setVisibility(View.VISIBLE);
            relationIcon.setVisibility(View.INVISIBLE);

            // The default look is an active follow button; applyStatusStyle below may switch it to
            // the followed look.
            followButton.setBackgroundResource(R.drawable.btn_follow);
            setTextStyle(followButton, false);
            followButton.setText(R.string.follow_member);
            // Follow controls appear only for a signed-in viewer looking at someone else; the
            // viewer's own row and signed-out viewers get none.
            if (AccountHelper.hasAccount(context) && buddy.userId != AccountHelper.getAccount(context).getUserId()) {
                if (!buddy.relation.isFollowing()) {
                    followButton.setOnClickListener(new ParticipantFollowClickListener(this, buddy, followProgress, followButton, relationIcon));
                    followButton.setClickable(true);
                }
                applyStatusStyle(buddy.relation.getStatus(), followButton, relationIcon);
            } else {
                followButton.setVisibility(View.INVISIBLE);
                relationIcon.setVisibility(View.INVISIBLE);
            }

            // Show title for the first item
            if (position == 0 && !activity.searching) {
                // Here position is already the members index, so in manager mode this is list row
                // 1, just below the apply_manager row. The label is formatted with involvedCount.
                textGroupTitleLayout.setVisibility(View.VISIBLE);
                textGroupTitle.setVisibility(View.VISIBLE);
                textGroupTitle.setText(String.format(activity.memberLabel, activity.topic.involvedCount));
            }
            ImageView icon = (ImageView) convertView.findViewById(R.id.participant_icon_id);
            String avatar = ImageUrlUtils.convertUrl(activity.members.get(position).userAvatar);
            // Uses the default avatar when the converted URL is empty or images are skipped.
            // Otherwise it loads the image asynchronously, showing a placeholder bitmap meanwhile.
            if (TextUtils.isEmpty(avatar) || NetworkUtils.shouldSkipImages()) {
                icon.setImageResource(R.drawable.default_avatar);
            } else {
                UrlImageRequest request = new UrlImageRequest(avatar);
                request.loadingBitmap = ((BitmapDrawable) activity.getResources().getDrawable(R.drawable.ic_contact_list_picture_boy)).getBitmap();
                request.displayOptions = new com.loopj.android.image.a_2();
                activity.imageLoader.loadImage(request, icon);
            }


            // Role 3 shows the barmember_master badge and role 2 shows barmember_ass_master; other
            // roles keep the badge hidden by the reset above.
            if (buddy.role == 3) {
                operateImage.setImageResource(R.drawable.barmember_master);
                operateImage.setVisibility(View.VISIBLE);
            } else if (buddy.role == 2) {
                operateImage.setImageResource(R.drawable.barmember_ass_master);
                operateImage.setVisibility(View.VISIBLE);
            }
            TextView username = (TextView) convertView.findViewById(R.id.participant_username_id);
            TextView location = (TextView) convertView.findViewById(R.id.participant_location_id);
            SmileyManager.setSmileyText(username, activity.members.get(position).userName, false);

            ImageView sex = (ImageView) convertView.findViewById(R.id.participant_sex_id);
            // An empty sex string clears the icon. A case-insensitive match with the localized man
            // string shows nan, and any other value shows nv.
            if (TextUtils.isEmpty(buddy.userSex)) {
                sex.setImageBitmap(null);
            } else {
                if (buddy.userSex.equalsIgnoreCase(context.getString(R.string.man))) {
                    sex.setImageResource(R.drawable.nan);
                } else {
                    sex.setImageResource(R.drawable.nv);
                }
            }
            location.setText(activity.members.get(position).userAddress);
        }
        return convertView;
    }
}
