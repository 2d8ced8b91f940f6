/*
 * Drives GIF capture from the camera. onResume opens the camera with this activity as the preview
 * callback, and the record button's touch listener flips touchState and starts or stops the shared
 * encoder. onPreviewFrame queues accepted frames into the encoder, which reports back through
 * handler to refresh the counter on the main thread. Frames and their selection live in the
 * GifRecordState singleton, and the grid screen is started with no extras, so they pass to it
 * through that state.
 */
package com.xiaomi.channel.common.controls.gif_record;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.xiaomi.channel.common.IdRes;
import com.xiaomi.channel.common.LayoutRes;
import com.xiaomi.channel.common.StringRes;

/**
 * Records GIF frames from the camera preview while the record button is held: one frame per
 * frameDelay, up to the frame buffer limit. On release the frames go to GIFManagementGridActivity;
 * when the GIF is written this screen returns OK with the file at GifRecordState.outputPath.
 */
public class XMGIFRecorderActivity extends Activity implements Camera.PreviewCallback {
    final GifRecordState state = GifRecordState.getInstance();
    /**
     * Any message from the encoder counts as one finished frame: updateCount lowers pendingCount
     * and redraws the counter on the main looper.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), msg -> {
        updateCount();
        return true;
    });
    Camera camera;
    TouchState touchState = TouchState.Released;
    private long lastFrameTime;
    TextView countText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.gif_recorder);
        countText = (TextView) findViewById(IdRes.gif_frame_count);
        SurfaceView preview = (SurfaceView) findViewById(IdRes.gif_preview_surface);
        preview.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                try {
                    if (camera != null) camera.setPreviewDisplay(holder);
                } catch (java.io.IOException ignored) {
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });
        // Only DOWN and UP are handled, and returning true keeps this view receiving the gesture;
        // the handler is given to the encoder before start() so its first message already reaches
        // this screen.
        findViewById(IdRes.gif_record_button).setOnTouchListener((view, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                touchState = TouchState.Pressed;
                state.encoder.uiHandler = handler;
                state.encoder.start();
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                touchState = TouchState.Released;
                finishRecording();
            }
            return true;
        });
        updateCount();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera is opened on each resume and released in onPause, so it is held only while
        // the screen is in front; surfaceCreated binds the preview only if the camera exists by
        // then.
        camera = Camera.open();
        if (camera != null) {
            camera.setPreviewCallback(this);
            camera.startPreview();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        long now = System.currentTimeMillis();
        // Three gates, in order: the button is held, at least frameDelay ms have passed since the
        // last accepted frame, and finished plus queued frames stay under the limit; with a limit
        // of 20, 18 done and 2 pending, the frame is dropped.
        if (touchState != TouchState.Pressed || now - lastFrameTime < state.frameDelay
                || state.frames.size() + state.pendingCount >= GifRecordState.frameBufferLimit) {
            return;
        }
        Camera.Size size = cam.getParameters().getPreviewSize();
        // The buffer is cloned because the camera may reuse it; lastFrameTime and pendingCount
        // move only when the encoder accepts the frame.
        if (state.encoder.enqueue(data.clone(), size.width, size.height)) {
            lastFrameTime = now;
            state.pendingCount++;
        }
    }

    final void updateCount() {
        // Clamped at zero, so a call with nothing pending, like the one in onCreate, cannot go
        // negative.
        state.pendingCount = Math.max(0, state.pendingCount - 1);
        countText.setText(getString(StringRes.gif_frames_recorded, state.frames.size(), GifRecordState.frameBufferLimit));
    }

    private void finishRecording() {
        // With fewer than two frames no grid opens and the recorder stays ready for another press.
        state.encoder.stop();
        state.pendingCount = 0;
        if (state.frames.size() >= 2) {
            state.frameCount = state.frames.size();
            state.selectAll();
            startActivityForResult(new Intent(this, GIFManagementGridActivity.class), 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Only an OK result closes this screen, returning the written file under the gif_path
            // extra.
            setResult(RESULT_OK, new Intent().putExtra("gif_path", state.outputPath));
            finish();
        }
    }
}
