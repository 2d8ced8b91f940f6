/*
 * Reports whether a loaded result succeeded; loaders receive results through this type and cast
 * them to concrete responses.
 */
package com.xiaomi.channel.common.listing.data;

public interface EmptyCheckable {
    public boolean isSuccess();
}
