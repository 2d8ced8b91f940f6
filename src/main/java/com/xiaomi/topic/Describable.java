/*
 * Declares a single describe method that returns a text description and may throw IOException.
 */
package com.xiaomi.topic;

public interface Describable {

    public String describe() throws java.io.IOException;
}
