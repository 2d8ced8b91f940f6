/*
 * Previews background images full screen in a ViewPager. The list is BackgroundSelectActivity's
 * local or online list, chosen by the "extra_current_tab" extra, and the pager starts at
 * "extra_current_index". Decoded bitmaps are kept in an LRU cache sized from the app's memory
 * class. The loadingKeys and failedKeys sets are emptied when the screen is destroyed. mode shows
 * or hides the title and bottom bars. sizeType decides whether Back first hides the preview image
 * (2) or the bottom panel (other values), and only then deletes files that were not downloaded and
 * exits.
 */
package com.xiaomi.channel.common.controls;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.xiaomi.channel.common.AnimRes;
import com.xiaomi.channel.common.IdRes;
import com.xiaomi.channel.common.LayoutRes;
import com.xiaomi.channel.common.StringRes;
import com.xiaomi.channel.common.utils.NetworkUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class PreviewBackgroundActivity extends FragmentActivity
        implements com.xiaomi.channel.common.controls.ImageViewer.ModeToggleListener {
    private TextView confirmText;
    private View bottomBar;
    private View topBar;
    private int mode; // 0: bars are hidden, 1: bars are displayed
    /**
     * Bitmaps keyed by URL; created in onCreate and emptied in onDestroy.
     */
    android.support.v4.util.LruCache imageCache;
    DisplayMetrics metrics = new DisplayMetrics();
    int currentTab;
    int currentIndex;
    int sizeType;
    List<BackgroundItem> backgrounds = new ArrayList<BackgroundItem>();
    String currentBkgPath;
    HashSet<String> loadingKeys = new HashSet<String>();
    HashSet<String> failedKeys = new HashSet<String>();

    public void setButtonsEnabled(boolean enabled) {
        saveButton.setEnabled(enabled);
        confirmText.setEnabled(enabled);
    }

    /**
     * Deletes the local file of every item not marked downloaded; items with downloaded set are
     * kept. It runs only on the Back path that leaves the screen.
     */
    final void deleteUnusedFiles() {
        for (BackgroundItem i : backgrounds) {
            if (i.downloaded) {
                continue;
            }
            File file = new File(i.getLocalPath());
            if (file.exists()) {
                file.delete();
            }
        }
    }

    @Override
    public void toggleMode() {
        setMode(1 - mode);
    }

    /**
     * The first bitmap stored for a URL wins; a later call for the same URL is ignored while the
     * old bitmap is still cached.
     */
    public void cacheBitmap(String url, android.graphics.Bitmap newContent) {
        android.graphics.Bitmap oldBitmap = getCachedBitmap(url);
        if (oldBitmap == null) {
            imageCache.put(url, newContent);
        }
    }

    public android.graphics.Bitmap getCachedBitmap(String url) {
        android.graphics.Bitmap bitmap = (android.graphics.Bitmap) imageCache.get(url);
        return bitmap;
    }

    /**
     * A quarter of the memory class in bytes, capped at 5 MB. For example, a class of 16 gives 4
     * MB, and a class of 32 gives 8 MB, which is capped to 5 MB.
     */
    private int calcCacheSize(Context context) {
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        int memoryClass = am.getMemoryClass();
        if (memoryClass * 1024 * 1024 / 4 > 5 * 1024 * 1024) {
            memoryClass = 5 * 1024 * 1024;
        } else {
            memoryClass = memoryClass * 1024 * 1024 / 4;
        }
        return memoryClass;
    }

    /**
     * Rejects anything but 0 or 1 before assigning, so toggleMode's 1 - mode always stays in
     * range.
     */
    private void setMode(int mode) {
        switch (mode) {
            case 0:
                bottomBar.setVisibility(View.INVISIBLE);
                topBar.setVisibility(View.INVISIBLE);
                break;
            case 1:
                bottomBar.setVisibility(View.VISIBLE);
                topBar.setVisibility(View.VISIBLE);
                break;
            default:
                throw new IllegalArgumentException("the mode is invalid " + mode);
        }
        this.mode = mode;
    }

    ImageView previewImage;
    ImageView saveButton;
    View bottomPanel;
    private Animation showAnimation;
    Animation hideAnimation;

    /**
     * The first Back hides whichever panel the size type uses, playing hideAnimation and toggling
     * the bars. Only when that panel is already gone are undownloaded files removed and the
     * activity closed.
     */
    @Override
    public void onBackPressed() {
        if (sizeType == 2) {
            if (previewImage.getVisibility() == View.VISIBLE) {
                previewImage.clearAnimation();
                previewImage.startAnimation(hideAnimation);
                previewImage.setVisibility(View.GONE);
                toggleMode();
                return;
            } else {
                deleteUnusedFiles();
                super.onBackPressed();
            }
        } else {
            if (bottomPanel.getVisibility() == View.VISIBLE) {
                bottomPanel.clearAnimation();
                bottomPanel.startAnimation(hideAnimation);
                bottomPanel.setVisibility(View.GONE);
                toggleMode();
            } else {
                deleteUnusedFiles();
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (imageCache != null) {
            imageCache.evictAll();
        }
        loadingKeys.clear();
        failedKeys.clear();
    }

    /**
     * The screen closes at once with a toast when NetworkUtils reports a restricted or blocked
     * state. The window settings come before setContentView, because requestWindowFeature must
     * precede it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (NetworkUtils.isRestricted() || NetworkUtils.isBlocked()) {
            Toast.makeText(getApplicationContext(), this.getString(StringRes.preview_unavailable),
                    Toast.LENGTH_SHORT).show();
            this.finish();
            return;
        }
        getWindow().setFormat(PixelFormat.RGBA_8888);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(LayoutRes.preview_background);
        getWindow().setBackgroundDrawable(new ColorDrawable(0xff333333));

        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        imageCache = new BitmapSizeCache(this, calcCacheSize(this));

        currentTab = getIntent().getIntExtra("extra_current_tab", 0);
        currentIndex = getIntent().getIntExtra("extra_current_index", 0);
        sizeType = getIntent()
                .getIntExtra("extra_current_size_type", 2);
        currentBkgPath = getIntent().getStringExtra("extra_current_bkg_path");
        // The list is the static list itself, assigned by reference, so items added or changed
        // elsewhere show up here and deleteUnusedFiles acts on them.
        if (currentTab == 0) {
            backgrounds = BackgroundSelectActivity.localItems;
        } else {
            backgrounds = BackgroundSelectActivity.onlineItems;
        }

        showAnimation = AnimationUtils.loadAnimation(this, AnimRes.preview_show);
        hideAnimation = AnimationUtils.loadAnimation(this, AnimRes.preview_hide);
        // Both animations are forced to 100 ms, whatever duration the resources give.
        showAnimation.setDuration(100);
        hideAnimation.setDuration(100);
        topBar = this.findViewById(IdRes.title_bar);
        bottomBar = findViewById(IdRes.bottom_bar);
        bottomPanel = findViewById(IdRes.bottom_panel);
        previewImage = (ImageView)findViewById(IdRes.preview_image);
        confirmText = (TextView)findViewById(IdRes.confirm_text);
        saveButton = (ImageView)findViewById(IdRes.apply_button);
        // The bars start visible before the pager and listeners are attached.
        this.setMode(1);
        viewPager = (ViewPager)findViewById(IdRes.preview_pager);
        // The adapter receives the list size once, at creation.
        pagerAdapter = new BackgroundPagerAdapter(this, getSupportFragmentManager(), backgrounds.size());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentIndex);
        viewPager.setOnPageChangeListener(new PageChangeListener(this));
        confirmText.setOnClickListener(new SaveBackgroundListener(this));
        previewImage.setOnClickListener(new HideTopPanelListener(this));
        bottomPanel.setOnClickListener(new HideBottomPanelListener(this));
        saveButton.setOnClickListener(new DeleteClickListener(this));
        findViewById(IdRes.back_button).
        setOnClickListener(new PreviewExitClickListener(this));
    }

    private BackgroundPagerAdapter pagerAdapter;
    ViewPager viewPager;

    @Override
    public void onOptionsMenuClosed(Menu menu) {
        toggleMode();
        super.onOptionsMenuClosed(menu);
    }

    /**
     * The bars are toggled only when the active panel is hidden, while onOptionsMenuClosed always
     * toggles. An open and close with the panel showing therefore leaves the bars flipped.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (sizeType == 2) {
            if (previewImage.getVisibility() == View.GONE) {
                toggleMode();
            }
        } else {
            if (bottomPanel.getVisibility() == View.GONE) {
                toggleMode();
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

}
