/*
 * Runs publishFile on TopicFloatInputActivity off the UI thread, with the type, content and extra
 * text fixed at construction, then turns the ApiResult into a toast. The raw AsyncTask methods at
 * the bottom cast their Object arguments and forward them to createPost and onPostResult.
 */
package com.xiaomi.topic.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.xiaomi.topic.ApiResult;
import com.xiaomi.topic.R;

/**
 * Publishes a post in the background behind the progress dialog from ProgressAsyncTask, reports
 * the outcome, and closes the input activity only on success.
 */
class CreateImagePostTask extends ProgressAsyncTask {
    final TopicFloatInputActivity activity;

    private final int postType;
    private final String content;
    private final String extraText;

    /**
     * Mind the parameter order: content comes before postType here, while publishFile takes the
     * type first.
     */
    public CreateImagePostTask(TopicFloatInputActivity activity, String content, int postType, String extraText) {
        super(activity);
        this.activity = activity;
        this.postType = postType;
        this.content = content;
        this.extraText = extraText;
    }

    /**
     * Runs on the background thread through doInBackground, and params is unused.
     */
    protected ApiResult createPost(Void[] params) {
        return activity.publishFile(this.postType, content, extraText);
    }

    @Override
    protected void onPostResult(ApiResult result) {
        // Dismisses the progress dialog before any toast is shown.
        super.onPostResult(result);
        // Assigned only on the fallback path, where every switch branch sets it.
        int messageRes;
        if (result.code != 0) {
            // A server-supplied message takes precedence over the type-specific fallback text.
            if (result.hasServerError()) {
                Toast.makeText(this.activity.context, result.message, Toast.LENGTH_LONG).show();
            } else {
                // Post types 2, 3 and 4 each have their own failure text; any other type gets the
                // generic one.
                switch(this.postType) {
                    case 2: {
                        messageRes = R.string.create_image_post_failed;
                        break;
                    }
                    case 3: {
                        messageRes = R.string.create_gif_post_failed;
                        break;
                    }
                    case 4: {
                        messageRes = R.string.create_doodle_post_failed;
                        break;
                    }
                    default: {
                        messageRes = R.string.create_post_failed;
                        break;
                    }
                }

                Toast.makeText(this.activity.context, messageRes, Toast.LENGTH_LONG).show();
            }
        } else {
            // These static flags are set only on success.
            MyPageActivity.debugMode = true;
            MyPageActivity.autoRefresh = true;
            Toast.makeText(this.activity.context, R.string.create_post_succeed, Toast.LENGTH_SHORT).show();
            Intent intent = new Intent();
            // RESULT_OK carries the activity's operation type back to the caller.
            intent.putExtra("result_ope_type", this.activity.operationType);
            this.activity.setResult(Activity.RESULT_OK, intent);
            // The activity is finished only on this success path. After a failure it stays open.
            this.activity.finish();
        }
    }

    // Raw AsyncTask entry point; forwards to the typed method
    @Override
    protected Object doInBackground(Object[] params) {
        return createPost((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        onPostResult((ApiResult) result);
    }
}
