/*
 * Fetches the redirect target for the Sina sign-in page and loads it into the activity's web view.
 * In the background it sends the activity's callback url and fixed sid, appid and display values
 * to the auth url. On the UI thread it dismisses the progress dialog, copies the response cookies
 * into the activity's extraParams and loads the Location header. SinaLoginTask later sends those
 * cookies, so they are available only after this task has finished.
 */
package com.xiaomi.topic.ui.account;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.xiaomi.channel.common.account.HttpHeaderResponse;
import com.xiaomi.channel.common.account.NetworkClient;
import com.xiaomi.channel.common.account.exception.AuthException;
import com.xiaomi.channel.common.network.ServerUrls;
import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.topic.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

class SinaLocationFetchTask extends AsyncTask<Void, Void, HttpHeaderResponse> {

    final MlSinaAuthenticateActivity activity;
    /**
     * Package-visible and assigned in onPreExecute; it is null-checked before dismissal.
     */
    ProgressDialog progressDialog;

    SinaLocationFetchTask(MlSinaAuthenticateActivity activity) {
        this.activity = activity;
    }

    protected HttpHeaderResponse fetchSinaLocation(Void... params) {
        String url = ServerUrls.passSnsLoginAuthUrl;
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("callback", activity.url);
        paramMap.put("sid", "miliao");
        paramMap.put("appid", "YOUR_APP_ID");
        paramMap.put("display", "mobile");
        HttpHeaderResponse response = null;
        // Network and auth failures are logged and leave response null, which the UI step turns
        // into a failure toast.
        try {
            response = NetworkClient.request(url, paramMap, null, false);
        } catch (IOException e) {
            LogUtils.error(e);
        } catch (AuthException e) {
            LogUtils.error(e);
        }
        return response;
    }

    protected void showSinaLocation(HttpHeaderResponse response) {
        // The dialog is dismissed only while it is still showing and the activity is not
        // finishing.
        if (progressDialog != null && progressDialog.isShowing()
                && !activity.isFinishing()) {
            progressDialog.dismiss();
        }
        if (response != null) {
            String location = response.getHeader("Location");
            // fall back to the lower-case header name
            String url = TextUtils.isEmpty(location) ? response.getHeader("location") : location;
            // The cookies are kept on the activity because SinaLoginTask passes extraParams to its
            // login request.
            activity.extraParams = response.getCookies();
            activity.webView.loadUrl(url);
        } else {
            Toast.makeText(this.activity, R.string.connecting_to_sina_failed,
                    Toast.LENGTH_SHORT).show();
        }
        // The base onPostExecute is called directly, since this method runs in its place.
        super.onPostExecute(response);
    }

    @Override
    protected HttpHeaderResponse doInBackground(Void... params) {
        return fetchSinaLocation(params);
    }

    @Override
    protected void onPostExecute(HttpHeaderResponse response) {
        showSinaLocation(response);
    }

    @Override
    protected void onPreExecute() {
        progressDialog = ProgressDialog.show(activity, null, activity.getString(R.string.connecting_to_sina));
        super.onPreExecute();
    }
}
