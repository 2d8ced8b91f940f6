package com.xiaomi.topic.ui;

import android.support.v4.view.x;
import android.view.View;
import android.view.ViewGroup;

/**
 * Two fixed pages: position 0 shows hotTab's view, position 1 newSongsController's.
 */
class SongsPagerAdapter extends x {
    final MibaSongsTabActivity activity;

    SongsPagerAdapter(final MibaSongsTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object a(ViewGroup container, int position) {
        View result = null;
        if (position == 0) {
            result = activity.hotTab.getView();
        } else if (position == 1) {
            result = activity.newSongsController.getView();
        }

        container.addView(result);
        return result;
    }

    @Override
    public void a(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public boolean a(View view, Object object) {
        // A page object is the view itself, so identity comparison matches them.
        return view == object;
    }

    @Override
    public int b() {
        // Must stay in step with the positions handled above.
        return 2;
    }
}
