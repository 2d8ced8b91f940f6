// Stand-in for the native mp3 encoder of libffmpeg (src/main/java/.../kge/audio/FFMPEGEncoder.java,
// whose methods are all native and which stays out of the build): writes the PCM it is given into a
// WAV file instead of encoding it. Package-private, so this file need not carry the class's name and
// the exclusion of the native FFMPEGEncoder.java does not also drop it.
package com.xiaomi.channel.common.kge.audio;

import java.io.IOException;
import java.io.RandomAccessFile;

class FFMPEGEncoder {
    private RandomAccessFile out;
    private String fileName;
    private int dataBytes;

    public void initEncoder(String fileName) {
        this.fileName = fileName;
    }

    public int openEncoder(int vol, int sampleRate, int channels) {
        try {
            out = new RandomAccessFile(fileName, "rw");
            out.setLength(0);
            out.write(WavHeader.build(sampleRate, channels, 0));
            dataBytes = 0;
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    public int encode(byte[] audioData, int size) {
        try {
            out.write(audioData, 0, size);
            dataBytes += size;
            return size;
        } catch (IOException e) {
            return -1;
        }
    }

    public int getFrameSize() {
        return 1152;
    }

    public void releaseEncoder() {
        try {
            out.seek(4);
            out.write(WavHeader.le(36 + dataBytes));
            out.seek(40);
            out.write(WavHeader.le(dataBytes));
            out.close();
        } catch (IOException e) {
            // The file stays as far as it was written.
        }
    }
}
