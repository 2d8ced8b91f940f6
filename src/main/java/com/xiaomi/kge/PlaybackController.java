/*
 * Keeps a MediaStateMachine in step with a MusicControl source and re-broadcasts the source's
 * events to registered MusicControlListenerExt listeners. prepare must run first: it installs a
 * ControllerBridge on the source once, and the bridge routes each source event to one notify
 * method here. Each notify method updates the state machine, though several only forward, and then
 * calls every listener in registration order with the callback named like the incoming event and
 * this controller's source as argument. syncState, run on each prepare, copies all values from the
 * source and announces them through onQueueChanged.
 */
package com.xiaomi.kge;

import java.util.ArrayList;
import java.util.Iterator;

public class PlaybackController {

    /**
     * Private and returned by no method here; only notifyPositionChanged reads it back, to compare
     * the source position with the stored duration.
     */
    private MediaStateMachine state;
    private MusicControl source;
    /**
     * Raw list; every element is a MusicControlListenerExt because addListener takes only that
     * type. All notify methods but notifyFileReady iterate the live list, so a listener that adds
     * or removes listeners inside those callbacks can make the iterator throw
     * ConcurrentModificationException.
     */
    private ArrayList listeners;
    /**
     * Makes the bridge installation in prepare happen once, however often prepare is called.
     */
    private boolean prepared;

    public PlaybackController(MusicControl paramMusicControl) {
        this.state = new MediaStateMachine();
        this.source = paramMusicControl;
        this.listeners = new ArrayList();
        this.prepared = false;
    }

    void notifyStoppedPlaying(int trackIndex) {
        // Started or Paused becomes PlayingStoped; the int is only forwarded, not stored.
        this.state.stopPlayback();
        Iterator delegate = listeners.iterator();
        while (true) {
            if (!delegate.hasNext()) {
                return;
            }
            MusicControlListenerExt localMusicControlListenerExt = (MusicControlListenerExt) delegate.next();
            localMusicControlListenerExt.onPositionChanged(source, trackIndex);
        }
    }

    void notifyPaused(boolean flag) {
        state.pause();
        Iterator delegate = this.listeners.iterator();
        while (true) {
            if (!delegate.hasNext()) {
                return;
            }
            MusicControlListenerExt localMusicControlListenerExt = (MusicControlListenerExt) delegate.next();
            localMusicControlListenerExt.onLoopChanged(source, flag);
        }
    }

    void notifyStopped(boolean flag, int trackIndex) {
        // stop accepts Started, Paused, PlayingCompleted, Completed and PlayingStoped and zeroes
        // buffer, position and seek percent; from Idle, Stoped or FileReady nothing changes, yet
        // listeners are still called.
        state.stop();
        Iterator delegate = listeners.iterator();
        while (true) {
            if (!delegate.hasNext()) {
                return;
            }
            MusicControlListenerExt localMusicControlListenerExt = (MusicControlListenerExt) delegate.next();
            localMusicControlListenerExt.onTrackChanged(source, flag, trackIndex);
        }
    }

    void notifyPrepared() {
        // The duration comes from source.getProgress(), the same value
        // PlayerEventAdapter.getDuration returns.
        state.setDuration(source.getProgress());
        Iterator delegate = listeners.iterator();
        while (true) {
            if (!delegate.hasNext()) {
                return;
            }
            MusicControlListenerExt localMusicControlListenerExt = (MusicControlListenerExt) delegate.next();
            localMusicControlListenerExt.onConnected(source);
        }
    }

    final void notifyStarted() {
        state.start();
        Iterator localIterator = listeners.iterator();
        while (true) {
            if (!localIterator.hasNext()) {
                return;
            }
            ((MusicControlListenerExt) localIterator.next()).onStopped(source);
        }
    }

    final void notifyBufferUpdated() {
        // The stored buffer percent is source.getDuration() clamped to 0..100, so 130 is kept as
        // 100 and -5 as 0.
        state.setBufferPercent(source.getDuration());
        Iterator localIterator = listeners.iterator();
        while (true) {
            if (!localIterator.hasNext()) {
                return;
            }
            ((MusicControlListenerExt) localIterator.next()).onVolumeChanged(source);
        }
    }

    final void notifyBufferingStarted() {
        Iterator localIterator = listeners.iterator();
        while (true) {
            if (!localIterator.hasNext()) {
                return;
            }
            ((MusicControlListenerExt) localIterator.next()).onBufferingStarted(source);
        }
    }

    final void notifyBufferingEnded() {
        Iterator localIterator = listeners.iterator();
        while (true) {
            if (!localIterator.hasNext()) {
                return;
            }
            ((MusicControlListenerExt) localIterator.next()).onBufferingStopped(source);
        }
    }

