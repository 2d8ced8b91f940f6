/*
 * Shares GifRecordState with the grid and encoding screens; the gallery adapter and listeners edit
 * its flags, order and delay, while PlaybackRunnable, posted on handler, shows frames in
 * previewImage. Playback is scheduled on resume and withdrawn on pause. A RESULT_OK from a started
 * screen closes this one with RESULT_OK as well.
 */
package com.xiaomi.channel.common.controls.gif_record;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.xiaomi.channel.common.IdRes;
import com.xiaomi.channel.common.LayoutRes;
import com.xiaomi.channel.common.StringRes;

/**
 * Plays the kept frames in a loop at the chosen speed and direction; frames can be toggled in the
 * strip below, and Encode writes the GIF.
 */
public class GIFPreviewActivity extends Activity {
    final GifRecordState state = GifRecordState.getInstance();
    final Handler handler = new Handler();
    Context context;
    TextView selectionText;
    PreviewGalleryAdapter galleryAdapter;
    ImageView orderButton;
    View previewContainer;
    ImageView previewImage;
    boolean needsResize = true;
    int currentIndex;
    private final Runnable playback = new PlaybackRunnable(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(LayoutRes.gif_preview);
        previewContainer = findViewById(IdRes.gif_preview_container);
        previewImage = (ImageView) findViewById(IdRes.gif_preview_image);
        selectionText = (TextView) findViewById(IdRes.gif_selection_text);
        // The summary receives selectedCount multiplied by 30.
        selectionText.setText(getString(StringRes.selectedFramesSummary, state.selectedCount * 30));
        orderButton = (ImageView) findViewById(IdRes.gif_order_button);
        orderButton.setOnClickListener(new OrderToggleListener(this));
        SeekBar speed = (SeekBar) findViewById(IdRes.gif_speed_bar);
        speed.setMax(100);
        // Inverts delay into progress: a frameDelay of 1000 gives 0, 550 gives 50 and 100 gives
        // 100, the bar's maximum.
        speed.setProgress((1000 - state.frameDelay) / 9);
        speed.setOnSeekBarChangeListener(new SpeedChangeListener(this));
        galleryAdapter = new PreviewGalleryAdapter(this);
        Gallery gallery = (Gallery) findViewById(IdRes.gif_frame_gallery);
        gallery.setAdapter(galleryAdapter);
        gallery.setOnItemClickListener(new ItemSelectListener(this));
        findViewById(IdRes.gif_back_button).setOnClickListener(new BackClickListener(this));
        findViewById(IdRes.gif_encode_button).setOnClickListener(new EncodeClickListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // post rather than a direct call runs the first step after onResume returns.
        handler.post(playback);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removing the callback drops any pending step while the screen is hidden.
        handler.removeCallbacks(playback);
    }

    int dipToPx(int dip) {
        // Adds 0.5 before truncating so the value rounds: at density 1.5, 3 dip gives 4.5 + 0.5 =
        // 5 px.
        return (int) (dip * getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Back asks whether the frames taken out here should also leave the grid. */
    void handleBack() {
        // OK goes to RemoveUnselectedListener and Cancel to ResetDialogListener; the dialog itself
        // does not close the screen.
        new AlertDialog.Builder(this).setMessage(StringRes.gif_remove_unselected)
                .setPositiveButton(StringRes.ok, new RemoveUnselectedListener(this))
                .setNegativeButton(StringRes.cancel, new ResetDialogListener(this)).show();
    }

    @Override
    public void onBackPressed() {
        // The back key asks the question instead of finishing directly.
        handleBack();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // The request code is not checked.
            setResult(RESULT_OK);
            finish();
        }
    }
}
