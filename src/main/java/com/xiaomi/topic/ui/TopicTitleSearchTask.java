/*
 * Searches topics by the title in the activity's input and steers the create-topic flow by the
 * result. onPreExecute hides the keyboard and shows a progress dialog, and the search runs in the
 * background through the activity's dataManager. onSearchResult closes the dialog, then sets the
 * activity's topics, step, hint text, confirm button and result list. A duplicate sets step 2 with
 * that one topic, similar topics set step 3, and no matches set step 4 and open
 * TopicCategoryActivity for a result.
 */
package com.xiaomi.topic.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.xiaomi.topic.ApiResult;
import com.xiaomi.topic.R;

class TopicTitleSearchTask extends AsyncTask<Void, Void, ApiResult> {

    final InputTopicTitleActivity activity;
    private ProgressDialog progressDialog;

    TopicTitleSearchTask(InputTopicTitleActivity inputtopictitleactivity) {
        super();
        activity = inputtopictitleactivity;
    }

    protected ApiResult searchTopics(Void avoid[]) {
        // Leading and trailing whitespace is trimmed before the query is sent.
        return activity.dataManager.getKeyTopics(activity.topicNameInput.getText().toString().trim());
    }

    protected void onSearchResult(ApiResult apiresult) {
        // The dialog is closed first so it goes away on every outcome, failures included.
        progressDialog.dismiss();
        if (apiresult.code == 0) {
            // topics is cleared only after success, so a failed search leaves the earlier results
            // in place.
            activity.topics.clear();
            // A duplicate topic takes priority: its similar topics are ignored even when present.
            if (((TopicSearchResult) apiresult.data).duplicateTopic != null) {
                activity.topics.add(((TopicSearchResult) apiresult.data).duplicateTopic);
                activity.step = 2;
            } else if (!((TopicSearchResult) apiresult.data).similarTopics.isEmpty()) {
                activity.step = 3;
                activity.topics.addAll(((TopicSearchResult) apiresult.data).similarTopics);
            } else if (((TopicSearchResult) apiresult.data).duplicateTopic == null
                    && ((TopicSearchResult) apiresult.data).similarTopics.isEmpty()) {
                activity.step = 4;
                // TopicCategoryActivity.defaultCount serves as the request code.
                activity.startActivityForResult(new Intent(activity, TopicCategoryActivity.class),
                        TopicCategoryActivity.defaultCount);
            }
            // After step 4 opens the category screen, topics is empty, so the warning and the
            // result list are hidden.
            if (!activity.topics.isEmpty()) {
                activity.warningHint.setVisibility(View.VISIBLE);
                if (((TopicSearchResult) apiresult.data).duplicateTopic != null) {
                    activity.nameHintView.setText(R.string.duplicated_topic_name);
                    activity.confirmButton.setText(R.string.ok_button);
                    // Left padding is read before setTextAppearance and then reapplied to both
                    // sides with zero top and bottom padding.
                    int i = activity.confirmButton.getPaddingLeft();
                    activity.confirmButton.setTextAppearance(activity, R.style.search_hint_style);
                    activity.confirmButton.setPadding(i, 0, i, 0);
                } else {
                    activity.nameHintView.setText(activity.getString(R.string.similar_topics, Integer.valueOf(activity.topics.size())));
                    activity.confirmButton.setText(R.string.create_topic_continue);
                    int j = activity.confirmButton.getPaddingLeft();
                    activity.confirmButton.setTextAppearance(activity, R.style.search_pressed_style);
                    activity.confirmButton.setPadding(j, 0, j, 0);
                }
                activity.resultList.setVisibility(View.VISIBLE);
                activity.adapter.notifyDataSetChanged();
            } else {
                activity.resultList.setVisibility(View.GONE);
                activity.warningHint.setVisibility(View.GONE);
            }
        } else if (apiresult.hasServerError()) {
            Toast.makeText(activity, apiresult.message, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, R.string.submit_failed, Toast.LENGTH_SHORT).show();
        }
    }

    protected ApiResult doInBackground(Void... params) {
        return searchTopics(params);
    }

    @Override
    protected void onPostExecute(ApiResult result) {
        onSearchResult(result);
    }

    @Override
    protected void onPreExecute() {
        // Hides the keyboard for the title field before the progress dialog appears.
        InputMethodManager inputmethodmanager = (InputMethodManager) activity.getSystemService("input_method");
        inputmethodmanager.hideSoftInputFromWindow(activity.topicNameInput.getWindowToken(), 0);
        progressDialog = ProgressDialog.show(activity, null, activity.getString(R.string.searching_topic));
    }
}
