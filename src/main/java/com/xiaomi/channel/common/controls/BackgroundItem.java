/*
 * Serializable record of one background image. It is built either from a remote listing (file
 * name, URL, sort order) or from files already on disk. It derives its local and thumbnail cache
 * paths from directories held statically by BackgroundSelectActivity. Equality compares only
 * localFileName.
 */
package com.xiaomi.channel.common.controls;

import android.text.TextUtils;

import java.io.File;
import java.io.Serializable;

public class BackgroundItem implements Serializable {
  public String fileName;
  public String url;
  public int source;
  public boolean downloaded;
  public String localFileName;
  public String cacheFileName;
  public int sortOrder;
  public long size = 0;

  public BackgroundItem(String fileName, String url, int source, int sortOrder) {
    this.fileName = fileName;
    this.url = url;
    this.source = source;
    this.downloaded = false;
    this.sortOrder = sortOrder;

    // generate local file name
    if (!TextUtils.isEmpty(fileName)) {
        int dot = fileName.lastIndexOf(".");
        if (dot < 0) {
            dot = fileName.length();
        }
        // Each character from the set . : / , % ? & = before the last dot becomes +, and the
        // extension is kept. For example, "a/b.c.jpg" becomes "a+b+c.jpg". A name with no dot is
        // escaped whole.
        localFileName = fileName.substring(0, dot)
            .replaceAll("[.:/,%?&=]", "+")
            + fileName.substring(dot);
        // downloaded starts true only when the derived local file already exists.
        if (new File(getLocalPath()).exists()) {
            this.downloaded = true;
        }
    }
    // generate local cache file name
    if (!TextUtils.isEmpty(url)) {
        // The URL gets the same escaping up to its last dot, which gives a flat file name inside
        // thumbnailDir.
        cacheFileName = url.substring(0, url.lastIndexOf("."))
          .replaceAll("[.:/,%?&=]", "+")
          + url.substring(url.lastIndexOf("."));
    }
  }
  
  /**
   * Constructor for files already on disk: the item is marked downloaded, with an empty name and
   * URL and sort order 0.
   */
  public BackgroundItem(String localFileName, String cacheFileName, long size, int source) {
    this.size = size;
    this.downloaded = true;

    this.fileName = "";
    this.url = "";
    this.source = source;
    this.localFileName = localFileName;
    this.cacheFileName = cacheFileName;
    this.sortOrder = 0;
  }

  public String getLocalPath() {
    if (!TextUtils.isEmpty(localFileName)) {
      // Source 2 resolves under whDir and every other source under wwDir; an empty local name
      // yields null.
      if (source == 2) {
        return BackgroundSelectActivity.whDir + "/" + localFileName;
      } else {
        return BackgroundSelectActivity.wwDir + "/" + localFileName;
      }
    }
    return null;
  }

  public String getCachePath() {
    if (!TextUtils.isEmpty(cacheFileName)) {
      return BackgroundSelectActivity.thumbnailDir + "/" + cacheFileName;
    }
    return null;
  }
  
  @Override
  public boolean equals(Object o){
      if (o == null) {
          return this == null;
      }
      return this.localFileName.equals(((BackgroundItem)o).localFileName);
  }
}
