/*
 * Runnable posted onto the panel's hint view: it makes the hint visible, animating it in if
 * hidden, then sets its text and click behaviour for one DownloadState. COMPLETE matches no
 * branch, so it only shows the hint and leaves text and listener unchanged.
 */
package com.xiaomi.channel.common.smiley;

import android.view.View;

import com.xiaomi.channel.common.StringRes;
import com.xiaomi.channel.common.data.AppState;

class LoadTrackTask
  implements Runnable
{

  final DownloadState state;
  final AnimemojiPanel panel;

  LoadTrackTask(AnimemojiPanel animemojiPanel, DownloadState panelstate)
  {
    panel = animemojiPanel;
    state = panelstate;
  }

  @Override
  public void run()
  {
    if (!panel.hintView.isShown())
    {
      panel.hintView.setVisibility(View.VISIBLE);
      panel.hintView.startAnimation(panel.showAnimation);
    }
    if (state == DownloadState.DOWNLOADING)
    {
      // The byte count is multiplied by 90 and divided by the constant, so a count of half that
      // constant, 587362, shows 45.
      long progress = AppState.networkManager.getDownloadedBytes("!@#$%^&!@#$%^");
      // 按已下载字节数换算进度
      panel.hintView.setText(String.format(panel.hintFormat, Integer.valueOf((int) progress * 90 / 1174724)));
      EmojiDownloadCallback callback = new EmojiDownloadCallback(panel, panel.getContext(), panel);
      // Registers a download listener with the network manager under the same key read above, then
      // replaces the hint's click listener with a ClearClickListener.
      AppState.networkManager.addListener("!@#$%^&!@#$%^", callback);
      panel.hintView.setOnClickListener(new ClearClickListener(this));
    } else if (state == DownloadState.NOT_DOWNLOADED)
    {
      panel.hintView.setText(StringRes.download_animemoji_prompt);
      panel.attachHintClick();
    } else if (state == DownloadState.INCOMPLETE)
    {
      panel.hintView.setText(StringRes.download_animemoji_prompt);
      panel.attachHintClick();
    } else if (state == DownloadState.DOWNLOAD_FAILED)
    {
      panel.hintView.setText(StringRes.download_failed);
      panel.attachHintClick();
    }
  }
}
