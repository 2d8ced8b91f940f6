/*
 * Cursor adapter for the grouped singer list. Each cursor row is either a group header, marked by
 * a negative _id and showing a letter, or a line holding a JSON array of singers drawn into four
 * fixed cells. getView always goes through newView and bindView with the owner activity. Each
 * visible cell carries its SingerInfo as a tag, so one click handler opens that singer's song
 * list. Images come from the owner's shared image loader and placeholder bitmap.
 */
package com.xiaomi.channel.common.kge.ui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.channel.common.image.request.ImageRequest;
import com.xiaomi.channel.common.image.request.UrlImageRequest;
import com.xiaomi.channel.common.kge.DimenIds;
import com.xiaomi.channel.common.kge.IdRes;
import com.xiaomi.channel.common.kge.KgeLayoutIds;
import com.xiaomi.channel.common.kge.KgeUtils;
import com.xiaomi.channel.common.listing.data.SingerInfo;
import com.xiaomi.channel.common.utils.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;

class SingerAdapter extends CursorAdapter implements View.OnClickListener {
    /**
     * The four arrays below are indexed together: slot i of each names a view in the same cell, so
     * they must keep the same length and order.
     */
    private final int[] rowIds = new int[] {
            IdRes.singer_cell_1,
            IdRes.singer_cell_2,
            IdRes.singer_cell_3,
            IdRes.singer_cell_4
    };

    private final int[] letterCellIds = new int[] {
            IdRes.avatar_frame_1,
            IdRes.avatar_frame_2,
            IdRes.avatar_frame_3,
            IdRes.avatar_frame_4
    };

    private final int[] imageIds = new int[] {
            IdRes.avatar_1,
            IdRes.avatar_2,
            IdRes.avatar_3,
            IdRes.avatar_4
    };

    /**
     * 按下时显示的遮罩
     */
    private final int[] nameIds = new int[] {
            IdRes.pressed_overlay_1,
            IdRes.pressed_overlay_2,
            IdRes.pressed_overlay_3,
            IdRes.pressed_overlay_4
    };

    /**
     * 显示歌手名称
     */
    private final int[] singerNameIds = new int[] {
            IdRes.singer_name_1,
            IdRes.singer_name_2,
            IdRes.singer_name_3,
            IdRes.singer_name_4
    };

    final SingerListView owner;

    public SingerAdapter(SingerListView owner, Context context) {
        // Starts with no cursor and with autoRequery off; the owner supplies cursors through
        // swapCursor.
        super(context, null, false);
        this.owner = owner;
    }

