/*
 * Reads an ID3v1 tag from the last 128 bytes of a file: when they start with "TAG", the 30-byte
 * title at offset 3 and the 30-byte artist at offset 33 are decoded as GB2312 and trimmed.
 * Otherwise both stay null, and the file is closed either way.
 */
package com.xiaomi.channel.common.listing.data;

import java.io.IOException;
import java.io.RandomAccessFile;

class Id3v1Parser {
  final Mp3TagReader reader;
  private String title = null;
  private String artist = null;

  /* for id3v1 */
  public Id3v1Parser(Mp3TagReader reader, String path) throws IOException {
    this.reader = reader;
    RandomAccessFile raf = null;
    try {
      raf = new RandomAccessFile(path, "r");
      // A file shorter than 128 bytes gives a negative position, which seek rejects with an
      // IOException.
      raf.seek(raf.length() - 128);
      byte[] repetoire = new byte[128];
      raf.read(repetoire);
      String id = new String(repetoire, 0, 3);
      if (id.equalsIgnoreCase("TAG")) {
        title = new String(repetoire, 3, 30, "GB2312").trim();
        artist = new String(repetoire, 33, 30, "GB2312").trim();
      }
    } finally {
      if (raf != null) {
        raf.close();
      }
    }
  }

  public String getTitle() {
    return title;
  }

  public String getArtist() {
    return artist;
  }
}
