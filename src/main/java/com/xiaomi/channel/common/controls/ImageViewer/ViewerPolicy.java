/*
 * Lets the viewer ask how long to show an item, which item comes next and which transition to use.
 */
package com.xiaomi.channel.common.controls.ImageViewer;

public abstract interface ViewerPolicy
{
    public abstract int getDuration(ImageLoadController viewer);

    public abstract int getNextPosition(ImageLoadController viewer);

    public abstract AnimationType getNextAnimation(ImageLoadController viewer);
}
