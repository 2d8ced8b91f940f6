/*
 * Runs a two-mode editor: mode 1 draws on a GraffitiView with colors, brush widths, backgrounds
 * and stamps, while any other mode shows a gesture overlay above a caption EditText with its own
 * color and text background. onCreate binds views and reads saved choices in a fixed order.
 * initFromIntent picks the starting mode from intent extras or the last saved mode. switchMode
 * then closes the panels, applies the stored indices to the visible surface and refreshes the
 * toolbar through updateButtonStates. Palette and stamp choices are ItemHolder lists whose click
 * listeners depend on which list is being filled, and the chosen indices, mode and brush value are
 * written back to preferences in onDestroy.
 */
package com.xiaomi.channel.common.controls;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.gesture.GestureOverlayView;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.xiaomi.channel.common.BackgroundRes;
import com.xiaomi.channel.common.DimenIds;
import com.xiaomi.channel.common.DrawableRes;
import com.xiaomi.channel.common.IdRes;
import com.xiaomi.channel.common.LayoutRes;
import com.xiaomi.channel.common.StringRes;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.channel.common.utils.PreferenceUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

/**
 * Subclasses must supply getStorageDir and getTempFileDir; the download folder is derived from the
 * former.
 */
public abstract class AbstractHandWriteActivity extends Activity {
    public static String EXTRA_PATH_KEY = "ext_path";
    ImageButton stampToggleButton;
    private ImageButton eraseButton;
    ImageButton brushToggleButton;
    private ImageButton submitButton;
    private ImageButton undoButton;
    HorizontalPagingControl colorPager;
    HorizontalPagingControl gesturePager;
    private HorizontalPagingControl stampPager;
    ThumbnailAdapter graffitiColorAdapter;
    ThumbnailAdapter gestureColorAdapter;
    ThumbnailAdapter textBackgroundAdapter;
    ThumbnailAdapter textOutlineAdapter;
    private ThumbnailAdapter stampAdapter;
    private TextView paintTabView;
    private TextView gestureTabView;
    private TextView stampTabView;
    FrameLayout stickerPanel;
    FrameLayout brushPanel;
    FrameLayout stampPanel;
    LinearLayout colorPanelLayout;
    LinearLayout gestureColorPanelLayout;
    private LinearLayout stampSelectorLayout;
    LinearLayout brushWidthLayout;
    LinearLayout stampSizeLayout;
    String photoPath;
    String photoUrl;
    private ImageView confirmImageView;
    GestureOverlayView gestureOverlay;
    GraffitiView graffitiView;
    EditText captionEditText;
    int gestureBackgroundIndex;
    int graffitiBackgroundIndex;
    int graffitiColorIndex;
    int gestureColorIndex;
    int stampTypeIndex;
    float brushWidth;
    private SeekBar brushSeekBar;
    ImageView brushPreview;
    private TextView gestureModeTab;
    private TextView graffitiModeTab;
    ImageLoadTask imageLoadTask;
    ImageButton smallStampButton;
    ImageButton mediumStampButton;
    ImageButton largeStampButton;
    private TextView cancelTextView;
    private TextView confirmTextView;
    ImageButton stickerButton;
    /**
     * Stays -1 until the first switchMode call, so that call always applies; 1 selects drawing and
     * any other value the gesture-and-caption surface, and both getImageFormat and
     * updateButtonStates branch on it.
     */
    int currentMode = -1;
    int graffitiMode = -1;
    /**
     * Values 0, 1 and 2 select the small, medium and large button in selectStampSize;
     * loadPreferences also hands this value to GraffitiView as the stamp type.
     */
    int stampSizeIndex = -1;
    int lastStampIndex = -1;
    /**
     * Raw stack whose emptiness alone decides whether undo is enabled in caption mode; the clear
     * menu item empties it together with the text.
     */
    Stack undoStack = new Stack();
    /**
     * Each list is meant to be filled once by populateItems; a second call would append duplicates
     * whose indices restart at 0.
     */
    List graffitiColorItems = new ArrayList();
    List gestureColorItems = new ArrayList();
    List textBackgroundItems = new ArrayList();
    List textOutlineItems = new ArrayList();
    List stampItems = new ArrayList();
    /**
     * Thirty color resources shared by the drawing and the gesture palettes; switchMode indexes
     * this array directly, so saved color indices must stay within 0 to 29.
     */
    Integer[] colorResources = {
            BackgroundRes.i,
            BackgroundRes.h,
            BackgroundRes.g,
            BackgroundRes.f,
            BackgroundRes.e,
            BackgroundRes.d,
            BackgroundRes.c,
            BackgroundRes.b,
            BackgroundRes.a,
            BackgroundRes.z,
            BackgroundRes.B,
            BackgroundRes.A,
            BackgroundRes.D,
            BackgroundRes.C,
            BackgroundRes.v,
            BackgroundRes.u,
            BackgroundRes.x,
            BackgroundRes.w,
            BackgroundRes.y,
            BackgroundRes.p,
            BackgroundRes.o,
            BackgroundRes.t,
            BackgroundRes.s,
            BackgroundRes.r,
            BackgroundRes.q,
            BackgroundRes.n,
            BackgroundRes.m,
            BackgroundRes.l,
            BackgroundRes.k,
            BackgroundRes.H
    };
    /**
     * Ten entries used only to build textBackgroundItems; the caption itself takes its background
     * from textBackgroundResources at the same index.
     */
    private Integer[] textBackgroundIcons = {
            DrawableRes.cr,
            DrawableRes.bH,
            DrawableRes.r,
            DrawableRes.cV,
            DrawableRes.bk,
            DrawableRes.eb,
            DrawableRes.bj,
            DrawableRes.bH,
            DrawableRes.l,
            DrawableRes.fK
    };
    /**
     * Indexed by graffitiBackgroundIndex and passed straight to GraffitiView as the drawing
     * background in switchMode.
     */
    Integer[] graffitiBackgroundIcons = {
            DrawableRes.s,
            DrawableRes.bt,
            DrawableRes.bu,
            DrawableRes.br,
            DrawableRes.bs,
            DrawableRes.by,
            DrawableRes.bz,
            DrawableRes.bt,
            DrawableRes.bA,
            DrawableRes.bw
    };
    private Integer[] textOutlineIcons = {
            DrawableRes.eX,
            DrawableRes.aI,
            DrawableRes.T,
            DrawableRes.cK,
            DrawableRes.S,
            DrawableRes.bn,
            DrawableRes.fI,
            DrawableRes.bB,
            DrawableRes.fJ,
            DrawableRes.bY
    };
    /**
     * Indexed by gestureBackgroundIndex in switchMode, so that saved index must stay within these
     * ten entries.
     */
    Integer[] textBackgroundResources = {
            DrawableRes.dK,
            DrawableRes.dT,
            DrawableRes.dS,
            DrawableRes.dR,
            DrawableRes.dQ,
            DrawableRes.dG,
            DrawableRes.dH,
            DrawableRes.dD,
            DrawableRes.dE,
            DrawableRes.eU
    };
    /**
     * Twenty stamp drawables; stampTypeIndex picks the one passed to loadStamp, and the same array
     * fills stampItems.
     */
    Integer[] stampResources = {
            DrawableRes.fo,
            DrawableRes.fq,
            DrawableRes.fp,
            DrawableRes.ft,
            DrawableRes.fr,
            DrawableRes.fx,
            DrawableRes.fv,
            DrawableRes.fl,
            DrawableRes.fj,
            DrawableRes.dk,
            DrawableRes.dl,
            DrawableRes.dm,
            DrawableRes.dn,
            DrawableRes.stampDrawable,
            DrawableRes.dp,
            DrawableRes.dq,
            DrawableRes.dr,
            DrawableRes.ds,
            DrawableRes.dt,
            DrawableRes.cX
    };
    /**
     * Nine widths in ascending order, parallel to brushSizeDimens; brushWidthForProgress maps
     * 20-step seek-bar bands onto them from the widest down.
     */
    private float[] brushWidths = {
            1.0f,
            3.0f,
            5.0f,
            10.0f,
            20.0f,
            30.0f,
            40.0f,
            50.0f,
            70.0f
    };
    /**
     * Preview sizes paired by position with brushWidths; for example, width 10.0 sits at index 3
     * and uses DimenIds.f.
     */
    private Integer[] brushSizeDimens = {
            DimenIds.d,
            DimenIds.c,
            DimenIds.b,
            DimenIds.f,
            DimenIds.h,
            DimenIds.i,
            DimenIds.j,
            DimenIds.l,
            DimenIds.m
    };

