/*
 * Switches the smiley dialog between its five tabs. A click records the tab's index in preferences
 * and its stat base in the shared groupOffset. It then sizes the container for either the loading
 * panel or the full grid, resets every tab icon to its unselected look and highlights the clicked
 * one. The chosen tab's resource ids, directory, names and codes are stored in this listener's
 * fields and fed into a fresh grid adapter, and the grid's item listener is handed this object.
 * The dialog's triggerView is pointed at the selected icon.
 */
package com.xiaomi.channel.common.smiley;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.xiaomi.channel.common.IdRes;
import com.xiaomi.channel.common.DimenIds;
import com.xiaomi.channel.common.DrawableRes;
import com.xiaomi.channel.common.utils.PreferenceUtils;
import com.xiaomi.channel.common.utils.StatusCodes;

public class SmileyTabClickListener implements View.OnClickListener{

	
	SmileyDialog panel;
	EditText editText;
	Context context;
		
	/**
	 * Filled by onClick from SmileyManager for the current tab; null until the first click whose
	 * id matches a tab.
	 */
	int[] smileyIds;
	String dirName;
	String[] smileyNames;
	String[] smileyCodes;
	
	SmileyManager smileyManager;
	
	/**
	 * Static, so every instance shares it, and SmileyDialogItemClickListener reads it. It holds the
	 * stat base of whichever tab was clicked last, on any listener.
	 */
	static int groupOffset = 0;
	public SmileyTabClickListener(SmileyDialog panel, EditText editText, Context context)
	{
		this.panel = panel;
		this.editText = editText;
		this.context = context;
		smileyManager = SmileyManager.getInstance();
	}
	
	@Override
	public void onClick(View view) {
		
		// Linear search for the clicked id in tabIds; StatusCodes.codes is indexed the same way,
		// so it must be at least as long. An id not in tabIds leaves both the preference and
		// groupOffset unchanged.
		for(int i = 0; i < SmileyHelper.tabIds.length; ++i)
		{
			if(SmileyHelper.tabIds[i] == view.getId())
			{
				PreferenceUtils.putInt(context, "pref_key_smiley_last_tab", i);
				groupOffset = StatusCodes.codes[i];
			}
		}	
		
		// The tab's grandparent is taken as the dialog root, so every tab icon must sit exactly
		// two levels below the view that holds the grid and containers.
		View smileyView = (View)view.getParent().getParent();
			
		GridView gridView = (GridView)smileyView.findViewById(IdRes.smiley_grid);
		
		ImageView face = (ImageView)smileyView.findViewById(IdRes.recentTabIcon);
		ImageView symbol = (ImageView)smileyView.findViewById(IdRes.emojiTabIcon);
		ImageView life = (ImageView)smileyView.findViewById(IdRes.lifeTabIcon);
		ImageView car = (ImageView)smileyView.findViewById(IdRes.carTabIcon);
		ImageView sign = (ImageView)smileyView.findViewById(IdRes.natureTabIcon);
		
		LinearLayout parent = (LinearLayout)smileyView.findViewById(IdRes.smiley_container);
		LinearLayout progress = (LinearLayout)smileyView.findViewById(IdRes.smiley_progress);
		LinearLayout error = (LinearLayout)smileyView.findViewById(IdRes.smiley_error);
		
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)parent.getLayoutParams();
		
		// The recent tab always gets the full panel height; any other tab gets the shorter loading
		// height while SmileyHelper.smileyReady is false.
		if(view.getId() != IdRes.recentTabIcon && !SmileyHelper.smileyReady)
		{
			if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
			{
				// getDimension returns pixels as a float; the cast drops the fraction, so 240.6
				// becomes 240.
				params.height = (int)context.getResources().getDimension(DimenIds.loading_panel_height_portrait); 
			}
			else
			{
				params.height = (int)context.getResources().getDimension(DimenIds.loading_panel_height_landscape); 
			}	
				
			if(SmileyHelper.isDownloading())
			{
				progress.setVisibility(View.GONE);
				error.setVisibility(View.VISIBLE);
			}
			else
			{
				progress.setVisibility(View.VISIBLE);
				error.setVisibility(View.GONE);
			}			
		}
		else
		{
			if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
			{
				params.height = (int)context.getResources().getDimension(DimenIds.panel_height_portrait); 
			}
			else
			{
				params.height = (int)context.getResources().getDimension(DimenIds.panel_height_landscape); 
			}	
			progress.setVisibility(View.GONE);
			error.setVisibility(View.GONE);
		}
		
