/*
 * Click handler for the send button. It checks the input against the operation type, the post type
 * and the activity's charLimit, and shows a toast for the first check that fails. Otherwise it
 * records mention targets, converts smileys, dispatches to the task or activity method that
 * matches the operation and post type, and hides the keyboard.
 */
package com.xiaomi.topic.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.xiaomi.channel.common.smiley.SmileyManager;
import com.xiaomi.channel.common.utils.SoftInputUtils;
import com.xiaomi.topic.R;

class SendClickListener implements View.OnClickListener {
  final TopicFloatInputActivity activity;

  SendClickListener(TopicFloatInputActivity activity) {
    this.activity = activity;
  }

  // operation types: 1 post, 2 share, 3 comment
  public void onClick(final View v) {
    Editable s = activity.inputEdit.getText();
    // A share needs at least one target: one of the two sync checkboxes, or a non-empty getMibTo
    // value.
    if (2 == activity.operationType
        && !activity.syncToMiliaoCheckBox.isChecked()
        && !activity.syncToSinaCheckBox.isChecked()
        && TextUtils.isEmpty(activity.getMibTo())) {
      Toast.makeText(activity.context, R.string.select_share_target, Toast.LENGTH_SHORT).show();
    } else if (3 == activity.operationType
        && TextUtils.isEmpty(s.toString().trim())) {
      Toast.makeText(activity.context, R.string.input_useful_comment, Toast.LENGTH_SHORT).show();
    } else if (1 == activity.operationType
        && ((1 == activity.postType) || (5 == activity.postType))
        && TextUtils.isEmpty(s.toString().trim())) {
      // Post types 1 and 5 need non-blank text; other post types may be sent empty.
      Toast.makeText(activity.context, R.string.empty_not_post, Toast.LENGTH_SHORT).show();
    } else if (s.length() > activity.charLimit) {
      Toast.makeText(activity, activity.getString(R.string.num_too_long, (activity.charLimit + "")),
          Toast.LENGTH_SHORT).show();
    } else {
      // Runs on the original editable text, before smiley conversion.
      activity.collectAtTargets(s); // replace tag
      CharSequence contentSeq =
          SmileyManager.getInstance().convertSmileys(s.toString(), 1);
      final String content = contentSeq.toString();

      if (1 == activity.operationType) {
        // Post types 2, 3 and 4 go to CreateImagePostTask with the activity's image path.
        if (2 == activity.postType
            || 2 == activity.postType
            || 4 == activity.postType
            || 3 == activity.postType) {
          new CreateImagePostTask(activity, activity.imagePath, activity.getPostType(), content).execute(new Void[0]);
        } else if (5 == activity.postType) {
          new AudioPostTask(activity, activity.audioPath, activity.audioLength, content).execute();
        } else if (9 == activity.postType) {
          // Type 9 sends nothing here; the content is handed back through finishWithResult.
          activity.finishWithResult(content);
        } else if (1 == activity.postType) {
          activity.uploadAudioInBackground(content, activity.getSyncFlags());
        }
      } else if (2 == activity.operationType) {
        // isShareTopic chooses uploadImageInBackground over uploadTextInBackground.
        if (!activity.isShareTopic)
          activity.uploadTextInBackground(content);
        else
          activity.uploadImageInBackground(content);
      } else if (3 == activity.operationType) {
        activity.sendInBackground(content);
      }

      // Reached for every input that passed the checks, even when no branch matched the operation
      // or post type.
      SoftInputUtils.hideKeyboard(activity.context, activity.inputEdit);
    }
  }
}
