/*
 * Loads one page of friends for a StrangerFriendLoader in the background. onPreExecute signals
 * loading and sets the controller's loading flag, and doInBackground fetches the JSON.
 * onPostExecute clears the flag, parses the JSON, and reports a result, an empty list or an error
 * to the controller's listener.
 */
package com.xiaomi.channel.common.namecard;

import android.os.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

class LoadCardInfoTask extends AsyncTask<Void, Integer, JSONObject> {
    final StrangerFriendLoader controller;
    LoadCardInfoTask(StrangerFriendLoader paramStrangerFriendLoader)
    {
        this.controller = paramStrangerFriendLoader;
    }
    protected JSONObject fetchInfo(Void[] paramArrayOfVoid)
    {
        return controller.requestFriends();
    }
    protected void applyInfo(JSONObject paramJSONObject)
    {
        // Cleared before parsing, so the flag drops even when parsing throws or finds nothing.
        controller.loading = false;
        try
        {
            if (controller.parseFriends(paramJSONObject))
            {
                controller.listener.onResult(controller.end);
                return;
            } 
            controller.listener.onEmpty();
        } 
        catch (JSONException localJSONException)
        {
            controller.listener.showError(localJSONException.toString());
        }
    }
    @Override
    protected void onPreExecute()
    {
        controller.listener.showLoading();
        // Set on the UI thread before the fetch starts.
        controller.loading = true;
    }

    @Override
    protected JSONObject doInBackground(Void... voids) {
        return fetchInfo(voids);
    }

    @Override
    protected void onPostExecute(JSONObject jsonObject) {
        applyInfo(jsonObject);
    }
}
