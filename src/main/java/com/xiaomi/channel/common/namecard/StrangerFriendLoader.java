/*
 * Pages through the friends the current user shares with another account. requestFriends posts the
 * current page window to the mutual-friends URL and returns the R object when the response's S is
 * ok, or null otherwise. parseFriends appends a page to the CommonFriendData held here and
 * advances the page counter. loadMore hands the work to a LoadCardInfoTask unless the loading flag
 * is set, and listener is the StatusCallback given at construction.
 */
package com.xiaomi.channel.common.namecard;

import android.app.Activity;
import android.text.TextUtils;

import com.xiaomi.channel.common.account.AccountHelper;
import com.xiaomi.channel.common.network.HttpHelper;
import com.xiaomi.channel.common.network.ServerUrls;
import com.xiaomi.channel.common.utils.AccountNameUtils;
import com.xiaomi.channel.common.utils.AsyncTaskUtils;
import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.channel.common.utils.NetworkUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StrangerFriendLoader {
  /**
   * Counts the non-empty pages received so far; the next request starts at page * pageSize.
   */
  private int page = 0;
  boolean end = false;
  private int pageSize = 0;
  StatusCallback listener;
  private Activity activity;
  private String strangerId;
  private CommonFriendData friendList;
  boolean loading = false;

  public StrangerFriendLoader(Activity activity, String strangerId, int pageSize, StatusCallback statuscallback) {
    // The callback is asserted to be non-null.
    NetworkUtils.assertTrue(statuscallback != null);
    this.activity = activity;
    this.pageSize = pageSize;
    this.strangerId = strangerId;
    listener = statuscallback;
    friendList = new CommonFriendData();
  }

  public boolean isEnd() {
    return end;
  }

  public boolean parseFriends(JSONObject jsonobject)
          throws JSONException {
    boolean success = true;
    ArrayList<FriendInfo> friends = new ArrayList<FriendInfo>();
    if (jsonobject != null) {
      // A missing total or end field defaults to 0 or false, while a missing friends array throws
      // JSONException.
      friendList.count = jsonobject.optInt("total");
      end = jsonobject.optBoolean("end");
      JSONArray jsonarray = jsonobject.getJSONArray("friends");
      int j = jsonarray.length();
      for (int i = 0; i < j; i++) {
        JSONObject object1 = jsonarray.getJSONObject(i);
        FriendInfo fi = new FriendInfo(object1);
        friends.add(fi);
      }
    } else {
      success = false;
    }
    // The page advances only when at least one friend came back, so an empty page leaves the same
    // start offset for the next request. Example: with pageSize 20, after two non-empty pages the
    // next request starts at 40.
    if (friends.size() != 0) {
      page++;
      friendList.friends.addAll(friends);
    }
    // Returns false only for a null object; an empty friends list still counts as success.
    return success;
  }

  public CommonFriendData getFriendList() {
    return friendList;
  }

  public void loadMore() {
    if (!loading)
      AsyncTaskUtils.executeAsync(new LoadCardInfoTask(this), new Void[0]);
  }

  public JSONObject requestFriends() {
    JSONObject jResponse = null;
    String uuid = AccountHelper.getInstance(activity).getUuid();
    // The uuid fills the URL template and is also sent as a form field.
    String strUrl = String.format(ServerUrls.friendsMutualUrl, new String[] {uuid});
    List<NameValuePair> listNVPair = new ArrayList<NameValuePair>();
    NameValuePair nvPairUUID = new BasicNameValuePair("uuid", uuid);
    // The other account's id is sent with its domain removed.
    NameValuePair nvPairStrangerId = new BasicNameValuePair("strangerId", AccountNameUtils.stripDomain(strangerId));
    NameValuePair nvPairStart = new BasicNameValuePair("start", String.valueOf(page * pageSize));
    NameValuePair nvPairCount = new BasicNameValuePair("count", String.valueOf(pageSize));
    listNVPair.add(nvPairUUID);
    listNVPair.add(nvPairStrangerId);
    listNVPair.add(nvPairStart);
    listNVPair.add(nvPairCount);
    try {
      if (false) {
        throw (IOException) null;
      }
      String response = HttpHelper.postRequestLogged(strUrl, listNVPair);
      // An empty response, a status other than ok, an I/O error or bad JSON all leave the result
      // null, and the two error cases are only logged.
      if (!TextUtils.isEmpty(response)) {
        JSONObject jsonObj = new JSONObject(response);
        String status = jsonObj.getString("S");
        if (status.equalsIgnoreCase("ok")) {
          jResponse = jsonObj.getJSONObject("R");
        }
      }
    } catch (IOException e) {
      LogUtils.verbose("CommonFriendActivity load people error");
    } catch (JSONException e) {
      LogUtils.verbose("CommonFriendActivity json exception");
    }
    return jResponse;
  }
}
