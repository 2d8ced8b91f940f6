/*
 * Empty class with only a package-private no-argument constructor; it holds no state.
 */
package com.xiaomi.topic.ui;

class TopicTabEmptyHolder {
    TopicTabEmptyHolder() {
    }
}
