/*
 * BuddyEntryDetail wraps a BuddyEntry with list-display fields and keeps an ordered name list
 * whose index 0 mirrors entry.phone and whose later entries are joined with ";" into
 * joinedAliases. setName, removeName and promoteName edit the list and then write back to both
 * strings. setAliases, addAlias and setPrimaryName edit the strings and then rebuild the list
 * through rebuildNameList, which drops values NetworkUtils.isValid rejects. The Parcel form
 * carries both the joined string and the list.
 */
package com.xiaomi.channel.common.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.channel.common.utils.StringUtils;

import java.util.ArrayList;

public class BuddyEntryDetail implements Parcelable
{
  private static class BuddyEntryDetailCreator implements Parcelable.Creator {

    @Override
    public BuddyEntryDetail createFromParcel(Parcel source) {
      return new BuddyEntryDetail(source);
    }

    @Override
    public BuddyEntryDetail[] newArray(int size) {
      return new BuddyEntryDetail[size];
    }

  }

  public static final Parcelable.Creator CREATOR = new BuddyEntryDetailCreator();
  public BuddyEntry entry;
  public String title;
  public String subtitle;
  public long lastActiveTime;
  public String selectedName;
  /**
   * Live list returned by getNames; edits made through it reach entry.phone and joinedAliases only
   * at the next sync, for example getJoinedAliases.
   */
  private ArrayList names;
  public String memo;
  public String lastMessage;
  public String tag;
  public String summaryText;
  public int unreadCount;
  public int sortOrder;
  /**
   * The names after index 0, joined with ";".
   */
  private String joinedAliases = "";

  /**
   * Reads in the exact order writeToParcel writes, loading the nested BuddyEntry with its own
   * class loader.
   */
  private BuddyEntryDetail(Parcel src)
  {
    this.selectedName = null;

    this.names = new ArrayList();

    this.entry = ((BuddyEntry)src.readParcelable(BuddyEntry.class.getClassLoader()));
    this.title = src.readString();
    this.subtitle = src.readString();
    this.lastActiveTime = src.readLong();
    this.joinedAliases = src.readString();
    this.selectedName = src.readString();
    this.names = new ArrayList();
    src.readStringList(this.names);
    this.memo = src.readString();
    this.tag = src.readString();
    this.lastMessage = src.readString();
    this.summaryText = src.readString();
    this.unreadCount = src.readInt();
    this.sortOrder = src.readInt();
  }

  /**
   * A null entry fails the require check. The list is seeded with the phone when it is non-empty,
   * while joinedAliases stays "".
   */
  public BuddyEntryDetail(BuddyEntry entry)
  {
    this.selectedName = null;

    this.names = new ArrayList();

    NetworkUtils.require(entry != null);
    this.entry = entry;
    if (!TextUtils.isEmpty(this.entry.phone))
      this.names.add(this.entry.phone);
  }

  /**
   * Rebuilds the list from the phone and the aliases, keeping only valid values, then writes back,
   * so an invalid phone is replaced by the first valid alias. For example, an invalid phone with
   * aliases "a;b" gives list [a, b], phone "a" and aliases "b".
   */
  private void rebuildNameList(ArrayList dst) {
    dst.clear();
    String phone = this.entry.phone;
    String aliases = this.joinedAliases;
    if (NetworkUtils.isValid(phone)) {
      dst.add(phone);
    }
    if (!TextUtils.isEmpty(aliases)) {
      String[] arr = aliases.split(";");
      for (String name : arr) {
        if (NetworkUtils.isValid(name)) {
          dst.add(name);
        }
      }
    }
    syncEntryNames();
  }

  /**
   * Keeps only valid parts and rejoins them; null gives "". For example, "a;x;b" where x fails
   * isValid gives "a;b".
   */
  private static String normalizeAliases(String aliases) {
    if (aliases == null) {
      return "";
    }
    String[] arr = aliases.split(";");
    StringBuilder result = new StringBuilder();
    for (String alias : arr) {
      if (NetworkUtils.isValid(alias)) {
        result.append(alias).append(";");
      }
    }
    // Drops the separator left after the last kept alias.
    if ((result.length() > 0) && (';' == result.charAt(result.length() - 1))) {
      result.deleteCharAt(result.length() - 1);
    }
    return result.toString();
  }

  /**
   * Leaves joinedAliases null; reset sets it again only when aliases are supplied.
   */
  private void clearNames() {
    this.names.clear();
    this.entry.phone = null;
    this.joinedAliases = null;
  }

  /**
   * Joins from start index 1 to the list size. An empty list sets both phone and aliases to "".
   */
  private void syncEntryNames()
  {
    ArrayList dst = this.names;
    if (dst.size() > 0) {
      this.entry.phone = ((String)dst.get(0));
      this.joinedAliases = StringUtils.join(dst.toArray(), ";", 1, dst.size());
    } else {
      this.entry.phone = "";
      this.joinedAliases = "";
    }
  }

