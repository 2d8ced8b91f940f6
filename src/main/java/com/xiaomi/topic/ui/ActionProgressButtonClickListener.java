/*
 * Forwards clicks on an ActionProgressButton to the button's own clickListener, but only while its
 * inProgress flag is false and a listener is set.
 */
package com.xiaomi.topic.ui;

import android.view.View;

class ActionProgressButtonClickListener implements View.OnClickListener {

    final ActionProgressButton button;

    ActionProgressButtonClickListener(ActionProgressButton button)
    {
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        if (!button.inProgress && button.clickListener != null) {
            button.clickListener.onClick(button);
        }
    }

}
