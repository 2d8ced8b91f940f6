package com.xiaomi.channel.common.listing.data;

import java.io.IOException;

/**
 * 加载本地数据时可能抛出的异常。
 */
public class LocalDataException extends IOException {

}
