/*
 * Screen with a close button and an upload button. When a result arrives whose request and result
 * codes match the two UserCustomAccompanySelectorActivity constants, it forwards the MusicItem
 * carried by that result as its own resultOk result and finishes.
 */
package com.xiaomi.channel.common.kge.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.channel.common.CommonApplication;
import com.xiaomi.channel.common.kge.IdRes;
import com.xiaomi.channel.common.kge.KgeLayoutIds;

public class UploadCustomAccompanyActivity extends Activity {

    public static final int requestCode = CommonApplication.nextSequence();
    public static final int resultOk = CommonApplication.nextSequence();

    @Override
    protected void onActivityResult(int request, int result, Intent data) {
        super.onActivityResult(request, result, data);
        // Any other request and result pair is ignored and the screen stays open; on a match, data
        // must be non-null, since its extra is read directly.
        if (request == UserCustomAccompanySelectorActivity.lrcFileRequestCode && result == UserCustomAccompanySelectorActivity.accompanyRequestCode) {
            Intent intent = new Intent();
            intent.putExtra("uploaded_accompany_file_info",
                    (com.xiaomi.channel.common.listing.data.MusicItem) data.getSerializableExtra("result_music_file_info"));
            setResult(resultOk, intent);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back reports RESULT_CANCELED before the default handling closes the activity.
        setResult(Activity.RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(KgeLayoutIds.upload_custom_accompany);
        ((ImageView) findViewById(IdRes.left_button)).setOnClickListener(new CloseReplyListener(this));
        ((TextView) findViewById(IdRes.upload_button)).setOnClickListener(new MessagePullRefreshListener(this));
    }
}
