/*
 * Drives the search screens and the bar-creation flow through Robolectric, then checks what the
 * screens show against what TopicApi returns. Each test signs up a fresh account and seeds data
 * through TopicApi and the BarScreensTest helpers. It then builds the activity, clicks a control
 * and waits on the fields the activity fills. Finally it asserts on those fields or on the intent
 * the activity starts.
 */
package com.xiaomi.topic.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.xiaomi.channel.common.account.TestAccounts;
import com.xiaomi.channel.common.location.LocationProvider;
import com.xiaomi.topic.R;
import com.xiaomi.topic.TopicApi;
import com.xiaomi.topic.data.TopicCategory;
import com.xiaomi.topic.data.TopicInfo;
import com.xiaomi.topic.data.UserProfile;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BarSearchCreateTest {

    @Test
    public void searchFindsBarsPeopleAndPosts() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        TestAccounts.signUp(app, "Zebra");
        TopicApi api = new TopicApi(app);
        long barId = BarScreensTest.createBar(api, 1, "Zebra crossing", "");
        // The post text also holds "Zebra", so the search matches a bar name, the user signed up
        // above and a post at once.
        api.shareHot(barId, "Zebra crossing", 1, "Zebra stripes today", 0, null, null);

        TopicSearchActivity s = Robolectric.buildActivity(TopicSearchActivity.class).setup().get();
        // The title is read only after inputValid turns true, so it is not checked before the
        // screen is ready.
        BarScreensTest.waitFor(() -> s.inputValid);
        assertEquals("Suggested bars", ((android.widget.TextView) s.findViewById(R.id.title_text_id)).getText().toString());
        ((EditText) s.findViewById(R.id.search_hot_topic_id)).setText("Zebra");
        s.findViewById(R.id.search_btn_id).performClick();
        // Bars, people and the post count may arrive separately, so all three must be filled
        // before any assertion reads them.
        BarScreensTest.waitFor(() -> !s.topicResults.items.isEmpty() && !s.searchResults.items.isEmpty() && s.resultCount > 0);
        assertEquals(barId, ((TopicInfo) s.topicResults.items.get(0)).id);
        assertEquals("Zebra", ((UserProfile) s.searchResults.items.get(0)).userName);
        // A count of 1 matches the single post shared above.
        assertEquals(1, s.resultCount);

        // Search type 0 with the same key opens the fuller results screen, and the wait passes
        // once its adapter holds more than one entry.
        Intent more = new Intent(app, SearchResultActivity.class).putExtra("search_key", "Zebra").putExtra("search_type", 0);
        SearchResultActivity r = Robolectric.buildActivity(SearchResultActivity.class, more).setup().get();
        BarScreensTest.waitFor(() -> r.getListView().getAdapter().getCount() > 1);
    }

    @Test
    public void creatingABarGoesFromTitleAndCategoryToTheNewBar() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        TestAccounts.signUp(app, "founder");
        // An empty created_topic list is passed, and clicking next must start
        // InputTopicTitleActivity for a result.
        Intent created = new Intent(app, CreatedTopicActivity.class).putExtra("created_topic", new ArrayList<TopicInfo>());
        CreatedTopicActivity c = Robolectric.buildActivity(CreatedTopicActivity.class, created).setup().get();
        c.findViewById(R.id.next).performClick();
        assertEquals(InputTopicTitleActivity.class.getName(), shadowOf(c).getNextStartedActivityForResult().intent.getComponent().getClassName());

        TopicCategory category = new TopicCategory();
        category.id = 71; category.name = "Hobby"; category.desc = "free time";
        // The title and category reach CreateTopicActivity as extras, standing in for the choices
        // the earlier screens would pass.
        Intent make = new Intent(app, CreateTopicActivity.class).putExtra("topic_name", "Origami").putExtra("selected_category", category);
        CreateTopicActivity m = Robolectric.buildActivity(CreateTopicActivity.class, make).setup().get();
        // Image, address, location and description are set on the fields directly, so no picker
        // screens are needed before the create click.
        m.imagePath = BarScreensTest.tinyPng(app);
        m.address = "Paper St 2";
        m.location = new LocationProvider(2.0, 1.0);
        m.topicDesc = "folding paper";
        m.findViewById(R.id.create_hot_topic_id).performClick();
        // The activity finishing marks the creation as done, and the next activity it started
        // carries the new bar under created_topic.
        BarScreensTest.waitFor(m::isFinishing);
        Intent success = shadowOf(m).getNextStartedActivity();
        TopicInfo bar = (TopicInfo) success.getSerializableExtra("created_topic");
        assertEquals("Origami", bar.name);
        // Category 71 is the one set above, so the new bar must come first in that category's list
        // fetched from offset 0.
        List mine = (List) new TopicApi(app).getCategoryTopics(71, 0).data;
        assertEquals(bar.id, ((TopicInfo) mine.get(0)).id);
    }
}
