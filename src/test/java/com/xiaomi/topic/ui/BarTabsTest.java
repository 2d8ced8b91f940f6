/*
 * Exercises the bar navigator tabs, the per-category bar lists and a single bar's page, using the
 * stub server and TopicApi for data. Tests open screens, wait until their lists load, and check a
 * row's text. They then click through by calling the activities' handlers and read the next
 * started intent. The bar page test also switches accounts so that joining and leaving can be
 * checked on screen and through the API.
 */
package com.xiaomi.topic.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.xiaomi.channel.common.account.TestAccounts;
import com.xiaomi.topic.R;
import com.xiaomi.topic.TopicApi;
import com.xiaomi.topic.data.Topic;
import com.xiaomi.topic.data.TopicInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BarTabsTest {

    /**
     * A bare View carrying only the menu item's id is passed to onClick, so the handler picks its
     * action by id alone and no real menu is needed.
     */
    static void menuClick(PostListActivity a, int id) {
        View item = new View(a);
        item.setId(id);
        a.onClick(item);
    }

    @Test
    public void barsTabShowsHotMineAndCategoriesAndOpensThem() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        TestAccounts.signUp(app, "tab3");
        // Category 61 is seeded on the stub server so the categories tab has an entry to open.
        StubServer.seed("category", "{\"id\":61,\"name\":\"Sports\",\"desc\":\"run\",\"icon\":\"\"}");
        long barId = BarScreensTest.createBar(new TopicApi(app), 61, "Runners", "");

        TopicNegavitorActivity a = Robolectric.buildActivity(TopicNegavitorActivity.class).setup().get();
        // The bar created by this account must be first among usualBars, while its place in
        // hotBars is not fixed and must be found.
        BarScreensTest.waitFor(() -> !a.hotBars.isEmpty() && !a.usualBars.isEmpty());
        assertEquals(barId, ((TopicInfo) a.usualBars.get(0)).id);
        // The scan throws once it runs past the end if the bar is missing, which fails the test.
        int at = 0;
        while (((TopicInfo) a.hotBars.get(at)).id != barId) at++;
        // The adapter index is one past the hotBars index and the click position, used later, is
        // two past it. For the bar at hotBars index 0, the row is fetched at 1 and clicked at
        // position 2.
        View row = a.personAdapter.getView(at + 1, null, a.personList);
        assertEquals("Runners", ((TextView) row.findViewById(R.id.play_bar_title_id)).getText().toString());

        a.findViewById(R.id.bar_category_id).performClick();
        BarScreensTest.waitFor(() -> !a.categories.isEmpty());
        int c = 0;
        while (((com.xiaomi.topic.data.TopicCategory) a.categories.get(c)).id != 61) c++;
        View cat = a.categoryAdapter.getView(c, null, a.categoryList);
        assertEquals("Sports", ((TextView) cat.findViewById(R.id.bar_list_item_title_id)).getText().toString());
        // The click position is one past the adapter index, as the list holds one leading entry
        // before the categories.
        a.onItemClick(a.categoryList, cat, c + 1, 0);
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(CategoryTopicListActivity.class.getName(), open.getComponent().getClassName());
        // The category list screen receives the category id as a long extra under topic_category.
        assertEquals(61L, open.getLongExtra("topic_category", 0));

        a.onItemClick(a.personList, row, at + 2, 0);
        Intent bar = shadowOf(a).getNextStartedActivity();
        assertEquals(PostListActivity.class.getName(), bar.getComponent().getClassName());
        assertEquals(barId, ((TopicInfo) bar.getSerializableExtra("topic")).id);
    }

    @Test
    public void categoryListShowsTheBarsOfOneCategory() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        TestAccounts.signUp(app, "goer");
        TopicApi api = new TopicApi(app);
        // The bar in category 63 is made under the first account, and the Chess bar in 62 after
        // signing up another, so each category holds exactly one bar.
        BarScreensTest.createBar(api, 63, "Go", "");
        TestAccounts.signUp(app, "catlist");
        long a1 = BarScreensTest.createBar(api, 62, "Chess", "");
        Intent i = new Intent(app, CategoryTopicListActivity.class).putExtra("topic_category", 62L).putExtra("topic_title", "Board");
        CategoryTopicListActivity s = Robolectric.buildActivity(CategoryTopicListActivity.class, i).setup().get();
        BarScreensTest.waitFor(() -> !s.topics.isEmpty());
        // Only the Chess bar may appear, so a bar from category 63 leaking into the 62 list fails
        // here.
        assertEquals(1, s.topics.size());
        assertEquals(a1, ((TopicInfo) s.topics.get(0)).id);

        Intent p = new Intent(app, PaoBarListActivity.class).putExtra("topic_category", 63L).putExtra("topic_title", "Board");
        PaoBarListActivity pao = Robolectric.buildActivity(PaoBarListActivity.class, p).setup().get();
        BarScreensTest.waitFor(() -> !pao.topics.isEmpty());
        assertEquals("Go", ((TopicInfo) pao.topics.get(0)).name);
    }

    @Test
    public void barPageLoadsItsTabsJoinsAndLeaves() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        TestAccounts.signUp(app, "owner2");
        TopicApi api = new TopicApi(app);
        long barId = BarScreensTest.createBar(api, 1, "Knitting", "");
        api.shareHot(barId, "Knitting", 1, "first scarf", 0, null, null);
        // The owner's first post is fetched here because the digest tab is later expected to list
        // it first.
        Topic scarf = PostDetailTest.latest(api, barId);
        api.getThreadUpdates(barId, scarf.topicId);
        // Signing up a second account makes the bar page open for someone not yet involved, so the
        // join button must show.
        TestAccounts.signUp(app, "visitor");
        TopicInfo bar = (TopicInfo) new TopicApi(app).getHotDetail(barId).data;

        PostListActivity a = Robolectric.buildActivity(PostListActivity.class, BarScreensTest.barIntent(PostListActivity.class, bar)).setup().get();
        BarScreensTest.waitFor(() -> !((java.util.List) a.tabItems.get(0)).isEmpty());
        assertEquals(View.VISIBLE, a.findViewById(R.id.join_bar_btn).getVisibility());

        a.findViewById(R.id.join_bar_btn).performClick();
        // Joining completes in the background, so the toast, the hidden button and the server's
        // involved flag are checked only after topic.involved flips.
        BarScreensTest.waitFor(() -> a.topic.involved);
        assertEquals(a.getString(R.string.welcome_to_bar), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, a.findViewById(R.id.join_bar_btn).getVisibility());
        assertTrue(((TopicInfo) new TopicApi(app).getHotDetail(barId).data).involved);

        a.findViewById(R.id.day_hot_posts).performClick();
        // The tab buttons map to indexes: day_hot_posts to 1 and hot_posts to 2.
        assertEquals(1, a.currentTab);
        // the second tab lists the posts marked as digest, and says so
        BarScreensTest.waitFor(() -> !((java.util.List) a.tabItems.get(1)).isEmpty());
        assertEquals(scarf.topicId, ((Topic) ((java.util.List) a.tabItems.get(1)).get(0)).topicId);
        assertEquals(a.getString(R.string.bars_tab_digest), ((TextView) a.findViewById(R.id.day_hot_posts)).getText().toString());
        a.findViewById(R.id.hot_posts).performClick();
        assertEquals(2, a.currentTab);

        // The operations menu is opened first, then its quit item is dispatched through menuClick.
        a.findViewById(R.id.miba_oprt_btn).performClick();
        menuClick(a, R.id.quit_topic);
        BarScreensTest.waitFor(() -> !a.topic.involved);
        // Leaving must clear involved on the server as well, and the join button comes back.
        assertFalse(((TopicInfo) new TopicApi(app).getHotDetail(barId).data).involved);
        assertEquals(View.VISIBLE, a.findViewById(R.id.join_bar_btn).getVisibility());
    }
}
