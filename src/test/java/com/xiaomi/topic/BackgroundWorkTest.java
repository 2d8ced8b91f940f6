/*
 * Runs the background jobs in sequence on one application. Stat events are appended to the
 * stat_logs preferences and then uploaded, which empties them. Then, with an account signed up, an
 * ad seeded on the stub server is fetched into the ad cache, and the user profile is synced from
 * the server.
 */
package com.xiaomi.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.xiaomi.channel.common.account.TestAccounts;
import com.xiaomi.channel.common.utils.PreferenceUtils;
import com.xiaomi.topic.data.AdItem;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BackgroundWorkTest {

    @Test
    public void statsAreCollectedThenUploadedAndAdsAndProfileAreFetched() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceUtils.putString(context, "pref_key_uuid", "860001");
        // Two appends under the same key join their values with a bar, giving 3|5.
        new StatLogAppender(context, "and_kge_open", 3).run();
        new StatLogAppender(context, "and_kge_open", 5).run();
        assertEquals("3|5", context.getSharedPreferences("stat_logs", 0).getString("and_kge_open", null));
        StatLogger.uploadStatsIfDue(context);
        assertTrue(context.getSharedPreferences("stat_logs", 0).getAll().isEmpty());

        TestAccounts.signUp(context, "erin");
        StubServer.seed("ad", "{\"adsid\":41,\"type\":1,\"content\":\"new songs\",\"icon\":\"http://x/i.png\",\"url\":\"http://x/a\"}");
        AdCache.fetchAds(context, 1000251, "android");
        List ads = AdCache.getCachedAds(context);
        // The seeded ad is expected to be the last entry in the cached list.
        assertEquals(41L, ((AdItem) ads.get(ads.size() - 1)).getAdId());

        // No profile is stored before the sync runs.
        assertFalse(UserProfile.hasProfile(context));
        UserProfile.syncFromServer(context);
        assertTrue(UserProfile.hasProfile(context));
        assertEquals("erin", UserProfile.load(context).getNickname());
    }
}
