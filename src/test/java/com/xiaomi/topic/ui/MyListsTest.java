/*
 * Checks the lists reached from the user's own page: posts by category, pictures, liked posts,
 * bars joined or managed, and the saved list state. Posts and bars are made through TopicApi,
 * including an image post whose text is JSON built by picture. Screens that need a screenshot run
 * without visible() until their data has loaded, then become visible for the shot. The helpers
 * find the visible tab's list and count only post rows.
 */
package com.xiaomi.topic.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.xiaomi.channel.common.account.AccountInfo;
import com.xiaomi.channel.common.account.TestAccounts;
import com.xiaomi.topic.R;
import com.xiaomi.topic.TopicApi;
import com.xiaomi.topic.data.BuddyInfo;
import com.xiaomi.topic.data.Topic;
import com.xiaomi.topic.data.TopicInfo;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The lists opened from my page: my posts by category, my pictures, posts I liked, my bars. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyListsTest {

    /**
     * An image post's text is JSON with the caption under txt, the mimeType image/jpeg and an
     * empty link. It is shared with type 2, while plain posts use type 1.
     */
    static String picture(String text) throws Exception {
        return new JSONObject().put("txt", text).put("mimeType", "image/jpeg").put("link", "").toString();
    }

    /** The list of the post list controller that MyPostsActivity shows now. */
    static ListView shownList(MyPostsActivity a) {
        // Each tab is a child of post_list_containers, and the one marked VISIBLE is the tab on
        // screen, so its post_list is returned.
        ViewGroup tabs = (ViewGroup) a.findViewById(R.id.post_list_containers);
        for (int i = 0; i < tabs.getChildCount(); i++)
            if (tabs.getChildAt(i).getVisibility() == View.VISIBLE) return (ListView) tabs.getChildAt(i).findViewById(R.id.post_list);
        throw new AssertionError("no tab shown");
    }

    static int posts(ListView list) {
        // Header and footer rows are removed from the count, so 3 posts with one header and one
        // footer give 5 − 1 − 1 = 3.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void myPostsAreCountedAndShownByCategoryAndMyPicturesApart() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        TestAccounts.signUp(app, "diarist");
        TopicApi api = new TopicApi(app);
        long bar = PeopleScreensTest.newBar(api, "Diary");
        api.shareHot(bar, "Diary", 1, "dear diary", 0, null, null);
        api.shareHot(bar, "Diary", 1, "rain again", 0, null, null);
        api.shareHot(bar, "Diary", 2, picture("my window"), 0, null, null);

        org.robolectric.android.controller.ActivityController<MyPostsActivity> screen =
                Robolectric.buildActivity(MyPostsActivity.class).create().start().postCreate(null).resume();
        MyPostsActivity a = screen.get();
        // Position 0 is the header view itself, so the same TextView object shows the count once
        // it is updated inside the wait.
        TextView header = (TextView) shownList(a).getAdapter().getView(0, null, shownList(a));
        // All three posts count, the picture included, so the header reads the count string
        // formatted with 3.
        BarScreensTest.waitFor(() -> posts(shownList(a)) == 3 && a.getString(R.string.post_cnt_place, 3).contentEquals(header.getText()));
        screen.visible();
        PeopleScreensTest.shot(a, "my_posts");

        a.findViewById(R.id.title).performClick();
        PopupWindow menu = shadowOf(a.getApplication()).getLatestPopupWindow();
        TextView pictures = (TextView) menu.getContentView().findViewById(R.id.classify_pic);
        // The picture entry in the title menu counts the single image post.
        assertEquals(a.getString(R.string.classify_pic_num, 1), pictures.getText().toString());
        pictures.performClick();
        assertEquals(a.getString(R.string.classify_pic), ((TextView) a.findViewById(R.id.title_text)).getText().toString());
        BarScreensTest.waitFor(() -> posts(shownList(a)) == 1);
        // The first row after the headers is the picture post, and its text reads as the caption
        // "my window".
        assertEquals("my window", ((Topic) shownList(a).getAdapter().getItem(shownList(a).getHeaderViewsCount())).text);

        MyImagesActivity images = Robolectric.buildActivity(MyImagesActivity.class).setup().get();
        BarScreensTest.waitFor(() -> !images.loading);
        // The separate pictures screen holds only the image post, not the two text posts.
        assertEquals(1, images.itemList.topics.size());
        assertEquals("my window", ((Topic) images.itemList.topics.get(0)).text);
        PeopleScreensTest.shot(images, "my_images");
    }

    @Test
    public void myPostsKeepTheirListPlaceWhenTheScreenIsRecreated() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        TestAccounts.signUp(app, "keeper");
        TopicApi api = new TopicApi(app);
        api.shareHot(PeopleScreensTest.newBar(api, "Notes"), "Notes", 1, "a note", 0, null, null);
        org.robolectric.android.controller.ActivityController<MyPostsActivity> screen =
                Robolectric.buildActivity(MyPostsActivity.class).setup();
        BarScreensTest.waitFor(() -> posts(shownList(screen.get())) == 1);
        android.os.Bundle saved = new android.os.Bundle();
        // Once the list shows its post, saving state must store a Parcelable under
        // auto_saved_list_state, which lets the list place come back when the screen is recreated.
        screen.saveInstanceState(saved);
        org.junit.Assert.assertNotNull(saved.getParcelable("auto_saved_list_state"));
    }

    @Test
    public void postsILikedAndBarsIJoinedOrManageAreListed() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        TestAccounts.signUp(app, "gardener");
        TopicApi api = new TopicApi(app);
        long roses = PeopleScreensTest.newBar(api, "Roses");
        api.shareHot(roses, "Roses", 1, "first bloom", 0, null, null);
        // The post is fetched as its author before switching accounts. The second account then
        // likes it, joins the Roses bar and creates Tulips.
        Topic bloom = (Topic) ((List) api.getHotCommentUpdates(roses, 0).data).get(0);
        AccountInfo me = TestAccounts.signUp(app, "visitor");
        api.shareThreadByData(bloom);
        api.subscribeHot(roses);
        long mine = PeopleScreensTest.newBar(api, "Tulips");

        org.robolectric.android.controller.ActivityController<MyLovedPostsActivity> lovedScreen =
                Robolectric.buildActivity(MyLovedPostsActivity.class).create().start().postCreate(null).resume();
        MyLovedPostsActivity loved = lovedScreen.get();
        ListView likes = (ListView) loved.findViewById(R.id.post_list);
        BarScreensTest.waitFor(() -> posts(likes) == 1);
        lovedScreen.visible();
        assertEquals("first bloom", ((Topic) likes.getAdapter().getItem(likes.getHeaderViewsCount())).text);
        PeopleScreensTest.shot(loved, "my_loved_posts");

        ParticipantBarActivity bars = Robolectric.buildActivity(ParticipantBarActivity.class,
                new Intent(app, ParticipantBarActivity.class).putExtra("buddy", new BuddyInfo(Long.parseLong(me.uuid), "visitor", ""))).setup().get();
        BarScreensTest.waitFor(() -> !bars.isLoading);
        // topics holds only the bar the visitor created, while the item cache holds two threads,
        // matching the one bar joined and the one created.
        assertEquals(1, bars.topics.size());
        assertEquals(mine, bars.topics.get(0).id);
        assertEquals(2, bars.itemCache.threads.size());
        PeopleScreensTest.shot(bars, "participant_bar");
        ListView list = bars.getListView();
        // The second row after the headers is opened, and it must start PostListActivity.
        View managed = list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list);
        list.performItemClick(managed, list.getHeaderViewsCount() + 1, 0);
        Intent opened = shadowOf(bars).getNextStartedActivity();
        assertEquals(PostListActivity.class.getName(), opened.getComponent().getClassName());
    }
}
