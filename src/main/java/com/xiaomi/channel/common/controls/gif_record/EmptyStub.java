/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.xiaomi.channel.common.controls.gif_record;

class EmptyStub {
}
