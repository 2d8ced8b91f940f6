/*
 * A final class with no members, so it holds no state or behavior.
 */
package com.xiaomi.channel.common.kge;

public final class EmptyHolder {
}
