/*
 * Drives the name card screen end to end under Robolectric, against a stub server, for the user's
 * own card and for other users' cards. Each test signs up accounts, with the viewer signed up
 * last, opens the card by an intent, then clicks rows, dialogs and child screens and feeds their
 * results back by hand. Outcomes are checked twice: the server's profile is fetched through
 * StubServer, and the card's rows are scanned for the new values. Server work and list rebuilds
 * finish off the test thread, so every check goes through await, which polls while pumping the
 * main looper.
 */
package com.xiaomi.channel.common.namecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.ViewGroup;
import com.xiaomi.channel.common.StringRes;
import com.xiaomi.channel.common.controls.BindAccessActivity;
import com.xiaomi.channel.common.controls.BindAccessPhoneActivity;
import com.xiaomi.channel.common.controls.GuideFindBlurActivity;
import com.xiaomi.channel.common.controls.GuideFindUniversityControlActivity;
import com.xiaomi.channel.common.controls.wheel.WheelView;
import com.xiaomi.channel.common.namecard.utils.SchoolSettingActivity;
import com.xiaomi.channel.common.namecard.utils.UserProfileLocationActivity;
import com.xiaomi.channel.common.sns.SnsOAuthAndBindActivity;
import java.io.File;
import java.io.FileOutputStream;
import org.json.JSONObject;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.xiaomi.channel.common.CoreTestApplication;
import com.xiaomi.channel.common.IdRes;
import com.xiaomi.channel.common.account.AccountInfo;
import com.xiaomi.channel.common.account.TestAccounts;
import com.xiaomi.channel.common.data.AppState;
import com.xiaomi.channel.common.utils.AccountNameUtils;
import com.xiaomi.topic.TopicDownloadProvider;
import com.xiaomi.topic.ui.MyPageActivity;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.StubServer;


@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApplication.class)
public class NameCardTest {
    /**
     * Polls up to 200 times, sleeping 20 ms and then running the main looper's pending work each
     * time, so about four seconds at most. The condition is checked before the first sleep, so one
     * that already holds costs no wait. A condition still false after the last round fails the
     * test through assertTrue rather than returning quietly.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Runs before every test: registers the download content provider under its authority and
     * points the app's network manager at the downloads URI of that provider.
     */
    @Before
    public void setUpDownloads() {
        Robolectric.setupContentProvider(TopicDownloadProvider.class, "com.xiaomi.topic.DownloadProvider");
        AppState.initNetworkManager(RuntimeEnvironment.getApplication(), TopicDownloadProvider.DOWNLOADS_URI);
    }

