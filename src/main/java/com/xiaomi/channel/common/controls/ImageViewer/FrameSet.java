/*
 * Callers set a start index and a byte budget, or pick one frame with setFrame, then call read or
 * getBitmap. Results accumulate in the bitmaps and durations lists, which are read back by index.
 * decode walks the GIF blocks in order and keeps one full-size ARGB canvas. Each frame is drawn
 * onto that canvas after the previous frame's disposal is undone, and the canvas is copied into a
 * bitmap for each kept frame. decodePixels expands one frame's LZW data into palette indices.
 */
package com.xiaomi.channel.common.controls.ImageViewer;

import android.graphics.Bitmap;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Decodes the frames of a GIF, from a start index on, until their bitmaps reach a byte budget. When it
 * reads to the end from frame 0 the set is complete and the decoded count is the GIF's frame count.
 */
public class FrameSet {
    /**
     * These are parallel lists: entry i of durations is the display time in ms of bitmap i.
     */
    private final ArrayList<Bitmap> bitmaps = new ArrayList<>();
    private final ArrayList<Integer> durations = new ArrayList<>();
    /**
     * Frames before this index are composed onto the canvas but not kept, because later frames can
     * build on them.
     */
    private int startIndex;
    /**
     * Decoding stops once the kept bitmaps reach this many bytes, counted as 4 per pixel.
     */
    private long sizeLimit = Long.MAX_VALUE;
    private boolean complete;
    private int decodedCount;
    private InputStream source;

    /**
     * in wraps the stream of the current read, width and height are the logical screen size, and
     * block holds the latest data sub-block of at most 255 bytes.
     */
    private InputStream in;
    private int width;
    private int height;
    private final byte[] block = new byte[256];

    public void setIndex(int index) {
        startIndex = index;
    }

    public void setFrame(int index) {
        startIndex = index;
        // A limit of 0 stops decoding right after the first kept frame, so only frame index is
        // produced.
        sizeLimit = 0;
    }

    public void setSizeLimit(long limit) {
        sizeLimit = limit;
    }

    public void setSource(InputStream stream) {
        source = stream;
    }

    /** The frame chosen with setFrame, read from the stream given to setSource. */
    public Bitmap getBitmap() {
        // Any failure, or a stream that yields no frame, gives null.
        if (source == null || read(source) != 0 || bitmaps.isEmpty()) return null;
        return bitmaps.get(0);
    }

    public boolean isComplete() {
        return complete;
    }

    public int getDecodedCount() {
        return decodedCount;
    }

    public int size() {
        return bitmaps.size();
    }

    public Bitmap getBitmap(int i) {
        return bitmaps.get(i);
    }

    public int getDuration(int i) {
        return durations.get(i);
    }

    /** 0 when read, 1 when the stream is not a GIF or breaks off, 2 when there is no stream. */
    public int read(InputStream stream) {
        if (stream == null) return 2;
        in = new BufferedInputStream(stream);
        try {
            return decode() ? 0 : 1;
        } catch (IOException | RuntimeException e) {
            return 1;
        }
    }

    private int readByte() throws IOException {
        int b = in.read();
        if (b < 0) throw new IOException("end of GIF data");
        return b;
    }

    private int readShort() throws IOException {
        // Little-endian: the bytes 0x2C then 0x01 give 300.
        return readByte() | (readByte() << 8);
    }

    private int readBlock() throws IOException {
        // The first byte is the length, and a length of 0 marks the end of a run of sub-blocks.
        int n = readByte();
        for (int i = 0; i < n; i++) block[i] = (byte) readByte();
        return n;
    }

    private void skipBlocks() throws IOException {
        while (readBlock() > 0) { }
    }

    private int[] readColorTable(int size) throws IOException {
        // The table always has 256 entries, so any byte index is in range; unused entries stay 0.
        int[] table = new int[256];
        for (int i = 0; i < size; i++) {
            table[i] = 0xFF000000 | (readByte() << 16) | (readByte() << 8) | readByte();
        }
        return table;
    }

