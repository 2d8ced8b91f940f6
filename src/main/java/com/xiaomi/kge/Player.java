/*
 * Read-only player view giving the maximum progress and the current position as ints.
 */
package com.xiaomi.kge;

public interface Player {
    int getMaxProgress();

    int getCurrentPosition();
}
