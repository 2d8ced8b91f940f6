/*
 * Relays clicks on an inner view to the layout's own clickListener, passing the layout rather than
 * the clicked view; when no listener is set, the click is ignored.
 */
package com.xiaomi.topic.ui;

import android.view.View;

class ImageClickForwarder implements View.OnClickListener {
    final TopicImageLayout layout;

    ImageClickForwarder(TopicImageLayout layout) {
        super();
        this.layout = layout;
    }

    @Override
    public void onClick(View view) {
        if(this.layout.clickListener != null) {
            this.layout.clickListener.onClick(this.layout);
        }
    }
}
