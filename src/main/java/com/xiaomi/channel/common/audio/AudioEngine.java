/*
 * Captures 8 kHz, 16-bit mono microphone audio into a WAV file. start opens the AudioRecord on the
 * caller's thread and launches run on a new thread. run writes a blank 44-byte header, then
 * appends raw samples while running is set, and finally fills in the header. The writer thread
 * updates amplitude and bytesWritten, and the volatile fields let the UI thread read them while it
 * runs. stop clears running, joins the writer and only then releases the AudioRecord, so a read
 * never touches a released recorder.
 */
package com.xiaomi.channel.common.audio;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Records the microphone to a 16-bit mono PCM WAV file on its own thread, keeping the latest amplitude,
 * and tells the handler when the time limit is reached (message 2) or the microphone or file fails (message 1).
 */
public class AudioEngine implements Runnable {
    /**
     * Samples per second. At two bytes per sample, one second of audio is 16000 bytes.
     */
    static final int SAMPLE_RATE = 8000;
    private final String filePath;
    private final Handler handler;
    /**
     * Limit in milliseconds, compared with getDuration. Zero or less means no limit.
     */
    private final long maxDuration;
    private int format;
    private AudioRecord record;
    private Thread thread;
    private volatile boolean running;
    private volatile long bytesWritten;
    private volatile int amplitude;

    public AudioEngine(Context context, String filePath, Handler handler, long maxDuration) {
        this.filePath = filePath;
        this.handler = handler;
        this.maxDuration = maxDuration;
    }

    public void setFormat(int format) {
        this.format = format;
    }

    /** True once the microphone is open and the writer thread runs. */
    public boolean start() {
        // The buffer is the platform minimum for this format but never under 4096 bytes, so it
        // holds at least two of run's 2048-byte reads.
        int size = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), 4096);
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
            // A recorder that did not initialise is released at once and start returns false,
            // leaving thread null so isRunning stays false.
            if (record.getState() != AudioRecord.STATE_INITIALIZED) {
                record.release();
                record = null;
                return false;
            }
            record.startRecording();
        } catch (RuntimeException e) {
            if (record != null) {
                record.release();
                record = null;
            }
            return false;
        }
        // running is set before the thread starts, so the loop's first check already sees it.
        running = true;
        thread = new Thread(this, "audio-engine");
        thread.start();
        return true;
    }

    /** True once start opened the microphone and started the writer, also when a read has failed since (message 1). */
    public boolean isRunning() {
        return thread != null;
    }

    @Override
    public void run() {
        byte[] buffer = new byte[2048];
        try (RandomAccessFile out = new RandomAccessFile(filePath, "rw")) {
            out.setLength(0);
            // Placeholder bytes that writeHeader overwrites once the data size is known.
            out.write(new byte[44]);
            while (running) {
                int n = record.read(buffer, 0, buffer.length);
                // Negative results are AudioRecord error codes; they leave the loop through the
                // catch, which sends message 1.
                if (n < 0) throw new IOException("microphone read failed: " + n);
                if (n == 0) {
                    // No data yet, so the thread waits briefly instead of spinning.
                    Thread.sleep(10);
                    continue;
                }
                int peak = 0;
                // Each byte pair is one little-endian sample. For example, bytes 0x00,0x80 give
                // -32768, and its absolute value 32768 fits because it is taken as an int. An odd
                // trailing byte is written but not measured.
                for (int i = 0; i + 1 < n; i += 2) peak = Math.max(peak, Math.abs((short) ((buffer[i] & 0xff) | (buffer[i + 1] << 8))));
                amplitude = peak;
                out.write(buffer, 0, n);
                bytesWritten += n;
                // With maxDuration 60000, the limit is reached once bytesWritten hits 960000.
                // Clearing running ends the loop, so the header is still written below.
                if (maxDuration > 0 && getDuration() >= maxDuration) {
                    running = false;
                    handler.sendEmptyMessage(2);
                }
            }
            // Reached when the loop ends because running was cleared, either by stop or by the
            // time limit.
            writeHeader(out);
        } catch (IOException | InterruptedException | RuntimeException e) {
            running = false;
            handler.sendEmptyMessage(1);
        }
    }

    private void writeHeader(RandomAccessFile out) throws IOException {
        long data = bytesWritten;
        out.seek(0);
        out.writeBytes("RIFF");
        // RandomAccessFile writes big-endian, so every number is byte-reversed into WAV's
        // little-endian order. The RIFF size counts everything after this field: 36 header bytes
        // plus the data.
        out.writeInt(Integer.reverseBytes((int) (36 + data)));
        out.writeBytes("WAVEfmt ");
        out.writeInt(Integer.reverseBytes(16));
        out.writeShort(Short.reverseBytes((short) 1));
        out.writeShort(Short.reverseBytes((short) 1));
        // Byte rate is 8000 × 2 = 16000. The block align that follows is 2 bytes per frame.
        out.writeInt(Integer.reverseBytes(SAMPLE_RATE));
        out.writeInt(Integer.reverseBytes(SAMPLE_RATE * 2));
        out.writeShort(Short.reverseBytes((short) 2));
        out.writeShort(Short.reverseBytes((short) 16));
        out.writeBytes("data");
        out.writeInt(Integer.reverseBytes((int) data));
    }

    /** Stops recording and waits until the file is complete; a second call (a start cancelled while its stop runs) does nothing. */
    public synchronized void stop() {
        // Clearing running first makes the writer leave its loop, so the join below can return.
        running = false;
        if (thread != null) {
            try {
                thread.join();
            } catch (InterruptedException ignored) {
            }
        }
        // The AudioRecord is stopped and released only after the writer has finished reading from
        // it.
        if (record != null) {
            record.stop();
            record.release();
            record = null;
        }
    }

    public String getFilePath() {
        return filePath;
    }

    public long getDuration() {
        // Milliseconds, computed as bytes × 1000 / 16000. For example, 32000 bytes give 2000 ms;
        // multiplying first keeps the precision.
        return bytesWritten * 1000 / (SAMPLE_RATE * 2);
    }

    public int getAmplitude() {
        return amplitude;
    }
}
