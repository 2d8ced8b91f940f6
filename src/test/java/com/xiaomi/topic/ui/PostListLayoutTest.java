/*
 * Checks that a search result post list keeps laying out without error while its posts arrive.
 * layOutUntil runs layout passes between single main-looper tasks, so a layout can land between
 * any two steps of a load. The test first waits for the initial load of five posts, then adds a
 * post and starts a pull refresh, so the second load happens while the list is already shown and
 * laid out.
 */
package com.xiaomi.topic.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.xiaomi.channel.common.account.TestAccounts;
import com.xiaomi.channel.common.kge.controls.PullToRefreshListView;
import com.xiaomi.topic.R;
import com.xiaomi.topic.TopicApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A shown post list can be laid out at any moment while its posts load. */
@RunWith(RobolectricTestRunner.class)
public class PostListLayoutTest {

    /**
     * Lays the list out again and again (a layout pass, no new measure) between the main thread's
     * tasks until it holds n posts, then lays the whole screen out.
     */
    static void layOutUntil(View decor, ListView list, int n) throws Exception {
        // The 30 s limit covers both loads and is checked once per round, after that round's task
        // has run.
        long end = System.currentTimeMillis() + 30000;
        // The loop ends only when MyListsTest.posts counts n posts and the ListView's count equals
        // its adapter's, which means the list has taken in the adapter's last change.
        for (int k = 0; MyListsTest.posts(list) < n || list.getCount() != list.getAdapter().getCount(); k++) {
            // k % 2 takes one pixel off the bottom on odd rounds, so the bounds change every other
            // pass and onLayout runs even when no layout was requested.
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom() - k % 2);
            // With nothing queued, a 1 ms sleep lets background loading post its result. Otherwise
            // exactly one task runs, so every task is followed by a layout.
            if (shadowOf(Looper.getMainLooper()).isIdle()) Thread.sleep(1);
            else shadowOf(Looper.getMainLooper()).runOneTask();
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
        // A final measure and layout of the whole window at 480x800 checks that the finished list
        // also lays out within the full screen.
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
    }

    @Test
    public void aShownPostListLaysOutWhileLoading() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        TestAccounts.signUp(app, "painter");
        TopicApi api = new TopicApi(app);
        // Posts are created through TopicApi as the signed-up user, in a bar made by
        // BarScreensTest.createBar; every text carries "easelmark" so the search finds all of
        // them.
        long barId = BarScreensTest.createBar(api, 1, "Easels", "");
        for (int n = 0; n < 5; n++) api.shareHot(barId, "Easels", 1, "oil easelmark " + n, 0, null, null);

        // type_key_cnt is set to 5, the number of posts the search finds at first.
        Intent i = new Intent(app, SearchResultPostActivity.class).putExtra("search_key", "easelmark").putExtra("type_key_cnt", 5);
        SearchResultPostActivity s = Robolectric.buildActivity(SearchResultPostActivity.class, i).setup().get();
        View decor = s.getWindow().getDecorView();
        ListView list = s.findViewById(R.id.post_list_controller_view).findViewById(R.id.post_list);
        layOutUntil(decor, list, 5);

        // the first load may end within setup(); a pull refresh loads again while the list is shown
        api.shareHot(barId, "Easels", 1, "oil easelmark 5", 0, null, null);
        ((PullToRefreshListView) list).startRefresh();
        layOutUntil(decor, list, 6);
        // More than one child shows that rows were actually laid out, not just a header.
        assertTrue(list.getChildCount() > 1);
        assertTrue(BarSearchPostsTest.rows(list).contains("oil easelmark 5"));
    }
}
