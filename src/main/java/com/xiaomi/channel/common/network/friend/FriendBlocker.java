/*
 * Blocks a friend by posting the friend's id to the server and, on success, marks that friend
 * blocked in the local buddy manager. blockFriend runs the request on the calling thread and
 * returns whether the block is in place.
 */
package com.xiaomi.channel.common.network.friend;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.channel.common.network.HttpHelper;
import com.xiaomi.channel.common.network.ServerUrls;
import com.xiaomi.channel.common.utils.AccountNameUtils;
import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.channel.common.utils.BuddyManager;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendBlocker {

	protected static BuddyManager getManager() {
		return BuddyManager.getInstance();
	}
	
	public static boolean blockFriend(Context context, String friendVisibleId, String uuid )  {
		boolean result = false;
		// The server receives the id as given, while the local mark uses the id with the domain
		// appended.
		String friendId = AccountNameUtils.appendDomain(friendVisibleId);

		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("uuid", uuid));
		nvps.add(new BasicNameValuePair("friendId", friendVisibleId));
		String url = String.format(ServerUrls.blockFriendUrl, uuid);
		
		try {
			String jsonResult = HttpHelper.postRequestLogged(url, nvps);
			if ( !TextUtils.isEmpty(jsonResult) ) {
				JSONObject json = new JSONObject(jsonResult);
				if ( "ok".equalsIgnoreCase(json.optString("S")) ) {
					result = true;
					if ( getManager() != null ) {
						getManager().markBlocked(friendId, true, context);
					}
				} else {
					String failedReason = json.optString("R");
					// An already-blocked reply counts as success, but the local mark is not set in
					// that case.
					if ( "E_AlreadyBeBlocked".equalsIgnoreCase(failedReason)){
						result = true;
					} else {
						LogUtils.error(failedReason);
					}
				
				}
				
			}
			return result;
		} catch (MalformedURLException e) {
			LogUtils.error(e);
		} catch (IOException e) {
			LogUtils.error(e);
		} catch (JSONException e) {
			LogUtils.error(e);
		}
		// Reached only when an exception was caught; each one is logged and reported as false.
		return false;
	}
}
