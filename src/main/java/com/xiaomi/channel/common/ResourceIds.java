/*
 * Holds a single fixed integer constant, layoutId, for other code to reference.
 */
package com.xiaomi.channel.common;

public final class ResourceIds {
    public static final int layoutId = 2131492879;
}
