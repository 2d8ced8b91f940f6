/*
 * Fills in the accompaniment feedback form for music id 42 and checks the whole report. Submit
 * stays disabled until an option is checked and text is typed, and after the tap the screen
 * finishes with the success toast. setUp prepares the karaoke test support and a signed-up account
 * before the screen is built.
 */
package com.xiaomi.channel.common.kge.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.xiaomi.channel.common.kge.IdRes;
import com.xiaomi.channel.common.account.TestAccounts;
import com.xiaomi.kge.KgeTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccompanyFeedBackActivityTest {
    @Before
    public void setUp() throws Exception {
        KgeTestSupport.init();
        TestAccounts.signUp(RuntimeEnvironmentHolder.app(), "singer");
    }

    @Test
    public void reportsABadAccompanimentToTheServer() throws Exception {
        Intent intent = new Intent(RuntimeEnvironmentHolder.app(), AccompanyFeedBackActivity.class).putExtra("extra_music_id", "42");
        AccompanyFeedBackActivity activity = Robolectric.buildActivity(AccompanyFeedBackActivity.class, intent).setup().get();
        assertFalse(activity.findViewById(IdRes.feedbackSubmit).isEnabled());

        ((CheckBox) activity.findViewById(IdRes.feedbackSecondOption)).setChecked(true);
        ((EditText) activity.findViewById(IdRes.feedbackInput)).setText("the lyrics run late");
        // Only after both the option and the text are set does submit become enabled.
        assertTrue(activity.findViewById(IdRes.feedbackSubmit).isEnabled());
        activity.findViewById(IdRes.feedbackSubmit).performClick();
        // Up to 100 rounds of 50 ms, idling the main looper each time, so the reply can come back
        // and finish the screen.
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // The message is the latest toast, so if the screen did not finish the failure shows the
        // toast text.
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), activity.isFinishing());
        assertEquals(activity.getString(com.xiaomi.channel.common.kge.StringIds.feedback_submit_success), ShadowToast.getTextOfLatestToast());
    }
}
