/*
 * Lists three touch states: pressed, released and long pressed.
 */
package com.xiaomi.channel.common.controls.gif_record;

enum TouchState {
    Pressed, Released, LongPressed
}
