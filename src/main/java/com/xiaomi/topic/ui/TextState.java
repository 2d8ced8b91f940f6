/*
 * Plain holder for a text, its hint, and a start and end position.
 */
package com.xiaomi.topic.ui;

class TextState {
  public CharSequence text;
  public CharSequence hint;
  public int start;
  public int end;
}
