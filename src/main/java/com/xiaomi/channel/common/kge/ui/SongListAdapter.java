/*
 * Binds a cursor of recorded songs to list rows. Each row shows cover, name, creation time and
 * type icon. In selection mode a row toggles a checkbox tracked in the page's checked-items map;
 * otherwise it opens the publish screen. Row clicks, the checked map and selectMode are shared
 * with LocalWorksListPage.
 */
package com.xiaomi.channel.common.kge.ui;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.channel.common.image.request.ImageRequest;
import com.xiaomi.channel.common.image.request.UrlImageRequest;
import com.xiaomi.channel.common.kge.DrawableIds;
import com.xiaomi.channel.common.kge.IdRes;
import com.xiaomi.channel.common.kge.KgeLayoutIds;
import com.xiaomi.channel.common.kge.KgeUtils;
import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.kge.lyrics.KgeSong;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;

class SongListAdapter extends CursorAdapter
{
  final LocalWorksListPage owner;
  final Context context;

  public SongListAdapter(LocalWorksListPage paramLocalWorksListPage, Context paramContext)
  {
    // The adapter starts with no cursor and no auto-requery, so rows appear only after a cursor is
    // supplied.
    super(paramContext, null, false);
    this.owner = paramLocalWorksListPage;
    this.context = paramContext;
  }

  /**
   * Picks a time format from the creation time, using Calendar fields 1, 2 and 5 (year, month, day
   * of month).
   */
  private String formatTime(KgeSong paramKgeSong)
  {
    long l = System.currentTimeMillis() - paramKgeSong.getCreateTime();
    Calendar localCalendar1 = Calendar.getInstance();
    localCalendar1.setTimeInMillis(paramKgeSong.getCreateTime());
    Calendar localCalendar2 = Calendar.getInstance();
    // A song made earlier today shows only the time, for example "09:05".
    if ((localCalendar2.get(1) == localCalendar1.get(1)) && (localCalendar2.get(2) == localCalendar1.get(2)) && (localCalendar2.get(5) == localCalendar1.get(5)))
      return new SimpleDateFormat("HH:mm").format(localCalendar1.getTime());
    // The full date is used only when the year differs from the current one and the elapsed time
    // passes the comparison.
    if ((localCalendar2.get(1) != localCalendar1.get(1)) && (l >= -1627869184L))
      return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(localCalendar1.getTime());
    // Otherwise, for example a song from 2 March this year at 14:30, the result is "03-02 14:30".
    return new SimpleDateFormat("MM-dd HH:mm").format(localCalendar1.getTime());
  }

  /**
   * If the row cannot be parsed, the JSONException is caught and the row is hidden instead of
   * failing the whole list.
   */
  private void bindItem(View paramView, Context paramContext, Cursor paramCursor)
  {
    try
    {
      KgeSong localKgeSong = KgeSong.fromCursor(paramCursor);
      // Recycled rows may have been hidden by an earlier parse failure, so visibility is restored
      // on every bind.
      paramView.setVisibility(View.VISIBLE);
      ImageView localCoverView = (ImageView)paramView.findViewById(IdRes.songCover);
      // The cover URL is resized to 150 before loading. The default cover bitmap is the
      // placeholder until the image arrives.
      ImageRequest localImageRequest = new UrlImageRequest(KgeUtils.resizeUrl(localKgeSong.getCoverUrl(), 150));
      localImageRequest.placeholder = ((BitmapDrawable)paramContext.getResources().getDrawable(DrawableIds.defaultCover)).getBitmap();
      this.owner.imageLoader.loadImage(localImageRequest, localCoverView);
      ((TextView)paramView.findViewById(IdRes.songName)).setText(localKgeSong.getSongName());
      ((TextView)paramView.findViewById(IdRes.songTime)).setText(formatTime(localKgeSong));
      ImageView localTypeView = (ImageView)paramView.findViewById(IdRes.songTypeIcon);
      ImageView localImageView = (ImageView)paramView.findViewById(IdRes.arrowIcon);
      CheckBox localCheckBox = (CheckBox)paramView.findViewById(IdRes.selectCheckbox);
      if (this.owner.selectMode)
        localCheckBox.setVisibility(View.VISIBLE);
      // Type 2 and type 1 get their own icons. Any other type hides the icon, so a recycled row
      // does not keep a stale one.
      if (localKgeSong.getSongType() == 2)
      {
        localTypeView.setVisibility(View.VISIBLE);
        localTypeView.setImageResource(DrawableIds.secondTypeIcon);
      }
      else if (localKgeSong.getSongType() == 1)
      {
        localTypeView.setVisibility(View.VISIBLE);
        localTypeView.setImageResource(DrawableIds.firstTypeIcon);
      }
      else
      {
        localTypeView.setVisibility(View.GONE);
      }
      paramView.setLongClickable(true);
      if (this.owner.selectMode)
      {
        localCheckBox.setVisibility(View.VISIBLE);
        // Seeding false for an unseen song guarantees the map entry that SongCheckClickListener
        // reads on click.
        if (!this.owner.getCheckedItems().containsKey(localKgeSong.getId()))
          this.owner.getCheckedItems().put(localKgeSong.getId(), Boolean.valueOf(false));
        paramView.setOnClickListener(new SongCheckClickListener(this, localKgeSong, localCheckBox));
        if (this.owner.getCheckedItems().containsKey(localKgeSong.getId()))
          localCheckBox.setChecked(((Boolean)this.owner.getCheckedItems().get(localKgeSong.getId())).booleanValue());
        else
          localCheckBox.setChecked(false);
        // The arrow is made INVISIBLE rather than GONE, so the row keeps its layout space in both
        // modes.
        localImageView.setVisibility(View.INVISIBLE);
      }
      else
      {
        paramView.setOnClickListener(new SongPublishClickListener(this, localKgeSong));
        localImageView.setVisibility(View.VISIBLE);
        // The checkbox must be hidden explicitly here, because a recycled row may still show it
        // from selection mode.
        localCheckBox.setVisibility(View.INVISIBLE);
      }
      paramView.requestLayout();
    }
    catch (JSONException localJSONException)
    {
      // The exception is logged at level 4, and the row is removed from view.
      LogUtils.log(4, localJSONException);
      paramView.setVisibility(View.GONE);
    }
  }

  @Override
  public View newView(Context paramContext, Cursor paramCursor, ViewGroup paramViewGroup)
  {
    // The row is inflated without a parent.
    return this.owner.activity.getLayoutInflater().inflate(KgeLayoutIds.songListItem, null);
  }

  @Override
  public void bindView(View paramView, Context paramContext, Cursor paramCursor)
  {
    bindItem(paramView, paramContext, paramCursor);
  }
}
