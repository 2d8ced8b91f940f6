/*
 * Carries a pair of comment-id bounds. CommentListLoader sends upperBound to the server as the
 * page start.
 */
package com.xiaomi.topic.data;

public class CommentCursor
{
    public long lowerBound;
    public long upperBound;

    public CommentCursor(long lower, long upper)
    {
        lowerBound = lower;
        upperBound = upper;
    }
}
