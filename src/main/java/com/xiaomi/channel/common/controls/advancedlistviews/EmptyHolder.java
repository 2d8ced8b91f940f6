/*
 * Declares an empty package-private class with no members.
 */
package com.xiaomi.channel.common.controls.advancedlistviews;

class EmptyHolder {
}
