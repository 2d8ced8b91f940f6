/*
 * Callback interface with a single no-argument, void method, onComplete; each implementer decides
 * what it triggers.
 */
package com.xiaomi.topic.ui;

public interface TopicTabActionCallback {
    void onComplete();
}
