/*
 * Runs the app end to end under Robolectric as a runnable example against StubServer. A first user
 * logs in through the login launcher and shares a song into a new bar. A second user then starts
 * the main launcher, and the test follows each started activity, taps through the intro pages if
 * they show, prints the visible texts and writes the screen as a PNG. Background work runs on
 * other threads, so every wait alternates idling the main looper with short sleeps. Each wait is
 * bounded by a loop count, so a stuck screen ends the wait instead of hanging the run.
 */
package com.xiaomi.topic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiaomi.channel.common.account.AccountHelper;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.topic.ui.TabHostShadow;
import com.xiaomi.topic.ui.TopicLauncherActivity;
import com.xiaomi.topic.ui.account.TopicLoginLauncherActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import stub.StubServer;

/**
 * The start example (mvn test -Pstart): starts the server stand-in, launches the launcher with the
 * manifest's application and a user that the server knows, follows it to the next screen, prints
 * that screen's visible texts and saves it to target/screens/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = TabHostShadow.class)
public class StartExample {
    @Test
    public void start() throws Exception {
        System.out.println("server stand-in on " + StubServer.base());
        // Another user shares a song in a bar, so the hot songs tab has something to show.
        String singer = new JSONObject(StubServer.call("/v2/user/register", "nickname", "singer")).getJSONObject("R").getString("userid");
        // The login activity receives the id and encoded password as extras and signs in on its
        // own. The loop gives it up to 400 rounds of 50 ms of looper time to finish.
        Activity login = Robolectric.buildActivity(TopicLoginLauncherActivity.class, new Intent().setClassName("com.xiaomi.topic", TopicLoginLauncherActivity.class.getName())
                .putExtra("login_miid", singer).putExtra("login_password", NetworkUtils.encodePassword("singer-pw"))).setup().get();
        for (int i = 0; i < 400 && !login.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        TopicApi api = new TopicApi(login);
        // The bar id is read from the id key of the create result.
        long bar = new JSONObject((String) api.createTopic(1, "Evening songs", "sing along", "", 1, 2, null, 0).data).getLong("id");
        JSONObject song = new JSONObject().put("id", 7).put("song_id", 7).put("name", "Moon River").put("singer_name", "singer").put("album_img_url", "");
        // Share type 9 with a body carrying an audio mime type and a kge song object produces the
        // entry that the hot songs tab lists.
        api.shareHot(bar, "Evening songs", 9, new JSONObject().put("txt", "my first song").put("mimeType", "audio/mp3").put("kge", song).toString(), 0, null, null);
        // Clearing the AccountHelper instance drops the singer, so the launcher below signs in
        // with the new user's extras.
        AccountHelper.clearInstance();
        String id = new JSONObject(StubServer.call("/v2/user/register", "nickname", "starter")).getJSONObject("R").getString("userid");
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.xiaomi.topic", TopicLauncherActivity.class.getName())
                .putExtra("login_miid", id).putExtra("login_password", NetworkUtils.encodePassword("start-pw"));
        Activity screen = Robolectric.buildActivity(TopicLauncherActivity.class, launch).setup().get();
        // Follows up to four activity starts. Each hop waits up to 300 polls for a started intent,
        // then builds that activity. Following stops as soon as a screen stays open, because only
        // a finishing screen hands off to the next one.
        for (int hop = 0; hop < 4; hop++) {
            Intent next = null;
            for (int i = 0; i < 300 && next == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                next = shadowOf(screen).getNextStartedActivity();
                if (next == null) Thread.sleep(20);
            }
            // If nothing was started within the wait, the current screen is the one to show.
            if (next == null) break;
            System.out.println(screen.getClass().getSimpleName() + " -> " + next.getComponent().getClassName());
            // The next class is loaded from the intent's component name and must be an Activity,
            // otherwise asSubclass throws.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(type, next).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            if (!screen.isFinishing()) break;
        }
        View intro = screen.findViewById(R.id.introduction_page);
        if (intro != null && intro.isShown()) {
            // First launch shows the intro pages; go to the last one and press its play button.
            ViewPager pager = screen.findViewById(R.id.view_pager);
            pager.setCurrentItem(pager.getAdapter().getCount() - 1);
            shadowOf(Looper.getMainLooper()).idle();
            View play = null;
            // ViewPager holds only some pages as children, so each child is searched for the play
            // button, and the loop stops at the first one that is shown.
            for (int i = 0; i < pager.getChildCount() && (play == null || !play.isShown()); i++) play = pager.getChildAt(i).findViewById(R.id.intro_btn_play_id);
            System.out.println("intro pages: " + pager.getAdapter().getCount() + ", pressing play");
            play.performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        View root = screen.getWindow().getDecorView();
        System.out.println("Screen: " + screen.getClass().getName());
        printTexts(root);
        // Draws the decor view at its laid-out size into an ARGB_8888 bitmap; createBitmap rejects
        // a zero width or height.
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        File out = new File("target/screens/start.png");
        // Creates target/screens relative to the working directory if it is missing.
        out.getParentFile().mkdirs();
        try (FileOutputStream o = new FileOutputStream(out)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        System.out.println("saved " + out.getAbsolutePath());
    }

    /**
     * Walks the tree depth first and prints every non-empty TextView text, which includes buttons
     * and other subclasses. Whole subtrees are skipped when their root is not VISIBLE.
     */
    private static void printTexts(View v) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) System.out.println("  " + ((TextView) v).getText());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) printTexts(((ViewGroup) v).getChildAt(i));
    }
}
