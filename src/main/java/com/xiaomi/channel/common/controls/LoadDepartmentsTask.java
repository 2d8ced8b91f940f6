/*
 * Fetches the departments of one university in the background and fills the UniversityListView
 * list with them. doInBackground delegates to loadDepartments, which sends an HTTP GET to the
 * school-search URL with type d and the view's query. onPostExecute then passes the raw response
 * to showDepartments on the UI thread. That method hides the progress bar, parses the JSON, and
 * installs an ArrayAdapter plus a DepartmentClickListener. IO and JSON failures are only logged,
 * so the list stays as it was.
 */
package com.xiaomi.channel.common.controls;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ArrayAdapter;

import com.xiaomi.channel.common.IdRes;
import com.xiaomi.channel.common.LayoutRes;
import com.xiaomi.channel.common.network.HttpHelper;
import com.xiaomi.channel.common.network.ServerUrls;
import com.xiaomi.channel.common.utils.LogUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class LoadDepartmentsTask extends AsyncTask {
    final UniversityListView view;

    LoadDepartmentsTask(UniversityListView view) {
        this.view = view;
    }

    protected String loadDepartments(Void... params) {
        try {
            List<NameValuePair> extraParams = new ArrayList(3);
            extraParams.add(new BasicNameValuePair("type", "d"));
            extraParams.add(new BasicNameValuePair("query", this.view.query));
            // Returns the response body as a string. On IOException the method returns null, so
            // showDepartments logs the failure and stops.
            return HttpHelper.requestGetWithContext(ServerUrls.searchSchoolsUrl, extraParams, this.view.activity);
        } catch (IOException e) {
            LogUtils.error("\u4e0b\u8f7d\u5b66\u6821IO\u5f02\u5e38!", e);
            return null;
        }
    }

    protected void showDepartments(String serverResult) {
        // The spinner is hidden before any check, so it stops even for null or malformed
        // responses.
        this.view.progressBar.setVisibility(View.INVISIBLE);
        if (serverResult == null) {
            LogUtils.error("\u4e0b\u8f7dDepartment\u5217\u8868\u8fd4\u56denull");
            return;
        }
        try {
            JSONObject json = new JSONObject(serverResult);
            // A response is accepted only when field S equals ok, ignoring case, and the names
            // array is read from under R. Any other status leaves the list unchanged without a log
            // entry.
            if (json.has("S") && json.getString("S").equalsIgnoreCase("ok")) {
                JSONArray names = json.getJSONObject("R").getJSONArray("names");
                String[] departments = new String[names.length()];
                for (int i = 0; i < names.length(); i++) {
                    departments[i] = names.getString(i);
                }
                this.view.listView.setAdapter(new ArrayAdapter(this.view.activity, LayoutRes.department_list_item, IdRes.name_text, departments));
                // The click listener is attached only after a successful load, so taps on the list
                // before that do nothing.
                this.view.listView.setOnItemClickListener(new DepartmentClickListener(this));
            }
        } catch (JSONException e) {
            LogUtils.error("JSON\u8fd4\u56de\u5f02\u5e38\uff0c\u8f6c\u6362\u5931\u8d25!", e);
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The task is started with an empty Void array, so this cast holds.
        return loadDepartments((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        showDepartments((String) result);
    }
}
