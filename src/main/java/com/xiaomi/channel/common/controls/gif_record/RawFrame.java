/*
 * Carries one queued camera buffer with its size, the owning encoder, and the rotate90 flag that
 * EncodeThread uses to pick the rotation and crop side.
 */
package com.xiaomi.channel.common.controls.gif_record;

public class RawFrame {
    public byte[] data;
    public boolean rotate90;
    public int width;
    public int height;
    final FrameEncoder owner;

    public RawFrame(FrameEncoder owner, byte[] data, boolean rotate90, int width, int height) {
        this.owner = owner;
        this.data = data;
        this.rotate90 = rotate90;
        this.width = width;
        this.height = height;
    }
}
