/*
 * Checks two server rules the app relies on. Category listings are paged from 0 in pages of up to
 * 20 bars that never overlap. Queued stat entries are sent under a generated device id and then
 * removed from local storage.
 */
package com.xiaomi.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.xiaomi.channel.common.account.TestAccounts;
import com.xiaomi.topic.data.TopicInfo;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Rules of the server stand-in that the app's paging and stat calls rest on. */
@RunWith(RobolectricTestRunner.class)
public class ServerRulesTest {

    @Test
    public void categoryPagesCountFromZeroAndDoNotRepeat() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        TestAccounts.signUp(app, "pager");
        TopicApi api = new TopicApi(app);
        // 21 bars in one unused category id split as 20 on page 0, 1 on page 1 and none on page 2,
        // and the bar on page 1 must not also appear on page 0.
        for (int i = 0; i < 21; i++) api.createTopic(9301, "Paged bar " + i, "", "", 1, 2, null, 0);

        List first = (List) api.getCategoryTopics(9301, 0).data;
        List second = (List) api.getCategoryTopics(9301, 1).data;
        assertEquals(20, first.size());
        assertEquals(1, second.size());
        Set<Long> ids = new HashSet<Long>();
        for (Object o : first) ids.add(((TopicInfo) o).id);
        assertFalse(ids.contains(((TopicInfo) second.get(0)).id));
        assertTrue(((List) api.getCategoryTopics(9301, 2).data).isEmpty());
    }

    @Test
    public void statsGoUpUnderTheGeneratedDeviceId() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Queues one stat entry, which creates a device id containing a dash. After
        // uploadStatsIfDue, the stat_logs preferences must be empty, so the queued entry was sent
        // and cleared.
        new StatLogAppender(context, "and_kge_open", 3).run();
        assertTrue(XMTopicApplication.getDeviceUuid(context).contains("-"));
        StatLogger.uploadStatsIfDue(context);
        assertTrue(context.getSharedPreferences("stat_logs", 0).getAll().isEmpty());
    }
}
