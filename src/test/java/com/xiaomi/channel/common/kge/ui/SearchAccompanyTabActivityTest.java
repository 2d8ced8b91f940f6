/*
 * Exercises the tabbed search screen under Robolectric. setUp signs in and seeds three songs on
 * the stub server. The tests type a keyword and press search, then check the song results, the
 * singer results and the keyword history, and that picking a singer starts that singer's song
 * list. The nested shadows replace how tabs are hosted, so each tab holds a real activity that
 * findTabActivity can return. Waiting and row checks reuse helpers from
 * ChooseAccompanyActivityTest and MyLibraryActivityTest.
 */
package com.xiaomi.channel.common.kge.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.xiaomi.channel.common.account.TestAccounts;
import com.xiaomi.channel.common.kge.IdRes;
import com.xiaomi.kge.KgeTestSupport;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

import stub.StubServer;

/**
 * Robolectric's own TabActivity/TabHost shadows hand out a detached TabHost and never start tab
 * activities, and its ActivityThread cannot start embedded ones: these shadows keep the real
 * TabActivity and TabHost and start each tab's activity through Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {SearchAccompanyTabActivityTest.RealActivityGroup.class, SearchAccompanyTabActivityTest.RealTabActivity.class, SearchAccompanyTabActivityTest.RealTabHost.class,
        SearchAccompanyTabActivityTest.RealTabSpec.class, SearchAccompanyTabActivityTest.TabActivityStarter.class})
public class SearchAccompanyTabActivityTest {
    // Declares no @Implementation methods, so the framework's own ActivityGroup code runs.
    // Extending ShadowActivity keeps that shadow's tracking, such as the getNextStartedActivity
    // used by the singer test.
    @Implements(ActivityGroup.class)
    public static class RealActivityGroup extends ShadowActivity {
    }

    // Follows TabActivity's place below ActivityGroup, so the same shadow behaviour carries
    // through.
    @Implements(TabActivity.class)
    public static class RealTabActivity extends RealActivityGroup {
    }

    // Declares no @Implementation methods, so the framework's own TabHost code runs.
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    // Has no methods, so the framework's own TabSpec code runs.
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    // Starts tab activities in place of LocalActivityManager. Activities are kept by tab id in
    // started, and current holds the one most recently shown. getActivity returns null for an id
    // that was never started. Activities built here are never paused or destroyed by this class.
    @Implements(LocalActivityManager.class)
    public static class TabActivityStarter {
        private final Map<String, Activity> started = new HashMap<>();
        private Activity current;

        @Implementation
        protected Window startActivity(String id, Intent intent) throws Exception {
            // An id is built only on its first start. Switching tabs 0, 1, then 0 again builds two
            // activities, and the second switch to 0 gets back the same instance with its lists
            // and state.
            if (!started.containsKey(id)) {
                // The intent's component class is loaded by name and driven through create, start
                // and resume. A class that is not an Activity fails in asSubclass.
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                started.put(id, Robolectric.buildActivity(type, intent).create().start().resume().get());
            }
            current = started.get(id);
            // The returned window is what the TabHost shows as the tab's content.
            return current.getWindow();
        }

        @Implementation
        protected Activity getCurrentActivity() {
            return current;
        }

        @Implementation
        protected Activity getActivity(String id) {
            return started.get(id);
        }
    }

    @Before
    public void setUp() throws Exception {
        KgeTestSupport.init();
        TestAccounts.signUp(RuntimeEnvironmentHolder.app(), "searcher");
        // Two seeded songs share the singer "Beta Voice", so a singer search finds one singer with
        // two songs. "Other Tune" belongs to a different singer and is the song that must not
        // match.
        StubServer.seed("music", "{\"id\":801,\"music_name\":\"Moon River Song\",\"singer_name\":\"Beta Voice\",\"length\":1000}");
        StubServer.seed("music", "{\"id\":802,\"music_name\":\"Sunny Road\",\"singer_name\":\"Beta Voice\",\"length\":1000}");
        StubServer.seed("music", "{\"id\":803,\"music_name\":\"Other Tune\",\"singer_name\":\"Gamma Band\",\"length\":1000}");
    }

    // Depth-first search for the first TextView with exactly this text that isShown. Views in
    // hidden tabs or in hidden parents are passed over.
    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** The rows of a list's cursor in one column (lists show only the rows that fit on screen). */
    private static java.util.List<String> column(android.support.v4.widget.CursorAdapter adapter, String name) {
        java.util.List<String> values = new java.util.ArrayList<>();
        android.database.Cursor c = adapter.getCursor();
        // Reads every cursor row, not just the ones on screen. A null cursor gives an empty list,
        // and the cursor is left on its last row.
        for (int i = 0; c != null && i < c.getCount(); i++) {
            c.moveToPosition(i);
            values.add(c.getString(c.getColumnIndex(name)));
        }
        return values;
    }

    private static void search(SearchAccompanyTabActivity activity, String keyword) {
        ((EditText) activity.findViewById(IdRes.search_input)).setText(keyword);
        activity.findViewById(IdRes.search_button).performClick();
    }

    @Test
    public void searchListsSongsAndSingersAndKeepsTheKeywordsInTheHistory() throws Exception {
        SearchAccompanyTabActivity activity = Robolectric.buildActivity(SearchAccompanyTabActivity.class).setup().get();
        search(activity, "Moon");
        ChooseAccompanyActivityTest.waitFor(activity, "Moon River Song");
        assertTrue(ChooseAccompanyActivityTest.shows(activity.getWindow().getDecorView(), "Moon River Song"));
        assertFalse(ChooseAccompanyActivityTest.shows(activity.getWindow().getDecorView(), "Other Tune"));

        // Tab 1 holds the singer results; the second search runs with it showing.
        activity.getTabHost().setCurrentTab(1);
        search(activity, "Beta");
        ChooseAccompanyActivityTest.waitFor(activity, "Beta Voice");
        SearchActivity singers = (SearchActivity) activity.findTabActivity(SearchSingerActivity.class);
        assertTrue(singers.secondaryList.isShown());
        // Two songs by "Beta Voice" still give a single singer row.
        assertEquals(java.util.Arrays.asList("Beta Voice"), column(singers.secondaryAdapter, "singer_name"));

        // Clearing the input goes back to the history, which keeps both keywords.
        activity.findViewById(IdRes.clear_button).performClick();
        activity.getTabHost().setCurrentTab(0);
        SearchActivity songs = (SearchActivity) activity.findTabActivity(SearchAccompanyActivity.class);
        // History loads asynchronously, so the test polls up to 10 seconds until it has at least
        // two rows.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end && column(songs.primaryAdapter, "search_string").size() < 2; ) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(songs.primaryList.isShown());
        // Keywords are stored in lower case: the searches for "Moon" and "Beta" appear as "moon"
        // and "beta".
        assertTrue(column(songs.primaryAdapter, "search_string").containsAll(java.util.Arrays.asList("beta", "moon")));
    }

    @Test
    public void aFoundSingerOpensTheListOfTheSingersSongs() throws Exception {
        SearchAccompanyTabActivity activity = Robolectric.buildActivity(SearchAccompanyTabActivity.class).setup().get();
        activity.getTabHost().setCurrentTab(1);
        search(activity, "Beta");
        ChooseAccompanyActivityTest.waitFor(activity, "Beta Voice");
        View row = find(activity.getWindow().getDecorView(), "Beta Voice");
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        row.performClick();

        // The start is only recorded on the singer tab's shadow, so the test builds the next
        // activity itself from the recorded intent.
        Intent intent = org.robolectric.Shadows.shadowOf(activity.findTabActivity(SearchSingerActivity.class)).getNextStartedActivity();
        assertEquals(AccompanyListOfSingerActivity.class.getName(), intent.getComponent().getClassName());
        AccompanyListOfSingerActivity singer = Robolectric.buildActivity(AccompanyListOfSingerActivity.class, intent).setup().get();
        View root = singer.getWindow().getDecorView();
        // Polls up to 10 seconds until "Sunny Road" is listed. After that, both of the singer's
        // songs must be present and the other singer's song absent.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end && !MyLibraryActivityTest.lists(root, "Sunny Road"); ) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(ChooseAccompanyActivityTest.shows(root, "Beta Voice"));
        assertTrue(MyLibraryActivityTest.lists(root, "Moon River Song"));
        assertTrue(MyLibraryActivityTest.lists(root, "Sunny Road"));
        assertFalse(MyLibraryActivityTest.lists(root, "Other Tune"));
    }
}
