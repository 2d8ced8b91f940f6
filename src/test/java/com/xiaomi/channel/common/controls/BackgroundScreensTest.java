package com.xiaomi.channel.common.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.xiaomi.channel.common.CoreTestApplication;
import com.xiaomi.channel.common.IdRes;
import com.xiaomi.channel.common.account.AccountHelper;
import com.xiaomi.channel.common.account.TestAccounts;
import com.xiaomi.channel.common.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.function.BooleanSupplier;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackgroundScreensTest {
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void pickAnOnlineBackgroundPreviewApplyItThenFindItAmongTheLocalOnes() throws Exception {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AccountHelper.clearInstance();
        TestAccounts.signUp(host, "Painter");
        for (int order = 1; order <= 2; order++) {
            String picture = StubServer.upload(HDAvatarViewActivityTest.png(90 + order, 160), "bg" + order + ".png", "image/png");
            String thumb = StubServer.upload(HDAvatarViewActivityTest.png(30 + order, 50), "th" + order + ".png", "image/png");
            StubServer.seed("background", "{\"url\":\"" + picture + "\",\"thumbPic\":\"" + thumb + "\",\"itemOrder\":" + order + ",\"order\":" + order + ",\"type\":\"2\"}");
        }
        ActivityController<BackgroundSelectActivity> picker = Robolectric.buildActivity(BackgroundSelectActivity.class).setup();
        BackgroundSelectActivity activity = picker.get();
        activity.findViewById(IdRes.right).performClick();
        waitFor(() -> BackgroundSelectActivity.onlineItems.size() == 2);
        assertEquals(2, activity.gridView.getAdapter().getCount());

        activity.gridView.performItemClick(null, 0, 0);
        Intent preview = shadowOf(activity).getNextStartedActivityForResult().intent;
        PreviewBackgroundActivity screen = Robolectric.buildActivity(PreviewBackgroundActivity.class, preview).setup().get();
        BackgroundItem item = (BackgroundItem) BackgroundSelectActivity.onlineItems.get(0);
        waitFor(() -> new File(item.getLocalPath()).length() > 0);

        screen.findViewById(IdRes.confirm_text).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(item.getLocalPath(), PreferenceUtils.getString(screen, "pref_current_wh_background_path", null));

        picker.pause().resume();
        activity.findViewById(IdRes.left).performClick();
        boolean listed = false;
        for (Object local : BackgroundSelectActivity.localItems) listed |= ((BackgroundItem) local).getLocalPath().equals(item.getLocalPath());
        assertTrue(listed);
    }
}
