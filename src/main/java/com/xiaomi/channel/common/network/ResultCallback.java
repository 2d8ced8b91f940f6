package com.xiaomi.channel.common.network;

import com.xiaomi.channel.common.transfer.TransferResult;

/**
 * Receives a single TransferResult once an operation has finished.
 */
public interface ResultCallback {
  void onResult(TransferResult result);
}
