/*
 * BitmapRequest for one song cover in the hot songs list. It asks only for the main image at a
 * given size and, when the loader calls bindImage, downloads the cover URL through
 * FileDownloadTask. When the bitmap arrives it is shown centre-cropped, the song and user labels
 * the adapter hid are revealed, and the image fades in if asked. The constructor that takes width
 * and height lets the header cover request a larger size than the default.
 */
package com.xiaomi.topic.ui;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.channel.common.image.ImageSource;
import com.xiaomi.topic.FileDownloadTask;
import com.xiaomi.topic.R;
import com.xiaomi.topic.data.Fan;
import com.xiaomi.topic.manager.BitmapRequest;

class SongCoverLoader extends BitmapRequest {

    final HotSongsController owner;
    private final ImageView coverView;
    private final TextView nameView;
    private final TextView userNameView;
    private final Fan song;

    /**
     * Default size is half the screen width by 140dp, for example 540 by 420 px on a 1080-wide
     * screen at density 3.
     */
    public SongCoverLoader(HotSongsController hotsongscontroller, Fan fan,
            ImageView imageview, TextView textview, TextView textview1) {
        this(hotsongscontroller, fan, hotsongscontroller.displayMetrics.widthPixels / 2,
                (int) (hotsongscontroller.displayMetrics.density * 140F), imageview, textview, textview1);
    }

    public SongCoverLoader(HotSongsController hotsongscontroller, Fan fan,
            int width, int height, ImageView imageview, TextView textview, TextView textview1) {
        // Requires the song's kgeMedia to be non-null, since its cover URL is read here and passed
        // as both of the first two parent arguments.
        super(fan.thread.kgeMedia.getCoverUrl(), fan.thread.kgeMedia.getCoverUrl(), null, width, height);
        owner = hotsongscontroller;
        song = fan;
        coverView = imageview;
        nameView = textview;
        userNameView = textview1;
    }

    /**
     * The key joins the topic id with the target view's hash code, so the same song shown in two
     * views gets separate entries.
     */
    private String cacheKey() {
        return (new StringBuilder()).append("hot_songs_activity_").
                append(song.thread.topicId).append("_").
                append(coverView.hashCode()).toString();
    }

    @Override
    public void bindImage(ImageSource target, android.support.v4.util.LruCache extra) {
        // Nothing is downloaded for a null or empty cover URL, so the view keeps what showLoading
        // set.
        if (!TextUtils.isEmpty(song.thread.kgeMedia.getCoverUrl()))
            FileDownloadTask.startDownload(owner.activity,
                    song.thread.kgeMedia.getCoverUrl(),
                    ImageSource.fromUrl(song.thread.kgeMedia.getCoverUrl()),
                    target,
                    cacheKey(),
                    owner.networkCallback,
                    null);
    }

    @Override
    public boolean shouldLoadMain() {
        return true;
    }

    @Override
    public boolean shouldLoadThumb() {
        return false;
    }

    @Override
    public void showLoading(ImageView imageview) {
        // Clearing the bitmap and any animation stops a recycled view from showing or fading in a
        // previous cover.
        imageview.setImageBitmap(null);
        imageview.clearAnimation();
    }

    @Override
    public void showMain(ImageView imageview, Bitmap bitmap, boolean flag) {
        imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageview.setImageBitmap(bitmap);
        nameView.setVisibility(View.VISIBLE);
        userNameView.setVisibility(View.VISIBLE);
        // With the flag set, a new fade-in is loaded when the view has none, and an existing
        // animation is restarted only if it is not already running.
        if (flag) {
            Animation animation = imageview.getAnimation();
            if (animation == null) {
                imageview.startAnimation(
                        AnimationUtils.loadAnimation(owner.activity, R.anim.image_fade_in));
            } else if (!animation.hasStarted() || animation.hasEnded()) {
                imageview.startAnimation(animation);
            }
        }
    }

    @Override
    public void showThumb(ImageView imageview, Bitmap bitmap, boolean flag) {
        throw new UnsupportedOperationException();
    }
}
