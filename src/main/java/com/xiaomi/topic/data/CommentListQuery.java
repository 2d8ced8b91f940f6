/*
 * Wraps a CommentPage for the listing framework. isRefreshing is true only when the page holds at
 * least one comment, which cursorFor relies on before reading the first and last entries. refresh
 * does nothing.
 */
package com.xiaomi.topic.data;

import com.xiaomi.channel.common.listing.data.Refreshable;

public class CommentListQuery implements Refreshable
{
    private CommentPage page;

    public CommentListQuery(CommentPage page)
    {
        this.page = page;
    }

    public CommentPage getPage()
    {
        return page;
    }

    @Override
    public void refresh()
    {

    }

    @Override
    public boolean isRefreshing()
    {
        return page != null && page.comments != null && page.comments.size() > 0;
    }
}
