/*
 * Saves a submitted text edit for one name-card item through UpdateFieldCallbackTask, which also
 * receives the StringCallback. Like NameInputListener, it converts smileys with mode 1 and
 * replaces each run of newlines with a single space, but the item is fixed at construction instead
 * of read from a selected position.
 */
package com.xiaomi.channel.common.namecard;

import android.app.Activity;

import com.xiaomi.channel.common.controls.EditTextListener;
import com.xiaomi.channel.common.smiley.SmileyManager;
import com.xiaomi.channel.common.utils.AsyncTaskUtils;

final class NameSaveListener
  implements EditTextListener
{
  final NameCardItem item;
  final Activity activity;
  final StringCallback buddyInfo;
  
	NameSaveListener(NameCardItem nameCardInfo,Activity activity, StringCallback buddyInfo)
	{
		this.item = nameCardInfo;
		this.activity = activity;
		this.buddyInfo = buddyInfo;
	}

	@Override
	public void onTextChanged(CharSequence arg0) {
	}	
    @Override
    public void onTextSubmitted(CharSequence charsequence, int i)
    {
        String s = SmileyManager.getInstance().convertSmileys(charsequence.toString() != null ? charsequence.toString() : "", 1).toString();
        String s1;
        boolean flag1;
        if(item.range.second == null)
            s1 = "";
        else
            s1 = (String)item.range.second;
        // Example: "x\n\ny" is compared and saved as "x y". An unchanged value, with a null stored
        // value counted as empty, starts no task.
        s = s.replaceAll("\n+", " ");
        if(!s1.equals(s))
        {
            flag1 = true;
        } else
        {
            flag1 = false;
        }
        if(flag1)
        {
            UpdateFieldCallbackTask updatefieldcallbacktask1 = new UpdateFieldCallbackTask(activity, buddyInfo);
            updatefieldcallbacktask1.field = item;
            updatefieldcallbacktask1.newValue = s;
            AsyncTaskUtils.executeAsync(updatefieldcallbacktask1, new Void[0]);
        }
    }
}
