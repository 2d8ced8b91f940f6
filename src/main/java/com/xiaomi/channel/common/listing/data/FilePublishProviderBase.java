/*
 * Content provider base bound to the file_publish table instead of the default list table.
 */
package com.xiaomi.channel.common.listing.data;

public abstract class FilePublishProviderBase extends ListProviderBase {
    @Override
    protected String getTable() {
        return "file_publish";
    }
}
