/*
 * Serializable holder of a post type, its text and a status. VALID_TYPES lists five type values.
 */
package com.xiaomi.topic.data;

import java.io.Serializable;

public final class PostTypeCount implements Serializable{
    public static final int VALID_TYPES[] = {
        0, 9, 2, 5, 1
    };
    public int status;
    public String text;
    public int type;
    /**
     * The constructor sets status to 0 and does not check type against VALID_TYPES.
     */
    public PostTypeCount(int type, String text) {
        this.type = type;
        this.text = text;
        status = 0;
    }
}
