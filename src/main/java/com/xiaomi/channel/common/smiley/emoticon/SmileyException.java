/*
 * A checked exception with a message and, through the second constructor, an integer error code
 * that otherwise stays 0.
 */
package com.xiaomi.channel.common.smiley.emoticon;

public class SmileyException extends Exception {
  private int errorCode;

  public SmileyException(String message) {
    super(message);
  }
  public SmileyException(String message, int errorCode) {
    super(message);
    this.errorCode = errorCode;
  }
}
