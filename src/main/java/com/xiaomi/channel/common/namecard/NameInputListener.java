/*
 * Saves an inline edit of the currently selected name-card item when the text is submitted.
 * Smileys in the input are converted back with mode 1, and each run of newlines becomes one space.
 * An update task starts only if the result differs from the item's stored value, with a null
 * stored value counted as empty.
 */
package com.xiaomi.channel.common.namecard;

import com.xiaomi.channel.common.controls.EditTextListener;
import com.xiaomi.channel.common.smiley.SmileyManager;
import com.xiaomi.channel.common.utils.AsyncTaskUtils;

class NameInputListener
  implements EditTextListener
{
  final NameCardActivity activity;

  NameInputListener(NameCardActivity paramNameCardActivity)
  {
    this.activity = paramNameCardActivity;
  }

  @Override
  public void onTextSubmitted(CharSequence paramCharSequence, int paramInt)
  {
    String str1 = SmileyManager.getInstance().convertSmileys(paramCharSequence.toString() == null ? "" : paramCharSequence.toString(), 1).toString();
    NameCardItem localNameCardItem = (NameCardItem)this.activity.adapter.getItem(this.activity.selectedPosition);
    String str2 = localNameCardItem.range.second == null ? "" : (String)localNameCardItem.range.second;
    // Example: "a\n\nb" becomes "a b".
    String str3 = str1.replaceAll("\n+", " ");
    if (!str2.equals(str3))
    {
      UpdateFieldTask localUpdateFieldTask = new UpdateFieldTask(this.activity);
      localUpdateFieldTask.field = localNameCardItem;
      localUpdateFieldTask.newValue = str3;
      AsyncTaskUtils.executeAsync(localUpdateFieldTask, new Void[0]);
    }
  }

  @Override
  public void onTextChanged(CharSequence paramCharSequence)
  {
  }
}
