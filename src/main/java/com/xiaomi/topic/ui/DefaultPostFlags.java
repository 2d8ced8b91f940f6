/*
 * Flags object that reports not visible, not locked and not owned, built with false and null for
 * the base fields.
 */
package com.xiaomi.topic.ui;

class DefaultPostFlags extends AbstractPostFlags {
    DefaultPostFlags() {
        super(false, null);
    }

    @Override
    public boolean isVisible() {
        return false;
    }

    @Override
    public boolean isLocked() {
        return false;
    }

    @Override
    public boolean isOwned() {
        return false;
    }
}
