/*
 * Posts one download progress value to a row, showing it as a percentage label and on the progress
 * bar.
 */
package com.xiaomi.channel.common.kge.ui;

class ProgressUpdateRunnable implements Runnable {
	final SongDownloadProgressListener holder;
	final long current;
	final long total;

	ProgressUpdateRunnable(SongDownloadProgressListener holder, long current, long total) {
		this.holder = holder;
		this.current = current;
		this.total = total;
	}

	@Override
	public void run() {
		// Multiplying in long before dividing keeps precision: current 3500 of total 7000 gives
		// 350000 / 7000 = 50, shown as "50%".
		int progress = (int) (this.current * 100L / this.total);
		this.holder.progressText.setText(progress + "%");
		this.holder.progressBar.setProgress(progress);
	}
}
