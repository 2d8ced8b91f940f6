/*
 * Renders a NameCardActivity's name card as a list of rows whose look depends on each
 * NameCardItem's type. getView switches on the type to build action rows, the social account row
 * from createItemView, spacers, the completeness bar, section headers, and info rows for every
 * other type. Row data comes from the item's range pair, flags and tag, and bound-account data
 * comes from the activity's detail entry. The pinned-header methods are inert, so no header is
 * ever pinned.
 */
package com.xiaomi.channel.common.namecard;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.xiaomi.channel.common.CommonApplication;
import com.xiaomi.channel.common.DrawableRes;
import com.xiaomi.channel.common.IdRes;
import com.xiaomi.channel.common.LayoutRes;
import com.xiaomi.channel.common.StringRes;
import com.xiaomi.channel.common.controls.advancedlistviews.PinnedHeaderAdapter;
import com.xiaomi.channel.common.data.BuddyEntry;
import com.xiaomi.channel.common.data.ExternalIdMap;
import com.xiaomi.channel.common.namecard.utils.SchoolUtils;
import com.xiaomi.channel.common.smiley.SmileyManager;
import com.xiaomi.channel.common.utils.NetworkUtils;

import java.util.ArrayList;

/**
 * Builds name card rows by item type, inflating a new view on every call without reusing
 * convertView.
 */
