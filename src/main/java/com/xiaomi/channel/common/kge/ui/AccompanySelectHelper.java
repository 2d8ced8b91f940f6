/*
 * Registers click listeners on two optional buttons and launches KMusicActivity in a fixed mode,
 * either from a typed name or from a chosen music file. showInputDialog collects a name that
 * ConfirmInputClickListener checks and passes to openKaraoke. NegativeInputClickListener and
 * SearchCancelInputDialogListener close the dialog. A result carrying a MusicItem reaches
 * openMusic through onActivityResult, which acts only when the owning activity forwards its
 * results to this helper. The activity field is package-visible so the dialog listeners can show
 * toasts and hide the keyboard with it.
 */
package com.xiaomi.channel.common.kge.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

import com.xiaomi.channel.common.kge.IdRes;
import com.xiaomi.channel.common.kge.KgeLayoutIds;
import com.xiaomi.channel.common.kge.StringIds;
import com.xiaomi.channel.common.listing.data.MusicItem;
import com.xiaomi.channel.common.utils.SoftInputUtils;

public class AccompanySelectHelper {

    Activity activity;

    private View selectButton;
    private View noAccompanyButton;
    private int mode;

    /**
     * Either button may be null, and only the non-null ones get listeners. The mode i is passed
     * unchanged to every KMusicActivity launch.
     */
    public AccompanySelectHelper(Activity activity1, View view, View view1, int i) {
        activity = activity1;
        selectButton = view;
        noAccompanyButton = view1;
        mode = i;
        if (selectButton != null) {
            selectButton.setOnClickListener(new SearchSelectAccompanyClickListener(this));
        }
        if (noAccompanyButton != null) {
            noAccompanyButton.setOnClickListener(new SearchNoAccompanyClickListener(this));
        }
    }

    final void showInputDialog() {
        View view = activity.getLayoutInflater().inflate(KgeLayoutIds.inputDialog, null);
        EditText edittext = (EditText) view.findViewById(IdRes.inputEdit);
        // Caps the typed name at 40 characters; LengthFilter truncates longer pasted text rather
        // than rejecting it.
        edittext.setFilters(new InputFilter[]{
            new android.text.InputFilter.LengthFilter(40)
        });
        android.app.AlertDialog alertdialog = (new AlertDialog.Builder(activity)).setTitle(StringIds.inputTitle).setView(view).setPositiveButton
                (StringIds.ok, new ConfirmInputClickListener(this, view)).setNegativeButton(StringIds.cancel, new
                NegativeInputClickListener(this, edittext)).setCancelable(true).setOnCancelListener(new
                SearchCancelInputDialogListener(this, edittext)).create();
        // Outside touches are ignored. Back cancels and is handled by SearchCancelInputDialogListener.
        alertdialog.setCanceledOnTouchOutside(false);
        alertdialog.show();
        // The keyboard is requested for the edit text right after the dialog is shown, so the user
        // can type without tapping the field first.
        SoftInputUtils.showKeyboard(activity, edittext);
    }

    /**
     * Starts karaoke for a typed name; ConfirmInputClickListener calls this only after the trimmed
     * name passes MusicStorage.isValidFileName.
     */
    void openKaraoke(String s) {
        KMusicActivity.startFromPathForResult(activity, s, mode);
    }

    /**
     * Acts only when the request code i equals lrcFileRequestCode and the result code j equals
     * accompanyRequestCode. Any other pair is ignored, so unrelated results can be forwarded here.
     */
    public void onActivityResult(int i, int j, Intent intent) {
        if (i == UserCustomAccompanySelectorActivity.lrcFileRequestCode && j == UserCustomAccompanySelectorActivity.accompanyRequestCode) {
            // The intent must be non-null here; if the result_music_file_info extra is missing,
            // getSerializableExtra yields null and openMusic receives null.
            MusicItem musicitem = (MusicItem) intent.getSerializableExtra("result_music_file_info");
            openMusic(musicitem);
        }
    }

    /**
     * Launches KMusicActivity from an existing music file, in the same mode as the typed-name
     * path.
     */
    public void openMusic(MusicItem musicitem) {
        KMusicActivity.startFromFileForResult(activity, musicitem, mode);
    }
}
