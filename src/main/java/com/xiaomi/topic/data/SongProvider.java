/*
 * Declares the song content provider named after its own class, with a song-path content URI under
 * that authority.
 */
package com.xiaomi.topic.data;

import android.net.Uri;

import com.xiaomi.channel.common.listing.data.SongProviderBase;

public class SongProvider extends SongProviderBase {

    public static final Uri CONTENT_URI = Uri.parse("content://" + SongProvider.class.getName() + "/song");

    @Override
    public String getAuthority() {
        return SongProvider.class.getName();
    }
}
