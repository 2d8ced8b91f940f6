package com.xiaomi.channel.common.listing.data;

/**
 * id and name come from the file name; time decides list order.
 */
class WorkEntry {
  
  final LocalWorkCache2 owner;
  
  long id;

  String name;

  long time;

  WorkEntry(LocalWorkCache2 manager) {
    this.owner = manager;
  }
}