    private boolean decode() throws IOException {
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < 6; i++) id.append((char) readByte());
        // Only the first three of the six header bytes are checked; the version is not looked at.
        if (!id.toString().startsWith("GIF")) return false;
        width = readShort();
        height = readShort();
        int packed = readByte();
        // The next two bytes are read and not used.
        readByte();
        readByte();
        // The low three bits give the table size as 2 << n entries, so 0 gives 2 and 7 gives 256.
        int[] globalTable = (packed & 0x80) != 0 ? readColorTable(2 << (packed & 7)) : null;

        // One canvas covering the whole logical screen holds the composed image from frame to
        // frame.
        int[] canvas = new int[width * height];
        int[] saved = null;
        int frame = 0;
        long bytes = 0;
        // Values from the latest control block apply to the next image only and are reset after
        // it.
        int dispose = 0, lastDispose = 0, delay = 0, transIndex = -1;
        int[] lastRect = null;
        while (true) {
            int code = readByte();
            if (code == 0x21) {
                int label = readByte();
                // This block sets disposal, delay and the transparent index; any other extension
                // is skipped whole.
                if (label == 0xF9) {
                    readByte();
                    int flags = readByte();
                    dispose = (flags >> 2) & 7;
                    // The delay is stored in hundredths of a second, so 5 becomes 50 ms.
                    delay = readShort() * 10;
                    int t = readByte();
                    // A colour index counts as transparent only when the low flag bit is set.
                    transIndex = (flags & 1) != 0 ? t : -1;
                    readByte();
                } else {
                    skipBlocks();
                }
            } else if (code == 0x2C) {
                int ix = readShort(), iy = readShort(), iw = readShort(), ih = readShort();
                int flags = readByte();
                // A local table replaces the global one for this frame only.
                int[] table = (flags & 0x80) != 0 ? readColorTable(2 << (flags & 7)) : globalTable;
                boolean interlaced = (flags & 0x40) != 0;
                byte[] pixels = decodePixels(iw * ih);
                if (table == null) return false;

                // Before drawing, the previous frame's disposal is applied. Disposal 2 clears that
                // frame's rectangle to transparent 0, clipped to the canvas. Disposal 3 restores
                // the canvas saved before that frame was drawn.
                if (lastRect != null && lastDispose == 2) {
                    for (int y = lastRect[1]; y < Math.min(height, lastRect[1] + lastRect[3]); y++)
                        for (int x = lastRect[0]; x < Math.min(width, lastRect[0] + lastRect[2]); x++)
                            canvas[y * width + x] = 0;
                } else if (lastDispose == 3 && saved != null) {
                    System.arraycopy(saved, 0, canvas, 0, canvas.length);
                }
                // The copy is taken before this frame draws, so the next frame can go back to it.
                if (dispose == 3) saved = canvas.clone();

                // Interlaced rows arrive as every 8th row from 0, every 8th from 4, every 4th from
                // 2, then every 2nd from 1. Example: 10 rows map to 0, 8, 4, 2, 6, 1, 3, 5, 7, 9.
                int pass = 0, step = interlaced ? 8 : 1, line = 0;
                for (int row = 0; row < ih; row++) {
                    int y = row;
                    if (interlaced) {
                        while (line >= ih && pass < 3) {
                            pass++;
                            line = pass == 1 ? 4 : pass == 2 ? 2 : 1;
                            step = pass == 1 ? 8 : pass == 2 ? 4 : 2;
                        }
                        y = line;
                        line += step;
                    }
                    y += iy;
                    // Rows and columns outside the screen are dropped, and transparent pixels
                    // leave the canvas as it was.
                    if (y >= height) continue;
                    for (int col = 0; col < iw; col++) {
                        int x = ix + col;
                        int index = pixels[row * iw + col] & 0xff;
                        if (x < width && index != transIndex) canvas[y * width + x] = table[index];
                    }
                }

                // Frames before startIndex are still drawn so later frames compose on top of them,
                // but no bitmap is kept for them.
                if (frame >= startIndex) {
                    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    bitmap.setPixels(canvas, 0, width, 0, 0, width, height);
                    bitmaps.add(bitmap);
                    // A zero delay is shown for 100 ms.
                    durations.add(delay > 0 ? delay : 100);
                    // Example: a 100x50 GIF costs 20000 bytes per frame, so a 50000 limit stops
                    // after the third kept frame, at 60000.
                    bytes += 4L * width * height;
                }
                frame++;
                lastDispose = dispose;
                lastRect = new int[] {ix, iy, iw, ih};
                dispose = 0;
                delay = 0;
                transIndex = -1;
                // Returning here leaves complete false and decodedCount unchanged, because the end
                // of the file was not reached.
                if (!bitmaps.isEmpty() && bytes >= sizeLimit) return true;
            } else if (code == 0x3B) {
                // Only a run from frame 0 to the end counts as complete; decodedCount counts every
                // frame, kept or not.
                complete = startIndex == 0;
                decodedCount = frame;
                return true;
            } else {
                // An unknown block ends decoding, which succeeds only if some frame was kept.
                return !bitmaps.isEmpty();
            }
        }
    }

    private byte[] decodePixels(int count) throws IOException {
        byte[] pixels = new byte[count];
        // The first byte is the minimum code size. Example: 2 gives clear 4, end 5, first free
        // code 6 and 3-bit codes.
        int dataSize = readByte();
        int clear = 1 << dataSize, end = clear + 1, available = clear + 2;
        int codeSize = dataSize + 1, codeMask = (1 << codeSize) - 1;
        // The dictionary holds up to 4096 codes, each stored as its prefix code plus one suffix
        // byte; stack collects one string in reverse.
        short[] prefix = new short[4096];
        byte[] suffix = new byte[4096];
        byte[] stack = new byte[4097];
        for (int c = 0; c < clear; c++) suffix[c] = (byte) c;
        int oldCode = -1, first = 0, top = 0, datum = 0, bits = 0, left = 0, bi = 0, pi = 0;
        boolean ended = false;
        while (pi < count) {
            if (top == 0) {
                // Codes are read least significant bit first, and bytes are added into datum until
                // a whole code is there.
                if (bits < codeSize) {
                    if (left == 0) {
                        left = readBlock();
                        // A zero-length sub-block is the terminator and has already been consumed,
                        // so no skip is needed after the loop.
                        if (left <= 0) { ended = true; break; }
                        bi = 0;
                    }
                    datum += (block[bi++] & 0xff) << bits;
                    bits += 8;
                    left--;
                    continue;
                }
                int code = datum & codeMask;
                datum >>= codeSize;
                bits -= codeSize;
                if (code == clear) {
                    codeSize = dataSize + 1;
                    codeMask = (1 << codeSize) - 1;
                    available = clear + 2;
                    oldCode = -1;
                    continue;
                }
                // An end code, or a code beyond the next free one, stops the frame; pixels not yet
                // written stay at index 0.
                if (code == end || code > available) break;
                if (oldCode == -1) {
                    stack[top++] = suffix[code];
                    oldCode = code;
                    first = code;
                    continue;
                }
                int inCode = code;
                // A code not yet in the dictionary stands for the previous string plus that
                // string's own first byte.
                if (code == available) {
                    stack[top++] = (byte) first;
                    code = oldCode;
                }
                while (code > clear) {
                    stack[top++] = suffix[code];
                    code = prefix[code];
                }
                first = suffix[code] & 0xff;
                stack[top++] = (byte) first;
                if (available < 4096) {
                    prefix[available] = (short) oldCode;
                    suffix[available] = (byte) first;
                    available++;
                    // The code width grows when the next free code reaches a power of two.
                    // Example: at 8 with 3-bit codes, the width becomes 4 and the mask 15. The
                    // 4096 bound keeps the width at 12 bits or less.
                    if ((available & codeMask) == 0 && available < 4096) {
                        codeSize++;
                        codeMask += available;
                    }
                }
                oldCode = inCode;
            }
            // Bytes come off the stack in reverse, which puts the string back in order.
            pixels[pi++] = stack[--top];
        }
        // The remaining sub-blocks up to the terminator are skipped, so the next block is read
        // from the right place.
        if (!ended) skipBlocks();
        return pixels;
    }
}
