package com.xiaomi.channel.common.namecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.xiaomi.channel.common.CoreTestApplication;
import com.xiaomi.channel.common.IdRes;
import com.xiaomi.channel.common.account.AccountInfo;
import com.xiaomi.channel.common.account.TestAccounts;
import com.xiaomi.channel.common.data.AppState;
import com.xiaomi.channel.common.utils.AccountNameUtils;
import com.xiaomi.topic.TopicDownloadProvider;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.StubServer;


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

    @Before
    public void setUpDownloads() {
        Robolectric.setupContentProvider(TopicDownloadProvider.class, "com.xiaomi.topic.DownloadProvider");
        AppState.initNetworkManager(RuntimeEnvironment.getApplication(), TopicDownloadProvider.DOWNLOADS_URI);
    }

    @Test
    public void anotherUsersCardShowsTheirNameFromTheServer() throws Exception {
        AccountInfo other = TestAccounts.signUp(RuntimeEnvironment.getApplication(), "friendb");
        TestAccounts.signUp(RuntimeEnvironment.getApplication(), "cardowner");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NameCardActivity.class)
                .putExtra("account", AccountNameUtils.appendDomain(other.uuid))
                .putExtra("config", new NameCardInfo("", true, "", ""));
        NameCardActivity activity = Robolectric.buildActivity(NameCardActivity.class, intent).setup().get();
        await(() -> activity.adapter != null && hasRow(activity, "friendb"));
        assertEquals(android.view.View.VISIBLE, activity.findViewById(IdRes.actionBar).getVisibility());
    }

    /** Job 1, own card: the nickname edited in its dialog is saved on the server. */
    @Test
    public void ownCardSavesAnEditedNicknameOnTheServer() throws Exception {
        AccountInfo me = TestAccounts.signUp(RuntimeEnvironment.getApplication(), "oldnick");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NameCardActivity.class)
                .putExtra("config", new NameCardInfo("", true, "", ""));
        NameCardActivity activity = Robolectric.buildActivity(NameCardActivity.class, intent).setup().get();
        await(() -> activity.adapter != null && hasRow(activity, "oldnick"));
        int row = 0;
        while (((NameCardItem) activity.adapter.getItem(row)).type != 17) row++;
        activity.onListItemClick(activity.getBouncingListView(), null, row + activity.getBouncingListView().getHeaderViewsCount(), 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(IdRes.inputEdit)).setText("newnick");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String profile = "/v3.7/user/" + me.uuid + "/friend/" + me.uuid;
        await(() -> StubServer.call(profile, "uuid", me.uuid).contains("\"nickname\":\"newnick\""));
    }

    /** Job 1, another user's card: its add button makes them a friend on the server. */
    @Test
    public void addButtonOnAStrangersCardAddsThemOnTheServer() throws Exception {
        AccountInfo other = TestAccounts.signUp(RuntimeEnvironment.getApplication(), "stranger");
        AccountInfo me = TestAccounts.signUp(RuntimeEnvironment.getApplication(), "adder");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NameCardActivity.class)
                .putExtra("account", AccountNameUtils.appendDomain(other.uuid))
                .putExtra("config", new NameCardInfo("", true, "", ""));
        NameCardActivity activity = Robolectric.buildActivity(NameCardActivity.class, intent).setup().get();
        await(() -> activity.adapter != null && hasRow(activity, "stranger"));
        activity.findViewById(IdRes.shareCardButton).performClick();
        String profile = "/v3.7/user/" + me.uuid + "/friend/" + other.uuid;
        await(() -> StubServer.call(profile, "uuid", me.uuid).contains("\"r\":\"ik\""));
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
