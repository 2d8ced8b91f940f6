/*
 * Fetches one buddy's profile from the server and turns the reply into a BuddyEntryDetail.
 * fetchBuddyEntry posts the caller's uuid, the friend's name without its domain, a timestamp and
 * an optional code. It then checks the reply's "S" status before handing the raw text to
 * parseBuddyEntryDetail. That method reads the "R" object field by field, may write the result
 * through BuddyManager, and, when the friend is the user, may store a country preference. The
 * returned Pair holds the detail with 0 on success, or null with RESULT_FAILED or
 * RESULT_SERVER_ERROR.
 */
package com.xiaomi.channel.common.network;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.xiaomi.channel.common.CommonApplication;
import com.xiaomi.channel.common.account.AccountHelper;
import com.xiaomi.channel.common.data.AppState;
import com.xiaomi.channel.common.data.BuddyEntry;
import com.xiaomi.channel.common.data.BuddyEntry.ExternalIdSetting;
import com.xiaomi.channel.common.data.BuddyEntryDetail;
import com.xiaomi.channel.common.data.ExternalIdMap;
import com.xiaomi.channel.common.utils.AccountNameUtils;
import com.xiaomi.channel.common.utils.BuddyManager;
import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.channel.common.utils.CountryInfo;
import com.xiaomi.channel.common.utils.PhoneUtils;
import com.xiaomi.channel.common.utils.PreferenceUtils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashSet;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class BuddyInfoFetcher {
  /**
   * Codes placed in the second slot of the returned Pair; success uses 0, which neither of these
   * matches.
   */
  public static int RESULT_FAILED = 1;
  public static int RESULT_SERVER_ERROR = 2;

  public static Pair<BuddyEntryDetail, Integer> fetchBuddyEntry(BuddyEntry buddyEntry, long timestamp,
      boolean syncToDb) {
    // Passes no memo, so no "code" parameter is sent.
    return fetchBuddyEntry(buddyEntry, timestamp, syncToDb, null);
  }
  
  public static Pair<BuddyEntryDetail, Integer> fetchBuddyEntry(BuddyEntry buddyEntry, long timestamp,
      boolean syncToDb, String memo) {
    BuddyEntryDetail details = null;
    CommonApplication context = AppState.getApplication();
    String selfId = AccountHelper.getInstance(context).getUuid();
    String friendId = AccountNameUtils.stripDomain(buddyEntry.nickName);
    // The same selfId and friendId fill the URL template and are also sent as form fields below.
    String url = String.format(ServerUrls.friendUrlV37, selfId, friendId);
    try {
      ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>(1);
      params.add(new BasicNameValuePair("uuid", selfId));
      params.add(new BasicNameValuePair("friend", friendId));
      params.add(new BasicNameValuePair("timestamp", Long.toString(timestamp)));
      if (!TextUtils.isEmpty(memo)) {
        params.add(new BasicNameValuePair("code", memo));
      }
      // An empty or null reply counts as a failure, kept apart from a reply whose status is not
      // ok.
      String response = HttpHelper.postRequestLogged(url, params);
      if (TextUtils.isEmpty(response)) {
        return new Pair<BuddyEntryDetail, Integer>(null, RESULT_FAILED);
      }
      JSONObject json = new JSONObject(response);
      String result = json.getString("S");
      if ("ok".equalsIgnoreCase(result)) {
        // A null result here, for example when R is 304 (not modified), falls through to the
        // RESULT_FAILED return at the end.
        details = parseBuddyEntryDetail(context, buddyEntry, response, syncToDb);
      } else {
        return new Pair<BuddyEntryDetail, Integer>(null, RESULT_SERVER_ERROR);
      }
    } catch (MalformedURLException e) {
      // All three caught exceptions leave details null and end as RESULT_FAILED, including a
      // JSONException thrown from parseBuddyEntryDetail.
      LogUtils.error(e);
    } catch (IOException e) {
      LogUtils.error(e);
    } catch (JSONException e) {
      LogUtils.error(e);
    }
    if (details != null) {
      return new Pair<BuddyEntryDetail, Integer>(details, 0);
    }
    return new Pair<BuddyEntryDetail, Integer>(null, RESULT_FAILED);
  }

  /**
   * Parses the reply again and repeats the S check, so it works on a raw response by itself. It
   * returns null for a not-modified or non-ok reply, and JSON errors propagate to the caller.
   */
  protected static BuddyEntryDetail parseBuddyEntryDetail(Context context, BuddyEntry entry, String resp,
      boolean syncToDb) throws JSONException {
    String selfId = AccountHelper.getInstance(context).getUuid();
    String friendId = AccountNameUtils.stripDomain(entry.nickName);
    BuddyEntryDetail details = new BuddyEntryDetail(entry);
    JSONObject json = new JSONObject(resp);
    String result = json.getString("S");
    if ("ok".equalsIgnoreCase(result)) {
      // optInt yields a number only when R is a plain number such as 304; when R is the profile
      // object it falls back to 0, so parsing continues.
      int errorCode = json.optInt("R");
      // if not modified
      if (errorCode == 304) {
        return null;
      }
      JSONObject r = json.getJSONObject("R");
      String newName = r.optString("nickname");
      // The account-nickname update checks the entry type as passed in, before the relation
      // mapping below can change it.
      if (!TextUtils.isEmpty(newName) && !newName.equals(details.entry.displayName)) {
        details.entry.displayName = newName;
        if (details.entry.entryType == 4) {
          // my account, update
          if (AccountHelper.hasAccount(context)) {
            AccountHelper.getInstance(context).setNickname(newName);
          }
        }
      }
      // One fixed account name always gets type 114 and skips the relation mapping, so its
      // syncToDb flag stays as the caller passed it.
      if ("114@service.example".equalsIgnoreCase(entry.nickName)) {
        details.entry.entryType = 114;
      } else if (r.has("r")) {
        // map the server's relationship code to an entry type
        String relation = r.getString("r");
        // Each known relation code forces syncToDb to true; an unknown code leaves both the type
        // and the flag unchanged.
        if (relation.equalsIgnoreCase("fr")) {
          details.entry.entryType = 1;
          syncToDb = true;
        } else if (relation.equalsIgnoreCase("ik")) {
          details.entry.entryType = 6;
          syncToDb = true;
        } else if (relation.equalsIgnoreCase("km")) {
          details.entry.entryType = 7;
          syncToDb = true;
        } else if (relation.equalsIgnoreCase("req")) {
          details.entry.entryType = 17;
          syncToDb = true;
        } else if (relation.equalsIgnoreCase("req2")) {
          details.entry.entryType = 16;
          syncToDb = true;
        } else if (relation.equalsIgnoreCase("blo")) {
          details.entry.entryType = 14;
          syncToDb = true;
        } else if (relation.equalsIgnoreCase("blo2")) {
          details.entry.entryType = 15;
          syncToDb = true;
        }
      }
      if (r.has("sex")) {
        details.entry.gender = r.getString("sex");
      }
      if (r.has("city")) {
        details.entry.extra = r.getString("city");
      }
      if (r.has("birthday")) {
        details.title = r.getString("birthday");
      }
      if (r.has("school")) {
        details.entry.groups = r.getString("school");
      }
      if (r.has("coorp")) {
        details.entry.aliasList = r.getString("coorp");
      }
      if (r.has("intro")) {
        details.subtitle = r.getString("intro");
      }
      if (r.has("signature")) {
        details.entry.remark = r.getString("signature");
      }
      if (r.has("comment")) {
        details.entry.alias = r.getString("comment");
      }
      // The string check skips empty values. A non-numeric value still makes getLong throw, and
      // the fetch then ends as RESULT_FAILED.
      if (r.has("timestamp") && !TextUtils.isEmpty(r.getString("timestamp"))) {
        details.lastActiveTime = r.getLong("timestamp");
      }
      if (r.has("global") && !TextUtils.isEmpty(r.getString("global"))) {
        details.unreadCount = r.getInt("global");
        // This runs after the relation mapping, so a global value of 1 overrides any type set
        // there, without forcing a database sync.
        if (details.unreadCount == 1) {
          details.entry.entryType = 12;
        }
      }
      if (r.has("subscribed") && !TextUtils.isEmpty(r.getString("subscribed"))) {
        details.sortOrder = r.getInt("subscribed");
      }
      String externalIds = r.optString("external_id", "");
      String verifiedExternalIds = r.optString("contact_value", "");
      ExternalIdMap emap = BuddyEntry.parseExternalIds(externalIds);
      ExternalIdMap emapVerified = BuddyEntry.parseExternalIds(verifiedExternalIds);
      // Only the EM and PH types are filled in. If external_id has no entry of a type, the entries
      // of that type from contact_value are merged in. For example, external_id with only an EM
      // entry and contact_value with a PH entry yields both; an EM entry in contact_value would
      // then be ignored.
      HashSet<String> typesToCheck = new HashSet<String>();
      typesToCheck.add("EM");
      typesToCheck.add("PH");
      for (String type : typesToCheck) {
        if (emap.hasSettings(type)) {
          continue;
        }
        ArrayList<ExternalIdSetting> settings = emapVerified.get(type);
        if (null != settings) {
          for (ExternalIdSetting setting : settings) {
            emap.addSetting(setting);
          }
        }
      }
      details.entry.setExternalIds(emap.toString());
      if (r.has("icon")) {
        String _icon = r.getString("icon");
        // An icon value is passed on only when it is empty or recognised as a URL; other text is
        // ignored.
        if (TextUtils.isEmpty(_icon) || NetworkUtils.isUrl(_icon)) {
          details.setPrimaryName(_icon);
        }
      }
      if (r.has("recommend")) {
        details.memo = r.getString("recommend");
      }
      if (r.has("icon2")) {
        details.setAliases(r.getString("icon2"));
      }
      if (r.has("icon3")) {
        details.addAlias(r.getString("icon3"));
      }
      if (r.has("v")) {
        details.entry.status = r.getInt("v");
      }
      if (r.has("hometown")) {
        details.lastMessage = r.getString("hometown");
      }
      if (r.has("industry")) {
        details.tag = r.getString("industry");
      }
      if (r.has("correlation")) {
        details.summaryText = r.getString("correlation");
      }
      // Runs after icon2 and icon3 have set the aliases, so reset receives the joined aliases
      // built from this reply.
      details.reset(details.entry.phone, details.getJoinedAliases());
      // When no BuddyManager instance exists, the database write is skipped.
      if (syncToDb && null != BuddyManager.getInstance()) {
        BuddyManager.getInstance().updateBuddy(details, context);
      }
      // Only for the user's own profile, and only when no user country is known yet. The first PH
      // value from the passed-in entry is turned into an ISO country code and saved under the
      // "country" preference.
      if (selfId.equals(friendId)) {
        if (TextUtils.isEmpty(NetworkUtils.getUserCountry(context)) && !TextUtils.isEmpty(entry.getExternalIds())) {
          ArrayList<ExternalIdSetting> phones = entry.getExternalIdMap().get("PH");
          if (null != phones && !phones.isEmpty()) {
            String phone = phones.get(0).contactValue;
            CountryInfo code = PhoneUtils.getCountryCode(phone);
            String country = code == null ? null : code.iso;
            if (!TextUtils.isEmpty(country)) {
              PreferenceUtils.putString(context, "country", country);
            }
          }
        }
      }
    } else {
      // A non-ok status yields null. fetchBuddyEntry checks S itself before calling, so this
      // branch is not reached from there.
      details = null;
    }
    return details;
  }
}
