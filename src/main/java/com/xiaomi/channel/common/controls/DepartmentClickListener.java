/*
 * Handles taps on the department list that LoadDepartmentsTask builds. It shows the tapped name in
 * a toast and records stat event 2907. It then asks the hosting activity to show page 6, passing
 * the university query and the chosen department as parameters.
 */
package com.xiaomi.channel.common.controls;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.xiaomi.channel.common.utils.StatHelper;

import java.util.HashMap;

class DepartmentClickListener implements AdapterView.OnItemClickListener {
    final LoadDepartmentsTask task;

    DepartmentClickListener(LoadDepartmentsTask task) {
        this.task = task;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Toast.makeText(this.task.view.activity, (String) this.task.view.listView.getAdapter().getItem(position), Toast.LENGTH_SHORT).show();
        StatHelper.recordEvent(this.task.view.activity, 2907);
        HashMap params = new HashMap();
        params.put("university", this.task.view.query);
        // The adapter holds the String array built by LoadDepartmentsTask, so the tapped item is
        // the department name itself.
        params.put("department", this.task.view.listView.getAdapter().getItem(position));
        this.task.view.activity.showPage(6, params, "");
    }
}
