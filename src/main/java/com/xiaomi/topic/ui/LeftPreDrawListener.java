/*
 * Freezes the left column's measuring on the first frame drawn after layoutImages, then detaches
 * itself so it runs once.
 */
package com.xiaomi.topic.ui;

import android.view.ViewTreeObserver;

class LeftPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final HotImagesController owner;
    final ViewTreeObserver observer;

    LeftPreDrawListener(HotImagesController controller, ViewTreeObserver treeObserver) {
        owner = controller;
        observer = treeObserver;
    }

    @Override
    public boolean onPreDraw() {
        owner.leftColumn.freezeMeasure();
        // Removing a listener from an observer that is no longer alive throws, hence the check.
        if (observer.isAlive()) {
            observer.removeOnPreDrawListener(this);
        }
        // True lets the frame draw.
        return true;
    }
}
