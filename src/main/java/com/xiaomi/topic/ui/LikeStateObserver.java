/*
 * Player listener that launches a LikeStateUpdateTask for its post and owner ids each time the
 * player starts loading. getName returns the class's fully qualified name.
 */
package com.xiaomi.topic.ui;

import android.content.Context;

import com.xiaomi.kge.KMusicPlayer;
import com.xiaomi.kge.PlayerListenerAdapter;

public class LikeStateObserver extends PlayerListenerAdapter {

    private final Context context;
    private String observerName;
    private final long ownerId;
    private final long postId;

    /**
     * Arguments arrive as post id, then owner id, the same order LikeStateUpdateTask takes.
     */
    public LikeStateObserver(Context context1, long l, long l1) {
        observerName = LikeStateObserver.class.getName();
        context = context1;
        postId = l;
        ownerId = l1;
    }

    @Override
    public String getName() {
        return observerName;
    }

    @Override
    public void onLoadingStarted(KMusicPlayer kmusicplayer) {
        (new LikeStateUpdateTask(context, postId, ownerId)).execute(new Void[0]);
    }
}
