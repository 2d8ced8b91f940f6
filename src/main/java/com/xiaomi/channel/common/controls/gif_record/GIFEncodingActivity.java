/*
 * Reads GifRecordState's frames and settings and writes the file in a fixed order: header, screen
 * descriptor, global palette, looping extension, then for each frame a delay block, an image
 * descriptor and compressed indices, and last the trailer. onCreate sets up the bar and
 * ProgressHandler and starts SaveGifTask; encodeGif raises encodedCount and messages
 * ProgressHandler once per frame.
 */
package com.xiaomi.channel.common.controls.gif_record;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ProgressBar;

import com.xiaomi.channel.common.IdRes;
import com.xiaomi.channel.common.LayoutRes;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes the kept frames, in the chosen direction and at the chosen speed, as a looping GIF to
 * GifRecordState.outputPath (colours reduced to a 6x7x6 palette), showing the progress.
 */
public class GIFEncodingActivity extends Activity {
    final GifRecordState state = GifRecordState.getInstance();
    ProgressBar progressBar;
    int encodedCount;
    private ProgressHandler progressHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.gif_encoding);
        progressBar = (ProgressBar) findViewById(IdRes.gif_encode_progress);
        progressBar.setMax(100);
        progressHandler = new ProgressHandler(this);
        new SaveGifTask(this).execute();
    }

    private static int paletteIndex(int argb) {
        // Maps a colour to one of 252 palette entries: 0xFF808080 gives r 2, g 3, b 2 and index
        // (2*7+3)*6+2 = 104.
        int r = (argb >> 16 & 0xff) * 5 / 255, g = (argb >> 8 & 0xff) * 6 / 255, b = (argb & 0xff) * 5 / 255;
        return (r * 7 + g) * 6 + b;
    }

    /** Off the UI thread: writes the GIF file. */
    void encodeGif() {
        List<GifFrame> frames = new ArrayList<>();
        for (GifFrame frame : state.frames) if (frame.selected) frames.add(frame);
        if (!state.forward) java.util.Collections.reverse(frames);
        // With no kept frames it returns before any path or file is made.
        if (frames.isEmpty()) return;
        if (state.outputPath == null) state.outputPath = new File(getCacheDir(), System.currentTimeMillis() + ".gif").getPath();
        // The first frame's size sets the canvas for every frame.
        int width = frames.get(0).bitmap.getWidth(), height = frames.get(0).bitmap.getHeight();
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(state.outputPath))) {
            out.write("GIF89a".getBytes("US-ASCII"));
            writeShort(out, width);
            writeShort(out, height);
            // Packed byte 0xF7 declares a 256-entry global colour table; the background index and
            // aspect ratio are 0.
            out.write(new byte[] {(byte) 0xF7, 0, 0});
            for (int i = 0; i < 256; i++) {
                int r = i / 42, g = i / 6 % 7, b = i % 6;
                // Entry i is rebuilt from the same split paletteIndex uses, so 104 gives 102, 127,
                // 102; entries 252 to 255 are zeros.
                out.write(i < 252 ? new byte[] {(byte) (r * 255 / 5), (byte) (g * 255 / 6), (byte) (b * 255 / 5)} : new byte[3]);
            }
            out.write(new byte[] {0x21, (byte) 0xFF, 11});
            out.write("NETSCAPE2.0".getBytes("US-ASCII"));
            // The loop count of 0 in the NETSCAPE2.0 block makes viewers repeat the animation
            // without end.
            out.write(new byte[] {3, 1, 0, 0, 0});
            for (GifFrame frame : frames) {
                Bitmap bitmap = frame.bitmap;
                int[] pixels = new int[width * height];
                // Pixels beyond a smaller frame stay 0 and map to index 0; a larger frame is
                // cropped to the first frame's size.
                bitmap.getPixels(pixels, 0, width, 0, 0, Math.min(width, bitmap.getWidth()), Math.min(height, bitmap.getHeight()));
                byte[] indices = new byte[pixels.length];
                for (int i = 0; i < pixels.length; i++) indices[i] = (byte) paletteIndex(pixels[i]);
                out.write(new byte[] {0x21, (byte) 0xF9, 4, 0});
                // The delay field counts hundredths of a second, so a frameDelay of 200 is written
                // as 20.
                writeShort(out, state.frameDelay / 10);
                out.write(new byte[] {0, 0, 0x2C, 0, 0, 0, 0});
                writeShort(out, width);
                writeShort(out, height);
                out.write(0);
                new GifLzwEncoder(width, height, indices, 8).writeHeader(out);
                encodedCount++;
                progressHandler.sendEmptyMessage(0);
            }
            out.write(0x3B);
        } catch (IOException e) {
            // The stream is already closed when this runs, so the partial file can be deleted;
            // outputPath keeps its value.
            new File(state.outputPath).delete();
        }
    }

    private static void writeShort(OutputStream out, int value) throws IOException {
        out.write(value & 0xff);
        out.write(value >> 8 & 0xff);
    }
}
