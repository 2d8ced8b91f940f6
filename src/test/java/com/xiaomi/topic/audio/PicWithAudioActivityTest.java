package com.xiaomi.topic.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.android.zeng.imagedemo.FilterService;
import com.xiaomi.channel.common.account.AccountInfo;
import com.xiaomi.channel.common.account.TestAccounts;
import com.xiaomi.topic.TopicApi;
import com.xiaomi.topic.XMTopicApplication;
import com.xiaomi.topic.data.BuddyInfo;
import com.xiaomi.topic.data.Topic;
import com.xiaomi.topic.ui.BuddySelectActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PicWithAudioActivityTest {
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void filteredPictureWithVoiceAndMentionIsPostedToTheBar() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FilterService.class),
                Robolectric.buildService(FilterService.class).create().get().onBind(new Intent()));
        AccountInfo friend = TestAccounts.signUp(app, "quinn");
        TestAccounts.signUp(app, "rosa");
        TopicApi api = new TopicApi(app);
        long barId = new JSONObject((String) api.createTopic(1, "Photos", "pictures", "", 1, 2, null, 0).data).getLong("hotId");

        Bitmap red = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.rgb(200, 40, 40));
        File picked = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) { red.compress(Bitmap.CompressFormat.PNG, 100, out); }
        new File(XMTopicApplication.imageDir).mkdirs();
        Intent intent = new Intent(app, PicWithAudioActivity.class).setData(Uri.fromFile(picked))
                .putExtra("extra_save_file_path", XMTopicApplication.imageDir + "/picked.png").putExtra("extra_from", "image")
                .putExtra("extra_mibar_id", barId).putExtra("extra_mibar_name", "Photos");
        PicWithAudioActivity a = Robolectric.buildActivity(PicWithAudioActivity.class, intent).setup().get();
        waitFor(() -> a.filterService != null);

        a.effectItemContainer.getChildAt(1).performClick();
        waitFor(() -> a.resultBitmap != a.scaledBitmap);
        int gray = a.resultBitmap.getPixel(5, 5);
        assertEquals(Color.red(gray), Color.blue(gray));

        File clip = new File(a.recorderView.newRecordFilePath());
        clip.getParentFile().mkdirs();
        java.nio.file.Files.write(clip.toPath(), new byte[4000]);
        a.recorderView.callback.onRecordFinish(clip.getPath(), 2000);
        assertEquals(View.VISIBLE, a.okButton.getVisibility());

        a.atArea.performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(BuddySelectActivity.class.getName(), pick.getComponent().getClassName());
        ArrayList<BuddyInfo> chosen = new ArrayList<>();
        chosen.add(new BuddyInfo(Long.parseLong(friend.uuid), "quinn", null));
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("result_selected_buddy", chosen));
        assertEquals("1", a.atCountText.getText().toString());

        a.okButton.performClick();
        waitFor(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Topic post = (Topic) ((List) api.getHotCommentUpdates(barId, 0).data).get(0);
        assertEquals("image/jpeg", post.picture.mimeType);
        assertEquals("@quinn<" + friend.uuid + ">", post.text);
        assertTrue(post.audio.audioLength > 0);
        assertNotNull(post.audio.realLink);
    }
}
