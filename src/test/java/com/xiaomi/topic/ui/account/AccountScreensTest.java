/*
 * Drives the sign-in, registration, profile and password screens end to end under Robolectric,
 * with StubServer providing accounts, SMS codes and recorded sends. Each test builds the launcher
 * with extras, takes the activity it started through next, and opens that with open. It then
 * clicks that activity's views and hands each OK result back up the chain with receiveResult in
 * reverse order of opening, because Robolectric only records started activities and does not run
 * them. Background work is awaited with waitFor, which keeps idling the main looper. The other
 * static helpers prepare server accounts, read or deliver SMS codes, and share checks between
 * tests.
 */
package com.xiaomi.topic.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.xiaomi.channel.common.StringRes;
import com.xiaomi.channel.common.account.AccountApi;
import com.xiaomi.channel.common.account.AccountHelper;
import com.xiaomi.channel.common.account.exception.WrongPasswordException;
import com.xiaomi.channel.common.account.ui.CommonLoginLauncherActivity;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.topic.R;
import com.xiaomi.topic.ui.LogoffDialog;
import com.xiaomi.topic.ui.PreferencesActivity;

import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    /**
     * The application context, used for system services, string resources and AccountHelper
     * lookups in every test.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Tests such as welcomeOffersRegisterSignInAndWeibo expect the launcher to find no account, so
     * each test starts by clearing AccountHelper's instance.
     */
    @Before
    public void freshAccount() {
        AccountHelper.clearInstance();
    }

    /**
     * Registers a user on the stub and returns the id read from the reply's R.userid field. A
     * reply without those fields throws JSONException and fails the test. An empty nick gives an
     * account with no name, as profileWithoutNameIsCompletedAndSent needs.
     */
    static String register(String nick) throws Exception {
        return new JSONObject(StubServer.call("/v2/user/register", "nickname", nick)).getJSONObject("R").getString("userid");
    }

    /**
     * Sends the hashed password through the stub's login endpoint and ignores the reply. The tests
     * rely on this call to leave the account signing in with that password, as
     * loginRefusesEmptyAndWrongPasswordThenSignsIn shows.
     */
    static void setPassword(String id, String password) {
        StubServer.call("/v2/user/login", "user", id, "hash", NetworkUtils.encodePassword(password));
    }

    /**
     * Each round checks done, then idles the main looper so posted callbacks and results are
     * delivered, then sleeps 20 ms to give background threads time. It never fails on timeout:
     * after 20 seconds it just returns, and the caller's next assertion reports the failure.
     */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Interruption becomes an unchecked exception, so callers need not declare it and
                // the test stops instead of spinning.
                throw new RuntimeException(e);
            }
        }
        // A last idle also runs whatever was posted in the same step that made done true. When
        // done holds at the first check, this is the only idle.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first value of an HTML attribute in a page. */
    static String attribute(String html, String name) {
        // The pattern needs a space before the name and a double-quoted value. For page text
        // containing ` action="/p"` and name "action", group 1 is "/p". The name goes into the
        // regex unescaped. With no match, the assertion fails and shows the whole page.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile(" " + name + "=\"([^\"]*)\"").matcher(html);
        assertTrue(html, m.find());
        return m.group(1);
    }

    /**
     * setup() takes the activity through create, start and resume with the given intent, so its
     * views can be found and clicked when this returns.
     */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Copies the given intent's extras onto an explicit launcher intent. An empty Intent gives a
     * launcher with no extras, which the no-account and device-account paths use.
     */
    TopicLoginLauncherActivity launcher(Intent extras) {
        return open(TopicLoginLauncherActivity.class, new Intent(ctx, TopicLoginLauncherActivity.class).putExtras(extras));
    }

    /**
     * getNextStartedActivity removes the intent from the shadow's queue, so repeated calls on one
     * activity return successive starts. The check fails when nothing was started or the class
     * differs. The intent is returned so it can be opened and later passed to receiveResult.
     */
    static Intent next(Activity a, Class<?> expected) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertNotNull("nothing started from " + a, i);
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return i;
    }

    /** Job 1: the launcher signs in from its extras, commits the account and loads the profile. */
    @Test
    public void launcherSignsInFromExtrasAndCommits() throws Exception {
        String id = register("alice");
        // The password extra carries the encoded hash, not the plain text.
        Intent extras = new Intent().putExtra("login_miid", id).putExtra("login_password", NetworkUtils.encodePassword("secret"));
        TopicLoginLauncherActivity a = launcher(extras);
        // The launcher signs in off the main thread and finishes when done, so wait for
        // isFinishing instead of asserting at once.
        waitFor(a::isFinishing);
        assertTrue(AccountHelper.isLoggedIn(ctx));
        assertEquals(id, AccountHelper.getAccount(ctx).getUuid());
        assertEquals("alice", AccountHelper.getAccount(ctx).getNickname());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    /** Job 1: opened with sign-in extras while someone is signed in, the launcher signs in from them and commits. */
    @Test
    public void launcherSignedInAlreadySignsInFromExtras() throws Exception {
        // A first launcher signs abe in and is awaited to the end, so the second launcher starts
        // with an account already committed.
        waitFor(launcher(new Intent().putExtra("login_miid", register("abe")).putExtra("login_password", NetworkUtils.encodePassword("abe-pw1")))::isFinishing);
        String id = register("ada");
        TopicLoginLauncherActivity a = launcher(new Intent().putExtra("login_miid", id).putExtra("login_password", NetworkUtils.encodePassword("ada-pw1")));
        waitFor(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The committed account is now ada's, so the extras replace the existing sign-in.
        assertEquals(id, AccountHelper.getAccount(ctx).getUuid());
    }

    /** Job 1: with no network the launcher says so, and its button closes it. */
    @Test
    public void launcherWithoutNetworkSaysSoAndCloses() {
        // Clearing the active network info makes the device look offline before the launcher is
        // created.
        shadowOf(ctx.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        TopicLoginLauncherActivity a = launcher(new Intent());
        // The dialog is shown during setup, so it is already the latest alert dialog and no wait
        // is needed.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(ctx.getString(StringRes.noNetworkMessage), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(a::isFinishing);
        assertTrue(a.isFinishing());
        // Closing this way leaves nobody signed in.
        assertFalse(AccountHelper.isLoggedIn(ctx));
    }

    /** Job 2: with no account the launcher opens the welcome screen, which offers the three ways in. */
    @Test
    public void welcomeOffersRegisterSignInAndWeibo() {
        // With no extras, no account and no device account, the launcher starts the welcome
        // screen.
        TopicLoginLauncherActivity l = launcher(new Intent());
        WelcomeRegisterOrLoginActivity w = open(WelcomeRegisterOrLoginActivity.class, next(l, WelcomeRegisterOrLoginActivity.class));
        w.findViewById(R.id.register_new_btn).performClick();
        // The intent is read directly, not through next, because the register screen depends on
        // SIM state, which this test leaves alone. A ready SIM gives NewRegisterActivity in
        // registerCreatesAccountWithChosenPassword; no SIM gives InputNameEmailActivity in
        // emailRegistrationVerifiesPhoneFromSms.
        Intent reg = shadowOf(w).getNextStartedActivity();
        assertTrue(reg.getComponent().getClassName().endsWith("NewRegisterActivity") || reg.getComponent().getClassName().endsWith("InputNameEmailActivity"));
        // Each earlier start was taken off the queue, so next sees only what this click started.
        w.findViewById(R.id.login_btn).performClick();
        next(w, LoginActivity.class);
        w.findViewById(R.id.login_view_sina).performClick();
        next(w, MlSinaAuthenticateActivity.class);
    }

    /** Job 3: the password screen refuses an empty id and a wrong password, and signs in with the right one. */
    @Test
    public void loginRefusesEmptyAndWrongPasswordThenSignsIn() throws Exception {
        String id = register("bob");
        setPassword(id, "right-one");
        // login_type 1 makes the launcher go straight to LoginActivity.
        TopicLoginLauncherActivity l = launcher(new Intent().putExtra("login_type", 1));
        Intent li = next(l, LoginActivity.class);
        LoginActivity a = open(LoginActivity.class, li);

        // With the id field empty, the click only sets an error on accountInput.
        a.findViewById(R.id.login).performClick();
        assertEquals(ctx.getString(R.string.err_input_account_hint), String.valueOf(a.accountInput.getError()));

        a.accountInput.setText(id);
        a.passwordInput.setText("wrong-one");
        a.findViewById(R.id.login).performClick();
        // The wrong-password toast comes after a server round trip, so poll for it. The screen
        // stays open for another try.
        waitFor(() -> ctx.getString(R.string.wrong_password).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(ctx.getString(R.string.wrong_password), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        a.passwordInput.setText("right-one");
        a.findViewById(R.id.login).performClick();
        waitFor(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // LoginActivity's OK result is handed to the launcher as the system would deliver it. Only
        // then does the launcher commit the account and finish.
        shadowOf(l).receiveResult(li, Activity.RESULT_OK, null);
        waitFor(l::isFinishing);
        assertEquals(id, AccountHelper.getAccount(ctx).getUuid());
    }

    /** Job 3: the id field suggests the accounts made and signed in on this device. */
    @Test
    public void loginSuggestsIdsRegisteredOnThisDevice() throws Exception {
        // The permission and the fixed device, subscriber and line values give the device an
        // identity for AccountApi to register against.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE");
        TelephonyManager tm = ctx.getSystemService(TelephonyManager.class);
        shadowOf(tm).setDeviceId("350000000012345");
        shadowOf(tm).setSubscriberId("460001234567890");
        shadowOf(tm).setLine1Number("13900003333");
        AccountApi api = new AccountApi(ctx);
        // fetchRegistrationToken creates the account and returns its id and password under R. One
        // sign-in with that password's secure hash is what makes the id appear as a suggestion.
        JSONObject made = new JSONObject(api.fetchRegistrationToken("kim", "")).getJSONObject("R");
        String id = made.getString("userid");
        api.loginWithHash(id, NetworkUtils.toSecurePassword(made.getString("password")));
        LoginActivity a = open(LoginActivity.class, next(launcher(new Intent().putExtra("login_type", 1)), LoginActivity.class));
        // The adapter fills after the screen opens, so poll until it has an entry before reading
        // the first one.
        waitFor(() -> a.accountAdapter.getCount() > 0);
        assertEquals(id, a.accountAdapter.getItem(0));
    }

    /** Job 4: with a device account the launcher offers to continue as it, and that signs in. */
    @Test
    public void systemAccountContinuesAsDeviceUser() throws Exception {
        String id = register("carol");
        setPassword(id, "pw");
        signInAsDeviceAccount(id);
        assertEquals(id, AccountHelper.getAccount(ctx).getUuid());
    }

    /**
     * Signs id in through a device account and leaves it committed for the caller to check. It
     * gets a service token from the stub and registers an authenticator and an account of that
     * type. It stores the token on the account. An empty-extras launcher then routes to
     * SystemLoginActivity.
     */
    void signInAsDeviceAccount(String id) throws Exception {
        JSONObject session = new JSONObject(StubServer.call("/pass/serviceLoginAuth", "uid", id)).getJSONObject("R");
        AccountManager am = AccountManager.get(ctx);
        shadowOf(am).addAuthenticator("com.xiaomi");
        Account device = new Account(id, "com.xiaomi");
        shadowOf(am).addAccount(device);
        // The stored token string is the stub's serviceToken followed by ",security".
        am.setAuthToken(device, "miliaoapi", session.getString("serviceToken") + ",security");

        TopicLoginLauncherActivity l = launcher(new Intent());
        Intent si = next(l, SystemLoginActivity.class);
        SystemLoginActivity a = open(SystemLoginActivity.class, si);
        // The screen names the device account the user will continue as.
        assertTrue(((TextView) a.findViewById(R.id.logined_account)).getText().toString().contains(id));
        a.findViewById(R.id.go).performClick();
        waitFor(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The launcher commits the device account only after it receives this result.
        shadowOf(l).receiveResult(si, Activity.RESULT_OK, null);
        waitFor(l::isFinishing);
    }

    /**
     * Job 5: Weibo sign-in opens the stand-in's sign-in page in a WebView and takes over when the page
     * sends it back to the pass host. Robolectric's WebView runs no page, so the test fetches the page
     * and sends its form, with the Weibo account bound to a user, the way the browser would.
     */
    @Test
    public void weiboSignInTakesOverWhenThePageReturnsToThePassHost() throws Exception {
        String id = register("jo");
        setPassword(id, "jo-pw1");
        // Binds a Weibo screen name to jo on the stub, so a Weibo sign-in with that name resolves
        // to jo's account. The name includes the id, so it is unique to this account.
        StubServer.call("/v3.1/user/" + id + "/sns/bind", "uuid", id, "sns_type", "SINA_WEIBO", "screen_name", "jo-on-weibo-" + id);
        // login_type 2 routes the launcher to the Weibo sign-in screen.
        TopicLoginLauncherActivity l = launcher(new Intent().putExtra("login_type", 2));
        Intent si = next(l, MlSinaAuthenticateActivity.class);
        MlSinaAuthenticateActivity a = open(MlSinaAuthenticateActivity.class, si);
        WebView web = a.findViewById(R.id.webview);
        // Poll until the WebView has recorded the URL it was asked to load.
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        String page = shadowOf(web).getLastLoadedUrl();
        assertTrue(page, page.contains("/pass/sns/page"));
        // The client must let the sign-in page itself load in the WebView; only the return to the
        // pass host is taken over.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, page));
        String html;
        // The page is fetched over HTTP from the stub, because the shadow WebView renders nothing.
        try (java.io.InputStream in = new java.net.URL(page).openStream()) {
            html = new String(in.readAllBytes(), "UTF-8");
        }
        // Rebuilds what submitting the form would send. The URL is the form action, plus a
        // callback parameter taken from the page's first value attribute with &amp; turned back
        // into &. The text input's name carries the bound screen name. The search for that name
        // starts at type="text". For example, action /x, value a&amp;b and name sn give
        // /x?callback=a%26b&sn=jo-on-weibo-<id>.
        String sent = attribute(html, "action") + "?callback=" + java.net.URLEncoder.encode(attribute(html, "value").replace("&amp;", "&"), "UTF-8")
                + "&" + attribute(html.substring(html.indexOf("type=\"text\"")), "name") + "=" + java.net.URLEncoder.encode("jo-on-weibo-" + id, "UTF-8");
        // True means the activity took the URL over instead of loading it, and it then signs in
        // from it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, sent));
        waitFor(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        shadowOf(l).receiveResult(si, Activity.RESULT_OK, null);
        waitFor(l::isFinishing);
        assertEquals(id, AccountHelper.getAccount(ctx).getUuid());
    }

    /** Job 6: registering makes an account whose chosen password then signs in. */
    @Test
    public void registerCreatesAccountWithChosenPassword() throws Exception {
        // A ready SIM makes the register button open NewRegisterActivity.
        shadowOf(ctx.getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_READY);
        TopicLoginLauncherActivity l = launcher(new Intent());
        WelcomeRegisterOrLoginActivity w = open(WelcomeRegisterOrLoginActivity.class, next(l, WelcomeRegisterOrLoginActivity.class));
        w.findViewById(R.id.register_new_btn).performClick();
        Intent ri = next(w, NewRegisterActivity.class);
        NewRegisterActivity a = open(NewRegisterActivity.class, ri);
        assertPasswordToggles(a.passwordInput, a.findViewById(R.id.show_pwd_cb));
        ((EditText) a.findViewById(R.id.my_name_input)).setText("dora");
        ((EditText) a.findViewById(R.id.my_password_input)).setText("dora-pw1");
        ((CheckBox) a.findViewById(R.id.agree_license)).setChecked(true);
        a.findViewById(R.id.confirm).performClick();
        waitFor(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The new account's id is read from the static loginState that the registration filled in.
        String id = CommonLoginLauncherActivity.loginState.newAccount.uuid;
        // The welcome screen finishes as soon as it gets the OK, with no waiting.
        shadowOf(w).receiveResult(ri, Activity.RESULT_OK, null);
        assertTrue(w.isFinishing());
        // A sign-in with the chosen password proves it was stored with the account.
        assertNotNull(new AccountApi(ctx).loginWithHash(id, NetworkUtils.encodePassword("dora-pw1")));
    }

    /** Job 6: registering without SMS verifies the phone first; the account has the typed name and password. */
    @Test
    public void registerThroughVerifyPhoneKeepsTypedName() throws Exception {
        TelephonyManager tm = ctx.getSystemService(TelephonyManager.class);
        // With the SIM ready at the click, the welcome screen picks NewRegisterActivity.
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        TopicLoginLauncherActivity l = launcher(new Intent());
        Intent wi = next(l, WelcomeRegisterOrLoginActivity.class);
        WelcomeRegisterOrLoginActivity w = open(WelcomeRegisterOrLoginActivity.class, wi);
        w.findViewById(R.id.register_new_btn).performClick();
        Intent ri = next(w, NewRegisterActivity.class);
        // Removing the SIM before the register screen opens makes its confirm start
        // VerifyPhoneActivity instead of finishing.
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        NewRegisterActivity r = open(NewRegisterActivity.class, ri);
        ((EditText) r.findViewById(R.id.my_name_input)).setText("nell");
        ((EditText) r.findViewById(R.id.my_password_input)).setText("nell-pw1");
        ((CheckBox) r.findViewById(R.id.agree_license)).setChecked(true);
        r.findViewById(R.id.confirm).performClick();
        Intent vi = next(r, VerifyPhoneActivity.class);

        // The SIM and country cn are set before the verify screen opens.
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(tm).setNetworkCountryIso("cn");
        VerifyPhoneActivity v = open(VerifyPhoneActivity.class, vi);
        v.phoneInput.setText("13800003333");
        v.findViewById(R.id.get_verification_code).performClick();
        // The code button is disabled once the request goes out, so by then the stub holds a code
        // to read.
        waitFor(() -> !v.getCodeButton.isEnabled());
        String id = CommonLoginLauncherActivity.loginState.newAccount.uuid;
        v.verificationCodeInput.setText(smsCode(id));
        v.findViewById(R.id.confirm).performClick();
        waitFor(v::isFinishing);
        // Results go back in reverse order of opening (register, welcome, launcher); the launcher
        // then commits the account.
        shadowOf(r).receiveResult(vi, Activity.RESULT_OK, null);
        shadowOf(w).receiveResult(ri, Activity.RESULT_OK, null);
        shadowOf(l).receiveResult(wi, Activity.RESULT_OK, null);
        waitFor(l::isFinishing);
        assertEquals("nell", AccountHelper.getAccount(ctx).getNickname());
        // The server profile also holds the typed name, not only the local account.
        assertTrue(StubServer.call("/v3.1/user/" + id, "uuid", id).contains("\"nell\""));
        assertNotNull(new AccountApi(ctx).loginWithHash(id, NetworkUtils.encodePassword("nell-pw1")));
    }

    /** Job 6: an e-mail registration binds the e-mail, then goes on to verify a phone, whose code is read from the SMS. */
    @Test
    public void emailRegistrationVerifiesPhoneFromSms() throws Exception {
        TelephonyManager tm = ctx.getSystemService(TelephonyManager.class);
        // With no SIM, the register button opens the e-mail form.
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        TopicLoginLauncherActivity l = launcher(new Intent());
        WelcomeRegisterOrLoginActivity w = open(WelcomeRegisterOrLoginActivity.class, next(l, WelcomeRegisterOrLoginActivity.class));
        w.findViewById(R.id.register_new_btn).performClick();
        InputNameEmailActivity r = open(InputNameEmailActivity.class, next(w, InputNameEmailActivity.class));
        // In their initial state, the submit button is enabled exactly when the license box is
        // checked.
        assertEquals(r.setNameButton.isEnabled(), ((CheckBox) r.findViewById(R.id.agree_license)).isChecked());
        assertPasswordToggles(r.passwordInput, r.findViewById(R.id.show_pwd_cb));
        ((EditText) r.findViewById(R.id.my_name_input)).setText("fay");
        ((EditText) r.findViewById(R.id.my_email_input)).setText("fay@example.com");
        ((EditText) r.findViewById(R.id.my_password)).setText("fay-pw12");
        ((CheckBox) r.findViewById(R.id.agree_license)).setChecked(true);
        r.findViewById(R.id.set_my_name_button).performClick();
        // Submitting registers in the background; wait until the next screen has started before
        // taking it.
        waitFor(() -> shadowOf(r).peekNextStartedActivity() != null);
        Intent vi = next(r, VerifyPhoneActivity.class);
        String id = CommonLoginLauncherActivity.loginState.newAccount.uuid;
        // The e-mail is already bound before phone verification begins.
        assertTrue(StubServer.call("/v2/user/query", "id", id, "type", "UID").contains("fay@example.com"));

        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        // A ready GSM SIM in cn and the READ_SMS grant are set before the screen opens, so it can
        // take the code from an incoming SMS.
        shadowOf(tm).setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
        shadowOf(tm).setNetworkCountryIso("cn");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_SMS");
        VerifyPhoneActivity v = open(VerifyPhoneActivity.class, vi);
        v.phoneInput.setText("13800001111");
        v.findViewById(R.id.get_verification_code).performClick();
        // Lambdas capture only effectively final locals, so a one-element array carries the code
        // out of the predicate.
        String[] code = new String[1];
        // smsCode gives an empty string until the stub holds a code; that fails the four-digit
        // match and keeps the poll going.
        waitFor(() -> (code[0] = smsCode(id)).matches("\\d{4}"));
        // The code arrives as an SMS_RECEIVED broadcast whose pdus extra holds one PDU from
        // deliverPdu. The screen confirms on its own, with nothing typed into the code field.
        ctx.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[] {deliverPdu("10657", "示例科技 verification code: " + code[0])}));
        waitFor(v::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(v).getResultCode());
        // The typed phone is now bound to the account on the server.
        assertTrue(StubServer.call("/v2/user/query", "id", id, "type", "UID").contains("13800001111"));
    }

    /** A register form shows the typed password, its toggle saying it hides it, and a tap hides it. */
    static void assertPasswordToggles(EditText password, TextView toggle) {
        // The field's transformation and the toggle's label must flip together on one click.
        assertFalse(password.getTransformationMethod() instanceof android.text.method.PasswordTransformationMethod);
        assertEquals(toggle.getContext().getString(R.string.hide), toggle.getText().toString());
        toggle.performClick();
        assertTrue(password.getTransformationMethod() instanceof android.text.method.PasswordTransformationMethod);
        assertEquals(toggle.getContext().getString(R.string.show), toggle.getText().toString());
    }

    /**
     * Opens a fresh PreferencesActivity and returns its sign-out entry; the cast fails if
     * pref_logoff is another preference type. Each call builds a new activity, so the result
     * reflects the current account.
     */
    static LogoffDialog signOutEntry(Context ctx) {
        return (LogoffDialog) open(PreferencesActivity.class, new Intent(ctx, PreferencesActivity.class)).findPreference("pref_logoff");
    }

    /** Job 7: signing out, a device-account user without a password is offered to set one first; it is set, and then the settings offer to change it. */
    @Test
    public void signOutOffersFirstPasswordToAccountWithoutOne() throws Exception {
        // Without setPassword the account has no password, yet the device-account sign-in still
        // works.
        String id = register("hal");
        signInAsDeviceAccount(id);
        // The controller is kept, not just the activity, so this same settings screen can be
        // paused and resumed later.
        org.robolectric.android.controller.ActivityController<PreferencesActivity> prefs = Robolectric.buildActivity(PreferencesActivity.class, new Intent(ctx, PreferencesActivity.class)).setup();
        // There is no change-password entry while the account has no password.
        assertEquals(null, prefs.get().findPreference("pref_change_pwd"));
        LogoffDialog d = (LogoffDialog) prefs.get().findPreference("pref_logoff");
        assertEquals(ctx.getString(R.string.notif_pwd_not_set), d.getDialogMessage().toString());
        // A positive click with no dialog object starts ResetPasswordActivity from the
        // preference's own context, the settings activity.
        d.onClick(null, DialogInterface.BUTTON_POSITIVE);
        ResetPasswordActivity a = open(ResetPasswordActivity.class, next((Activity) d.getContext(), ResetPasswordActivity.class));
        a.passwordInput.setText("hal-pw123");
        a.findViewById(R.id.confirm).performClick();
        // The success toast comes after a server round trip, so poll for it.
        waitFor(() -> ctx.getString(R.string.setting_pwd_succeed).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(ctx.getString(R.string.setting_pwd_succeed), ShadowToast.getTextOfLatestToast());
        assertNotNull(new AccountApi(ctx).loginWithHash(id, NetworkUtils.encodePassword("hal-pw123")));
        // Pausing and resuming the same settings screen rebuilds its entries, so change-password
        // now appears.
        assertNotNull("back in the settings, the password set can be changed", prefs.pause().resume().get().findPreference("pref_change_pwd"));
        // A freshly opened settings screen asks the plain sign-out confirmation.
        assertEquals(ctx.getString(R.string.logoff_confirm), signOutEntry(ctx).getDialogMessage().toString());
    }

    /** Job 7: a forgotten password is found by account id (which lists the bound phone, where it is sent) or sent to the phone number. */
    @Test
    public void forgottenPasswordFindsBoundPhoneAndSendsToIt() throws Exception {
        // Country cn is set for both network and SIM; the count at the end expects the local
        // number typed later to reach the same +86 number that is bound.
        shadowOf(ctx.getSystemService(TelephonyManager.class)).setNetworkCountryIso("cn");
        shadowOf(ctx.getSystemService(TelephonyManager.class)).setSimCountryIso("cn");
        String id = register("gus");
        // Puts the phone on the account and confirms it with the stub's SMS code, so it counts as
        // bound.
        StubServer.call("/v3/user/" + id + "/phone/put", "uuid", id, "phone", "+8613900002222");
        StubServer.call("/pass/clientVerify", "uuid", id, "code", smsCode(id));
        TopicLoginLauncherActivity l = launcher(new Intent().putExtra("login_type", 1));
        LoginActivity a = open(LoginActivity.class, next(l, LoginActivity.class));

        // The forgot-password dialog offers lookup by account id or by phone number.
        a.findViewById(R.id.forgot_password).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.find_pwd_by_miid).performClick();
        FindPwdInputActivity f = open(FindPwdInputActivity.class, next(a, FindPwdInputActivity.class));
        f.inputField.setText(id);
        f.findViewById(R.id.confirm).performClick();
        // The lookup runs in the background; wait for the next start.
        waitFor(() -> shadowOf(f).peekNextStartedActivity() != null);
        MiidBindInfoActivity b = open(MiidBindInfoActivity.class, next(f, MiidBindInfoActivity.class));
        android.widget.ListView list = b.findViewById(R.id.bind_list);
        // The bound list's first row shows the phone formatted through mobile_phone_colon.
        assertEquals(ctx.getString(R.string.mobile_phone_colon, "+8613900002222"),
                ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.bind_item)).getText().toString());

        // The same LoginActivity opens the dialog again for the phone path.
        a.findViewById(R.id.forgot_password).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.find_pwd_by_phone).performClick();
        FindPwdInputFromPhoneActivity p = open(FindPwdInputFromPhoneActivity.class, next(a, FindPwdInputFromPhoneActivity.class));
        p.phoneInput.setText("13900002222");
        p.findViewById(R.id.confirm).performClick();
        // Wait past any progress dialog for the real alert, whose message confirms the send.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        assertEquals(ctx.getString(R.string.send_pwd_by_sms), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // This alert is kept so the wait below can tell a new alert from it.
        AlertDialog byPhone = ShadowAlertDialog.getLatestAlertDialog();
        // Clicking the phone row on the still-open MiidBindInfoActivity sends the password a
        // second time, by the id path.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != byPhone && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        assertEquals(ctx.getString(R.string.send_pwd_by_sms), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Counts the stub's recorded sends of type PH for this account to the bound number.
        // String.valueOf accepts the uuid whether it is stored as a number or a string.
        int sent = 0;
        org.json.JSONArray sends = new org.json.JSONArray(StubServer.call("/_stub/table/sendpwd"));
        for (int i = 0; i < sends.length(); i++) {
            JSONObject s = sends.getJSONObject(i);
            if (id.equals(String.valueOf(s.get("uuid"))) && "PH".equals(s.getString("type")) && "+8613900002222".equals(s.getString("to"))) sent++;
        }
        // One send from each path gives 2.
        assertEquals(2, sent);
    }

    /**
     * Reads the code the stub holds for the account. The stub call throws while no code exists;
     * that is turned into an empty string so pollers can retry.
     */
    static String smsCode(String id) {
        try {
            return StubServer.call("/_stub/sms/" + id);
        } catch (RuntimeException notYet) {
            return "";
        }
    }

    /**
     * Builds one received-SMS PDU by hand. It holds fixed header bytes, then the sender's digit
     * count and a fixed byte. Next come the sender digits packed two per byte with the digits
     * swapped, then two fixed bytes and seven 0x11 bytes. Last are the body's byte count and the
     * body in UTF-16BE.
     */
    static byte[] deliverPdu(String from, String body) {
        java.io.ByteArrayOutputStream o = new java.io.ByteArrayOutputStream();
        o.write(0x00);
        o.write(0x04);
        o.write(from.length());
        o.write(0x81);
        // An odd digit count is padded with F so the digits pair up; "10657" becomes "10657F" and
        // packs to 0x01, 0x56, 0xF7.
        String d = from.length() % 2 == 1 ? from + "F" : from;
        // Each pair is written second digit first, so "65" is parsed as hex "56".
        for (int i = 0; i < d.length(); i += 2) o.write(Integer.parseInt("" + d.charAt(i + 1) + d.charAt(i), 16));
        o.write(0x00);
        o.write(0x08);
        for (int i = 0; i < 7; i++) o.write(0x11);
        byte[] ud = body.getBytes(java.nio.charset.StandardCharsets.UTF_16BE);
        // The count is written as a single byte, so the body must encode to fewer than 256 bytes,
        // which is under 128 UTF-16 units.
        o.write(ud.length);
        o.write(ud, 0, ud.length);
        return o.toByteArray();
    }

    /** Job 6: an account without a name completes its profile after signing in, and the launcher sends it to the server. */
    @Test
    public void profileWithoutNameIsCompletedAndSent() throws Exception {
        shadowOf(ctx.getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_READY);
        // An empty nickname makes an account with no name.
        String id = register("");
        setPassword(id, "ivy-pw1");
        TopicLoginLauncherActivity l = launcher(new Intent().putExtra("login_type", 1));
        Intent li = next(l, LoginActivity.class);
        LoginActivity a = open(LoginActivity.class, li);
        a.accountInput.setText(id);
        a.passwordInput.setText("ivy-pw1");
        a.findViewById(R.id.login).performClick();
        // The background sign-in then starts the profile-completion screen instead of finishing.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent ci = next(a, NewCompleteUserInfoActivity.class);
        NewCompleteUserInfoActivity c = open(NewCompleteUserInfoActivity.class, ci);
        // In their initial state, the submit button is enabled exactly when the license box is
        // checked.
        assertEquals(c.submitButton.isEnabled(), ((CheckBox) c.findViewById(R.id.agree_license)).isChecked());
        ((EditText) c.findViewById(R.id.my_name_input)).setText("ivy");
        // The screen finishes at once; the name reaches the server only after the results travel
        // back to the launcher.
        c.findViewById(R.id.set_my_name_button).performClick();
        assertTrue(c.isFinishing());
        // LoginActivity finishes as soon as it gets the completion result; the launcher then
        // commits the account and sends the name.
        shadowOf(a).receiveResult(ci, Activity.RESULT_OK, null);
        assertTrue(a.isFinishing());
        shadowOf(l).receiveResult(li, Activity.RESULT_OK, null);
        waitFor(l::isFinishing);
        assertEquals(id, AccountHelper.getAccount(ctx).getUuid());
        // The server profile now carries the completed name.
        assertTrue(StubServer.call("/v3.1/user/" + id, "uuid", id).contains("ivy"));
    }

    /** Job 6: the country picker keeps names whose letters appear in order and returns the picked country. */
    @Test
    public void areaCodePickerFiltersInOrderAndReturnsIso() {
        // The picker opens with no extras and the full country list.
        AreaCodeActivity a = open(AreaCodeActivity.class, new Intent(ctx, AreaCodeActivity.class));
        ((EditText) a.findViewById(R.id.please_input_keywords)).setText("cna");
        // "cna" keeps only names holding c, n and a in that order; "china" passes.
        assertTrue(a.filteredCountries.size() > 0);
        for (Object c : a.filteredCountries) {
            String name = ((com.xiaomi.channel.common.utils.CountryInfo) c).name.toLowerCase();
            assertTrue(name, name.matches(".*c.*n.*a.*"));
        }
        ((EditText) a.findViewById(R.id.please_input_keywords)).setText("");
        // Clearing the text restores the full list, which is counted for comparison.
        int all = a.filteredCountries.size();
        ((EditText) a.findViewById(R.id.please_input_keywords)).setText("86");
        // "86" also filters, leaving fewer entries.
        assertTrue(a.filteredCountries.size() < all);
        // Clicking the first filtered row finishes the picker with that country's ISO code as its
        // result, which the test expects to be CN.
        a.getListView().performItemClick(null, 0, 0);
        assertTrue(a.isFinishing());
        assertEquals("CN", shadowOf(a).getResultIntent().getStringExtra("country_iso"));
    }

    /** Job 7: a changed password is the one that works next. */
    @Test
    public void changedPasswordIsTheOneThatWorks() throws Exception {
        // erin has no password yet; this sign-in from extras with the hash of old-pw1 is what the
        // later change relies on as the old password.
        String id = register("erin");
        TopicLoginLauncherActivity l = launcher(new Intent().putExtra("login_miid", id).putExtra("login_password", NetworkUtils.encodePassword("old-pw1")));
        waitFor(l::isFinishing);
        // The screen is opened directly, because the launcher has finished and the account is
        // committed.
        ChangePasswordActivity a = open(ChangePasswordActivity.class, new Intent(ctx, ChangePasswordActivity.class));
        a.oldPasswordInput.setText("old-pw1");
        a.newPasswordInput.setText("new-pw22");
        a.findViewById(R.id.confirm).performClick();
        // Wait past any progress dialog for the result alert.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        assertEquals(ctx.getString(R.string.changing_pwd_succeed), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        AccountApi api = new AccountApi(ctx);
        assertNotNull(api.loginWithHash(id, NetworkUtils.encodePassword("new-pw22")));
        // The old password must now throw WrongPasswordException; if the sign-in succeeds, the
        // AssertionError fails the test, and the empty catch is the passing path.
        try {
            api.loginWithHash(id, NetworkUtils.encodePassword("old-pw1"));
            throw new AssertionError("the old password still works");
        } catch (WrongPasswordException expected) {
        }
    }
}
