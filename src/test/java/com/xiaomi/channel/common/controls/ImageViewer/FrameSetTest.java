/*
 * Checks the GIF frame decoder FrameSet against small GIFs built in memory. It covers full
 * decoding with per-frame colours and delays, starting at a chosen frame, stopping under a size
 * limit, and the status codes for truncated and missing input. The gif helper writes a 4x2 screen
 * with a four-colour palette and one image per frame, so the expected pixel colours follow from
 * the palette index lists in FRAMES.
 */
package com.xiaomi.channel.common.controls.ImageViewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FrameSetTest {
    /** A 4x2 GIF of two frames (palette red, green, blue, white); each pixel is sent after a clear code. */
    private static byte[] gif(int[][] frames, int delayCs) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write('G'); out.write('I'); out.write('F'); out.write('8'); out.write('9'); out.write('a');
        out.write(4); out.write(0); out.write(2); out.write(0); out.write(0x81); out.write(0); out.write(0);
        // Each palette entry is written as red, green, blue bytes, giving index 0 red, 1 green, 2
        // blue and 3 white.
        for (int rgb : new int[] {0xFF0000, 0x00FF00, 0x0000FF, 0xFFFFFF}) {
            out.write(rgb >> 16); out.write((rgb >> 8) & 0xff); out.write(rgb & 0xff);
        }
        for (int[] frame : frames) {
            // delayCs is the frame delay in hundredths of a second, so the 7 used below is
            // expected back from getDuration as 70 ms.
            out.write(0x21); out.write(0xF9); out.write(4); out.write(0); out.write(delayCs); out.write(0); out.write(0); out.write(0);
            out.write(0x2C); out.write(0); out.write(0); out.write(0); out.write(0); out.write(4); out.write(0); out.write(2); out.write(0); out.write(0);
            out.write(2);
            long bits = 0; int count = 0;
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            // A clear code before every pixel index, then one closing code. 8 pixels give 17
            // codes, or 51 bits at 3 bits each: 6 full bytes plus one partial byte.
            int[] codes = new int[frame.length * 2 + 1];
            for (int i = 0; i < frame.length; i++) { codes[2 * i] = 4; codes[2 * i + 1] = frame[i]; }
            codes[codes.length - 1] = 5;
            for (int code : codes) {
                bits |= (long) code << count; count += 3;
                // Low bits are written first, matching GIF's least-significant-first packing of
                // codes.
                while (count >= 8) { data.write((int) (bits & 0xff)); bits >>= 8; count -= 8; }
            }
            if (count > 0) data.write((int) bits);
            out.write(data.size()); out.write(data.toByteArray(), 0, data.size()); out.write(0);
        }
        out.write(0x3B);
        return out.toByteArray();
    }

    /**
     * Palette indices in row-major order over 4x2 pixels. Frame 0 is red red green green / blue
     * blue white white. Frame 1 is white blue green red / red green blue white.
     */
    private static final int[][] FRAMES = {{0, 0, 1, 1, 2, 2, 3, 3}, {3, 2, 1, 0, 0, 1, 2, 3}};

    @Test
    public void decodesAllFramesWithTheirColoursAndDelays() {
        FrameSet set = new FrameSet();
        // read returns 0 on success. The other cases below expect 1 for data cut short and 2 for a
        // null stream.
        assertEquals(0, set.read(new ByteArrayInputStream(gif(FRAMES, 7))));
        assertTrue(set.isComplete());
        assertEquals(2, set.getDecodedCount());
        assertEquals(2, set.size());
        assertEquals(70, set.getDuration(1));
        assertEquals(Color.RED, set.getBitmap(0).getPixel(0, 0));
        assertEquals(Color.BLUE, set.getBitmap(0).getPixel(0, 1));
        assertEquals(Color.WHITE, set.getBitmap(1).getPixel(0, 0));
        assertEquals(Color.WHITE, set.getBitmap(1).getPixel(3, 1));
    }

    @Test
    public void startsAtTheChosenFrameAndRejectsBrokenData() {
        FrameSet one = new FrameSet();
        // setFrame is called before setSource, so the bitmap returned is frame 1, where pixel
        // (2,0) has palette index 1, green.
        one.setFrame(1);
        one.setSource(new ByteArrayInputStream(gif(FRAMES, 7)));
        assertEquals(Color.GREEN, one.getBitmap().getPixel(2, 0));

        FrameSet budget = new FrameSet();
        // With a size limit of 1, read still returns 0 but keeps one frame and leaves the set
        // incomplete.
        budget.setSizeLimit(1);
        assertEquals(0, budget.read(new ByteArrayInputStream(gif(FRAMES, 7))));
        assertEquals(1, budget.size());
        assertFalse(budget.isComplete());

        byte[] data = gif(FRAMES, 7);
        // 30 bytes hold the 13-byte header and the 12-byte palette but cut off the first frame, so
        // read reports status 1.
        assertEquals(1, new FrameSet().read(new ByteArrayInputStream(Arrays.copyOf(data, 30))));
        assertEquals(2, new FrameSet().read(null));
    }
}
