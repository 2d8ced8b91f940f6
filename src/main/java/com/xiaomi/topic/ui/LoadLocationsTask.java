/*
 * Posts the user's uuid, coordinates and city from SelectLocationActivity to the nearby-places
 * endpoint and appends the returned address strings to the activity's address list. loadLocations
 * runs on the worker thread. It returns null when the response is empty or when a network or JSON
 * error is logged, and an empty list when the server status isn't OK. onLocationsLoaded dismisses
 * the dialog that onPreExecute showed, and it touches the adapter only when at least one address
 * came back.
 */
package com.xiaomi.topic.ui;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.xiaomi.channel.common.account.AccountHelper;
import com.xiaomi.channel.common.network.HttpHelper;
import com.xiaomi.channel.common.network.ServerUrls;
import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.topic.R;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class LoadLocationsTask extends AsyncTask<Void, Void, ArrayList<String>> {

  private ProgressDialog progressDialog;
  final SelectLocationActivity activity;
  
  LoadLocationsTask(SelectLocationActivity activity) {
    this.activity = activity;
  }
  
  protected ArrayList<String> loadLocations(Void... params) {
    String uuid = AccountHelper.getAccount(activity).getUuid();
    // The uuid is both formatted into the URL and sent again as a form parameter.
    String urlString = String.format(ServerUrls.lbsPoisUrl, uuid);
    List<NameValuePair> parameters = new ArrayList<NameValuePair>();
    parameters.add(new BasicNameValuePair("uuid", uuid));
    parameters.add(new BasicNameValuePair("longitude", String.valueOf(activity.location.longitude)));
    parameters.add(new BasicNameValuePair("latitude", String.valueOf(activity.location.latitude)));
    parameters.add(new BasicNameValuePair("city", activity.city));
    try {
      String responseString = HttpHelper.postRequestLogged(urlString, parameters);
      if (!TextUtils.isEmpty(responseString)) {
        ArrayList<String> result = new ArrayList<String>();
        JSONObject responseObject = new JSONObject(responseString);
        // The response is an object whose S field holds a status string, compared with OK ignoring
        // case, and whose R array holds plain address strings.
        String serverCode = responseObject.getString("S");
        if ("OK".equalsIgnoreCase(serverCode)) {
          JSONArray responseArray = responseObject.getJSONArray("R");
          int count = responseArray.length();
          for (int i = 0; i < count; ++i) {
            String address = responseArray.getString(i);
            // Blank entries are dropped, and so is any entry equal, ignoring case, to the
            // activity's current address, which keeps that address from being added again.
            if (!TextUtils.isEmpty(address) && !activity.address.equalsIgnoreCase(address)) {
              result.add(address);
            }
          }
        }
        return result;
      }
    } catch (MalformedURLException e) {
      LogUtils.error(e);
    } catch (IOException e) {
      LogUtils.error(e);
    } catch (JSONException e) {
      LogUtils.error(e);
    }
    // Reached on an empty response or after any of the logged exceptions; onLocationsLoaded treats
    // null like an empty list.
    return null;
  }

  protected void onLocationsLoaded(ArrayList<String> result) {
    if (progressDialog != null) {
      progressDialog.dismiss();
    }
    if (result != null && !result.isEmpty()) {
      // New addresses are appended after any existing entries rather than replacing them.
      activity.addresses.addAll(result);
      activity.adapter.notifyDataSetChanged();
    }
  }
  
  @Override
  protected void onPreExecute() {
    progressDialog = ProgressDialog.show(activity, null, activity.getString(R.string.location_refreshing));
  }

  @Override
  protected ArrayList<String> doInBackground(Void... params) {
    return loadLocations(params);
  }

  @Override
  protected void onPostExecute(ArrayList<String> result) {
    onLocationsLoaded(result);
  }

}
