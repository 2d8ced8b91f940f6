/*
 * Shows one song in a square panel: an image switcher over a minimal and a middle detail subview,
 * plus a description inside a drawer. setSong records the song and builds one listener array from
 * the caller's listeners, the progress bar and this view's own player listener, then feeds that
 * array to both subviews. When the song's user id changes, setSong also resets the images and then
 * loads icon URLs from a per-user cache or through a background task. setDetailMode flips between
 * the two modes, using fades alone when there is no description and the drawer otherwise. Views
 * are looked up only in onFinishInflate, so the class must be inflated from XML before use.
 */
package com.xiaomi.channel.common.kge.ui;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.xiaomi.channel.common.account.AccountHelper;
import com.xiaomi.channel.common.controls.ImageViewer.AnimatedImageSwitcherView;
import com.xiaomi.channel.common.controls.ImageViewer.ImageLoadController;
import com.xiaomi.channel.common.controls.UniqueDrawer;
import com.xiaomi.channel.common.image.ImageLoader;
import com.xiaomi.channel.common.kge.DrawableIds;
import com.xiaomi.channel.common.kge.IdRes;
import com.xiaomi.channel.common.kge.progress.MediaListenProgressBar;
import com.xiaomi.channel.common.network.HttpHelper;
import com.xiaomi.channel.common.network.ServerUrls;
import com.xiaomi.channel.common.smiley.SmileyManager;
import com.xiaomi.channel.common.utils.AsyncTaskUtils;
import com.xiaomi.channel.common.utils.ImageUrlUtils;
import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.kge.PlayerListener;
import com.xiaomi.kge.lyrics.KgeSong;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SongDetailView extends RelativeLayout {
    /**
     * Length in milliseconds of both fades used for mode switches. The drawer's own fade in
     * showDrawerWithFade uses 500.
     */
    private final int animationDuration = 300;

    private SongMinimalDetailView minimalDetailView;
    private SongMiddleDetailView middleDetailView;

    private AnimatedImageSwitcherView imageSwitcher;
    ImageLoadController imageViewerHelper;

    private TextView descriptionView;
    private UniqueDrawer drawer;
    private ScrollView scrollView;

    private View detailContentView;
    private View bottomView;

    private View collapseView;
    private View expandButton;

    MediaListenProgressBar progressBar;

    private DetailMode detailMode;
    /**
     * The most recently requested mode, recorded even when a switch already in progress makes
     * setDetailMode ignore the request. restoreMode reapplies it.
     */
    private DetailMode pendingMode;
    private DetailActionCallback stateListener;

    KgeSong currentSong;
    private String songKey;
    private PlayerListener playbackListener;

    /**
     * Set by startLoading and cleared by stopLoading. The flag ensures only the first startLoading
     * call pauses the image controller.
     */
    boolean loading = false;
    /**
     * Maps a user id to an ArrayList of icon URLs for loadIconsForSong. containsKey is called with
     * a long that autoboxes to Long, so entries must use Long keys to match. loadTasks uses the
     * same keys to stop a second task from starting for a user whose load is still listed.
     */
    final HashMap imageCache = new HashMap();
    final HashMap loadTasks = new HashMap();

    public SongDetailView(Context context) {
        super(context);
    }

    public SongDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Every field here comes from findViewById, so this can run only after the children exist.
     * Both modes start as MiddleDetail. The fade animations are created here even though their
     * fields are declared further down.
     */
    private void initViews() {
        detailMode = DetailMode.MiddleDetail;
        pendingMode = detailMode;

        imageSwitcher = (AnimatedImageSwitcherView) findViewById(IdRes.songImageSwitcher);
        imageViewerHelper = new ImageLoadController(imageSwitcher);

        imageViewerHelper.setKeyProvider(new ImageUrlResolver(this));
        imageViewerHelper.setDiskCache(new DetailImageListener(this));

        expandButton = findViewById(IdRes.songDetailExpand);
        collapseView = findViewById(IdRes.songDetailCollapsed);

        minimalDetailView = (SongMinimalDetailView) findViewById(IdRes.songMinimalDetail);
        detailContentView = findViewById(IdRes.songDetailContent);

        middleDetailView = (SongMiddleDetailView) findViewById(IdRes.songMiddleDetail);
        bottomView = findViewById(IdRes.songDetailBottom);

        progressBar = (MediaListenProgressBar) findViewById(IdRes.mediaListenProgress);
        scrollView = (ScrollView) findViewById(IdRes.songDescriptionScroll);

        descriptionView = (TextView) findViewById(IdRes.songDescription);
        descriptionView.setMovementMethod(LinkMovementMethod.getInstance());
        drawer = (UniqueDrawer) findViewById(IdRes.songDetailDrawer);

        fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeOutAnimation.setDuration(animationDuration);

        fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
        fadeInAnimation.setDuration(animationDuration);

        drawer.setOpeningListener(new DetailRefreshListener(this));
        drawer.setOpenedListener(new DetailStopListener(this));
        drawer.setClosingListener(new DetailRetryListener(this));
        drawer.setClosedListener(new DetailDismissListener(this));

        collapseView.setOnClickListener(new DetailPlayClickListener(this));
        detailContentView.setOnClickListener(new DetailEmptyClickListener(this));
        expandButton.setOnClickListener(new DetailActionClickListener(this));

        playbackListener = new SongDetailPlayerStateListener(this);
    }

    Animation fadeInAnimation;
    private Animation fadeOutAnimation;

    /**
     * Makes the content visible and hides the collapsed view, then fades the content in and the
     * collapsed view out. setDetailMode uses it when switching into MiddleDetail with an empty
     * description.
     */
    final void switchToMinimalView() {
        showContentView();
        detailContentView.startAnimation(fadeInAnimation);
        collapseView.startAnimation(fadeOutAnimation);
    }

    private void showContentView() {
        detailContentView.setVisibility(VISIBLE);
        collapseView.setVisibility(GONE);
    }

    /**
     * The mirror of switchToMinimalView: the collapsed view appears and fades in while the content
     * hides and fades out.
     */
    final void switchToMiddleView() {
        collapseView.setVisibility(VISIBLE);
        detailContentView.setVisibility(GONE);
        collapseView.startAnimation(fadeInAnimation);
        detailContentView.startAnimation(fadeOutAnimation);
    }

    /**
     * Pauses both detail subviews. stopDetailUpdates below resumes them.
     */
    final void startDetailUpdates() {
        minimalDetailView.pause();
        middleDetailView.pause();
    }

    final void stopDetailUpdates() {
        minimalDetailView.resume();
        middleDetailView.resume();
    }

    /**
     * True while a mode switch is in progress, and setDetailMode ignores requests while it is set.
     * setDetailMode clears it at once for switches without a description, but leaves it set when
     * it hands the switch to the drawer.
     */
    boolean switching = false;

    /**
     * Starts a 500 ms fade-in on the drawer and makes the drawer visible, with a
     * FadeInAnimationListener attached to the animation.
     */
    private void showDrawerWithFade() {
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(500);
        animation.setAnimationListener(new FadeInAnimationListener(this));

        drawer.startAnimation(animation);
        drawer.setVisibility(VISIBLE);
    }

    /**
     * Applies the last requested mode if it differs from the current one. For example, a
     * MinimalDetail request that arrived during a switch to MiddleDetail is carried out here, as
     * long as switching has been cleared by then.
     */
    final void restoreMode() {
        if (getDetailMode() != pendingMode) {
            setDetailMode(pendingMode);
        }
    }

    /**
     * Calls play on whichever subview belongs to the current mode.
     */
    public void refreshDetailView() {
        if (detailMode == DetailMode.MiddleDetail) {
            middleDetailView.play();
        } else {
            minimalDetailView.play();
        }
    }

    /**
     * With a cached list for the song's user id, each URL is added to the image controller. Only
     * the first URL can be flagged true, and only when the song has no cover, because setSong
     * already added the cover with that flag. For example, no cover and [a, b] gives addUrl(a,
     * true) and then addUrl(b, false). Without a cached list, a SongListLoadTask starts only if an
     * account exists and no task is recorded for that id; otherwise nothing is loaded.
     */
    private void loadIconsForSong() {
        long accompanyId = currentSong.getUserId();
        if (imageCache.containsKey(accompanyId)) {
            ArrayList list = (ArrayList) imageCache.get(accompanyId);
            for (int i = 0;i < list.size();i++) {
                imageViewerHelper.addUrl((String) list.get(i), (i == 0 && TextUtils.isEmpty(currentSong.getCoverUrl())));
            }
        } else {
            if (AccountHelper.hasAccount(getContext()) && !loadTasks.containsKey(accompanyId)) {
                SongListLoadTask task = new SongListLoadTask(this, accompanyId);
                loadTasks.put(accompanyId, task);
                AsyncTaskUtils.executeAsync(task, new Void[0]);
            }
        }
    }

    /**
     * The id and the account uuid go into the formatted URL and are also sent as parameters, with
     * timestamp 0. The result is null for an empty response, a status other than OK (compared
     * ignoring case), or an exception caught before the list is created. An exception after the OK
     * check returns the list built so far; for example, a missing "R" object gives an empty list.
     * The "icon" field holds one URL, while "icon2" and "icon3" hold semicolon-separated URLs.
     * Each URL is kept only if it passes isValidUrl and is then expanded by toFullUrl.
     */
    static ArrayList fetchSongIcons(Context context, long songId) {
        ArrayList array = null;
        try {
            String uuid = AccountHelper.getAccount(context).getUuid();
            String uri = String.format(ServerUrls.friendUrlV35, uuid,
                    String.valueOf(songId));

            List nvList = new ArrayList(1);
            nvList.add(new BasicNameValuePair("uuid", uuid));
            nvList.add(new BasicNameValuePair("friend", String.valueOf(songId)));
            nvList.add(new BasicNameValuePair("timestamp", String.valueOf(0)));

            String result = HttpHelper.request(uri, nvList);

            if (!TextUtils.isEmpty(result)) {
                JSONObject job = new JSONObject(result);

                String status = job.getString("S");
                if ("OK".equalsIgnoreCase(status)) {
                    array = new ArrayList();

                    JSONObject pic = job.getJSONObject("R");
                    if (pic.has("icon")) {
                        String uri1 = pic.getString("icon");
                        if (NetworkUtils.isValidUrl(uri1)) {
                            uri1 = ImageUrlUtils.toFullUrl(uri1);
                            array.add(uri1);
                        }
                    }
                    if (pic.has("icon2")) {
                        String uri1 = pic.getString("icon2");
                        if (!TextUtils.isEmpty(uri1)) {
                            String[] uris = uri1.split(";");
                            for (String uri2 : uris) {
                                if (NetworkUtils.isValidUrl(uri2)) {
                                    uri2 = ImageUrlUtils.toFullUrl(uri2);
                                    array.add(uri2);
                                }
                            }
                        }
                    }
                    if (pic.has("icon3")) {
                        String uri1 = pic.getString("icon3");
                        if (!TextUtils.isEmpty(uri1)) {
                            String[] uris = uri1.split(";");
                            for (String uri2 : uris) {
                                if (NetworkUtils.isValidUrl(uri2)) {
                                    uri2 = ImageUrlUtils.toFullUrl(uri2);
                                    array.add(uri2);
                                }
                            }
                        }
                    }
                }
            }
        } catch (MalformedURLException e) {
            LogUtils.error(e);
        } catch (IOException e) {
            LogUtils.error(e);
        } catch (JSONException e) {
            LogUtils.error(e);
        }
        return array;
    }

    /**
     * The request is recorded before the guard, so a request that gets ignored can still be
     * applied later through restoreMode. The state listener is told before any view changes. With
     * an empty description, the views swap right away and switching is cleared. Otherwise the
     * drawer opens (for MiddleDetail) or closes (for MinimalDetail), and switching stays true.
     */
    public void setDetailMode(DetailMode mode) {
        pendingMode = mode;
        if (!switching && detailMode != mode) {
            switching = true;
            detailMode = mode;

            if (stateListener != null) {
                stateListener.onAction();
            }

            if (detailMode == DetailMode.MiddleDetail) {
                middleDetailView.reload();
                if (TextUtils.isEmpty(descriptionView.getText())) {
                    switchToMinimalView();
                    switching = false;
                } else {
                    drawer.open();
                }
            } else {
                minimalDetailView.reload();
                if (TextUtils.isEmpty(descriptionView.getText())) {
                    switchToMiddleView();
                    switching = false;
                } else {
                    drawer.close();
                }
            }

            requestLayout();
        }
    }

    public void setStateListener(DetailActionCallback callback) {
        this.stateListener = callback;
    }

    /**
     * The imageCache parameter, an LruCache, shadows the field of the same name. The cache passed
     * to setBitmapCache is this parameter, while loadIconsForSong reads the URL-list field. Unlike
     * setDetailMode, a new song resets the mode to MiddleDetail directly, so the state listener is
     * not called and switching is left unchanged.
     */
    public void setSong(String key, android.support.v4.util.LruCache imageCache, KgeSong newSong,
            SpannableString songDesc, Intent playIntent, ActionListener actionListener,
            PlaybackControlListener playbackControlListener, ImageLoader imageLoader,
            PlayerListener... listeners) {
        // Record current and last song
        KgeSong lastSong = currentSong;
        String lastKey = songKey;
        currentSong = newSong;
        songKey = key;

        // If song changed, we need to update the detail view
        boolean updateSong = (lastSong == null || lastSong.getId() != newSong.getId() ||
                TextUtils.isEmpty(lastKey) || !lastKey.equals(key));
        // A change of key alone counts as a new song even when the id is unchanged, and so does an
        // empty previous key.
        if (updateSong) {
            // The caller's listeners come first and the last two slots are always the progress bar
            // and this view's listener. For example, 3 listeners give an array of length 5 with
            // the fixed entries at indexes 3 and 4, while null varargs give length 2.
            PlayerListener[] allListeners = new PlayerListener[listeners == null ?
                    2 : listeners.length + 2];
            if (listeners != null) {
                for (int i = 0;i < listeners.length;i++) {
                    allListeners[i] = listeners[i];
                }
            }

            progressBar.resetPlayback();
            allListeners[allListeners.length - 2] = progressBar;
            allListeners[allListeners.length - 1] = playbackListener;

            // send song to detail views and set drawer explanation
            minimalDetailView.setSong(songKey, newSong, playIntent,
                    playbackControlListener, allListeners);
            middleDetailView.setSong(songKey, newSong, playIntent, actionListener,
                    playbackControlListener, imageLoader, allListeners);

            requestLayout();

            // Both modes are set together, so a restoreMode call right after this does nothing.
            detailMode = DetailMode.MiddleDetail;
            pendingMode = detailMode;

            // The drawer expands only when the song itself has a description, and the text shown
            // is the songDesc passed in. With no description, the old text is cleared, which also
            // makes later setDetailMode calls switch without the drawer.
            if (!TextUtils.isEmpty(newSong.getDescription())) {
                SmileyManager.setSmileyText(descriptionView, songDesc);
                drawer.expand();
            } else {
                descriptionView.setText("");
                drawer.collapse();
            }
            showDrawerWithFade();
            showContentView();
        }

        // If accompany changed, reset the image data
        if (lastSong == null || lastSong.getUserId() != currentSong.getUserId()) {
            // The controller is paused and cleared only when the user id changes. Between songs by
            // the same user, the loaded images are kept.
            imageViewerHelper.pause();

            imageViewerHelper.setPlaceholder(DrawableIds.songDetailPlaceholder);
            imageViewerHelper.clear();

            // Show the song's own image first when it has one
            if (!TextUtils.isEmpty(currentSong.getCoverUrl())) {
                imageViewerHelper.addUrl(ImageUrlUtils.toFullUrl(currentSong.getCoverUrl()),
                        true);
            }
        }

        // Set the image cache
        imageViewerHelper.setBitmapCache(imageCache);

        // Load icons for song (will read cache if possible)
        loadIconsForSong();
    }

    /**
     * Repeated calls do nothing until stopLoading runs. stopLoading only clears the flag and does
     * not resume the image controller.
     */
    public void startLoading() {
        if (!loading) {
            loading = true;
            imageViewerHelper.pause();
        }
    }

    public void stopLoading() {
        if (loading) {
            loading = false;
        }
    }

    public View getScrollView() {
        return scrollView;
    }

    public DetailMode getDetailMode() {
        return detailMode;
    }

    public void toggleDetailMode() {
        setDetailMode(detailMode == DetailMode.MiddleDetail ?
                DetailMode.MinimalDetail : DetailMode.MiddleDetail);
    }

    /**
     * initViews runs here and not in the constructors, so an instance created in code without
     * inflation keeps every view field null.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        initViews();
    }

    /**
     * Forces a square: the image switcher and this view both take the measured width as their
     * height. The description scroll area is then capped at five lines. For example, with 8 lines
     * the text is measured at 5 lines to get the height, then set back to 8 lines, so it scrolls
     * inside a box 5 lines tall plus padding. With 5 or fewer lines, the box fits all of them.
     * getLineCount reflects the text's last layout. The final super.onMeasure measures again with
     * the new scroll height.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int screenWidth = this.getMeasuredWidth();

        ViewGroup.LayoutParams lp = imageSwitcher.getLayoutParams();
        lp.width = screenWidth;
        lp.height = screenWidth;
        imageSwitcher.setLayoutParams(lp);

        lp = this.getLayoutParams();
        lp.height = screenWidth;
        this.setLayoutParams(lp);

        final int maxLine = 5;
        int lineCount = descriptionView.getLineCount();
        int line1Height = descriptionView.getMeasuredHeight();
        int maxHeight = 0;

        if (lineCount > maxLine) {
            descriptionView.setLines(maxLine);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            maxHeight = descriptionView.getMeasuredHeight();
            descriptionView.setLines(lineCount);
        } else {
            descriptionView.setLines(lineCount);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            maxHeight = descriptionView.getMeasuredHeight();
            descriptionView.setLines(lineCount);
        }

        lp = scrollView.getLayoutParams();
        lp.height = maxHeight + scrollView.getPaddingTop() + scrollView.getPaddingBottom();
        scrollView.setLayoutParams(lp);
        requestLayout();

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Returns the drawer's handle height.
     */
    public int getDrawerState() {
        return drawer.getHandleHeight();
    }

    public View getControlView() {
        return middleDetailView;
    }

    public int getMinimalHeight() {
        // The minimal view is measured here because it stays gone until the panel first collapses.
        minimalDetailView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY), MeasureSpec.UNSPECIFIED);
        return minimalDetailView.getMeasuredHeight();
    }
}
