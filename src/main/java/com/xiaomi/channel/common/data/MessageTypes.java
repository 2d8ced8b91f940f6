/*
 * Sorts integer message type codes into two fixed sets plus a single type-4 test, each a stateless
 * switch or comparison.
 */
package com.xiaomi.channel.common.data;

public final class MessageTypes {

    /**
     * True only for the eight listed codes: 42 gives true, 41 gives false.
     */
    public static boolean isInFirstSet(int type) {
        switch (type) {
            case 2:
            case 9:
            case 12:
            case 17:
            case 29:
            case 32:
            case 42:
            case 39:
                return true;
        }
        return false;
    }

    /**
     * True only for the eight listed codes; no code here is in both sets.
     */
    public static boolean isInSecondSet(int type) {
        switch (type) {
            case 3:
            case 8:
            case 10:
            case 11:
            case 23:
            case 31:
            case 28:
            case 40:
                return true;

        }
        return false;
    }

    public static boolean isTypeFour(int type) {
        return type == 4;
    }
}
