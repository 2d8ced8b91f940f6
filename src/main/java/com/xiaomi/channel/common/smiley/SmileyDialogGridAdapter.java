/*
 * Feeds the smiley picker grid in three sections: recent smileys first, padded to whole rows, then
 * built-in resource smileys by id, then downloaded files. recount sets the total that getCount
 * reports, and getView maps each position back into its section. Because of this, the count and
 * the section arrays must be brought back in step through recount or refresh.
 */
package com.xiaomi.channel.common.smiley;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.xiaomi.channel.common.DrawableRes;
import com.xiaomi.channel.common.IdRes;
import com.xiaomi.channel.common.LayoutRes;
import com.xiaomi.channel.common.utils.NetworkUtils;

import java.io.File;
import java.util.List;

public class SmileyDialogGridAdapter extends BaseAdapter{
	
	/**
	 * While this is null, no recent section is counted.
	 */
	private List recentItems;
	/**
	 * Number of grid cells taken by the recent section, padded by getColumnCount. getView
	 * subtracts it to reach the later sections.
	 */
	private int recentCount;
	private SmileyManager bitmaps;
	private int[] smileyIds = null; 
	private String folder = null;
	/**
	 * Total cell count. Only recount changes it, so it goes stale if the arrays or flags change
	 * without refresh.
	 */
	private int count = 0;
	File[] files = null;
	Context context = null;
	private String[] fileNames;
	private String[] fileUrls;
	
	public SmileyDialogGridAdapter(Context context, int[] smileyIds,String folder, String[] fileNames, String[] fileUrls) {
		this.smileyIds = smileyIds;
		this.folder = folder;
		this.context = context;
		this.fileNames = fileNames;
		this.fileUrls = fileUrls;
		recount();
	}

	/**
	 * Recent cells come in full rows of six, capped at two rows. 0 items give 0, 1 to 6 give 6,
	 * and 7 or more give 12. For example, 8 recent items fill 8 cells and leave 4 blank.
	 */
	public static int getColumnCount(List list) {
		int count = 0;
		int size = list.size();
		if (size > 0) {
			count = 6;
			if (size > 6) {
				count = 12;
			}
		}

		return count;
	}

	/**
	 * Downloaded files are counted only when smileys are ready, the folder is set, and the network
	 * is in neither restricted nor limited mode. For example, 30 ids and 20 files give 50.
	 */
	private void recount() {
		count = smileyIds.length;
		if (SmileyHelper.smileyReady) {
			if (!TextUtils.isEmpty(this.folder) && fileNames != null && fileNames.length > 0) {
				if (!NetworkUtils.isRestrictedMode() && !NetworkUtils.isLimitedMode()) {
					count += fileNames.length;
				}
			}
		}
		if (this.recentItems != null) {
			this.recentCount = getColumnCount(this.recentItems);
			count += this.recentCount;
		}
	}

	/**
	 * recount must run before notifyDataSetChanged so that the grid reads the new total.
	 */
	public void refresh() {
		recount();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		
		return count;
	}

	/**
	 * Always null, and getItemId is always 0, so callers work from the position itself.
	 */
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
		
		if(position > count)
		{
			convertView = null;
		}	
		else
		{
			// A null convertView is inflated fresh, and otherwise the recycled cell is reused.
			if(convertView == null)
			{
				convertView = LayoutInflater.from(context).inflate(LayoutRes.smiley_grid_item, null);
			}
			// Recycled cells are cleared to the empty background with no bitmap before being
			// filled, so no stale image shows.
			convertView.setBackgroundResource(DrawableRes.smiley_item_bg_empty);
		
			ImageView face = (ImageView)convertView.findViewById(IdRes.smiley_image);
			face.setImageBitmap(null);
			if (position < recentCount) {
				// Padding slots past the real recent items keep the empty background and no image.
				if (position < recentItems.size()) {
					face.setImageBitmap(this.bitmaps.getBitmap(this.context,(String) this.recentItems.get(position)));
					convertView.setBackgroundResource(DrawableRes.smiley_item_bg);
				}
			} else {
				// From here on, position is relative to the first cell after the recent rows.
				position -= recentCount;
				convertView.setBackgroundResource(DrawableRes.smiley_item_bg);
				// Positions below the id count are built-in resources, and the rest fall to the
				// downloaded files.
				if (position < smileyIds.length) {
					face.setImageBitmap(SmileyManager.getResourceBitmap(smileyIds[position], context, true));
				} else {
					// fileUrls is indexed past the resource ids but fileNames is not. With 10 ids,
					// position 12 reads fileUrls[12] and fileNames[2].
					face.setImageBitmap(SmileyManager.getFileBitmap(fileUrls[position], folder + '/' + fileNames[position - smileyIds.length], true));
				}
			}
		}
		
		return convertView;
	}
}
