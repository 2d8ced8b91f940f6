/*
 * Request task whose availability check adds authentication parameters to the request's parameter
 * list and then lets the request go ahead.
 */
package com.xiaomi.channel.common.network;

import android.content.Context;

import java.util.List;

import com.xiaomi.network.ResponseData;

public class ContextGetRequestTask extends ExtendedRequest {

    public ContextGetRequestTask(ResponseData requestConfig) {
        super(requestConfig);
    }

    /**
     * Signs the call when an account is signed in; without one the GET still goes out, as the
     * user id hints on the sign-in screen need.
     */
    @Override
    public boolean isAvailable(Context context, String url, List params) {
        // Edits params in place, so the added entries go out with the request.
        HttpHelper.addAuthParams(context, params);
        // Never returns false, so this check never blocks a request.
        return true;
    }
}
