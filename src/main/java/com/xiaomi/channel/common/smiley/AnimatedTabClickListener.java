/*
 * Handles taps on the animated-smiley tab strip of a SmileyPanel by reaching into the panel's
 * fields directly. Each click first points the adapter at the panel's loader, reloads recent
 * items, hides the title and returns all six tabs and icons to their unselected look. It then
 * highlights only the tab that matches the view id. The recent tab loads the recently used page,
 * while each pack tab scrolls the panel to a fixed pack position. The clicked id is stored in
 * preferences whichever branch runs.
 */
package com.xiaomi.channel.common.smiley;

import android.view.View;

import com.xiaomi.channel.common.DrawableRes;
import com.xiaomi.channel.common.IdRes;
import com.xiaomi.channel.common.utils.PreferenceUtils;
import com.xiaomi.channel.common.utils.StatHelper;

class AnimatedTabClickListener implements View.OnClickListener {

	final SmileyPanel owner;
	
	AnimatedTabClickListener(SmileyPanel smileyPanel) {
		owner = smileyPanel;
	}

	@Override 
	public void onClick(View view)
	{
		if (view != null) {
		    int id = view.getId();
		    
		    // The reset runs before the id is tested, so an id that matches no branch leaves every
		    // tab unselected and the title hidden.
		    owner.adapter.setListener(owner.loader);
		    owner.adapter.reloadRecent();
		    owner.titleView.setVisibility(View.GONE);
		    
		    owner.firstTab.setBackgroundResource(DrawableRes.anim_tab_first_bg); 
		    owner.secondTab.setBackgroundResource(DrawableRes.anim_tab_bg); 
		    owner.thirdTab.setBackgroundResource(DrawableRes.anim_tab_bg); 
		    owner.fourthTab.setBackgroundResource(DrawableRes.anim_tab_bg); 
		    owner.fifthTab.setBackgroundResource(DrawableRes.anim_tab_bg); 
		    owner.sixthTab.setBackgroundResource(DrawableRes.anim_tab_bg); 
		    
		    // Level 0 is the unselected icon state; the chosen branch below raises exactly one
		    // icon to level 1.
		    owner.firstIcon.getDrawable().setLevel(0);
		    owner.thirdIcon.getDrawable().setLevel(0);
		    owner.secondIcon.getDrawable().setLevel(0);
		    owner.fourthIcon.getDrawable().setLevel(0);
		    owner.fifthIcon.getDrawable().setLevel(0);
		    owner.sixthIcon.getDrawable().setLevel(0);
		    
		    if (id == IdRes.anim_tab_recent) {
		        StatHelper.recordEvent(owner.getContext(), 2389);
		        owner.firstTab.setBackgroundResource(DrawableRes.anim_tab_first_bg_selected); 
		        // currentTab is set to -1 here, and the same -1 goes to loadPage for the recent
		        // page instead of a pack position.
		        owner.currentTab = -1;
		        owner.adapter.loadPage(SmileySource.RECENT_USED, -1);
		        // The title is shown only when recentList exists and is empty; a null list leaves
		        // it hidden.
		        if (SmileyAdapter.recentList != null && SmileyAdapter.recentList.isEmpty()) {
		            owner.titleView.setVisibility(View.VISIBLE);
		        }
		        owner.clearMessage();
		        owner.firstIcon.getDrawable().setLevel(1);
		    } else if (id == IdRes.anim_tab_pack_16) {
		        StatHelper.recordEvent(owner.getContext(), 2390);
		        owner.secondTab.setBackgroundResource(DrawableRes.anim_tab_bg_selected); 
		        owner.scrollToPosition(16);
		        owner.thirdIcon.getDrawable().setLevel(1);
		    } else if (id == IdRes.anim_tab_pack_17) {
		        StatHelper.recordEvent(owner.getContext(), 2392);
		        owner.fourthTab.setBackgroundResource(DrawableRes.anim_tab_bg_selected); 
		        owner.scrollToPosition(17);
		        owner.fourthIcon.getDrawable().setLevel(1);
		    } else if (id == IdRes.anim_tab_pack_9) {
		        StatHelper.recordEvent(owner.getContext(), 2301);
		        owner.thirdTab.setBackgroundResource(DrawableRes.anim_tab_bg_selected); 
		        owner.scrollToPosition(9);
		        owner.secondIcon.getDrawable().setLevel(1);
		    } else if (id == IdRes.anim_tab_pack_18) {
		        owner.fifthTab.setBackgroundResource(DrawableRes.anim_tab_bg_selected); 
		        owner.scrollToPosition(18);
		        owner.fifthIcon.getDrawable().setLevel(1);
		    } else if (id == IdRes.anim_tab_pack_20) {
		        owner.sixthTab.setBackgroundResource(DrawableRes.anim_tab_bg_selected);
		        owner.scrollToPosition(20);
		        owner.sixthIcon.getDrawable().setLevel(1);
		    } 
		    
		    PreferenceUtils.putInt(owner.context, "pref_key_animemoji_selected_tab", id);
		}
	}
}
