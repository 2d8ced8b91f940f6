/*
 * Mutable box for one int position, which the adapter fills before a row is built.
 */
package com.xiaomi.topic.ui;

public class PostIndex {
    public int index;
}
