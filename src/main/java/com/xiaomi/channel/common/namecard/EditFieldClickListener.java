/*
 * Handles confirmation of a text-input dialog for one name-card item, reading the text from the
 * dialog's inputEdit field. Empty input shows a toast and reopens the dialog unless the item is
 * type 19, and input that equals the stored value after trimming does nothing. The item's type
 * then picks the save path: type 17 is checked by the name validator and saved through the
 * activity, type 19 goes to the comments task, and every other type goes to the generic field
 * update.
 */
package com.xiaomi.channel.common.namecard;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.xiaomi.channel.common.IdRes;
import com.xiaomi.channel.common.StringRes;
import com.xiaomi.channel.common.utils.AsyncTaskUtils;
import com.xiaomi.channel.common.utils.NetworkUtils;

class EditFieldClickListener
  implements DialogInterface.OnClickListener
{
  final NameCardActivity activity;
  final NameCardItem item;

  EditFieldClickListener(NameCardActivity paramNameCardActivity, NameCardItem paramNameCardItem)
  {
    this.activity = paramNameCardActivity;
    this.item = paramNameCardItem;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    String str1 = ((EditText)((AlertDialog)paramDialogInterface).findViewById(IdRes.inputEdit)).getText().toString();
    if (TextUtils.isEmpty(str1.trim()))
    {
      if (this.item.type != 19)
      {
        this.activity.showItemDialog(this.item, this);
        Toast.makeText(this.activity, StringRes.inputEmptyToast, Toast.LENGTH_SHORT).show();
        return;
      }
    }
    else if (str1.trim().equals(this.item.range.second))
      return;
    if (this.item.type == 17)
    {
      if (str1 != null)
        str1 = str1.trim();
      // A non-zero result is used directly as the toast's string resource id, and 0 means the name
      // is accepted.
      int i = NetworkUtils.checkName(str1);
      if (i != 0)
      {
        Toast.makeText(this.activity.getBaseContext(), i, Toast.LENGTH_SHORT).show();
        this.activity.showItemDialog(this.item, this);
      }
      else
      {
        this.activity.startSaveValueTask(str1);
      }
    }
    else if (this.item.type == 19)
    {
      NetworkUtils.checkName(str1);
      int error = 0;
      // Passes when the text is truly empty or has non-space content. So "" saves an empty
      // comment, while "  " shows the blank-input toast and reopens the dialog.
      if (TextUtils.isEmpty(str1) || !TextUtils.isEmpty(str1.trim()))
      {
        if (error != 0)
        {
          Toast.makeText(this.activity.getBaseContext(), error, Toast.LENGTH_SHORT).show();
          this.activity.showItemDialog(this.item, this);
        }
        else
        {
          AsyncTaskUtils.executeAsync(new UpdateCommentsTask(this.activity, str1.trim()), new Void[0]);
        }
      }
      else
      {
        Toast.makeText(this.activity.getBaseContext(), StringRes.inputBlankToast, Toast.LENGTH_SHORT).show();
        this.activity.showItemDialog(this.item, this);
      }
    }
    else
    {
      // Types 7 and 8 are sent as JSON text that the activity builds from the raw input. Other
      // types send the input untrimmed.
      if (this.item.type == 7)
        str1 = this.activity.buildNameJson(str1);
      else if (this.item.type == 8)
        str1 = this.activity.buildNameJsonArray(str1);
      UpdateFieldTask localUpdateFieldTask = new UpdateFieldTask(this.activity);
      localUpdateFieldTask.field = this.item;
      localUpdateFieldTask.newValue = str1;
      AsyncTaskUtils.executeAsync(localUpdateFieldTask, new Void[0]);
    }
  }
}
