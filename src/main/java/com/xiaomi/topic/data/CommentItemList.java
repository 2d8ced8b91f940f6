/*
 * Serializable list of items plus a total count. The no-arg form starts empty, and the other form
 * stores the given list reference.
 */
package com.xiaomi.topic.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CommentItemList implements Serializable {
    public int total;
    public List items;
    
    public CommentItemList() {
        items = new ArrayList();
    }
    
    public CommentItemList(List items, int total) {
        this.items = items;
        this.total = total;
    }
}
