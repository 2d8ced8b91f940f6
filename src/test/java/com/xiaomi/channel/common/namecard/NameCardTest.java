package com.xiaomi.channel.common.namecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.xiaomi.channel.common.CoreTestApplication;
import com.xiaomi.channel.common.IdRes;
import com.xiaomi.channel.common.account.AccountInfo;
import com.xiaomi.channel.common.account.TestAccounts;
import com.xiaomi.channel.common.data.AppState;
import com.xiaomi.channel.common.utils.AccountNameUtils;
import com.xiaomi.topic.TopicDownloadProvider;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;


@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApplication.class)
public class NameCardTest {
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void anotherUsersCardShowsTheirNameFromTheServer() throws Exception {
        Robolectric.setupContentProvider(TopicDownloadProvider.class, "com.xiaomi.topic.DownloadProvider");
        AppState.initNetworkManager(RuntimeEnvironment.getApplication(), TopicDownloadProvider.DOWNLOADS_URI);
        AccountInfo other = TestAccounts.signUp(RuntimeEnvironment.getApplication(), "friendb");
        TestAccounts.signUp(RuntimeEnvironment.getApplication(), "cardowner");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NameCardActivity.class)
                .putExtra("account", AccountNameUtils.appendDomain(other.uuid))
                .putExtra("config", new NameCardInfo("", true, "", ""));
        NameCardActivity activity = Robolectric.buildActivity(NameCardActivity.class, intent).setup().get();
        await(() -> activity.adapter != null && hasRow(activity, "friendb"));
        assertEquals(android.view.View.VISIBLE, activity.findViewById(IdRes.actionBar).getVisibility());
    }

    private static boolean hasRow(NameCardActivity activity, String value) {
        for (int i = 0; i < activity.adapter.getCount(); i++) {
            NameCardItem item = (NameCardItem) activity.adapter.getItem(i);
            if (item.range != null && value.equals(item.range.second)) {
                return true;
            }
        }
        return false;
    }
}
