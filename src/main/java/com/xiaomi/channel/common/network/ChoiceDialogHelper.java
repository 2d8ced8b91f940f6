/*
 * Shows a single-choice dialog of report types tied to one shared Report: the selection listener
 * writes the picked label into it, and the confirm button submits that same report in the
 * background.
 */
package com.xiaomi.channel.common.network;

import android.app.Activity;
import android.app.AlertDialog;

import com.xiaomi.channel.common.ArrayRes;
import com.xiaomi.channel.common.StringRes;

public class ChoiceDialogHelper {
    public static void showChoiceDialog(Activity activity, Report report) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        String[] itemList = activity.getResources()
                .getStringArray(ArrayRes.report_types);
        builder.setTitle(StringRes.report_title);
        // Preselects the first label so that confirming without tapping an item still sends item
        // 0, matching the checked index passed below.
        report.reportType = itemList[0];
        builder.setPositiveButton(StringRes.report_confirm, new ReportSubmitListener(
                activity, report));
        builder.setNegativeButton(StringRes.report_cancel, null);
        builder.setSingleChoiceItems(ArrayRes.report_types, 0, new ReportItemSelectListener(
                report, itemList));
        builder.show();
    }
}
