/*
 * Checks that the post search results screen lists only the posts whose text holds the search key.
 * texts collects the text of every TextView in a view tree, depth-first. rows renders each adapter
 * position afresh and gathers those texts, so the assertions read what each row would show, not
 * the adapter's data.
 */
package com.xiaomi.topic.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.xiaomi.channel.common.account.TestAccounts;
import com.xiaomi.topic.TopicApi;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Search's "all posts" screen lists the posts whose words match the key. */
@RunWith(RobolectricTestRunner.class)
public class BarSearchPostsTest {

    /**
     * The parent's own text is added before its children's, and children follow their index order.
     */
    static void texts(View v, List<String> out) {
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }

    static List<String> rows(ListView list) {
        List<String> out = new ArrayList<String>();
        // A null convertView makes the adapter build a new row for each position, so every row is
        // read even if the list was never laid out.
        for (int p = 0; p < list.getAdapter().getCount(); p++) texts(list.getAdapter().getView(p, null, list), out);
        return out;
    }

    @Test
    public void thePostResultsListTheMatchingPosts() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        TestAccounts.signUp(app, "zoologist");
        TopicApi api = new TopicApi(app);
        long barId = BarScreensTest.createBar(api, 1, "Seals", "");
        api.shareHot(barId, "Seals", 1, "a walrus on the pier", 0, null, null);
        api.shareHot(barId, "Seals", 1, "two walruses asleep", 0, null, null);
        api.shareHot(barId, "Seals", 1, "only gulls today", 0, null, null);

        Intent i = new Intent(app, SearchResultPostActivity.class).putExtra("search_key", "walrus").putExtra("type_key_cnt", 2);
        // The activity goes only through create, start and resume, which is enough for the list to
        // load.
        SearchResultPostActivity s = Robolectric.buildActivity(SearchResultPostActivity.class, i).create().start().resume().get();
        ListView list = s.findViewById(com.xiaomi.topic.R.id.post_list_controller_view).findViewById(com.xiaomi.topic.R.id.post_list);
        // The wait ends once the second match shows up; the rows are then read again for the
        // checks.
        BarScreensTest.waitFor(() -> rows(list).contains("two walruses asleep"));
        List<String> shown = rows(list);
        assertTrue(shown.contains("a walrus on the pier"));
        // "two walruses asleep" matched because it contains "walrus" as a substring, while the
        // gulls post lacks the key and must not be listed.
        assertTrue(!shown.contains("only gulls today"));
    }
}
