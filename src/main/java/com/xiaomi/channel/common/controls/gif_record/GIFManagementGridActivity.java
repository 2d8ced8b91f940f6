/*
 * First screen of the GIF flow over the shared GifRecordState: the grid adapter shows the frames
 * and their kept flags, and the Preview and Finish listeners take over from there.
 */
package com.xiaomi.channel.common.controls.gif_record;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;

import com.xiaomi.channel.common.IdRes;
import com.xiaomi.channel.common.LayoutRes;

/** All recorded frames in a grid, each with a check to keep it; Preview goes on with the kept ones. */
public class GIFManagementGridActivity extends Activity {
    final GifRecordState state = GifRecordState.getInstance();
    Context context;
    FrameGridAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(LayoutRes.gif_management_grid);
        adapter = new FrameGridAdapter(this);
        ((GridView) findViewById(IdRes.gif_frame_grid)).setAdapter(adapter);
        findViewById(IdRes.gif_preview_button).setOnClickListener(new PreviewClickListener(this));
        findViewById(IdRes.gif_finish_button).setOnClickListener(new FinishClickListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws on every return, since other screens can change the shared state.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK from a screen this one started, whatever the request code, is passed up
        // and closes this screen, so success unwinds the whole chain.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
