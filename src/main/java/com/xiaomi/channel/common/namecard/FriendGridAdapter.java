/*
 * Shows a flat list of friends as a three-column grid, where each adapter row is one inflated view
 * with left, center and right cells. getView reuses rows through a GridViewHolder tag, hides all
 * three cells, and then binds each cell whose index falls inside the list; cells past the end stay
 * invisible. Cell size comes from the screen width, measured once in the constructor. Avatars load
 * through an ImageLoader that pauses during a fling when this adapter is set as the list's scroll
 * listener. Tapping a bound cell opens that friend's name card.
 */
package com.xiaomi.channel.common.namecard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.channel.common.DrawableRes;
import com.xiaomi.channel.common.IdRes;
import com.xiaomi.channel.common.LayoutRes;
import com.xiaomi.channel.common.image.ImageCacheFactory;
import com.xiaomi.channel.common.image.ImageLoader;
import com.xiaomi.channel.common.image.request.ImageRequest;
import com.xiaomi.channel.common.image.request.SizedImageRequest;
import com.xiaomi.channel.common.smiley.SmileyManager;
import com.xiaomi.channel.common.utils.AccountNameUtils;
import com.xiaomi.channel.common.utils.ImageUrlUtils;

import java.util.List;

public class FriendGridAdapter extends BaseAdapter implements AbsListView.OnScrollListener
{
  private final Context context;
  private final List items;
  /**
   * Side length in pixels of every avatar cell, fixed at construction.
   */
  private final int columnWidth;
  private final DisplayMetrics metrics;
  private ImageLoader imageLoader;

  public FriendGridAdapter(Activity activity, List<FriendInfo> paramList)
  {
    this.context = activity;
    this.items = paramList;
    this.metrics = new DisplayMetrics();
    activity.getWindowManager().getDefaultDisplay().getMetrics(this.metrics);
    // Screen width minus 20dp of margins, split three ways: 1080px at density 3 gives (1080 - 60)
    // / 3 = 340px, truncated to an int.
    this.columnWidth = ((int)(this.metrics.widthPixels - 20.0F * this.metrics.density) / 3);
    initImageLoader();
  }

  private View inflateCell()
  {
    // With a null parent, the root attributes of the row layout get no parent layout params from
    // the list.
    return LayoutInflater.from(context).inflate(LayoutRes.friendGridRow, null);
  }

  private void bindCell(int paramInt, FrameLayout paramFrameLayout, View paramView)
  {
    // Sized even when empty, so an invisible trailing cell still takes up its column.
    applyCellSize(paramFrameLayout);
    // Indexes at or past the list size leave the cell invisible, as getView set it.
    if (paramInt < this.items.size())
    {
      ImageView localImageView = (ImageView)paramFrameLayout.findViewById(IdRes.cellAvatar);
      TextView localTextView = (TextView)paramFrameLayout.findViewById(IdRes.cellNickname);
      paramFrameLayout.setVisibility(View.VISIBLE);
      FriendInfo localFriendInfo = (FriendInfo)this.items.get(paramInt);
      // Asks for the friend's icon URL at columnWidth by columnWidth.
      ImageRequest localImageRequest = new SizedImageRequest(ImageUrlUtils.getIconUrl(localFriendInfo.icon), this.columnWidth, this.columnWidth, null);
      this.imageLoader.display(localImageRequest, localImageView);
      SmileyManager.setSmileyText(localTextView, localFriendInfo.nickname);
      // Each bind sets a new listener, which replaces the one left from the row's previous use.
      paramFrameLayout.setOnClickListener(new CardClickListener(this, localFriendInfo));
    }
  }

  private void applyCellSize(FrameLayout paramFrameLayout)
  {
    ImageView localImageView = (ImageView)paramFrameLayout.findViewById(IdRes.cellAvatar);
    ViewGroup.LayoutParams localLayoutParams = localImageView.getLayoutParams();
    localLayoutParams.height = this.columnWidth;
    localLayoutParams.width = this.columnWidth;
    localImageView.setLayoutParams(localLayoutParams);
    TextView localTextView = (TextView)paramFrameLayout.findViewById(IdRes.cellNickname);
    localLayoutParams = localTextView.getLayoutParams();
    localLayoutParams.width = this.columnWidth;
    localTextView.setLayoutParams(localLayoutParams);
  }

  void openCard(FriendInfo paramFriendInfo)
  {
    Intent localIntent = new Intent(this.context, NameCardActivity.class);
    localIntent.putExtra("refer", "s");
    // The friend's username gets a domain added through AccountNameUtils before it is passed as
    // the account extra.
    localIntent.putExtra("account", AccountNameUtils.appendDomain(String.valueOf(paramFriendInfo.username)));
    // Starts from the adapter's context, which is the Activity given to the constructor.
    this.context.startActivity(localIntent);
  }

  private void initImageLoader()
  {
    this.imageLoader = new ImageLoader(this.context);
    this.imageLoader.setCache(ImageCacheFactory.create(this.context, "common_image_cache"));
    this.imageLoader.setPlaceholder(DrawableRes.avatarPlaceholder);
  }

  public int getCount()
  {
    // Rounds the friend count up to whole rows of three: 7 friends give 7 / 3 + 1 = 3 rows, 6 give
    // 2, and 0 give 0.
    return this.items.size() % 3 == 0 ? this.items.size() / 3 : this.items.size() / 3 + 1;
  }

  public Object getItem(int paramInt)
  {
    // A row holds up to three friends, so no single item or id is returned.
    return null;
  }

  public long getItemId(int paramInt)
  {
    return 0L;
  }

  public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    GridViewHolder localGridViewHolder;
    if (paramView == null)
    {
      // First use of a row: look up the three cells once and keep them in the tag for later reuse.
      localGridViewHolder = new GridViewHolder();
      paramView = inflateCell();
      localGridViewHolder.leftCell = ((FrameLayout)paramView.findViewById(IdRes.leftCell));
      localGridViewHolder.centerCell = ((FrameLayout)paramView.findViewById(IdRes.centerCell));
      localGridViewHolder.rightCell = ((FrameLayout)paramView.findViewById(IdRes.rightCell));
      paramView.setTag(localGridViewHolder);
    }
    else
    {
      localGridViewHolder = (GridViewHolder)paramView.getTag();
    }
    // Hide every cell first so a recycled row shows none of its old friends unless bindCell makes
    // a cell visible again.
    localGridViewHolder.leftCell.setVisibility(View.INVISIBLE);
    localGridViewHolder.centerCell.setVisibility(View.INVISIBLE);
    localGridViewHolder.rightCell.setVisibility(View.INVISIBLE);
    if (paramInt < getCount())
    {
      // Row n covers list indexes 3n, 3n+1 and 3n+2; for row 2 these are 6, 7 and 8.
      bindCell((paramInt + 1) * 3 - 3, localGridViewHolder.leftCell, paramView);
      bindCell((paramInt + 1) * 3 - 2, localGridViewHolder.centerCell, paramView);
      bindCell((paramInt + 1) * 3 - 1, localGridViewHolder.rightCell, paramView);
    }
    return paramView;
  }

  public void onScroll(AbsListView paramAbsListView, int paramInt1, int paramInt2, int paramInt3)
  {
  }

  public void onScrollStateChanged(AbsListView paramAbsListView, int paramInt)
  {
    // Image loading pauses while the list flings and resumes in any other scroll state, idle or
    // touch scroll.
    if (paramInt == SCROLL_STATE_FLING)
      this.imageLoader.pause();
    else
      this.imageLoader.resume();
  }

}