    /**
     * Finds the width by exact float equality in brushWidths and returns the pixel size of the
     * dimension at the same index; a width not in the table, such as 7.5, falls back to the first
     * dimension.
     */
    private int getBrushSizePixels(float width) {
        for (int i = 0; i < this.brushWidths.length; i++) {
            if (width == this.brushWidths[i]) {
                return getResources().getDimensionPixelSize(this.brushSizeDimens[i].intValue());
            }
        }
        return getResources().getDimensionPixelSize(this.brushSizeDimens[0].intValue());
    }

    /**
     * Exit prompt showing message i, with ExitConfirmListener on the positive button.
     */
    private void showConfirmDialog(int i) {
        showMessageDialog(i, new ExitConfirmListener(this));
    }

    /**
     * The positive button runs the given listener; the negative button has no listener, so it only
     * dismisses the dialog.
     */
    private void showMessageDialog(int i, DialogInterface.OnClickListener onClickListener) {
        new AlertDialog.Builder(this).setTitle(getString(StringRes.bw)).setMessage(getString(i)).setPositiveButton(getString(StringRes.bX), onClickListener).setNegativeButton(getString(StringRes.cC), null).show();
    }

    /**
     * Static forwarders that let other classes in the package call private methods on a given
     * activity.
     */
    static void accessShowMessageDialog(AbstractHandWriteActivity activity, int messageRes, DialogInterface.OnClickListener listener) {
        activity.showMessageDialog(messageRes, listener);
    }

