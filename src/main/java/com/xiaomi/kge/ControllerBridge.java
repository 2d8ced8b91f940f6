/*
 * Receives each MusicControlListener callback from the source and hands it to one package-private
 * notify method of the owning PlaybackController, which updates its MediaStateMachine and then
 * calls every registered MusicControlListenerExt with the same callback name it came in under. The
 * notify names differ from the event names, so the pairing must be read per method:
 * onPositionChanged, for example, runs notifyStoppedPlaying, which moves Started or Paused to
 * PlayingStoped before listeners see onPositionChanged. The incoming MusicControl argument is
 * dropped; the controller passes its own source onward.
 */
package com.xiaomi.kge;

class ControllerBridge implements MusicControlListener {
    /**
     * Set once in the constructor; PlaybackController.prepare creates one bridge with itself as
     * owner and installs it on its source.
     */
    final PlaybackController owner;

    ControllerBridge(PlaybackController paramPlaybackController) {
        owner = paramPlaybackController;
    }

    @Override
    public void onConnected(MusicControl paramMusicControl) {
        owner.notifyPrepared();
    }

    @Override
    public void onPositionChanged(MusicControl paramMusicControl, int paramInt) {
        // The int reaches listeners unchanged as the second argument of onPositionChanged.
        owner.notifyStoppedPlaying(paramInt);
    }

    @Override
    public void onLoopChanged(MusicControl paramMusicControl, boolean paramBoolean) {
        owner.notifyPaused(paramBoolean);
    }

    @Override
    public void onTrackChanged(MusicControl paramMusicControl, boolean paramBoolean, int paramInt) {
        owner.notifyStopped(paramBoolean, paramInt);
    }

    @Override
    public void onStopped(MusicControl paramMusicControl) {
        owner.notifyStarted();
    }

    @Override
    public void onVolumeChanged(MusicControl paramMusicControl) {
        owner.notifyBufferUpdated();
    }

    @Override
    public void onBufferingStarted(MusicControl paramMusicControl) {
        owner.notifyBufferingStarted();
    }

    @Override
    public void onBufferingStopped(MusicControl paramMusicControl) {
        owner.notifyBufferingEnded();
    }

    @Override
    public void onSeekChanged(MusicControl paramMusicControl) {
        owner.notifyPositionChanged();
    }

    @Override
    public void onSpeedChanged(MusicControl paramMusicControl) {
        owner.notifySeekChanged();
    }

    @Override
    public void onPrepareStarted(MusicControl paramMusicControl) {
        owner.notifyCompleted();
    }

    @Override
    public void onPrepareFinished(MusicControl paramMusicControl) {
        owner.notifySeekFinished();
    }

    @Override
    public void onPreparePaused(MusicControl paramMusicControl) {
        // The source onPreparePaused event drives notifyResumed.
        owner.notifyResumed();
    }

    @Override
    public void onReset(MusicControl paramMusicControl) {
        owner.notifyPlaybackCompleted();
    }

    @Override
    public void onRelease(MusicControl paramMusicControl) {
        owner.notifyFinished();
    }

    @Override
    public void onResume(MusicControl paramMusicControl) {
        owner.notifyFileReady();
    }

    @Override
    public void onDestroy(MusicControl paramMusicControl) {
        owner.notifyReset();
    }
}
