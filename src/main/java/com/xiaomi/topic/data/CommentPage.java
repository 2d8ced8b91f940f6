/*
 * Serializable version counter plus comment and pinned lists, both empty by default. The
 * two-argument form stores the given list.
 */
package com.xiaomi.topic.data;

import java.io.Serializable;
import java.util.ArrayList;

public class CommentPage implements Serializable
{
    public int version = 0;
    public ArrayList comments = new ArrayList();
    public ArrayList pinnedComments = new ArrayList();

    public CommentPage()
    {
    }

    public CommentPage(int version, ArrayList comments)
    {
        this.version = version;
        this.comments = comments;
    }
}
