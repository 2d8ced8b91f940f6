/*
 * Starts DebugActivity with a two-line debug_text extra and checks that its text view shows that
 * string unchanged, newline included.
 */
package com.xiaomi.channel.common.debugutils;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.xiaomi.channel.common.CoreTestApplication;
import com.xiaomi.channel.common.IdRes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApplication.class)
public class DebugActivityTest {
    @Test
    public void showsTheDebugTextOfItsIntent() {
        // The embedded newline extends the check to multi-line text, which must reach the view
        // without being split or trimmed.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DebugActivity.class).putExtra("debug_text", "uuid=42\nhost=127.0.0.1");
        DebugActivity activity = Robolectric.buildActivity(DebugActivity.class, intent).setup().get();
        assertEquals("uuid=42\nhost=127.0.0.1", ((TextView) activity.findViewById(IdRes.debug_text)).getText().toString());
    }
}
