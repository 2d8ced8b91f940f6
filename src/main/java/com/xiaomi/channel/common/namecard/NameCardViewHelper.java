/*
 * Static helpers for a profile ("name card") screen, all driven by a NameCardActivity and its
 * BuddyEntryDetail. The build*Items methods turn stored company and school JSON, plus phone and
 * email ids, into NameCardItem row lists; malformed JSON falls back to one row holding the raw
 * text. inflateNameCard inflates the header and hands it to fillPhotoGrid, which lays out photo
 * cells and then uses buildInfoLine and appendSeparated for the summary line. bindActionButtons
 * picks the visible buttons from the entry type, and the two launch methods start compose screens
 * in the com.xiaomi.channel package. The class keeps no state, so the methods need no set call
 * order.
 */
package com.xiaomi.channel.common.namecard;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;
import com.xiaomi.channel.common.BackgroundRes;
import com.xiaomi.channel.common.DrawableRes;
import com.xiaomi.channel.common.IdRes;
import com.xiaomi.channel.common.LayoutRes;
import com.xiaomi.channel.common.StringRes;
import com.xiaomi.channel.common.account.AccountHelper;
import com.xiaomi.channel.common.data.BuddyEntryDetail;
import com.xiaomi.channel.common.data.ExternalIdMap;
import com.xiaomi.channel.common.namecard.utils.SchoolUtils;
import com.xiaomi.channel.common.smiley.SmileyManager;
import com.xiaomi.channel.common.utils.AccountNameUtils;
import com.xiaomi.channel.common.utils.ActivityUtils;
import com.xiaomi.channel.common.utils.AstrologyUtils;
import com.xiaomi.channel.common.utils.DensityUtils;
import com.xiaomi.channel.common.utils.ImageUrlUtils;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static; nothing is cached between calls, so each call rebuilds its views or
 * lists from the detail it is given.
 */
public class NameCardViewHelper {
    /**
     * Returns an empty list for null or empty input, one company row per element of a JSON array,
     * or a single row with the whole string when parsing fails.
     */
    public static ArrayList buildCompanyItems(NameCardActivity activity, String jSONString) {
        ArrayList arrayList = new ArrayList();
        if (!TextUtils.isEmpty(jSONString)) {
            try {
                JSONArray array = new JSONArray(jSONString);
                int length = array.length();
                for (int i = 0; i < length; i++) {
                    JSONObject company = array.getJSONObject(i);
                    // Each row is type 8 and uses the "com"/"company" keys; a company with no
                    // "name" gets an empty value rather than being skipped. If an element is not
                    // an object, the JSONException reaches the catch after the earlier rows were
                    // added, so those rows stay and the raw string is appended after them.
                    arrayList.add(new NameCardItem(8, new Pair(activity.getString(StringRes.companyLabel), company.optString("name", "")), StringRes.companyEditTitle, StringRes.companyEditHint, "com", "company", DrawableRes.itemBackgroundMiddle));
                }
            } catch (JSONException e) {
                // not JSON: show the raw text as a single company
                arrayList.add(new NameCardItem(8, new Pair(activity.getString(StringRes.companyLabel), jSONString), StringRes.companyEditTitle, StringRes.companyEditHint, "com", "company", DrawableRes.itemBackgroundMiddle));
            }
        }
        return arrayList;
    }

