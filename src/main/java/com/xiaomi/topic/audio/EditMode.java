/*
 * Defines the two edit modes, filter and recorder, as enum constants.
 */
package com.xiaomi.topic.audio;

enum EditMode {
    FILTER, RECORDER
}
