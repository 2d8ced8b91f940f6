/*
 * Exercises the bar screens under Robolectric against the stub server: replacing a bar's avatar
 * from the gallery and from the camera via a crop screen, paging more bars into category lists,
 * checking a new bar's title before the category is picked, managing members, choosing friendly
 * bars, and the created-bar screen. Each test signs up accounts, creates bars through TopicApi,
 * builds an activity, then clicks views and feeds activity results back by hand. Server calls
 * finish off the main thread, so every check of their effect polls through BarScreensTest.waitFor,
 * which also drains the main looper. The account signed up or switched to most recently is the one
 * later calls act as.
 */
package com.xiaomi.topic.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.xiaomi.channel.common.account.TestAccounts;
import com.xiaomi.topic.R;
import com.xiaomi.topic.TopicApi;
import com.xiaomi.topic.TopicHelper;
import com.xiaomi.topic.data.TopicInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** Bar profile avatar (camera or gallery, crop, upload), category paging, the title search when creating a bar. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BarAvatarPagingTitleTest {

    /**
     * Writes a 64x48 JPEG filled with one colour to f at quality 100, creating missing parent
     * folders first, and returns the same file so a call can be used inline.
     */
    static File picture(File f, int color) throws Exception {
        f.getParentFile().mkdirs();
        Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (java.io.FileOutputStream o = new java.io.FileOutputStream(f)) { b.compress(Bitmap.CompressFormat.JPEG, 100, o); }
        return f;
    }

    /**
     * Samples only the centre pixel of the bitmap the view shows and compares channels coarsely,
     * since JPEG and scaling shift exact values. For Color.RED the test needs red above 200, blue
     * at most 200 and green under 60; for Color.BLUE it is the other way round for red and blue. A
     * drawable that is not a BitmapDrawable counts as not showing.
     */
    static boolean shows(ImageView v, int color) {
        if (!(v.getDrawable() instanceof BitmapDrawable)) return false;
        Bitmap b = ((BitmapDrawable) v.getDrawable()).getBitmap();
        int px = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
        return Color.red(px) > 200 == (Color.red(color) > 200) && Color.blue(px) > 200 == (Color.blue(color) > 200) && Color.green(px) < 60;
    }

    /** A bar made by a user of its own (the server lists every bar's maker as one of its VIPs). */
    static long barBy(Context app, long category, String name) throws Exception {
        // Signing up first makes the new account the maker, so the test account signed up
        // afterwards is a separate user and not the bar's owner.
        TestAccounts.signUp(app, "maker of " + name);
        return BarScreensTest.createBar(new TopicApi(app), category, name, "");
    }

    /**
     * Reads the icon URL fresh from the server, so a caller polling on it sees the upload land.
     */
    static String icon(TopicApi api, long barId) {
        return ((TopicInfo) api.getHotDetail(barId).data).icon;
    }

    @Test
    public void theOwnerPicksOrShootsANewAvatarWhichIsCroppedUploadedAndShown() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        TestAccounts.signUp(app, "avatarist");
        TopicApi api = new TopicApi(app);
        long barId = BarScreensTest.createBar(api, 1, "Potters", "");
        // Without a registered handler for these actions the screen could not start the gallery or
        // camera; each gets a dummy resolver entry.
        BarPageActionsTest.handles(Intent.ACTION_PICK);
        BarPageActionsTest.handles(MediaStore.ACTION_IMAGE_CAPTURE);
        BarInfoActivity a = Robolectric.buildActivity(BarInfoActivity.class,
                BarScreensTest.barIntent(BarInfoActivity.class, (TopicInfo) api.getHotDetail(barId).data)).setup().get();
        // Editing controls are only usable once the screen has learned from the server that the
        // signed-up user may edit.
        BarScreensTest.waitFor(() -> a.canEdit);

        // gallery, no cropper installed: the picture is scaled and uploaded as it is
        a.findViewById(R.id.miba_image).performClick();
        // Item 1 of the avatar dialog is the gallery; item 0, used below, is the camera.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        // The gallery request is wrapped in a chooser, so the started intent's action is the
        // chooser's, not the pick action.
        assertEquals(Intent.ACTION_CHOOSER, pick.getAction());
        File red = picture(new File(app.getCacheDir(), "red.jpg"), Color.RED);
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(red)));
        // Passes only when the server stores an icon at the local stub address and the screen
        // shows a red centre, proving the picked file was both uploaded and displayed.
        BarScreensTest.waitFor(() -> icon(api, barId).startsWith("http://127.0.0.1:") && shows(a.barImage, Color.RED));
        // Remembered so the camera path below can prove a second, different upload.
        String first = icon(api, barId);

        // camera, with a cropper: the shot goes to the crop screen and its output is uploaded
        IntentFilter crop = new IntentFilter("com.android.camera.action.CROP");
        crop.addCategory(Intent.CATEGORY_DEFAULT);
        crop.addDataType("image/*");
        ComponentName cropper = new ComponentName("com.example.gallery", "Crop");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(cropper);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(cropper, crop);
        a.findViewById(R.id.miba_image).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent shoot = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shoot.getAction());
        // The camera writes to the path the screen chose, so the test writes the shot there itself
        // before reporting success.
        picture(new File(a.imagePath), Color.BLUE);
        shadowOf(a).receiveResult(shoot, Activity.RESULT_OK, new Intent());
        Intent cropping = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", cropping.getAction());
        // The crop screen is told to write its output to TopicHelper.cropTempPath, which is why
        // the cropped picture is written there next.
        assertEquals(Uri.fromFile(new File(TopicHelper.cropTempPath)), cropping.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        picture(new File(TopicHelper.cropTempPath), Color.BLUE);
        shadowOf(a).receiveResult(cropping, Activity.RESULT_OK, new Intent());
        // Waiting for a different icon rather than any icon avoids passing on the red upload still
        // stored from the gallery step.
        BarScreensTest.waitFor(() -> !icon(api, barId).equals(first) && shows(a.barImage, Color.BLUE));
        assertTrue(icon(api, barId).startsWith("http://127.0.0.1:"));
    }

    /**
     * Reports every row as visible, with first visible 0 and n visible out of n total, then an
     * idle scroll state, mimicking a fling that stops at the list's end.
     */
    static void scrollToEnd(ListView list, AbsListView.OnScrollListener screen) {
        int n = list.getAdapter().getCount();
        screen.onScroll(list, 0, n, n);
        screen.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /**
     * Takes a raw list because the screens keep their rows untyped; every element must be a
     * TopicInfo or the cast throws.
     */
    static List<Long> ids(List bars) {
        List<Long> l = new ArrayList<Long>();
        for (Object o : bars) l.add(((TopicInfo) o).id);
        return l;
    }

    @Test
    public void scrollingToTheEndOfACategoryLoadsTheNextBarsUntilNoneAreLeft() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Each bar gets its own maker, so 25 separate accounts each create one bar in category 81.
        for (int i = 0; i < 25; i++) barBy(app, 81, "Club " + i);
        TestAccounts.signUp(app, "pager");
        TopicApi api = new TopicApi(app);
        // Pages 0 and 1 fetched straight from the server give the expected order; 25 distinct ids
        // proves the two pages do not overlap.
        List<Long> all = ids((List) api.getCategoryTopics(81, 0).data);
        all.addAll(ids((List) api.getCategoryTopics(81, 1).data));
        assertEquals(25, new java.util.HashSet<Long>(all).size());

        Intent i = new Intent(app, CategoryTopicListActivity.class).putExtra("topic_category", 81L).putExtra("topic_title", "Clubs");
        CategoryTopicListActivity c = Robolectric.buildActivity(CategoryTopicListActivity.class, i).setup().get();
        // The first page holds 20 bars, so after one scroll the list should reach 20 + 5 = 25 in
        // server order.
        BarScreensTest.waitFor(() -> c.topics.size() == 20);
        scrollToEnd(c.getListView(), c);
        BarScreensTest.waitFor(() -> c.topics.size() == 25 && !c.loading);
        assertEquals(all, ids(c.topics));
        // A second scroll at the end must add nothing and switch the footer text to the
        // no-more-items message.
        scrollToEnd(c.getListView(), c);
        BarScreensTest.waitFor(() -> !c.loading);
        assertEquals(25, c.topics.size());
        assertEquals(c.getString(R.string.no_more_items),
                ((TextView) c.loadMoreView.findViewById(R.id.show_list_more_items_button)).getText().toString());

        Intent p = new Intent(app, PaoBarListActivity.class).putExtra("topic_category", 81L).putExtra("topic_title", "Clubs");
        PaoBarListActivity pao = Robolectric.buildActivity(PaoBarListActivity.class, p).setup().get();
        BarScreensTest.waitFor(() -> pao.topics.size() == 20);
        scrollToEnd(pao.getListView(), pao);
        // Checked with at least 25 rather than exactly, then the order is compared on the whole
        // list.
        BarScreensTest.waitFor(() -> pao.topics.size() >= 25);
        assertEquals(all, ids(pao.topics));
    }

    @Test
    public void aNewBarTitleIsCheckedAgainstExistingBarsBeforeTheCategoryIsPicked() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        long chess = barBy(app, 1, "Quokka club");
        long chessFans = barBy(app, 1, "Quokka fans");
        TestAccounts.signUp(app, "titler");
        InputTopicTitleActivity t = Robolectric.buildActivity(InputTopicTitleActivity.class).setup().get();
        android.widget.EditText name = t.findViewById(R.id.topic_name);

        // An exact match of an existing name moves to step 2, lists only that bar and shows the
        // duplicate-name hint.
        name.setText("Quokka club");
        t.findViewById(R.id.confirm).performClick();
        BarScreensTest.waitFor(() -> t.step == 2);
        assertEquals(java.util.Arrays.asList(chess), ids(t.topics));
        assertEquals(t.getString(R.string.duplicated_topic_name), t.nameHintView.getText().toString());
        // Tapping the duplicate opens its bar page rather than continuing creation.
        shadowOf(t.getListView()).performItemClick(0);
        Intent open = shadowOf(t).getNextStartedActivity();
        assertEquals(PostListActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(chess, ((TopicInfo) open.getSerializableExtra("topic")).id);

        // A partial name moves to step 3 and lists both bars containing it; confirming again goes
        // on to the category picker.
        name.setText("Quokka");
        t.findViewById(R.id.confirm).performClick();
        BarScreensTest.waitFor(() -> t.step == 3);
        assertEquals(2, t.topics.size());
        assertTrue(ids(t.topics).contains(chessFans));
        t.findViewById(R.id.confirm).performClick();
        Intent category = shadowOf(t).getNextStartedActivityForResult().intent;
        assertEquals(TopicCategoryActivity.class.getName(), category.getComponent().getClassName());

        // A name matching nothing reaches step 4 with an empty list and starts the category picker
        // straight away.
        name.setText("Zzyzx lute");
        t.findViewById(R.id.confirm).performClick();
        BarScreensTest.waitFor(() -> t.step == 4);
        assertTrue(t.topics.isEmpty());
        category = shadowOf(t).getNextStartedActivityForResult().intent;
        com.xiaomi.topic.data.TopicCategory music = new com.xiaomi.topic.data.TopicCategory();
        music.id = 41; music.name = "Music";
        // The picked category comes back under current_selected_item, and the screen then starts
        // bar creation carrying the typed name and that category.
        shadowOf(t).receiveResult(category, Activity.RESULT_OK, new Intent().putExtra("current_selected_item", music));
        Intent make = shadowOf(t).getNextStartedActivityForResult().intent;
        assertEquals(CreateTopicActivity.class.getName(), make.getComponent().getClassName());
        assertEquals("Zzyzx lute", make.getStringExtra("topic_name"));
        assertEquals(41, ((com.xiaomi.topic.data.TopicCategory) make.getSerializableExtra("selected_category")).id);
    }

    /**
     * Builds each row fresh from the adapter and matches the username text; returns -1 when no row
     * shows that name.
     */
    static int rowOf(ListView list, String name) {
        for (int p = 0; p < list.getAdapter().getCount(); p++) {
            android.view.View row = list.getAdapter().getView(p, null, list);
            TextView n = row.findViewById(R.id.participant_username_id);
            if (n != null && name.equals(n.getText().toString())) return p;
        }
        return -1;
    }

    /**
     * Calls the context-menu handler directly with a menu item whose getMenuInfo returns row info
     * for listPosition, then presses the positive button of the newest dialog, so the chosen item
     * must raise a confirmation dialog.
     */
    static void longPressItem(ParticipantActivity a, int listPosition, int item) {
        android.view.View row = a.listView.getAdapter().getView(listPosition, null, a.listView);
        android.widget.AdapterView.AdapterContextMenuInfo info = new android.widget.AdapterView.AdapterContextMenuInfo(row, listPosition, 0);
        a.onContextItemSelected(new org.robolectric.fakes.RoboMenuItem(item) {
            @Override public android.view.ContextMenu.ContextMenuInfo getMenuInfo() { return info; }
        });
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void theOwnerFollowsPromotesDemotesAndBansMembersFromTheMembersScreen() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        com.xiaomi.channel.common.account.AccountInfo fan = TestAccounts.signUp(app, "fanny");
        com.xiaomi.channel.common.account.AccountInfo cora = TestAccounts.signUp(app, "cora");
        com.xiaomi.channel.common.account.AccountInfo owner = TestAccounts.signUp(app, "boss");
        TopicApi api = new TopicApi(app);
        long barId = BarScreensTest.createBar(api, 1, "Singers", "");
        // The fan and cora each join while their account is in use, then the owner's account is
        // used again for the screens.
        com.xiaomi.topic.BarCallsTest.use(app, fan);
        api.subscribeHot(barId);
        com.xiaomi.topic.BarCallsTest.use(app, cora);
        api.subscribeHot(barId);
        com.xiaomi.topic.BarCallsTest.use(app, owner);
        long fanId = Long.parseLong(fan.uuid), coraId = Long.parseLong(cora.uuid);

        BarInfoActivity info = Robolectric.buildActivity(BarInfoActivity.class,
                BarScreensTest.barIntent(BarInfoActivity.class, (TopicInfo) api.getHotDetail(barId).data)).setup().get();
        BarScreensTest.waitFor(() -> info.canEdit);
        info.findViewById(R.id.btn_more).performClick();
        ParticipantActivity p = Robolectric.buildActivity(ParticipantActivity.class, shadowOf(info).getNextStartedActivityForResult().intent).setup().get();
        assertTrue(p.hasPermission);
        // Three members: the owner plus the two who joined.
        BarScreensTest.waitFor(() -> p.members.size() == 3);
        android.view.View follow = p.listView.getAdapter().getView(rowOf(p.listView, "cora"), null, p.listView).findViewById(R.id.btn_follow);
        follow.performClick();
        BarScreensTest.waitFor(() -> ((com.xiaomi.topic.data.RelationInfo) api.getRelation(coraId).data).isFollowing());

        // From the roles read back, menu item 1 sets cora's role to 2 and item 2 sets it back to
        // 1; item 0 below bans.
        longPressItem(p, rowOf(p.listView, "cora"), 1);
        BarScreensTest.waitFor(() -> Integer.valueOf(2).equals(com.xiaomi.topic.BarCallsTest.roles(api.getParticipants(barId, 0)).get(coraId)));
        longPressItem(p, rowOf(p.listView, "cora"), 2);
        BarScreensTest.waitFor(() -> Integer.valueOf(1).equals(com.xiaomi.topic.BarCallsTest.roles(api.getParticipants(barId, 0)).get(coraId)));

        longPressItem(p, rowOf(p.listView, "fanny"), 0);
        String banned = p.getString(R.string.ban_user_succeed);
        BarScreensTest.waitFor(() -> banned.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // The list is refreshed by hand so the member count reflects the ban, dropping from 3 to
        // 2.
        p.listView.startRefresh();
        BarScreensTest.waitFor(() -> p.members.size() == 2);
        assertEquals(-1, rowOf(p.listView, "fanny"));
        assertTrue(rowOf(p.listView, "cora") >= 0);
        assertTrue(!com.xiaomi.topic.BarCallsTest.roles(api.getParticipants(barId, 0)).containsKey(fanId));
    }

    @Test
    public void friendlyBarsArePickedFromMyOtherBarsUpToTheFreeSlots() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Three bars from other makers, all joined by the picker, are the candidates for friendly
        // bars.
        long a1 = barBy(app, 1, "Apples"), a2 = barBy(app, 1, "Pears"), a3 = barBy(app, 1, "Plums");
        TestAccounts.signUp(app, "picker");
        TopicApi api = new TopicApi(app);
        for (long joined : new long[] {a1, a2, a3}) api.subscribeHot(joined);
        long home = BarScreensTest.createBar(api, 1, "Orchard", "");
        TopicInfo bar = (TopicInfo) api.getHotDetail(home).data;
        // The same bar is added five times, filling five friendly entries while leaving a2 and a3
        // unused.
        for (long f : new long[] {a1, a1, a1, a1, a1}) bar.friendlyInfos.add((TopicInfo) api.getHotDetail(f).data);
        api.updateHot(bar);
        BarInfoActivity info = Robolectric.buildActivity(BarInfoActivity.class, BarScreensTest.barIntent(BarInfoActivity.class, bar)).setup().get();
        BarScreensTest.waitFor(() -> info.canEdit);
        android.widget.GridView grid = info.findViewById(R.id.grid_friendlybars);
        // The last grid cell is the add button, which starts the bar picker.
        grid.getAdapter().getView(grid.getAdapter().getCount() - 1, null, grid).findViewById(R.id.image_selectbar_icon).performClick();
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;

        SelectBarActivity s = Robolectric.buildActivity(SelectBarActivity.class, pick).setup().get();
        // SelectBarActivity keeps its candidates in a static list; here it ends with just a2 and
        // a3, since a1 is already friendly and home is the bar itself.
        BarScreensTest.waitFor(() -> !s.loading && SelectBarActivity.pendingRemovals.size() == 2);
        assertEquals(new java.util.HashSet<Long>(java.util.Arrays.asList(a2, a3)), new java.util.HashSet<Long>(ids(SelectBarActivity.pendingRemovals)));
        android.widget.GridView bars = s.findViewById(R.id.grid_bar);
        // Only one slot is free, so the first tap selects a bar and the second is refused with the
        // can't-select toast.
        bars.getAdapter().getView(0, null, bars).performClick();
        bars.getAdapter().getView(1, null, bars).performClick();
        assertEquals(1, s.selectedTopics.size());
        assertEquals(s.getString(R.string.selectbar_cantselect), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        s.findViewById(R.id.btn_selectbar_commit).performClick();
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, shadowOf(s).getResultIntent());
        // Five existing entries plus the one picked gives six.
        BarScreensTest.waitFor(() -> ((TopicInfo) api.getHotDetail(home).data).friendlyInfos.size() == 6);
    }

    @Test
    public void theCreatedBarScreenSharesTheNewBarAndOpensIt() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        TestAccounts.signUp(app, "founder2");
        TopicApi api = new TopicApi(app);
        long barId = BarScreensTest.createBar(api, 1, "Kites", "");
        Intent i = new Intent(app, CreateTopicSuccessActivity.class).putExtra("created_topic", (TopicInfo) api.getHotDetail(barId).data);
        CreateTopicSuccessActivity s = Robolectric.buildActivity(CreateTopicSuccessActivity.class, i).setup().get();
        TextView enter = s.findViewById(R.id.enter_new_topic);
        // The share button toggles the enter label: one tap gives the plain label, a second gives
        // the label that mentions sharing.
        s.findViewById(R.id.share_to_miliao).performClick();
        assertEquals(s.getString(R.string.create_topic_manager_enter), enter.getText().toString());
        s.findViewById(R.id.share_to_miliao).performClick();
        assertEquals(s.getString(R.string.create_topic_manager_enter_with_share), enter.getText().toString());

        // Entering finishes this screen and opens the new bar's page; the share is then recorded
        // in the stub server's share table with the bar id.
        enter.performClick();
        assertTrue(s.isFinishing());
        Intent open = shadowOf(s).getNextStartedActivity();
        assertEquals(PostListActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(barId, ((TopicInfo) open.getSerializableExtra("topic")).id);
        BarScreensTest.waitFor(() -> stub.StubServer.call("/_stub/table/share").contains(String.valueOf(barId)));
    }
}
