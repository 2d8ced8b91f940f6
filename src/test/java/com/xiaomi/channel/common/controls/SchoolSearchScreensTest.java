/*
 * Walks the school and company steps against stub server data: school search as the user types, a
 * university and then a department, and the years and company type picked on wheels. Before each
 * test the cached account is cleared and a fresh one signed up, so no state carries from one test
 * to the next. The two search tests end by checking the intent started for SchoolSettingActivity
 * and its extras. The company test checks the result the screen sets.
 */
package com.xiaomi.channel.common.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.xiaomi.channel.common.CoreTestApplication;
import com.xiaomi.channel.common.IdRes;
import com.xiaomi.channel.common.account.AccountHelper;
import com.xiaomi.channel.common.account.TestAccounts;
import com.xiaomi.channel.common.namecard.utils.SchoolSettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApplication.class)
public class SchoolSearchScreensTest {
    @Before
    public void signIn() throws Exception {
        // Clears the cached account instance, so the sign-up below replaces any account left by a
        // previous test.
        AccountHelper.clearInstance();
        TestAccounts.signUp(Robolectric.buildActivity(Activity.class).setup().get(), "Student");
    }

    /**
     * Unlike the helper in HDAvatarViewActivityTest, each pass moves the looper clock forward 100
     * ms so delayed posts can run. It allows up to 500 passes and fails the test if the condition
     * never holds.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void schoolSearchShowsMatchesAsYouTypeAndOpensTheSchoolSettings() throws Exception {
        // Three schools are seeded, two containing "Lakeside", so the typed query is expected to
        // match exactly those two.
        StubServer.seed("schools", "{\"name\":\"Lakeside University\"}");
        StubServer.seed("schools", "{\"name\":\"Lakeside High School\"}");
        StubServer.seed("schools", "{\"name\":\"Hill College\"}");
        // The screen is opened with type 1, and the settings screen it starts is expected to
        // receive type 2.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuideFindBlurActivity.class).putExtra("type", 1);
        GuideFindBlurActivity activity = Robolectric.buildActivity(GuideFindBlurActivity.class, intent).setup().get();
        // the screen moves on with its own Next, so the title bar shows no save button of its own
        assertFalse(activity.findViewById(IdRes.title_bar_submit).isShown());

        activity.searchInput.setText("Lakeside");
        waitFor(() -> activity.items.size() == 2);
        assertTrue(activity.items.contains("Lakeside High School"));

        ListView list = activity.listView;
        // Position equals the header count, so the click lands on the first data row, which the
        // assert below compares with items.get(0).
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SchoolSettingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(activity.items.get(0), next.getStringExtra("response_college"));
        assertEquals(2, next.getIntExtra("type", -1));
    }

    @Test
    public void universityThenDepartmentLeadsToTheSchoolSettings() throws Exception {
        StubServer.seed("schools", "{\"name\":\"Riverside University\",\"departments\":[\"History\"]}");
        GuideFindUniversityControlActivity activity = Robolectric.buildActivity(GuideFindUniversityControlActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GuideFindUniversityControlActivity.class).putExtra("extra_default", "Riverside")
                        .putExtra("extra_title", com.xiaomi.channel.common.StringRes.university_title)).setup().get();
        assertEquals(activity.getString(com.xiaomi.channel.common.StringRes.university_title), BindScreensTest.title(activity));
        // extra_default fills in the query, so results are expected without any typing.
        waitFor(() -> activity.universityView.results.size() == 1);
        assertEquals("Riverside University", activity.universityView.results.get(0));
        // Tapping the row hides the keyboard of the focused view, which this window does not report, so the page is built here.
        UniversityListView departments = new UniversityListView(activity, "Riverside University");
        // The department list fills in later, so the test waits for a non-empty adapter before
        // reading its first entry.
        waitFor(() -> departments.listView.getAdapter() != null && departments.listView.getAdapter().getCount() > 0);
        String department = (String) departments.listView.getAdapter().getItem(0);
        // Clicking the department is expected to start the next screen from the activity that owns
        // the view, carrying both the university and the department.
        departments.listView.performItemClick(null, 0, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("Riverside University", next.getStringExtra("response_college"));
        assertEquals(department, next.getStringExtra("response_deparment"));
    }

    @Test
    public void companyDetailsReturnTheYearsAndTypeChosenOnTheWheels() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CompleteDetailsInfoActivity.class)
                .putExtra("department_name", "Acme").putExtra("operation_type", 0);
        CompleteDetailsInfoActivity activity = Robolectric.buildActivity(CompleteDetailsInfoActivity.class, intent).setup().get();
        assertEquals(activity.getString(com.xiaomi.channel.common.ResString.company_details), BindScreensTest.title(activity));
        com.xiaomi.channel.common.controls.wheel.WheelView start = (com.xiaomi.channel.common.controls.wheel.WheelView) activity.findViewById(com.xiaomi.channel.common.ResId.start_year_wheel);
        assertTrue(activity.findViewById(IdRes.title_bar_submit).isShown());
        // Moves the start-year wheel three items back from where it opened, then reads the year
        // the screen derived from it, so the assert never hard-codes a year.
        start.setCurrentItem(start.getCurrentItem() - 3);
        int startYear = activity.yearRange.startYear;
        // The company type is set on the field directly rather than through its wheel.
        activity.companyType = 1;
        // Unlike the blur search screen, this one shows its own submit button. Clicking it is
        // expected to set RESULT_OK with the department name, start year and company type.
        activity.findViewById(IdRes.title_bar_submit).performClick();
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("Acme", result.getStringExtra("department_name"));
        assertEquals(startYear, result.getIntExtra("response_begin_year", 0));
        assertEquals(1, result.getIntExtra("company_type", -1));
    }
}