    static void accessResetSelection(AbstractHandWriteActivity activity, List list) {
        activity.resetSelection(list);
    }

    /**
     * Only entries marked selected are touched: their overlay goes back to DrawableRes.t and the
     * flag is cleared, so no item in the list is selected afterwards. Every element must be an
     * ItemHolder, or the cast fails.
     */
    private void resetSelection(List list) {
        Iterator it = list.iterator();
        while (it.hasNext()) {
            ItemHolder itemHolder = (ItemHolder) it.next();
            if (itemHolder.selected) {
                itemHolder.overlayView.setBackgroundResource(DrawableRes.t);
                itemHolder.selected = false;
            }
        }
    }

    /**
     * Creates one ItemHolder per resource with its position as index, so the third color gets
     * index 2. The click listener is chosen by comparing list identity with the five item fields,
     * so any other list gets no listener here.
     */
    private void populateItems(List list, Integer[] resources) {
        int i = 0;
        for (Integer num : resources) {
            ItemHolder itemHolder = new ItemHolder();
            itemHolder.colorRes = num.intValue();
            int nextIndex = i + 1;
            itemHolder.index = i;
            if (list == this.textBackgroundItems) {
                itemHolder.clickListener = new TextBackgroundItemListener(this, itemHolder);
            } else if (list == this.textOutlineItems) {
                itemHolder.clickListener = new TextOutlineItemListener(this, itemHolder);
            } else if (list == this.stampItems) {
                itemHolder.clickListener = new StampItemListener(this, itemHolder);
            } else if (list == this.graffitiColorItems) {
                itemHolder.clickListener = new GraffitiColorItemListener(this, itemHolder);
            } else if (list == this.gestureColorItems) {
                itemHolder.clickListener = new GestureColorItemListener(this, itemHolder);
            }
            list.add(itemHolder);
            i = nextIndex;
        }
    }

    static int accessGetBrushSizePixels(AbstractHandWriteActivity activity, float width) {
        return activity.getBrushSizePixels(width);
    }

    /**
     * Loads the stamp for the current stampTypeIndex at size i and marks exactly one size button
     * selected when i is 0 to 2; any other i leaves all three unselected.
     */
    final void selectStampSize(int i) {
        this.stampSizeIndex = i;
        this.graffitiView.loadStamp(this.stampResources[this.stampTypeIndex].intValue(), this.stampSizeIndex);
        this.smallStampButton.setSelected(this.stampSizeIndex == 0);
        this.mediumStampButton.setSelected(this.stampSizeIndex == 1);
        this.largeStampButton.setSelected(this.stampSizeIndex == 2);
    }