    /**
     * Makes each avatar frame a square a quarter of the list width wide. E.g. a list measured at
     * 1080px with 20px row margins on each side leaves 1040px, or 260px per cell; with 10px
     * padding on both sides of a cell, each frame becomes 240x240. The first cell's padding is
     * used for all four. The list must already be measured.
     */
    private void resizeLetterCells(View v) {
        FrameLayout.LayoutParams lparams = (FrameLayout.LayoutParams) v.findViewById(IdRes.singer_row)
                .getLayoutParams();
        int actual = owner.mListView.getMeasuredWidth() - lparams.leftMargin - lparams.rightMargin;
        int longEdge = actual / 4;
        View letter2 = v.findViewById(IdRes.singer_cell_1);
        int inner = longEdge - letter2.getPaddingLeft() - letter2.getPaddingRight();
        for (int i = 0; i < letterCellIds.length; i++) {
            FrameLayout letterCell = (FrameLayout) v.findViewById(letterCellIds[i]);
            LinearLayout.LayoutParams innerParams = (LinearLayout.LayoutParams) letterCell
                    .getLayoutParams();
            innerParams.width = inner;
            innerParams.height = inner;
            letterCell.setLayoutParams(innerParams);
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        final LayoutInflater inflater = owner.activity.getLayoutInflater();
        View v = inflater.inflate(KgeLayoutIds.singer_list_item, null);
        resizeLetterCells(v);
        return v;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView indexLetterCell = (TextView) view.findViewById(IdRes.group_letter);
        View allLetterCells = view.findViewById(IdRes.singer_row);
        if (owner.isHeaderRow(cursor)) {
            indexLetterCell.setVisibility(View.VISIBLE);
            allLetterCells.setVisibility(View.GONE);

            String groupLetter = cursor
                    .getString(cursor.getColumnIndex("singer_group_letter"));

            // The group stored as "Z0" is shown as "#"; other letters are upper-cased.
            if (groupLetter.equals("Z" + 0)) {
                groupLetter = "#";
            } else {
                groupLetter = groupLetter.toUpperCase();
            }
            indexLetterCell.setText(groupLetter);
        } else {
            indexLetterCell.setVisibility(View.GONE);
            allLetterCells.setVisibility(View.VISIBLE);

            // Views are recycled, so all four cells are cleared first; INVISIBLE rather than GONE
            // keeps empty slots taking up their space.
            for (int j = 0; j < rowIds.length; j++) {
                view.findViewById(rowIds[j]).setVisibility(View.INVISIBLE);
            }

            SingerInfo[] singers = null;
            // Malformed JSON is logged and leaves singers null, which hides the whole row below.
            try {
                JSONArray singerJson = new JSONArray(cursor
                        .getString(cursor.getColumnIndex("one_line_singers_column")));
                singers = SingerInfo.fromJsonArray(singerJson);
            } catch (JSONException e) {
                LogUtils.error(e);
            }

            if (singers == null || singers.length == 0) {
                allLetterCells.setVisibility(View.GONE);
            } else {
                // Singers beyond the fourth are not shown.
                for (int i = 0; i < singers.length && i < 4; i++) {
                    view.findViewById(rowIds[i]).setVisibility(View.VISIBLE);
                    TextView singerName = (TextView) view.findViewById(singerNameIds[i]);
                    singerName.setText(singers[i].singerName);
                    ImageView singerImage = (ImageView) view.findViewById(imageIds[i]);
                    TextView letter = (TextView) view.findViewById(nameIds[i]);
                    // Icons are requested through KgeUtils.resizeUrl with 150 and show the
                    // placeholder while loading. A missing icon shows the placeholder directly,
                    // which also replaces a stale image on a recycled cell.
                    if (!TextUtils.isEmpty(singers[i].singerIcon)) {
                        ImageRequest request = new UrlImageRequest(
                                KgeUtils.resizeUrl(singers[i].singerIcon, 150));
                        request.loadingBitmap = owner.placeholderBitmap;
                        owner.imageLoader.loadImage(request, singerImage);
                    } else {
                        singerImage.setImageBitmap(owner.placeholderBitmap);
                    }

                    // The tag carries the singer to onClick; the touch listener gets this cell's
                    // overlay view.
                    view.findViewById(rowIds[i]).setTag(singers[i]);
                    view.findViewById(rowIds[i]).setOnClickListener(this);
                    view.findViewById(rowIds[i]).setOnTouchListener(
                            new HighlightTouchListener(this, letter));
                }

                // Vertical padding widens for the first and last line of a group; a group with a
                // single line gets both.
                int defaultMargin = owner.activity.getResources().getDimensionPixelSize(
                        DimenIds.singer_row_padding);
                int topMargin = defaultMargin;
                int bottomMargin = defaultMargin;
                if (cursor.getInt(cursor
                        .getColumnIndex("is_first_line_in_group")) == 1) {
                    topMargin = owner.activity.getResources().getDimensionPixelSize(
                            DimenIds.singer_row_padding_first);
                }
                if (cursor.getInt(cursor
                        .getColumnIndex("is_last_line_in_group")) == 1) {
                    bottomMargin = owner.activity.getResources().getDimensionPixelSize(
                            DimenIds.singer_row_padding_last);
                }
                allLetterCells.setPadding(allLetterCells.getPaddingLeft(), topMargin,
                        allLetterCells.getPaddingRight(), bottomMargin);
            }

        }

        view.requestLayout();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Cursor c = getCursor();
        // The cursor must reach the requested position; otherwise this throws rather than binding
        // stale data.
        if (!c.moveToPosition(position)) {
            throw new IllegalStateException("couldn't move cursor to position " + position);
        }

        View v;
        // Only fresh views go through newView, so cell sizing runs once per view.
        if (convertView == null) {
            v = newView(owner.activity, c, parent);
        } else {
            v = convertView;
        }
        bindView(v, owner.activity, c);
        return v;
    }

    @Override
    public void onClick(View v) {
        // Views without a SingerInfo tag are ignored. The singer's id, name and icon are passed as
        // extras, and the activity is started for a result with that activity's request code.
        if (v.getTag() instanceof SingerInfo) {
            SingerInfo singer = (SingerInfo) v.getTag();
            Intent singerIntent = new Intent(owner.activity, AccompanyListOfSingerActivity.class);
            singerIntent.putExtra("extra_singer_id", singer.singerId);
            singerIntent.putExtra("extra_singer_name", singer.singerName);
            singerIntent.putExtra("extra_singer_icon", singer.singerIcon);
            owner.activity.startActivityForResult(singerIntent, AccompanyListOfSingerActivity.requestCode);
        }
    }
}
