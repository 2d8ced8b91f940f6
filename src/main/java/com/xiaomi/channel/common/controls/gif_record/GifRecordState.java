/*
 * Process-wide recording session shared by every screen: captured frames, selection count,
 * playback delay and direction, output size, and the FrameEncoder. getInstance creates it on first
 * use. The constructor lowers frameBufferLimit to 12 when the memory class is 48 or less. reset
 * restores the defaults and stops the encoder, while removeUnselected and selectAll edit the frame
 * list and selection flags.
 */
package com.xiaomi.channel.common.controls.gif_record;

import android.app.ActivityManager;
import android.content.Context;

import com.xiaomi.channel.common.data.AppState;
import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.channel.common.utils.NetworkUtils;

import java.util.ArrayList;

public class GifRecordState {
    private static GifRecordState instance = null;
    /**
     * This field is static, so the lower limit set by the constructor stays in force for the whole
     * process.
     */
    public static int frameBufferLimit = 24;
    public ArrayList<GifFrame> frames = new ArrayList<GifFrame>();
    public int frameDelay = 500;
    public int width = 220;
    public int height = 220;
    public int frameCount;
    public boolean portrait = true;
    public String outputPath;
    public FrameEncoder encoder = new FrameEncoder();
    private GifRecordState() {
        ActivityManager activityManager = (ActivityManager)AppState.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        int memoryClass = activityManager.getMemoryClass();
        LogUtils.debug("the memory class is: " + memoryClass);
        // low-memory devices keep fewer frames
        if (memoryClass <= 48) {
            frameBufferLimit = 12;
        }
    }

    public int selectedCount = 0;
    public boolean forward = true;

    public static GifRecordState getInstance() {
        if (instance == null) {
            instance = new GifRecordState();
        }
        return instance;
    }

    public int pendingCount;

    public void reset() {
        if (instance != null) {
            frames.clear();
            frameDelay = 500;
            width = 220;
            height = 220;
            selectedCount = 0;
            forward = true;
            frameCount = 0;
            pendingCount = 0;
            portrait = true;
            encoder.stop();
        }
    }

    public void removeUnselected() {
        // The index advances only when a frame is kept, because remove shifts later frames down
        // into position i.
        for (int i = 0; i < frames.size();) {
            if (! frames.get(i).selected) {
                frames.remove(i);
                --frameCount;
            } else {
                ++i;
            }
        }
        // Passes true when the counts match, e.g. frameCount 5 after removal and selectedCount 5.
        NetworkUtils.updateSelectionState(frameCount == selectedCount);
    }

    public void selectAll() {
        // The new count comes from the list size, not from frameCount.
        selectedCount = frames.size();
        for (int i = 0; i < selectedCount; ++i) {
            frames.get(i).selected = true;
        }
    }
}
