/*
 * Keeps the three cell views of one grid row, stored as the row's tag.
 */
package com.xiaomi.channel.common.namecard;

import android.widget.FrameLayout;

public class GridViewHolder
{
  FrameLayout leftCell;
  FrameLayout centerCell;
  FrameLayout rightCell;
}
