/*
 * Shows a person's avatars full screen in a swipeable navigator, starting at the "avatar_index"
 * extra. Image paths come from a "url_list" extra when it is present and non-empty, and otherwise
 * from the names of the BuddyEntryDetail passed as "bed". Each path gets an AvatarImageLoader
 * paired with an AvatarTouchView, and loading starts at once. The navigator reports taps through
 * toggleMode, which shows or hides both bars, as do opening and closing the options menu.
 * saveToSdCard copies a file into saveDir.
 */
package com.xiaomi.channel.common.controls;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Gallery;
import android.widget.TextView;
import android.widget.Toast;

import com.xiaomi.channel.common.IdRes;
import com.xiaomi.channel.common.LayoutRes;
import com.xiaomi.channel.common.StringRes;
import com.xiaomi.channel.common.controls.ImageViewer.ImageNavigatorView;
import com.xiaomi.channel.common.data.BuddyEntryDetail;
import com.xiaomi.channel.common.smiley.SmileyManager;
import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.channel.common.utils.NetworkUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class HDAvatarViewActivity extends Activity implements
        com.xiaomi.channel.common.controls.ImageViewer.ModeToggleListener {
    int currentIndex = 0;
    private View topBar;
    private TextView titleView;
    private View bottomBar;
    private ImageNavigatorView navigator;
    /**
     * Computed once when the class loads, from the external storage path at that moment.
     */
    public static final String saveDir = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "miliao" + File.separator + "saved";

    /**
     * 1 - mode flips between the only two values setMode accepts: 0 becomes 1 and 1 becomes 0.
     */
    @Override
    public void toggleMode() {
        setMode(1 - mode);
    }

    private BuddyEntryDetail entryDetail;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 0 hides both bars and 1 shows them. Any other value throws before mode is assigned, so mode
     * only ever holds 0 or 1, which toggleMode relies on.
     */
    private void setMode(int mode) {
        switch (mode) {
            case 0:
                topBar.setVisibility(View.INVISIBLE);
                bottomBar.setVisibility(View.INVISIBLE);
                break;
            case 1:
                topBar.setVisibility(View.VISIBLE);
                bottomBar.setVisibility(View.VISIBLE);
                break;
            default:
                throw new IllegalArgumentException("the mode is invalid " + mode);
        }
        
        this.mode = mode;
    }

    /**
     * Builds "name total-position" with a 1-based position; for example, name "Ann", 3 images and
     * currentIndex 1 give "Ann 3-2". The name comes from the "display_name" extra for URL lists,
     * and from the entry otherwise.
     */
    final void updateTitle() {
        String name = fromUrlList ? displayName : entryDetail.entry.displayName;
        String str = name + " " + urlCount + "-" + (currentIndex + 1);
        LogUtils.error(str);
        SmileyManager.setSmileyText(titleView, str);
    }

    private void setupNavigator() {
        navigator = (ImageNavigatorView)findViewById(IdRes.image_navigator);
        navigator.setAdapter(new AvatarGalleryAdapter(this, this));
        navigator.setSelection(currentIndex);
        navigator.setModeToggleListener(this);
        navigator.setOnItemSelectedListener(new SpinnerSelectionListener(this));
    }
    final DisplayMetrics metrics = new DisplayMetrics();
    AvatarImageLoader avatarItems[] = null;
    private int urlCount = 0;
    private boolean fromUrlList = false;
    private String displayName = "";
    /**
     * Returns false when there is no intent or no entry names, which makes onCreate close the
     * screen. currentIndex must be supplied, and -1 fails the assertion. A non-empty "url_list"
     * takes priority, while an empty or missing one falls back to the entry's names.
     */
    private boolean loadAvatars() {
        Intent intent = getIntent();
        if (intent != null) {
            currentIndex = intent.getIntExtra("avatar_index", -1);
            NetworkUtils.assertTrue(currentIndex != -1);
             
            entryDetail = intent.getParcelableExtra("bed");
            if (intent.getExtras() != null
                    && intent.getExtras().containsKey("url_list")) {
                List<String> urls = intent.getStringArrayListExtra("url_list");
                if (urls != null && urls.size() > 0) {
                    urlCount = urls.size();
                    avatarItems = new AvatarImageLoader[urlCount];
                    for (int i = 0; i < urlCount; i++) {
                        avatarItems[i] = new AvatarImageLoader(this);
                        avatarItems[i].path = urls.get(i);
                        avatarItems[i].imageView = new AvatarTouchView(this, this);
                        avatarItems[i].imageView.setLayoutParams(new Gallery.LayoutParams(
                                Gallery.LayoutParams.FILL_PARENT, Gallery.LayoutParams.FILL_PARENT));
                        // The view keeps a back-reference to its loader, so loader and view can
                        // each reach the other.
                        avatarItems[i].imageView.loader = avatarItems[i];
                        // Every image starts loading here, not when it scrolls into view.
                        avatarItems[i].loadImage();
                    }
                    fromUrlList = true;
                    displayName = getIntent().getStringExtra("display_name");
                    return true;
                }
            }
            if (entryDetail == null || entryDetail.getNames().isEmpty()) {
                return false;
            }
            
            urlCount = entryDetail.getNames().size();
            avatarItems = new AvatarImageLoader[urlCount];
            for (int i = 0; i < urlCount; i++) {
                avatarItems[i] = new AvatarImageLoader(this);
                avatarItems[i].path = (String) entryDetail.getNames().get(i);
                avatarItems[i].imageView = new AvatarTouchView(this, this);
                avatarItems[i].imageView.setLayoutParams(new Gallery.LayoutParams(
                        Gallery.LayoutParams.FILL_PARENT, Gallery.LayoutParams.FILL_PARENT));
                avatarItems[i].imageView.loader = avatarItems[i];
                avatarItems[i].loadImage();
            }
            return true;
        }
        return false;
    }

    /**
     * Despite its name, this only shows the loading progress bar while the current item's loader
     * is still loading, and hides it otherwise.
     */
    protected void updateSaveButton() {
        AvatarImageLoader imgLoader = avatarItems[currentIndex];
        View progressBar = findViewById(IdRes.loading_progress);
        if (imgLoader.loading) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Creates saveDir if needed and picks the destination name with
     * NetworkUtils.getUniqueFilePath. The result is true only when both the copy and the scan
     * finish without an IOException; a failure is logged and gives false.
     */
    protected boolean saveToSdCard(String srcFile, String fileName) {
        File destDir = new File(saveDir);
        if (!destDir.isDirectory() || !destDir.exists()) {
            destDir.mkdirs();
        }

        boolean saved = false;
        String destName = NetworkUtils.getUniqueFilePath(destDir.getPath(), fileName);
        try {
            NetworkUtils.copyFile(new File(srcFile), new File(destName));
            NetworkUtils.scanFile(this, destName);
            saved = true;
        } catch (IOException e) {
            LogUtils.verbose("save to sd dir fail");
        }
        return saved;
    }

    private int mode;

    /**
     * Display metrics are read before anything is built. requestWindowFeature must come before
     * setContentView, as Android requires.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        getWindow().setFormat(PixelFormat.RGBA_8888);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutRes.hd_avatar_view);

        topBar = findViewById(IdRes.bottom_bar);
        findViewById(IdRes.back_button).
                setOnClickListener(new FinishClickListener(this));
        findViewById(IdRes.save_button).
        setOnClickListener(new SaveAvatarClickListener(this));
        bottomBar = findViewById(IdRes.title_bar);
        titleView = (TextView)findViewById(IdRes.title_text);
        // On failure the method returns right after finish(), so setMode and setupNavigator never
        // run without avatarItems.
        if (!loadAvatars()) {
            Toast.makeText(this, StringRes.avatar_load_failed, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // The bars start visible, and the navigator is wired only after the bars exist, because
        // its toggles call setMode.
        setMode(1);
        setupNavigator();
    }

    /**
     * Opening the menu toggles the bars in onPrepareOptionsMenu and closing it toggles them again,
     * so the two calls cancel out over one open and close.
     */
    @Override
    public void onOptionsMenuClosed(Menu menu) {
        toggleMode();
        super.onOptionsMenuClosed(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        toggleMode();
        return super.onPrepareOptionsMenu(menu);
    }

}
