/*
 * Exercises the screens that bind a phone number or an email to the signed-in account against the
 * stub server. Each test signs up a fresh account, fills in a bind screen, and waits through
 * confirmMessage for the message dialog the request ends with. The stub's SMS and user-query
 * endpoints then show what the server recorded. Signing up a second account mid-test shows that an
 * address held by one account is refused to another.
 */
package com.xiaomi.channel.common.controls;

import static com.xiaomi.channel.common.controls.HDAvatarViewActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.xiaomi.channel.common.CoreTestApplication;
import com.xiaomi.channel.common.IdRes;
import com.xiaomi.channel.common.StringRes;
import com.xiaomi.channel.common.account.AccountHelper;
import com.xiaomi.channel.common.account.TestAccounts;
import com.xiaomi.channel.common.data.BuddyEntry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;


import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApplication.class)
public class BindScreensTest {
    private Activity host;
    /**
     * Uuid of the account signed up before each test, used to query the stub's records.
     */
    private String uuid;

    /** Waits for the task's message (the dialog after the progress one), taps its OK and returns its text. */
    private static String confirmMessage() throws InterruptedException {
        // ProgressDialog extends AlertDialog, so it is excluded here to get past the progress
        // spinner to the result message.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog
                && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        String message = shadowOf(dialog).getMessage().toString();
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Forgetting the dialog keeps the next call from matching this one again.
        ShadowDialog.reset();
        return message;
    }

    /** The text a screen's title bar shows. */
    public static String title(Activity screen) {
        // The title bar's titleView holds the title text as its first child.
        return ((TextView) ((TitleBarCommon) screen.findViewById(IdRes.title_bar)).titleView.getChildAt(0)).getText().toString();
    }

    private BindAccessActivity openEmail(String address) {
        Intent intent = new Intent(host, BindAccessActivity.class).putExtra("ext_type", "EM").putExtra("ext_entry", new BuddyEntry());
        // Without an address the screen starts empty for a new binding; with one, it opens on an
        // existing address to check or unbind it.
        return Robolectric.buildActivity(BindAccessActivity.class, address == null ? intent : intent.putExtra("ext_id", address)).setup().get();
    }

    @Before
    public void signIn() throws Exception {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        AccountHelper.clearInstance();
        uuid = TestAccounts.signUp(host, "Binder").uuid;
    }

    @Test
    public void bindAPhoneNumberAndRejectABadOne() throws Exception {
        Intent intent = new Intent(host, BindAccessActivity.class).putExtra("ext_type", "PH").putExtra("ext_entry", new BuddyEntry());
        BindAccessActivity activity = Robolectric.buildActivity(BindAccessActivity.class, intent).setup().get();
        EditText input = (EditText) activity.findViewById(IdRes.address_input);
        TextView commit = (TextView) activity.findViewById(IdRes.commit_button);

        input.setText("abc");
        // An invalid number is refused on the spot, with an error set on the field.
        commit.performClick();
        assertTrue(input.getError() != null);

        input.setText("+8613800001234");
        commit.performClick();
        confirmMessage();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The stub keeps the code it would have texted, so a non-empty value shows that a code was
        // sent for this account.
        assertFalse(StubServer.call("/_stub/sms/" + uuid).isEmpty());

        // Submitting that code completes the binding. A second account then signs up and tries the
        // same number with the same intent.
        StubServer.call("/pass/clientVerify", "uuid", uuid, "code", StubServer.call("/_stub/sms/" + uuid));
        TestAccounts.signUp(host, "Other");
        BindAccessActivity other = Robolectric.buildActivity(BindAccessActivity.class, intent).setup().get();
        ((EditText) other.findViewById(IdRes.address_input)).setText("+8613800001234");
        other.findViewById(IdRes.commit_button).performClick();
        assertEquals(other.getString(StringRes.phone_already_bound), confirmMessage());
    }