    /**
     * Builds the contact section: phone rows, then email rows, then a type 29 closing item, and
     * fixes the top and bottom backgrounds so the section reads as one block.
     */
    public static ArrayList buildContactItems(NameCardActivity activity, BuddyEntryDetail detail) {
        ArrayList arrayList = new ArrayList();
        // The closing item is created first and appended last, so it always ends the list, even
        // when no contact rows exist.
        NameCardItem footerItem = new NameCardItem(29, null, 0, 0, "", "", DrawableRes.itemBackgroundBottom);
        // Rows are added only when the entry has an external id string. Without one the list holds
        // just the closing item.
        if (!TextUtils.isEmpty(detail.entry.getExternalIds())) {
            ExternalIdMap externalIds = detail.entry.getExternalIdMap();
            // Each stored "PH" setting gives one type 14 row that carries its binded flag. A map
            // with no "PH" key, or a null map, still gives one empty phone row, so the user sees a
            // place to add a number.
            if (externalIds != null && externalIds.containsKey("PH")) {
                Iterator phoneIterator = ((ArrayList) externalIds.get("PH")).iterator();
                while (phoneIterator.hasNext()) {
                    com.xiaomi.channel.common.data.BuddyEntry.ExternalIdSetting phoneSetting = (com.xiaomi.channel.common.data.BuddyEntry.ExternalIdSetting) phoneIterator.next();
                    arrayList.add(new NameCardItem(14, new Pair(activity.getString(StringRes.phoneLabel), phoneSetting.contactValue), 0, 0, null, null, DrawableRes.itemBackgroundMiddle, phoneSetting.binded));
                }
            } else {
                // This placeholder row uses the shorter constructor, with no binded argument.
                arrayList.add(new NameCardItem(14, new Pair(activity.getString(StringRes.phoneLabel), ""), 0, 0, null, null, DrawableRes.itemBackgroundMiddle));
            }
            // Email mirrors the phone logic with the "EM" key and type 3, so a map holding only
            // phones still gets one empty email row.
            if (externalIds != null && externalIds.containsKey("EM")) {
                Iterator emailIterator = ((ArrayList) externalIds.get("EM")).iterator();
                while (emailIterator.hasNext()) {
                    com.xiaomi.channel.common.data.BuddyEntry.ExternalIdSetting emailSetting = (com.xiaomi.channel.common.data.BuddyEntry.ExternalIdSetting) emailIterator.next();
                    arrayList.add(new NameCardItem(3, new Pair(activity.getString(StringRes.emailLabel), emailSetting.contactValue), 0, 0, null, null, DrawableRes.itemBackgroundMiddle, emailSetting.binded));
                }
            } else {
                arrayList.add(new NameCardItem(3, new Pair(activity.getString(StringRes.emailLabel), ""), 0, 0, null, null, DrawableRes.itemBackgroundMiddle));
            }
        }
        // the closing item stands alone when there are no contact rows; otherwise the first row gets the top background
        if (arrayList.size() == 0) {
            // Example: no external ids leaves the list empty, so the closing item alone gets the
            // single background. One phone and no email gives phone with the top background, empty
            // email, then the closing item.
            footerItem.flags = DrawableRes.itemBackgroundSingle;
        } else {
            ((NameCardItem) arrayList.get(0)).flags = DrawableRes.itemBackgroundTop;
        }
        // The closing item keeps the bottom background it was created with whenever contact rows
        // precede it.
        arrayList.add(footerItem);
        return arrayList;
    }

