/*
 * Drives the app's custom widgets inside Robolectric activities and checks what they show, report
 * or draw. Time is advanced by hand on the main looper: idle() runs posted work and idleFor() lets
 * timed animations play out. Loops that sleep between idles wait for work that finishes outside
 * the looper, and each is bounded by a round count. Tests that read pixels run with native
 * graphics, and small helpers supply inputs such as a hand-built GIF and synthetic double taps, or
 * read results back through view-tree text search and rendered bitmaps.
 */
package com.xiaomi.channel.common.controls;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;

import com.xiaomi.channel.common.CoreTestApplication;
import com.xiaomi.channel.common.account.TestAccounts;
import com.xiaomi.channel.common.controls.ImageViewer.FrameAnimationDrawable;
import com.xiaomi.channel.common.controls.ImageViewer.ImageData;
import com.xiaomi.channel.common.controls.ImageViewer.MultiTouchView;
import com.xiaomi.channel.common.controls.advancedlistviews.BouncingPinnedHeaderListView;
import com.xiaomi.channel.common.data.AppState;
import com.xiaomi.channel.common.kge.ui.DetailMode;
import com.xiaomi.channel.common.kge.ui.SongDetailView;
import com.xiaomi.channel.common.namecard.NameCardActivity;
import com.xiaomi.channel.common.namecard.NameCardInfo;
import com.xiaomi.channel.common.pager_tabs.FragmentTabsPager;
import com.xiaomi.channel.common.pager_tabs.TabsPagerAdapter;
import com.xiaomi.topic.R;
import com.xiaomi.topic.TopicDownloadProvider;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import stub.StubServer;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.xiaomi.channel.common.IdRes;
import com.xiaomi.channel.common.controls.advancedlistviews.PullDownRefreshListView;
import com.xiaomi.channel.common.controls.advancedlistviews.PullRefreshListener;
import com.xiaomi.channel.common.controls.wheel.NumericWheelAdapter;
import com.xiaomi.channel.common.controls.wheel.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EmbeddedControlsTest {
    /**
     * JUnit makes a new test object per method, so every test gets its own freshly set-up
     * activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void wheelShowsTheAdapterLabelsAndReportsEachChange() {
        WheelView wheel = new WheelView(activity);
        // Labels are 1 to 12 in two digits with index 0 showing 1, which is why index 8 shows
        // "09".
        wheel.setAdapter(new NumericWheelAdapter(1, 12, "%02d"));
        List<int[]> changes = new ArrayList<>();
        // Records each change as an {old, new} pair so both values can be checked.
        wheel.addChangingListener((w, oldValue, newValue) -> changes.add(new int[] {oldValue, newValue}));
        wheel.setCurrentItem(8);
        assertEquals(8, wheel.getCurrentItem());
        assertEquals("09", wheel.getDisplayedValues()[8]);
        // The first event goes from the initial index 0 to 8.
        assertArrayEquals(new int[] {0, 8}, changes.get(0));
        // Selecting the current item again must fire no event, so the count stays at one.
        wheel.setCurrentItem(8);
        assertEquals(1, changes.size());
    }

    /**
     * Test listener that records whether doRefresh ran and what onRefreshDone reported.
     */
    static class Listener implements PullRefreshListener {
        final boolean allowed;
        /**
         * Volatile so the polling test thread sees a write made on another thread.
         */
        volatile boolean refreshed;
        /**
         * Stays null until onRefreshDone runs; runRefresh stops waiting on the first non-null
         * value.
         */
        Boolean done;

        Listener(boolean allowed) {
            this.allowed = allowed;
        }

        public void onPullStart() {
        }

        public boolean doRefresh() {
            refreshed = true;
            return true;
        }

        public void onRefreshDone(boolean refreshState) {
            done = refreshState;
        }

        public boolean isRefreshAllowed() {
            return allowed;
        }
    }

    /**
     * Polls for up to 300 rounds of idle plus 10 ms of sleep. If onRefreshDone never arrives, as
     * may happen when refresh is refused, it runs all rounds and returns without failing, and the
     * caller's asserts decide.
     */
    private static void runRefresh(PullDownRefreshListView list, Listener listener) throws InterruptedException {
        list.setRefreshListener(listener);
        list.startRefresh();
        for (int i = 0; i < 300 && listener.done == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void pullToRefreshRunsTheListenerOnlyWhenItAllowsIt() throws Exception {
        PullDownRefreshListView list = new PullDownRefreshListView(activity, null);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[] {"a", "b"}));
        // Attaching the list as content lets it lay out and find its own hint view.
        activity.setContentView(list);

        Listener refusing = new Listener(false);
        runRefresh(list, refusing);
        // A listener whose isRefreshAllowed is false must never get doRefresh.
        assertFalse(refusing.refreshed);

        Listener allowing = new Listener(true);
        runRefresh(list, allowing);
        assertTrue(allowing.refreshed);
        assertEquals(Boolean.TRUE, allowing.done);
        // After a finished refresh the hint text is back to the pull-to-refresh string.
        assertEquals(activity.getString(com.xiaomi.channel.common.StringRes.pull_to_refresh),
                ((TextView) list.findViewById(IdRes.refresh_hint_text)).getText().toString());
    }

    /** kge's song panel as the app inflates it: its UniqueDrawer slides the description shut and open with the detail mode. */
    @Test
    public void songPanelDrawerClosesAndOpensOverTheDescription() {
        SongDetailView panel = (SongDetailView) LayoutInflater.from(activity).inflate(R.layout.song_detail_view, null);
        activity.setContentView(panel);
        ((TextView) panel.findViewById(R.id.songDescription)).setText("sung at dawn by the lake");
        UniqueDrawer drawer = (UniqueDrawer) panel.findViewById(R.id.songDetailDrawer);
        View description = panel.findViewById(R.id.songDescriptionScroll);
        // The drawer is opened first, so the mode changes below start from a known open state.
        drawer.expand();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, description.getVisibility());

        panel.setDetailMode(DetailMode.MinimalDetail);
        // Two seconds of looper time let the closing slide finish before the visibility is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, description.getVisibility());

        panel.setDetailMode(DetailMode.MiddleDetail);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, description.getVisibility());
    }

    /**
     * Depth-first search for any TextView whose text equals the string exactly; list rows come
     * from an adapter and carry no id to look up.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** The name card's list is the bouncing pinned-header list, fed by the card's PinnedHeaderAdapter. */
    @Test
    @Config(application = CoreTestApplication.class)
    public void nameCardListsItsFieldsInThePinnedHeaderList() throws Exception {
        // The network manager is set up with this provider's URI, so the provider must be
        // registered under that authority first.
        Robolectric.setupContentProvider(TopicDownloadProvider.class, "com.xiaomi.topic.DownloadProvider");
        AppState.initNetworkManager(RuntimeEnvironment.getApplication(), TopicDownloadProvider.DOWNLOADS_URI);
        // The card is expected to show the signed-up name, which the loop below waits for.
        TestAccounts.signUp(RuntimeEnvironment.getApplication(), "pinme");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NameCardActivity.class).putExtra("config", new NameCardInfo("", true, "", ""));
        NameCardActivity card = Robolectric.buildActivity(NameCardActivity.class, intent).setup().get();
        ListView list = card.getListView();
        assertTrue(list instanceof BouncingPinnedHeaderListView);
        // Each round runs posted work, forces a layout 4000 px tall so the list builds rows for
        // all its data, and sleeps 10 ms, for at most 300 rounds.
        for (int i = 0; i < 300 && !shows(list, "pinme"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            list.layout(0, 0, 480, 4000);
            Thread.sleep(10);
        }
        assertTrue(shows(list, "pinme"));
    }

    /**
     * Gives the test a screen class of its own to launch; its tabs are added by the test
     * afterwards.
     */
    public static class TwoTabsPager extends FragmentTabsPager {
    }

    /** FragmentTabsPager as a screen would extend it: its tabs drive the pager and the chosen tab is saved with the state. */
    @Test
    public void fragmentTabsPagerFollowsAndSavesTheChosenTab() {
        ActivityController<TwoTabsPager> screen = Robolectric.buildActivity(TwoTabsPager.class).setup();
        TabHost tabs = (TabHost) screen.get().findViewById(android.R.id.tabhost);
        for (String tag : new String[] {"songs", "posts"}) {
            // Each tab's content is a bare View, since only the tags and the selection matter
            // here.
            tabs.addTab(tabs.newTabSpec(tag).setIndicator(tag).setContent(t -> new View(screen.get())));
        }
        ViewPager pager = (ViewPager) screen.get().findViewById(IdRes.view_pager);
        assertTrue(pager.getAdapter() instanceof TabsPagerAdapter);
        tabs.setCurrentTab(1);
        Bundle state = new Bundle();
        screen.saveInstanceState(state);
        // The saved state keeps the chosen tab's tag, not its index, under "tab".
        assertEquals("posts", state.getString("tab"));
    }

    /**
     * Two 50 ms taps at the centre, the second starting 100 ms after the first. Event times are
     * made up rather than waited for, so both taps fall within one double-tap window at once.
     */
    private static void doubleTap(View view) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t + 100, t + 100, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t + 100, t + 150, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The zoomable image view in the avatar viewer: a double tap zooms the shown avatar in, the next one back out. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void avatarViewerZoomsTheShownAvatarOnADoubleTap() throws Exception {
        ArrayList<String> urls = new ArrayList<>();
        // A 64 by 48 PNG served by the stub server is the only avatar in the list.
        urls.add(StubServer.upload(HDAvatarViewActivityTest.png(64, 48), "zoom.png", "image/png"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HDAvatarViewActivity.class)
                .putExtra("avatar_index", 0).putExtra("display_name", "Zed").putStringArrayListExtra("url_list", urls);
        HDAvatarViewActivity viewer = Robolectric.buildActivity(HDAvatarViewActivity.class, intent).setup().visible().get();
        // The zoom is checked only once item 0 has finished loading its image.
        HDAvatarViewActivityTest.waitFor(() -> !viewer.avatarItems[0].loading);
        MultiTouchView page = viewer.avatarItems[0].imageView;
        View navigator = viewer.findViewById(IdRes.image_navigator);

        // Taps go to the navigator, yet the scale is read from the page view, so the navigator
        // must pass the gesture on.
        doubleTap(navigator);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The first double tap zooms to 3x and the second returns to 1x, both within 0.01.
        assertEquals(3f, page.getScale(), 0.01f);
        doubleTap(navigator);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1f, page.getScale(), 0.01f);
    }

    /** Two 2x2 GIF frames, all red then all green, 100 ms each; every pixel is coded after a clear code. */
    private static byte[] twoFrameGif() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {'G', 'I', 'F', '8', '9', 'a', 2, 0, 2, 0, (byte) 0x81, 0, 0}, 0, 13);
        out.write(new byte[] {(byte) 255, 0, 0, 0, (byte) 255, 0, 0, 0, (byte) 255, (byte) 255, (byte) 255, (byte) 255}, 0, 12);
        for (int colour = 0; colour < 2; colour++) {
            out.write(new byte[] {0x21, (byte) 0xF9, 4, 0, 10, 0, 0, 0, 0x2C, 0, 0, 0, 0, 2, 0, 2, 0, 0, 2}, 0, 19);
            // Packs each code into 3 bits, lowest bits first, and emits a byte whenever 8 or more
            // bits are held. Nine codes make 27 bits, which gives three full bytes here, and the 3
            // bits left over go into a fourth byte below.
            long bits = 0;
            int count = 0;
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            for (int code : new int[] {4, colour, 4, colour, 4, colour, 4, colour, 5}) {
                bits |= (long) code << count;
                for (count += 3; count >= 8; count -= 8, bits >>= 8) data.write((int) (bits & 0xff));
            }
            if (count > 0) data.write((int) bits);
            // The frame's data is preceded by its length and ended by a zero byte.
            out.write(data.size());
            out.write(data.toByteArray(), 0, data.size());
            out.write(0);
        }
        out.write(0x3B);
        return out.toByteArray();
    }

    private static int shownColour(ImageView view) {
        // getCurrent() picks the frame an animated drawable is showing, so the pixel follows the
        // animation.
        return ((BitmapDrawable) view.getDrawable().getCurrent()).getBitmap().getPixel(1, 1);
    }

    /** An image given only by a resource id, with no path, is decoded from that resource. */
    @Test
    @Config(application = CoreTestApplication.class)
    public void imageGivenOnlyByAResourceIdIsDecoded() {
        ImageData data = new ImageData();
        data.resId = R.drawable.all_images_default_avatal_round_boy;
        // Width 32 shows that the bitmap came from the resource, as no path was given.
        assertEquals(32, ((BitmapDrawable) data.getDrawable()).getBitmap().getWidth());
    }

    /** A GIF in the zoomable image view (as topic's picture pager shows one) plays its frames in turn. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void gifInTheImageViewPlaysItsFrames() throws Exception {
        File gif = new File(activity.getCacheDir(), "two.gif");
        try (FileOutputStream out = new FileOutputStream(gif)) {
            out.write(twoFrameGif());
        }
        MultiTouchView view = new MultiTouchView(activity);
        activity.setContentView(view);
        // Lets the view attach before an image is set on it.
        shadowOf(Looper.getMainLooper()).idle();
        view.onImageSet(new ImageData(gif.getPath(), "image/gif"), null);
        view.fitImage();
        // The decoded animation replaces the drawable only later, so this waits for it for up to
        // 500 rounds.
        for (int i = 0; i < 500 && !(view.getDrawable() instanceof FrameAnimationDrawable); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Color.RED, shownColour(view));
        // 120 ms passes the first frame's 100 ms delay, so the second frame shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(120));
        assertEquals(Color.GREEN, shownColour(view));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // A further 100 ms wraps back to the first frame, so playback loops.
        assertEquals(Color.RED, shownColour(view));
    }

    private static Bitmap drawn(View view) {
        // Renders the view at its own size into an offscreen bitmap whose pixels can be read.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** A tapped switch's knob starts from its old side and slides to the new one. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void switchKnobSlidesFromItsOldSideToTheNewOne() {
        SwitchButton button = new SwitchButton(activity);
        // With these exact specs the knob centre is at x = 32 when off and x = 80 when on, on row
        // 32.
        button.measure(View.MeasureSpec.makeMeasureSpec(112, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(64, View.MeasureSpec.EXACTLY));
        button.layout(0, 0, 112, 64);
        button.toggle();
        // Nothing posted has run yet, so the knob still sits on its old, left side.
        assertEquals(Color.WHITE, drawn(button).getPixel(32, 32));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A second of looper time runs every posted step, leaving the knob on the right.
        assertEquals(Color.WHITE, drawn(button).getPixel(80, 32));
        assertFalse(button.animating);
    }
}
