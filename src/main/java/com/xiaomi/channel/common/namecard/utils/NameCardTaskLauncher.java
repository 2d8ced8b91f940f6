/*
 * Builds the two profile upload tasks, gives each the callback and parameters it needs, and starts
 * them on a background executor.
 */
package com.xiaomi.channel.common.namecard.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Pair;

import com.xiaomi.channel.common.data.BuddyEntryDetail;
import com.xiaomi.channel.common.utils.AsyncTaskUtils;

public class NameCardTaskLauncher {
    public static void startSchoolTask(Activity activity, BuddyEntryDetail buddyDetail,
            Callback callback, SchoolItem schoolItem) {
        // The school task builds its own request pair from the selected school, so only the item
        // and the callback are set here.
        SchoolBuddyDetail task = new SchoolSubmitTask(activity, buddyDetail);
        task.callback = callback;
        task.selectedItem = schoolItem;
        AsyncTaskUtils.executeAsync(task, new Void[0]);
    }
    
    public static void startNameCardTask(Context context, BuddyEntryDetail buddyDetail, Pair<String, String> locParams,
            Callback callback) {
        BuddyProfileUploadTask task = new BuddyProfileUploadTask(context, buddyDetail);
        // The same pair serves as the request parameter and as the locally stored field.
        task.extraParam = locParams;
        task.locationPair = locParams;
        task.callback = callback;
        AsyncTaskUtils.executeAsync(task, new Void[0]);
    }
}
