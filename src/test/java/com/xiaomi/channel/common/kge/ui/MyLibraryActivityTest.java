package com.xiaomi.channel.common.kge.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.xiaomi.channel.common.listing.data.MediaCache;
import com.xiaomi.channel.common.listing.data.MusicItem;
import com.xiaomi.kge.KgeTestFiles;
import com.xiaomi.kge.KgeTestSupport;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyLibraryActivityTest {
    @Before
    public void setUp() throws Exception {
        KgeTestSupport.init();
    }

    static boolean lists(View v, String name) {
        if (v instanceof ListView) {
            ListView list = (ListView) v;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                Object row = list.getAdapter().getItem(i);
                if (row instanceof Cursor && ((Cursor) row).getColumnIndex("music_name") >= 0
                        && name.equals(((Cursor) row).getString(((Cursor) row).getColumnIndex("music_name")))) return true;
            }
        }
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (lists(((ViewGroup) v).getChildAt(i), name)) return true;
        return false;
    }

    @Test
    public void listsAnAccompanimentKeptInTheLibrary() throws Exception {
        MusicItem item = new MusicItem();
        item.musicName = "Kept Tune";
        item.singerName = "Gamma";
        item.filePath = KgeTestFiles.wav(new File(RuntimeEnvironmentHolder.app().getCacheDir(), "picked.wav"), 1000).getPath();
        item.fileLength = new File(item.filePath).length();
        assertNotNull(MediaCache.getInstance().cacheItem(item));

        MyLibraryActivity activity = Robolectric.buildActivity(MyLibraryActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end && !lists(root, "Kept Tune"); ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(lists(root, "Kept Tune"));
    }
}
