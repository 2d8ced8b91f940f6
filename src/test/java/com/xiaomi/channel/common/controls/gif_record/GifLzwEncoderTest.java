/*
 * Builds a one-frame 64×48 GIF by hand around the bytes GifLzwEncoder writes, decodes it with
 * FrameSet and checks that every pixel maps back to its palette color. The test supplies the
 * header, palette and image descriptor, and only the compressed image data comes from the encoder,
 * so a pixel mismatch points at the encoder.
 */
package com.xiaomi.channel.common.controls.gif_record;

import static org.junit.Assert.assertEquals;

import com.xiaomi.channel.common.controls.ImageViewer.FrameSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GifLzwEncoderTest {
    @Test
    public void encodedFramesDecodeToTheSamePixels() throws Exception {
        int width = 64, height = 48;
        byte[] indices = new byte[width * height];
        Random random = new Random(7);
        // Mixes runs and noise: where i % 97 is below 60, each value repeats five times in a row
        // (i = 0..4 give 0, i = 5 gives 1), and the other 37 bytes of every 97 are random; the
        // fixed seed makes a failure repeatable.
        for (int i = 0; i < indices.length; i++) indices[i] = (byte) (i % 97 < 60 ? (i / 5) % 256 : random.nextInt(256));
        int[] palette = new int[256];
        // Red equals the index, so all 256 colors differ and a wrong index always shows up as a
        // wrong pixel.
        for (int c = 0; c < 256; c++) palette[c] = 0xFF000000 | (c << 16) | ((255 - c) << 8) | (c * 7 & 0xff);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write("GIF89a".getBytes("US-ASCII"));
        out.write(width); out.write(0); out.write(height); out.write(0); out.write(0xF7); out.write(0); out.write(0);
        for (int c : palette) { out.write(c >> 16 & 0xff); out.write(c >> 8 & 0xff); out.write(c & 0xff); }
        // Casting width and height to one byte each works only while both stay under 256.
        out.write(0x2C); out.write(new byte[] {0, 0, 0, 0, (byte) width, 0, (byte) height, 0, 0});
        new GifLzwEncoder(width, height, indices, 8).writeHeader(out);
        out.write(0x3B);

        FrameSet set = new FrameSet();
        assertEquals(0, set.read(new ByteArrayInputStream(out.toByteArray())));
        for (int i = 0; i < indices.length; i++) {
            // Masking with 0xff turns negative bytes back into indices 128..255; index i sits at
            // column i % width and row i / width, so i = 70 is pixel (6, 1).
            assertEquals("pixel " + i, palette[indices[i] & 0xff], set.getBitmap(0).getPixel(i % width, i / width));
        }
    }
}
