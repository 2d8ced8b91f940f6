/*
 * Robolectric tests that drive the settings, feedback and about screens the way a user would. Each
 * test builds a real activity through open, then clicks views or preference rows. It then checks
 * the next started intent, the latest toast or a row's summary. The @Before hook clears the shared
 * account instance, so a signed-in user never carries over from one test to the next. Background
 * work such as cache counting, clearing and sending feedback is awaited with waitFor, not asserted
 * at once.
 */
package com.xiaomi.topic.ui;

import static com.xiaomi.topic.ui.account.AccountScreensTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.xiaomi.channel.common.account.AccountHelper;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.topic.R;
import com.xiaomi.topic.ui.account.TopicLoginLauncherActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void freshAccount() {
        // After this reset, a test that needs a user must sign one up itself, as the feedback and
        // quiet-hours tests do.
        AccountHelper.clearInstance();
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // and any onResume work has begun before the test touches it.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Issue 8 job 6: a signed-in user picks a feedback type and sends it; the screen closes with thanks. */
    @Test
    public void feedbackIsSentFromTheChosenType() throws Exception {
        // Registers a user on the stub server and reads the new userid from the "R" object of the
        // JSON reply; that id is then passed as login_miid.
        String id = new JSONObject(StubServer.call("/v2/user/register", "nickname", "kim")).getJSONObject("R").getString("userid");
        // The password is handed over already encoded by NetworkUtils, and the launcher finishing
        // is taken as the sign-in having completed.
        TopicLoginLauncherActivity l = open(TopicLoginLauncherActivity.class, new Intent(ctx, TopicLoginLauncherActivity.class)
                .putExtra("login_miid", id).putExtra("login_password", NetworkUtils.encodePassword("kim-pw1")));
        waitFor(l::isFinishing);

        FeedBackSortActivity sort = open(FeedBackSortActivity.class, new Intent(ctx, FeedBackSortActivity.class));
        sort.findViewById(R.id.function_id).performClick();
        // getNextStartedActivity pops the intent the click queued; the chosen type's title travels
        // under the key "tite_key", spelled as the screen reads it.
        Intent fi = shadowOf(sort).getNextStartedActivity();
        assertEquals(ctx.getString(R.string.function_suggest), fi.getStringExtra("tite_key"));
        FeedBackActivity f = open(FeedBackActivity.class, fi);
        assertEquals(ctx.getString(R.string.function_suggest), ((android.widget.TextView) f.findViewById(R.id.title_id)).getText().toString());
        // Send starts disabled while the input is empty, so the check before and after setText
        // covers both states.
        assertTrue(!f.findViewById(R.id.send_log_file).isEnabled());
        ((EditText) f.findViewById(R.id.feedback_input_field)).setText("Please add dark mode");
        assertTrue(f.findViewById(R.id.send_log_file).isEnabled());
        f.findViewById(R.id.send_log_file).performClick();
        waitFor(f::isFinishing);
        // The thanks toast is read only after the screen finishes, since sending happens off the
        // click.
        assertEquals(ctx.getString(R.string.feedback_pro_hint), ShadowToast.getTextOfLatestToast());
    }

    /** Taps a row of the settings list, as a user does. */
    static void tap(PreferencesActivity p, String key) {
        // Rows are matched to the Preference by reference, not by key, and the click goes through
        // the screen's onItemClick with the index as both position and id; a key with no row does
        // nothing.
        android.widget.ListAdapter rows = p.getListView().getAdapter();
        for (int i = 0; i < rows.getCount(); i++)
            if (rows.getItem(i) == p.findPreference(key)) p.getPreferenceScreen().onItemClick(p.getListView(), null, i, i);
    }

    /** Settings' Clear pictures, confirmed, empties the picture cache and shows its new size. */
    @Test
    public void clearPicturesEmptiesThePictureCache() throws Exception {
        // A 5000-byte file in the image directory gives the cache a non-zero size for the screen
        // to count.
        java.io.File cached = new java.io.File(com.xiaomi.topic.XMTopicApplication.imageDir, "cached.jpg");
        cached.getParentFile().mkdirs();
        java.nio.file.Files.write(cached.toPath(), new byte[5000]);
        PreferencesActivity p = open(PreferencesActivity.class, new Intent(ctx, PreferencesActivity.class));
        android.preference.DialogPreference clear = (android.preference.DialogPreference) p.findPreference("clear_Image");
        // The asynchronous count is finished, with the planted file included, only once the
        // summary is neither "0 B" nor the counting text.
        waitFor(() -> !"0 B".contentEquals(clear.getSummary()) && !ctx.getString(R.string.doing_counting).contentEquals(clear.getSummary()));
        tap(p, "clear_Image");
        ((android.app.AlertDialog) clear.getDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Toast and summary both change after the clear completes, so the test waits for the two
        // together.
        waitFor(() -> ctx.getString(R.string.end_clear_image).equals(ShadowToast.getTextOfLatestToast()) && "0 B".contentEquals(clear.getSummary()));
        assertTrue(!cached.exists());
        assertEquals("0 B", clear.getSummary().toString());
    }

    /** Without a storage card the cache rows say so, set on the main thread when the count ends. */
    @Test
    public void cacheRowsShowAbsentCardFromTheMainThread() throws Exception {
        // Reporting external storage as removed should make both cache rows show the absent-card
        // text instead of a size.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_REMOVED);
        PreferencesActivity p = open(PreferencesActivity.class, new Intent(ctx, PreferencesActivity.class));
        android.preference.Preference row = p.findPreference("clear_song");
        p.refresh(RefreshMode.FLUSH_ALL);
        // After half a second the row is still expected to show the counting text; the final text
        // is then awaited.
        Thread.sleep(500);
        assertEquals(ctx.getString(R.string.doing_counting), row.getSummary().toString());
        waitFor(() -> ctx.getString(R.string.sdcard_is_absent).contentEquals(row.getSummary()));
        assertEquals(ctx.getString(R.string.sdcard_is_absent), p.findPreference("clear_Image").getSummary().toString());
    }

    /** Quiet hours' From and Until open their time pickers at the times the rows show. */
    @Test
    public void quietHoursPickersOpenAtTheShownTimes() throws Exception {
        com.xiaomi.channel.common.account.TestAccounts.signUp(ctx, "sleeper");
        PreferencesActivity p = open(PreferencesActivity.class, new Intent(ctx, PreferencesActivity.class));
        // Preference.onClick is protected, so reflection opens each row's dialog directly without
        // going through the list.
        java.lang.reflect.Method click = android.preference.Preference.class.getDeclaredMethod("onClick");
        click.setAccessible(true);
        for (String key : new String[] {"pref_no_notification_start", "pref_no_notification_end"}) {
            android.preference.DialogPreference row = (android.preference.DialogPreference) p.findPreference(key);
            click.invoke(row);
            android.widget.TimePicker picker = picker(row.getDialog().getWindow().getDecorView());
            // The summary must equal the picker's time padded to two digits each, e.g. hour 7 and
            // minute 5 give "07:05".
            assertEquals(row.getSummary().toString(), String.format("%02d:%02d", picker.getHour(), picker.getMinute()));
        }
    }

    /**
     * Depth-first search: returns the view itself if it is a TimePicker, otherwise recurses into
     * each child of a ViewGroup in order and returns the first match, or null when there is none.
     */
    static android.widget.TimePicker picker(android.view.View v) {
        if (v instanceof android.widget.TimePicker) return (android.widget.TimePicker) v;
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            android.widget.TimePicker found = picker(((android.view.ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** Settings' Apps row opens the app portal, as the tab host's menu entry of the same name does. */
    @Test
    public void appsRowOpensTheAppPortal() {
        PreferencesActivity p = open(PreferencesActivity.class, new Intent(ctx, PreferencesActivity.class));
        tap(p, "hot_app_recomment");
        Intent portal = shadowOf(p).getNextStartedActivity();
        // The row opens the portal with a VIEW intent carrying its web address, not with an in-app
        // activity.
        assertEquals(Intent.ACTION_VIEW, portal.getAction());
        assertEquals("http://www.app-portal.example", portal.getDataString());
    }

    /** Issue 8 job 6: the about screen opens the bundled privacy page. */
    @Test
    public void aboutOpensPrivacyPage() {
        AboutActivity a = open(AboutActivity.class, new Intent(ctx, AboutActivity.class));
        a.findViewById(R.id.about_access_private_notice_id).performClick();
        Intent w = shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), w.getComponent().getClassName());
        WebViewActivity page = open(WebViewActivity.class, w);
        // The shadow WebView records the last URL it loaded, which shows that the page came from
        // the app's bundled assets.
        assertEquals("file:///android_asset/privacy.html", shadowOf((android.webkit.WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
