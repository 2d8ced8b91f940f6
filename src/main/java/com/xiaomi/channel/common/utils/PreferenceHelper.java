/*
 * Empty class in the utils package, with no state or methods.
 */
package com.xiaomi.channel.common.utils;

public class PreferenceHelper {
}
