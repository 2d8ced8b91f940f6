/*
 * Extracts title and artist from ID3v2 frames in an in-memory buffer into a TagData. parseFrames
 * looks for TIT2 and TPE1 markers. For each marker found, it picks a charset, UTF-8 or GBK by
 * checking the frame bytes and then UTF-16 if the frame's encoding byte says so, and decodes the
 * frame with it. It also sets readTitle and readArtist on the Mp3TagReader, which decide whether
 * the reader uses each value. The encoding field is shared and rewritten for each frame.
 */
package com.xiaomi.channel.common.listing.data;

import java.io.UnsupportedEncodingException;

class Id3v2Parser {
  final Mp3TagReader reader;
  public String encoding;
  private TagData tags;
  /* for id3v2 */
  private byte[] data;

  public Id3v2Parser(Mp3TagReader reader, byte[] datas) {
    this.reader = reader;
    encoding = "GBK";
    data = datas;
    tags = new TagData(reader, null, null);
  }
  
  /**
   * Reads the four bytes after the marker as a big-endian size and starts the text at index + 11,
   * past the 10-byte frame header and the encoding byte. For example, a marker at 20 with size
   * bytes 00 00 00 06 gives start 31 and end 36.
   */
  private byte[] readFrame(byte[] repetoire, String s) {

    int index = ByteArrayUtils.indexOf(s.getBytes(), repetoire);
    // A missing marker, or one too close to the end, yields an empty frame, which decodes to an
    // empty string.
    if (index < 0 || index + 11 > repetoire.length) {
      return new byte[0];
    }
    long size = ((long) (repetoire[index + 4] & 0xFF) << 8 * 3)
        + ((long) (repetoire[index + 5] & 0xFF) << 8 * 2)
        + ((long) (repetoire[index + 6] & 0xFF) << 8)
        + (long) (repetoire[index + 7] & 0xFF);
    int start = index + 11;
    long end = (long) start + size - 1;
    // end is clamped to the buffer length; a size of 0 puts end below start, which also gives an
    // empty frame.
    if (end > repetoire.length) {
      end = repetoire.length;
    }
    if (end < start) {
      return new byte[0];
    }

    byte[] frame = ByteArrayUtils.subArray(start, (int) end, repetoire);

    return frame;
  }

  private void detectEncoding(byte[] data) {
    // Frame text is read as UTF-8 when its bytes form valid UTF-8, otherwise as GBK, unless the
    // frame's encoding byte declares UTF-16.
    if (isUtf8(data)) {
      encoding = "UTF-8";
    } else {
      encoding = "GBK";
    }
  }

  private void applyFrameEncoding(byte[] repetoire, String s) {
    int index = ByteArrayUtils.indexOf(s.getBytes(), repetoire);
    if (index < 0 || index + 11 > repetoire.length) {
      return;
    }
    // Byte index + 10 is the frame's text encoding: 1 selects UTF-16 and 2 selects UTF-16BE, while
    // any other value keeps the charset chosen by detectEncoding.
    int textEncoding = repetoire[index + 10];
    if (textEncoding == 1) {
      encoding = "UTF-16";
    } else if (textEncoding == 2) {
      encoding = "UTF-16BE";
    }
  }
  
  public void parse() throws UnsupportedEncodingException {
    parseFrames(1024 * 30);
  }

  public void parseFrames(int length)
      throws UnsupportedEncodingException {
    byte[] repetoire = data;

    // 查找是否有TIT2/TPE1
    if (ByteArrayUtils.indexOf("TIT2".getBytes(), repetoire, 1, 512) != -1) {

      reader.readTitle = true;
      detectEncoding(readFrame(repetoire, "TIT2"));
      applyFrameEncoding(repetoire, "TIT2");
      // The frame is read again for decoding, with the charset set by the two calls above.
      tags.setTitle(new String(readFrame(repetoire, "TIT2"),
          encoding).trim());
    } else {
      reader.readTitle = false;
    }

    if (ByteArrayUtils.indexOf("TPE1".getBytes(), repetoire, 1, 512) != -1) {
      reader.readArtist = true;
      detectEncoding(readFrame(repetoire, "TPE1"));
      applyFrameEncoding(repetoire, "TPE1");
      tags.setArtist(new String(readFrame(repetoire, "TPE1"),
          encoding).trim());
    } else {
      reader.readArtist = false;
    }
  }

  public boolean isUtf8(byte[] raw) {
    boolean isUTF8 = true;
    // Accepts ASCII bytes and well-formed two- and three-byte UTF-8 sequences; any other byte with
    // the high bit set ends the scan with false. The loop stops before the last two bytes, so
    // input shorter than three bytes reports true.
    for (int i = 0, len = raw.length; i < len - 2; i++) {
      byte b = raw[i];
      if ((b & (byte) 0x7F) != b) {
        int b0 = b & 0xFF;
        int b1 = raw[i + 1] & 0xFF;
        int b2 = raw[i + 2] & 0xFF;
        // For example, E4 B8 AD is a valid three-byte sequence and skips two more bytes, while C4
        // followed by E3 fails.
        if (0xC0 <= b0 && b0 <= 0xDF && i + 1 < len
            && 0x80 <= b1 && b1 <= 0xBF) {
          i++;
        } else if (0xE0 <= b0 && b0 <= 0xEF && i + 2 < len
            && 0x80 <= b1 && b1 <= 0xBF && 0x80 <= b2
            && b2 <= 0xBF) {
          i += 2;
        } else {
          isUTF8 = false;
          break;
        }
      }
    }
    return isUTF8;
  }

  public TagData getTags() {
    return tags;
  }
  
  public String getTitle() {
    return getTags().getTitle();
  }
  
  public String getArtist() {
    return getTags().getArtist();
  }
}
