/*
 * Holds one thumbnail entry read from a JSON object, plus a local file path that callers set after
 * construction. Keys missing from the JSON leave 0 or the empty string, as the org.json opt
 * getters return.
 */
package com.xiaomi.channel.common.smiley.emoticon;

import org.json.JSONObject;

public class SmileyThumbnail {
  private int id;
  private String thumbPic;
  private String url;
  @SuppressWarnings("unused")
  private long size;
  @SuppressWarnings("unused")
  private int itemOrder;
  @SuppressWarnings("unused")
  private String status;

  /**
   * Not read from JSON; null until setLocalPath is called.
   */
  private String localPath;

  public SmileyThumbnail(JSONObject object) {
    this.id = object.optInt("id");
    this.thumbPic = object.optString("thumbPic");
    this.url = object.optString("url");
    this.size = object.optLong("size");
    this.itemOrder = object.optInt("itemOrder");
    this.status = object.optString("status");

  }
  public String getLocalPath() {
    return localPath;
  }
  public void setLocalPath(String localPath) {
    this.localPath = localPath;
  }

  public String getUrl() {
    return url;
  }
  public int getId() {
    return id;
  }

  @Override
  public String toString() {
    StringBuffer buf = new StringBuffer();
    buf.append("id:").append(id).append(",thumbPic:").append(thumbPic)
        .append(",url:").append(url).append(",size:").append(this.size);
    return buf.toString();
  }
}
