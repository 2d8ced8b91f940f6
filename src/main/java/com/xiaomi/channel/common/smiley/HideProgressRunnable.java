/*
 * Hides the progress bar of one category on the UI queue. Category ids 9, 16, 17, 18 and 20 each
 * map to one of the panel's five bars, the same mapping the progress listener uses. Any other id
 * does nothing.
 */
package com.xiaomi.channel.common.smiley;

import android.view.View;

class HideProgressRunnable implements Runnable {

    final DownloadProgressListener parent;

    final int page;

    HideProgressRunnable(DownloadProgressListener parent, int page) {
        this.parent = parent;
        this.page = page;
    }

    public void run() {
        switch (page) {
            case 9:
                // INVISIBLE keeps the bar's layout space, so the surrounding views do not shift
                // when it hides.
                parent.owner.firstProgress.setVisibility(View.INVISIBLE);
                break;
            case 16:
                parent.owner.secondProgress.setVisibility(View.INVISIBLE);
                break;
            case 17:
                parent.owner.thirdProgress.setVisibility(View.INVISIBLE);
                break;
            case 18:
                parent.owner.fourthProgress.setVisibility(View.INVISIBLE);
                break;
            case 20:
                parent.owner.fifthProgress.setVisibility(View.INVISIBLE);
                break;
        }
    }
}
