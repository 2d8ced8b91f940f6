/*
 * Drives playback through a playlist supplied by a PlaybackHost, using one PlaybackNotification
 * session and KMusicPlayer per item. The shared PlaybackInfo state moves between Idle, Started,
 * Paused, Completed and Stoped through start, next, playItem, pause, resume and stop, and
 * playIndex opens and loads the chosen item's player. Player events return through
 * ManagerListenerAdapter, and asynchronous loads return through PlaylistLoadedCallback and
 * ItemLoadedCallback. Every change is announced to registered PlaybackListeners. A host must be
 * set before any playlist access, since every lookup goes through it.
 */
package com.xiaomi.kge.playback;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.xiaomi.channel.common.listing.data.DataLoader;
import com.xiaomi.channel.common.listing.data.DataSource;
import com.xiaomi.channel.common.listing.data.LoadState;
import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.kge.KMusicPlayer;
import com.xiaomi.kge.PlayState;
import com.xiaomi.kge.PlayerListener;
import com.xiaomi.kge.lyrics.MediaItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

public class PlaybackManager {
    /**
     * Created on the constructing thread, so posted tasks such as ListenerAttachTask and
     * NextTrackTask run on that thread's Looper.
     */
    Handler handler;
    PlaybackHost host;
    /**
     * Holds no duplicates or nulls. Each notify method iterates this list, so a listener must not
     * add or remove listeners inside a callback, or the iterator throws
     * ConcurrentModificationException.
     */
    private ArrayList listeners;

    /**
     * One adapter is attached to every player that playIndex loads, and ListenerAttachTask
     * detaches it again.
     */
    PlayerListener playerListener;

    private Context context;

    PlaybackInfo state;

    public PlaybackManager(Context context) {
        this.context = context.getApplicationContext();
        this.host = null;
        this.state = new PlaybackInfo(this);
        this.state.state = PlayState.Idle;
        this.state.index = -1;
        this.state.item = null;
        this.state.player = null;
        this.state.busy = false;
        this.state.buffering = false;
        this.handler = new Handler();
        this.listeners = new ArrayList();
        this.playerListener = new ManagerListenerAdapter(this);
    }

    private String sessionKey(int index, MediaItem item) {
        return this.host.keyFor(index, item);
    }

    /**
     * Callers check i < size - 1 first; an index of -1 therefore starts at item 0.
     */
    void playNextFrom(int i) throws IOException {
        playIndex(i + 1);
    }

    private boolean isSameItem(MediaItem mediaItem, MediaItem mediaItem2) {
        return this.host.matchesItem(mediaItem, mediaItem2);
    }

    private PlaybackNotification createSession(int index, MediaItem item) {
        return this.host.createSession(index, item);
    }

    private void playIndex(int pos) throws IOException {
        // Clearing busy here ends the track switch opened by next or playItem.
        this.state.busy = false;
        this.state.index = pos;
        // An index outside the playlist throws IndexOutOfBoundsException here, before the item,
        // session or player change.
        this.state.item = (MediaItem) ((SongPlaylist) this.getPlaylist().getData()).getItems().get(this.state.index);
        // Sessions are looked up by the host's key, so replaying an item reuses its earlier
        // session and player.
        PlaybackNotification ps = PlaybackNotification.find(sessionKey(this.state.index, this.state.item),
                this.state.item);
        if (ps == null) {
            ps = createSession(this.state.index, this.state.item);
            PlaybackNotification.register(sessionKey(this.state.index, this.state.item), ps);
            this.state.player = ps.getPlayer();
        } else {
            this.state.player = ps.getPlayer();
            // A reused player that is still active is released before it is loaded again.
            if (this.state.player.getStatus() != PlayState.Idle && this.state.player.getStatus() != PlayState.Stoped) {
                this.state.player.release();
            }
        }
        notifyTrackLoading();
        // Attached before open and load, so the new track's events reach ManagerListenerAdapter.
        this.state.player.addListener(this.playerListener);
        ps.setIntent((Intent) null);
        ps.getPlayer().open();
        // setDuration stores the item's duration between open and load.
        ps.getPlayer().setDuration(this.state.item.getDuration());
        ps.getPlayer().load();
    }

