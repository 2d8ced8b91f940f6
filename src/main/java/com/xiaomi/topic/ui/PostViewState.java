/*
 * Holder for a post list's data source and song loader. Both start as null until a caller assigns
 * them.
 */
package com.xiaomi.topic.ui;

import com.xiaomi.channel.common.listing.data.DataLoader;
import com.xiaomi.channel.common.listing.data.DataSource;

public class PostViewState {
    public DataSource postData = null;
    public DataLoader songData = null;
}