    /**
     * Does nothing when i equals currentMode. Otherwise all three panels are closed first, so no
     * panel from the previous mode stays open.
     */
    final void switchMode(int i) {
        if (i != this.currentMode) {
            this.stickerPanel.setVisibility(View.GONE);
            this.brushPanel.setVisibility(View.GONE);
            this.stampPanel.setVisibility(View.GONE);
            // Drawing mode hides the gesture overlay and reapplies the stored color, stroke width
            // and background to GraffitiView. The active tab is disabled and selected, so it
            // cannot be pressed again.
            if (i == 1) {
                this.gestureOverlay.setVisibility(View.GONE);
                this.graffitiView.setVisibility(View.VISIBLE);
                this.graffitiView.setColor(getResources().getColor(this.colorResources[this.graffitiColorIndex].intValue()));
                // brushWidth is treated as a seek-bar progress value and converted here; the
                // default 10.0 becomes progress 10, which falls in 0 to 20 and gives width 70.0.
                this.graffitiView.setStrokeWidth(brushWidthForProgress((int) this.brushWidth));
                this.graffitiView.setBackgroundFromResource(this.graffitiBackgroundIcons[this.graffitiBackgroundIndex].intValue(), true);
                this.graffitiModeTab.setEnabled(false);
                this.graffitiModeTab.setSelected(true);
                this.gestureModeTab.setEnabled(true);
                this.gestureModeTab.setSelected(false);
                // The layouts are null-checked because findViewById returns null when an id is
                // absent from the inflated layout.
                if (this.brushWidthLayout != null) {
                    this.brushWidthLayout.setVisibility(View.VISIBLE);
                }
                if (this.stampSizeLayout != null) {
                    this.stampSizeLayout.setVisibility(View.VISIBLE);
                }
            } else {
                // Caption mode: gesture strokes and caption text share the color at
                // gestureColorIndex, and the caption background comes from
                // textBackgroundResources.
                this.gestureOverlay.setVisibility(View.VISIBLE);
                this.captionEditText.setBackgroundResource(this.textBackgroundResources[this.gestureBackgroundIndex]);
                this.gestureOverlay.setGestureColor(getResources().getColor(this.colorResources[this.gestureColorIndex].intValue()));
                this.captionEditText.setTextColor(getResources().getColor(this.colorResources[this.gestureColorIndex].intValue()));
                this.graffitiView.setVisibility(View.GONE);
                this.gestureModeTab.setEnabled(false);
                this.gestureModeTab.setSelected(true);
                this.graffitiModeTab.setEnabled(true);
                this.graffitiModeTab.setSelected(false);
                if (this.brushWidthLayout != null) {
                    this.brushWidthLayout.setVisibility(View.GONE);
                }
                if (this.stampSizeLayout != null) {
                    this.stampSizeLayout.setVisibility(View.GONE);
                }
            }
            // currentMode is updated before updateButtonStates because that method branches on it.
            this.currentMode = i;
            updateButtonStates();
        }
    }

    // Maps seek bar progress to a brush width; higher progress gives a thinner brush.
    final float brushWidthForProgress(int i) {
        // Each band covers 20 progress steps and walks brushWidths from the last entry down; for
        // example, 95 falls in 81 to 100 and gives brushWidths[4], which is 20.0.
        if (i >= 0 && i <= 20) {
            return this.brushWidths[this.brushWidths.length - 1];
        }
        if (i >= 21 && i <= 40) {
            return this.brushWidths[this.brushWidths.length - 2];
        }
        if (i >= 41 && i <= 60) {
            return this.brushWidths[this.brushWidths.length - 3];
        }
        if (i >= 61 && i <= 80) {
            return this.brushWidths[this.brushWidths.length - 4];
        }
        if (i >= 81 && i <= 100) {
            return this.brushWidths[this.brushWidths.length - 5];
        }
        if (i >= 101 && i <= 120) {
            return this.brushWidths[this.brushWidths.length - 6];
        }
        if (i >= 121 && i <= 140) {
            return this.brushWidths[this.brushWidths.length - 7];
        }
        if (i >= 141 && i <= 160) {
            return this.brushWidths[this.brushWidths.length - 8];
        }
        // Progress 161 to 180, and any value outside 0 to 180, ends at brushWidths[0], which is
        // 1.0.
        if (i < 161 || i > 180) {
            return this.brushWidths[0];
        }
        return this.brushWidths[this.brushWidths.length - 9];
    }

    static void accessShowConfirmDialog(AbstractHandWriteActivity activity, int messageRes) {
        activity.showConfirmDialog(messageRes);
    }

    /**
     * Base directory under which getDownloadDir creates its download folder.
     */
    protected abstract File getStorageDir();

