/*
 * Toggles a song's selection in selection mode. The new state is stored in the page's
 * checked-items map, mirrored on the checkbox, and followed by a recount of selected songs.
 */
package com.xiaomi.channel.common.kge.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.xiaomi.channel.common.kge.StringIds;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.kge.lyrics.KgeSong;

class SongCheckClickListener
  implements View.OnClickListener
{
  final SongListAdapter adapter;
  final KgeSong song;
  final CheckBox checkbox;

  SongCheckClickListener(SongListAdapter paramSongListAdapter, KgeSong paramKgeSong, CheckBox paramCheckBox)
  {
    this.adapter = paramSongListAdapter;
    this.song = paramKgeSong;
    this.checkbox = paramCheckBox;
  }

  @Override
  public void onClick(View paramView)
  {
    // Blocked while storage is unavailable or busy: a toast is shown and nothing changes.
    if ((NetworkUtils.isStorageUnavailable()) || (NetworkUtils.isStorageBusy()))
    {
      Toast.makeText(this.adapter.context, StringIds.actionUnavailable, Toast.LENGTH_SHORT).show();
      return;
    }
    // This relies on bindItem having put an entry for this song id before attaching the listener.
    // A missing entry would unbox null here.
    if (((Boolean)this.adapter.owner.getCheckedItems().get(this.song.getId())).booleanValue())
    {
      this.adapter.owner.getCheckedItems().put(this.song.getId(), Boolean.valueOf(false));
      this.checkbox.setChecked(false);
      this.adapter.owner.updateSelectedCount();
      return;
    }
    this.adapter.owner.getCheckedItems().put(this.song.getId(), Boolean.valueOf(true));
    this.checkbox.setChecked(true);
    this.adapter.owner.updateSelectedCount();
  }
}
