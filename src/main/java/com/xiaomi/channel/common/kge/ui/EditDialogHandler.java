/*
 * Contract for showing an edit dialog for a MusicItem and reporting the outcome to an
 * EditDialogResultListener, plus an activity-result hook.
 */
package com.xiaomi.channel.common.kge.ui;

import android.app.Activity;
import android.content.Intent;

import com.xiaomi.channel.common.listing.data.MusicItem;

public interface EditDialogHandler
{

    public abstract void onActivityResult(int i, int j, Intent intent);

    public abstract void showEditDialog(Activity activity, MusicItem musicitem, EditDialogResultListener editdialogresultlistener);
}
