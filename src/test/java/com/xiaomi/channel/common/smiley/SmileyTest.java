package com.xiaomi.channel.common.smiley;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.xiaomi.channel.common.CoreTestApplication;
import com.xiaomi.channel.common.IdRes;
import com.xiaomi.channel.common.data.AppState;
import com.xiaomi.topic.TopicDownloadProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApplication.class)
public class SmileyTest {

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(TopicDownloadProvider.class, "com.xiaomi.topic.DownloadProvider");
        AppState.initNetworkManager(RuntimeEnvironment.getApplication(), TopicDownloadProvider.DOWNLOADS_URI);
    }

    @Test
    public void smileyCodesBecomeImagesAndConvertBothWays() {
        SmileyManager manager = SmileyManager.getInstance();
        String name = SmileyManager.signNames[0];
        String code = String.valueOf((char) SmileyManager.charCodes[0]);
        assertEquals("a" + code + "b", manager.convertSmileys("a" + name + "b", 1).toString());
        assertEquals("a" + name + "b", manager.convertSmileys("a" + code + "b", 2).toString());

        CharSequence parsed = manager.parseSmileys(RuntimeEnvironment.getApplication(), "hi " + SmileyManager.faceNames[0], 20f, true);
        ImageSpan[] spans = ((Spanned) parsed).getSpans(0, parsed.length(), ImageSpan.class);
        assertEquals(1, spans.length);
        assertEquals(3, ((Spanned) parsed).getSpanStart(spans[0]));
        assertEquals(20, spans[0].getDrawable().getBounds().width());
    }

    @Test
    public void pickerInsertsTheTappedSmileyIntoTheEditBox() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        EditText edit = new EditText(activity);
        SmileyPicker picker = new SmileyPicker(activity, null);
        root.addView(edit);
        root.addView(picker);
        activity.setContentView(root);
        picker.onFinishInflate();
        picker.bindEditText(edit, false);
        picker.showOnTab(activity, -1, 0);
        shadowOf(Looper.getMainLooper()).idle();

        picker.findViewById(IdRes.emojiTabIcon).performClick();
        GridView grid = (GridView) picker.findViewById(IdRes.smileyGrid);
        assertNotNull(grid.getAdapter());
        grid.performItemClick(null, 0, 0);
        String inserted = edit.getText().toString();
        assertEquals(SmileyManager.signNames[0], inserted);
        assertTrue(AnimemojiPanel.recentItems.contains(inserted));
    }

    @Test
    public void dialogShowsTheSmileyGridOfTheTappedTab() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditText edit = new EditText(activity);
        SmileyDialog dialog = new SmileyDialog(activity, edit);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = (GridView) dialog.findViewById(IdRes.smiley_grid);
        assertEquals(SmileyManager.faceNames.length, grid.getAdapter().getCount());
        dialog.findViewById(IdRes.emojiTabIcon).performClick();
        assertEquals(dialog.findViewById(IdRes.emojiTabIcon), dialog.triggerView);
    }

    private static byte[] zipWithGif(String name) throws Exception {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
            zip.putNextEntry(new java.util.zip.ZipEntry(name));
            zip.write("GIF89a".getBytes());
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    @Test
    public void panelDownloadsAPackFromTheServerAndShowsIt() throws Exception {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        com.xiaomi.channel.common.account.TestAccounts.signUp(RuntimeEnvironment.getApplication(), "smileyuser");
        String link = stub.StubServer.upload(zipWithGif("05.gif"), "16.zip", "application/zip");
        stub.StubServer.seed("face", "{\"id\":16,\"info\":{\"id\":16,\"url\":\"" + link + "\"},"
                + "\"list\":[{\"id\":1605,\"pid\":16,\"name\":\"16_05\",\"description\":\"Wave\",\"frame\":1}]}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SmileyPanel panel = new SmileyPanel(activity);
        activity.setContentView(panel.getRootView());
        panel.currentTab = 16;
        new SmileyPanelDownloadClickListener(panel).onClick(panel.messageView);
        for (int i = 0; i < 300 && AnimemojiManager.getDownloadState(activity, 16) != DownloadState.COMPLETE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(DownloadState.COMPLETE, AnimemojiManager.getDownloadState(activity, 16));
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, panel.adapter.size());
        // the cell is labelled with the smiley's description, not its id
        android.widget.TextView label = (android.widget.TextView) panel.adapter.getView(0, null, null).findViewById(IdRes.smiley_name);
        assertEquals("Wave", label.getText().toString());
    }
    /** Job 5: the animated-emoji panel's hint downloads the emoji pack from the server, unpacks it and refreshes its grid. */
    @Test
    public void animemojiPanelDownloadsTheEmojiPack() throws Exception {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        shadowOf((android.net.ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                        android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
            for (String dir : new String[] {"nature", "sign", "life", "car"}) {
                zip.putNextEntry(new java.util.zip.ZipEntry("icon_h/" + dir + "/" + dir + "_1.png"));
                zip.write(new byte[] {1, 2, 3});
                zip.closeEntry();
            }
        }
        stub.StubServer.upload(bytes.toByteArray(), "emoji_h.zip", "application/zip");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AnimemojiPanel panel = new AnimemojiPanel(activity, new EditText(activity));
        activity.setContentView(panel.getRootView());
        panel.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(com.xiaomi.channel.common.StringRes.download_animemoji_prompt), panel.hintView.getText().toString());
        panel.hintView.performClick();
        for (int i = 0; i < 300 && !SmileyHelper.smileyReady; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(SmileyHelper.smileyReady);
        assertTrue(new java.io.File(SmileyManager.natureDirectory, "nature_1.png").isFile());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(com.xiaomi.channel.common.StringRes.download_success), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