  public ArrayList getNames()
  {
    return this.names;
  }

  /**
   * Moves the name at index to the front and shifts the earlier names down by one. For example,
   * [a, b, c] with index 2 becomes [a, a, b] after the loop, then [c, a, b] after setName, with
   * phone "c" and aliases "a;b".
   */
  public void promoteName(int index) {
    NetworkUtils.require((index >= 0) && (index < this.names.size()));
    String target = (String)this.names.get(index);
    for (int i = index - 1; i >= 0; i--) {
      this.names.set(i + 1, this.names.get(i));
    }
    setName(0, target);
  }

  /**
   * index may equal the size, which appends. The value is written through to phone and aliases
   * without any validity check.
   */
  public synchronized void setName(int index, String name) {
    NetworkUtils.require((index >= 0) && (index <= this.names.size()));
    if (index < this.names.size())
      this.names.set(index, name);
    else {
      this.names.add(name);
    }
    NetworkUtils.require(this.names.size() > 0);
    this.entry.phone = ((String)this.names.get(0));
    this.joinedAliases = StringUtils.join(this.names.toArray(), ";", 1, this.names.size());
  }

  public void addAlias(String alias)
  {
    // Appends the normalized aliases; the rebuild then re-filters the whole joined string.
    this.joinedAliases = (this.joinedAliases + ";" + normalizeAliases(alias));
    rebuildNameList(this.names);
  }

  /**
   * Unlike setAliases, nothing here is validated. An empty phone leaves everything cleared and
   * ignores the aliases.
   */
  public void reset(String phone, String aliases) {
    clearNames();
    if (!TextUtils.isEmpty(phone)) {
      this.entry.phone = phone;
      this.names.add(this.entry.phone);
      if (!TextUtils.isEmpty(aliases)) {
        String[] arr = aliases.split(";");
        for (String alias : arr) {
          this.names.add(alias);
        }
        this.joinedAliases = aliases;
      }
    }
  }

  public String getJoinedAliases() {
    // Resyncs from the list first, so edits made through getNames are reflected.
    syncEntryNames();
    return this.joinedAliases;
  }

  public void removeName(int index) {
    NetworkUtils.require((index >= 0) && (index < this.names.size()));
    this.names.remove(index);
    syncEntryNames();
  }
  
  public void setAliases(String aliases) {
    this.joinedAliases = normalizeAliases(aliases);
    rebuildNameList(this.names);
  }

  public String getSecondaryNames()
  {
    ArrayList dst = this.names;
    // Joins list positions 1 to 3 at most. For example, [p, a, b, c, d] gives "a;b;c", and
    // getTailNames returns "d".
    return dst.size() > 1 ? StringUtils.join(dst.toArray(), ";", 1, Math.min(dst.size(), 4)) : "";
  }

  public void setPrimaryName(String primaryName)
  {
    this.entry.phone = primaryName;
    rebuildNameList(this.names);
  }

  @Override
  public Object clone()
  {
    return copy();
  }

  public String getTailNames()
  {
    ArrayList dst = this.names;
    return dst.size() > 4 ? StringUtils.join(dst.toArray(), ";", 4, dst.size()) : "";
  }

  @Override
  public int describeContents()
  {
    return 0;
  }

  public BuddyEntryDetail copy() {
    // The entry is copied, then names are rebuilt by reset from the current phone and aliases;
    // tag, lastMessage and summaryText are not carried over.
    BuddyEntryDetail detail = new BuddyEntryDetail(this.entry.copy());
    detail.subtitle = this.subtitle;
    detail.title = this.title;
    detail.lastActiveTime = this.lastActiveTime;
    detail.selectedName = this.selectedName;
    detail.reset(this.entry.phone, this.joinedAliases);
    detail.memo = this.memo;
    detail.unreadCount = this.unreadCount;
    detail.sortOrder = this.sortOrder;
    return detail;
  }
  
  public ArrayList getGroups() {
    return this.entry.getGroupNames();
  }
  
  public ArrayList getAliasNames() {
    return this.entry.getAliasNames();
  }
  
  public boolean isValidEntry() {
    return this.entry.isValidEntry();
  }
  
  public boolean isEditable() {
    return this.entry.isEditable();
  }
  
  public String getGender() {
    return this.entry.getNormalizedGender();
  }

  public String getGenderName() {
    return this.entry.getGenderName();
  }

  @Override
  public void writeToParcel(Parcel dst, int flags)
  {
    dst.writeParcelable(this.entry, flags);
    dst.writeString(this.title);
    dst.writeString(this.subtitle);
    dst.writeLong(this.lastActiveTime);
    dst.writeString(this.joinedAliases);
    dst.writeString(this.selectedName);
    dst.writeStringList(this.names);
    dst.writeString(this.memo);
    dst.writeString(this.tag);
    dst.writeString(this.lastMessage);
    dst.writeString(this.summaryText);
    dst.writeInt(this.unreadCount);
    dst.writeInt(this.sortOrder);
  }
}