    /**
     * Expects an array of groups, each with a "type" and a "list". A type "u" group gives a
     * university row per entry, a type "h" group gives a high-school row per entry, and any other
     * type is ignored.
     */
    public static ArrayList buildSchoolItems(NameCardActivity activity, String jSONString) {
        NameCardItem nameCardItem;
        ArrayList arrayList = new ArrayList();
        if (!TextUtils.isEmpty(jSONString)) {
            try {
                JSONArray array = new JSONArray(jSONString);
                int length = array.length();
                for (int i = 0; i < length; i++) {
                    JSONObject group = array.getJSONObject(i);
                    // A missing "type", "list" or "name" throws JSONException. The catch then
                    // appends the raw string as one more row after any rows already built.
                    if (group.getString("type").equals("u")) {
                        JSONArray schools = group.getJSONArray("list");
                        int schoolCount = schools.length();
                        for (int i2 = 0; i2 < schoolCount; i2++) {
                            JSONObject school = schools.getJSONObject(i2);
                            Pair pair = new Pair(activity.getString(StringRes.universityLabel), school.getString("name"));
                            // With no department, the row shows only the university name.
                            if (TextUtils.isEmpty(school.optString("department"))) {
                                nameCardItem = new NameCardItem(7, pair, StringRes.schoolEditTitle, StringRes.schoolEditHint, "school", "school", DrawableRes.itemBackgroundMiddle);
                            } else if (TextUtils.isEmpty(school.optString("department")) || !TextUtils.isEmpty(school.optString("start"))) {
                                nameCardItem = new NameCardItem(7, pair, StringRes.schoolEditTitle,  StringRes.schoolEditHint, "school", "school", DrawableRes.itemBackgroundMiddle, activity.getString(StringRes.departmentFormat, new Object[]{school.getString("department"), school.getString("start"), activity.getString(StringRes.departmentFormatSuffix)}));
                            } else {
                                // A department with no start year shows the department text alone.
                                nameCardItem = new NameCardItem(7, pair, StringRes.schoolEditTitle,  StringRes.schoolEditHint, "school", "school", DrawableRes.itemBackgroundMiddle, school.getString("department"));
                            }
                            arrayList.add(nameCardItem);
                        }
                    } else if (group.getString("type").equals("h")) {
                        JSONArray highSchools = group.getJSONArray("list");
                        int highSchoolCount = highSchools.length();
                        for (int i3 = 0; i3 < highSchoolCount; i3++) {
                            JSONObject highSchool = highSchools.getJSONObject(i3);
                            arrayList.add(new NameCardItem(7, new Pair(activity.getString(StringRes.highSchoolLabel), highSchool.getString("name")), StringRes.schoolEditTitle, StringRes.schoolEditHint, "school", "school", DrawableRes.itemBackgroundMiddle));
                        }
                    }
                }
            } catch (JSONException e) {
                // not JSON: show the raw text as a single school
                arrayList.add(new NameCardItem(7, new Pair(activity.getString(StringRes.schoolLabel), jSONString), StringRes.schoolEditTitle, StringRes.schoolEditHint, "school", "school", DrawableRes.itemBackgroundMiddle));
            }
        }
        return arrayList;
    }