    final void notifyPositionChanged() {
        // Position here is source.getCurrentIndex(). When it runs past the stored duration,
        // notifyPrepared reloads the duration from getProgress and sends onConnected to every
        // listener before they get onSeekChanged. If the reloaded duration is still shorter,
        // setPosition stretches it: duration 100 and index 150 with getProgress 100 end as
        // duration 150, position 150.
        if (source.getCurrentIndex() > state.getDuration())
            notifyPrepared();
        state.setPosition(source.getCurrentIndex());
        Iterator localIterator = listeners.iterator();
        while (true) {
            if (!localIterator.hasNext()) {
                return;
            }
            ((MusicControlListenerExt) localIterator.next()).onSeekChanged(source);
        }
    }

    final void notifySeekChanged() {
        // The seek percent is source.getTrackCount() clamped to 0..100.
        state.setSeekPercent(source.getTrackCount());
        Iterator localIterator = listeners.iterator();
        while (true) {
            if (!localIterator.hasNext()) {
                return;
            }
            ((MusicControlListenerExt) localIterator.next()).onSpeedChanged(source);
        }
    }

    final void notifyCompleted() {
        // Forward only; the state machine is left as it is, as in notifySeekFinished and the two
        // buffering methods.
        Iterator localIterator = listeners.iterator();
        while (true) {
            if (!localIterator.hasNext()) {
                return;
            }
            ((MusicControlListenerExt) localIterator.next()).onPrepareStarted(source);
        }
    }

    final void notifySeekFinished() {
        Iterator localIterator = listeners.iterator();
        while (true) {
            if (!localIterator.hasNext()) {
                return;
            }
            ((MusicControlListenerExt) localIterator.next()).onPrepareFinished(source);
        }
    }

    final void notifyResumed() {
        // Paused returns to Started. Listeners receive this as onPreparePaused.
        state.resume();
        Iterator localIterator = listeners.iterator();
        while (true) {
            if (!localIterator.hasNext()) {
                return;
            }
            ((MusicControlListenerExt) localIterator.next()).onPreparePaused(source);
        }
    }

    final void notifyPlaybackCompleted() {
        // Only Started moves to PlayingCompleted, and notifyFinished reaches Completed only from
        // PlayingCompleted, so it changes state only after this has run.
        state.completePlayback();
        Iterator localIterator = listeners.iterator();
        while (true) {
            if (!localIterator.hasNext()) {
                return;
            }
            ((MusicControlListenerExt) localIterator.next()).onReset(source);
        }
    }

    final void notifyFinished() {
        state.finishPlayback();
        Iterator localIterator = listeners.iterator();
        while (true) {
            if (!localIterator.hasNext()) {
                return;
            }
            ((MusicControlListenerExt) localIterator.next()).onRelease(source);
        }
    }

    /**
     * Leaves the state machine unchanged and only forwards onResume.
     */
    final void notifyFileReady() {
        // A copy, because the listener that moves to the publish screen re-registers the listeners.
        Iterator localIterator = new ArrayList(listeners).iterator();
        while (true) {
            if (!localIterator.hasNext()) {
                return;
            }
            ((MusicControlListenerExt) localIterator.next()).onResume(source);
        }
    }

    final void notifyReset() {
        // Any state but Idle returns to Idle with duration, buffer and position zeroed.
        state.reset();
        Iterator localIterator = listeners.iterator();
        while (true) {
            if (!localIterator.hasNext()) {
                return;
            }
            ((MusicControlListenerExt) localIterator.next()).onDestroy(source);
        }
    }

    private void syncState() {
        // Copies duration (getProgress), state, buffer percent (getDuration), position
        // (getCurrentIndex) and seek percent (getTrackCount) straight from the source without
        // clamping, then calls onQueueChanged on every listener.
        state.set(source.getProgress(), source.getState(), source.getDuration(), source.getCurrentIndex(), source.getTrackCount());
        Iterator localIterator = listeners.iterator();
        while (true) {
            if (!localIterator.hasNext()) {
                return;
            }
            ((MusicControlListenerExt) localIterator.next()).onQueueChanged(source);
        }
    }

    public void prepare() {
        if (!prepared) {
            prepared = true;
            source.setListener(new ControllerBridge(this));
        }
        syncState();
    }

    public void addListener(MusicControlListenerExt paramMusicControlListenerExt) {
        // Ignores null and listeners already present by equals; unlike CompositeListener there is
        // no replacement by name.
        if ((paramMusicControlListenerExt != null) && (listeners.indexOf(paramMusicControlListenerExt) == -1))
            listeners.add(paramMusicControlListenerExt);
    }

    public void addListeners(MusicControlListenerExt... paramArrayOfMusicControlListenerExt) {
        int i = 0;
        while (true) {
            if (i >= paramArrayOfMusicControlListenerExt.length) {
                return;
            }

            addListener(paramArrayOfMusicControlListenerExt[i]);
            i += 1;
        }
    }

    public void removeListeners(MusicControlListenerExt... paramArrayOfMusicControlListenerExt) {
        int i = 0;
        while (true) {
            if (i >= paramArrayOfMusicControlListenerExt.length) {
                return;
            }

            listeners.remove(paramArrayOfMusicControlListenerExt[i]);
            i += 1;
        }
    }

}
