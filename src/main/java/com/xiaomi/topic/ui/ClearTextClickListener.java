/*
 * Click handler that holds its InputTopicTitleActivity and empties that activity's topic name
 * field when clicked.
 */
package com.xiaomi.topic.ui;

import android.view.View;

class ClearTextClickListener implements android.view.View.OnClickListener {

    final InputTopicTitleActivity activity;

    ClearTextClickListener(InputTopicTitleActivity inputtopictitleactivity) {
        activity = inputtopictitleactivity;
    }

    @Override
    public void onClick(View view) {
        // Passing null leaves the field with empty text, and any text watchers on the field still
        // see the change.
        activity.topicNameInput.setText(null);
    }
}
