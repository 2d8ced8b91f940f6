/*
 * Tests the upgrade check, APK downloads and a setting submit against StubServer. Results are
 * observed through Robolectric: the latest alert dialog, the notification with id 1 and the shared
 * preferences. Each test starts background work and then polls with waitFor, which idles the main
 * looper so callbacks posted to it can run.
 */
package com.xiaomi.topic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;

import com.xiaomi.channel.common.account.TestAccounts;
import com.xiaomi.channel.common.utils.PreferenceUtils;
import com.xiaomi.topic.manager.ApkDownloader;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateAndDownloadTest {

    /**
     * Polls up to 300 times, idling the looper and sleeping 20 ms each round, for about 6 s in
     * all. It then asserts the condition, so a timeout fails the test instead of passing silently.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Returns the content text of notification id 1, or null if none was posted. Later posts
     * replace the text, so callers wait until it reaches a final value.
     */
    static String lastNotice(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(1);
        return n == null ? null : String.valueOf(shadowOf(n).getContentText());
    }

    @Test
    public void upgradeCheckOffersOnlyANewerVersionAndDownloadsItsApk() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        TestAccounts.signUp(app, "ursula");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the installed version (the manifest's) is not offered again
        StubServer.seed("upgrade", "{\"toVersion\":1000251,\"downloadUrl\":\"" + StubServer.base() + "/none.apk\",\"remark\":\"\"}");
        new UpgradeCheckTask(activity).execute();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
        assertEquals(app.getString(R.string.latest_version_installed), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        // A version one above the installed one is uploaded and seeded, so the upgrade dialog
        // appears, and its positive button starts the download.
        byte[] apk = "PK-new-version".getBytes();
        String link = StubServer.upload(apk, "topic_1000252.apk", "application/vnd.android.package-archive");
        StubServer.seed("upgrade", "{\"toVersion\":1000252,\"downloadUrl\":\"" + link + "\",\"remark\":\"faster lists\"}");
        new UpgradeCheckTask(activity).execute();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.app_upgrade_title), shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The APK is saved in appDir as the package name, an underscore and the version, plus
        // .apk.
        File saved = new File(XMTopicApplication.appDir, app.getPackageName() + "_1000252.apk");
        // Text still containing % is not treated as final; the final notice must read downloaded,
        // and the file must hold exactly the uploaded bytes.
        waitFor(() -> lastNotice(app) != null && !lastNotice(app).contains("%"));
        assertEquals(app.getString(R.string.upgrade_pkg_downloaded), lastNotice(app));
        assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void apkDownloaderWritesTheFileOrReportsTheFailure() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        byte[] apk = "PK-chat-app".getBytes();
        String link = StubServer.upload(apk, "chat.apk", "application/vnd.android.package-archive");

        // With the name chat_app the bytes land in appDir/chat_app, and the wait ends once the
        // notice no longer starts with Downloading.
        ApkDownloader.startDownload(activity, true, "chat_app", link, "Chat app", 0);
        File saved = new File(XMTopicApplication.appDir, "chat_app");
        waitFor(() -> lastNotice(app) != null && !lastNotice(app).startsWith("Downloading"));
        assertEquals(app.getString(R.string.pkg_downloaded), lastNotice(app));
        assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));

        // Inserting nothere after /file/ points at an upload that does not exist. The downloader
        // must post the failed notice and leave no file under that name.
        ApkDownloader.startDownload(activity, true, "missing_app", link.replace("/file/", "/file/nothere"), "Missing", 0);
        waitFor(() -> app.getString(R.string.pkg_downloaded_failed).equals(lastNotice(app)));
        assertFalse(new File(XMTopicApplication.appDir, "missing_app").exists());
    }

    @Test
    public void aSettingSentToTheServerComesBackIntoThePreferences() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        TestAccounts.signUp(app, "vera");
        boolean[] answered = new boolean[2];
        // The callback arrives asynchronously, so the array carries back both that it ran and its
        // ok flag.
        AtInviteSettings.submitSetting("mibaat", 2, ok -> { answered[0] = true; answered[1] = ok; });
        waitFor(() -> answered[0]);
        assertTrue(answered[1]);
        // After the server accepts, both settings land in preferences as strings: 2 for the at
        // setting that was sent, and 0 for the invite setting.
        assertEquals("2", PreferenceUtils.getString(app, "pref_at_me_setting", null));
        assertEquals("0", PreferenceUtils.getString(app, "pref_invite_me_setting", null));
    }
}
