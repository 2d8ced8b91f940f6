/*
 * Confirm handler that deletes the local file of the pager's current background. On success it
 * updates the activity's list, removes unused files, shows a toast and finishes. On failure it
 * shows a different toast and leaves the activity and the list unchanged.
 */
package com.xiaomi.channel.common.controls;

import android.content.DialogInterface;
import android.widget.Toast;

import com.xiaomi.channel.common.StringRes;
import com.xiaomi.channel.common.utils.StatHelper;

import java.io.File;

class DeleteConfirmListener implements DialogInterface.OnClickListener
{
	final DeleteClickListener owner;
	
	DeleteConfirmListener(DeleteClickListener owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// The action is recorded before the delete is tried, so it counts failed attempts too.
		StatHelper.recordAction(owner.activity, 2338);
		File file = new File(owner.activity.backgrounds.get(owner.activity.viewPager.getCurrentItem()).getLocalPath());
		if (file.delete())
		{
			// With currentTab 0 the item leaves the list; otherwise it stays but is marked not
			// downloaded.
			if (owner.activity.currentTab == 0)
			{
				// The pager index is still the deleted item's index here, because nothing has
				// changed the pager since the file was picked.
				owner.activity.backgrounds.remove(owner.activity.viewPager.getCurrentItem());
			}
			else
			{
			    owner.activity.backgrounds.get(owner.activity.viewPager.getCurrentItem()).downloaded = false;
			}
			owner.activity.deleteUnusedFiles();
			Toast.makeText(owner.activity, owner.activity.getString(StringRes.by), Toast.LENGTH_SHORT).show();
			owner.activity.finish();
		}
		else
		{
			Toast.makeText(owner.activity, owner.activity.getString(StringRes.eZ), Toast.LENGTH_SHORT).show();
		}
	}
}
