/*
 * Click listener that asks for confirmation before deleting the current background. The positive
 * button hands off to DeleteConfirmListener, which does the deletion. The negative button has no
 * listener, so it only closes the dialog.
 */
package com.xiaomi.channel.common.controls;

import android.app.AlertDialog;
import android.view.View;

import com.xiaomi.channel.common.StringRes;

class DeleteClickListener implements View.OnClickListener
{
	final PreviewBackgroundActivity activity;
	
	DeleteClickListener(PreviewBackgroundActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(StringRes.bf);
		builder.setPositiveButton(StringRes.bX, new DeleteConfirmListener(this));
		builder.setNegativeButton(StringRes.eo, null);
		builder.show();
	}
}
