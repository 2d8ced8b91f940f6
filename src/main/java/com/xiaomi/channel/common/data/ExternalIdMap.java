/*
 * ExternalIdMap maps each bind type to its ExternalIdSetting list and serialises as one flat JSON
 * array, the same format parseExternalIds reads back. addSetting first removes any setting of the
 * same bind type whose contact value matches ignoring case, so re-adding a contact updates it
 * instead of duplicating it.
 */
package com.xiaomi.channel.common.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;

public class ExternalIdMap extends HashMap<String, ArrayList<BuddyEntry.ExternalIdSetting>> {
    public JSONArray toJsonArray() {
      JSONArray array = new JSONArray();
      // The order follows HashMap iteration, not insertion order.
      Iterator<ArrayList<BuddyEntry.ExternalIdSetting>> iter = this.values().iterator();
      while(iter.hasNext()) {
    	ArrayList<BuddyEntry.ExternalIdSetting> settings = iter.next();
    	for (BuddyEntry.ExternalIdSetting setting: settings) {
    	  array.put(setting.toJson());
    	}
      }
      return array;
    }
    public void addSetting(BuddyEntry.ExternalIdSetting setting) {
      removeContactValue(setting.bindType, setting.contactValue);
      ArrayList<BuddyEntry.ExternalIdSetting> arr = this.get(setting.bindType);
      if (arr == null) {
        arr = new ArrayList<BuddyEntry.ExternalIdSetting>();
        this.put(setting.bindType, arr);
      }
      arr.add(setting);
    }  
    /**
     * False both for a missing key and for a list emptied by removeContactValue.
     */
    public boolean hasSettings(String externType) {
      ArrayList<BuddyEntry.ExternalIdSetting> arr = this.get(externType);
      return arr != null && arr.size() > 0;
    }
    
    /**
     * value is dereferenced, so it must be non-null; the match ignores case.
     */
    public boolean containsContactValue(String bindType, String value) {
      ArrayList<BuddyEntry.ExternalIdSetting> arr = this.get(bindType);
      if (arr != null) {
        for (BuddyEntry.ExternalIdSetting setting: arr) {
          if (value.equalsIgnoreCase(setting.contactValue)) {
            return true;
          }
        }
      }
      return false;
    }
    
    public void removeContactValue(String bindType, String value) {
      ArrayList<BuddyEntry.ExternalIdSetting> arr = this.get(bindType);
      // Matches are collected first and removed afterwards, because removing from arr inside the
      // for-each loop would throw ConcurrentModificationException.
      ArrayList<BuddyEntry.ExternalIdSetting> toRemove = new ArrayList<BuddyEntry.ExternalIdSetting>();
      if (arr != null) {
        for (BuddyEntry.ExternalIdSetting setting: arr) {
          if (value.equalsIgnoreCase(setting.contactValue)) {
            toRemove.add(setting);
          }
        }
        for (BuddyEntry.ExternalIdSetting setting: toRemove) {
          arr.remove(setting);
        }
      }
    }
    
    @Override
    public String toString() {
      JSONArray array = toJsonArray();
      return array.toString();
    }
  }
