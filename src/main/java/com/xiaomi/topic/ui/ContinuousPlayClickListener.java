/*
 * Click handler that switches continuous voice playback on the post requester. It then shows a
 * short toast saying whether that playback is now on or off.
 */
package com.xiaomi.topic.ui;

import android.view.View;
import android.widget.Toast;

import com.xiaomi.topic.R;

class ContinuousPlayClickListener implements View.OnClickListener {
    final PostDetailActivity activity;

    ContinuousPlayClickListener(PostDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Toggles the flag, then reads it back so the toast matches the new state.
        activity.postRequester.setContinuousPlay(!activity.postRequester.isReady());
        // Both toasts are short; only the string resource differs between the off and on cases.
        if (!activity.postRequester.isReady()) {
            Toast.makeText(activity, R.string.post_reply_voices_continuous_playing_off,
                    Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, R.string.post_reply_voices_continuous_playing_on,
                    Toast.LENGTH_SHORT).show();
        }
    }
}
