/*
 * Fixed-size circular byte store that overwrites its oldest bytes and keeps a running total of
 * bytes written, which ReverbProcessor also raises directly. Once that total exceeds the capacity,
 * the read position follows the write position after each write, so from then on byteAt(0) is the
 * oldest byte still held.
 */
package com.xiaomi.channel.common.kge.audio;

class RingBuffer {

	private int capacity;
	private int readPos, writePos;
	private byte[] data;
	public int totalWritten = 0;

	public RingBuffer(int bufferSize) {
		capacity = bufferSize;
		data = new byte[capacity];
		readPos = 0;
		writePos = readPos;
	}

	// Maps an offset from the read position to an index in the circular array.
	private int wrapIndex(int input) {
		return readPos + input <= capacity - 1 ? readPos + input : readPos
				+ input - capacity;
	}

	public byte byteAt(int index) {
		return data[wrapIndex(index)];
	}

	public int getCapacity() {
		return capacity;
	}

	public void write(byte[] buffer, int start, int len) {
		totalWritten += len;
		if (writePos + len < capacity) {
			System.arraycopy(buffer, start, data, writePos, len);
			writePos += len;
		} else {
			System.arraycopy(buffer, start, data, writePos, capacity
					- writePos);
			System.arraycopy(buffer, capacity + start - writePos, data, 0, len
					- capacity + writePos);
			writePos = (writePos + len) % capacity;
		}

		if (totalWritten > capacity) {
			readPos = writePos;
		}
	}

}
