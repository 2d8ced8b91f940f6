/*
 * Tracks one viewer entry as either a local file or a remote URL, plus any decoded drawable.
 */
package com.xiaomi.channel.common.controls.ImageViewer;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

public class ImageItem
{
    public ImageItem(String path, boolean isLocalPath)
    {
        this.state = 0;
        this.localPath = null;
        this.url = null;
        this.drawable = null;
        // Remote items start without a local path, so they have no content until the cache or
        // download runnables fill localPath.
        if (isLocalPath)
        {
            this.type = ImageSourceType.LocalFile;
            this.localPath = path;
        }
        else
        {
            this.type = ImageSourceType.RemoteUrl;
            this.url = path;
        }
    }

    public boolean hasContent()
    {
        // True once there is a non-zero state, a non-empty local path or a drawable;
        // DefaultViewerPolicy skips items where this is false.
        return (this.state != 0) || (!TextUtils.isEmpty(this.localPath)) || (this.drawable != null);
    }

    public ImageSourceType getType()
    {
        return this.type;
    }

    public int getState()
    {
        return this.state;
    }

    public String getLocalPath()
    {
        return this.localPath;
    }

    public String getUrl()
    {
        return this.url;
    }

    public Drawable getDrawable()
    {
        return this.drawable;
    }

    private ImageSourceType type;
    private int state;
    String localPath;
    String url;
    Drawable drawable;
}
