/*
 * Forwards every listener callback to the controller's handler as a new task instead of acting on
 * the calling thread. Each callback builds one task holding this relay, plus the callback's
 * argument where it has one, and posts it. The tasks reach the controller through the relay's
 * player field. No callback here reads or changes any state itself.
 */
package com.xiaomi.kge;

class PlayerRelay extends ListenerStub {
   /**
    * Controller whose handler receives every posted task and whose methods the tasks call.
    */
   final MusicController player;

   PlayerRelay(MusicController player) {
      this.player = player;
   }

   @Override
   public void onBuffering() {
      this.player.handler.post(new PlayerStopBufferingTask(this));
   }

   @Override
   public void onCompletion() {
      this.player.handler.post(new PlayerStartPreparingTask(this));
   }

   @Override
   public void onDestroyed() {
      this.player.handler.post(new PlayerResetTask(this));
   }

   @Override
   public void onError(int code) {
      this.player.handler.post(new PlayerSetSeekPercentTask(this, code));
   }

   @Override
   public void onIdle() {
      this.player.handler.post(new PlayerFinishPlaybackTask(this));
   }

   @Override
   public void onPaused() {
      this.player.handler.post(new PlayerStartBufferingTask(this));
   }

   @Override
   public void onPlayStateChanged(boolean playing) {
      this.player.handler.post(new PlayerSetLoopingTask(this, playing));
   }

   @Override
   public void onPositionChanged(int position) {
      this.player.handler.post(new PlayerSetBufferPercentTask(this, position));
   }

   @Override
   public void onPrepared() {
      // A prepared callback leads, through PauseTask, to a pause() call on the controller.
      this.player.handler.post(new PauseTask(this));
   }

   @Override
   public void onPreparing() {
      this.player.handler.post(new PlayerResumeTask(this));
   }

   @Override
   public void onProgressChanged(int progress) {
      this.player.handler.post(new PlayerSetTrackTask(this, progress));
   }

   @Override
   public void onReleased() {
      this.player.handler.post(new PlayerCompletePlaybackTask(this));
   }

   @Override
   public void onSeekComplete(int position) {
      this.player.handler.post(new PlayerSetPositionTask(this, position));
   }

   @Override
   public void onStarted() {
      this.player.handler.post(new PlayerStartTask(this));
   }

   @Override
   public void onStateChanged(boolean playing, int state) {
      // Both values of this combined callback travel together in one task.
      this.player.handler.post(new DispatchStateTask(this, playing, state));
   }

   @Override
   public void onStopped() {
      this.player.handler.post(new PlayerFinishPreparingTask(this));
   }
}
