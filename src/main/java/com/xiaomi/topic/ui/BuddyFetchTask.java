/*
 * Fetches the signed-in user's friend list from the server and merges it into the selection
 * screen's lists, then saves it locally. On success the local copy is marked clean and the
 * database write is handed to BuddyCacheWriter.
 */
package com.xiaomi.topic.ui;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.xiaomi.channel.common.account.AccountHelper;
import com.xiaomi.topic.ApiResult;
import com.xiaomi.topic.XMTopicApplication;

import java.util.List;

class BuddyFetchTask extends AsyncTask<Void, Void, ApiResult> {
    final BuddySelectActivity activity;

    BuddyFetchTask(BuddySelectActivity activity) {
        this.activity = activity;
    }

    @Override
    protected ApiResult doInBackground(Void... params) {
        // Requests offset 0 and at most 200 friends for the current account's user id, so
        // getAccount must return an account here.
        return this.activity.contactHelper.getFriendList(AccountHelper.getAccount(this.activity.getApplicationContext()).getUserId(), 0, 200);
    }

    @Override
    protected void onPostExecute(ApiResult result) {
        // Load state becomes 3 whether or not the request succeeded, and the footer is updated at
        // the end either way.
        this.activity.loadState = 3;
        if (result.code == 0) {
            BuddySelectActivity.setLocalBuddyDirty(this.activity.getApplicationContext(), false);
            this.activity.mergeBuddies(this.activity.allBuddies, (List) result.data);
            // The visible list is only merged and redrawn when the recipients box is empty, so a
            // search in progress keeps its filtered results.
            if (TextUtils.isEmpty(this.activity.recipientsEditor.getText().toString())) {
                this.activity.mergeBuddies(this.activity.filteredBuddies, (List) result.data);
                this.activity.adapter.notifyDataSetChanged();
            }
            // The database write runs through execute, off the UI thread.
            XMTopicApplication.execute(new BuddyCacheWriter(this, result));
        }
        this.activity.updateFooter();
    }
}
