/*
 * Collects the output of BuddyEntry.getSearchTokens; the hash sets drop duplicate keys, while
 * pinyinSegments keeps one list per expanded name.
 */
package com.xiaomi.channel.common.data;

import java.util.ArrayList;
import java.util.HashSet;

public class SearchTokens {
  public HashSet chineseStrings;
  public HashSet searchKeys;    
  public ArrayList pinyinSegments;
  
  public SearchTokens() {
    chineseStrings = new HashSet();
    searchKeys = new HashSet();    
    pinyinSegments = new ArrayList();
  }
}
