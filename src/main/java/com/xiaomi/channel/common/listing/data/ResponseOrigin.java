/*
 * Records whether a response was built on the client or parsed from the service.
 */
package com.xiaomi.channel.common.listing.data;

public enum ResponseOrigin {
    Client,
    Service
}
