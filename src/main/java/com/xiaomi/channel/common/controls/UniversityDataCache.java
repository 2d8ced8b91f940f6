/*
 * Declares no members, so it holds no state and has no behaviour.
 */
package com.xiaomi.channel.common.controls;

class UniversityDataCache {
}
