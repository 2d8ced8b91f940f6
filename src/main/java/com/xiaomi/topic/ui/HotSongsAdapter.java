/*
 * Builds the hot songs list from HotSongsController's songs, packing them into rows: one wide
 * header cover, then pairs. Each getView call picks which of the two row layouts inside the
 * inflated item to show. It fills the song title and creator name, tags each cover with its Fan
 * and sends cover clicks to the controller. Covers load through ImageLoader with one
 * SongCoverLoader per image, and that loader reveals the hidden labels once the bitmap arrives.
 * The adapter keeps no data of its own and reads the controller's songs and display metrics on
 * every call.
 */
package com.xiaomi.topic.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.channel.common.smiley.SmileyManager;
import com.xiaomi.topic.R;
import com.xiaomi.topic.TopicHelper;
import com.xiaomi.topic.data.Fan;
import com.xiaomi.topic.manager.ImageLoader;

class HotSongsAdapter extends BaseAdapter {

    final HotSongsController owner;

    HotSongsAdapter(HotSongsController hotsongscontroller) {
        super();
        owner = hotsongscontroller;
    }

    // The first row holds one large cover, every following row holds two.
    @Override
    public int getCount() {
        // An empty list yields no rows at all, so no header row is ever built that would call
        // songs.get(0) on an empty list.
        if (owner.songs.isEmpty()) {
            return 0;
        } else {
            // Worked counts: 5 songs give 3 rows (0 | 1,2 | 3,4), and 4 songs also give 3 rows,
            // where the last row holds song 3 with its right half hidden.
            return owner.songs.size() / 2 + 1;
        }
    }

    @Override
    public Object getItem(int i) {
        // Rows carry no item object. Each cover's Fan is stored as its clicked view's tag instead.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0L;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewgroup) {
        Object obj;
        View view;
        // Every inflated item contains both layouts, so a recycled view can serve either the
        // header position or a pair position.
        if (convertView == null) {
            view = LayoutInflater.from(owner.activity).
                    inflate(R.layout.hot_songs_list_item, null);
        } else {
            view = convertView;
        }
        // The same view holds both halves. One is made visible and the other is hidden below,
        // depending on the position.
        obj = view.findViewById(R.id.hot_song_first_list_item);
        convertView = view.findViewById(R.id.hot_song_other_list_item);
        // This default picture is set as the background behind each cover, so it shows while the
        // real cover is still loading.
        Bitmap bitmap = TopicHelper.loadBitmap(owner.activity,
                "com.xiaomi.topic.R.drawable.bg_pic_default_all",
                R.drawable.bg_pic_default_all);
        if (position == 0) {
            ((View) (obj)).setVisibility(View.VISIBLE);
            convertView.setVisibility(View.GONE);
            Fan song = owner.songs.get(position);
            TextView songNameView = (TextView) ((View) (obj)).findViewById(R.id.song_name);
            TextView userNameView = (TextView) ((View) (obj)).findViewById(R.id.user_name);
            ImageView coverView = (ImageView) ((View) (obj)).findViewById(R.id.image);
            if (bitmap != null) {
                coverView.setBackgroundDrawable(new BitmapDrawable(bitmap));
            }
            SmileyManager.setSmileyText(
                    songNameView,
                    song.thread.kgeMedia != null ? song.thread.kgeMedia.getSongName() : "");
            SmileyManager.setSmileyText(userNameView, song.thread.creator.userName);
            // Title and creator labels stay hidden until SongCoverLoader.showMain makes them
            // visible with the loaded cover.
            songNameView.setVisibility(View.GONE);
            userNameView.setVisibility(View.GONE);
            ((View) (obj)).setOnClickListener(owner);
            ((View) (obj)).setTag(song);
            // The header asks for a bigger image than pair cells: half the screen width by 280dp.
            // At density 2.0 the height is 2.0 * 140 * 2 = 560 px.
            ImageLoader.getInstance(owner.activity).display(
                    coverView,
                    new SongCoverLoader(owner,
                        song,
                        owner.displayMetrics.widthPixels / 2,
                        (int) (owner.displayMetrics.density * 140F * 2.0F),
                        coverView,
                        songNameView,
                        userNameView));
        } else {
            ((View) (obj)).setVisibility(View.GONE);
            convertView.setVisibility(View.VISIBLE);
            ImageView coverImageView = (ImageView) convertView.findViewById(R.id.image1);
            if (bitmap != null)
                coverImageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
            TextView songNameView = (TextView) convertView.findViewById(R.id.song_name1);
            TextView userNameView = (TextView) convertView.findViewById(R.id.user_name1);
            // Left cell index is (position - 1) * 2 + 1, so row 1 uses song 1 and row 2 uses song
            // 3.
            Fan song = owner.songs.get((position - 1) * 2 + 1);
            // Clearing the bitmap stops a recycled view from briefly showing another song's cover.
            coverImageView.setImageBitmap(null);
            SmileyManager.setSmileyText(
                    songNameView,
                    song.thread.kgeMedia != null ? song.thread.kgeMedia.getSongName() : "",
                    false);
            SmileyManager.setSmileyText(userNameView, song.thread.creator.userName, false);
            songNameView.setVisibility(View.GONE);
            userNameView.setVisibility(View.GONE);
            coverImageView.setOnClickListener(owner);
            coverImageView.setTag(song);
            // The short constructor requests the default cell size of half the screen width by
            // 140dp.
            ImageLoader.getInstance(owner.activity).display(
                    coverImageView,
                    new SongCoverLoader(owner, song, coverImageView, songNameView, userNameView));
            coverImageView = (ImageView) convertView.findViewById(R.id.image2);
            if (bitmap != null) {
                coverImageView.setBackgroundDrawable(new BitmapDrawable(bitmap));
            }
            songNameView = (TextView) convertView.findViewById(R.id.song_name2);
            userNameView = (TextView) convertView.findViewById(R.id.user_name2);
            songNameView.setVisibility(View.GONE);
            userNameView.setVisibility(View.GONE);
            // Right cell index is position * 2. Row 2 needs song 4, which exists only when the
            // list holds more than 4 songs.
            if (position * 2 < owner.songs.size()) {
                obj = owner.songs.get(position * 2);
                coverImageView.setImageBitmap(null);
                SmileyManager.setSmileyText(
                        songNameView,
                        ((Fan) (obj)).thread.kgeMedia != null ? ((Fan) (obj)).thread.kgeMedia.getSongName() : "",
                        false);
                SmileyManager.setSmileyText(userNameView, ((Fan) (obj)).thread.creator.userName, false);
                convertView.findViewById(R.id.right_part).setVisibility(View.VISIBLE);
                coverImageView.setOnClickListener(owner);
                coverImageView.setTag(obj);
                ImageLoader.getInstance(owner.activity).display(
                        coverImageView,
                        new SongCoverLoader(owner, ((Fan) (obj)), coverImageView, songNameView,
                        userNameView));
            } else {
                // The empty right cell loses its click listener, so a tag left over from a
                // recycled row can't be clicked. INVISIBLE keeps the left cell at its usual width.
                coverImageView.setOnClickListener(null);
                convertView.findViewById(R.id.right_part).setVisibility(View.INVISIBLE);
            }
        }
        // A layout pass is requested after the visibility changes, so the row is measured with
        // whichever half is now shown.
        view.requestLayout();
        return view;
    }
}
