/*
 * Callback that receives one ApiResult, and the search callbacks here implement it.
 */
package com.xiaomi.topic.ui;

import com.xiaomi.topic.ApiResult;

public interface TaskResultCallback {
    void onResult(ApiResult result);
}
