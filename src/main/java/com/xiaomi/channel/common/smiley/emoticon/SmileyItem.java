/*
 * Describes one emoticon, built from a name (optionally with a description and list index) or from
 * a JSON object, and derives its pid and local gif path from the name. hasImage reports whether
 * that derivation succeeded, and equality compares names.
 */
package com.xiaomi.channel.common.smiley.emoticon;

import com.xiaomi.channel.common.smiley.AnimemojiManager;

import org.json.JSONObject;

public class SmileyItem {
  private int id;
  private int pid;
  private String name;
  /**
   * The name constructors keep this default of 2; the JSON constructor replaces it, with 0 when
   * the key is absent.
   */
  private int frame = 2;
  private String description;
  private String url;
  @SuppressWarnings("unused")
  private String status;

  private String imagePath;
  /**
   * Stays -1 unless the three-argument constructor sets it.
   */
  private int index = -1;

  public SmileyItem(
      String name) {
    this.name = name;
    parseName(name);
  }
  public SmileyItem(
      String name,
      String description,
      int index) {
    this(name);
    this.description = description;
    this.index = index;
  }
  public SmileyItem(
      JSONObject object) {
    this.id = object.optInt("id");
    this.pid = object.optInt("pid");
    this.name = object.optString("name");
    this.frame = object.optInt("frame");
    this.description = object.optString("description");
    this.url = object.optString("url");
    this.status = object.optString("status");
    // Runs after the JSON fields are read, so a parsable name overrides the pid from JSON.
    parseName(this.name);
  }
  // Names look like "<pid>_<file>"; derives pid and the gif path from them.
  private void parseName(String name) {
    if(name != null) {
      try {
        String[] segs = name.split("_");
        // Failures are swallowed and keep earlier values: "12" sets pid 12, then segs[1] throws
        // and imagePath stays null, while "" fails at once. "3_smile" gives pid 3 and
        // getDirectory(3) + "smile.gif".
        this.pid = Integer.valueOf(segs[0]);
        imagePath = AnimemojiManager.getDirectory(this.pid) + segs[1] + ".gif";
      } catch(Throwable ignore) {
      }
    }
  }
  public boolean hasImage() {
    return null != imagePath;
  }
  public int getIndex() {
    return index;
  }
  public String getImagePath() {
    return imagePath;
  }
  public int getPid() {
    return pid;
  }
  public String getName() {
    return name;
  }
  @Override
  public boolean equals(Object obj){
    if(obj instanceof SmileyItem) {
      String objName = ((SmileyItem) obj).getName();
      // Items with the same non-null name are equal; otherwise this falls back to identity.
      if (objName != null && objName.equals(this.name)) {
        return true;
      }
    }
    return super.equals(obj);
  }
  public int getFrameIndex() {
    // Turns a 1-based frame into a 0-based one: the default 2 gives 1, and 0 or a negative value
    // passes through unchanged.
    return frame > 0 ? frame - 1 : frame;
  }
  public String getDescription() {
    return description;
  }
  @Override
  public String toString() {
    StringBuffer buf = new StringBuffer();
    buf.append("id:").append(id).append("\npid:").append(pid).append("\nname:")
        .append(name).append("\nframe:").append(frame).append("\nurl:").append(url);
    return buf.toString();
  }
}
