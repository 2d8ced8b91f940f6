/*
 * Names the two horizontal directions, LEFT and RIGHT, as constants.
 */
package com.xiaomi.topic.ui;

enum Direction {
    LEFT,
    RIGHT
}
