/*
 * Builds each row of the name card list from a NameCardItem, choosing a layout and filling it
 * according to the item's numeric type. Rows read the owning NameCardActivity for its detail,
 * strings and resources. The listeners and spans attached here keep a reference back to this
 * adapter, so they can reach that activity and strangerId. getView dispatches on the type; the
 * pinned-header methods return a fixed state and configure nothing.
 */
package com.xiaomi.channel.common.namecard;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.channel.common.CommonApplication;
import com.xiaomi.channel.common.DrawableRes;
import com.xiaomi.channel.common.IdRes;
import com.xiaomi.channel.common.LayoutRes;
import com.xiaomi.channel.common.StringRes;
import com.xiaomi.channel.common.controls.advancedlistviews.PinnedHeaderAdapter;
import com.xiaomi.channel.common.data.BuddyEntry;
import com.xiaomi.channel.common.data.ExternalIdMap;
import com.xiaomi.channel.common.smiley.SmileyManager;
import com.xiaomi.channel.common.utils.NetworkUtils;

import java.util.ArrayList;

class NameCardAdapter extends ArrayAdapter implements PinnedHeaderAdapter{
	
	/**
	 * Owning activity, cast from the constructor's context; every listener and span created here
	 * reaches it through this field.
	 */
	final NameCardActivity activity;
	private final LayoutInflater inflater;
	/**
	 * Handed on by StrangerClickListener as the extra of the intent it starts.
	 */
	final String strangerId;
	
	public NameCardAdapter(Context context, int resource, int textViewResourceId, ArrayList objects, String strangerId) {
		super(context, resource, textViewResourceId, objects);
		inflater = LayoutInflater.from(context);
		
		// The context must be a NameCardActivity, or this cast throws ClassCastException when the
		// adapter is built.
		activity = (NameCardActivity)context;
		this.strangerId = strangerId;
	}
	
	@Override    
	public long getItemId(int position) {
		// Returns the item's type as its ID, so rows of the same type share an ID; for example,
		// two rows of type 7 both report 7.
		final NameCardItem item = (NameCardItem)getItem(position);
		return item.type;
	}

