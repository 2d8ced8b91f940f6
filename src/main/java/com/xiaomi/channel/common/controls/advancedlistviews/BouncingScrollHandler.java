/*
 * Animates the bounce back. Each message 0 shrinks the list's header toward its rest height and
 * reposts itself every 20 ms until the rest height is reached, then resets the step. Far from
 * rest, the extra height becomes bounceDistance divided by a rising step. Within a third of
 * bounceDistance, each tick removes 10 pixels, with a floor at zero.
 */
package com.xiaomi.channel.common.controls.advancedlistviews;

import android.os.Handler;
import android.os.Message;

class BouncingScrollHandler extends Handler {
	
	final BouncingListView listView;

	BouncingScrollHandler(BouncingListView listView) {
        this.listView = listView;
    }

    public void handleMessage(Message message) {
        if (message.what == 0) {
            android.view.ViewGroup.LayoutParams layoutparams = listView.headerContainer.getLayoutParams();
            if (layoutparams.height > listView.headerBaseHeight)
            {
                int i = layoutparams.height - listView.headerBaseHeight;
                int j;
                // Example: with a distance of 90 and a rest height of 100, the heights run 190,
                // 145, 130, 122, 112, 102, 100.
                if (i < listView.bounceDistance / 3) {
                    j = i - 10;
                    listView.bounceStep = 1;
                } else {
                    j = listView.bounceDistance / listView.bounceStep;
                    listView.bounceStep = 1 + listView.bounceStep;
                }
                if (j < 0)
                {
                    j = 0;
                }
                layoutparams.height = listView.headerBaseHeight + j;
                listView.headerContainer.setLayoutParams(layoutparams);
            }
            if (layoutparams.height > listView.headerBaseHeight)
            {
                listView.handler.sendEmptyMessageDelayed(0, 20L);
            } else
            {
                listView.bounceStep = 1;
            }
        }
        super.handleMessage(message);
    }
}
