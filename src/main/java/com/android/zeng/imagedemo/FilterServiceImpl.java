/*
 * Service-side implementation of IFilterService that keeps all transfer state on the shared
 * FilterService object. Callers first size a buffer with initImage, fill it in chunks with
 * appendPixels, and hand it to the sdk with commitImage. Then processImageFile runs an effect, and
 * readPixels returns its output in chunks of at most 50000 ints.
 */
package com.android.zeng.imagedemo;

class FilterServiceImpl extends FilterServiceStub {
	final FilterService service;

	FilterServiceImpl(final FilterService service) {
		this.service = service;
	}

	@Override
	public int processImageFile(String file, boolean justReturnImage) {
		service.readOffset = 0;
		service.processedPixels = service.sdk.ProcessEffectImage(file, justReturnImage);
		return service.processedPixels != null ? service.processedPixels.length : 0;
	}

	@Override
	public int appendPixels(int[] pixels) {
		// A chunk that would overflow capacity is dropped, and the unchanged offset is returned.
		if (service.writeOffset + pixels.length <= service.capacity) {
			System.arraycopy(pixels, 0, service.buffer, service.writeOffset, pixels.length);
			service.writeOffset += pixels.length;
		}
		return service.writeOffset;
	}

	@Override
	public void initImage(int capacity, int width, int height) {
		service.capacity = capacity;
		service.width = width;
		service.height = height;
		service.writeOffset = 0;
		service.buffer = new int[service.capacity];
	}

	@Override
	public boolean commitImage() {
		boolean result = service.sdk.SetImageFromRgbaIntArray(service.buffer, service.capacity, service.width,
				service.height);
		service.buffer = null;
		return result;
	}

	@Override
	public int[] readPixels() {
		int[] result = null;
		if (service.readOffset < service.processedPixels.length) {
			int length = 50000;
			// For example, 120000 processed pixels come back as chunks of 50000, 50000 and 20000,
			// then null.
			if (service.readOffset + length >= service.processedPixels.length) {
				length = service.processedPixels.length - service.readOffset;
			}
			result = new int[length];
			System.arraycopy(service.processedPixels, service.readOffset, result, 0, length);
			service.readOffset += length;
		}
		return result;
	}

}