		parent.setLayoutParams(params);
		
		// Every tab returns to its unselected drawables first so that only the branch below leaves
		// one highlighted.
		face.setBackgroundResource(DrawableRes.tab_face_bg);
		face.setImageResource(DrawableRes.tab_face_icon);
		
		symbol.setBackgroundResource(DrawableRes.tab_middle_bg);
		symbol.setImageResource(DrawableRes.tab_symbol_icon);
		
		life.setBackgroundResource(DrawableRes.tab_middle_bg);
		life.setImageResource(DrawableRes.tab_life_icon);
		
		car.setBackgroundResource(DrawableRes.tab_middle_bg);
		car.setImageResource(DrawableRes.tab_car_icon);
		
		sign.setBackgroundResource(DrawableRes.tab_sign_bg);
		sign.setImageResource(DrawableRes.tab_sign_icon);
		
		// An id that matches none of the five branches keeps the arrays from the previous click,
		// and no tab is highlighted.
		if(view.getId() == IdRes.recentTabIcon)
		{
			smileyIds = SmileyManager.faceResourceIds;
			dirName = SmileyManager.defaultPath;
			smileyNames = SmileyManager.faceNames;
			smileyCodes = SmileyManager.extraNames;
			panel.triggerView = face;
			face.setBackgroundResource(DrawableRes.tab_face_bg_selected);
			face.setImageResource(DrawableRes.tab_face_icon_selected);
		}
		else if(view.getId() == IdRes.emojiTabIcon)
		{
			smileyIds = SmileyManager.symbolResourceIds;
			dirName = SmileyManager.signDirectory;
			smileyNames = SmileyManager.signNames;
			smileyCodes = SmileyManager.signFileNames;
			panel.triggerView = symbol;
			symbol.setBackgroundResource(DrawableRes.tab_middle_bg_selected);
			symbol.setImageResource(DrawableRes.tab_symbol_icon_selected);
		}
		else if(view.getId() == IdRes.lifeTabIcon)
		{
			smileyIds = SmileyManager.lifeResourceIds;
			dirName = SmileyManager.lifeDirectory;
			smileyNames = SmileyManager.lifeNames;
			smileyCodes = SmileyManager.lifeFileNames;
			panel.triggerView = life;
			life.setBackgroundResource(DrawableRes.tab_middle_bg_selected);
			life.setImageResource(DrawableRes.tab_life_icon_selected);
		}
		else if(view.getId() == IdRes.carTabIcon)
		{
			smileyIds = SmileyManager.carResourceIds;
			dirName = SmileyManager.carDirectory;
			smileyNames = SmileyManager.carNames;
			smileyCodes = SmileyManager.carFileNames;
			panel.triggerView = car;
			car.setBackgroundResource(DrawableRes.tab_middle_bg_selected);
			car.setImageResource(DrawableRes.tab_car_icon_selected);
		}	
		else if(view.getId() == IdRes.natureTabIcon)
		{
			smileyIds = SmileyManager.natureResourceIds;
			dirName = SmileyManager.natureDirectory;
			smileyNames = SmileyManager.natureNames;
			smileyCodes = SmileyManager.natureFileNames;
			panel.triggerView = sign;
			sign.setBackgroundResource(DrawableRes.tab_sign_bg_selected);
			sign.setImageResource(DrawableRes.tab_sign_icon_selected);
		}
		// A new adapter is built on every click; note that codes are passed before names.
		gridView.setAdapter(new SmileyDialogGridAdapter(context, smileyIds, dirName, smileyCodes, smileyNames));
		// The item listener gets this object, so it sees whatever arrays the latest click stored.
		gridView.setOnItemClickListener(new SmileyDialogItemClickListener(this));
	}
}