    protected abstract File getTempFileDir();

    /**
     * Returns the download folder under the storage directory, creating it and any missing parents
     * when it is not already a directory.
     */
    final File getDownloadDir() {
        File file = new File(getStorageDir(), "download");
        if (!file.isDirectory()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * Needs graffitiView bound first. The saved stamp type must index one of the 20
     * stampResources, and stampSizeIndex is passed both as stamp type and as load size.
     */
    private void loadPreferences() {
        this.graffitiMode = PreferenceUtils.getInt(this, "pref_last_graffiti_mode", 0);
        this.stampSizeIndex = PreferenceUtils.getInt(this, "pref_last_stamp_size", 0);
        this.stampTypeIndex = PreferenceUtils.getInt(this, "pref_last_stamp_type_new", 0);
        this.graffitiView.setMode(this.graffitiMode);
        this.graffitiView.setStampType(this.stampSizeIndex);
        this.graffitiView.loadStamp(this.stampResources[this.stampTypeIndex].intValue(), this.stampSizeIndex);
    }

    private void bindTextViews() {
        this.cancelTextView = (TextView) findViewById(IdRes.H);
        this.confirmTextView = (TextView) findViewById(IdRes.bC);
        this.cancelTextView.setOnClickListener(new CancelTextClickListener(this));
        this.confirmTextView.setOnClickListener(new ConfirmTextClickListener(this));
    }

    private void bindStampSizeButtons() {
        this.smallStampButton = (ImageButton) findViewById(IdRes.cM);
        this.mediumStampButton = (ImageButton) findViewById(IdRes.cJ);
        this.largeStampButton = (ImageButton) findViewById(IdRes.eI);
        this.smallStampButton.setOnClickListener(new SmallStampClickListener(this));
        this.mediumStampButton.setOnClickListener(new MediumStampClickListener(this));
        this.largeStampButton.setOnClickListener(new LargeStampClickListener(this));
    }

    /**
     * Runs after initBrushPanel because switchMode reads the color indices and brushWidth set
     * there, and it binds the mode tabs before switchMode toggles them.
     */
    private void initFromIntent() {
        this.gestureBackgroundIndex = PreferenceUtils.getInt(this, "pref_last_gest_background_new", 0);
        this.graffitiBackgroundIndex = PreferenceUtils.getInt(this, "pref_last_graffiti_background_new", 0);
        this.gestureModeTab = (TextView) findViewById(IdRes.cv);
        this.graffitiModeTab = (TextView) findViewById(IdRes.dQ);
        this.gestureModeTab.setOnClickListener(new ClearClickListener(this));
        this.graffitiModeTab.setOnClickListener(new HandWriteConfirmClickListener(this));
        String stringExtra = getIntent().getStringExtra("ext_img_path");
        // A non-empty image path forces drawing mode; otherwise the last saved mode is used,
        // defaulting to 0.
        int i = TextUtils.isEmpty(stringExtra) ? PreferenceUtils.getInt(this, "pref_last_mode", 0) : 1;
        if (!TextUtils.isEmpty(stringExtra)) {
            this.graffitiView.loadBackground(stringExtra);
        }
        this.photoUrl = getIntent().getStringExtra("ext_img_url");
        // Without an image URL the chosen mode applies. With one, drawing mode is forced even when
        // no path was given and the saved mode is 0, and an ImageLoadTask is started on the URL.
        if (TextUtils.isEmpty(this.photoUrl)) {
            switchMode(i);
            return;
        }
        switchMode(1);
        if (this.imageLoadTask != null) {
            this.imageLoadTask = null;
        }
        this.imageLoadTask = new ImageLoadTask(this);
        this.imageLoadTask.execute(new String[]{this.photoUrl});
    }

    /**
     * Binds panels, tabs and toolbar buttons, then calls updateButtonStates. currentMode is still
     * -1 at that point, so the caption branch runs, which needs captionEditText bound earlier in
     * onCreate.
     */
    private void initMainViews() {
        this.stickerPanel = (FrameLayout) findViewById(IdRes.eJ);
        this.brushPanel = (FrameLayout) findViewById(IdRes.k);
        this.stampPanel = (FrameLayout) findViewById(IdRes.aU);
        this.confirmImageView = (ImageView) findViewById(IdRes.cK);
        this.confirmImageView.setOnClickListener(new HandWriteButtonListener(this));
        this.colorPanelLayout = (LinearLayout) findViewById(IdRes.el);
        this.gestureColorPanelLayout = (LinearLayout) findViewById(IdRes.ca);
        this.stampSelectorLayout = (LinearLayout) findViewById(IdRes.dr);
        this.colorPanelLayout.setOnTouchListener(new ColorPanelTouchListener(this));
        this.gestureColorPanelLayout.setOnTouchListener(new GestureColorPanelTouchListener(this));
        this.stampSelectorLayout.setOnTouchListener(new StampPanelTouchListener(this));
        this.brushWidthLayout = (LinearLayout) findViewById(IdRes.bp);
        this.stampSizeLayout = (LinearLayout) findViewById(IdRes.eR);
        this.paintTabView = (TextView) findViewById(IdRes.aL);
        this.gestureTabView = (TextView) findViewById(IdRes.ci);
        this.stampTabView = (TextView) findViewById(IdRes.bZ);
        this.paintTabView.setOnTouchListener(new FirstPanelTouchListener(this));
        this.gestureTabView.setOnTouchListener(new SecondPanelTouchListener(this));
        this.stampTabView.setOnTouchListener(new ThirdPanelTouchListener(this));
        this.stickerButton = (ImageButton) findViewById(IdRes.cy);
        this.stampToggleButton = (ImageButton) findViewById(IdRes.bl);
        this.eraseButton = (ImageButton) findViewById(IdRes.bj);
        this.brushToggleButton = (ImageButton) findViewById(IdRes.cT);
        this.undoButton = (ImageButton) findViewById(IdRes.bH);
        this.submitButton = (ImageButton) findViewById(IdRes.M);
        this.stickerButton.setOnClickListener(new ModeToggleClickListener(this));
        this.stampToggleButton.setOnClickListener(new TextModeClickListener(this));
        this.eraseButton.setOnClickListener(new EraseClickListener(this));
        this.brushToggleButton.setOnClickListener(new BrushToggleListener(this));
        this.undoButton.setOnClickListener(new UndoClickListener(this));
        this.submitButton.setOnClickListener(new HandWriteSubmitClickListener(this));
        updateButtonStates();
    }

    /**
     * Mode 0 saves as PNG; mode 1, and -1 before any mode is set, use JPEG.
     */
    final Bitmap.CompressFormat getImageFormat() {
        return this.currentMode == 0 ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
    }

    /**
     * Builds the text background and outline lists from their icon arrays; the two adapters differ
     * only in the list they receive.
     */
    private void initTextBackgroundPanel() {
        bindTextViews();
        populateItems(this.textBackgroundItems, this.textBackgroundIcons);
        populateItems(this.textOutlineItems, this.textOutlineIcons);
        this.gesturePager = (HorizontalPagingControl) findViewById(IdRes.cO);
        this.textBackgroundAdapter = new ThumbnailAdapter(this, this, this.textBackgroundItems, 1, DrawableRes.at);
        this.textOutlineAdapter = new ThumbnailAdapter(this, this, this.textOutlineItems, 1, DrawableRes.at);
    }

    /**
     * Builds stampItems and attaches their adapter to the stamp pager straight away.
     */
    private void initStampPanel() {
        bindStampSizeButtons();
        populateItems(this.stampItems, this.stampResources);
        this.stampPager = (HorizontalPagingControl) findViewById(IdRes.aY);
        this.stampAdapter = new ThumbnailAdapter(this, this, this.stampItems, 2, DrawableRes.at);
        this.stampPager.setPagingConfig(this.stampAdapter);
    }

    /**
     * Drawing mode hides undo and enables erase and submit only when the drawing can be undone. Caption mode enables them only for non-empty text, and
     * enables undo only while undoStack has entries.
     */
    public void updateButtonStates() {
        boolean selected = true;
        if (this.currentMode == 1) {
            this.stampToggleButton.setVisibility(View.VISIBLE);
            if (this.graffitiView.canUndo()) {
                this.eraseButton.setEnabled(true);
                this.submitButton.setEnabled(true);
            } else {
                this.eraseButton.setEnabled(false);
                this.submitButton.setEnabled(false);
            }
            this.undoButton.setVisibility(View.GONE);
            // In drawing mode the stamp toggle shows as selected exactly when the stamp panel is
            // open.
            this.stampToggleButton.setSelected(this.stampPanel.getVisibility() == View.VISIBLE);
        } else {
            this.stampToggleButton.setVisibility(View.GONE);
            if (this.captionEditText.getText().length() > 0) {
                this.eraseButton.setEnabled(true);
                this.submitButton.setEnabled(true);
            } else {
                this.eraseButton.setEnabled(false);
                this.submitButton.setEnabled(false);
            }
            this.undoButton.setVisibility(View.VISIBLE);
            if (!this.undoStack.isEmpty()) {
                this.undoButton.setEnabled(true);
            } else {
                this.undoButton.setEnabled(false);
            }
        }
        // In both modes the sticker and brush toggles mirror whether their panels are visible.
        this.stickerButton.setSelected(this.stickerPanel.getVisibility() == View.VISIBLE);
        ImageButton imageButton = this.brushToggleButton;
        if (this.brushPanel.getVisibility() != View.VISIBLE) {
            selected = false;
        }
        imageButton.setSelected(selected);
    }

    /**
     * Reads the saved color indices (default 0) and brush value (default brushWidths[3], which is
     * 10.0); this must run before switchMode, which applies them.
     */
    void initBrushPanel() {
        this.graffitiColorIndex = PreferenceUtils.getInt(this, "pref_last_graffiti_color_new", 0);
        this.gestureColorIndex = PreferenceUtils.getInt(this, "pref_last_gest_color_new", 0);
        this.brushWidth = PreferenceUtils.getFloat(this, "pref_last_brush_width", this.brushWidths[3]);
        this.brushWidthLayout = (LinearLayout) findViewById(IdRes.bp);
        this.brushSeekBar = (SeekBar) findViewById(IdRes.ch);
        this.brushPreview = (ImageView) findViewById(IdRes.ez);
        this.colorPager = (HorizontalPagingControl) findViewById(IdRes.dP);
        // Nine widths times 20 steps gives a maximum of 180, matching the bands in
        // brushWidthForProgress.
        this.brushSeekBar.setMax(this.brushWidths.length * 20);
        // Square preview sized from the current progress: the default 10 maps to width 70.0, which
        // is brushWidths[8], so both sides use DimenIds.m.
        this.brushPreview.setLayoutParams(new LinearLayout.LayoutParams(getBrushSizePixels(brushWidthForProgress((int) this.brushWidth)), getBrushSizePixels(brushWidthForProgress((int) this.brushWidth))));
        this.brushSeekBar.setProgress((int) this.brushWidth);
        this.brushSeekBar.setOnSeekBarChangeListener(new BrushWidthChangeListener(this));
        // Both palettes are built from the same 30 colors but in separate lists, so each keeps its
        // own selection state and listener type.
        populateItems(this.graffitiColorItems, this.colorResources);
        populateItems(this.gestureColorItems, this.colorResources);
        this.graffitiColorAdapter = new ThumbnailAdapter(this, this, this.graffitiColorItems, 0, DrawableRes.cW);
        this.gestureColorAdapter = new ThumbnailAdapter(this, this, this.gestureColorItems, 0, DrawableRes.cW);
    }

    /**
     * Request 0 takes the first path resolved from the returned URI. Request 1
     * prefers the file at photoPath, decoded to the view's size, and falls back to the bitmap in
     * the "data" extra.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Any other result code leaves the background unchanged; for request 0 the intent must be
        // non-null because its data URI is read directly.
        if (resultCode == RESULT_OK) {
            if (requestCode == 0) {
                this.graffitiView.loadBackground(NetworkUtils.getPathsFromUri(this, intent.getData())[0]);
            }
            if (requestCode == 1 && !TextUtils.isEmpty(this.photoPath)) {
                File file = new File(this.photoPath);
                // photoPath is used only if it names an existing file; otherwise the bitmap comes
                // from the returned intent, and with a null intent nothing changes.
                if (file.isFile()) {
                    this.graffitiView.setBackgroundBitmap(this.graffitiView.decodeScaled(file.getAbsolutePath(), this.graffitiView.getWidth(), this.graffitiView.getHeight()));
                } else if (intent != null) {
                    this.graffitiView.setBackgroundBitmap((Bitmap) intent.getExtras().get("data"));
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // Order matters: loadPreferences needs graffitiView, initMainViews needs captionEditText,
        // and initFromIntent needs the brush settings from initBrushPanel before it calls
        // switchMode.
        super.onCreate(bundle);
        setContentView(LayoutRes.av);
        this.graffitiView = (GraffitiView) findViewById(IdRes.af);
        this.graffitiView.setChangeListener(new ClearActionCallback(this));
        this.gestureOverlay = (GestureOverlayView) findViewById(IdRes.bQ);
        // Zero thresholds let the overlay accept nearly any stroke as a gesture, however short,
        // straight or angled.
        this.gestureOverlay.setGestureStrokeSquarenessTreshold(0.0f);
        this.gestureOverlay.setGestureStrokeAngleThreshold(0.0f);
        this.gestureOverlay.setGestureStrokeLengthThreshold(0.0f);
        this.captionEditText = (EditText) findViewById(IdRes.bh);
        this.gestureOverlay.addOnGesturePerformedListener(new GestureListener(this));
        loadPreferences();
        initBrushPanel();
        initMainViews();
        initFromIntent();
        initTextBackgroundPanel();
        initStampPanel();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Item id 1 is the clear action handled in onOptionsItemSelected.
        menu.add(0, 1, 0, getString(StringRes.cg)).setIcon(DrawableRes.bv);
        return true;
    }

    @Override
    public void onDestroy() {
        // Saves the mode and every choice under the same keys read during onCreate, so the next
        // launch restores them.
        super.onDestroy();
        Context context = this;
        PreferenceUtils.putInt(context, "pref_last_mode", this.currentMode);
        PreferenceUtils.putInt(context, "pref_last_graffiti_color_new", this.graffitiColorIndex);
        PreferenceUtils.putInt(context, "pref_last_gest_color_new", this.gestureColorIndex);
        PreferenceUtils.putInt(context, "pref_last_graffiti_background_new", this.graffitiBackgroundIndex);
        PreferenceUtils.putInt(context, "pref_last_gest_background_new", this.gestureBackgroundIndex);
        PreferenceUtils.putFloat(context, "pref_last_brush_width", this.brushWidth);
        PreferenceUtils.putInt(context, "pref_last_graffiti_mode", this.graffitiMode);
        PreferenceUtils.putInt(context, "pref_last_stamp_size", this.stampSizeIndex);
        PreferenceUtils.putInt(context, "pref_last_stamp_type_new", this.stampTypeIndex);
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        boolean selected = true;
        // Key code 4 is KEYCODE_BACK; every other key goes straight to super.
        if (i != 4) {
            return super.onKeyDown(i, keyEvent);
        }
        // With any panel open, back only closes all three panels and clears the three toggle
        // states, returning false without reaching super or the exit checks.
        if (this.stickerPanel.getVisibility() == View.VISIBLE || this.stampPanel.getVisibility() == View.VISIBLE || this.brushPanel.getVisibility() == View.VISIBLE) {
            this.stickerPanel.setVisibility(View.GONE);
            this.brushPanel.setVisibility(View.GONE);
            this.stampPanel.setVisibility(View.GONE);
            this.stickerButton.setSelected(this.stickerPanel.getVisibility() == View.VISIBLE);
            this.brushToggleButton.setSelected(this.brushPanel.getVisibility() == View.VISIBLE);
            ImageButton imageButton = this.stampToggleButton;
            if (this.stampPanel.getVisibility() != View.VISIBLE) {
                selected = false;
            }
            imageButton.setSelected(selected);
            return false;
        }
        // A confirm dialog appears for an unsaved drawing or text and consumes the key; otherwise
        // super handles it.
        setResult(RESULT_CANCELED);
        // The drawing check comes first, so its message wins when both a drawing and caption text
        // are unsaved.
        if (this.graffitiView.canUndo() || this.graffitiView.isChanged()) {
            showConfirmDialog(StringRes.t);
            return true;
        } else if (!TextUtils.isEmpty(this.captionEditText.getText().toString())) {
            showConfirmDialog(StringRes.er);
            return true;
        }
        return super.onKeyDown(i, keyEvent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean handled = true;
        // Item 1 clears the surface of the current mode; in caption mode the undo stack is emptied
        // too, so updateButtonStates then disables undo.
        switch (menuItem.getItemId()) {
            case 1:
                if (this.currentMode == 1) {
                    this.graffitiView.clear();
                } else {
                    this.captionEditText.getEditableText().clear();
                    this.undoStack.clear();
                }
                updateButtonStates();
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }
}
