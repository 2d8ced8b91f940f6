package com.xiaomi.channel.common.controls;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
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
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void wheelShowsTheAdapterLabelsAndReportsEachChange() {
        WheelView wheel = new WheelView(activity);
        wheel.setAdapter(new NumericWheelAdapter(1, 12, "%02d"));
        List<int[]> changes = new ArrayList<>();
        wheel.addChangingListener((w, oldValue, newValue) -> changes.add(new int[] {oldValue, newValue}));
        wheel.setCurrentItem(8);
        assertEquals(8, wheel.getCurrentItem());
        assertEquals("09", wheel.getDisplayedValues()[8]);
        assertArrayEquals(new int[] {0, 8}, changes.get(0));
        wheel.setCurrentItem(8);
        assertEquals(1, changes.size());
    }

    static class Listener implements PullRefreshListener {
        final boolean allowed;
        volatile boolean refreshed;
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
        activity.setContentView(list);

        Listener refusing = new Listener(false);
        runRefresh(list, refusing);
        assertFalse(refusing.refreshed);

        Listener allowing = new Listener(true);
        runRefresh(list, allowing);
        assertTrue(allowing.refreshed);
        assertEquals(Boolean.TRUE, allowing.done);
        assertEquals(activity.getString(com.xiaomi.channel.common.StringRes.pull_to_refresh),
                ((TextView) list.findViewById(IdRes.refresh_hint_text)).getText().toString());
    }
}
