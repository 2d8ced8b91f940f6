/*
 * Checks what the bar page starts from its publish menu and operations menu. Small helpers report
 * the next started activity by class name, or by action for implicit intents, register dummy
 * handlers for implicit actions, and find publish entries by label. Tests cover a page opened
 * without a bar, a song bar's post button, and a member walking through every publish kind,
 * invite, shortcut and report.
 */
package com.xiaomi.topic.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.MediaStore;
import android.view.View;

import com.xiaomi.channel.common.account.TestAccounts;
import com.xiaomi.channel.common.controls.gif_record.XMGIFRecorderActivity;
import com.xiaomi.channel.common.kge.ui.ChooseAccompanyActivity;
import com.xiaomi.topic.R;
import com.xiaomi.topic.TopicApi;
import com.xiaomi.topic.data.TopicInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BarPageActionsTest {

    /**
     * Explicit intents are named by target class; implicit ones such as the chooser or camera have
     * no component, so their action is returned.
     */
    static String next(PostListActivity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i.getComponent() != null ? i.getComponent().getClassName() : i.getAction();
    }

    /**
     * Registers a resolver entry for a bare intent with this action, pointing at an outside
     * activity, so the action resolves.
     */
    static void handles(String action) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = "other.app";
        info.activityInfo.name = "Other";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(action), info);
    }

    /** The publish menu's entry that reads this label. */
    static View entry(PostListActivity a, String label) {
        // Only ViewGroup children are checked, and only their first child is read as the label
        // TextView; no match fails the test with an AssertionError.
        android.view.ViewGroup menu = a.findViewById(R.id.wall_list_activity_operation_area);
        for (int i = 0; i < menu.getChildCount(); i++) {
            View e = menu.getChildAt(i);
            if (e instanceof android.view.ViewGroup && label.contentEquals(((android.widget.TextView) ((android.view.ViewGroup) e).getChildAt(0)).getText())) return e;
        }
        throw new AssertionError("no menu entry " + label);
    }

    @Test
    public void aBarPageOpenedWithoutItsBarClosesQuietly() {
        // Created with no bar extra, the page finishes during create; destroy tears the controller
        // down afterwards.
        org.robolectric.android.controller.ActivityController<PostListActivity> page = Robolectric.buildActivity(PostListActivity.class).create();
        assertTrue(page.get().isFinishing());
        page.destroy();
    }

    @Test
    public void aSongBarsSongButtonOpensTheAccompanimentChooser() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        TestAccounts.signUp(app, "crooner");
        // The bar is seeded directly on the stub server with the fields shown, and its id is read
        // from the seed response.
        long barId = new org.json.JSONObject(stub.StubServer.seed("bar", "{\"name\":\"Duets\",\"dotted\":4}")).getLong("id");
        TopicApi api = new TopicApi(app);
        // Joining makes the user a member before the page opens.
        api.subscribeHot(barId);
        TopicInfo bar = (TopicInfo) api.getHotDetail(barId).data;

        PostListActivity a = Robolectric.buildActivity(PostListActivity.class, BarScreensTest.barIntent(PostListActivity.class, bar)).setup().get();
        a.findViewById(R.id.post_tiezi_layout).performClick();
        assertEquals(ChooseAccompanyActivity.class.getName(), next(a));
    }

    @Test
    public void aMemberPublishesEachKindThroughItsScreenInvitesReportsAndAddsAShortcut() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        TestAccounts.signUp(app, "member");
        TopicApi api = new TopicApi(app);
        long barId = BarScreensTest.createBar(api, 1, "Painters", "");
        TopicInfo bar = (TopicInfo) api.getHotDetail(barId).data;
        // Handlers and the camera feature are set before the page is built so the photo and camera
        // entries can start their intents.
        handles(MediaStore.ACTION_IMAGE_CAPTURE);
        handles(Intent.ACTION_PICK);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);

        PostListActivity a = Robolectric.buildActivity(PostListActivity.class, BarScreensTest.barIntent(PostListActivity.class, bar)).setup().get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.post_jiahao).getVisibility());
        // The plus button opens the publish menu whose labelled entries are then searched.
        a.findViewById(R.id.post_jiahao).performClick();
        entry(a, "Song").performClick();
        assertEquals(ChooseAccompanyActivity.class.getName(), next(a));
        a.findViewById(R.id.wall_list_activity_operation_area_photo).performClick();
        // Picking a photo goes through a chooser, so the action seen is the chooser's.
        assertEquals(Intent.ACTION_CHOOSER, next(a));
        a.findViewById(R.id.wall_list_activity_operation_area_take_photo).performClick();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, next(a));
        a.findViewById(R.id.wall_list_activity_operation_area_doodle).performClick();
        assertEquals(HandWriteActivity.class.getName(), next(a));
        entry(a, "Text").performClick();
        assertEquals(TopicFloatInputActivity.class.getName(), next(a));
        a.findViewById(R.id.wall_list_activity_operation_area_gif).performClick();
        assertEquals(XMGIFRecorderActivity.class.getName(), next(a));

        a.findViewById(R.id.miba_oprt_btn).performClick();
        BarTabsTest.menuClick(a, R.id.invite_friends);
        assertEquals(BuddySelectActivity.class.getName(), next(a));

        a.findViewById(R.id.miba_oprt_btn).performClick();
        BarTabsTest.menuClick(a, R.id.add_bar_shortcut);
        // The shortcut is a broadcast, not an activity, so the last broadcast sent is checked.
        java.util.List<Intent> sent = shadowOf((android.app.Application) app).getBroadcastIntents();
        Intent shortcut = sent.get(sent.size() - 1);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());

        a.findViewById(R.id.miba_oprt_btn).performClick();
        BarTabsTest.menuClick(a, R.id.report_topic);
        // Reporting asks for confirmation first; the success toast comes after the server call.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        String ok = a.getString(R.string.request_report_succeed);
        BarScreensTest.waitFor(() -> ok.equals(ShadowToast.getTextOfLatestToast()));
    }
}
