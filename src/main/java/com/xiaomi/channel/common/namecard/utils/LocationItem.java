/*
 * Holds a location's root, parent and name, and joins them with " - ". A level is left out when
 * its text equals the level above it, ignoring case. For example, root "A", parent "a" and name
 * "B" give "A - B".
 */
package com.xiaomi.channel.common.namecard.utils;

class LocationItem {
    String name;
    String parent;
    String root;

    public String toString() {
        String locationStr = root;
        if (!root.equalsIgnoreCase(parent)) {
            locationStr = locationStr + " - " + parent;
        }
        if (!parent.equalsIgnoreCase(name)) {
            return locationStr + " - " + name;
        }
        return locationStr;
    }

    LocationItem(UserProfileLocationActivity userProfileLocationActivity) {
    }
}
