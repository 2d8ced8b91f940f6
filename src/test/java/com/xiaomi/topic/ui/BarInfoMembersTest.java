/*
 * Checks the bar profile screen and the members screen against the stub server. The first test
 * edits a bar's description and friendly bars through their picker screens, with results fed back
 * by hand, then confirms the server stored them and that a visitor sees the no-friendly-bars
 * notice. The second lists a bar's members, searches them by name, and bans one through TopicApi.
 */
package com.xiaomi.topic.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import com.xiaomi.channel.common.account.AccountInfo;
import com.xiaomi.channel.common.account.TestAccounts;
import com.xiaomi.topic.BarCallsTest;
import com.xiaomi.topic.R;
import com.xiaomi.topic.TopicApi;
import com.xiaomi.topic.data.TopicInfo;
import com.xiaomi.topic.data.UserProfile;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BarInfoMembersTest {

    @Test
    public void barProfileSavesItsDescriptionAndFriendlyBars() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        TestAccounts.signUp(app, "miller");
        TopicApi api = new TopicApi(app);
        long friendId = BarScreensTest.createBar(api, 1, "Millers", "");
        TestAccounts.signUp(app, "keeper");
        long barId = BarScreensTest.createBar(api, 1, "Bakers", "");
        TopicInfo bar = (TopicInfo) api.getHotDetail(barId).data;

        BarInfoActivity a = Robolectric.buildActivity(BarInfoActivity.class, BarScreensTest.barIntent(BarInfoActivity.class, bar)).setup().get();
        // createBar always sends "about " plus the name as the description, so the screen shows it
        // before any edit.
        assertEquals("about Bakers", ((TextView) a.findViewById(R.id.text_bar_description)).getText().toString());
        a.findViewById(R.id.btn_edit_description).performClick();
        Intent edit = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(EditBarDescActivity.class.getName(), edit.getComponent().getClassName());
        // The edit screen returns its text under key_desc; the profile screen saves it to the
        // server, seen through introduction.
        shadowOf(a).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("key_desc", "fresh bread daily"));
        BarScreensTest.waitFor(() -> "fresh bread daily".equals(((TopicInfo) api.getHotDetail(barId).data).introduction));

        ArrayList<TopicInfo> picked = new ArrayList<TopicInfo>();
        picked.add((TopicInfo) api.getHotDetail(friendId).data);
        // The friendly-bar grid only offers the add cell once the screen knows the user can edit.
        BarScreensTest.waitFor(() -> a.canEdit);
        android.widget.GridView grid = a.findViewById(R.id.grid_friendlybars);
        int n = grid.getAdapter().getCount();
        grid.getAdapter().getView(n - 1, null, grid).findViewById(R.id.image_selectbar_icon).performClick();
        Intent select = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(SelectBarActivity.class.getName(), select.getComponent().getClassName());
        // A one-item selected_topics list should leave the bar with exactly one friendly bar on
        // the server.
        shadowOf(a).receiveResult(select, Activity.RESULT_OK, new Intent().putExtra("selected_topics", picked));
        BarScreensTest.waitFor(() -> ((TopicInfo) api.getHotDetail(barId).data).friendlyInfos.size() == 1);

        a.findViewById(R.id.btn_more).performClick();
        assertEquals(ParticipantActivity.class.getName(), shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // a visitor is told that a bar has no friendly bars
        TestAccounts.signUp(app, "visitor");
        // Millers was never given friendly bars, so a visitor to it sees the empty notice.
        BarInfoActivity v = Robolectric.buildActivity(BarInfoActivity.class, BarScreensTest.barIntent(BarInfoActivity.class, (TopicInfo) api.getHotDetail(friendId).data)).setup().get();
        assertTrue(v.findViewById(R.id.text_nofriendlybar).isShown());
    }

    @Test
    public void membersScreenListsSearchesAndBansMembers() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AccountInfo fan = TestAccounts.signUp(app, "fanny");
        AccountInfo owner = TestAccounts.signUp(app, "boss");
        TopicApi api = new TopicApi(app);
        long barId = BarScreensTest.createBar(api, 1, "Singers", "");
        BarCallsTest.use(app, fan);
        api.subscribeHot(barId);
        BarCallsTest.use(app, owner);
        TopicInfo bar = (TopicInfo) api.getHotDetail(barId).data;

        ParticipantActivity p = Robolectric.buildActivity(ParticipantActivity.class, BarScreensTest.barIntent(ParticipantActivity.class, bar)).setup().get();
        // Two members: the owner and the fan who joined.
        BarScreensTest.waitFor(() -> p.members.size() == 2);
        ((EditText) p.findViewById(R.id.edit_search_member)).setText("fanny");
        p.findViewById(R.id.btn_search_member).performClick();
        BarScreensTest.waitFor(() -> p.members.size() == 1);
        assertEquals("fanny", p.members.get(0).userName);

        // Code 0 is taken as success; after the ban only the owner remains among the participants.
        assertEquals(0, api.banUser(p.members.get(0).userId, barId, 1, "spam").code);
        assertTrue(BarCallsTest.roles(api.getParticipants(barId, 0)).size() == 1);
    }
}
