/*
 * Abstract request strategy with a fixed integer type. Callers check isAvailable for a url and its
 * parameters before calling request, which returns the response body or throws IOException.
 */
package com.xiaomi.network;

import android.content.Context;

import java.io.IOException;
import java.util.List;

import org.apache.http.NameValuePair;

public abstract class RequestStrategy {
	
	private int type;
	
	public RequestStrategy(int type) {
		this.type = type;
	}
	
	public int getType() {
		return type;
	}
	
	public abstract boolean isAvailable(Context context, String url, List<NameValuePair> params);
	public abstract String request(Context context, String url, List<NameValuePair> params) throws IOException;
}
