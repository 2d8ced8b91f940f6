package com.xiaomi.topic.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.xiaomi.topic.R;

import java.io.File;

/**
 * Shares the downloaded local file through a system chooser.
 */
class ShareImageClickListener implements View.OnClickListener {
    final PostImageViewActivity activity;

    ShareImageClickListener(PostImageViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent("android.intent.action.SEND");
        // Only the MIME type is set; the file is passed in EXTRA_STREAM.
        intent.setDataAndType(null, "image/*");
        intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(new File(this.activity.localPath)));
        // Both extras are sent as empty strings.
        intent.putExtra("sina_share_title", "");
        intent.putExtra("sina_share_url", "");
        this.activity.startActivity(Intent.createChooser(intent, this.activity.getResources().getText(R.string.choosertitle_sharevia)));
    }
}
