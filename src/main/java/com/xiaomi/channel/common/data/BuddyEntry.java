/*
 * BuddyEntry holds one contact record as public fields and moves it between Android components
 * through a Parcel, where the Parcel constructor must read fields in exactly the order
 * writeToParcel writes them. External ids are kept as a raw JSON array string and parsed on demand
 * into an ExternalIdMap of ExternalIdSetting objects grouped by bind_type. For group entries
 * (entryType 18), setExternalIds also feeds that string into a GroupInfo. getSearchTokens expands
 * the nickname, display name and alias through the contact cache into a SearchTokens. Static
 * helpers normalize gender through a string-array resource and parse group and alias lists that
 * may be JSON or plain text.
 */
package com.xiaomi.channel.common.data;

import android.content.res.Resources;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.xiaomi.channel.common.ArrayRes;
import com.xiaomi.channel.common.utils.ContactCache;
import com.xiaomi.channel.common.utils.ContactRecord;
import com.xiaomi.channel.common.utils.LegacyContactCache;
import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.channel.common.utils.NetworkUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuddyEntry implements Parcelable {
  /**
   * Shared by every instance and null until assigned elsewhere; while it is null,
   * getResolvedAccount returns "".
   */
  protected static NameResolver nameResolver = null;
  private static class BuddyEntryCreator implements Parcelable.Creator {

    @Override
    public BuddyEntry createFromParcel(Parcel source) {
      return new BuddyEntry(source);
    }

    @Override
    public BuddyEntry[] newArray(int size) {
      return new BuddyEntry[size];
    }
    
  }
  /**
   * Android looks up this public static CREATOR field to rebuild a BuddyEntry from a Parcel, and
   * it delegates to the private Parcel constructor.
   */
  public static final Parcelable.Creator CREATOR = new BuddyEntryCreator();
  /**
   * One external binding, keyed by bind_type, with a contact value, a flags bitmask and status
   * fields; it crosses a Parcel as a single JSON string produced by toString.
   */
  public static class ExternalIdSetting implements Parcelable {
    private static class ExternalIdSettingCreator implements Parcelable.Creator {

      @Override
      public ExternalIdSetting createFromParcel(Parcel source) {
        return new ExternalIdSetting(source);
      }

      @Override
      public ExternalIdSetting[] newArray(int size) {
        return new ExternalIdSetting[size];
      }
      
    }
    public static final Parcelable.Creator CREATOR = new ExternalIdSettingCreator();
    /**
     * Bitmask that isFlagSet and hasFlag test and addFlag extends.
     */
    public int flags = 0;
    /**
     * Non-null defaults keep every key present when toJson runs on a freshly constructed setting.
     */
    public String bindType = "";
    public Boolean binded = false;
    public Boolean verified = false;
    public String name = "";
    public String url = "";
    public String contactValue = ""; 
    /**
     * True when any bit of flag is also set in flags. For example, flags 5 (binary 101) with flag
     * 4 gives true, with flag 2 gives false, and flag 0 always gives false.
     */
    static public boolean isFlagSet(int flags, int flag) {
      return (flags & flag) != 0;
    }
    /**
     * Only flags, bindType, binded and contactValue are re-assigned here; verified, name and url
     * keep their field initializers.
     */
    public ExternalIdSetting() {
      flags = 0;
      bindType = "";
      binded = false;
      contactValue = "";
    }
    /**
     * Rebuilds the setting from the JSON string written by writeToParcel by parsing it into a
     * temporary setting and copying every field across.
     */
    private ExternalIdSetting(Parcel source) {
      ExternalIdSetting setting = fromJsonString(source.readString());
      this.binded = setting.binded;
      this.contactValue = setting.contactValue;
      this.flags = setting.flags;
      this.bindType = setting.bindType;
      this.verified = setting.verified;
      this.name = setting.name;
      this.url = setting.url;
    }

    /**
     * Throws JSONException when bind_type is absent, because fillFromJson reads that key with
     * getString.
     */
    public ExternalIdSetting(JSONObject jsonObject) throws JSONException {
      fillFromJson(jsonObject);
    }
    /**
     * Uses the same keys that fillFromJson and fromJson read, so the output parses back into an
     * equal setting. On JSONException it logs and returns null, and toString turns that null into
     * "".
     */
    public JSONObject toJson() {
      JSONObject jo = new JSONObject();
      try {
        jo.put("binded", binded);
        jo.put("contact_value", contactValue); 
        jo.put("flags", flags);
        jo.put("bind_type", bindType);
        jo.put("verified", verified);
        jo.put("name", name);
        jo.put("url", url);
      } catch (JSONException ex) {
        LogUtils.error(ex);
        jo = null;
      }
      return jo;
    }

    /**
     * bind_type is mandatory; every other key falls back to the same default as its field
     * initializer.
     */
    protected void fillFromJson(JSONObject jsonObject) throws JSONException {
      bindType = jsonObject.getString("bind_type");
      contactValue = jsonObject.optString("contact_value", "");
      verified = jsonObject.optBoolean("verified", false);
      name = jsonObject.optString("name", "");
      url = jsonObject.optString("url", "");
      binded = jsonObject.optBoolean("binded", false);
      flags = jsonObject.optInt("flags", 0);
    }
    public boolean hasFlag(int flag) {
      // Bitwise AND is symmetric, so the order of the arguments passed to isFlagSet does not
      // change the result.
      return isFlagSet(flag, this.flags);
    }
    public void addFlag(int flag) {
      // ORing in a bit that is already set leaves flags unchanged; nothing in this class clears
      // bits.
      flags |= flag;
    }

    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public String toString() {
      JSONObject json = toJson();
      return json == null ? "" : json.toString();
    }
    
    @Override
    public void writeToParcel(Parcel dst, int flags) {
      // The whole setting travels as one string, so the reading side depends on toString producing
      // parseable JSON.
      dst.writeString(BuddyEntry.ExternalIdSetting.this.toString());
    }
  }
  /**
   * Leaves every field at its initializer, for example buddyId -1 and entryType 0.
   */
  public BuddyEntry() { }

  /**
   * copy() passes its arguments in exactly this parameter order, so adding or reordering
   * parameters means updating copy() too.
   */
  public BuddyEntry(long buddyId,
                    String account,
                    String clientId,
                    String extension,
                    int entryType,
                    String nickName,
                    String displayName,
                    String phone,
                    String externalId,
                    String alias,
                    String portraitPath,
                    String realName,
                    int status,
                    long timestamp,
                    String remark,
                    String gender,
                    String alias_list,
                    String group_name,
                    String info,
                    String extra) {
    this.buddyId = buddyId;
    this.account = account;
    this.nickName = nickName;
    this.clientId = clientId;
    this.extension = extension;
    this.displayName = displayName;
    this.entryType = entryType;
    // A phone that NetworkUtils.isValid rejects is stored as "".
    this.phone = filterPhone(phone);
    // entryType is assigned above this call because setExternalIds checks isGroupEntry; assigning
    // it afterwards would skip building GroupInfo.
    this.setExternalIds(externalId);
    this.alias = alias;
    this.portraitPath = portraitPath;
    this.realName = realName;
    this.status = status;
    this.timestamp = timestamp;
    this.remark = remark;
    this.gender = gender;
    this.aliasList = alias_list;
    this.groups = group_name;
    this.intro = info;
    this.extra = extra;
  }
  
  /**
   * Parses the same keys as fillFromJson, but when bind_type is missing it logs and returns null
   * instead of throwing.
   */
  public static ExternalIdSetting fromJson(JSONObject jsonObject) {
    ExternalIdSetting setting = new ExternalIdSetting();
    try {
      setting.bindType = jsonObject.getString("bind_type");
      setting.contactValue = jsonObject.optString("contact_value", "");
      setting.verified = jsonObject.optBoolean("verified", false);
      setting.name = jsonObject.optString("name", "");
      setting.url = jsonObject.optString("url", "");
      setting.binded = jsonObject.optBoolean("binded", false);
      setting.flags = jsonObject.optInt("flags", 0);
    } catch (JSONException ex) {
      LogUtils.error(ex);
      setting = null;
    }
    return setting;
  }
  
  public static String externalIdsToString(ExternalIdMap map) {
    // A null map serialises as an empty JSON array, "[]".
    return map != null ? map.toString() : new JSONArray().toString();
  }
  
  /**
   * Adds the lowercased token to searchKeys, then looks it up in the contact cache and
   * concatenates the results. For example, two type-2 records with names "a" and "b" and spellings
   * "zhang" and "san" give spellings "zhangsan", initials "zs", names "ab", a pinyin segment list
   * [zhang, san], and chineseStrings entries "ab" and "zs". A non-type-2 record named "x" instead
   * adds "x" both as its own key and through plainNames.
   */
  private void addSearchTokens(String token, SearchTokens tokens) {
    token = token.toLowerCase();
    tokens.searchKeys.add(token);
    ArrayList<ContactRecord> records = null;
    // API levels below 14 search LegacyContactCache; later levels search ContactCache.
    if (Build.VERSION.SDK_INT < 14) {
      records = LegacyContactCache.getInstance().search(token);
    } else {
      records = ContactCache.getInstance().search(token);
    }
    StringBuilder spellings = new StringBuilder();
    StringBuilder names = new StringBuilder();
    StringBuilder plainNames = new StringBuilder();
    StringBuilder nameInitials = new StringBuilder();
    StringBuilder allInitials = new StringBuilder();
    StringBuilder spellingInitials = new StringBuilder();
    ArrayList<String> spellingList = new ArrayList<String>();
    // With null or empty records, every builder stays empty and only the token itself ends up in
    // searchKeys.
    if (records != null && records.size() > 0) {
      for (ContactRecord r : records) {
        // Null names and spellings become "" so that the initial lookups never index an empty
        // string.
        String name = r.name != null ? r.name.toLowerCase() : "";
        String spelling = r.spelling != null ? r.spelling.toLowerCase() : "";
        String nameInitial = name.length() > 0 ? String.valueOf(name.charAt(0)) : "";
        String spellingInitial = spelling.length() > 0 ? String.valueOf(spelling.charAt(0)) : "";
        // type 2: record that carries a spelling
        if (2 == r.type) {
          if (!TextUtils.isEmpty(spelling)) {
            spellings.append(spelling);
            names.append(name);
            spellingList.add(spelling);
            spellingInitials.append(spellingInitial);
            allInitials.append(spellingInitial);
          }
        } else {
          if (!TextUtils.isEmpty(name)) {
            tokens.searchKeys.add(name);
            plainNames.append(name);
            nameInitials.append(nameInitial);
            allInitials.append(nameInitial);
          }
        }
      }
    }
    String spellingsString = spellings.toString();
    String namesString = names.toString();
    String plainNamesString = plainNames.toString();
    String nameInitialsString = nameInitials.toString();
    String allInitialsString = allInitials.toString();
    String spellingInitialsString = spellingInitials.toString();
    // Adds one list per call, holding the spellings of the type-2 records in cache order.
    if (spellingList.size() > 0) {
      tokens.pinyinSegments.add(spellingList);
    }
    if (!TextUtils.isEmpty(spellingsString)) {
      tokens.searchKeys.add(spellingsString);
    }
   
    if (!TextUtils.isEmpty(plainNamesString)) {
      tokens.searchKeys.add(plainNamesString);
    }
    if (!TextUtils.isEmpty(nameInitialsString)) {
      tokens.searchKeys.add(nameInitialsString);
    }
    if (!TextUtils.isEmpty(allInitialsString)) {
      tokens.searchKeys.add(allInitialsString);
    }
    if (!TextUtils.isEmpty(spellingInitialsString)) {
      tokens.searchKeys.add(spellingInitialsString);
    }
    // Whenever namesString is non-empty, spellingInitialsString is non-empty too, because a name
    // is appended only alongside a non-empty spelling; the two are therefore added as a pair.
    if (!TextUtils.isEmpty(namesString)) {
      tokens.chineseStrings.add(namesString);
      tokens.chineseStrings.add(spellingInitialsString);
    }
  }
  
  /**
   * Returns null when the text is not a JSON object or lacks bind_type, since fromJson yields null
   * in that case.
   */
  public static ExternalIdSetting fromJsonString(String jsonString) {
    ExternalIdSetting setting = null;
    try {
      JSONObject json = new JSONObject(jsonString);
      setting = fromJson(json);
    } catch (JSONException ex) {
      LogUtils.error(ex);
    }
    return setting;
  }
  
  /**
   * Never returns null. Empty input gives an empty map, and settings with the same bindType are
   * appended in array order. For example, three objects with bind_type a, a and b give a→2
   * settings and b→1. A JSONException stops the loop, and the settings parsed before it are kept.
   */
  public static ExternalIdMap parseExternalIds(String externalIdString) {
    ExternalIdMap map = new ExternalIdMap();
    if (!TextUtils.isEmpty(externalIdString)) {
      try {
        JSONArray jsonArray = new JSONArray(externalIdString);
        for (int i = 0; i < jsonArray.length(); ++i) {
          JSONObject jo = jsonArray.getJSONObject(i);
          ExternalIdSetting settings = new ExternalIdSetting(jo);
          ArrayList<ExternalIdSetting> arr = map.get(settings.bindType);
          if (arr == null) {
            arr = new ArrayList<ExternalIdSetting>();          
          }
          arr.add(settings);
          // Re-putting a list that is already in the map is harmless because it is the same
          // object.
          map.put(settings.bindType, arr);
        }
      } catch (JSONException ex) {
        LogUtils.error(ex);
      }
    }    
    return map;
  }
  
  /**
   * Maps a value to "M" or "F" by comparing it with fixed literals, with the GENDER_NAMES resource
   * entries at index 0 and 1, or with any prefix of those entries. The first entry is tested
   * first, so a value that is a prefix of both yields "M". The resource is loaded before the empty
   * check, so the application from AppState must already exist even for empty input.
   */
  public static String normalizeGender(String value) {
    Resources resources = AppState.getApplication().getResources();
    String[] genders = resources.getStringArray(ArrayRes.GENDER_NAMES);
    if (TextUtils.isEmpty(value)) {
      return "";
    } else if (value.equals("男") ||
               value.equals("M") ||
               value.equals(genders[0]) || genders[0].startsWith(value)) {
      return "M";
    } else if (value.equals("女") ||
               value.equals("F") ||
               value.equals(genders[1]) || genders[1].startsWith(value)) {
      return "F";
    }
    return "";
  }
  
  /**
   * Turns any value normalizeGender recognises back into the localized resource string;
   * unrecognised values give "".
   */
  public static String genderDisplayName(String genderName) {
    String ret = "";
    Resources resources = AppState.getApplication().getResources();
    String[] genders = resources.getStringArray(ArrayRes.GENDER_NAMES);
    String g = normalizeGender(genderName);
    if ("M".equalsIgnoreCase(g)) {
      ret = genders[0];
    } else if ("F".equalsIgnoreCase(g)) {
      ret = genders[1];
    }
    return ret;
  }
  
  /**
   * Returns null for null or empty input. Text containing both "type" and "name" is read as a JSON
   * array whose objects each hold a "list" array of objects with a "name"; for example,
   * [{"type":1,"list":[{"name":"A"},{"name":"B"}]}] gives [A, B]. Any other text becomes a
   * single-element list.
   */
  public static ArrayList<String> parseGroupNames(String groups) {
    ArrayList<String> parsedGroups = null;
    if (groups != null && !TextUtils.isEmpty(groups)) {
      parsedGroups = new ArrayList<String>();
      if (groups.contains("type") && groups.contains("name")) {
        try {
          JSONArray jsonArray = new JSONArray(groups);
          
          for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            String name = "";
            JSONArray children = jsonObject.getJSONArray("list");
            for (int j = 0; j < children.length(); ++j) {
              JSONObject child = children.getJSONObject(j);
              name = child.getString("name");
              parsedGroups.add(name);
            }
          }   
        } catch (JSONException e) {
          LogUtils.debug(e.toString());
          // Partial results are discarded, so any parse error yields null rather than a shorter
          // list.
          parsedGroups = null;
        }
      } else {
        parsedGroups.add(groups);
      }
    }
    return parsedGroups; 
  }
  
  /**
   * Returns null for empty input. Text without "name" is one alias; otherwise it must be a JSON
   * array of objects such as [{"name":"x"},{"name":"y"}], which gives [x, y]. Any JSONException
   * yields null.
   */
  public static ArrayList<String> parseAliasNames(String aliases) {
    ArrayList<String> parsedAliasNameStr = null;
    if (!TextUtils.isEmpty(aliases)) {
      parsedAliasNameStr = new ArrayList<String>();
      if (!aliases.contains("name")) {
        parsedAliasNameStr.add(aliases);
      }else{
        try {
          JSONArray jsonArray = new JSONArray(aliases);
          for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            String name = "";
            name = jsonObject.getString("name");
            parsedAliasNameStr.add(name);
          }   
        } catch (JSONException e) {
          LogUtils.debug(e.toString());
          parsedAliasNameStr = null;
        }
      }
    }
    return parsedAliasNameStr;
  }
  
  private static String filterPhone(String phone) {
    return !NetworkUtils.isValid(phone) ? "" : phone;
  }
  

  public String getExternalIds() {
    return mExternalIds;
  }

  /**
   * Always stores the raw string. Only for a group entry with non-empty text does it create
   * GroupInfo on the first call and re-parse through parseJson with false on later calls; other
   * entries never touch groupInfo.
   */
  public void setExternalIds(String externalIds) {
    this.mExternalIds = externalIds;
    if (isGroupEntry() && !TextUtils.isEmpty(mExternalIds)) {
      if (groupInfo == null) {
        groupInfo = new GroupInfo(mExternalIds);
      }
      else {
        groupInfo.parseJson(mExternalIds, false);
      }
    }
  }

  /**
   * Returns the alias when it is not blank, otherwise the display name.
   */
  public String getShownName() {
    return alias != null && !TextUtils.isEmpty(alias.trim()) ? alias : displayName;
  }

  public String getResolvedAccount() {
    return nameResolver == null ? "" : nameResolver.resolveName(account);
  }

  @Override
  public Object clone() {
    // Builds a new object through copy() and the full constructor rather than through
    // Object.clone.
    return copy();
  }

  public ExternalIdMap getExternalIdMap() {
    // Parses again on every call, so edits to the returned map persist only if written back with
    // setExternalIds(externalIdsToString(map)).
    return parseExternalIds(mExternalIds);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * label, iconUrl and referer are not constructor arguments, so the copy gets their defaults. The
   * phone is filtered again and group info is rebuilt.
   */
  public BuddyEntry copy() {
    return new BuddyEntry(buddyId, account, clientId, extension, entryType, nickName, 
        displayName, phone, getExternalIds(), alias, portraitPath, 
        realName, status, timestamp, remark, gender, aliasList, groups, intro, extra);
  }
  
  public boolean isValidEntry() {
    return NetworkUtils.isValid(this);
  }
  
  public boolean isEditable() {
    return NetworkUtils.isEditable(this); 
  }
  
  public String getNormalizedGender() {
    return normalizeGender(this.gender);
  }
  
  public String getGenderName() {
    return genderDisplayName(this.gender);
  }
  
  public ArrayList<String> getGroupNames() {
    return parseGroupNames(this.groups);
  }
  
  public ArrayList<String> getAliasNames() {
    return parseAliasNames(this.aliasList);
  }
  
  /**
   * The nickname becomes a key only when entryType is neither 8 nor 18. The alias is expanded only
   * when it is non-empty and differs from the display name ignoring case, so the same name is not
   * searched twice.
   */
  public SearchTokens getSearchTokens() {
    SearchTokens tks = new SearchTokens();
    String dispName = this.displayName;
    String customName = this.alias;
    if (!TextUtils.isEmpty(this.nickName) && 8 != entryType
         && 18 != entryType) {
      tks.searchKeys.add(this.nickName.toLowerCase());
    }
    if (!TextUtils.isEmpty(dispName)) {
      addSearchTokens(dispName, tks); 
    }  
    if (!TextUtils.isEmpty(customName) && !customName.equalsIgnoreCase(dispName)) {
      addSearchTokens(customName, tks); 
    }
    return tks;
  }
  
  public boolean isGroupEntry() {
    return entryType == 18;
  }

  /**
   * Must mirror the writeToParcel order field for field. The phone is taken as written, without
   * filterPhone. External ids go through setExternalIds after entryType has been read, so group
   * info is rebuilt.
   */
  private BuddyEntry(Parcel source) {
    this.buddyId = source.readLong();
    this.account = source.readString();
    this.nickName = source.readString();
    this.clientId = source.readString();
    this.extension = source.readString();
    this.displayName = source.readString();
    this.entryType = source.readInt();
    this.phone = source.readString();
    this.setExternalIds(source.readString());
    this.alias = source.readString();
    this.portraitPath = source.readString();
    this.realName = source.readString();
    this.status = source.readInt();
    this.timestamp = source.readLong();
    this.remark = source.readString();
    this.gender = source.readString();
    this.aliasList = source.readString();
    this.groups = source.readString();
    this.intro = source.readString();
    this.extra = source.readString();
  }
  
  



  public BuddyEntry(String nickName){
    this.nickName = nickName;
  }

  @Override
  public void writeToParcel(Parcel dst, int flags) {
    dst.writeLong(buddyId);
    dst.writeString(account);
    dst.writeString(nickName);
    dst.writeString(clientId);
    dst.writeString(extension);
    dst.writeString(displayName);
    dst.writeInt(entryType);
    dst.writeString(phone);
    dst.writeString(getExternalIds());
    dst.writeString(alias);
    dst.writeString(portraitPath);
    dst.writeString(realName);
    dst.writeInt(status);
    dst.writeLong(timestamp);
    dst.writeString(remark);
    dst.writeString(gender);
    dst.writeString(aliasList);
    dst.writeString(groups);
    dst.writeString(intro);
    dst.writeString(extra);
  }
  public long buddyId = -1;
  public String account = null;
  public String nickName = null;
  public String displayName = null;
  public String label = null;
  public String iconUrl = null;
  public String alias = null;
  public int entryType = 0;
  public String clientId = null;
  public String extension = null;
  public String phone = null; 
  public int status = 0;
  public long timestamp = 0; 
  public String intro = "";
  public String remark = "";
  /**
   * Raw JSON array text; always assign it through setExternalIds so that groupInfo stays in step
   * for group entries.
   */
  protected String mExternalIds = null;
  public String realName = null;
  public String portraitPath = null;
  public String gender;
  public String aliasList;
  public String groups;
  public String extra;
  /**
   * Populated only for group entries with non-empty external ids.
   */
  private GroupInfo groupInfo;
   public int referer = 0;
}
