/*
 * Checks NearbyTopicListActivity against bars created through TopicApi at known coordinates. A
 * simulated network location fix is fed through the shadow LocationManager, and the test waits for
 * both the nearby and the same-city lists. It then checks their order, one row's distance label
 * and the pager tabs. The same-city list is paged, so the test keeps clicking its more footer
 * until the wanted bar appears.
 */
package com.xiaomi.topic.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.xiaomi.channel.common.account.TestAccounts;
import com.xiaomi.topic.TopicApi;
import com.xiaomi.topic.data.TopicInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NearbyBarsTest {

    @Test
    public void aLocationFixListsTheNearestBarsFirst() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        TestAccounts.signUp(app, "traveller");
        TopicApi api = new TopicApi(app);
        long far = BarScreensTest.createBar(api, 1, "Far away", "");
        TestAccounts.signUp(app, "walker");
        // createTopic takes longitude before latitude here. This bar therefore sits at latitude
        // 60.0, longitude 30.0, exactly on the fix below, and the next one sits at latitude 60.01.
        long near = new org.json.JSONObject((String) api.createTopic(1, "Round the corner", "close", "Corner 1", 30.0, 60.0, null, 0).data).getLong("hotId");
        long up = new org.json.JSONObject((String) api.createTopic(1, "Up the road", "a kilometre north", "Road 9", 30.0, 60.01, null, 0).data).getLong("hotId");
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The network provider is turned on before the activity is built, so the fix simulated
        // below comes from an enabled provider.
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);

        NearbyTopicListActivity a = Robolectric.buildActivity(NearbyTopicListActivity.class).setup().get();
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(60.0);
        fix.setLongitude(30.0);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        BarScreensTest.waitFor(() -> !a.nearbyTopics.isEmpty() && !a.cocityTopics.isEmpty());
        assertEquals(60.0, a.locationProvider.latitude, 0.001);
        // The bar on the fix's exact coordinates must come first; the far bar only has to appear
        // somewhere in the list.
        assertEquals(near, ((TopicInfo) a.nearbyTopics.get(0)).id);
        boolean listed = false;
        for (Object o : a.nearbyTopics) listed |= ((TopicInfo) o).id == far;
        assertTrue(listed);
        // the same-city rows give each bar's distance: 0.01 degrees north is 1100 m
        int row = 0;
        // Each round resumes the scan for the up bar where the last one stopped. When the bar is
        // missing, the size is kept in had, the footer loads the next page, and the wait needs the
        // list to grow past had before the scan goes on.
        while (true) {
            while (row < a.cocityTopics.size() && ((TopicInfo) a.cocityTopics.get(row)).id != up) row++;
            if (row < a.cocityTopics.size()) break;
            int had = row;
            a.cocityMoreFooter.performClick();
            BarScreensTest.waitFor(() -> a.cocityTopics.size() > had);
        }
        android.view.View shown = a.cocityAdapter.getView(row, null, a.cocityListView);
        // 0.01 degrees of latitude is about 1112 m, and the label must read exactly 1100m.
        assertEquals("1100m", ((android.widget.TextView) shown.findViewById(com.xiaomi.topic.R.id.topic_list_item_mi_id)).getText().toString());
        // the page shown and the tab marked agree: nearby first, same city after its tab is tapped
        android.support.v4.view.ViewPager pager = a.findViewById(com.xiaomi.topic.R.id.view_pager);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(android.view.View.VISIBLE, a.findViewById(com.xiaomi.topic.R.id.nearby_nearby_tag).getVisibility());
        a.findViewById(com.xiaomi.topic.R.id.nearby_cocity_title).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(android.view.View.VISIBLE, a.findViewById(com.xiaomi.topic.R.id.nearby_cocity_tag).getVisibility());
        assertEquals(android.view.View.INVISIBLE, a.findViewById(com.xiaomi.topic.R.id.nearby_nearby_tag).getVisibility());
    }
}
