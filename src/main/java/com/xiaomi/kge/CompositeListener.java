/*
 * Keeps a PlaybackState in step with a KMusicPlayer's callbacks and fans each callback out to an
 * ordered list of child PlayerListeners. Most callbacks first update playbackState and then call
 * the same method on each child in registration order, so a subclass that calls super before its
 * own work, as ProgressPoller does, reads the already updated state. When PlaybackState refuses a
 * move, its false result is ignored and the children are still notified. Children are kept unique
 * by equals, and a child with a non-empty name replaces an earlier child of the same name.
 */
package com.xiaomi.kge;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class CompositeListener implements PlayerListener {
    /**
     * Raw list of PlayerListener children in the order they were added; each cast at dispatch
     * holds because addListener only accepts PlayerListener. Dispatch iterates this live list, so
     * a child that adds or removes children during a callback can make the iterator throw
     * ConcurrentModificationException.
     */
    private ArrayList listeners;
    /**
     * Private and never assigned in this class, so getName returns null unless a subclass
     * overrides it; such a listener, added to another CompositeListener, never triggers the
     * same-name replacement.
     */
    private String name;
    /**
     * Shared with subclasses: ProgressPoller reads its state to decide whether to keep polling.
     */
    protected PlaybackState playbackState;

    @Override
    public String getName() {
        return name;
    }

    public CompositeListener() {
        playbackState = new PlaybackState();
        listeners = new ArrayList();
    }

    @Override
    public void onAttached(KMusicPlayer paramKMusicPlayer) {
        // Reloads the duration before forwarding; onPositionChanged also calls this when the
        // position runs past the stored duration.
        playbackState.setDuration(paramKMusicPlayer.getDuration());
        Iterator local3 = listeners.iterator();
        while (true) {
            if (!local3.hasNext()) {
                return;
            }
            ((PlayerListener) local3.next()).onAttached(paramKMusicPlayer);
        }
    }

    @Override
    public void onPaused(KMusicPlayer paramKMusicPlayer, boolean paramBoolean) {
        // Only Started moves to Paused; from any other state pause returns false, the state stays
        // and the children still receive onPaused.
        playbackState.pause();
        Iterator localIterator = listeners.iterator();
        while (true) {
            if (!localIterator.hasNext()) {
                return;
            }
            ((PlayerListener) localIterator.next()).onPaused(paramKMusicPlayer, paramBoolean);
        }
    }

    @Override
    public void onStopped(KMusicPlayer paramKMusicPlayer, boolean paramBoolean, int paramInt) {
        // Any stop moves Started, Paused or Completed to Stoped and zeroes position and
        // buffer.
        playbackState.stop();
        Iterator localIterator = listeners.iterator();
        while (true) {
            if (!localIterator.hasNext()) {
                return;
            }
            ((PlayerListener) localIterator.next()).onStopped(paramKMusicPlayer, paramBoolean, paramInt);
        }
    }


    /**
     * Ignores null and a listener already present by equals. When the new listener has a non-empty
     * name, the first child with an equal name is removed before the append, so the newcomer takes
     * the last place: with children [A named x, B unnamed], adding C named x leaves [B, C].
     */
    public void addListener(PlayerListener paramPlayerListener) {
        if ((paramPlayerListener != null) && (listeners.indexOf(paramPlayerListener) == -1)) {
            if (!TextUtils.isEmpty(paramPlayerListener.getName())) {
                Iterator iterator = listeners.iterator();
                PlayerListener tmpListtener = null;
                while (iterator.hasNext()) {
                    PlayerListener listener = (PlayerListener) iterator.next();
                    if ((TextUtils.isEmpty(listener.getName()))
                            || (!listener.getName().equals(paramPlayerListener.getName())))
                        continue;
                    tmpListtener = listener;
                    break;
                }

                if (tmpListtener != null) {
                    removeListener(tmpListtener);
                }
            }
            listeners.add(paramPlayerListener);
            return;
        }
    }

    /**
     * Adds the elements in order through addListener, so null elements are skipped and a later
     * element can replace an earlier one of the same name; a null array throws
     * NullPointerException on length.
     */
    public void addListeners(PlayerListener... paramArrayOfPlayerListener) {
        int i = 0;
        while (true) {
            if (i >= paramArrayOfPlayerListener.length) {
                return;
            }

            addListener(paramArrayOfPlayerListener[i]);
            i += 1;
        }
    }

    @Override
    public void onLoadingStarted(KMusicPlayer paramKMusicPlayer) {
        // onLoadingStarted moves Idle, Stoped or Completed to Started and clears the buffer percent.
        // ProgressPoller relies on this to start polling.
        playbackState.start();
        Iterator localIterator = listeners.iterator();
        while (true) {
            if (!localIterator.hasNext()) {
                return;
            }
            ((PlayerListener) localIterator.next()).onLoadingStarted(paramKMusicPlayer);
        }
    }


    /**
     * ArrayList.remove(Object) drops the first equal child and does nothing when none matches.
     */
    public void removeListener(PlayerListener paramPlayerListener) {
        listeners.remove(paramPlayerListener);
    }

    public void removeListeners(PlayerListener... paramArrayOfPlayerListener) {
        int i = 0;
        while (true) {
            if (i >= paramArrayOfPlayerListener.length) {
                return;
            }

            removeListener(paramArrayOfPlayerListener[i]);
            i += 1;
        }
    }

    @Override
    public void onBufferPercentChanged(KMusicPlayer paramKMusicPlayer) {
        // The value from getBufferPercent is clamped to 0..100, so 250 is stored as 100.
        playbackState.setBufferPercent(paramKMusicPlayer.getBufferPercent());
        Iterator localIterator = listeners.iterator();
        while (true) {
            if (!localIterator.hasNext()) {
                return;
            }
            ((PlayerListener) localIterator.next()).onBufferPercentChanged(paramKMusicPlayer);
        }
    }

    /**
     * onBufferingStarted and onBufferingEnded leave state unchanged and only forward.
     */
    @Override
    public void onBufferingStarted(KMusicPlayer paramKMusicPlayer) {
        Iterator localIterator = listeners.iterator();
        while (true) {
            if (!localIterator.hasNext()) {
                return;
            }
            ((PlayerListener) localIterator.next()).onBufferingStarted(paramKMusicPlayer);
        }
    }

    @Override
    public void onBufferingEnded(KMusicPlayer paramKMusicPlayer) {
        Iterator localIterator = listeners.iterator();
        while (true) {
            if (!localIterator.hasNext()) {
                return;
            }
            ((PlayerListener) localIterator.next()).onBufferingEnded(paramKMusicPlayer);
        }
    }

    @Override
    public void onPositionChanged(KMusicPlayer paramKMusicPlayer) {
        // If the position exceeds the stored duration, the duration is reloaded first, which
        // also sends onAttached to every child. Otherwise setPosition would clamp to the old
        // duration: with duration 100 and position 150, the position would be stored as 100.
        if (paramKMusicPlayer.getPosition() > playbackState.getDuration())
            onAttached(paramKMusicPlayer);
        // The position is read again after a possible reload; if the reloaded duration is still
        // smaller, the stored position is clamped to it.
        playbackState.setPosition(paramKMusicPlayer.getPosition());
        Iterator localIterator = listeners.iterator();
        while (true) {
            if (!localIterator.hasNext()) {
                return;
            }
            ((PlayerListener) localIterator.next()).onPositionChanged(paramKMusicPlayer);
        }
    }

    @Override
    public void onResumed(KMusicPlayer paramKMusicPlayer) {
        // onResumed moves Paused back to Started. ProgressPoller restarts polling on this.
        playbackState.resume();
        Iterator localIterator = listeners.iterator();
        while (true) {
            if (!localIterator.hasNext()) {
                return;
            }
            ((PlayerListener) localIterator.next()).onResumed(paramKMusicPlayer);
        }
    }

    @Override
    public void onCompleted(KMusicPlayer paramKMusicPlayer) {
        // onCompleted moves Started to Completed and sets the buffer to 100.
        playbackState.complete();
        Iterator localIterator = listeners.iterator();
        while (true) {
            if (!localIterator.hasNext()) {
                return;
            }
            ((PlayerListener) localIterator.next()).onCompleted(paramKMusicPlayer);
        }
    }

    @Override
    public void onReset(KMusicPlayer paramKMusicPlayer) {
        // Unlike the other moves, reset has no guard: any state returns to Idle with duration,
        // buffer and position at zero.
        playbackState.reset();
        Iterator localIterator = listeners.iterator();
        while (true) {
            if (!localIterator.hasNext()) {
                return;
            }
            ((PlayerListener) localIterator.next()).onReset(paramKMusicPlayer);
        }
    }

    @Override
    public void onClosed(KMusicPlayer paramKMusicPlayer) {
        // Copies duration, status, buffer and position from the player as they are, without the
        // 0..100 or duration clamping the setters apply; ProgressPoller relies on the copied
        // status to decide whether to poll.
        playbackState.set(paramKMusicPlayer.getDuration(), paramKMusicPlayer.getStatus(), paramKMusicPlayer.getBufferPercent(), paramKMusicPlayer.getPosition());
        Iterator localIterator = listeners.iterator();
        while (true) {
            if (!localIterator.hasNext()) {
                return;
            }
            ((PlayerListener) localIterator.next()).onClosed(paramKMusicPlayer);
        }
    }
}
