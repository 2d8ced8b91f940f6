/*
 * Listens to one category's download and mirrors it in the panel's views. The constructor binds it
 * to one category id. Progress callbacks fill the matching progress bar. While that category is
 * the current tab, they also refresh the message text. Interruption, completion and failure each
 * post a HideProgressRunnable to hide that bar, and failure also moves the panel to the failed
 * state.
 */
package com.xiaomi.channel.common.smiley;

class DownloadProgressListener extends AnimemojiFileListener {

    final SmileyPanel owner;

    /**
     * The page passed here becomes the category that every callback below switches on and compares
     * with the panel's current tab.
     */
    public DownloadProgressListener(SmileyPanel owner, int page) {
        super();
        this.owner = owner;
        setCategory(page);
    }

    /**
     * Hiding is posted to the panel's root view instead of done inline, so it runs later through
     * that view's message queue.
     */
    private void postOnUi(int page) {
        owner.getRootView().post(new HideProgressRunnable(this, page));
    }

    @Override
    public void onInterrupted() {
        postOnUi(category);
    }

    @Override
    public void onProgress(long read, long total) {
        // The float division keeps fractions that long division would drop: read 512 of total 2048
        // gives 0.25, then 25.
        final int progress = (int) ((read / (float) total) * 100);
        // Only category ids 9, 16, 17, 18 and 20 have a progress bar, one each. Any other id
        // updates no bar but can still update the text below.
        switch (category) {
            case 9:
                owner.firstProgress.setMax(100);
                owner.firstProgress.setProgress(progress);
                break;
            case 16:
                owner.secondProgress.setMax(100);
                owner.secondProgress.setProgress(progress);
                break;
            case 17:
                owner.thirdProgress.setMax(100);
                owner.thirdProgress.setProgress(progress);
                break;
            case 18:
                owner.fourthProgress.setMax(100);
                owner.fourthProgress.setProgress(progress);
                break;
            case 20:
                owner.fifthProgress.setMax(100);
                owner.fifthProgress.setProgress(progress);
                break;
        }
        // The text update is skipped for a category the user is not looking at, so a background
        // download cannot overwrite another tab's message.
        if (category == owner.currentTab) {
            owner.messageView.post(new ProgressTextRunnable(this, progress));
        }
    }

    @Override
    public void onCompleted(String error) {
        // The superclass handling runs before the bar is hidden and the panel scrolls.
        super.onCompleted(error);
        postOnUi(category);
        // On completion, the panel scrolls to the category only if it is the current tab.
        if (category == owner.currentTab) {
            owner.scrollToPosition(category);
        }
    }

    @Override
    public void onFailed() {
        postOnUi(category);
        // The bar is hidden by a posted runnable, while the state change is requested directly.
        owner.updateState(DownloadState.DOWNLOAD_FAILED);
    }
}
