/*
 * Holds one decode result: the frame set that was read and whether reading succeeded.
 */
package com.xiaomi.channel.common.controls.ImageViewer;

class GifFrame
{
    FrameSet decoder;
    boolean success;
}
