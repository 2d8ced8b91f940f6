/*
 * Runs a request through a RequestStrategy, trying in turn each fallback base URL that HostManager
 * lists for the given base URL. Each attempt is timed, and its estimated traffic is reported to
 * the Fallback entry as a success or a failure. Attempts stop at the first non-empty response. The
 * static estimate helpers turn a strategy type, URL, parameters and response into the byte count
 * used in those reports.
 */
package com.xiaomi.network;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public abstract class UrlRequestHelper {
	
	// rough traffic estimate: fixed overhead plus 132 bytes for every 1448-byte segment
	static int estimateBaseSize(int baseUrlLen, int receiveBytes) {
		// Example: base URL length 20 and 1000 received bytes gives 1243/1448 = 0, so 0 + 1080 +
		// 20 + 1000 = 2100. With 1300 bytes, 1543/1448 = 1, so 132 + 1080 + 20 + 1300 = 2532.
		return (receiveBytes + 243) / 1448 * 132 + 1080 + baseUrlLen + receiveBytes;
	}

	
	/**
	 * The segment term counts parameter bytes, not response bytes. Example: URL 20, params 100,
	 * response 500 gives 300/1448 = 0, so 1011 + 100 + 20 + 500 = 1631.
	 */
	static int estimateSizeWithParams(int baseUrlLen, int params, int receiveBytes) {
		return (params + 200) / 1448 * 132 + 1011 + params + baseUrlLen + receiveBytes;
	}
	
	/**
	 * Returns -1 for any strategy type other than 1 or 2, and that -1 is what gets recorded.
	 */
	private static int estimateRequestSize(RequestStrategy strategy, String baseUrl, List<NameValuePair> params, String response) {
		int size =-1;
		// type 1: only the url counts, type 2: the url and its parameters count
		if(strategy.getType() == 1) {
			size = estimateBaseSize(baseUrl.length(), utf8Length(response));
		} else if(strategy.getType() == 2) {
			int paramLen = paramsLength(params);
			size = estimateSizeWithParams(baseUrl.length(), paramLen, utf8Length(response));
		}
		
		return size;
	}
	
	/**
	 * Counts encoded bytes rather than chars, so "é" counts as 2. Null, empty or an unsupported
	 * encoding gives 0.
	 */
	static int utf8Length(String string) {
		if(TextUtils.isEmpty(string)) {
			return 0;
		}
		
		try {
			return string.getBytes("UTF-8").length;
		} catch (UnsupportedEncodingException e) {
			return 0;
		}
	}
	
	/**
	 * Sums the char lengths of names and values, skipping null or empty ones, then doubles the
	 * total. Example: ("q", "abc") gives (1 + 3) * 2 = 8.
	 */
	static int paramsLength(List<NameValuePair> params) {
		int len = 0;
		for(NameValuePair pair : params) {
			if(!TextUtils.isEmpty(pair.getName())) {
				len += pair.getName().length();
			}
			
			if(!TextUtils.isEmpty(pair.getValue())) {
				len+= pair.getValue().length();
			}
		}
		
		return len*2;
	}
	
	/**
	 * Same as executeRequestWithCache with the fallback list enabled.
	 */
	public static String executeRequest(Context context, String baseUrl, List<NameValuePair> params, RequestStrategy strategy) {
		return executeRequestWithCache(context, baseUrl, params, strategy, true);
	}
	
	public static String executeRequestWithCache(Context context, String baseUrl, List<NameValuePair> params, RequestStrategy strategy, boolean useCache) {
		// Without a network, returns null before the strategy or any host statistics are touched.
		if(!HostManager.isNetworkAvailable(context)) {
			return null;
		}
		
		try {
			List<String> baseUrls = new ArrayList<String>();
			Fallback entry = null;
			
			if(useCache) {
				HostManager manager = HostManager.getInstance();
				entry = manager.getFallback(baseUrl);
				
				if(entry != null) {
					baseUrls = entry.getUrls(baseUrl);
				}
			}
			
			// Used when caching is off, when there is no Fallback entry, or when the entry gave no
			// URLs.
			if(baseUrls.isEmpty()) {
				baseUrls.add(baseUrl);
			}
			
			String response = null;
			for(String newUrl : baseUrls) {
				// Each attempt gets a fresh copy of params, so a change a strategy makes to the
				// list stays within that attempt.
				List<NameValuePair> newParams = new ArrayList<NameValuePair>(params);
				
				long start = System.currentTimeMillis();
				try {
					// This ends the whole loop. Because non-empty responses return at once, the
					// value returned here is null or an empty response from an earlier attempt.
					if(!strategy.isAvailable(context, newUrl, newParams)) {
						return response; //直接终止
					}
					
					response = strategy.request(context, newUrl, newParams);
					if(!TextUtils.isEmpty(response)) { //成功的情况直接返回
						if(entry != null) {
							entry.recordSuccess(newUrl, System.currentTimeMillis() - start, estimateRequestSize(strategy, newUrl, newParams, response));
						}

						return response;
					} else { //失败的情况
							if(entry != null) {
								entry.recordFailure(newUrl, System.currentTimeMillis() - start, estimateRequestSize(strategy, newUrl, newParams, response));
							}
					}
				} catch (IOException e) {
					if(entry != null) {
						entry.recordFailure(newUrl, System.currentTimeMillis() - start, estimateRequestSize(strategy, newUrl, newParams, response));
					}
					e.printStackTrace();
				}
			}
			
			// Every URL failed, so this is null or the last empty response.
			return response;
		} catch (MalformedURLException ex) {
            ex.printStackTrace();
        }
		
		return null;
	}
}
