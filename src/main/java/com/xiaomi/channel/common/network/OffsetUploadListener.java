/*
 * Forwards progress from one slice's request to the owning uploader's callback. The slice's start
 * offset is added, so progress counts from the file's start; other events are ignored.
 */
package com.xiaomi.channel.common.network;

class OffsetUploadListener implements LifecycleListener {
	final FileUploader owner;
	final long offset;
		
    
	OffsetUploadListener(FileUploader owner,long offset){
		this.owner = owner;
		this.offset = offset;
	}

	@Override
	public void onReady() {
		
	}

	@Override
	public void onUpdate(long progress) {
		owner.callback.onUpdate(offset + progress);
	}

	@Override
	public void onPause() {
		
	}

	@Override
	public void onStop() {
		
	}

}
