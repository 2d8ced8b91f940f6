/*
 * Static map from string keys to PostViewState. Registering a key again replaces its state, and
 * unregistering removes it.
 */
package com.xiaomi.topic.ui;

import java.util.HashMap;

public abstract class ViewStateRegistry {
    private static HashMap states = new HashMap();

    public static void unregister(String str) {
        states.remove(str);
    }

    public static void register(String str, PostViewState postViewState) {
        states.put(str, postViewState);
    }
}
