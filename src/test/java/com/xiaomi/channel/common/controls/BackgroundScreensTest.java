/*
 * Covers three ways of choosing a background picture: downloading a seeded online one, cropping a
 * gallery pick in-process, and cropping a camera shot on a crop screen. Each route ends with the
 * chosen file's path saved under pref_current_wh_background_path and the file listed in
 * BackgroundSelectActivity's static localItems. Native graphics mode lets BitmapFactory really
 * decode the written files. Results from other apps are fed back by hand through the activity
 * shadow, because nothing is actually launched.
 */
package com.xiaomi.channel.common.controls;

import static com.xiaomi.channel.common.controls.HDAvatarViewActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;

import com.xiaomi.channel.common.CoreTestApplication;
import com.xiaomi.channel.common.IdRes;
import com.xiaomi.channel.common.account.AccountHelper;
import com.xiaomi.channel.common.account.TestAccounts;
import com.xiaomi.channel.common.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackgroundScreensTest {

    @Test
    public void pickAnOnlineBackgroundPreviewApplyItThenFindItAmongTheLocalOnes() throws Exception {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AccountHelper.clearInstance();
        TestAccounts.signUp(host, "Painter");
        // Seeds two online backgrounds with orders 1 and 2, each with an uploaded full picture and
        // a thumbnail.
        for (int order = 1; order <= 2; order++) {
            String picture = StubServer.upload(HDAvatarViewActivityTest.png(90 + order, 160), "bg" + order + ".png", "image/png");
            String thumb = StubServer.upload(HDAvatarViewActivityTest.png(30 + order, 50), "th" + order + ".png", "image/png");
            StubServer.seed("background", "{\"url\":\"" + picture + "\",\"thumbPic\":\"" + thumb + "\",\"itemOrder\":" + order + ",\"order\":" + order + ",\"type\":\"2\"}");
        }
        ActivityController<BackgroundSelectActivity> picker = Robolectric.buildActivity(BackgroundSelectActivity.class).setup();
        BackgroundSelectActivity activity = picker.get();
        // The right-hand tab loads the online list into the static onlineItems; the list fills
        // asynchronously, so the test waits rather than checking at once.
        activity.findViewById(IdRes.right).performClick();
        waitFor(() -> BackgroundSelectActivity.onlineItems.size() == 2);
        assertEquals(2, activity.gridView.getAdapter().getCount());

        // Tapping the first tile starts the preview for a result; the test builds that screen from
        // the captured intent.
        activity.gridView.performItemClick(null, 0, 0);
        Intent preview = shadowOf(activity).getNextStartedActivityForResult().intent;
        PreviewBackgroundActivity screen = Robolectric.buildActivity(PreviewBackgroundActivity.class, preview).setup().get();
        BackgroundItem item = (BackgroundItem) BackgroundSelectActivity.onlineItems.get(0);
        // The full picture is written to the item's local path; waiting for a non-empty file keeps
        // confirm from running before the file exists.
        waitFor(() -> new File(item.getLocalPath()).length() > 0);

        // Confirm applies the download: the screen finishes with RESULT_OK and the preference
        // holds the item's local path.
        screen.findViewById(IdRes.confirm_text).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(item.getLocalPath(), PreferenceUtils.getString(screen, "pref_current_wh_background_path", null));

        // The picker is cycled through pause and resume before the left-hand tab is opened, so
        // localItems is checked after the download.
        picker.pause().resume();
        activity.findViewById(IdRes.left).performClick();
        boolean listed = false;
        // Accumulates with OR over every local item, so the list order does not matter.
        for (Object local : BackgroundSelectActivity.localItems) listed |= ((BackgroundItem) local).getLocalPath().equals(item.getLocalPath());
        assertTrue(listed);
    }

    /** Gallery route: the picked picture is cropped in-process (no crop screen on this device) into the card background; preview deletes it again. */
    @Test
    public void cropAGalleryPictureIntoTheBackgroundThenDeleteItInThePreview() throws Exception {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // Creates the screen's static storage directory ahead of time.
        new File(BackgroundSelectActivity.whDir).mkdirs();
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(HDAvatarViewActivityTest.png(300, 500));
        }
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "gallery.app";
        gallery.activityInfo.name = "gallery.app.Pick";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_PICK).setType("image/*"), gallery);

        BackgroundSelectActivity picker = Robolectric.buildActivity(BackgroundSelectActivity.class).setup().get();
        picker.findViewById(IdRes.tip).performClick();
        // Item 1 of the source dialog starts the pick; the camera test uses item 0.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent chooser = shadowOf(picker).getNextStartedActivityForResult().intent;
        // Hands back the file's uri as the gallery result. The picker must then finish with a
        // decodable cropped image whose path is in the preference.
        shadowOf(picker).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertTrue(picker.isFinishing());
        File cropped = new File(PreferenceUtils.getString(picker, "pref_current_wh_background_path", ""));
        assertTrue(BitmapFactory.decodeFile(cropped.getPath()) != null);

        BackgroundSelectActivity again = Robolectric.buildActivity(BackgroundSelectActivity.class).setup().get();
        int index = 0;
        while (!((BackgroundItem) BackgroundSelectActivity.localItems.get(index)).getLocalPath().equals(cropped.getPath())) index++;
        again.gridView.performItemClick(null, index, index);
        Intent preview = shadowOf(again).getNextStartedActivityForResult().intent;
        PreviewBackgroundActivity screen = Robolectric.buildActivity(PreviewBackgroundActivity.class, preview).setup().get();
        // Counted only after the preview is open, so the expected drop of one comes from the
        // delete alone.
        int before = BackgroundSelectActivity.localItems.size();
        // On this preview the apply button asks to delete the file. The positive button confirms,
        // and idling runs the posted deletion.
        screen.findViewById(IdRes.apply_button).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(cropped.exists());
        assertEquals(before - 1, BackgroundSelectActivity.localItems.size());
        assertTrue(screen.isFinishing());
    }

    /** Camera route: the photo lands on the path the screen asked for, the crop screen writes its output file, and that file becomes the card background. */
    @Test
    public void takeAPhotoCropItOnTheCropScreenAndUseItAsTheBackground() throws Exception {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        new File(BackgroundSelectActivity.whDir).mkdirs();
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "camera.app.Shoot";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent("android.media.action.IMAGE_CAPTURE"), camera);

        BackgroundSelectActivity picker = Robolectric.buildActivity(BackgroundSelectActivity.class).setup().get();
        picker.findViewById(IdRes.tip).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent shoot = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals("android.media.action.IMAGE_CAPTURE", shoot.getAction());
        // The camera intent names the file to write in its output extra; the test writes a PNG
        // there in place of a camera.
        Uri photo = shoot.getParcelableExtra("output");
        try (FileOutputStream out = new FileOutputStream(photo.getPath())) {
            out.write(HDAvatarViewActivityTest.png(300, 500));
        }
        ResolveInfo cropper = new ResolveInfo();
        cropper.activityInfo = new ActivityInfo();
        cropper.activityInfo.packageName = "crop.app";
        cropper.activityInfo.name = "crop.app.Crop";
        // A handler for the crop action on the photo's uri makes the picker open a crop screen
        // instead of cropping in-process.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent("com.android.camera.action.CROP").setDataAndType(photo, "image/*"), cropper);
        // A null result intent is enough, since the photo is already at the requested path.
        shadowOf(picker).receiveResult(shoot, Activity.RESULT_OK, null);

        Intent crop = shadowOf(picker).getNextStartedActivityForResult().intent;
        // The crop request points at the photo just written and names its own output file, which
        // the test then fills in.
        assertEquals(photo, crop.getData());
        Uri cropped = crop.getParcelableExtra("output");
        try (FileOutputStream out = new FileOutputStream(cropped.getPath())) {
            out.write(HDAvatarViewActivityTest.png(120, 200));
        }
        shadowOf(picker).receiveResult(crop, Activity.RESULT_OK, null);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(cropped.getPath(), PreferenceUtils.getString(picker, "pref_current_wh_background_path", ""));
        assertTrue(BitmapFactory.decodeFile(cropped.getPath()) != null);

        // A fresh picker refills the static localItems, which must now include the cropped file.
        Robolectric.buildActivity(BackgroundSelectActivity.class).setup();
        boolean listed = false;
        for (Object local : BackgroundSelectActivity.localItems) listed |= ((BackgroundItem) local).getLocalPath().equals(cropped.getPath());
        assertTrue(listed);
    }
}
