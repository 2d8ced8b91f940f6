/*
 * Walks an ordered list of guide views with matching preference keys and shows each guide only the
 * first time its key is found unset. Clicking a shown guide hides it and continues down the list,
 * skipping guides already seen.
 */
package com.xiaomi.channel.common.utils;

import android.content.Context;
import android.view.View;

public class GuideHelper {

    /** 一群独立的GUIDE View，按show的顺序排列 */
    public static void showGuides(Context context, String[] showKeys, View[] guideViews) {
        if (showKeys.length == 0 || guideViews.length == 0) {
            return;
        }

        // The key is saved as true before the view appears, so a guide counts as seen even if it
        // is never tapped.
        if (!PreferenceUtils.getSettingBoolean(context, showKeys[0], false)) {
            PreferenceUtils.setSettingBoolean(context, showKeys[0],true);
            guideViews[0].setVisibility(View.VISIBLE);
            guideViews[0].setOnClickListener(new GuideClickListener(guideViews, context, showKeys));
        } else {
            guideViews[0].setVisibility(View.INVISIBLE);
            showNextGuide(context, showKeys, guideViews);
        }
    }

    static void showNextGuide(Context context, String[] showKeys, View[] guideViews) {
        // Copies both arrays without their first element. The recursion stops when either array
        // runs out, so entries beyond the shorter array are ignored.
        String[] nextShowKeys = new String[showKeys.length - 1];
        View[] nextGuideViews = new View[guideViews.length - 1];
        System.arraycopy(showKeys, 1, nextShowKeys, 0, showKeys.length - 1);
        System.arraycopy(guideViews, 1, nextGuideViews, 0, guideViews.length - 1);

        showGuides(context, nextShowKeys, nextGuideViews);
    }
}
