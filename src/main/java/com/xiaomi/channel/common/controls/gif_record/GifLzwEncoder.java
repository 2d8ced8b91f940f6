/*
 * Compresses palette-index pixels with variable-width LZW into GIF image data: a code size byte,
 * length-prefixed sub-blocks of up to 254 bytes, and a zero terminator. writeHeader resets the
 * pixel cursor and calls encode. encode extends the current string through an open-addressed hash
 * and hands each finished code to output. output packs codes least-significant bit first, widens
 * the code size as the dictionary grows, and restarts after a clear code.
 */
package com.xiaomi.channel.common.controls.gif_record;

import java.io.IOException;
import java.io.OutputStream;

class GifLzwEncoder {
    private final int width;
    private final int height;
    private final byte pixels[];
    private final int colorDepth;

    int maxBits = 12;
    int maxTableSize = 1 << maxBits;
    int packetLength;
    /**
     * These are parallel arrays of 5003 slots: hashTable holds the combined key and codeTable the
     * code assigned to it, with -1 marking an empty slot after clearHash.
     */
    int[] hashTable = new int[5003];
    int[] codeTable = new int[5003];

    int hashSize = 5003;
    int freeEntry = 0;
    int maxCode;
    boolean clearFlag = false;
    int initCodeSize;
    int codeSize;
    
    int clearCode, eoiCode;
    private int remaining;
    private int pixelIndex;
    int accumulator = 0;
    int bitCount = 0;

    int[] bitMasks = { 0x0000, 0x0001, 0x0003, 0x0007, 0x000F, 0x001F,
            0x003F, 0x007F, 0x00FF, 0x01FF, 0x03FF, 0x07FF, 0x0FFF, 0x1FFF,
            0x3FFF, 0x7FFF, 0xFFFF };
    byte[] packet = new byte[256];

    GifLzwEncoder(int width, int height, byte[] pixels, int colorDepth) {
        this.width = width;
        this.height = height;
        this.pixels = pixels;
        // Depths below 2 are raised to 2, so the first code width is at least 3 bits.
        this.colorDepth = Math.max(2, colorDepth);
    }

    private int readPixel() {
        if (remaining == 0) {
            return -1;
        } else {
            --remaining;
            int pix = ((int) pixels[pixelIndex++]) & 0xff;
            return pix;
        }
    }

    void writeByte(byte c, OutputStream outs) throws IOException {
        packet[packetLength++] = c;
        if (packetLength >= 254) {
            flushPacket(outs);
        }
    }

    void clearHash(int hsize) {
        for (int i = 0; i < hsize; ++i) {
            hashTable[i] = -1;
        }
    }

    void encode(int initbits, OutputStream outs) throws IOException {
        initCodeSize = initbits;
        clearFlag = false;
        codeSize = initCodeSize;
        maxCode = maxCodeFor(codeSize);
        // With initbits 3 (depth 2), the clear code is 4, the end code 5 and the first free
        // dictionary code 6.
        clearCode = 1 << (initbits - 1);
        eoiCode = clearCode + 1;
        freeEntry = clearCode + 2;
        packetLength = 0;
        int ent = readPixel();
        int i, code, fcode;
        i = 0;
        // 5003 doubles four times before reaching 65536, so i is 4 and hshift is 4.
        for (code = hashSize; code < 65536; code *= 2) {
            ++i;
        }
        int hshift = 8 - i; // hash shift for the table size
        int hsizeReg = hashSize;
        clearHash(hsizeReg); // clear hash table
        output(clearCode, outs);
        outer: while ((code = readPixel()) != -1) {
            // The key places the pixel above the 12-bit prefix code, so each prefix-pixel pair
            // gets its own value.
            fcode = (code << maxBits) + ent;
            i = (code << hshift) ^ ent;
            if (hashTable[i] == fcode) {
                ent = codeTable[i];
                continue;
            } else if (hashTable[i] >= 0) {
                // On a collision it probes backwards by a fixed step of hsizeReg - i, wrapping
                // around, until it finds a match or an empty slot.
                int disp = hsizeReg - i;
                if (i == 0) {
                    disp = 1;
                }
                do {
                    if ((i -= disp) < 0) {
                        i += hsizeReg;
                    }
                    if (hashTable[i] == fcode) {
                        ent = codeTable[i];
                        continue outer;
                    }
                } while (hashTable[i] >= 0);
            }
            output(ent, outs);
            // While codes remain, the new string takes the next code in the empty slot where the
            // probe stopped. Once 4096 codes are used, a clear code resets the dictionary instead.
            if (freeEntry < maxTableSize) {
                codeTable[i] = freeEntry++;
                hashTable[i] = fcode;
                ent = code;
            } else {
                emitClear(outs);
                ent = code;
            }
        }
        output(ent, outs);
        output(eoiCode, outs);
    }

    void emitClear(OutputStream outs) throws IOException {
        clearHash(hashSize);
        freeEntry = clearCode + 2;
        clearFlag = true;        
        output(clearCode, outs);
    }

    final int maxCodeFor(int nBits) {
        return (1 << nBits) - 1;
    }

    void output(int code, OutputStream outs) throws IOException {
        // Masks the accumulator to its pending bitCount bits before the new code is placed above
        // them.
        accumulator &= bitMasks[bitCount];
        if (bitCount > 0) {
            accumulator |= (code << bitCount);
        } else {
            accumulator = code;
        }
        bitCount += codeSize;
        while (bitCount >= 8) {
            writeByte((byte) (accumulator & 0xff), outs);
            accumulator >>= 8;
            bitCount -= 8;
        }
        // The width grows by one once freeEntry passes maxCode, and a pending clear returns it to
        // initCodeSize.
        if (freeEntry > maxCode || clearFlag) {
            if (clearFlag) {
                maxCode = maxCodeFor(codeSize = initCodeSize);
                clearFlag = false;
            } else {
                ++codeSize;
                if (codeSize == maxBits) {
                    maxCode = maxTableSize;
                } else {
                    maxCode = maxCodeFor(codeSize);
                }
            }
        }
        if (code == eoiCode) {
            while (bitCount > 0) {
                writeByte((byte) (accumulator & 0xff), outs);
                accumulator >>= 8;
                bitCount -= 8;
            }
            flushPacket(outs);
        }
    }

    void writeHeader(OutputStream os) throws IOException {
        os.write(colorDepth);
        remaining = width * height; // reset navigation variables
        pixelIndex = 0;
        encode(colorDepth + 1, os);
        os.write(0);
    }

    void flushPacket(OutputStream os) throws IOException {
        if (packetLength > 0) {
            os.write(packetLength);
            os.write(packet, 0, packetLength);
            packetLength = 0;
        }
    }
}