    private void notifyPaused(boolean seamless) {
        Iterator it = this.listeners.iterator();
        while (it.hasNext()) {
            ((PlaybackListener) it.next()).onPaused(this, seamless);
        }
    }

    final void notifyCompleted(boolean seamless) {
        // The player is captured now, so the later removal targets the player that just stopped
        // even if playIndex has already switched to another.
        KMusicPlayer mp = this.state.player;
        // Posted rather than done inline, so the removal happens after this stop callback has
        // returned.
        this.handler.post(new ListenerAttachTask(this, mp));
        Iterator it = this.listeners.iterator();
        while (it.hasNext()) {
            ((PlaybackListener) it.next()).onCompleted(this, seamless);
        }
    }

    private void notifyStopped(boolean seamless) {
        Iterator it = this.listeners.iterator();
        while (it.hasNext()) {
            ((PlaybackListener) it.next()).onStopped(this, seamless);
        }
    }

    final void playFirst() throws IOException {
        playIndex(0);
    }

    private void notifyStarting() {
        Iterator it = this.listeners.iterator();
        while (it.hasNext()) {
            ((PlaybackListener) it.next()).onStarting(this);
        }
    }

    final void loadMore() {
        // The result arrives in ItemLoadedCallback, which continues the pending next request.
        getPlaylistLoader().loadMore(getPlaylist(), null, null,
                new ItemLoadedCallback(this));
    }

    final DataSource getPlaylist() {
        return host.getPlaylist();
    }

    private DataLoader getPlaylistLoader() {
        return host.getPlaylistLoader();
    }

    private void beginBuffering() {
        // Listeners hear onBufferingStart only on a change from not buffering, so repeated calls
        // notify once.
        if (!this.state.buffering) {
            this.state.buffering = true;
            Iterator it = this.listeners.iterator();
            while (it.hasNext()) {
                PlaybackListener listener = (PlaybackListener) it.next();
                listener.onBufferingStart(this);
            }
        }
    }

    final void endBuffering() {
        // Listeners hear onBufferingEnd only when buffering was on, so repeated calls notify once.
        if (this.state.buffering) {
            this.state.buffering = false;
            Iterator it = this.listeners.iterator();
            while (it.hasNext()) {
                ((PlaybackListener) it.next()).onBufferingEnd(this);
            }
        }
    }

    private void notifyResumed() {
        Iterator it = this.listeners.iterator();
        while (it.hasNext()) {
            ((PlaybackListener) it.next()).onResumed(this);
        }
    }

    private void notifyTrackLoading() {
        Iterator it = this.listeners.iterator();
        while (it.hasNext()) {
            ((PlaybackListener) it.next()).onTrackLoading(this);
        }
    }

    final void complete() {
        // The state becomes Completed before notifying, so a nested complete from a listener
        // returns early.
        if (this.state.state != PlayState.Completed) {
            this.state.busy = false;
            this.state.state = PlayState.Completed;
            notifyPlaylistEnded();
            // stop moves the state on to Stoped, so Completed is visible only to onPlaylistEnded
            // and to any onBufferingEnd that stop fires.
            stop(true);
        }
    }

    private void notifyPlaylistEnded() {
        Iterator it = this.listeners.iterator();
        while (it.hasNext()) {
            ((PlaybackListener) it.next()).onPlaylistEnded(this);
        }
    }

    public Context getContext() {
        return context;
    }

    public void playItem(MediaItem item) {
        // Ignored unless playback is Started or Paused and no track switch is already in progress.
        if (!this.state.busy && (this.state.state == PlayState.Started || this.state.state == PlayState.Paused)) {
            this.state.busy = true;
            KMusicPlayer mp = getPlayer();
            // Only an active player is released; an Idle or Stoped player is left as is.
            if (mp != null && mp.getStatus() != PlayState.Idle && mp.getStatus() != PlayState.Stoped) {
                mp.release();
            }
            // Choosing an item while paused also resumes playback.
            if (this.state.state == PlayState.Paused) {
                this.state.state = PlayState.Started;
                notifyResumed();
            }
            ArrayList items = ((SongPlaylist) getPlaylist().getData()).getItems();
            int pos = -1;
            // Linear search with host.matchesItem in which the first match wins: matches at
            // positions 2 and 5 play 2.
            for (int i = 0; i < items.size(); i++) {
                if (this.host.matchesItem(item, (MediaItem) items.get(i))) {
                    pos = i;
                    break;
                }
            }
            if (pos >= 0) {
                try {
                    playIndex(pos);
                } catch (IOException e) {
                    LogUtils.error(e);
                    stop(false);
                } catch (SecurityException e2) {
                    LogUtils.error(e2);
                    stop(false);
                }
            } else {
                // An item missing from the playlist ends playback through complete.
                complete();
            }
        }
    }

