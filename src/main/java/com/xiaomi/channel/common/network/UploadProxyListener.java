/*
 * Relays a single-request upload's progress and stop events to the owning uploader's callback;
 * ready and pause events are ignored.
 */
package com.xiaomi.channel.common.network;

class UploadProxyListener implements LifecycleListener{
	final FileUploader owner;
	UploadProxyListener(FileUploader owner){
		this.owner = owner;
	}
	@Override
	public void onReady() {
	}
	@Override
	public void onUpdate(long progress) {
		owner.callback.onUpdate(progress);
	}
	@Override
	public void onPause() {
	}
	@Override
	public void onStop() {
		owner.callback.onStop();
	}
}
