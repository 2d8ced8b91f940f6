/*
 * Orders WorkEntry objects by ascending time; the owner field plays no part in the comparison.
 */
package com.xiaomi.channel.common.listing.data;

import java.util.Comparator;

class ModifiedTimeComparator implements Comparator {
  
  final UnpagedLocalWorkCache owner;
  
  ModifiedTimeComparator(UnpagedLocalWorkCache manager) {
    this.owner = manager;
  }

  public int compareByTime(WorkEntry source, WorkEntry target) {
    // Returns -1, 0 or 1; for example, times 5 and 9 give -1.
    if (source.time < target.time) {
      return -1;
    } else if (source.time == target.time) {
      return 0;
    } else {
      return 1;
    }
  }

  @Override
  public int compare(Object obj1, Object obj2) {
    WorkEntry source = (WorkEntry) obj1;
    WorkEntry target = (WorkEntry) obj2;
    return compareByTime(source, target);
  }
}
