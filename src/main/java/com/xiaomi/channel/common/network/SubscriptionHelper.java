package com.xiaomi.channel.common.network;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import com.xiaomi.channel.common.StringRes;
import com.xiaomi.channel.common.account.AccountHelper;
import com.xiaomi.channel.common.utils.LogUtils;

/**
 * This class provides helper functions for un-subscribing
 * services.
 */
public class SubscriptionHelper {
    /**
     * Show a dialog which asks for agreement of unsubscribing the service.
     * Should always be called from UI thread
     * 
     * @param serviceName
     *            Name of the service
     * @param serviceId
     *            Service id
     */
    public static void showUnsubscribeDialog(Activity context, String serviceName,
            String serviceId, boolean isSubscriber) {
        // Cancel only closes the dialog. The network work starts from the positive button's
        // listener.
        new AlertDialog.Builder(context)
                .setMessage(context.getString(StringRes.unsubscribe_message, serviceName))
                .setPositiveButton(StringRes.unsubscribe_confirm,
                        new UnsubscribeClickListener(context, serviceName, serviceId, isSubscriber))
                .setNegativeButton(StringRes.unsubscribe_cancel, null).create().show();
    }

    /**
     * Actual implementation of unsubscribing the service.
     * Should never be called from UI thread
     * 
     * @param serviceId
     *            Service ID
     * @return True if succeeded, false otherwise
     */
    public static boolean cancelSubscription(Context context, String serviceId) {
        // The uuid goes into both the url path and the "uuid" parameter.
        String url = String.format(ServerUrls.glbMsgSubrelDeleteUrl,
                AccountHelper.getInstance(context).getUuid());
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("uuid", AccountHelper.getInstance(context).getUuid()));
        params.add(new BasicNameValuePair("glbid", serviceId));
        try {
            String result = HttpHelper.requestGet(url, params);

            // A null response gives false. Only S equal to "ok", in any case, counts as success.
            // JSON and IO errors are logged and also give false.
            if (result != null) {
                JSONObject json = new JSONObject(result);
                if ("ok".equalsIgnoreCase(json.optString("S"))) {
                    return true;
                }
            }
        } catch (JSONException e) {
            LogUtils.error("取消订阅失败！！！ url = " + url, e);
        } catch (IOException e) {
            LogUtils.error("取消订阅失败！！！ url = " + url, e);
        }

        return false;
    }
}
