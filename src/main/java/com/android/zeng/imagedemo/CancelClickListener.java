/*
 * Cancel-button handler that ends the filter activity with RESULT_CANCELED and hands back the
 * caller's extra data under the same "extra_extra" key that SaveResultTask uses on success.
 */
package com.android.zeng.imagedemo;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final ImageLoadTask task;

    CancelClickListener(final ImageLoadTask imageLoadTask) {
        task = imageLoadTask;
    }

    @Override
    public void onClick(final View view) {
        Intent resultData = new Intent();
        resultData.putExtra("extra_extra", task.activity.extraData);
        task.activity.setResult(Activity.RESULT_CANCELED, resultData);
        task.activity.finish();
    }
}
