package com.xiaomi.channel.common.listing.data;

/**
 * Tells queryLocal and RefreshLoader which kind of load is running.
 */
public enum LoadType {
    LoadFirstBatch, //首批加载
    LoadMoreBatch, //加载更多
    Refresh,  //刷新
    ReloadFromLocal, //来自local的加载
    FetchNewest;
}
