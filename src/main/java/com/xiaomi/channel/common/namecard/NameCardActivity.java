/*
 * Shows a buddy's name card as a list under a measured photo header and lets the owner edit it.
 * handleIntent either builds the card, when a "config" extra is present, or forwards the intent to
 * a profile activity and finishes. refreshAll reloads detail, rebuilds items and adapter, and
 * re-measures the header. A row click stores selectedPosition and opens a dialog or an editor
 * activity. Results come back through onActivityResult by request code, which starts background
 * tasks or rewrites the stored bind values and then refreshes. Avatars go from pick or capture, to
 * a square crop in a temp file, to an upload task.
 */
package com.xiaomi.channel.common.namecard;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.xiaomi.channel.common.ArrayRes;
import com.xiaomi.channel.common.CommonApplication;
import com.xiaomi.channel.common.DrawableRes;
import com.xiaomi.channel.common.IdRes;
import com.xiaomi.channel.common.LayoutRes;
import com.xiaomi.channel.common.StringRes;
import com.xiaomi.channel.common.account.AccountHelper;
import com.xiaomi.channel.common.controls.BackgroundSelectActivity;
import com.xiaomi.channel.common.controls.BindAccessActivity;
import com.xiaomi.channel.common.controls.BindAccessPhoneActivity;
import com.xiaomi.channel.common.controls.GuideFindBlurActivity;
import com.xiaomi.channel.common.controls.GuideFindUniversityControlActivity;
import com.xiaomi.channel.common.controls.InputDialog;
import com.xiaomi.channel.common.controls.TitleBarCommon;
import com.xiaomi.channel.common.controls.advancedlistviews.BouncingListView;
import com.xiaomi.channel.common.controls.wheel.NumericWheelAdapter;
import com.xiaomi.channel.common.controls.wheel.WheelView;
import com.xiaomi.channel.common.data.BuddyEntry;
import com.xiaomi.channel.common.data.BuddyEntryDetail;
import com.xiaomi.channel.common.data.ExternalIdMap;
import com.xiaomi.channel.common.network.BuddyInfoFetcher;
import com.xiaomi.channel.common.network.HttpHelper;
import com.xiaomi.channel.common.network.MediaResourceUtil;
import com.xiaomi.channel.common.network.ServerUrls;
import com.xiaomi.channel.common.namecard.utils.Callback;
import com.xiaomi.channel.common.namecard.utils.NameCardTaskLauncher;
import com.xiaomi.channel.common.namecard.utils.SchoolItem;
import com.xiaomi.channel.common.namecard.utils.SchoolUtils;
import com.xiaomi.channel.common.namecard.utils.UserProfileLocationActivity;
import com.xiaomi.channel.common.smiley.SmileyManager;
import com.xiaomi.channel.common.utils.AccountNameUtils;
import com.xiaomi.channel.common.utils.ActivityUtils;
import com.xiaomi.channel.common.utils.AsyncTaskUtils;
import com.xiaomi.channel.common.utils.BuddyManager;
import com.xiaomi.channel.common.utils.ImageUrlUtils;
import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.channel.common.utils.PreferenceUtils;
import com.xiaomi.channel.common.utils.StatHelper;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NameCardActivity extends ListActivity {

    public static final int[] itemIds = new int[] {
            IdRes.nameCardRow0, IdRes.nameCardRow1, IdRes.nameCardRow2, IdRes.nameCardRow3,
            IdRes.nameCardRow4, IdRes.nameCardRow5, IdRes.nameCardRow6, IdRes.nameCardRow7 };
    /**
     * Static, so other classes can read it without an instance; onResume sets it to the shown
     * account and onPause resets it to an empty string.
     */
    public static String currentAccount = "";
    /**
     * Every crop reuses this one path: cropAndSaveAvatar deletes it, the crop activity or the
     * compress fallback writes it, and request 3 uploads it, so a second crop started before an
     * upload reads the file would overwrite it.
     */
    private static String cropTempPath = Environment.getExternalStorageDirectory()
            + "/miliao/.temp/cropTemp.jpg";
    static String compressTempPath = Environment.getExternalStorageDirectory()
            + "/miliao/.temp/compressTemp.jpg";

    /**
     * The buddy on the card. handleIntent and refreshAll reassign it, and refreshAll puts a
     * placeholder of entry type 5 in place of a missing one, so code that runs after a remote
     * refresh can read detail.entry.
     */
    public BuddyEntryDetail detail;
    
    /**
     * Settings from the intent's "config" extra; its name overrides the title-bar name, and its
     * company and title go to the prompts of startAudioCall and openWallList.
     */
    public NameCardInfo config = new NameCardInfo();
    private String nick;
    public String uuid;
    /**
     * Parses and formats birthdays as four-digit year, two-digit month and day, e.g. "1990-07-15".
     */
    static final SimpleDateFormat birthdayFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Gender index picked in the single-choice dialog; -1 means nothing picked, and the gender row
     * resets it to -1 each time it opens.
     */
    int pendingChoice = -1;
    boolean remotePeerAlive = false;

    TitleBarCommon titleBar = null;
    private LinearLayout headerView = null;
    public String code = "";
    /**
     * True once this instance has handed off to another activity (no activated account, or no
     * "config" extra); onResume then skips its refresh and onDestroy skips unregistering the
     * receiver, which is only registered in the "config" branch.
     */
    private boolean isProfileRedirect = false;

    /**
     * Scores how complete a card is, 0 to 100, by adding fixed weights: 15 each for names,
     * settings of the app's external id type, groups or aliases, phone settings and email
     * settings; 5 each for gender, title, extra, remark and subtitle. Each criterion counts once
     * however many values it holds. Example: names, a phone setting and a gender give 15 + 15 + 5
     * = 35.
     */
    public static int computeCompleteness(BuddyEntryDetail det, CommonApplication app) {
        int result = 0;
        int nickTimes = det.getNames().size();
        ExternalIdMap map = det.entry.getExternalIdMap();
        String provider = app.getExternalIdType();
        // A null map counts as having no provider, phone or email settings.
        boolean hasBind = map != null && map.hasSettings(provider);
        boolean hasPhone = map != null && map.hasSettings("PH");
        boolean hasEmail = map != null && map.hasSettings("EM");
        if (nickTimes > 0)
            result += 15;
        if (!TextUtils.isEmpty(det.entry.gender))
            result += 5;
        if (!TextUtils.isEmpty(det.title))
            result += 5;
        if (hasBind)
            result += 15;
        if (!TextUtils.isEmpty(det.entry.groups) || !TextUtils.isEmpty(det.entry.aliasList))
            result += 15;
        if (hasPhone)
            result += 15;
        if (hasEmail) {
            result += 15;
        }
        if (!TextUtils.isEmpty(det.entry.extra))
            result += 5;
        if (!TextUtils.isEmpty(det.entry.remark))
            result += 5;
        if (!TextUtils.isEmpty(det.subtitle))
            result += 5;
        return result;
    }

    /**
     * Opens an input dialog for one field, capped at 30 characters; field.count and field.position
     * are used as string resource ids for the hint and the title, and range.second is the
     * prefilled text. ItemEditListener receives the confirmed text along with the handler.
     */
    public static void showItemEditDialog(Activity activity, NameCardItem field,
            NameCardEditHandler handler, String avatarUrl) {
        InputDialog editDialog = new InputDialog(activity, true, avatarUrl,
                activity.getString(StringRes.dialogConfirm), new ItemEditListener(field, activity, handler));
        editDialog.setMaxLength(30);
        editDialog.setHint(activity.getString(field.count));
        editDialog.setAvatarVisible(true);
        // The cast selects the show overload that takes the prefill text.
        editDialog.show((CharSequence) field.range.second, activity.getString(field.position));
    }

    protected static BuddyManager getAccountService() {
        return BuddyManager.getInstance();
    }

    /**
     * Passes the field's type, title id, hint id and current text to showTextInputDialog; the
     * listener gets the positive button click.
     */
    protected void showItemDialog(NameCardItem field, DialogInterface.OnClickListener listener) {
        showTextInputDialog(field.type, field.position, field.count, (String)field.range.second, listener);
    }

    /**
     * Builds an AlertDialog around an EditText prefilled with defaultContent; Cancel has no
     * listener and only closes the dialog.
     */
    protected void showTextInputDialog(int type, int title, int hint, String defaultContent,
            DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater factory = LayoutInflater.from(this);
        View view = factory.inflate(LayoutRes.textInputDialog, null);
        EditText et = (EditText)view.findViewById(IdRes.inputEdit);

        et.setText(defaultContent);
        et.setHint(hint);

        builder.setTitle(title);
        builder.setView(view);
        // Type 3, the email row in onListItemClick, labels the confirm button as a bind action;
        // every other type gets OK.
        if (type == 3) {
            builder.setPositiveButton(StringRes.bindButton, listener);
        } else {
            builder.setPositiveButton(StringRes.ok, listener);
        }
        builder.setNegativeButton(StringRes.cancel, null);
        builder.show();
    }

    /**
     * Stored preference, false when never set; the birthday dialog's checkbox starts from it.
     */
    final boolean isHideBirthdayYear() {
        return PreferenceUtils.getBoolean(this, "is_hide_birthday_year", false);
    }

    /**
     * Shows year, month and day wheels set to date, with years 1900 to 2100 and months and days as
     * two-digit numbers. BirthdayDialogListener receives the three wheels and the checkbox and
     * acts on OK.
     */
    void showBirthdayPicker(Date date) {
        Calendar calendar = Calendar.getInstance();

        calendar.setTime(date);

        LayoutInflater inflator = LayoutInflater.from(this);
        View view = inflator.inflate(LayoutRes.birthdayPicker, null);

        WheelView picker1 = (WheelView)view.findViewById(IdRes.yearWheel);
        WheelView picker2 = (WheelView)view.findViewById(IdRes.monthWheel);
        WheelView picker3 = (WheelView)view.findViewById(IdRes.dayWheel);

        picker1.setAdapter(new NumericWheelAdapter(1900, 2100));
        picker2.setAdapter(new NumericWheelAdapter(1, 12, "%02d"));
        picker3.setAdapter(new NumericWheelAdapter(1, 31, "%02d"));

        // Wheel indexes are offsets from each adapter's first value: for 1990-07-15 the year index
        // is 1990 - 1900 = 90, the month index is Calendar.MONTH = 6 (zero-based, shown as 07) and
        // the day index is 15 - 1 = 14.
        picker1.setCurrentItem(calendar.get(Calendar.YEAR) - 1900);
        picker2.setCurrentItem(calendar.get(Calendar.MONTH));
        picker3.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);

        CheckBox hideBirthdayYear = (CheckBox)view.findViewById(IdRes.hideYearCheck);
        hideBirthdayYear.setChecked(isHideBirthdayYear());

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(StringRes.birthdayTitle).setPositiveButton(StringRes.ok,
                new BirthdayDialogListener(this, picker1, picker2, picker3, hideBirthdayYear))
                .setNegativeButton(StringRes.cancel, null);

        builder.setView(view);
        builder.show();
    }

    /**
     * Fetches the entry again from the network, telling the fetcher whether the entry type differs
     * from 5, the placeholder type refreshAll creates.
     */
    final boolean refreshFromNetwork() {
        BuddyEntryDetail first = BuddyInfoFetcher.fetchBuddyEntry(
                this.detail.entry,
                0L,
                this.detail.entry.entryType != 5).first;
        // Returns true and stores the result when a detail came back; also returns true, keeping
        // the old detail, when none came back but lastActiveTime is nonzero; false otherwise.
        if (first != null || this.detail.lastActiveTime != 0L) {
            if (first != null)
                this.detail = first;
            return true;
        }
        return false;
    }

    /**
     * Rebuilds the list from the current detail without reloading it; refreshName also updates the
     * title name.
     */
    public void refresh(boolean refreshName) {
        refresh(refreshName, false);
    }

    /**
     * With refreshRemote the detail is reloaded from the buddy manager and the two load tasks
     * start; the list is rebuilt either way, and the first argument becomes refreshAll's
     * refreshName.
     */
    public void refresh(boolean isAdapterRefresh, boolean refreshRemote) {
        refreshAll(isAdapterRefresh, refreshRemote, true);
    }

    /**
     * Writes the avatar url, which this class keeps in entry.phone, and the joined aliases into
     * the local buddy record keyed by nickName. Returns true in every case, even when no buddy
     * manager exists and nothing is written.
     */
    final synchronized boolean savePhotoUrls() {
        ContentValues values = new ContentValues();

        values.put("photo_url", detail.entry.phone);
        values.put("more_photo_url", detail.getJoinedAliases());
        if (getAccountService() != null)
            getAccountService().updateBuddy(this, values, detail.entry.nickName);

        return true;
    }

    /**
     * Sends the three icon values and the uuid as query parameters to the user url built from
     * uuid.
     */
    final boolean syncRemoteProfile() {
        boolean ok = false;
        List<NameValuePair> params = new ArrayList<NameValuePair>();

        params.add(new BasicNameValuePair("icon", detail.entry.phone));
        params.add(new BasicNameValuePair("icon2", detail.getSecondaryNames()));
        params.add(new BasicNameValuePair("icon3", detail.getTailNames()));
        params.add(new BasicNameValuePair("uuid", uuid));
        String requestUrl = String.format(ServerUrls.userUrl, uuid);
        try {
            String json = HttpHelper.requestGet(requestUrl, params);
            if (!TextUtils.isEmpty(json)) {
                JSONObject obj = new JSONObject(json);
                // Success requires a JSON reply with an "S" field equal to "ok" in any case; an
                // empty reply, another status, a network error or a parse error gives false, and
                // the errors are logged.
                if (obj.has("S") && obj.getString("S").equalsIgnoreCase("ok")) {
                    ok = true;
                } 
            }
        }
        catch (IOException e) {
            LogUtils.error(e);
        }
        catch (JSONException e) {
            LogUtils.error(e);
        }
        return ok;
    }

    /**
     * Wraps one name in a one-element array; quote escapes and quotes the string, so A gives
     * [{"name":"A"}].
     */
    String buildNameJsonArray(String names) {
        StringBuilder builder = new StringBuilder();
        builder.append("[{\"name\":").append(JSONObject.quote(names)).append("}]");
        return builder.toString();
    }

    /**
     * Wraps one name as a single group of type "u": A gives [{"type":"u","list":[{"name":"A"}]}].
     */
    String buildNameJson(String names) {
        StringBuilder builder = new StringBuilder();
        builder.append("[{\"type\":\"u\",\"list\":[{\"name\":").append(JSONObject.quote(names))
                .append("}]}]");
        return builder.toString();
    }

    /**
     * Starts the contact load and the name card load as two separate async tasks; nothing here
     * orders them or waits for either.
     */
    public void loadRemoteData() {
        AsyncTaskUtils.executeAsync(new LoadContactTask(this), new Void[0]);
        AsyncTaskUtils.executeAsync(new LoadNameCardTask(this), new Void[0]);
    }

    /**
     * An editable card gets only refresh. Otherwise entry types 0x11, 6, 7, 0x10 and 1 get exit,
     * delete friend, choice and refresh; 0xE and 0x72 get choice and refresh; 0xC gets
     * unsubscribe, choice and refresh; every other type gets exit, choice and refresh.
     */
    protected String[] getMenuItems() {

        ArrayList<String> items = new ArrayList<String>();
        if (SchoolUtils.isEditable(this, this.detail)) {
            items.add(getString(StringRes.menuRefresh));
        } else {
            if ((0x11 != this.detail.entry.entryType)
                    && (0x6 != this.detail.entry.entryType)
                    && (0x7 != this.detail.entry.entryType)
                    && (0x10 != this.detail.entry.entryType)
                    && (0x1 != this.detail.entry.entryType)) {
                if (0xE == this.detail.entry.entryType) {
                    items.add(getString(StringRes.menuChoice));
                    items.add(getString(StringRes.menuRefresh));
                } else if (0xC == this.detail.entry.entryType) {
                    items.add(getString(StringRes.menuUnsubscribe));
                    items.add(getString(StringRes.menuChoice));
                    items.add(getString(StringRes.menuRefresh));
                } else if (0x72 == this.detail.entry.entryType) {
                    items.add(getString(StringRes.menuChoice));
                    items.add(getString(StringRes.menuRefresh));
                } else {
                    items.add(getString(StringRes.menuExit));
                    items.add(getString(StringRes.menuChoice));
                    items.add(getString(StringRes.menuRefresh));
                }
            } else {
                items.add(getString(StringRes.menuExit));
                items.add(getString(StringRes.menuDeleteFriend));
                items.add(getString(StringRes.menuChoice));
                items.add(getString(StringRes.menuRefresh));
            }
        }


        String[] menuItems = new String[items.size()];
        items.toArray(menuItems);

        return menuItems;
    }

    /**
     * The same label array goes to the dialog and to MenuClickListener, so the listener sees the
     * entries in the order shown.
     */
    protected void showMenu() {
        String[] items = getMenuItems();

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items, new MenuClickListener(this, items));
        builder.show();
    }

    /**
     * Asks before refreshing; only the positive button has a listener.
     */
    public void showConfirmDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(StringRes.confirmTitle);
        builder.setMessage(StringRes.confirmMessage);
        builder.setPositiveButton(StringRes.confirmOk, new RefreshDialogClickListener(this));
        builder.setNegativeButton(StringRes.confirmCancel, null);
        builder.show();
    }

    /**
     * Starts the audio call screen by explicit component for this buddy, passing the remote peer
     * values held in fields; if it cannot start, startActivityOrPrompt gets a prompt naming the
     * buddy plus the config's company and title.
     */
    public void startAudioCall() {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.xiaomi.channel",
                "com.xiaomi.channel.ui.AudioCallActivity"));
        intent.putExtra("buddy_account", detail.entry.nickName);
        intent.putExtra("remote_public_ip", remotePublicIp);
        intent.putExtra("remote_codec", remoteCodec);
        intent.putExtra("extra_remote_is_split_voice", remoteSplitVoice);
        intent.putExtra("is_remote_peer_alive_detected_supported", remotePeerAlive);

        ActivityUtils.startActivityOrPrompt(this,
                intent,
                getString(StringRes.audioCallPrompt, detail.entry.displayName),
                config.company,
                config.title);
    }

    /**
     * Opens the wall list for this one buddy, identified by the nickName with its domain stripped.
     */
    public void openWallList() {
        String[] uuids = new String[] { AccountNameUtils.stripDomain(detail.entry.nickName) };

        ComponentName cn = new ComponentName("com.xiaomi.channel",
                "com.xiaomi.channel.ui.PersonalWallListActivity");
        Intent intent = new Intent();
        // An existing wall list instance in the task is brought forward and the activities above
        // it are cleared.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setComponent(cn);
        intent.putExtra("extra_uuids", uuids);

        ActivityUtils.startActivityOrPrompt(this, intent,
                getString(StringRes.wallPrompt, detail.entry.displayName), config.company,
                config.title);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // List positions include header views, so subtracting the header count gives the adapter
        // index; with one header, tapping position 3 selects item 2. The index stays in
        // selectedPosition for the dialogs and results that read it later.
        this.selectedPosition = (position - getBouncingListView().getHeaderViewsCount());
        // A negative index means a header was tapped.
        if (this.selectedPosition < 0) return;
        NameCardItem field = (NameCardItem)this.adapter.getItem(this.selectedPosition);
        // Only editable cards react, except types 19 and 14, which also react on someone else's
        // card.
        if ((SchoolUtils.isEditable(this, this.detail)) || (field.type == 19)
                || (field.type == 14)) {

            boolean isLastExtId;
            switch (field.type) {
                case 3: {// email
                    StatHelper.recordEvent(this, 2231);
                    Intent intent = new Intent(this, BindAccessActivity.class);
                    intent.putExtra("ext_type", "EM");
                    intent.putExtra("ext_id", (String) field.range.second);
                    intent.putExtra("ext_entry", detail.entry);
                    if (field.tag != null) {
                        intent.putExtra("ext_binded", ((Boolean) field.tag).booleanValue());
                        // True when this email is bound and is the only bound email: one bound out
                        // of two gives true, two bound gives false.
                        isLastExtId = (((Boolean) field.tag) && countCheckedExternalIds("EM") == 1);
                        intent.putExtra("ext_last_binded", isLastExtId);
                    }
                    // The request 6 result adds or removes the contact value in onActivityResult.
                    startActivityForResult(intent, 6);
                    break;
                }
                case 4: {// gender
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);

                    String[] choices = getResources().getStringArray(ArrayRes.genders);

                    // Preselects the gender matching the stored value, which may be a fixed
                    // literal, a one-letter code, the array label or a prefix of the label; stays
                    // -1, nothing checked, when none matches.
                    int choice = -1;
                    if (!TextUtils.isEmpty(detail.entry.gender)) {
                        if (detail.entry.gender.equals("\u7537")
                                || detail.entry.gender.equals("M")
                                || detail.entry.gender.equals(choices[0])
                                || choices[0].startsWith(detail.entry.gender)) {
                            choice = 0;
                        } else if (detail.entry.gender.equals("\u5973")
                                || detail.entry.gender.equals("F")
                                || detail.entry.gender.equals(choices[1])
                                || choices[1].startsWith(detail.entry.gender)) {
                            choice = 1;
                        }
                    }

                    // Cleared before the dialog opens so a pick from an earlier dialog does not
                    // carry over; the change listener gets the preselected choice as well.
                    pendingChoice = -1;
                    builder.setSingleChoiceItems(ArrayRes.genders, choice, new NameCardSexSelectListener(this));
                    builder.setPositiveButton(StringRes.ok, new NameCardGenderChangeListener(this, choice, field));
                    builder.setNegativeButton(StringRes.cancel, null);
                    builder.show();
                    break;
                }
                case 5:// location
                    startActivityForResult(
                            new Intent(this, UserProfileLocationActivity.class).putExtra(
                                    "activity_title", getString(StringRes.locationTitle)).putExtra(
                                    "select_type", 1), UserProfileLocationActivity.REQUEST_ONE);
                    break;
                case 6: {// birthday
                    Date date = null;
                    boolean needSetDate = true;
                    String birth = "";
                    // An empty or unparsable birthday falls back to 1990-07-15, since month 6 is
                    // July in Calendar's zero-based months.
                    if (!TextUtils.isEmpty((String)field.range.second)) {
                        birth = (String)field.range.second;
                        try {
                            date = birthdayFormat.parse(birth);
                            needSetDate = false;
                        } catch (ParseException e) {
                            LogUtils.debug("Wrong date format:" + birth);
                        }
                    }
                    if (needSetDate) {
                        Calendar c = Calendar.getInstance();
                        c.set(1990, 6, 15);
                        date = c.getTime();
                    }
                    showBirthdayPicker(date);
                    break;
                }
                case 7:// school
                    // School rows are told apart by their label in range.first: university goes to
                    // the university editor, high school to the blur editor, and any other label
                    // opens the school-type chooser.
                    if (((String)field.range.first).equals(this.getString(StringRes.university))) {
                        StatHelper.recordEvent(this, 2228);
                        startUniversityEdit((String)field.range.second, 0);
                    } else if (((String)field.range.first).equals(this.getString(StringRes.highSchool))) {
                        StatHelper.recordEvent(this, 2229);
                        startBlurEditWithType((String)field.range.second, 0);
                    } else {
                        showPhotoChooser(1);
                    }
                    break;
                case 8: {// company
                    String fieldValue = (String)field.range.second;
                    // Editing an existing company skips the five-company limit that adding
                    // applies.
                    startBlurEdit(fieldValue, false);
                    break;
                }
                case 9:
                    // Smiley markup is converted with mode 2 before editing, and null text becomes
                    // empty.
                    showEditDialog(
                            SmileyManager
                                    .getInstance()
                                    .convertSmileys(
                                            field.range.second == null ? "" : (String)field.range.second, 2)
                                    .toString(), StringRes.introEditHint);
                    break;
                case 14:// phone
                    // On someone else's card the phone row dials; the assertion expects such a row
                    // only when the buddy has a bound account, and a toast replaces the dialer
                    // when no activity can handle the intent.
                    if (!SchoolUtils.isEditable(this, this.detail)) {
                        NetworkUtils
                                .assertTrue(NameCardViewHelper.hasBoundAccount(this.detail));
                        Uri number = Uri.parse("tel:" + (String)field.range.second);
                        Intent dialIntent = new Intent("android.intent.action.DIAL", number);
                        if (NetworkUtils.isIntentAvailable(getBaseContext(), dialIntent))
                            startActivity(dialIntent);
                        else
                            Toast.makeText(getBaseContext(), StringRes.noActivityFound,
                                    Toast.LENGTH_SHORT).show();
                    } else {
                        // On one's own card an empty phone row starts binding a new number, while
                        // a filled one opens its bind settings the same way the email row does.
                        if (TextUtils.isEmpty((String)field.range.second)) {
                            StatHelper.recordEvent(this, 2230);
                            startActivityForResult(new Intent(this, BindAccessPhoneActivity.class), 6);
                        } else {
                            Intent intent = new Intent(this, BindAccessActivity.class);
                            intent.putExtra("ext_type", "PH");
                            intent.putExtra("ext_id", (String) field.range.second);
                            intent.putExtra("ext_entry", detail.entry);
                            if (field.tag != null) {
                                intent.putExtra("ext_binded", ((Boolean) field.tag).booleanValue());
                                isLastExtId = (((Boolean) field.tag) && countCheckedExternalIds("PH") == 1);
                                intent.putExtra("ext_last_binded", isLastExtId);
                            }
                            startActivityForResult(intent, 6);
                        }
                    }
                    break;
                case 17:
                    onItemClicked();
                    break;
                case 19:
                    StatHelper.recordEvent(this, 2237);
                    onItemClicked();
                    break;
                case 20:
                    showEditDialog(
                            SmileyManager
                                    .getInstance()
                                    .convertSmileys(
                                            field.range.second == null ? "" : (String)field.range.second, 2)
                                    .toString(), StringRes.signatureEditHint);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Reads the row chosen by the last click, so selectedPosition must already be set.
     */
    private void onItemClicked() {
        NameCardItem field = (NameCardItem)this.adapter.getItem(this.selectedPosition);
        showItemDialog(field, new EditFieldClickListener(this, field));
    }

    /**
     * Registered in handleIntent's "config" branch and unregistered in onDestroy; each broadcast
     * runs an update on the UI thread.
     */
    private final BroadcastReceiver updateReceiver = new NameCardActivity$UpdateNameCardReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without an activated account the card cannot load, so the launcher opens instead and
        // isProfileRedirect stops onResume and onDestroy from touching an unset card.
        if ((!AccountHelper.hasAccount(this)) || (!AccountHelper.getInstance(this).isActivated())) {
            finish();
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.xiaomi.channel",
                    "com.xiaomi.channel.ui.ChannelLauncherActivity"));
            ActivityUtils.startMiTalkActivity(this, intent);
            finish();
            isProfileRedirect = true;
            return;
        }
        // Restores the camera output path and photo index saved by onSaveInstanceState, so a
        // capture result can still be found after the activity is recreated.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(EXTRA_CAPTURED_IMAGE_PATH)) {
                capturedImagePath = savedInstanceState.getString(EXTRA_CAPTURED_IMAGE_PATH);
            }
            if (savedInstanceState.containsKey(EXTRA_CURRENT_SELECTED_PHOTO_INDEX)) {
                selectedPhotoIndex = savedInstanceState.getInt(EXTRA_CURRENT_SELECTED_PHOTO_INDEX);
            }
        }
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * Also runs from onNewIntent, so a new intent re-reads the account and details into this
     * instance.
     */
    private void handleIntent(Intent intent) {
        if (!AccountHelper.hasAccount(this) || !AccountHelper.getInstance(this).isActivated()) {
            finish();
            Intent intent2 = new Intent();
            intent2.setComponent(new ComponentName("com.xiaomi.channel",
                    "com.xiaomi.channel.ui.ChannelLauncherActivity"));
            ActivityUtils.startMiTalkActivity(this, intent2);
            finish();
            return;
        }
        // A missing account extra means the signed-in user's own card.
        account = intent.getStringExtra("account");
        if(TextUtils.isEmpty(account)) {
            account=AccountHelper.getInstance(this).getAccountName();
        }
        if (!TextUtils.isEmpty(account) && SchoolUtils.getBuddyManager() != null) {
            detail = SchoolUtils.getBuddyManager().getBuddyDetail(account, this);
        }
        // With a "config" extra the card is built here; without it the intent goes on to the
        // profile activity.
        if (intent.hasExtra("config")) {
            registerReceiver(updateReceiver, new IntentFilter(
                    "com.xiaomi.channel.common.UPDATE_NAMECARD"));
            isProfileRedirect = false;
            this.config = ((NameCardInfo)intent.getSerializableExtra("config"));
            String newToken = AccountHelper.getInstance(this).getUuid();
            token = newToken;

            String defaultName = intent.getStringExtra("nick");
            nick = defaultName;
            refer = intent.getStringExtra("refer");
            code = intent.getStringExtra("code");
            // The feature has to be requested before setContentView.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(LayoutRes.nameCard);
            titleBar = (TitleBarCommon)findViewById(IdRes.titleBar);

            OnlineStatusClickListener statusChangeListener = new OnlineStatusClickListener(this);
            titleBar.getNameView().setOnClickListener(statusChangeListener);
            // headerView is still null here, so this call only loads detail and builds the list;
            // the header is set up below, and uuid on the next line depends on detail being
            // loaded.
            refresh(false, true);
            uuid = AccountNameUtils.stripDomain(detail.entry.nickName);
            refreshNickDisplay();

            BouncingListView listView = getBouncingListView();
            BitmapDrawable bgDrawable = new BitmapDrawable(getResources(),
                    BackgroundSelectActivity.getBackgroundBitmap(this));

            // Builds the header view before it is measured and handed to the list.
            headerView = NameCardViewHelper.inflateNameCard(this);

            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            int screenWidth = dm.widthPixels;
            // Measures the header at most screen-wide with unbounded height to learn its natural
            // height, which the list uses for its header area.
            headerView.measure(View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int contentHeight = headerView.getMeasuredHeight();

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        Gravity.BOTTOM);
            headerView.setLayoutParams(layoutParams);
            listView.setHeaderContent(bgDrawable, contentHeight, headerView);

            updateBackground();
            listView.setOnCreateContextMenuListener(contextMenuListener);

            createEditDialog();

            // The top-right menu button shows only on other people's cards and only when the
            // package-name check passes; otherwise it is hidden.
            if (SchoolUtils.isEditable(this, detail)) {
                titleBar.setRightButtonVisibility(View.INVISIBLE);
            }else if (isXiaomiPackage()) {
                titleBar.setRightButton(DrawableRes.titleMenuButton, new ReloadClickListener(this));
            } else {
                titleBar.setRightButtonVisibility(View.INVISIBLE);
            }

            // 32 is SOFT_INPUT_ADJUST_RESIZE, so the window resizes when the keyboard opens.
            getWindow().setSoftInputMode(32);
            // Defaults to -1, which onItemAction ignores.
            pendingOperation = intent.getIntExtra("extra_intent_operation", -1);
            onItemAction(pendingOperation);
        } else { // This is profile
            isProfileRedirect = true;
            String typ = "com.xiaomi.channel.namecard.UserProfileActiivty";
            Intent nameCardIntent = new Intent(typ);
            nameCardIntent.putExtras(intent);
            nameCardIntent.putExtra("account", account);
            nameCardIntent.putExtra("preview_mode", 2);
            if (!intent.hasExtra("code"))
                nameCardIntent.putExtra("code", code);
            startActivity(nameCardIntent);
            finish();
        }
    }

    /**
     * Compares the package name ignoring case; gates the menu key and the title-bar menu button.
     */
    private boolean isXiaomiPackage() {
        return getPackageName().equalsIgnoreCase("com.xiaomi.channel");
    }

    /**
     * One dialog reused for intro and signature; showEditDialog resets its limit, hint and avatar
     * on each use, so it must exist before any row click reaches it.
     */
    private void createEditDialog() {
        dialog = new InputDialog(this, true, ImageUrlUtils.getThumbnailUrl(detail.entry.phone),
                getString(StringRes.dialogConfirm), new NameInputListener(this));
    }

    /**
     * Runs the operation requested through the "extra_intent_operation" extra.
     */
    private void onItemAction(int operation) {
        // 0 acts like tapping the avatar, 1 opens the school-type chooser, 2 adds a company under
        // the five-company limit; other values do nothing.
        if (0 == operation)
        {
            new AvatarClickListener(this,0).onClick(null);
        } else if (1 == operation)
        {
            showPhotoChooser(1);
        } else if (2 == operation)
        {
            startBlurEdit("", true);
        }
    }

    /**
     * The result comes back as request 7.
     */
    void startUniversityEdit(String defaultValue, int operationType) {
        Intent intent = new Intent(this, GuideFindUniversityControlActivity.class);
        intent.putExtra("extra_title", StringRes.universityEditTitle);
        intent.putExtra("extra_default", defaultValue);
        intent.putExtra("operation_type", operationType);
        startActivityForResult(intent, 7);
    }

    /**
     * Opens the company editor with type 2, answered as request 9. checkLimit is set when adding:
     * with five or more companies a toast is shown and nothing opens.
     */
    void startBlurEdit(String defaultValue, boolean checkLimit) {
        if (checkLimit) {
            ArrayList companies = this.detail.getAliasNames();
            int size = companies != null ? companies.size() : 0;
            if (size >= 5) {
                Toast.makeText(this, StringRes.companyLimitReached, Toast.LENGTH_SHORT).show();
                return;
            }
        }

        Intent intent = new Intent(this, GuideFindBlurActivity.class);
        intent.putExtra("type", 2);
        intent.putExtra("extra_title", StringRes.company);
        intent.putExtra("extra_default", defaultValue);
        startActivityForResult(intent, 9);
    }

    /**
     * High school editor with type 1, answered as request 8.
     */
    void startBlurEditWithType(String defaultValue, int operationType) {
        Intent intent = new Intent(this, GuideFindBlurActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("extra_title", StringRes.highSchoolEditTitle);
        intent.putExtra("extra_default", defaultValue);
        intent.putExtra("operation_type", operationType);
        startActivityForResult(intent, 8);
    }

    /**
     * Saves value as the nick in a background task.
     */
    void startSaveValueTask(String value) {
        UpdateNickTask task = new UpdateNickTask(this);
        task.nick = value;
        AsyncTaskUtils.executeAsync(task, new Void[0]);
    }

    /**
     * The mask is the second layer, so a LayerDrawable draws it over the title bitmap.
     */
    private void updateBackground() {
        Bitmap bitmap = BackgroundSelectActivity.getTitleBackgroundBitmap(this);
        Drawable[] bg = {new BitmapDrawable(bitmap),
                getResources().getDrawable(DrawableRes.titleBarMask)};
        LayerDrawable layerDrawable = new LayerDrawable(bg);
        this.titleBar.setTitleBackground(layerDrawable);
    }

    /**
     * Returns the bouncing list, so callers of the standard getListView get the same view.
     */
    @Override
    public ListView getListView() {
        return (ListView)getBouncingListView();
    }

    public AvatarClickListener createClickListener(int type) {
        return new AvatarClickListener(this, type);
    }

    /**
     * Casts the list ListActivity found; the layout must supply a BouncingListView for this cast.
     */
    public BouncingListView getBouncingListView() {
        return (BouncingListView)super.getListView();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Deletes act on the row in selectedPosition; school rows get their own confirmation text.
        NameCardItem field = (NameCardItem)this.adapter.getItem(this.selectedPosition);
        int resMsg;
        if (7 == field.type) {
            resMsg = StringRes.deleteSchoolConfirm;
        } else {
            resMsg = StringRes.deleteItemConfirm;
        }

        if (field != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(resMsg);
            builder.setPositiveButton(StringRes.delete, new NameCardDeleteDialogListener(this, field));
            builder.setNegativeButton(StringRes.cancel, new NameCardDismissListener(this));
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
        return super.onContextItemSelected(item);
    }

    /**
     * The camera writes to a file named after today's date, e.g. 20240101.jpg, so two captures on
     * one day share a file; the path is kept in a field for request 2 and saved across recreation.
     */
    public void takePhoto() {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");

        capturedImagePath = NetworkUtils.joinPath(new File(MediaResourceUtil.getDirectory(2)),
                DateFormat.format("yyyyMMdd", System.currentTimeMillis()).toString() + ".jpg");
        intent.putExtra("output", Uri.fromFile(new File(capturedImagePath)));
        if (!NetworkUtils.isIntentAvailable(getBaseContext(), intent)) {
            Toast.makeText(getBaseContext(), StringRes.noActivityFound, Toast.LENGTH_SHORT).show();
            return;
        }
        startActivityForResult(intent, 2);
    }

    /**
     * Picks any image through a chooser; the result arrives as request 1.
     */
    public void pickPhoto() {
        Intent intent = new Intent("android.intent.action.PICK");
        intent.setType("image/*");
        if (!NetworkUtils.isIntentAvailable(getBaseContext(), intent)) {
            Toast.makeText(getBaseContext(), StringRes.noActivityFound, Toast.LENGTH_SHORT).show();
            return;
        }
        startActivityForResult(Intent.createChooser(intent, getString(StringRes.choosePicture)), 1);
    }

    /**
     * Turns a picked or captured image into a square 720-pixel JPEG at cropTempPath and ends in
     * request 3, which uploads it. The system crop activity is used when the first one found is
     * not excluded; otherwise the image path is resolved and compressed here and onActivityResult
     * is called directly. IO and memory failures report request 3 as cancelled, which
     * onActivityResult ignores.
     */
    private void cropAndSaveAvatar(Uri uri) {
        Cursor cursor = null;
        try {
            // Clears any earlier result before a new crop writes to the same path.
            NetworkUtils.deleteFile(cropTempPath);
            File tempFile = new File(cropTempPath);

            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 720);
            intent.putExtra("outputY", 720);
            intent.putExtra("output", Uri.fromFile(tempFile));
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            List<ResolveInfo> resolvedList = getPackageManager().queryIntentActivities(intent,
                    PackageManager.MATCH_DEFAULT_ONLY);
            boolean resolved = false;
            if (!resolvedList.isEmpty()) {
                ActivityInfo ai = resolvedList.get(0).activityInfo;
                String brand = ai.packageName;
                String model = Build.MODEL;
                LogUtils.debug("NameCardActivity upload avatar system gallery package name: " + brand + " device model: " + model
                        + " product name: " + Build.PRODUCT);
                // Some gallery packages and one device model are excluded from the crop path and
                // fall through to direct compression.
                boolean outerFilter = (!brand.contains("motorola")
                        && !brand.contains("digitalaria") && !model
                            .equalsIgnoreCase("Galaxy Nexus"));
                if (outerFilter) {
                    startActivityForResult(intent, 3);
                    resolved = true;
                }
            }

            if (!resolved) {
                // No usable crop activity: compress the picked image directly
                String path;
                // A content uri is resolved through its _data column; any other uri is read as a
                // file uri.
                if (uri.getScheme().equals("content")) {
                    cursor = this.getContentResolver().query(uri, null, null, null, null);
                    cursor.moveToFirst();
                    int colIdx = cursor.getColumnIndexOrThrow("_data");
                    path = cursor.getString(colIdx);
                } else {
                    URI javaUri = new URI(uri.toString());
                    File actualFile = new File(javaUri);
                    path = actualFile.getPath();
                }

                // Compresses the source into the temp file with 720 as the size limit, then runs
                // the request 3 path directly as if a crop had succeeded.
                NetworkUtils.compressImage(path, tempFile, 720);
                onActivityResult(3, RESULT_OK, null);
            }
        }
        catch (IOException e) {
            LogUtils.error(e);
            onActivityResult(3, RESULT_CANCELED, null);
        }
        catch (OutOfMemoryError e) {
            LogUtils.error(e);
            onActivityResult(3, RESULT_CANCELED, null);
        }
        catch (URISyntaxException e) {
            LogUtils.error(e);
        }
        finally {
            // The cursor is opened only on the content path, hence the null check.
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Two-item chooser; NameCardMenuClickListener gets index 0 for school and 1 for company.
     */
    public void showAvatarSourceDialog() {
        String[] items = new String[] {
                getString(StringRes.school), getString(StringRes.company) };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(StringRes.chooseType);
        builder.setItems(items, new NameCardMenuClickListener(this));
        builder.show();
    }

    public void showPhotoOptionsDialog() {
        String[] arr = new String[] { getString(StringRes.photoActionView), getString(StringRes.photoActionChange) };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(StringRes.chooseType);
        builder.setItems(arr, new NameCardBindDialogListener(this));
        builder.show();
    }

    /**
     * Shows the school-type list, or a toast when five or more schools exist; clickIndex goes to
     * DialogChoiceListener.
     */
    void showPhotoChooser(int clickIndex) {
        ArrayList schools = this.detail.getGroups();
        int size = schools != null ? schools.size() : 0;
        if (size >= 5) {
            Toast.makeText(this, StringRes.schoolLimitReached, Toast.LENGTH_SHORT).show();
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(ArrayRes.schoolTypes, new DialogChoiceListener(this,clickIndex));
        builder.show();
    }

    /**
     * Counts settings of the given type whose binded flag is true; two phone settings with one
     * bound gives 1.
     */
    @SuppressWarnings("unchecked")
    private int countCheckedExternalIds(String type) {
        int bindCount = 0;
        ArrayList<BuddyEntry.ExternalIdSetting> settings = (ArrayList<BuddyEntry.ExternalIdSetting>) (ArrayList) this.detail.entry
                .getExternalIdMap().get(type);
        for (BuddyEntry.ExternalIdSetting val : settings) {
            if (val.binded.booleanValue()) {
                bindCount++;
            }
        }
        return bindCount;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every branch needs RESULT_OK; cancelled or failed results have no effect beyond the
        // superclass call.
        if (resultCode == RESULT_OK) {

            // 1 is a gallery pick, 2 a camera capture, 3 a finished crop, REQUEST_ONE a location,
            // 5 a delayed refresh, 7 and 8 university and high school, 9 a company, and 6 a bind
            // value added or removed.
            if (requestCode == 1) {
                Uri uri = data.getData();
                cropAndSaveAvatar(uri);
            } else if (requestCode == 2) {
                // Prefers the file the camera wrote and falls back to the uri in the result data;
                // nothing happens when no path was recorded.
                if (!TextUtils.isEmpty(capturedImagePath)) {
                    File capturedFile = new File(capturedImagePath);
                    if (capturedFile.isFile()) {
                        Uri uri = Uri.fromFile(capturedFile);
                        cropAndSaveAvatar(uri);
                    } else {
                        Uri uri = data.getData();
                        cropAndSaveAvatar(uri);
                    }
                }
            } else if (requestCode == 3) {
                // Uploads the crop temp file in the background.
                UploadAvatarTask task = new UploadAvatarTask(this);
                task.filePath = cropTempPath;
                AsyncTaskUtils.executeAsync(task, new Void[0]);
            }
            else if (requestCode == UserProfileLocationActivity.REQUEST_ONE)
            {
                String city = data.getStringExtra("city");
                // A city equal, ignoring case, to the one stored in extra saves nothing.
                if (city.equalsIgnoreCase(detail.entry.extra)) {
                    return;
                }
                NameCardItem field = null;
                for (NameCardItem item : this.items) {
                    if (item.type == 5) {
                        field = item;
                        break;
                    }
                }
                // The city is only saved when the list has a location row, type 5.
                if (field != null) {
                    NameCardTaskLauncher.startNameCardTask(NameCardActivity.this, detail,
                            new Pair<String, String>("city", city), nameCardListener);
                }
                return;
            } else if (requestCode == 5)
            {
                // Refreshes three seconds later on the thread that handles this result.
                Handler handler = new Handler();
                handler.postDelayed(new RefreshRunnable(this), 3000L);
            } else if (requestCode == 7)
            {
                // Extras are read under exactly these key strings, which must match the ones the
                // editor puts its results under.
                String universityName = data.getStringExtra("response_college");
                String departmentName = data.getStringExtra("response_deparment");
                String eclapseTime = data.getStringExtra("response_time");
                String courseNumber = data.getStringExtra("reponse_education");
                int visible = data.getIntExtra("response_visible", 0);
                SchoolItem eclapse = new SchoolItem(universityName, "u", eclapseTime,
                        departmentName, "", courseNumber, String.valueOf(visible));
                NameCardTaskLauncher.startSchoolTask(this, detail, nameCardListener, eclapse);
            } else if (requestCode == 8) {
                String universityName = data.getStringExtra("response_college");
                String eclapseTime = data.getStringExtra("response_time");
                String courseNumber = data.getStringExtra("reponse_education");
                int visible = data.getIntExtra("response_visible", 0);
                // High school entries use group type "h" and no department; university entries use
                // "u".
                SchoolItem eclapse = new SchoolItem(universityName, "h", eclapseTime, null, "",
                        courseNumber, String.valueOf(visible));
                NameCardTaskLauncher.startSchoolTask(this, detail, nameCardListener, eclapse);
            } else if (requestCode == 9) {
                String company = data.getStringExtra("keyWords");
                int begin = data.getIntExtra("response_begin_year", 0);
                int end = data.getIntExtra("response_end_year", 0);
                int type = data.getIntExtra("company_type", 0);
                // With no row selected, -1, the field passed on is null.
                NameCardItem field = selectedPosition != -1 ? (NameCardItem)this.adapter
                        .getItem(this.selectedPosition) : null;
                saveCompany(field, company, String.valueOf(begin), String.valueOf(end),
                        String.valueOf(type));
            } else if (requestCode == 6) {
                // ret 1 adds a contact value and ret 0 removes one; any other value changes
                // nothing.
                int ret = data.getIntExtra("ret", -1);
                if (ret == 1) {
                    String type = data.getStringExtra("ext_type");
                    String newId = data.getStringExtra("ext_id");

                    // Creates and stores an empty list for a type the map lacks, so the new value
                    // always has a list to join.
                    ExternalIdMap map = detail.entry.getExternalIdMap();
                    ArrayList<BuddyEntry.ExternalIdSetting> list = null;
                    if (map.hasSettings(type)) {
                        list = map.get(type);
                    } else {
                        list = new ArrayList<BuddyEntry.ExternalIdSetting>();
                        map.put(type, list);
                    }

                    // A value already listed is not added again and triggers no save or refresh.
                    boolean exist = false;
                    for (BuddyEntry.ExternalIdSetting setting : list) {
                        if (setting.contactValue.equals(newId)) {
                            exist = true;
                            break;
                        }
                    }

                    if (!exist) {
                        BuddyEntry.ExternalIdSetting newSetting = new BuddyEntry.ExternalIdSetting();
                        newSetting.contactValue = newId;
                        newSetting.binded = false;
                        newSetting.bindType = type;

                        list.add(newSetting);
                        // The whole map is serialized back into the entry, then written to the
                        // local buddy record as bind_values before the list is rebuilt.
                        detail.entry.setExternalIds(map.toString());

                        ContentValues value = new ContentValues();
                        value.put("bind_values", detail.entry.getExternalIds());
                        if (getAccountService() != null)
                            getAccountService().updateBuddy(this, value, detail.entry.nickName);

                        refresh(true, false);
                    }
                    return;
                } else if (ret == 0) {
                    String type = data.getStringExtra("ext_type");
                    String oldId = data.getStringExtra("ext_id");

                    ExternalIdMap map = detail.entry.getExternalIdMap();
                    // Only a value that is present is removed; the save and refresh then match the
                    // add path.
                    if (map.containsContactValue(type, oldId)) {
                        map.removeContactValue(type, oldId);

                        detail.entry.setExternalIds(map.toString());

                        ContentValues value = new ContentValues();
                        value.put("bind_values", detail.entry.getExternalIds());
                        if (getAccountService() != null)
                            getAccountService().updateBuddy(this, value, detail.entry.nickName);

                        refresh(true, false);
                    }
                }
            }

        }
    }

    /**
     * Deletes by rewriting: every other row of the same type, excluding this exact object, goes
     * into a JSON array that is saved as the new value. Deleting one of three companies saves the
     * other two; deleting the only one saves []. Only types 7 (education) and 8 (company)
     * contribute entries.
     */
    void deleteItem(NameCardItem field) {
        JSONArray array = new JSONArray();
        for (NameCardItem item : this.items) {
            if (item.type == field.type && item != field) {
                if (item.type == 7) {
                    addEducationJson(array, item);
                } else if (item.type == 8) {
                    addJsonItem(array, item);
                }
            }
        }
        UpdateFieldTask task = new UpdateFieldTask(this);
        // The task's field holds the currently stored value, groups for type 7 and aliasList for
        // anything else, in its second slot.
        Pair<Object, Object> pair = new Pair<Object, Object>(null, field.type == 7 ? detail.entry.groups :
            detail.entry.aliasList);
        task.field = new NameCardItem(field.type, pair,
                                      StringRes.groupTitle, StringRes.groupHint,
                                      field.label, field.value, DrawableRes.fieldArrow);
        task.newValue = array.toString();
        AsyncTaskUtils.executeAsync(task, new Void[0]);
    }

    /**
     * Hands every company value to SaveCompanyTask as a string; years come out as "0" when the
     * editor returned none.
     */
    private void saveCompany(NameCardItem field, String company, String startYear,
                                   String endYear, String companyType) {
        SaveCompanyTask task = new SaveCompanyTask(this);
        task.companyItem = field;
        task.endDate = endYear;
        task.startDate = startYear;
        task.companyName = company;
        task.privacyLevel = companyType;
        AsyncTaskUtils.executeAsync(task, new Void[0]);
    }

    @SuppressWarnings("unchecked")
    private void addEducationJson(JSONArray array, NameCardItem field) {
        try {
            if (((String)field.range.first).equals(getString(StringRes.university))) {
                // Looks for an existing group object first and creates and appends one when none
                // is found.
                JSONObject obj = findJsonObjectByName(array, "u");
                if (obj == null) {
                    obj = new JSONObject();
                    array.put(obj);
                }
                JSONArray myArray = obj.optJSONArray("list");
                if (myArray == null) {
                    myArray = new JSONArray();
                    obj.put("type", "u");
                    obj.put("list", myArray);
                }
                JSONObject obj2 = new JSONObject();
                obj2.put("name", field.range.second);
                if (field.tag != null) {
                    String time = field.tag.toString();
                    String[] list = time.split("-");
                    // The tag is read as department, a dash, then year followed by the year
                    // suffix: "Physics-2008" plus the suffix gives department Physics and start
                    // 2008. Any other number of dashes adds neither value.
                    if (list.length == 2) {
                        try {
                            // start is put first, so an unparsable year also leaves out the
                            // department.
                            obj2.put("start", Integer.parseInt(list[1].split(getString(StringRes.enrollYearSuffix))[0]));
                            obj2.put("department", list[0]);
                        }
                        catch (NumberFormatException e) {
                            // the start year is optional
                        }
                    }
                }
                myArray.put(obj2);
            } else if (((String)field.range.first).equals(getString(StringRes.highSchool))) {
                JSONObject obj = findJsonObjectByName(array, "h");
                if (obj == null) {
                    obj = new JSONObject();
                    array.put(obj);
                }
                JSONArray myArray = obj.optJSONArray("list");
                if (myArray == null) {
                    myArray = new JSONArray();
                    obj.put("type", "h");
                    obj.put("list", myArray);
                }
                JSONObject obj2 = new JSONObject();
                obj2.put("name", field.range.second);
                myArray.put(obj2);
            }
        }
        catch (JSONException e) {
            LogUtils.debug(e.getMessage());
        }
    }

    /**
     * Builds one company object: name from range.second, plus begin year, end year and type under
     * the keys carried by the ExtraFieldHolder pairs when the tag is one.
     */
    void addJsonItem(JSONArray array, NameCardItem field) {
        NetworkUtils.assertTrue(array != null);
        try {
            JSONObject node = new JSONObject();
            if (field.tag != null && field.tag instanceof ExtraFieldHolder) {
                ExtraFieldHolder holder = (ExtraFieldHolder)field.tag;
                node.put((String)holder.beginYear.first, holder.beginYear.second);
                node.put((String)holder.endYear.first, holder.endYear.second);
                node.put((String)holder.companyType.first, holder.companyType.second);
            }
            node.put("name", field.range.second);
            array.put(node);
        }
        catch (JSONException e) {
            LogUtils.debug(e.getMessage());
        }

    }

    /**
     * Returns the first object whose "name" equals fieldName, skipping objects with no name; null
     * when nothing matches or an element is not an object.
     */
    private JSONObject findJsonObjectByName(JSONArray arr, String fieldName) {
        int len = arr.length();
        for (int i = 0; i < len; ++i) {
            try {
                JSONObject obj = arr.getJSONObject(i);
                String name = obj.optString("name");
                if (TextUtils.isEmpty(name))
                    continue;
                if (name.equals(fieldName))
                    return obj;
            }
            catch (JSONException e) {
                return null;
            }
        }
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set while resumed and cleared in onPause.
        currentAccount = account;
        if (!isProfileRedirect) {
            // Editable cards reload everything on each resume, which picks up edits made in the
            // editor activities.
            if (SchoolUtils.isEditable(this, this.detail)) {
                refreshAll(true, true, true);
            }
        }
    }

    @Override
    protected void onPause() {
        currentAccount = "";
        super.onPause();
    }

    /**
     * refreshRemote reloads detail and, with refreshAdapter, starts the load tasks; the header is
     * refilled and re-measured once it exists; items and adapter are rebuilt from detail;
     * refreshName also notifies the adapter and updates the title name. The action bar buttons are
     * rebound on every call.
     */
    final void refreshAll(boolean refreshName, boolean refreshRemote, boolean refreshAdapter) {
        if (refreshRemote) {
            if (getAccountService() != null)
                detail = getAccountService().getBuddyDetail(account, this);
            // No stored buddy: a placeholder entry of type 5 with the intent's nick as its display
            // name lets the rest of the card render.
            if (detail == null) {
                BuddyEntry entry = new BuddyEntry(account);
                entry.account = account;
                entry.displayName = nick;
                entry.entryType = 5;
                detail = new BuddyEntryDetail(entry);
            }
            if (refreshAdapter)
                loadRemoteData();
        }

        if (headerView != null) {
            NameCardViewHelper.fillPhotoGrid(this, headerView, detail);

            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            int screenWidth = dm.widthPixels;
            // Re-measured on each refresh because the photo grid filled above can change the
            // header's height.
            headerView.measure(View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int measureHeight = headerView.getMeasuredHeight();

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        Gravity.BOTTOM);
            headerView.setLayoutParams(layoutParams);

            BouncingListView list = getBouncingListView();
            BitmapDrawable bd = new BitmapDrawable(getResources(),
                    BackgroundSelectActivity.getBackgroundBitmap(this));
            list.setHeaderContent(bd, measureHeight, headerView);
        }

        // Items and adapter are rebuilt and replaced on every call; editable cards use
        // NameCardItemFactory with EditableNameCardAdapter.
        this.items = (SchoolUtils.isEditable(this, this.detail) ?
                NameCardItemFactory.buildItems(this, this.detail) :
                    NameCardItemBuilder.buildItems(this, this.detail));
        this.adapter = (SchoolUtils.isEditable(this, this.detail) ?
                new EditableNameCardAdapter(this, LayoutRes.nameCardListItem, IdRes.itemText, this.items) :
                    new NameCardAdapter(this, LayoutRes.nameCardListItem, IdRes.itemText, this.items,
                            this.detail.entry.nickName));
        getBouncingListView().setAdapter(this.adapter);
        if (refreshName) {
            this.adapter.notifyDataSetChanged();
            refreshNickDisplay();
        }

        View view = findViewById(IdRes.actionBar);
        NameCardViewHelper.bindActionButtons(this, view, this.detail);
    }

    /**
     * Title name precedence: config name, then the entry's shown name, then the intent nick, then
     * empty. The status icon always comes from the entry.
     */
    private void refreshNickDisplay() {
        String showname = this.detail.entry.getShownName();
        NameCardInfo nameCardInfo = this.config;
        if (!TextUtils.isEmpty(nameCardInfo.name))
            showname = nameCardInfo.name;
        else if (TextUtils.isEmpty(showname)) {
            if (!TextUtils.isEmpty(this.nick))
                showname = this.nick;
            else
                showname = "";
        }
        BuddyNameView nameView = this.titleBar.getNameView();
        nameView.setName(showname);
        nameView.setIconType(this.detail.entry.status);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 82 is KEYCODE_MENU; consuming the down event lets onKeyUp open the menu once per press,
        // and only when the package-name check passes.
        if ((isXiaomiPackage()) && (82 == keyCode))
            return true;

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if ((isXiaomiPackage()) && (82 == keyCode)) {
            showMenu();
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The receiver is only registered when isProfileRedirect is false, and unregistering one
        // that was never registered throws.
        if (!isProfileRedirect) {
            unregisterReceiver(updateReceiver);
        }
        BackgroundSelectActivity.recycleBitmaps();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both values are saved only when a capture path exists.
        if (!TextUtils.isEmpty(capturedImagePath)) {
            outState.putString(EXTRA_CAPTURED_IMAGE_PATH, capturedImagePath);
            outState.putInt(EXTRA_CURRENT_SELECTED_PHOTO_INDEX, selectedPhotoIndex);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Warns about missing or shared storage, or separately about low storage, each time the
        // activity starts; the card opens either way.
        if (!NetworkUtils.isStorageMissing() && !NetworkUtils.isStorageShared()) {
            if (NetworkUtils.isStorageLow()) {
                Toast.makeText(getApplicationContext(), getString(StringRes.storageLowWarning),
                        Toast.LENGTH_SHORT).show();
            }

        } else {
            Toast.makeText(getApplicationContext(), getString(StringRes.storageUnavailableWarning), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        // Ignores back while finishing; when embedded in a parent activity, the parent handles
        // back.
        if (isFinishing())
            return;
        Activity parent = getParent();
        if (parent != null) {
            parent.onBackPressed();
        } else
            super.onBackPressed();
    }

    /**
     * Reuses the shared dialog for the selected row: 30 characters for type 0x14 (20, the
     * signature row), 50 otherwise; the row's position resource becomes the title.
     */
    private void showEditDialog(CharSequence defaultVal, int NameCardStrings) {
        NameCardItem field = (NameCardItem)this.adapter.getItem(this.selectedPosition);
        if (0x14 == field.type) {
            dialog.setMaxLength(30);
        }else {
            dialog.setMaxLength(50);
        }
     
        this.dialog.setAvatarUrl(ImageUrlUtils.getThumbnailUrl(detail.entry.phone));
        this.dialog.setHint(getString(NameCardStrings));
        dialog.setAvatarVisible(true);
        this.dialog.show(defaultVal,getString(field.position));
    }

    /**
     * Created in createEditDialog and reused by showEditDialog.
     */
    private InputDialog dialog;
    /**
     * Callback handed to the name card and school tasks started from activity results.
     */
    public Callback nameCardListener = new NameCardFullRefreshCallback(this);

    public Callback avatarListener = new NameCardRefreshCallback(this);

    private final View.OnCreateContextMenuListener contextMenuListener = new NameCardContextMenuListener(this);

    private boolean isFirstLoad = true;
    protected boolean isChanged = false;
    private ArrayList<NameCardItem> items;
    ArrayAdapter adapter;
    /**
     * Adapter index of the last clicked row; -1 until a row is clicked.
     */
    int selectedPosition = -1;
    public String refer = "";

    boolean isLoaded = false;
    boolean isReady = false;
    String token;
    boolean remoteSplitVoice = false;

    String remotePublicIp;
    String remoteCodec;
    String account;
    private String capturedImagePath;

    int selectedPhotoIndex = 0;
    int pendingOperation = -1;

    /**
     * Bundle keys for the state kept across recreation.
     */
    final static String EXTRA_CAPTURED_IMAGE_PATH = "namecard_captured_image_path";
    final static String EXTRA_CURRENT_SELECTED_PHOTO_INDEX = "current_selected_photo_index";

    /**
     * Static counterpart of showItemEditDialog whose confirm goes to NameSaveListener with a
     * string callback; same 30-character cap, hint, title and prefill.
     */
    public static void showConfirmDialog(Activity activity, NameCardItem field, StringCallback callback, String avatarUrl) {
        InputDialog editDialog = new InputDialog(activity, true, avatarUrl,
                activity.getString(StringRes.dialogConfirm), new NameSaveListener(field, activity, callback));
        editDialog.setMaxLength(30);
        editDialog.setHint(activity.getString(field.count));
        editDialog.setAvatarVisible(true);
        editDialog.show((CharSequence) field.range.second, activity.getString(field.position));
    }
}
