/*
 * Holds the shared helpers the other bar screen tests use, and tests several smaller screens: the
 * category list, the nearby-place picker, description editing, the manager request form and the
 * join success screen. waitFor is the synchronisation point for all of them: it repeatedly drains
 * the main looper until a condition holds, so results of background server calls reach the UI.
 * createBar goes through TopicApi and returns the new bar's id, and barIntent wraps a bar as the
 * topic extra the screens read.
 */
package com.xiaomi.topic.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.xiaomi.channel.common.account.TestAccounts;
import com.xiaomi.channel.common.location.LocationProvider;
import com.xiaomi.topic.R;
import com.xiaomi.topic.TopicApi;
import com.xiaomi.topic.data.TopicCategory;
import com.xiaomi.topic.data.TopicInfo;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BarScreensTest {

    /**
     * Drains the main looper each pass and sleeps 20 ms between checks, so background calls can
     * post their results; fails after 30 seconds. One last idle after success runs any work the
     * final result posted.
     */
    static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Linear search of the loaded categories; -1 until the list holds that id.
     */
    static int indexOf(TopicCategoryActivity a, long id) {
        for (int i = 0; i < a.topicTypes.size(); i++) if (((TopicCategory) a.topicTypes.get(i)).id == id) return i;
        return -1;
    }

    static long createBar(TopicApi api, long category, String name, String address) throws Exception {
        // The response data is a JSON string whose hotId field is the new bar's id; the
        // description is always "about " plus the name and the coordinates are fixed at 1.0 and
        // 2.0.
        return new org.json.JSONObject((String) api.createTopic(category, name, "about " + name, address, 1.0, 2.0, null, 0).data).getLong("hotId");
    }

    /**
     * Writes a 4x4 PNG of one colour to the cache folder and returns its path; calls reuse the
     * same file name.
     */
    static String tinyPng(Context context) throws Exception {
        java.io.File f = new java.io.File(context.getCacheDir(), "tiny.png");
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888);
        b.eraseColor(0xFF3A7BD5);
        try (java.io.FileOutputStream o = new java.io.FileOutputStream(f)) { b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, o); }
        return f.getPath();
    }

    static Intent barIntent(Class<?> screen, TopicInfo bar) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("topic", bar);
    }

    @Test
    public void categoryScreenListsServerCategoriesAndReturnsThePick() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        TestAccounts.signUp(app, "cat");
        StubServer.seed("category", "{\"id\":41,\"name\":\"Music\",\"desc\":\"songs and bands\",\"icon\":\"\"}");
        StubServer.seed("category", "{\"id\":42,\"name\":\"Games\",\"desc\":\"play\",\"icon\":\"\"}");
        createBar(new TopicApi(app), 41, "Jazz corner", "");

        TopicCategoryActivity a = Robolectric.buildActivity(TopicCategoryActivity.class).setup().get();
        ListView list = a.getListView();
        // Waiting on category 42 ensures the server list has loaded before rows are read.
        waitFor(() -> indexOf(a, 42) >= 0);
        int music = indexOf(a, 41);
        View row = list.getAdapter().getView(music, null, list);
        assertEquals("Music", ((TextView) row.findViewById(R.id.topic_category_name)).getText().toString());
        // Category 41 lists the one bar created in it above.
        assertEquals(1, ((TopicCategory) a.topicTypes.get(music)).hotspots.size());

        // Picking a row finishes the screen with the chosen category in the result.
        shadowOf(list).performItemClick(indexOf(a, 42));
        assertTrue(a.isFinishing());
        TopicCategory picked = (TopicCategory) shadowOf(a).getResultIntent().getSerializableExtra("current_selected_item");
        assertEquals("Games", picked.name);
    }

    @Test
    public void locationScreenOffersNearbyPlacesAndReturnsTheChosenOne() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        TestAccounts.signUp(app, "poi");
        createBar(new TopicApi(app), 1, "Harbour bar", "Harbour St 1");

        Intent i = new Intent(app, SelectLocationActivity.class)
                .putExtra("location", new LocationProvider(2.0, 1.0))
                .putExtra("address", "Main Square").putExtra("city", "Town");
        SelectLocationActivity a = Robolectric.buildActivity(SelectLocationActivity.class, i).setup().get();
        ListView list = a.getListView();
        waitFor(() -> a.addresses.contains("Harbour St 1"));
        // Row 0 is the address passed in; the bar's address appears as a nearby place once the
        // server answers.
        assertEquals("Main Square", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.poi_address)).getText().toString());

        shadowOf(list).performItemClick(a.addresses.indexOf("Harbour St 1"));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("Harbour St 1", shadowOf(a).getResultIntent().getStringExtra("address"));
    }

    @Test
    public void editDescriptionReturnsTheTextAndRefusesTooLongText() throws Exception {
        TopicInfo bar = new TopicInfo(7L, "Bar", "");
        bar.introduction = "old words";
        EditBarDescActivity a = Robolectric.buildActivity(EditBarDescActivity.class, barIntent(EditBarDescActivity.class, bar)).setup().get();
        EditText input = a.findViewById(R.id.input_edit);
        assertEquals("old words", input.getText().toString());

        // Builds a string of 501 x characters, one past what the screen accepts, so saving is
        // refused with the char-limit toast.
        input.setText(new String(new char[501]).replace('\0', 'x'));
        a.findViewById(R.id.ok_btn).performClick();
        assertFalse(a.isFinishing());
        assertEquals(a.getString(R.string.editbar_charlimit), ShadowToast.getTextOfLatestToast());

        // Surrounding spaces are trimmed from the returned description.
        input.setText("  new words ");
        a.findViewById(R.id.ok_btn).performClick();
        assertTrue(a.isFinishing());
        assertEquals("new words", shadowOf(a).getResultIntent().getStringExtra("key_desc"));
    }

    @Test
    public void managerRequestIsSentAndOffersToClose() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        TestAccounts.signUp(app, "keen");
        long barId = createBar(new TopicApi(app), 1, "Chess", "");
        Intent i = new Intent(app, ManagerRequestActivity.class)
                .putExtra(ManagerRequestActivity.extraId, barId)
                .putExtra(ManagerRequestActivity.extraName, "Chess")
                .putExtra(ManagerRequestActivity.extraRequestType, 1);
        ManagerRequestActivity a = Robolectric.buildActivity(ManagerRequestActivity.class, i).setup().get();
        assertEquals(a.getString(R.string.apply_for_manager), ((TextView) a.findViewById(R.id.title)).getText().toString());
        View send = a.findViewById(R.id.send_log_file);
        // Sending stays disabled until the reason field has text.
        assertFalse(send.isEnabled());

        ((EditText) a.findViewById(R.id.feedback_input_field)).setText("I play every day");
        assertTrue(send.isEnabled());
        send.performClick();
        String iKnow = a.getString(R.string.i_know);
        // Polls until the newest dialog has a positive button labelled with i_know, because the
        // dialog only appears after the request returns.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE) != null
                && iKnow.contentEquals(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).getText()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(a::isFinishing);
    }

    @Test
    public void joinSuccessScreenOffersTheChatAppWhenMissing() {
        JoinBarSuccActivity a = Robolectric.buildActivity(JoinBarSuccActivity.class).setup().get();
        // With the chat app not found, the screen hides the plain acknowledgement and shows the
        // download offer instead.
        assertEquals(View.GONE, a.findViewById(R.id.join_succ_i_know).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.join_succ_no_miliao_layout).getVisibility());
        a.findViewById(R.id.join_succ_not_download_miliao).performClick();
        assertTrue(a.isFinishing());
    }
}