    /**
     * Only the account extra names whose card opens; the viewer is signed up after it.
     */
    @Test
    public void anotherUsersCardShowsTheirNameFromTheServer() throws Exception {
        AccountInfo other = TestAccounts.signUp(RuntimeEnvironment.getApplication(), "friendb");
        TestAccounts.signUp(RuntimeEnvironment.getApplication(), "cardowner");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NameCardActivity.class)
                .putExtra("account", AccountNameUtils.appendDomain(other.uuid))
                .putExtra("config", new NameCardInfo("", true, "", ""));
        NameCardActivity activity = Robolectric.buildActivity(NameCardActivity.class, intent).setup().get();
        // The adapter is checked first because it is still null until the card has loaded, and
        // hasRow would fail on it.
        await(() -> activity.adapter != null && hasRow(activity, "friendb"));
        // Beyond the server's name appearing, the layout is checked: the action bar is shown and
        // the list is as wide as its parent.
        assertEquals(android.view.View.VISIBLE, activity.findViewById(IdRes.actionBar).getVisibility());
        // the list spans the screen under a title bar of its own height, so the header and rows are seen
        android.view.View list = activity.getListView();
        assertEquals(((android.view.View) list.getParent()).getWidth(), list.getWidth());
        assertTrue(activity.titleBar.getHeight() < list.getHeight());
    }

    /** Job 1, own card opened from My page (its account carries the domain): the nickname edited in its dialog is saved on the server. */
    @Test
    @Config(application = com.xiaomi.topic.XMTopicApplication.class)
    public void ownCardFromMyPageSavesAnEditedNicknameOnTheServer() throws Exception {
        // This test swaps in the topic application, and the profile cache is cleared and reloaded
        // from the server so My page reflects the account just signed up.
        AccountInfo me = TestAccounts.signUp(RuntimeEnvironment.getApplication(), "oldnick");
        com.xiaomi.topic.UserProfile.clearInstance();
        com.xiaomi.topic.UserProfile.syncFromServer(RuntimeEnvironment.getApplication());
        MyPageActivity page = Robolectric.buildActivity(MyPageActivity.class).setup().get();
        page.findViewById(com.xiaomi.topic.R.id.my_namecard).performClick();
        // My page starts the card for a result; its intent is replayed into a real
        // NameCardActivity so the card sees the same account and config that My page sends.
        Intent intent = shadowOf(page).getNextStartedActivityForResult().intent;
        NameCardActivity activity = Robolectric.buildActivity(NameCardActivity.class, intent).setup().get();
        await(() -> activity.adapter != null && hasRow(activity, "oldnick"));
        // Scans for the first row of type 17, the one whose dialog edits the nickname; the loop
        // has no bound of its own, so a missing row fails on the adapter's range.
        int row = 0;
        while (((NameCardItem) activity.adapter.getItem(row)).type != 17) row++;
        // List clicks count header views, so the adapter index is shifted by the header count to
        // hit the same row.
        activity.onListItemClick(activity.getBouncingListView(), null, row + activity.getBouncingListView().getHeaderViewsCount(), 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(IdRes.inputEdit)).setText("newnick");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Both path segments are the viewer's uuid, so the server returns the viewer's own
        // profile.
        String profile = "/v3.7/user/" + me.uuid + "/friend/" + me.uuid;
        await(() -> StubServer.call(profile, "uuid", me.uuid).contains("\"nickname\":\"newnick\""));
    }

    /** Job 1, another user's card: its add button makes them a friend on the server. */
    @Test
    public void addButtonOnAStrangersCardAddsThemOnTheServer() throws Exception {
        AccountInfo other = TestAccounts.signUp(RuntimeEnvironment.getApplication(), "stranger");
        AccountInfo me = TestAccounts.signUp(RuntimeEnvironment.getApplication(), "adder");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NameCardActivity.class)
                .putExtra("account", AccountNameUtils.appendDomain(other.uuid))
                .putExtra("config", new NameCardInfo("", true, "", ""));
        NameCardActivity activity = Robolectric.buildActivity(NameCardActivity.class, intent).setup().get();
        await(() -> activity.adapter != null && hasRow(activity, "stranger"));
        // On another user's card this button sends the add request; the server's relation field
        // then reads "ik" for that pair.
        activity.findViewById(IdRes.shareCardButton).performClick();
        String profile = "/v3.7/user/" + me.uuid + "/friend/" + other.uuid;
        await(() -> StubServer.call(profile, "uuid", me.uuid).contains("\"r\":\"ik\""));
    }

    /**
     * Fetches the profile of one account as another sees it and returns its "R" object; a reply
     * without "R" throws, and the await lambdas below turn that into false so polling goes on.
     */
    private static JSONObject profile(AccountInfo viewer, AccountInfo of) throws Exception {
        return new JSONObject(StubServer.call("/v3.7/user/" + viewer.uuid + "/friend/" + of.uuid, "uuid", viewer.uuid)).getJSONObject("R");
    }

    /**
     * Returns the adapter index of the first row of that type, or fails the test when none exists.
     */
    private static int row(NameCardActivity activity, int type) {
        for (int i = 0; i < activity.adapter.getCount(); i++) {
            if (((NameCardItem) activity.adapter.getItem(i)).type == type) return i;
        }
        throw new AssertionError("no row of type " + type);
    }

    /**
     * Clicks through the activity's list handler, adding the header count as a real list click
     * would.
     */
    private static void tap(NameCardActivity activity, int type) {
        activity.onListItemClick(activity.getBouncingListView(), null, row(activity, type) + activity.getBouncingListView().getHeaderViewsCount(), 0);
    }

    /**
     * For rows whose click is wired on the row view itself rather than on the list: a fresh view
     * is built for the row and clicked directly, so no header offset applies.
     */
    private static void tapView(NameCardActivity activity, int type) {
        activity.adapter.getView(row(activity, type), null, activity.getBouncingListView()).performClick();
    }

    /**
     * Fills the text editor in the most recent dialog of any kind, not only an AlertDialog, and
     * presses its title bar submit button.
     */
    private static void submitInput(String text) {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(IdRes.inputText)).setText(text);
        dialog.findViewById(IdRes.title_bar_submit).performClick();
    }

    /**
     * With no account extra the card opens for the signed-in account; it returns once the row
     * holding that nickname is listed.
     */
    private static NameCardActivity ownCard(String nick) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NameCardActivity.class)
                .putExtra("config", new NameCardInfo("", true, "", ""));
        NameCardActivity activity = Robolectric.buildActivity(NameCardActivity.class, intent).setup().get();
        await(() -> activity.adapter != null && hasRow(activity, nick));
        return activity;
    }

    /** Job 1, own card: gender, birthday, location, signature and intro go from their editors to the server and back onto the card. */
    @Test
    public void ownCardSavesEachProfileFieldFromItsEditor() throws Exception {
        AccountInfo me = TestAccounts.signUp(RuntimeEnvironment.getApplication(), "editor");
        NameCardActivity activity = ownCard("editor");

        // Each edit waits for both the server and the card before the next tap, since the next
        // step reads the latest dialog or started activity and the list can be rebuilt between
        // steps.
        tap(activity, 4);
        AlertDialog gender = ShadowAlertDialog.getLatestAlertDialog();
        // Picks the second choice in the gender list; the server's sex field must then equal that
        // choice's text.
        shadowOf(gender).clickOnItem(1);
        gender.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> { try { return "\u5973".equals(profile(me, me).optString("sex")); } catch (Exception e) { return false; } });
        await(() -> hasRow(activity, "\u5973"));

        tap(activity, 6);
        AlertDialog birthday = ShadowAlertDialog.getLatestAlertDialog();
        ((WheelView) birthday.findViewById(IdRes.yearWheel)).setCurrentItem(95);
        ((WheelView) birthday.findViewById(IdRes.monthWheel)).setCurrentItem(2);
        ((WheelView) birthday.findViewById(IdRes.dayWheel)).setCurrentItem(9);
        birthday.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> { try { return "1995-03-10".equals(profile(me, me).optString("birthday")); } catch (Exception e) { return false; } });
        await(() -> hasRow(activity, "1995-03-10"));

        tap(activity, 5);
        // The location row opens a separate screen for a result; its reply is faked with only a
        // city extra.
        ShadowActivity.IntentForResult location = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(UserProfileLocationActivity.class.getName(), location.intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(location.intent, Activity.RESULT_OK, new Intent().putExtra("city", "Dongcheng"));
        await(() -> { try { return "Dongcheng".equals(profile(me, me).optString("city")); } catch (Exception e) { return false; } });
        await(() -> hasRow(activity, "Dongcheng"));

        tap(activity, 20);
        submitInput("singing all day");
        await(() -> { try { return "singing all day".equals(profile(me, me).optString("signature")); } catch (Exception e) { return false; } });
        await(() -> hasRow(activity, "singing all day"));

        tap(activity, 9);
        submitInput("a short intro");
        await(() -> { try { return "a short intro".equals(profile(me, me).optString("intro")); } catch (Exception e) { return false; } });

        // The final check shows that later saves and refreshes did not drop earlier values from
        // the card.
        await(() -> hasRow(activity, "a short intro") && hasRow(activity, "1995-03-10") && hasRow(activity, "Dongcheng"));
    }

    /** Job 1, own card: a university picked through its search, department and year screens is saved and listed; a company from its editor too, and one already listed is refused. */
    @Test
    public void ownCardAddsASchoolAndACompanyFromTheirEditors() throws Exception {
        AccountInfo me = TestAccounts.signUp(RuntimeEnvironment.getApplication(), "worker");
        NameCardActivity activity = ownCard("worker");

        // The add row raises two chained choice dialogs; the first item of each leads to the
        // university search.
        tapView(activity, 30);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowActivity.IntentForResult school = shadowOf(activity).getNextStartedActivityForResult();
        // the university picker: type, pick the university, then its department, then the year and degree
        StubServer.seed("schools", "{\"name\":\"Tsinghua\",\"departments\":[\"Physics\",\"Law\"]}");
        GuideFindUniversityControlActivity picker = Robolectric.buildActivity(GuideFindUniversityControlActivity.class, school.intent).setup().get();
        EditText query = (EditText) picker.findViewById(IdRes.search_input);
        assertTrue(query.isShown());
        query.setText("Tsinghua");
        // Advances the main looper clock by a second so work posted with a delay after typing gets
        // to run.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        ListView universities = (ListView) picker.findViewById(android.R.id.list);
        // The list counts its headers too, so results exist only once the count passes the header
        // count.
        await(() -> universities.getAdapter().getCount() > universities.getHeaderViewsCount());
        shadowOf(picker).setCurrentFocus(query); // Robolectric's activity reports no focus of its own
        // Clicks the first row after the headers, the seeded university.
        universities.performItemClick(null, universities.getHeaderViewsCount(), 0);
        // The department page is taken as the last child of the content's first view group.
        ViewGroup pages = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ListView departments = (ListView) pages.getChildAt(pages.getChildCount() - 1).findViewById(android.R.id.list);
        await(() -> departments.getAdapter() != null && departments.getAdapter().getCount() > 0);
        // Position 1 selects Law, which the department assertion further down confirms.
        departments.performItemClick(null, 1, 0);
        ShadowActivity.IntentForResult settings = shadowOf(picker).getNextStartedActivityForResult();
        SchoolSettingActivity setting = Robolectric.buildActivity(SchoolSettingActivity.class, settings.intent).setup().get();
        ((WheelView) setting.findViewById(IdRes.year_wheel)).setCurrentItem(101);
        ((WheelView) setting.findViewById(IdRes.education_wheel)).setCurrentItem(0);
        setting.findViewById(IdRes.title_bar_submit).performClick();
        // The settings screen's result is handed to the picker, which must then finish, and the
        // picker's result is handed on to the card, in that order.
        shadowOf(picker).receiveResult(settings.intent, shadowOf(setting).getResultCode(), shadowOf(setting).getResultIntent());
        assertTrue(picker.isFinishing());
        shadowOf(activity).receiveResult(school.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The start year appears in the server's school field as a quoted string.
        await(() -> { try { return profile(me, me).optString("school").contains("\"start\":\"2001\""); } catch (Exception e) { return false; } });
        await(() -> hasRow(activity, "Tsinghua"));
        assertEquals("Law", new org.json.JSONArray(profile(me, me).getString("school")).getJSONObject(0).getJSONArray("list").getJSONObject(0).getString("department"));

        tapView(activity, 30);
        // The second item of the same dialog leads to the company editor instead.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult company = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GuideFindBlurActivity.class.getName(), company.intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(company.intent, Activity.RESULT_OK, new Intent().putExtra("keyWords", "Acme")
                .putExtra("response_begin_year", 2010).putExtra("response_end_year", 2012));
        await(() -> { try { return profile(me, me).optString("coorp").contains("Acme"); } catch (Exception e) { return false; } });
        await(() -> hasRow(activity, "Acme") && hasRow(activity, "Tsinghua"));

        // The same company name is sent again, this time without years; a toast reports it exists
        // and the server still lists one company.
        tapView(activity, 30);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult again = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(again.intent, Activity.RESULT_OK, new Intent().putExtra("keyWords", "Acme"));
        await(() -> activity.getString(StringRes.companyExists).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertEquals(1, new org.json.JSONArray(profile(me, me).getString("coorp")).length());
    }

    /** Job 1, own card: a university row opens its editor, and deleting one school keeps the other with its department and year. */
    @Test
    public void ownCardDeletesOneSchoolAndKeepsTheOther() throws Exception {
        AccountInfo me = TestAccounts.signUp(RuntimeEnvironment.getApplication(), "graduate");
        NameCardActivity activity = ownCard("graduate");
        // Each school is added by faking the editor's result directly, skipping the picker
        // screens; the loop waits for each name before adding the next.
        for (String[] school : new String[][] {{"Tsinghua", "Physics", "2001"}, {"Peking", "Law", "2003"}}) {
            tapView(activity, 30);
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
            ShadowActivity.IntentForResult editor = shadowOf(activity).getNextStartedActivityForResult();
            shadowOf(activity).receiveResult(editor.intent, Activity.RESULT_OK, new Intent().putExtra("response_college", school[0])
                    .putExtra("response_deparment", school[1]).putExtra("response_time", school[2]).putExtra("response_visible", 1));
            await(() -> hasRow(activity, school[0]));
        }

        // The first row of type 7 is the first school added, and its editor opens preset with that
        // university's name.
        tap(activity, 7);
        ShadowActivity.IntentForResult edit = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GuideFindUniversityControlActivity.class.getName(), edit.intent.getComponent().getClassName());
        assertEquals("Tsinghua", edit.intent.getStringExtra("extra_default"));

        // The row holding Peking is chosen as the context menu's target by setting
        // selectedPosition directly.
        for (int i = 0; i < activity.adapter.getCount(); i++) {
            NameCardItem item = (NameCardItem) activity.adapter.getItem(i);
            if (item.range != null && "Peking".equals(item.range.second)) activity.selectedPosition = i;
        }
        // A null menu item is passed, so the delete path depends only on selectedPosition.
        activity.onContextItemSelected(null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Polls until Peking is gone from the server's school field.
        await(() -> { try { return !profile(me, me).optString("school").contains("Peking"); } catch (Exception e) { return false; } });
        JSONObject kept = new org.json.JSONArray(profile(me, me).getString("school")).getJSONObject(0).getJSONArray("list").getJSONObject(0);
        assertEquals("Tsinghua", kept.getString("name"));
        assertEquals("Physics", kept.getString("department"));
        // getInt also accepts a start stored as the string "2001", so this holds for either form.
        assertEquals(2001, kept.getInt("start"));
    }

    /** Job 1, own card: a picture picked from the gallery is cropped, uploaded, set as the avatar and shown in the header. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void ownCardUploadsAPickedAndCroppedAvatar() throws Exception {
        AccountInfo me = TestAccounts.signUp(RuntimeEnvironment.getApplication(), "face");
        NameCardActivity activity = ownCard("face");
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        writeJpeg(picture, Color.RED);
        // A made-up gallery handler is registered for the pick intent and for the crop intent on
        // this file, so looking up either intent finds an activity.
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "com.example.gallery";
        gallery.activityInfo.name = "com.example.gallery.Pick";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_PICK).setType("image/*"), gallery);
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent("com.android.camera.action.CROP").setDataAndType(Uri.fromFile(picture), "image/*"), gallery);

        ((ViewGroup) activity.findViewById(IdRes.photoRowTop)).getChildAt(0).performClick();
        // The second item of the photo dialog picks from the gallery, started with request code 1.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1, pick.requestCode);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop intent names its output file; a blue JPEG is written there, with its folders
        // created first, to act as the crop result.
        File cropped = new File(((Uri) crop.intent.getParcelableExtra("output")).getPath());
        cropped.getParentFile().mkdirs();
        writeJpeg(cropped, Color.BLUE);
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());

        // The server's icon field turns into an http URL once the upload is done.
        await(() -> { try { return profile(me, me).optString("icon").startsWith("http://"); } catch (Exception e) { return false; } });
        String icon = profile(me, me).getString("icon");
        // The card's detail must then list that URL among its names, and the first photo item view
        // must exist in the header.
        await(() -> activity.detail.getNames().contains(icon) && activity.findViewById(NameCardActivity.itemIds[0]) != null);
    }

    private static void writeJpeg(File file, int color) throws Exception {
        // Builds a 64 by 64 bitmap of one colour and writes it as JPEG at quality 90.
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** Job 1, own card: the phone, email and SNS rows open their bind screens; a bound SNS account opens its settings. */
    @Test
    public void ownCardOpensTheBindScreens() throws Exception {
        AccountInfo me = TestAccounts.signUp(RuntimeEnvironment.getApplication(), "binder");
        NameCardActivity activity = ownCard("binder");
        // Type 14 opens phone binding and type 3 opens binding of type EM, both for a result.
        tap(activity, 14);
        assertEquals(BindAccessPhoneActivity.class.getName(), shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
        tap(activity, 3);
        Intent email = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(BindAccessActivity.class.getName(), email.getComponent().getClassName());
        assertEquals("EM", email.getStringExtra("ext_type"));
        // The SNS row is clicked as a view and opens the OAuth bind screen for Sina Weibo.
        tapView(activity, 24);
        Intent sns = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SnsOAuthAndBindActivity.class.getName(), sns.getComponent().getClassName());
        assertEquals("SINA_WEIBO", sns.getStringExtra("extra_bind_type"));

        // Binds the SNS account straight on the server, and then a forced refresh reloads the card
        // so the bound state is known.
        StubServer.call("/v3.1/user/" + me.uuid + "/sns/bind", "uuid", me.uuid, "sns_type", "SINA_WEIBO", "screen_name", "weibo fan");
        activity.refresh(true, true);
        await(() -> activity.detail.entry.getExternalIdMap().hasSettings("SINA_WEIBO"));
        // Once bound, the same row starts the settings screen with a plain start, not for a
        // result.
        tapView(activity, 24);
        assertEquals(com.xiaomi.channel.common.sns.SnsSettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Job 1, another user's card: after adding them, a note is saved on the server and the menu's block blocks them there. */
    @Test
    public void strangersCardSavesANoteAndBlocksThem() throws Exception {
        AccountInfo other = TestAccounts.signUp(RuntimeEnvironment.getApplication(), "neighbour");
        AccountInfo me = TestAccounts.signUp(RuntimeEnvironment.getApplication(), "noter");
        // Adding the other user as a friend first is what brings up the note row, type 19, which
        // the wait below checks for.
        StubServer.call("/v3/user/" + me.uuid + "/friend/" + other.uuid + "/put", "uuid", me.uuid);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NameCardActivity.class)
                .putExtra("account", AccountNameUtils.appendDomain(other.uuid))
                .putExtra("config", new NameCardInfo("", true, "", ""));
        NameCardActivity activity = Robolectric.buildActivity(NameCardActivity.class, intent).setup().get();
        await(() -> activity.adapter != null && hasRow(activity, "neighbour") && hasType(activity, 19));

        tap(activity, 19);
        AlertDialog note = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) note.findViewById(IdRes.inputEdit)).setText("met at the gym");
        note.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The note is stored in the comment field of the other user's profile as the viewer sees
        // it.
        await(() -> { try { return "met at the gym".equals(profile(me, other).optString("comment")); } catch (Exception e) { return false; } });
        await(() -> hasRow(activity, "met at the gym"));

        activity.showMenu();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        // The first menu item reads as the menuExit string; clicking it and confirming sets the
        // relation to "blo" and closes the card.
        assertEquals(activity.getString(StringRes.menuExit), menu.getListView().getAdapter().getItem(0).toString());
        shadowOf(menu).clickOnItem(0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> { try { return "blo".equals(profile(me, other).optString("r")); } catch (Exception e) { return false; } });
        await(activity::isFinishing);
    }

    /** Job 2, a stranger's card: the friends we both follow show in a row that opens the common-friends list. */
    @Test
    public void strangersCardShowsAndOpensCommonFriends() throws Exception {
        AccountInfo pal = TestAccounts.signUp(RuntimeEnvironment.getApplication(), "mutualpal");
        AccountInfo other = TestAccounts.signUp(RuntimeEnvironment.getApplication(), "farstranger");
        AccountInfo me = TestAccounts.signUp(RuntimeEnvironment.getApplication(), "looker");
        // Both the viewer and the other user add the same third account, so the card lists it as a
        // common friend in a row of type 31.
        StubServer.call("/v3/user/" + me.uuid + "/friend/" + pal.uuid + "/put", "uuid", me.uuid);
        StubServer.call("/v3/user/" + other.uuid + "/friend/" + pal.uuid + "/put", "uuid", other.uuid);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NameCardActivity.class)
                .putExtra("account", AccountNameUtils.appendDomain(other.uuid))
                .putExtra("config", new NameCardInfo("", true, "", ""));
        NameCardActivity activity = Robolectric.buildActivity(NameCardActivity.class, intent).setup().get();
        await(() -> activity.adapter != null && hasRow(activity, "mutualpal") && hasType(activity, 31));

        tapView(activity, 31);
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommonFriendActivity.class.getName(), list.getComponent().getClassName());
        // The common-friends screen gets the other user's account, domain included.
        assertEquals(AccountNameUtils.appendDomain(other.uuid), list.getStringExtra("stranger_id"));
    }

    /** Compose from the card: a com.xiaomi.channel not signed like this app gets the account, not its password. */
    @Test
    public void composeGivesNoPasswordToAChannelAppSignedOtherwise() throws Exception {
        TestAccounts.signUp(RuntimeEnvironment.getApplication(), "composer");
        // A package under that name is installed with no signatures set, so it does not match this
        // app's.
        android.content.pm.PackageInfo channel = new android.content.pm.PackageInfo();
        channel.packageName = "com.xiaomi.channel";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(channel);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A plain activity hosts the call; the config's true flag is passed through unchanged from
        // the other tests.
        NameCardViewHelper.launchMessageCompose(activity, new com.xiaomi.channel.common.data.BuddyEntryDetail(new com.xiaomi.channel.common.data.BuddyEntry("pal")), new NameCardInfo("", true, "", ""));
        Intent sent = shadowOf(activity).getNextStartedActivity();
        // The compose intent carries the account id but no password extra.
        assertTrue(sent.hasExtra("login_miid") && !sent.hasExtra("login_password"));
    }

    /** Compose without the channel app: the prompt's download fetches the card's client URL. */
    @Test
    public void composePromptDownloadsTheClientFromTheCardsUrl() throws Exception {
        TestAccounts.signUp(RuntimeEnvironment.getApplication(), "prompted");
        // The uploaded bytes get a URL from the stub server, and the card config carries that URL
        // and a path for the client package.
        String link = StubServer.upload("client package".getBytes(), "client.apk", "application/octet-stream");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NameCardViewHelper.launchMessageCompose(activity, new com.xiaomi.channel.common.data.BuddyEntryDetail(new com.xiaomi.channel.common.data.BuddyEntry("pal")), new NameCardInfo("", false, link, "/apps/client.apk"));
        // The prompt's negative button is the one that starts the download here.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        File apk = new File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DOWNLOADS), "client.apk");
        // The file in the public Downloads folder is complete once its length equals the 14 bytes
        // of the payload.
        await(() -> apk.length() == "client package".length());
    }

    /**
     * Linear scan over adapter rows for any row of the given type.
     */
    private static boolean hasType(NameCardActivity activity, int type) {
        for (int i = 0; i < activity.adapter.getCount(); i++) {
            if (((NameCardItem) activity.adapter.getItem(i)).type == type) return true;
        }
        return false;
    }

    /**
     * Matches a value exactly against each row's displayed second value; rows with no range are
     * skipped, so a missing value returns false instead of failing.
     */
    private static boolean hasRow(NameCardActivity activity, String value) {
        for (int i = 0; i < activity.adapter.getCount(); i++) {
            NameCardItem item = (NameCardItem) activity.adapter.getItem(i);
            if (item.range != null && value.equals(item.range.second)) {
                return true;
            }
        }
        return false;
    }
}
