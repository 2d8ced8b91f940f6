/*
 * Click handler for the guide view currently shown: it hides that view and asks GuideHelper to
 * move on to the next guide in the list.
 */
package com.xiaomi.channel.common.utils;

import android.content.Context;
import android.view.View;

final class GuideClickListener implements View.OnClickListener {

    final View[] guideViews;
    final Context context;
    final String[] showKeys;

    GuideClickListener(View[] guideViews, Context context, String[] showKeys) {
        this.guideViews = guideViews;
        this.context = context;
        this.showKeys = showKeys;
    }

    @Override
    public void onClick(View v) {
        // guideViews[0] is the view this listener was set on, because showGuides attaches it to
        // the first element of the arrays it receives.
        guideViews[0].setVisibility(View.INVISIBLE);
        GuideHelper.showNextGuide(context, showKeys, guideViews);
    }
}
