/*
 * Holds one work's id, name and time as an item in the owner's works list.
 */
package com.xiaomi.channel.common.listing.data;

class WorkEntry {
  
  final UnpagedLocalWorkCache owner;
  
  long id;

  String name;

  long time;

  WorkEntry(UnpagedLocalWorkCache manager) {
    this.owner = manager;
  }
}
