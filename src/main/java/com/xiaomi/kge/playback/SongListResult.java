/*
 * A ServiceResponse that also carries a list of songs. The three-argument constructor passes a new
 * empty list, so songs is not null on that path.
 */
package com.xiaomi.kge.playback;

import com.xiaomi.channel.common.listing.data.ResponseOrigin;
import com.xiaomi.channel.common.listing.data.ServiceResponse;

import java.util.ArrayList;

public final class SongListResult extends ServiceResponse {
    private final ArrayList songs;

    public SongListResult(ResponseOrigin origin, int errorCode, String errorDetail) {
        this(origin, errorCode, errorDetail, new ArrayList());
    }

    public SongListResult(ResponseOrigin origin, int errorCode, String errorDetail, ArrayList songs) {
        super(origin, errorCode, errorDetail);
        this.songs = songs;
    }
}
