/*
 * Shows the departments of one university. The constructor stores the activity and query, inflates
 * the department_list layout into this view and shows the university name. It then starts
 * LoadDepartmentsTask, which later fills listView and hides progressBar.
 */
package com.xiaomi.channel.common.controls;

import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.xiaomi.channel.common.IdRes;
import com.xiaomi.channel.common.LayoutRes;

public class UniversityListView extends LinearLayout {
    GuideFindUniversityControlActivity activity;
    String query;
    ProgressBar progressBar;
    ListView listView;

    public UniversityListView(GuideFindUniversityControlActivity activity, String query) {
        super(activity);
        setup(activity, query);
    }

    public void populateViews() {
        // setup must assign activity and query first, because this method and the task it starts
        // both read them.
        activity.getLayoutInflater().inflate(LayoutRes.department_list, this);
        listView = (ListView) findViewById(android.R.id.list);
        ((TextView) findViewById(IdRes.university_name)).setText(query);
        progressBar = (ProgressBar) findViewById(IdRes.progress_bar);
        // Each call to populateViews inflates the layout again and starts another task.
        new LoadDepartmentsTask(this).execute(new Void[0]);
    }

    public void setup(GuideFindUniversityControlActivity activity, String query) {
        this.activity = activity;
        this.query = query;
        populateViews();
    }
}