    /**
     * Fills the header's two photo rows with one SmartImageView per name in detail, plus either a
     * placeholder or an add-photo cell, then shows or hides the info line and the bio.
     */
    public static void fillPhotoGrid(final NameCardActivity activity, LinearLayout linearLayout, BuddyEntryDetail detail) {
        int defaultAvatar = DrawableRes.defaultAvatar;
        LinearLayout topRow = (LinearLayout) linearLayout.findViewById(IdRes.photoRowTop);
        LinearLayout bottomRow = (LinearLayout) linearLayout.findViewById(IdRes.photoRowBottom);
        // Both rows are cleared first, so calling this again on the same header rebuilds it
        // instead of adding cells twice.
        topRow.removeAllViews();
        bottomRow.removeAllViews();
        int size = detail.getNames().size();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Cell size is screen width minus a 7.34dp margin, split into four. Example: 1080px wide
        // with the margin at 22px gives (1080-22)/4 = 264px square cells.
        int padding = DensityUtils.dipToPx(activity, 2.0f);
        // four photos per row
        int cellSize = (displayMetrics.widthPixels - DensityUtils.dipToPx(activity, 7.34f)) / 4;
        // Editable details load a different default drawable, which is used while a photo loads
        // and for the placeholder cell.
        if (detail.isEditable()) {
            defaultAvatar = DrawableRes.defaultAvatarEditable;
        }
        for (int i2 = 0; i2 < size; i2++) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(cellSize, cellSize);
            SmartImageView smartImageView = new SmartImageView(activity);
            smartImageView.setBackgroundResource(BackgroundRes.photoFrame);
            smartImageView.setPadding(padding, padding, padding, padding);
            // Indices 0 to 3 go in the top row and later indices in the bottom row, so photo 5
            // (index 4) opens the second row.
            if (i2 < 4) {
                topRow.addView(smartImageView, layoutParams);
            } else {
                bottomRow.addView(smartImageView, layoutParams);
            }
            // Each cell's view id comes from NameCardActivity.itemIds at the photo's index, which
            // ties a cell to its position.
            smartImageView.setId(NameCardActivity.itemIds[i2]);
            smartImageView.setImageUrl(ImageUrlUtils.toImageUrl((String) detail.getNames().get(i2)), Integer.valueOf(defaultAvatar));
            smartImageView.setDrawingCacheEnabled(true);
            // Editable cards route a tap to the activity's own listener for that index; otherwise
            // AvatarClickListener gets the activity and index.
            if (SchoolUtils.isEditable(activity, detail)) {
                smartImageView.setOnClickListener(activity.createClickListener(i2));
            } else {
                smartImageView.setOnClickListener(new AvatarClickListener(activity, i2));
            }
        }
        // A read-only card with no photos still shows one default-avatar cell, so the grid is
        // never empty for viewers.
        if (size == 0 && !SchoolUtils.isEditable(activity, detail)) {
            LinearLayout.LayoutParams placeholderParams = new LinearLayout.LayoutParams(cellSize, cellSize);
            SmartImageView placeholderView = new SmartImageView(activity);
            placeholderView.setBackgroundResource(BackgroundRes.photoFrame);
            placeholderView.setPadding(padding, padding, padding, padding);
            placeholderView.setImageResource(defaultAvatar);
            topRow.addView(placeholderView, placeholderParams);
        }
        // On an editable card with fewer than 8 photos, an add cell follows the last photo.
        // Example: size 3 puts it fourth in the top row, and size 4 starts the bottom row with it.
        if (SchoolUtils.isEditable(activity, detail) && size < 8) {
            LinearLayout.LayoutParams addParams = new LinearLayout.LayoutParams(cellSize, cellSize);
            ImageView addView = new ImageView(activity);
            addView.setBackgroundResource(BackgroundRes.addPhotoFrame);
            addView.setPadding(padding, padding, padding, padding);
            addView.setImageResource(DrawableRes.addPhotoIcon);
            if (size < 4) {
                topRow.addView(addView, addParams);
            } else {
                bottomRow.addView(addView, addParams);
            }
            // The add cell's listener gets index size, the next free slot after the existing
            // photos.
            addView.setOnClickListener(activity.createClickListener(size));
        }
        // The summary area below the grid is hidden and the method ends early for editable cards,
        // so the info line and bio are built only for viewers.
        View infoContainer = linearLayout.findViewById(IdRes.infoContainer);
        if (SchoolUtils.isEditable(activity, detail)) {
            infoContainer.setVisibility(View.GONE);
            return;
        }
        // The info line counts as present only if it holds something besides whitespace.
        String infoLine = buildInfoLine(activity, detail);
        boolean hasInfoLine = !TextUtils.isEmpty(infoLine.trim());
        boolean hasBio;
        // The bio counts as present only for a non-null remark with non-blank text.
        if (detail == null || detail.entry == null || detail.entry.remark == null || TextUtils.isEmpty(detail.entry.remark.trim())) {
            hasBio = false;
        } else {
            hasBio = true;
        }
        TextView infoLineView = (TextView) linearLayout.findViewById(IdRes.infoLineText);
        TextView bioView = (TextView) linearLayout.findViewById(IdRes.bioText);
        if (hasInfoLine || hasBio) {
            infoContainer.setVisibility(View.VISIBLE);
        } else {
            infoContainer.setVisibility(View.GONE);
        }
        if (hasInfoLine) {
            infoLineView.setVisibility(View.VISIBLE);
            infoLineView.setText(infoLine);
        } else {
            infoLineView.setVisibility(View.GONE);
        }
        if (hasBio) {
            String bio;
            if (detail.entry.remark == null) {
                bio = "";
            } else {
                // Each run of newlines becomes one space, keeping the bio on one line: "a\n\nb"
                // becomes "a b".
                bio = detail.entry.remark.replaceAll("\n+", " ");
            }
            bioView.setVisibility(View.VISIBLE);
            // The bio prefix string is joined before the text, and SmileyManager renders the
            // combined string.
            SmileyManager.setSmileyText(bioView, activity.getString(StringRes.bioPrefix).concat(bio));
            return;
        }
        bioView.setVisibility(View.GONE);
    }

    /**
     * Joins gender, age, zodiac sign and city, in that order, with " · " between parts that are
     * present. An empty part is skipped, so no doubled separator appears.
     */
    protected static String buildInfoLine(NameCardActivity activity, BuddyEntryDetail detail) {
        boolean isFirst = true;
        StringBuilder stringBuilder = new StringBuilder();
        String genderName = detail.getGenderName();
        if (!TextUtils.isEmpty(genderName)) {
            appendSeparated(stringBuilder, genderName, true);
            isFirst = false;
        }
        // Age and zodiac sign both come from detail.title. A negative age from AstrologyUtils
        // leaves the age out.
        int age = AstrologyUtils.getAge(detail.title);
        if (age >= 0) {
            appendSeparated(stringBuilder, activity.getString(StringRes.ageFormat, new Object[]{Integer.valueOf(age)}), isFirst);
            isFirst = false;
        }
        String zodiacSign = AstrologyUtils.getZodiacSign(activity, detail.title);
        if (!TextUtils.isEmpty(zodiacSign)) {
            appendSeparated(stringBuilder, zodiacSign, isFirst);
            isFirst = false;
        }
        // City is the last part, so isFirst is not updated after it. Example: no gender, age 30,
        // no sign, a city gives the age text, " · ", then the city.
        String city = detail.entry.extra;
        if (!TextUtils.isEmpty(city)) {
            appendSeparated(stringBuilder, city, isFirst);
        }
        return stringBuilder.toString();
    }

    /**
     * Adds the separator before text unless skipSeparator is true, so the caller passes true only
     * for the first part.
     */
    protected static void appendSeparated(StringBuilder stringBuilder, String text, boolean skipSeparator) {
        if (!skipSeparator) {
            stringBuilder.append(" · ");
        }
        stringBuilder.append(text);
    }

    /**
     * Compares the running app's package name with "com.xiaomi.channel", ignoring case. This
     * decides whether screens in that package are started directly or through its launcher.
     */
    private static boolean isOwnPackage(Context context) {
        return "com.xiaomi.channel".equalsIgnoreCase(context.getPackageName());
    }

    /**
     * True only when PackageManager reports that this app and "com.xiaomi.channel" have matching
     * signatures.
     */
    private static boolean isSignedLikeThisApp(Context context) {
        return context.getPackageManager().checkSignatures(context.getPackageName(), "com.xiaomi.channel")
                == PackageManager.SIGNATURE_MATCH;
    }

    /**
     * Inflates the header layout with no parent view and fills it from activity.detail, which must
     * already be set.
     */
    public static LinearLayout inflateNameCard(NameCardActivity activity) {
        LinearLayout linearLayout = (LinearLayout) activity.getLayoutInflater().inflate(LayoutRes.nameCardHeader, null);
        fillPhotoGrid(activity, linearLayout, activity.detail);
        return linearLayout;
    }

    /**
     * Treats the account as bound exactly when entry.phone is non-empty.
     */
    public static boolean hasBoundAccount(BuddyEntryDetail detail) {
        return !TextUtils.isEmpty(detail.entry.phone);
    }

    /**
     * Hides the whole action bar on editable cards. Otherwise it shows it and chooses the visible
     * buttons from entry.entryType.
     */
    protected static void bindActionButtons(NameCardActivity activity, View actionBar, BuddyEntryDetail detail) {
        if (SchoolUtils.isEditable(activity, detail)) {
            actionBar.setVisibility(View.GONE);
        } else {
            actionBar.setVisibility(View.VISIBLE);
            View shareEntryButton = actionBar.findViewById(IdRes.shareEntryButton);
            View actionButton = actionBar.findViewById(IdRes.actionButton);
            View entryActionButton = actionBar.findViewById(IdRes.entryActionButton);
            View shareCardButton = actionBar.findViewById(IdRes.shareCardButton);
            View loadDetailButton = actionBar.findViewById(IdRes.loadDetailButton);
            View refreshCardButton = actionBar.findViewById(IdRes.refreshCardButton);
            // The extra button is hidden for every entry type.
            actionBar.findViewById(IdRes.extraButton).setVisibility(View.GONE);
            // Each branch sets the visibility of all six buttons, so no state from an earlier call
            // carries over. When two buttons show, they get the left and right backgrounds; a lone
            // button gets the single background.
            if (1 == detail.entry.entryType) {
                shareEntryButton.setVisibility(View.VISIBLE);
                shareEntryButton.setBackgroundResource(DrawableRes.buttonBackgroundLeft);
                actionButton.setVisibility(View.VISIBLE);
                actionButton.setBackgroundResource(DrawableRes.buttonBackgroundRight);
                entryActionButton.setVisibility(View.GONE);
                shareCardButton.setVisibility(View.GONE);
                loadDetailButton.setVisibility(View.GONE);
                refreshCardButton.setVisibility(View.GONE);
            } else if (12 == detail.entry.entryType || 114 == detail.entry.entryType || 10 == detail.entry.entryType) {
                shareEntryButton.setVisibility(View.VISIBLE);
                shareEntryButton.setBackgroundResource(DrawableRes.buttonBackgroundSingle);
                actionButton.setVisibility(View.GONE);
                entryActionButton.setVisibility(View.GONE);
                shareCardButton.setVisibility(View.GONE);
                loadDetailButton.setVisibility(View.GONE);
                refreshCardButton.setVisibility(View.GONE);
            } else if (6 == detail.entry.entryType || 17 == detail.entry.entryType) {
                shareEntryButton.setVisibility(View.GONE);
                actionButton.setVisibility(View.GONE);
                entryActionButton.setVisibility(View.VISIBLE);
                entryActionButton.setBackgroundResource(DrawableRes.buttonBackgroundSingle);
                shareCardButton.setVisibility(View.GONE);
                loadDetailButton.setVisibility(View.GONE);
                refreshCardButton.setVisibility(View.GONE);
            } else if (7 == detail.entry.entryType) {
                shareEntryButton.setVisibility(View.GONE);
                actionButton.setVisibility(View.GONE);
                entryActionButton.setVisibility(View.VISIBLE);
                entryActionButton.setBackgroundResource(DrawableRes.buttonBackgroundLeft);
                loadDetailButton.setVisibility(View.GONE);
                shareCardButton.setVisibility(View.VISIBLE);
                shareCardButton.setBackgroundResource(DrawableRes.buttonBackgroundRight);
                refreshCardButton.setVisibility(View.GONE);
            } else if (16 == detail.entry.entryType) {
                shareEntryButton.setVisibility(View.GONE);
                actionButton.setVisibility(View.GONE);
                entryActionButton.setVisibility(View.VISIBLE);
                entryActionButton.setBackgroundResource(DrawableRes.buttonBackgroundLeft);
                shareCardButton.setVisibility(View.GONE);
                loadDetailButton.setVisibility(View.VISIBLE);
                loadDetailButton.setBackgroundResource(DrawableRes.buttonBackgroundRight);
                refreshCardButton.setVisibility(View.GONE);
            } else if (14 == detail.entry.entryType) {
                shareEntryButton.setVisibility(View.GONE);
                actionButton.setVisibility(View.GONE);
                entryActionButton.setVisibility(View.GONE);
                shareCardButton.setVisibility(View.GONE);
                loadDetailButton.setVisibility(View.GONE);
                refreshCardButton.setVisibility(View.VISIBLE);
                refreshCardButton.setBackgroundResource(DrawableRes.buttonBackgroundSingle);
            } else {
                shareEntryButton.setVisibility(View.GONE);
                actionButton.setVisibility(View.GONE);
                entryActionButton.setVisibility(View.VISIBLE);
                entryActionButton.setBackgroundResource(DrawableRes.buttonBackgroundLeft);
                shareCardButton.setVisibility(View.VISIBLE);
                shareCardButton.setBackgroundResource(DrawableRes.buttonBackgroundRight);
                loadDetailButton.setVisibility(View.GONE);
                refreshCardButton.setVisibility(View.GONE);
            }
            // When the app is not the com.xiaomi.channel package, a visible share-card button gets
            // the external action text.
            if (shareCardButton.getVisibility() == View.VISIBLE && !isOwnPackage(activity)) {
                ((TextView) shareCardButton.findViewById(IdRes.shareCardButtonText)).setText(StringRes.externalActionText);
            }
            // Listeners are attached to all six buttons whether or not they are visible, so a
            // branch change only needs visibility edits.
            shareEntryButton.setOnClickListener(new ShareEntryClickListener(activity, detail));
            // Tapping is allowed according to activity.isReady at bind time. The method must be
            // called again for a later change to take effect.
            actionButton.setEnabled(activity.isReady);
            actionButton.setOnClickListener(new AudioCallClickListener(activity));
            entryActionButton.setOnClickListener(new EntryActionClickListener(activity, detail));
            shareCardButton.setOnClickListener(new ShareCardClickListener(activity, detail));
            loadDetailButton.setOnClickListener(new LoadDetailClickListener(activity, detail));
            refreshCardButton.setOnClickListener(new RefreshCardClickListener(activity));
        }
    }

    /**
     * Starts message compose for detail's account, with the title formatted from the display name.
     * Inside com.xiaomi.channel it opens ComposeMessageActivity directly.
     */
    public static void launchMessageCompose(Activity activity, BuddyEntryDetail detail, NameCardInfo info) {
        Intent intent = new Intent();
        String title = activity.getString(StringRes.composeTitleFormat, new Object[]{detail.entry.displayName});
        intent.putExtra("account_name", detail.entry.account);
        if (isOwnPackage(activity)) {
            intent.setComponent(new ComponentName("com.xiaomi.channel", "com.xiaomi.channel.ui.ComposeMessageActivity"));
        } else {
            // From another package the launcher activity is started, with the real target in
            // "target_component" and the current account's miid.
            intent.setComponent(new ComponentName("com.xiaomi.channel", "com.xiaomi.channel.ui.ChannelLauncherActivity"));
            intent.putExtra("target_component", "com.xiaomi.channel.ui.ComposeMessageActivity");
            intent.putExtra("login_miid", AccountHelper.getAccount(activity).getMiid());
            // The password extra is added only when the signature check finds a match.
            if (isSignedLikeThisApp(activity)) {
                intent.putExtra("login_password", AccountHelper.getAccount(activity).getPassword());
            }
        }
        // The title and the info's company and title go to ActivityUtils.startActivityOrPrompt
        // along with the intent.
        ActivityUtils.startActivityOrPrompt(activity, intent, title, info.company, info.title);
    }

    /**
     * Same routing as launchMessageCompose, but the target is SixinComposeActivity, and the extras
     * describe the recipient instead of passing the account name.
     */
    public static void launchSixinCompose(Activity activity, BuddyEntryDetail detail, NameCardInfo info) {
        Intent intent = new Intent();
        // The account is passed through AccountNameUtils.stripDomain before being sent as
        // "target_id".
        intent.putExtra("target_id", AccountNameUtils.stripDomain(detail.entry.account));
        // "from_kind" is true for entry types 17 and 6, the same pair that shows only the
        // entry-action button in bindActionButtons.
        intent.putExtra("from_kind", 17 == detail.entry.entryType || 6 == detail.entry.entryType);
        intent.putExtra("target_avatar", detail.entry.iconUrl);
        intent.putExtra("target_name", detail.entry.displayName);
        String title = activity.getString(StringRes.composeTitleFormat, new Object[]{detail.entry.displayName});
        // Inside com.xiaomi.channel, SixinComposeActivity is opened directly. Otherwise the
        // launcher gets it as "target_component" with the login extras.
        if (isOwnPackage(activity)) {
            intent.setComponent(new ComponentName("com.xiaomi.channel", "com.xiaomi.channel.sixin.SixinComposeActivity"));
        } else {
            intent.setComponent(new ComponentName("com.xiaomi.channel", "com.xiaomi.channel.ui.ChannelLauncherActivity"));
            intent.putExtra("target_component", "com.xiaomi.channel.sixin.SixinComposeActivity");
            intent.putExtra("login_miid", AccountHelper.getAccount(activity).getMiid());
            if (isSignedLikeThisApp(activity)) {
                intent.putExtra("login_password", AccountHelper.getAccount(activity).getPassword());
            }
        }
        ActivityUtils.startActivityOrPrompt(activity, intent, title, info.company, info.title);
    }
}