    public void addListener(PlaybackListener listener) {
        // indexOf uses equals, so a listener equal to one already registered is not added twice.
        if (listener != null && this.listeners.indexOf(listener) == -1) {
            this.listeners.add(listener);
        }
    }

    public void setHost(PlaybackHost host2) {
        // The old host stops receiving events. The new host is added and receives onAttached
        // directly rather than through notifyAttached. A null host2 throws NullPointerException at
        // onAttached.
        removeListener((PlaybackListener) this.host);
        this.host = host2;
        addListener((PlaybackListener) this.host);
        this.host.onAttached(this);
    }

    public void startWith(PlaybackHost host2, MediaItem item) throws IOException {
        // Ignored while Started or Paused; call stop first to restart with another host.
        if (this.state.state == PlayState.Idle || this.state.state == PlayState.Stoped || this.state.state == PlayState.Completed) {
            this.host = host2;
            // The playlist is read through the new host, so the host must be assigned first.
            ArrayList items = ((SongPlaylist) getPlaylist().getData()).getItems();
            this.state.index = -1;
            this.state.item = null;
            this.state.state = PlayState.Started;
            this.state.busy = false;
            this.state.buffering = false;
            addListener((PlaybackListener) this.host);
            notifyStarting();
            if (items.size() == 0) {
                // With a requested item, an empty playlist cannot contain it, so it completes at
                // once; without a loader it completes as well.
                if (getPlaylistLoader() == null || item != null) {
                    complete();
                    return;
                }
                beginBuffering();
                // The callback keeps this same list object and checks its size, so it plays only
                // if the loader fills this list in place.
                getPlaylistLoader().refresh(getPlaylist(), null, null, new PlaylistLoadedCallback(this, items));
                return;
            }
            // Without a requested item playback starts at the first entry.
            int pos = 0;
            // Example: with items A, B, C and an item matching B, pos is 1 and B plays; an item
            // matching none leaves pos at -1 and completes.
            if (item != null) {
                pos = -1;
                int i = 0;
                while (true) {
                    if (i >= items.size()) {
                        break;
                    } else if (this.host.matchesItem(item, (MediaItem) items.get(i))) {
                        pos = i;
                        break;
                    } else {
                        i++;
                    }
                }
            }
            if (pos >= 0) {
                playIndex(pos);
            } else {
                complete();
            }
        }
    }

    public void pause(boolean seamless) {
        // Only Started moves to Paused. The seamless flag goes to setLooping, while listeners
        // always receive true.
        if (this.state.state == PlayState.Started) {
            this.state.state = PlayState.Paused;
            KMusicPlayer mp = getPlayer();
            if (mp != null) {
                mp.setLooping(seamless);
            }
            notifyPaused(true);
        }
    }

    public void addListeners(PlaybackListener... listeners2) {
        for (PlaybackListener listener : listeners2) {
            addListener(listener);
        }
    }

    public PlaybackHost getHost() {
        return this.host;
    }

    public void removeListener(PlaybackListener listener) {
        this.listeners.remove(listener);
    }

    public void start(PlaybackHost host2) throws IOException {
        startWith(host2, null);
    }

    public void stop(boolean seamless) {
        // Repeated stops are ignored; Started, Paused, Idle and Completed all proceed.
        if (this.state.state != PlayState.Stoped) {
            this.state.busy = false;
            // Buffering ends before the state changes, so onBufferingEnd still sees the old state.
            endBuffering();
            this.state.state = PlayState.Stoped;
            KMusicPlayer mp = getPlayer();
            if (mp != null) {
                // The player reference stays in state, so getPlayer returns the released player
                // until playIndex replaces it.
                mp.release();
            }
            this.state.index = -1;
            this.state.item = null;
            this.state.busy = false;
            notifyStopped(seamless);
        }
    }