	private View buildCardView(NameCardItem item) {
		View convertView = inflater.inflate(LayoutRes.nameCardItem, null);
		
		ImageView leftPic = (ImageView) convertView.findViewById(IdRes.leftIcon);
		TextView titleView = (TextView) convertView.findViewById(IdRes.title);
		TextView valueView = (TextView) convertView.findViewById(IdRes.value);
		ImageView rightPic = (ImageView) convertView.findViewById(IdRes.rightIcon);

		leftPic.setVisibility(View.VISIBLE);
		titleView.setVisibility(View.VISIBLE);
		valueView.setVisibility(View.VISIBLE);
		rightPic.setVisibility(View.VISIBLE);
		
		// The order matters: an editable detail gets the editable title even if it is also a valid
		// entry, and the default title appears only when neither holds.
		if(activity.detail.isEditable()) {
			titleView.setText(StringRes.cardTitleEditable);
		} else if (activity.detail.isValidEntry()){
			titleView.setText(StringRes.cardTitleBuddy);
		} else {
			titleView.setText(StringRes.cardTitleDefault);
		}

		// The value is the same placeholder string for every card row, wrapped in a span whose
		// click does nothing.
		SpannableString spannableString = new SpannableString(activity.getString(StringRes.placeholderText));
		spannableString.setSpan(new PlaceholderSpan(this), 
				0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		valueView.setText(spannableString);
		leftPic.setImageResource(DrawableRes.cardIcon);
		
		// Tapping anywhere on the row records a stat event and opens the activity's wall list.
		convertView.setOnClickListener(new ActionClickListener(this));
		
		return convertView;
	}
	
	private View buildDetailView(NameCardItem item) {
		View convertView = inflater.inflate(LayoutRes.nameCardItem, null);
		
		ImageView leftPic = (ImageView) convertView.findViewById(IdRes.leftIcon);
		TextView titleView = (TextView) convertView.findViewById(IdRes.title);
		TextView valueView = (TextView) convertView.findViewById(IdRes.value);
		ImageView rightPic = (ImageView) convertView.findViewById(IdRes.rightIcon);

		leftPic.setVisibility(View.GONE);
		titleView.setVisibility(View.VISIBLE);
		valueView.setVisibility(View.VISIBLE);
		rightPic.setVisibility(View.VISIBLE);
		
		// Title and value come from the item's pair; SmileyManager renders any smiley codes in the
		// value.
		titleView.setText((CharSequence) item.range.first);
		SmileyManager.setSmileyText(valueView, (CharSequence) item.range.second);
		
		// Row taps open the common-friend screen for strangerId, or show a toast when offline.
		convertView.setOnClickListener(new StrangerClickListener(this));
		
		return convertView;
	}
	
	private View buildExternalIdView(NameCardItem item) {
		View convertView = inflater.inflate(LayoutRes.nameCardItem, null);
		
		ImageView leftPic = (ImageView) convertView.findViewById(IdRes.leftIcon);
		TextView titleView = (TextView) convertView.findViewById(IdRes.title);
		TextView valueView = (TextView) convertView.findViewById(IdRes.value);
		ImageView rightPic = (ImageView) convertView.findViewById(IdRes.rightIcon);

		leftPic.setVisibility(View.VISIBLE);
		titleView.setVisibility(View.VISIBLE);
		valueView.setVisibility(View.VISIBLE);
		rightPic.setVisibility(View.VISIBLE);

		// External IDs are looked up under the application's platform name; the same key goes to
		// the click listener, so it reads the same list.
		ExternalIdMap externalIds = activity.detail.entry.getExternalIdMap();
		CommonApplication app = (CommonApplication) activity.getApplicationContext();
		String entryKey = app.getPlatformName();
		
		ArrayList<BuddyEntry.ExternalIdSetting> list = externalIds.get(entryKey);
		// With no list or an empty one, the row keeps the layout's defaults and gets no title text
		// and no click listener.
		if(list != null && list.size() > 0) {
			// Only the first setting for the platform is shown, even when more exist; an empty
			// name falls back to the placeholder string.
			final BuddyEntry.ExternalIdSetting setting = list.get(0);
			titleView.setText(StringRes.externalIdTitle);
			
			String name = setting.name;
			if(TextUtils.isEmpty(name)) {
				name = activity.getString(StringRes.placeholderText);
			}
			SpannableString spannableString = new SpannableString(name);
			spannableString.setSpan(null, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			valueView.setText(spannableString);
			
			// A verified setting gets the verified icon drawn to the right of the value; otherwise
			// any compound drawables are cleared, so none is left from the layout.
			if(setting.verified) {
				valueView.setCompoundDrawablesWithIntrinsicBounds(null, null, 
						activity.getResources().getDrawable(DrawableRes.verifiedIcon), null);
			} else {
				valueView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			}
			
			convertView.setOnClickListener(new SnsProfileClickListener(this, entryKey));
		}
		
		return convertView;
	}
	
	/**
	 * Every branch replaces the incoming convertView with a newly inflated row, so no view is
	 * recycled between positions. Types 31, 26, 27, 25 and 24 have their own handling, and any
	 * other type takes the default branch.
	 */
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final NameCardItem item = (NameCardItem)getItem(position);
        
        switch(item.type) {
	        case 31: {
	        	convertView = buildDetailView(item);	
	        }
	        break;	  	
	        case 26: {
	        	convertView = buildCardView(item);
	        }
	        break;
	        case 27: {
	        	// separator only, nothing to fill in
	        	convertView = inflater.inflate(LayoutRes.nameCardSeparator, null);
	        }
	        break;
	        case 25: {
	        	convertView = inflater.inflate(LayoutRes.nameCardHeader, null);
	        	TextView titleView = (TextView) convertView.findViewById(IdRes.headerTitle);
	        	titleView.setText((CharSequence)item.range.second);
	        }
	        break;
        	case 24: {
        		convertView = buildExternalIdView(item);
        	}
        	break;
            default: {
            	
            	// Types 20, 9, 7 and 8 use the contact layout and every other type uses the plain
            	// item layout. Both layouts must provide a title, a value and a divider view,
            	// because the code below touches these for every type.
            	if(20 == item.type
            			|| 9 == item.type
            			|| 7 == item.type
            			|| 8 == item.type) {
            		convertView = inflater.inflate(LayoutRes.nameCardContactItem, null);
            	}else {
            		convertView = inflater.inflate(LayoutRes.nameCardItem, null);
            	}
                
            	TextView titleView = (TextView) convertView.findViewById(IdRes.title);
            	TextView valueView = (TextView) convertView.findViewById(IdRes.value);
            	TextView statusView = (TextView) convertView.findViewById(IdRes.status);
            	View lineView = convertView.findViewById(IdRes.divider);
            	ImageView typeIcon = (ImageView)convertView.findViewById(IdRes.leftIcon);
            	ImageView rightPic = (ImageView) convertView.findViewById(IdRes.rightIcon);
        		
                titleView.setText((CharSequence)item.range.first);
                // Type 4 values pass through NetworkUtils.getDisplayText, and type 19 with an
                // empty value shows the status hint instead. All other values, including a
                // non-empty type 19, are set as smiley text.
                if(4 == item.type) {
                	valueView.setText(NetworkUtils.getDisplayText(activity, (String)item.range.second));
                }else if(19 ==item.type
                		&& TextUtils.isEmpty((CharSequence)item.range.second)) {
                	SpannableString spannableString = new SpannableString(activity.getString(StringRes.statusHint));
                    spannableString.setSpan(new HintSpan(this), 
                    		0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                	valueView.setText(spannableString);
                } else{
                	SmileyManager.setSmileyText(valueView, (CharSequence) item.range.second);
                }
                
                // Status text appears only for type 7 with a non-empty tag; type 14 sets its own
                // label below.
                if((7 == item.type) && item.tag != null 
                		&& !TextUtils.isEmpty(item.tag.toString())) {
                	statusView.setVisibility(View.VISIBLE);
                	statusView.setText(item.tag.toString());
                }
                
                // Types 17 and 21 may wrap to at most two lines; the other types keep the layout's
                // line setting.
                if(17 == item.type ||
                		21 == item.type) {
                	valueView.setSingleLine(false);
                	valueView.setMaxLines(2);
                }
                
                // Only types 19 and 14 show the divider and a left icon. Type 14 also hides the
                // right icon while keeping its space and labels the row as a comment. Every other
                // type hides the divider.
                if(item.type == 19) {
                	rightPic.setVisibility(View.VISIBLE);
                	typeIcon.setVisibility(View.VISIBLE);
                	typeIcon.setImageResource(DrawableRes.statusIcon);
                	lineView.setVisibility(View.VISIBLE);
                }else if(item.type == 14) {
                	rightPic.setVisibility(View.INVISIBLE);	
                	typeIcon.setVisibility(View.VISIBLE);
                	typeIcon.setImageResource(DrawableRes.commentIcon);
                	lineView.setVisibility(View.VISIBLE);
                	statusView.setVisibility(View.VISIBLE);
                	statusView.setText(StringRes.commentLabel);
                }else {
                	lineView.setVisibility(View.INVISIBLE);
                }
            }
            break;
        }

        return convertView;
    }

	@Override
	public int getPinnedHeaderState(int position) {
		// Returns 0 for every position.
		return 0;
	}

	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
	}
}
