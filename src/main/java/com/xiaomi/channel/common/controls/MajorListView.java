/*
 * Shows a university and department heading from the department_list layout, inflated with the
 * activity's inflater into this LinearLayout.
 */
package com.xiaomi.channel.common.controls;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.channel.common.IdRes;
import com.xiaomi.channel.common.LayoutRes;

/** The page for a chosen university and department. */
public class MajorListView extends LinearLayout {
    public MajorListView(GuideFindUniversityControlActivity activity, Context context, String university, String department) {
        super(context);
        setup(activity, university, department);
    }

    public void setup(GuideFindUniversityControlActivity activity, String university, String department) {
        // Clearing first lets setup run again on the same view without stacking a second copy of
        // the layout.
        removeAllViews();
        activity.getLayoutInflater().inflate(LayoutRes.department_list, this);
        ((TextView) findViewById(IdRes.university_name)).setText(university + " " + department);
        // The progress bar is hidden but keeps its place in the layout.
        findViewById(IdRes.progress_bar).setVisibility(INVISIBLE);
    }
}
