// Part of the stand-ins for the native codecs (FFMPEGEncoder, FFMPEGDecoder): the 44-byte WAV
// header they write and read.
package com.xiaomi.channel.common.kge.audio;

public final class WavHeader {
    public static byte[] build(int sampleRate, int channels, int dataBytes) {
        byte[] h = new byte[44];
        put(h, 0, "RIFF");
        System.arraycopy(le(36 + dataBytes), 0, h, 4, 4);
        put(h, 8, "WAVEfmt ");
        System.arraycopy(le(16), 0, h, 16, 4);
        h[20] = 1;
        h[22] = (byte) channels;
        System.arraycopy(le(sampleRate), 0, h, 24, 4);
        System.arraycopy(le(sampleRate * channels * 2), 0, h, 28, 4);
        h[32] = (byte) (channels * 2);
        h[34] = 16;
        put(h, 36, "data");
        System.arraycopy(le(dataBytes), 0, h, 40, 4);
        return h;
    }

    public static byte[] le(int v) {
        return new byte[] {(byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24)};
    }

    private static void put(byte[] h, int at, String s) {
        for (int i = 0; i < s.length(); i++) {
            h[at + i] = (byte) s.charAt(i);
        }
    }
}