    @Test
    public void pickACountryThenBindTheNumberWithItsCode() throws Exception {
        BindAccessPhoneActivity activity = Robolectric.buildActivity(BindAccessPhoneActivity.class).setup().get();
        assertEquals(activity.getString(StringRes.bind_phone_title), title(activity));
        activity.findViewById(IdRes.country_picker).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        BindNumberCountryActivity countries = Robolectric.buildActivity(BindNumberCountryActivity.class, pick).setup().get();
        assertEquals(countries.getString(StringRes.controls_country_title), title(countries));
        // the title bar's back closes a screen that gives it no listener of its own
        BindNumberCountryActivity leaving = Robolectric.buildActivity(BindNumberCountryActivity.class, pick).setup().get();
        leaving.findViewById(IdRes.title_bar_back).performClick();
        assertTrue(leaving.isFinishing());
        ListView list = (ListView) countries.findViewById(IdRes.country_list);
        // The country's index in the screen's own list is also the position passed to the click.
        int germany = countries.countries.indexOf("Germany");
        list.performItemClick(null, germany, germany);
        assertTrue(countries.isFinishing());
        // The country screen's result is handed to the phone screen as if it had returned; the
        // code text then shows that country's dialing code.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, shadowOf(countries).getResultIntent());
        assertEquals("+49", ((TextView) activity.findViewById(IdRes.country_code_text)).getText().toString());

        ((EditText) activity.findViewById(IdRes.phone_input)).setText("15123456789");
        activity.findViewById(IdRes.next_button).performClick();
        confirmMessage();
        assertTrue(activity.isFinishing());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("PH", result.getStringExtra("ext_type"));
        // The returned id carries the picked country code as its prefix.
        assertTrue(result.getStringExtra("ext_id").startsWith("+49"));
        assertFalse(StubServer.call("/_stub/sms/" + uuid).isEmpty());
    }

    @Test
    public void bindAnEmailCheckItThenUnbindIt() throws Exception {
        BindAccessActivity activity = openEmail(null);
        EditText input = (EditText) activity.findViewById(IdRes.address_input);
        assertTrue(input.isShown());
        input.setText("not-an-address");
        activity.findViewById(IdRes.commit_button).performClick();
        assertTrue(input.getError() != null);

        input.setText("me@example.org");
        activity.findViewById(IdRes.commit_button).performClick();
        assertEquals(activity.getString(StringRes.email_bind_success), confirmMessage());
        assertTrue(activity.isFinishing());
        assertEquals("me@example.org", shadowOf(activity).getResultIntent().getStringExtra("ext_id"));
        // The stub's user query now lists the email under this uuid.
        assertTrue(StubServer.call("/v2/user/query", "id", uuid, "type", "UID").contains("me@example.org"));

        BindAccessActivity pending = openEmail("me@example.org");
        pending.findViewById(IdRes.commit_button).performClick();
        // With an address passed in, commit checks the existing binding instead of creating one.
        assertEquals(pending.getString(StringRes.email_check_success), confirmMessage());
        // The other button asks to unbind; tapping the positive button of its confirm dialog sends
        // the request, whose message follows.
        pending.findViewById(IdRes.other_bind_button).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(pending.getString(StringRes.email_cancel_success), confirmMessage());
        // ret is 0 after the unbind; -1 only stands in when the extra is absent.
        assertEquals(0, shadowOf(pending).getResultIntent().getIntExtra("ret", -1));
        assertFalse(StubServer.call("/v2/user/query", "id", uuid, "type", "UID").contains("me@example.org"));
    }

    @Test
    public void anEmailOfAnotherAccountIsRefusedAsAlreadyBound() throws Exception {
        BindAccessActivity first = openEmail(null);
        ((EditText) first.findViewById(IdRes.address_input)).setText("taken@example.org");
        first.findViewById(IdRes.commit_button).performClick();
        // The first account now holds the address.
        confirmMessage();

        TestAccounts.signUp(host, "Second");
        BindAccessActivity second = openEmail(null);
        ((EditText) second.findViewById(IdRes.address_input)).setText("taken@example.org");
        second.findViewById(IdRes.commit_button).performClick();
        assertEquals(second.getString(StringRes.email_already_bound), confirmMessage());
        // A refused binding leaves the screen open for another address.
        assertFalse(second.isFinishing());
    }
}
