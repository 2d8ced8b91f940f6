/*
 * Builds the ordered list of NameCardItem rows that a name card screen shows for one
 * BuddyEntryDetail. Each section is a type-25 header item followed by its rows, and the list
 * always ends with a type-27 item. The relation section and the bound-phone section appear only
 * when they have content. The basic-info section is always present, and its rows depend on which
 * profile fields are non-empty and on the entry's entryType. The career rows come from
 * NameCardViewHelper's JSON parsers and are appended after their own header only when those
 * parsers return at least one item.
 */
package com.xiaomi.channel.common.namecard;

import android.text.TextUtils;
import android.util.Pair;

import com.xiaomi.channel.common.CommonApplication;
import com.xiaomi.channel.common.DrawableRes;
import com.xiaomi.channel.common.StringRes;
import com.xiaomi.channel.common.data.BuddyEntryDetail;
import com.xiaomi.channel.common.data.ExternalIdMap;
import com.xiaomi.channel.common.utils.AccountNameUtils;

import java.util.ArrayList;

public class NameCardItemBuilder {
    /**
     * Returns a raw ArrayList of NameCardItem in display order. Only the activity's strings and
     * its application's platform name are read; neither the activity nor detail is modified.
     */
    public static ArrayList buildItems(NameCardActivity activity, BuddyEntryDetail detail) {
        ArrayList arrayList = new ArrayList();
        ExternalIdMap externalIds = detail.entry.getExternalIdMap();
        String platformName = ((CommonApplication) activity.getApplicationContext()).getPlatformName();
        // This is true only when the entry has an external id map and that map has settings for
        // the platform name supplied by the application object.
        boolean atReduce = externalIds != null && externalIds.hasSettings(platformName);
        boolean shouldFold;
        // The flag is true only for entryType 1, 114 or 12, and it adds the type-26 row below.
        if (1 != detail.entry.entryType && 114 != detail.entry.entryType && 12 != detail.entry.entryType) {
            shouldFold = false;
        } else {
            shouldFold = true;
        }
        // The relation header is added only when at least one of the three rows below it will
        // follow, so this section never shows a header with nothing under it.
        if (atReduce || shouldFold || !TextUtils.isEmpty(detail.memo)) {
            arrayList.add(new NameCardItem(25, new Pair("", activity.getString(StringRes.relationSectionHeader)), 0, 0, "", "", 0));
        }
        if (atReduce) {
            arrayList.add(new NameCardItem(24, null, StringRes.atReduceTitle, 0, null, null, 0));
        }
        if (shouldFold) {
            arrayList.add(new NameCardItem(26, null, 0, 0, null, null, 0));
        }
        if (!TextUtils.isEmpty(detail.memo)) {
            arrayList.add(new NameCardItem(31, new Pair(activity.getString(StringRes.relationLabel), detail.memo), 0, 0, "recommend", "what_relation", DrawableRes.itemBackgroundMiddle));
        }
        // This section is present only when entry.phone is non-empty, which is the same test
        // hasBoundAccount uses.
        if (NameCardViewHelper.hasBoundAccount(detail)) {
            arrayList.add(new NameCardItem(25, new Pair("", activity.getString(StringRes.boundPhoneSectionHeader)), 0, 0, "", "", 0));
            arrayList.add(new NameCardItem(14, new Pair(activity.getString(StringRes.boundPhoneLabel), detail.entry.phone), 0, 0, null, null, DrawableRes.itemBackgroundMiddle));
        }
        // The basic-info header and the next two rows are always added. The account row is the
        // only one that uses the top background, and the domain is stripped from the account
        // first.
        arrayList.add(new NameCardItem(25, new Pair("", activity.getString(StringRes.basicInfoSectionHeader)), 0, 0, "", "", 0));
        arrayList.add(new NameCardItem(11, new Pair(activity.getString(StringRes.accountIdLabel), AccountNameUtils.stripDomain(detail.entry.account)), 0, 0, null, null, DrawableRes.itemBackgroundTop));
        arrayList.add(new NameCardItem(21, new Pair(activity.getString(StringRes.nameLabel), detail.entry.displayName), 0, 0, null, "comments", DrawableRes.itemBackgroundMiddle));
        // The editable note row, built from entry.alias, is added only for entryType 1, 17, 6, 16,
        // 7 or 14. Unlike the rows around it, it carries an edit title and an edit hint.
        if (1 == detail.entry.entryType || 17 == detail.entry.entryType || 6 == detail.entry.entryType || 16 == detail.entry.entryType || 7 == detail.entry.entryType || 14 == detail.entry.entryType) {
            arrayList.add(new NameCardItem(19, new Pair(activity.getString(StringRes.noteLabel), detail.entry.alias), StringRes.noteEditTitle, StringRes.noteEditHint, null, "comments", DrawableRes.itemBackgroundMiddle));
        }
        if (!TextUtils.isEmpty(detail.getGender())) {
            arrayList.add(new NameCardItem(4, new Pair(activity.getString(StringRes.genderLabel), detail.getGenderName()), 0, 0, "sex", "sex", DrawableRes.itemBackgroundMiddle));
        }
        if (!TextUtils.isEmpty(detail.title)) {
            // The birthday row displays detail.title. buildInfoLine also reads detail.title to
            // work out the age and the zodiac sign.
            arrayList.add(new NameCardItem(6, new Pair(activity.getString(StringRes.birthdayLabel), detail.title), StringRes.birthdayEditTitle, 0, "birth", "birthday", DrawableRes.itemBackgroundMiddle));
        }
        if (!TextUtils.isEmpty(detail.entry.extra)) {
            arrayList.add(new NameCardItem(5, new Pair(activity.getString(StringRes.cityLabel), detail.entry.extra), StringRes.cityEditTitle, StringRes.cityEditHint, "city", "location", DrawableRes.itemBackgroundMiddle));
        }
        // The subtitle is tested after trimming, so a subtitle made only of spaces is left out.
        // When the row is shown, it displays the untrimmed text.
        if (!(detail.subtitle == null || TextUtils.isEmpty(detail.subtitle.trim()))) {
            arrayList.add(new NameCardItem(9, new Pair(activity.getString(StringRes.bioLabel), detail.subtitle), StringRes.bioEditTitle, StringRes.bioEditHint, "intro", "bio", DrawableRes.itemBackgroundBottom));
        }
        // Both lists are built before the test below. For example, if aliasList is "[]" and groups
        // is empty, both lists are empty and no career header is added. If aliasList holds one
        // company, the header and that one row are added.
        ArrayList companyItems = NameCardViewHelper.buildCompanyItems(activity, detail.entry.aliasList);
        ArrayList schoolItems = NameCardViewHelper.buildSchoolItems(activity, detail.entry.groups);
        if (!((TextUtils.isEmpty(detail.entry.aliasList) && TextUtils.isEmpty(detail.entry.groups)) || (companyItems.size() == 0 && schoolItems.size() == 0))) {
            arrayList.add(new NameCardItem(25, new Pair("", activity.getString(StringRes.careerSectionHeader)), 0, 0, "", "", 0));
            arrayList.addAll(companyItems);
            arrayList.addAll(schoolItems);
        }
        // trailing item, always added
        arrayList.add(new NameCardItem(27, new Pair("", ""), 0, 0, "", "", 0));
        return arrayList;
    }
}