class EditableNameCardAdapter
        extends ArrayAdapter<NameCardItem>
        implements PinnedHeaderAdapter
{
    /**
     * Source of the detail entry, strings, drawables and the application context for every row.
     */
    final NameCardActivity activity;
    /**
     * Created from the constructor's context, which is the same activity.
     */
    private final LayoutInflater inflater;

    public EditableNameCardAdapter(Context paramContext, int paramInt1, int paramInt2, ArrayList<NameCardItem> paramArrayList)
    {
        // paramInt1 and paramInt2 go only to ArrayAdapter; getView is overridden and never uses
        // them.
        super(paramContext, paramInt1, paramInt2, paramArrayList);
        this.inflater = LayoutInflater.from(paramContext);
        // The context must be a NameCardActivity, or this cast fails.
        this.activity = (NameCardActivity)paramContext;
    }

    /**
     * Builds the row for the platform's social account: a bound account shows its name and
     * verified mark, and an unbound one shows a not-bound hint.
     */
    private View createItemView(NameCardItem paramNameCardItem)
    {
        // localObject1 holds the platform name, localObject2 the first external id setting, and
        // localCharSequence the name shown.
        Object localObject1;
        boolean bool;
        Object localObject2;
        CharSequence localCharSequence;
        View localView = inflater.inflate(LayoutRes.snsItem, null);
        ImageView localImageView = (ImageView)localView.findViewById(IdRes.snsIcon);
        TextView localTextView = (TextView)localView.findViewById(IdRes.snsName);
        ImageView localVerifiedView = (ImageView)localView.findViewById(IdRes.snsVerifiedIcon);
        // The application must be a CommonApplication, or this cast fails.
        localObject1 = ((CommonApplication)activity.getApplicationContext()).getPlatformName();
        // detail and its entry must be non-null here, or this line throws.
        ExternalIdMap localExternalIdMap = activity.detail.entry.getExternalIdMap();
        bool = false;
        // Without external ids, the account counts as unbound.
        if (localExternalIdMap != null)
            bool = localExternalIdMap.hasSettings((String)localObject1);
        localObject2 = null;
        if (bool)
            localObject2 = (BuddyEntry.ExternalIdSetting)((ArrayList)localExternalIdMap.get((String)localObject1)).get(0);
        localCharSequence = null;
        if (bool)
        {
            localImageView.setImageResource(DrawableRes.snsBoundIcon);
            // An empty account name falls back to a default label.
            if (TextUtils.isEmpty(((BuddyEntry.ExternalIdSetting)localObject2).name))
                localCharSequence = activity.getString(StringRes.defaultSnsName);
            else
                localCharSequence = ((BuddyEntry.ExternalIdSetting)localObject2).name;
            // The name view is made visible in both branches, and only its text differs.
            localTextView.setVisibility(View.VISIBLE);
            localTextView.setText(localCharSequence);
            if (((BuddyEntry.ExternalIdSetting)localObject2).verified)
                localVerifiedView.setVisibility(View.VISIBLE);
            else
                localVerifiedView.setVisibility(View.GONE);
        }
        else
        {
            localImageView.setImageResource(DrawableRes.snsUnboundIcon);
            localTextView.setVisibility(View.VISIBLE);
            localTextView.setText(StringRes.snsNotBound);
            localVerifiedView.setVisibility(View.GONE);
        }
        // Bound accounts open their settings, while unbound ones go to the account listener with
        // the platform name.
        if (bool)
            localView.setOnClickListener(new SnsSettingsClickListener(this, (String)localObject1));
        else
            localView.setOnClickListener(new NameCardAccountClickListener(this, (String)localObject1));
        return localView;
    }

    /**
     * Both pinned-header methods are inert: nothing is configured, and every position reports
     * state 0.
     */
    @Override
    public void configurePinnedHeader(View paramView, int paramInt1, int paramInt2)
    {
    }

    @Override
    public int getPinnedHeaderState(int paramInt)
    {
        return 0;
    }

    public long getItemId(int paramInt)
    {
        // The item type doubles as the row id, so rows of the same type share an id.
        return getItem(paramInt).type;
    }

    public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
    {
        // Stays 0 when the editable check fails, so the bar then shows empty and the label reads
        // 0%.
        int i = 0;
        NameCardItem localNameCardItem = getItem(paramInt);
        View localObject;
        // Each case inflates a fresh view with a null parent, so paramViewGroup is never used.
        switch (localNameCardItem.type)
        {
            // Both action rows use the item's flags as their background resource.
            case 29:
                // Type 29 shows photoOptionsLabel and hands clicks to SecondItemClickListener.
                localObject = inflater.inflate(LayoutRes.actionItem, null);
                localObject.findViewById(IdRes.itemBackground).setBackgroundResource(localNameCardItem.flags);
                ((TextView)localObject.findViewById(IdRes.actionText)).setText(StringRes.photoOptionsLabel);
                localObject.setOnClickListener(new SecondItemClickListener(this));
                break;
            case 30:
                // Type 30 shows avatarSourceLabel and hands clicks to FirstItemClickListener.
                localObject = inflater.inflate(LayoutRes.actionItem, null);
                localObject.findViewById(IdRes.itemBackground).setBackgroundResource(localNameCardItem.flags);
                ((TextView)localObject.findViewById(IdRes.actionText)).setText(StringRes.avatarSourceLabel);
                localObject.setOnClickListener(new FirstItemClickListener(this));
                break;
            case 24:
                // Type 24 is the social account row, whose click handling is set inside
                // createItemView.
                localObject = createItemView(localNameCardItem);
                break;
            case 27:
                // Type 27 is a bare spacer with no data and no click handling.
                localObject = inflater.inflate(LayoutRes.spacerItem, null);
                break;
            case 1:
                // Completeness stays 0 unless SchoolUtils.isEditable passes, and the bar and the
                // label always show the same value, such as "75%".
                if (SchoolUtils.isEditable(activity, activity.detail))
                    i = NameCardActivity.computeCompleteness(activity.detail, (CommonApplication)activity.getApplicationContext());
                int j = i;
                localObject = inflater.inflate(LayoutRes.completenessItem, null);
                ((ProgressBar)localObject.findViewById(IdRes.completenessProgress)).setProgress(j);
                ((TextView)localObject.findViewById(IdRes.completenessText)).setText(activity.getString(StringRes.completenessLabel) + String.valueOf(j) + "%");
                break;
            case 25:
                // Section rows take their title from range.second, while info rows use range.first
                // as their label.
                localObject = inflater.inflate(LayoutRes.sectionItem, null);
                ((TextView)localObject.findViewById(IdRes.sectionText)).setText((CharSequence)localNameCardItem.range.second);
                break;
            default:
                // These types use the detail layout, and every other info type uses the plain info
                // layout.
                if ((20 == localNameCardItem.type) || (9 == localNameCardItem.type) || (7 == localNameCardItem.type) || (8 == localNameCardItem.type) || (3 == localNameCardItem.type) || (14 == localNameCardItem.type))
                    localObject = inflater.inflate(LayoutRes.detailInfoItem, null);
                else
                    localObject = inflater.inflate(LayoutRes.infoItem, null);
                // For info rows as for action rows, flags is used as a background drawable
                // resource id.
                localObject.findViewById(IdRes.itemBackground).setBackgroundResource(localNameCardItem.flags);
                ((TextView)localObject.findViewById(IdRes.itemLabel)).setText((CharSequence)localNameCardItem.range.first);
                // itemValue receives range.second, and itemExtra is set only for type 7 or hidden
                // for types 3 and 14.
                TextView localTextView1 = (TextView)localObject.findViewById(IdRes.itemValue);
                TextView localTextView2 = (TextView)localObject.findViewById(IdRes.itemExtra);
                ImageView localImageView = (ImageView)localObject.findViewById(IdRes.itemArrow);
                // These two types may wrap onto at most two lines.
                if ((17 == localNameCardItem.type) || (21 == localNameCardItem.type))
                {
                    localTextView1.setSingleLine(false);
                    localTextView1.setMaxLines(2);
                }
                // Type 4 values go through NetworkUtils.formatText, and all others are rendered
                // with smileys.
                if (localNameCardItem.type == 4)
                    localTextView1.setText(NetworkUtils.formatText(activity, (String)localNameCardItem.range.second));
                else
                    SmileyManager.setSmileyText(localTextView1, (CharSequence)localNameCardItem.range.second);
                // The extra text is shown only for type 7 with a non-empty tag.
                if ((localNameCardItem.type == 7) && (localNameCardItem.tag != null) && (!TextUtils.isEmpty(localNameCardItem.tag.toString())))
                {
                    // For every other type, itemExtra keeps the visibility the layout gives it.
                    localTextView2.setVisibility(View.VISIBLE);
                    localTextView2.setText(localNameCardItem.tag.toString());
                }
                // Every type but 11 shows the arrow, and type 11 keeps the arrow's space by using
                // INVISIBLE.
                if (localNameCardItem.type != 11)
                    localImageView.setVisibility(View.VISIBLE);
                else
                    localImageView.setVisibility(View.INVISIBLE);
                // For types 3 and 14 with a value, the tag must be a Boolean that picks the status
                // icon; any other tag fails the cast.
                if (((localNameCardItem.type == 3) || (localNameCardItem.type == 14)) && (!TextUtils.isEmpty((CharSequence)localNameCardItem.range.second)))
                {
                    // Status rows hide the extra text and show an icon on the value instead.
                    localTextView2.setVisibility(View.GONE);
                    boolean bool = ((Boolean)localNameCardItem.tag).booleanValue();
                    // Both drawables are fetched on every call, and the one matching the flag
                    // becomes the value's right compound drawable.
                    Drawable localDrawable1 = activity.getResources().getDrawable(DrawableRes.statusOnIcon);
                    Drawable localDrawable2 = activity.getResources().getDrawable(DrawableRes.statusOffIcon);
                    if (bool)
                        localTextView1.setCompoundDrawablesWithIntrinsicBounds(null, null, localDrawable1, null);
                    else
                        localTextView1.setCompoundDrawablesWithIntrinsicBounds(null, null, localDrawable2, null);
                    // The padding is 3 raw pixels and is not scaled by density.
                    localTextView1.setCompoundDrawablePadding(3);
                }
                break;
        }
        // No click listener is set here on info, spacer, section or completeness rows.
        return localObject;
    }
}
