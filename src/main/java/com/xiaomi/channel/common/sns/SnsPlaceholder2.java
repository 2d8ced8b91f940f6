package com.xiaomi.channel.common.sns;

/**
 * Holds no fields or methods, so nothing in it runs.
 */
class SnsPlaceholder2 {
}