    public void removeListeners(PlaybackListener... listeners2) {
        for (PlaybackListener listener : listeners2) {
            this.listeners.remove(listener);
        }
    }

    public int getCurrentIndex() {
        int shouldIndex = this.state.index;
        ArrayList items = ((SongPlaylist) getPlaylist().getData()).getItems();
        // Example: index 3 on a list shrunk to 2 items triggers the search. If the item is found
        // at 0, 0 is returned; if it is gone, the stale index 3 comes back unchanged.
        if (shouldIndex < 0 || shouldIndex >= items.size() || !isSameItem((MediaItem) items.get(shouldIndex), this.state.item)) {
            // The stored index is stale; look the current item up in the playlist.
            for (int i = 0; i < items.size(); i++) {
                if (isSameItem((MediaItem) items.get(i), this.state.item)) {
                    return i;
                }
            }
        }
        return shouldIndex;
    }

    public MediaItem getCurrentItem() {
        return this.state.item;
    }

    public KMusicPlayer getPlayer() {
        return this.state.player;
    }

    public PlayState getState() {
        return this.state.state;
    }

    public PlaybackNotification getSession() {
        // After stop, the index is -1 and the item null, so the lookup uses the key the host
        // builds for that state.
        return PlaybackNotification.find(sessionKey(this.state.index, this.state.item), this.state.item);
    }

    public void next() {
        // Uses the same guard as playItem. busy stays set until playIndex, stop or complete clears
        // it, including across a loadMore round trip.
        if (!this.state.busy && (this.state.state == PlayState.Started || this.state.state == PlayState.Paused)) {
            this.state.busy = true;
            KMusicPlayer mp = getPlayer();
            if (mp != null && mp.getStatus() != PlayState.Idle && mp.getStatus() != PlayState.Stoped) {
                mp.release();
            }
            if (this.state.state == PlayState.Paused) {
                this.state.state = PlayState.Started;
                notifyResumed();
            }
            int i = getCurrentIndex();
            // Example: with 3 items, index 1 plays index 2; at index 2, the loader state decides
            // between completing and loading more.
            if (i < ((SongPlaylist) getPlaylist().getData()).getItems().size() - 1) {
                try {
                    playNextFrom(i);
                } catch (IOException e) {
                    LogUtils.error(e);
                    stop(false);
                } catch (SecurityException e2) {
                    LogUtils.error(e2);
                    stop(false);
                }
            } else if (getPlaylist().getState() == LoadState.NoMore) {
                complete();
            } else {
                // Buffering is announced before the load, and ItemLoadedCallback ends it.
                beginBuffering();
                loadMore();
            }
        }
    }

    public boolean isBuffering() {
        return this.state.buffering;
    }

    public void resume() throws IOException {
        if (this.state.state == PlayState.Paused) {
            this.state.state = PlayState.Started;
            // While buffering, only the state changes; the pending load decides what plays.
            if (!this.state.buffering) {
                KMusicPlayer mp = getPlayer();
                int index = getCurrentIndex();
                ArrayList items = ((SongPlaylist) getPlaylist().getData()).getItems();
                if (mp != null) {
                    // A finished player makes resume advance, e.g. index 1 of 3 plays index 2; at
                    // the last index nothing new starts. A still active player is closed instead.
                    if (mp.getStatus() == PlayState.Idle || mp.getStatus() == PlayState.Stoped) {
                        if (index < items.size() - 1) {
                            playNextFrom(index);
                        }
                    } else {
                        mp.close();
                    }
                } else if (items.size() > 0) {
                    playFirst();
                }
            }
            // Listeners hear onResumed even when nothing new was started.
            notifyResumed();
        }
    }

    public void stopSilently() {
        stop(false);
    }

    public void notifyAttached() {
        Iterator it = this.listeners.iterator();
        while (it.hasNext()) {
            ((PlaybackListener) it.next()).onAttached(this);
        }
    }
}
