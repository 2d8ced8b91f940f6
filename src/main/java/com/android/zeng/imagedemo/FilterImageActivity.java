/*
 * Shows a picture with a row of effect previews and saves the chosen result. onCreate reads the
 * intent extras and the two effect arrays, then hands loading to ImageLoadTask. loadImage fills
 * sourceBitmap, currentBitmap, originalThumb and effectThumbs, and setupViews and refreshViews
 * bind them to the Gallery and the one-row GridView. effectThumbs is built with one entry per
 * effectNames entry, index for index. saveBitmap writes a JPEG and reports the outcome through
 * toasts posted to the UI thread.
 */
package com.android.zeng.imagedemo;

import Pinguo.Android.SDK.Image360JNI;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.TextView;

import com.xiaomi.channel.common.image.BitmapUtils;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows the picture at "input_path" with a strip of effects under it; the chosen effect is computed on
 * the whole picture, and Save writes it to "output_path" (or over the input) and returns that path.
 */
public class FilterImageActivity extends Activity {
    /**
     * loadImage makes its own Image360JNI for the thumbnails, so the previews never go through
     * this instance.
     */
    final Image360JNI sdk = new Image360JNI();
    String inputPath;
    String outputPath;
    Bundle extraData;
    String[] effectNames;
    String[] effectLabels;
    Bitmap[] effectThumbs;
    Bitmap originalThumb;
    Bitmap sourceBitmap;
    Bitmap currentBitmap;
    int selectedPosition;
    Gallery effectGallery;
    GridView mainGallery;
    EffectThumbAdapter thumbAdapter;
    TextView saveButton;
    TextView cancelButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutResIds.secondaryLayoutId);
        // Each extra is null when the intent lacks it; a null inputPath makes loadImage return
        // false.
        inputPath = getIntent().getStringExtra("input_path");
        outputPath = getIntent().getStringExtra("output_path");
        extraData = getIntent().getBundleExtra("extra_extra");
        // effectNames and effectLabels are separate arrays read from resources; the code never
        // checks that their lengths match.
        effectNames = getResources().getStringArray(ArrayResIds.effectValuesArrayId);
        effectLabels = getResources().getStringArray(ArrayResIds.effectLabelsArrayId);
        new ImageLoadTask(this).execute();
    }

    /** Off the UI thread: the picture, a thumbnail of it and one thumbnail per effect. */
    boolean loadImage() {
        try {
            // The decode is bounded to 1024 by 1024 in ARGB_8888; an IOException is treated the
            // same as a missing file.
            sourceBitmap = inputPath == null ? null : BitmapUtils.decodeFile(inputPath, 1024, 1024, Bitmap.Config.ARGB_8888);
        } catch (IOException e) {
            sourceBitmap = null;
        }
        if (sourceBitmap == null) return false;
        // Until an effect is applied, the current image is the unfiltered source itself.
        currentBitmap = sourceBitmap;
        // Thumbnail side is 64 dp in pixels, for example 128 px at density 2.0.
        int size = (int) (64 * getResources().getDisplayMetrics().density);
        // Scaled to a square, so the aspect ratio is not kept.
        originalThumb = Bitmap.createScaledBitmap(sourceBitmap, size, size, true);
        // One int per pixel: 128 × 128 gives 16384 entries.
        int[] pixels = new int[size * size];
        originalThumb.getPixels(pixels, 0, size, 0, 0, size, size);
        Image360JNI thumbFilter = new Image360JNI();
        thumbFilter.SetImageFromRgbaIntArray(pixels, pixels.length, size, size);
        effectThumbs = new Bitmap[effectNames.length];
        for (int i = 0; i < effectNames.length; i++) {
            int[] filtered = thumbFilter.ProcessEffectImage(effectNames[i], false);
            // A null result falls back to the plain thumbnail, so no slot in effectThumbs is ever
            // null.
            effectThumbs[i] = filtered == null ? originalThumb : Bitmap.createBitmap(filtered, size, size, Bitmap.Config.ARGB_8888);
        }
        return true;
    }

    void setupViews() {
        effectGallery = (Gallery) findViewById(ViewIds.effectGallery);
        effectGallery.setAdapter(new MainImageAdapter(this, this));
        mainGallery = (GridView) findViewById(ViewIds.effectStrip);
        thumbAdapter = new EffectThumbAdapter(this);
        thumbAdapter.registerDataSetObserver(new GalleryDataObserver(this));
        mainGallery.setAdapter(thumbAdapter);
        // A new EffectItemClickListener is built on every click, carrying the clicked position.
        mainGallery.setOnItemClickListener((parent, view, position, id) -> new EffectItemClickListener(this, position).onClick(view));
    }

    void refreshViews() {
        setWidth(thumbAdapter);
        // The adapter has a GalleryDataObserver registered in setupViews, which runs on this
        // notification.
        thumbAdapter.notifyDataSetChanged();
    }

    /** One column per effect, so the strip scrolls sideways. */
    void setWidth(EffectThumbAdapter adapter) {
        // Each column is 72 dp; with 10 effects at density 2.0 the strip is 144 × 10 = 1440 px
        // wide.
        int column = (int) (72 * getResources().getDisplayMetrics().density);
        mainGallery.setNumColumns(adapter.getCount());
        mainGallery.getLayoutParams().width = column * adapter.getCount();
        // The params are set again so the view picks up the changed width.
        mainGallery.setLayoutParams(mainGallery.getLayoutParams());
    }

    void saveBitmap(Bitmap bitmap, String path) throws IOException {
        try (FileOutputStream out = new FileOutputStream(path)) {
            // Quality is 90. A false result from compress is turned into an IOException, which the
            // catch below also handles.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) throw new IOException("cannot encode " + path);
            // The toast is posted to the UI thread because this method may run on another thread.
            runOnUiThread(new ShowDoneToastRunnable(this));
        } catch (IOException e) {
            runOnUiThread(new ShowFailToastRunnable(this));
            // The error is rethrown after the toast so that the caller also sees the failure.
            throw e;
        }
    }
}
