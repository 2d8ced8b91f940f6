/*
 * Service-side implementation of the remote playback interface, where each call acts on the
 * service's current worker object. In every call except setListener, a RuntimeException or Error
 * is reported through CrashReporter with the service's crash callback, then rethrown. Most methods
 * are synchronized on the binder, so calls arriving on binder threads run one at a time. play
 * replaces the worker; the other control calls need play to have created one first.
 */
package com.xiaomi.kge;

import com.xiaomi.channel.common.kge.audio.KMusicPlayer;

class KMusicServiceBinder extends KMusicServiceStub {
    /**
     * The owning service; this class reads and replaces its worker and callback fields.
     */
    final KMusicService service;

    KMusicServiceBinder(KMusicService service) {
        this.service = service;
    }

    /**
     * Reports the failure with the current thread and the last stored crash callback, then
     * rethrows, so a caller never returns normally from here.
     */
    private void handleError(Error e) {
        CrashReporter.reportCrash(Thread.currentThread(), e, service.callback);
        throw e;
    }

    private void handleException(RuntimeException e) {
        CrashReporter.reportCrash(Thread.currentThread(), e, service.callback);
        throw e;
    }

    // Returns -9 while a previous worker is still busy, -10 if starting failed.
    @Override
    public synchronized int play(String path, boolean is_url, int file_type, boolean aacplus_forced, double volume,
                                 String comment, String description, IKMusicServiceListener listener) {
        try {
            // Runs on every play call, before the busy check.
            KMusicPlayer.loadNativeLibs();
            // A previous worker blocks a new start unless it reports Idle. A null worker, as
            // before the first play, goes straight to creating a new one.
            if (service.worker != null) {
                if (service.worker.getPlayState() != MediaState.Idle) {
                    return -9;
                }
            }
            service.worker = new KMusicPlayer();
            int response;
            response = service.worker.prepare(path, is_url, file_type, aacplus_forced, volume, comment, description, listener);
            return response;
        } catch (RuntimeException e) {
            handleException(e);
        } catch (Error e) {
            handleError(e);
        }
        return -10;
    }

    @Override
    public synchronized void pause() {
        try {
            // Forwards to the worker's notifyStarted. If no worker exists yet, the
            // NullPointerException is reported and rethrown like any other runtime failure.
            service.worker.notifyStarted();
        } catch (RuntimeException e) {
            handleException(e);
        } catch (Error e) {
            handleError(e);
        }

    }

    @Override
    public synchronized void setPlaybackRate(double speed) {
        try {
            service.worker.setVolume(speed);
        } catch (RuntimeException e) {
            handleException(e);
        } catch (Error e) {
            handleError(e);
        }
    }

    @Override
    public void setListener(IKMusicServiceCrashMonitor listener) {
        // Sits outside the catch blocks. The monitor is stored before CrashReporter.install
        // receives it, so later reports from the handlers use that same monitor.
        service.callback = listener;
        CrashReporter.install(service.callback);
    }

    @Override
    public synchronized void setMuted(boolean mute) {
        try {
            service.worker.setPaused(mute);
        } catch (RuntimeException e) {
            handleException(e);
        } catch (Error e) {
            handleError(e);
        }
    }

    @Override
    public synchronized void resume() {
        try {
            service.worker.pausePlayback();
        } catch (RuntimeException e) {
            handleException(e);
        } catch (Error e) {
            handleError(e);
        }
    }

    @Override
    public synchronized void setLooping(boolean singleLoop) {
        try {
            service.worker.setRecorderPaused(singleLoop);
        } catch (RuntimeException e) {
            handleException(e);
        } catch (Error e) {
            handleError(e);
        }

    }

    @Override
    public synchronized void stop() {
        try {
            service.worker.stop();
        } catch (RuntimeException e) {
            handleException(e);
        } catch (Error e) {
            handleError(e);
        }
    }

    @Override
    public void release() {
        try {
            service.worker.release();
        } catch (RuntimeException e) {
            handleException(e);
        } catch (Error e) {
            handleError(e);
        }
    }
}
