/*
 * Subclass of ContactCache that adds nothing; ContactCache.getInstance still returns a plain
 * ContactCache.
 */
package com.xiaomi.channel.common.utils;

public class LegacyContactCache extends ContactCache {
}
