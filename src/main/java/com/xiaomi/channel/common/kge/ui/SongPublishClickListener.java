/*
 * Opens the publish screen for a recorded song when storage can be used, and shows a toast
 * otherwise. The intent carries the song's encoded file path, its ids, its type and its time
 * range. The re-sing, save and delete actions are turned off.
 */
package com.xiaomi.channel.common.kge.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.xiaomi.channel.common.account.AccountHelper;
import com.xiaomi.channel.common.kge.StringIds;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.kge.lyrics.KgeSong;
import com.xiaomi.kge.lyrics.MusicStorage;

class SongPublishClickListener
  implements View.OnClickListener
{
  final SongListAdapter adapter;
  final KgeSong song;

  SongPublishClickListener(SongListAdapter paramSongListAdapter, KgeSong paramKgeSong)
  {
    this.adapter = paramSongListAdapter;
    this.song = paramKgeSong;
  }

  @Override
  public void onClick(View paramView)
  {
    // Both storage checks must pass; if either fails, the code drops to the toast at the end.
    if ((!NetworkUtils.isStorageUnavailable()) && (!NetworkUtils.isStorageBusy()))
    {
      Intent localIntent = new Intent(this.adapter.context, SongPublishActivity.class);
      // The file path is built from the signed-in account's user id, the accompaniment id, the
      // song id and the song name.
      localIntent.putExtra("extra_encoded_filepath", MusicStorage.workMusicPath(AccountHelper.getAccount(this.adapter.context).getUserId(), this.song.getAccompanyId(), this.song.getId(), this.song.getSongName()));
      // The accompaniment id is sent as a String, while the type and times keep their own types.
      localIntent.putExtra("extra_accompany_id", String.valueOf(this.song.getAccompanyId()));
      localIntent.putExtra("extra_song_type", this.song.getSongType());
      localIntent.putExtra("extra_start_time", this.song.getStartTime());
      localIntent.putExtra("extra_end_time", this.song.getEndTime());
      localIntent.putExtra("extra_can_re_sing", false);
      localIntent.putExtra("extra_can_save", false);
      localIntent.putExtra("extra_can_delete", false);
      // The activity is started for a result under SongPublishActivity's request code, so the
      // hosting activity receives the reply.
      this.adapter.owner.activity.startActivityForResult(localIntent, SongPublishActivity.requestCode);
      return;
    }
    Toast.makeText(this.adapter.context, StringIds.actionUnavailable, Toast.LENGTH_SHORT).show();
  }
}
