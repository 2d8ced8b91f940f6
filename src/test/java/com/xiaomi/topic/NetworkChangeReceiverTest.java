/*
 * Checks both of NetworkChangeReceiver's checks on followed content against the stub server. The
 * followed-people task must notify the signed-up user's new post with a count in its text. The
 * followed-bar check must count only the posts made after the user last opened the bar. Each test
 * then idles the main looper until a notification appears.
 */
package com.xiaomi.topic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.xiaomi.channel.common.account.TestAccounts;

import com.xiaomi.topic.data.TopicInfo;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NetworkChangeReceiverTest {

    @Test
    public void followedPeopleCheckNotifiesTheNewPosts() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TestAccounts.signUp(context, "hal");
        TopicApi api = new TopicApi(context);
        // The create result's JSON is passed through TopicInfo to get the bar id.
        long barId = new TopicInfo(new org.json.JSONObject((String) api.createTopic(1L, "Tea", "tea talk", "", 0, 0, null, 0).data)).id;
        api.shareHot(barId, "Tea", 1, "green or black?", 0, null, null);

        // execute runs the task asynchronously, so the loop below polls up to 100 rounds of 50 ms
        // for its notification.
        new FollowedPeopleCheckTask(new NetworkChangeReceiver(), context).execute();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int i = 0; i < 100 && shadowOf(manager).getAllNotifications().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(context.getString(R.string.new_post_for_follow_peogle, 1),
                shadowOf(shown).getContentText().toString());
    }

    @Test
    public void followedBarCheckNotifiesThePostsSinceTheLastVisit() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // ivy is the poster; signing up jon afterwards makes jon the current user, and jon creates
        // the bar.
        String poster = TestAccounts.signUp(context, "ivy").uuid;
        TestAccounts.signUp(context, "jon");
        TopicApi api = new TopicApi(context);
        long barId = new TopicInfo(new org.json.JSONObject((String) api.createTopic(1L, "Chess", "openings", "", 0, 0, null, 0).data)).id;
        String post = "/v3/user/" + poster + "/hotspots/update/sharing";
        // Posts as ivy directly on the stub server, leaving jon as the current user.
        StubServer.call(post, "uuid", poster, "hotId", String.valueOf(barId), "type", "1", "context", "seen before");
        // Opening the bar as jon marks a visit, so only the next post counts as new and the
        // expected count is 1.
        api.getHotDetail(barId);
        StubServer.call(post, "uuid", poster, "hotId", String.valueOf(barId), "type", "1", "context", "new since");

        new NetworkChangeReceiver().checkFollowedTopics(context);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int i = 0; i < 100 && shadowOf(manager).getAllNotifications().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(context.getString(R.string.new_post_for_topic, "Chess", 1), shadowOf(shown).getContentText().toString());
    }
}
