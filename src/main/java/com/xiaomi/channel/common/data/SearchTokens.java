package com.xiaomi.channel.common.data;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Filled by BuddyEntry.getSearchTokens. The sets drop duplicate tokens and keys.
 */
public class SearchTokens {
  public HashSet keys;
  public HashSet tokens;    
  public ArrayList tokenGroups;
  
  public SearchTokens() {
    keys = new HashSet();
    tokens = new HashSet();    
    tokenGroups = new ArrayList();
  }
}
