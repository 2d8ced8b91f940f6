/*
 * Drives two profile editor screens under Robolectric by building each from an intent, clicking
 * its views and reading back the result it sets before finishing. The location picker is walked
 * one list at a time, with its nav level checked after every tap. The school editor is built twice
 * from the same intent, so saving and deleting are each checked on a fresh instance.
 */
package com.xiaomi.channel.common.namecard.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.xiaomi.channel.common.CoreTestApplication;
import com.xiaomi.channel.common.IdRes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApplication.class)
public class ProfileEditorsTest {

    /**
     * Measures and lays out the list at a fixed 480 by 800 size, clicks the row view the adapter
     * builds for that position, then idles the main looper so that handlers posted by the click
     * have run before the caller asserts.
     */
    private static void tap(ListView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void locationPickerWalksCountryProvinceCityAndReturnsTheCity() {
        // A select type of 0 plus a title extra opens the picker at its top list, which the test
        // expects to hold exactly three entries.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserProfileLocationActivity.class)
                .putExtra("activity_title", "Location").putExtra("select_type", 0);
        UserProfileLocationActivity activity = Robolectric.buildActivity(UserProfileLocationActivity.class, intent).setup().get();
        assertEquals(3, activity.rootList.getAdapter().getCount());
        // Taking the first row at each level raises navLevel to 1, then to 2; the third tap, on a
        // city, must set RESULT_OK, return a city extra containing Dongcheng and finish the
        // activity.
        tap(activity.rootList, 0);
        assertEquals(1, activity.navLevel);
        tap(activity.parentList, 0);
        assertEquals(2, activity.navLevel);
        tap(activity.nameList, 0);
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The city string is also the failure message, so a wrong pick shows the city that was
        // actually returned.
        assertTrue(shadow.getResultIntent().getStringExtra("city"), shadow.getResultIntent().getStringExtra("city").contains("Dongcheng"));
        assertTrue(activity.isFinishing());
    }

    /**
     * Builds the editor intent with college, department, start year, an empty reponse_education
     * value and visibility "1"; only the operation code varies between callers.
     */
    private static Intent school(int operation) {
        return new Intent(RuntimeEnvironment.getApplication(), SchoolSettingActivity.class)
                .putExtra("operation_type", operation).putExtra("type", 1).putExtra("school_type", "u")
                .putExtra("response_college", "Tsinghua").putExtra("response_deparment", "Physics")
                .putExtra("response_start_time", "2001").putExtra("reponse_education", "").putExtra("response_visible", "1");
    }

    @Test
    public void schoolEditorSavesOrDeletesTheEntry() {
        SchoolSettingActivity edit = Robolectric.buildActivity(SchoolSettingActivity.class, school(0)).setup().get();
        // The title text is read through a helper from another test class and must equal the
        // school_details string.
        assertEquals(edit.getString(com.xiaomi.channel.common.StringRes.school_details), com.xiaomi.channel.common.controls.BindScreensTest.title(edit));
        edit.onClick(edit.findViewById(IdRes.title_bar_submit));
        Intent saved = shadowOf(edit).getResultIntent();
        assertEquals("Tsinghua", saved.getStringExtra("response_college"));
        assertEquals("Physics", saved.getStringExtra("response_deparment"));
        // Visibility goes in as the string "1" but is read back as an int extra; the -1 default
        // would surface if the editor did not put it as an int.
        assertEquals(1, saved.getIntExtra("response_visible", -1));

        SchoolSettingActivity delete = Robolectric.buildActivity(SchoolSettingActivity.class, school(0)).setup().get();
        // A delete answers with an intent whose action is "delete_action" instead of field extras,
        // and the editor finishes.
        delete.findViewById(IdRes.delete_button).performClick();
        assertEquals("delete_action", shadowOf(delete).getResultIntent().getAction());
        assertTrue(delete.isFinishing());
    }
}
