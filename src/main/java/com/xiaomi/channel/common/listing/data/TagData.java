/*
 * Holds the title and artist decoded by Id3v2Parser; that parser starts both as null, and a field
 * stays null when its frame is not found.
 */
package com.xiaomi.channel.common.listing.data;

class TagData {
  final Mp3TagReader reader;
  private String title = null;
  private String artist = null;

  public TagData(Mp3TagReader reader, String t, String a) {
    this.reader = reader;
    setTitle(t);
    setArtist(a);
  }
  
  public String getTitle() {
    return title;
  }

  public void setTitle(String t) {
    title = t;
  }

  public String getArtist() {
    return artist;
  }

  public void setArtist(String a) {
    artist = a;
  }
}
