/*
 * Builds the ordered rows of the name card screen from a BuddyEntryDetail: a header row, the
 * signature, a basic-info block, bound accounts, work and school rows, contact rows and a closing
 * blank row. Each NameCardItem gets a type code, a label/value Pair, edit title and hint string
 * ids, two key strings and a background drawable id. Work, school and contact rows come from
 * NameCardViewHelper. This method only picks the work and school backgrounds and decides whether
 * an add row follows them.
 */
package com.xiaomi.channel.common.namecard;

import android.util.Pair;

import com.xiaomi.channel.common.CommonApplication;
import com.xiaomi.channel.common.DrawableRes;
import com.xiaomi.channel.common.StringRes;
import com.xiaomi.channel.common.data.BuddyEntryDetail;
import com.xiaomi.channel.common.utils.AccountNameUtils;

import java.util.ArrayList;

public class NameCardItemFactory {
    /**
     * Rows are returned in the order they are added, and that order is the display order. Each
     * type 25 row carries a section title and is added just before the rows of its section.
     */
    public static ArrayList buildItems(final NameCardActivity activity, BuddyEntryDetail detail) {
        ArrayList items = new ArrayList();

        // 按资料完整度选择头部条目。
        if (NameCardActivity.computeCompleteness(detail, (CommonApplication) activity.getApplicationContext()) < 100) {
            items.add(new NameCardItem(1,
                    null, 0, 0, null, null, 0));
        } else {
            Pair iconPair = new Pair("", "");
            items.add(new NameCardItem(27,
                    iconPair, 0, 0, "", "", 0));
        }

        // Runs of newlines become one space so the signature stays on one line. For example,
        // "a\n\nb" becomes "a b". A null remark becomes an empty string.
        String signature = detail.entry.remark == null ? "" : detail.entry.remark.replaceAll("\n+", " ");
        // 签名
        Pair signaturePair = new Pair(activity.getString(StringRes.signatureLabel), signature);
        items.add(new NameCardItem(20, signaturePair, StringRes.signatureEditTitle,
                StringRes.signatureEditHint, "signature", "signature", DrawableRes.itemBgSingle));

        // 基本信息标题
        Pair basicPair = new Pair("", activity.getString(StringRes.basicInfoHeader));
        items.add(new NameCardItem(25, basicPair, 0, 0, "", "", 0));

        // 账号
        Pair accountPair = new Pair(activity.getString(StringRes.accountLabel),
                AccountNameUtils.formatAccountName(detail.entry.account));
        // The top, middle and bottom backgrounds run from the account row down to the intro row,
        // so these six rows draw as one grouped block.
        items.add(new NameCardItem(11, accountPair, 0, 0, null, null,
                DrawableRes.itemBgTop));
        // 昵称
        Pair namePair = new Pair(activity.getString(StringRes.nickLabel), detail.entry.displayName);
        items.add(new NameCardItem(17, namePair, StringRes.nickEditTitle,
                StringRes.nickEditHint, "nick", "display_name", DrawableRes.itemBgMiddle));
        // 性别
        Pair sexPair = new Pair(activity.getString(StringRes.sexLabel), detail.entry.gender);
        items.add(new NameCardItem(4, sexPair, 0, 0, "sex", "sex",
                DrawableRes.itemBgMiddle));
        // 生日
        Pair birthdayPair = new Pair(activity.getString(StringRes.birthdayLabel), detail.title);
        // The birthday value comes from detail.title, the city from entry.extra and the intro from
        // detail.subtitle, not from fields named after them.
        items.add(new NameCardItem(6, birthdayPair, StringRes.birthdayEditTitle, 0, "birth",
                "birthday", DrawableRes.itemBgMiddle));
        // 城市
        Pair cityPair = new Pair(activity.getString(StringRes.cityLabel), detail.entry.extra);
        items.add(new NameCardItem(5, cityPair, StringRes.cityEditTitle,
                StringRes.cityEditHint, "city", "location", DrawableRes.itemBgMiddle));
        // 简介
        Pair introPair = new Pair(activity.getString(StringRes.introLabel), detail.subtitle);
        items.add(new NameCardItem(9, introPair,
                StringRes.introEditTitle, StringRes.introEditHint, "intro", "bio", DrawableRes.itemBgBottom));
        Pair credit2Pair = new Pair("", activity.getString(StringRes.boundAccountsHeader));
        items.add(new NameCardItem(25, credit2Pair, 0, 0, "", "", 0));
        // The bound-accounts row has no label/value Pair and uses the single background, so it
        // draws as a block of its own under its section title.
        items.add(new NameCardItem(24, null, StringRes.boundAccountsTitle, 0, null,
                null, DrawableRes.itemBgSingle));
        // 工作和学校信息标题
        Pair workPair = new Pair("", activity.getString(StringRes.workHeader));
        items.add(new NameCardItem(25, workPair, 0, 0, "", "", 0));
        ArrayList companyItems = NameCardViewHelper.buildCompanyItems(activity, detail.entry.aliasList);
        // 学校信息
        ArrayList schoolItems = NameCardViewHelper.buildSchoolItems(activity, detail.entry.groups);

        // The add row starts with the bottom background because it normally closes the work and
        // school block.
        NameCardItem addCompanyItem = new NameCardItem(30,
                null, 0, 0, "", "", DrawableRes.itemBgBottom);

        // This fixes the backgrounds of the combined work and school block. If both lists are
        // empty, the add row stands alone with the single background. If only one list has rows,
        // its first row gets the top background. If both have rows, the first company row is the
        // top. When both lists have at least 5 rows no add row follows, so the last school row
        // takes the bottom background.
        if (companyItems.size() == 0 || schoolItems.size() == 0) {
            if (companyItems.size() == 0 && schoolItems.size() == 0) {
                addCompanyItem.flags = DrawableRes.itemBgSingle;
            } else if (companyItems.size() == 0 && schoolItems.size() != 0) {
                ((NameCardItem) schoolItems.get(0)).flags = DrawableRes.itemBgTop;
            } else if (companyItems.size() != 0 && schoolItems.size() == 0) {
                ((NameCardItem) companyItems.get(0)).flags = DrawableRes.itemBgTop;
            }
        } else {
            NameCardItem companyItem = (NameCardItem) companyItems.get(0);
            companyItem.flags = DrawableRes.itemBgTop;
            if (companyItems.size() >= 5 && schoolItems.size() >= 5) {
                NameCardItem schooltyItem = (NameCardItem) schoolItems.get(schoolItems.size() - 1);
                schooltyItem.flags = DrawableRes.itemBgBottom;
            }
        }

        items.addAll(companyItems);
        items.addAll(schoolItems);

        // The add row is left out only when both lists have 5 or more rows. For example, 5
        // companies and 2 schools still get it.
        if (companyItems.size() < 5 || schoolItems.size() < 5) {
            items.add(addCompanyItem);
        }

        // 联系方式标题
        Pair contactPair = new Pair("", activity.getString(StringRes.contactHeader));
        items.add(new NameCardItem(25, contactPair, 0, 0, "", "", 0));
        // 联系方式
        items.addAll(NameCardViewHelper.buildContactItems(activity, detail));

        // 结尾的空白条目。
        Pair emptyBigPair = new Pair("", "");
        // A closing blank type 27 row ends the list after the contact rows.
        items.add(new NameCardItem(27, emptyBigPair, 0, 0, "", "", 0));

        return items;
    }
}
