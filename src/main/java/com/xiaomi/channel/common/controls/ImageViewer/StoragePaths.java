/*
 * Holds the absolute external storage path, read once when the class loads.
 */
package com.xiaomi.channel.common.controls.ImageViewer;

import android.os.Environment;

public final class StoragePaths
{
    public static final String externalStorageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
}
