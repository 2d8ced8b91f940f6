/*
 * Robolectric tests for picture effects. They cover picking a picture through a fake provider and
 * choosing an effect from a dialog, then applying and saving an effect on the filter screen and
 * saving without one. They also check that a photo is turned by its EXIF orientation, and that a
 * filter service takes pixels through a binder interface. Inputs are solid-colour files in the app
 * cache, so the expected colours can be worked out by hand.
 */
package com.android.zeng.imagedemo;

import static com.xiaomi.channel.common.controls.HDAvatarViewActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * NATIVE graphics mode makes bitmap pixels real, which every getPixel assertion here depends on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageFilterTest {
    /** Answers a picked picture's file path, as the media store does. */
    public static class Pictures extends ContentProvider {
        /**
         * Static, so the test can set it before the provider exists; every query returns this one
         * path, whatever the URI.
         */
        static String path;
        @Override public boolean onCreate() { return true; }
        /**
         * Ignores projection, selection and sort and returns a single DATA row holding the
         * prepared file path.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[] {path});
            return cursor;
        }
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * Writes an 80 by 60 picture of one colour as a PNG. PNG is lossless, so every pixel decodes
     * back to exactly color.
     */
    private static File picture(String name, int color) throws Exception {
        Bitmap b = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void imageEffectShowsThePickedPictureWithTheChosenEffect() throws Exception {
        Pictures.path = picture("pick.png", Color.rgb(200, 40, 40)).getPath();
        Robolectric.buildContentProvider(Pictures.class).create("test.pictures");
        ImageEffect activity = Robolectric.buildActivity(ImageEffect.class).setup().get();
        activity.findViewById(ViewIds.pickButton).performClick();
        // The pick button must start an activity for result with ACTION_GET_CONTENT, and that same
        // intent is then answered with RESULT_OK and the content URI.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://test.pictures/1")));
        assertNotNull(((ImageView) activity.findViewById(ViewIds.imageView)).getDrawable());

        activity.findViewById(ViewIds.effectListButton).performClick();
        android.app.AlertDialog effects = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Effects", shadowOf(effects).getTitle().toString());
        // Position 2 is the third entry in the effects dialog, which the test expects to be
        // invert.
        effects.getListView().performItemClick(null, 2, 2);
        assertEquals("invert", activity.effectNameText.getText().toString());
        Bitmap shown = ((BitmapDrawable) activity.imageView.getDrawable()).getBitmap();
        // Inverting rgb(200, 40, 40) gives 255 - 200 = 55 and 255 - 40 = 215. OR-ing with
        // 0xFF000000 forces full alpha, so the alpha of the shown bitmap cannot break the
        // comparison.
        assertEquals(Color.rgb(55, 215, 215), shown.getPixel(0, 0) | 0xFF000000);
    }

    @Test
    public void filterScreenAppliesAnEffectFromTheStripAndSavesIt() throws Exception {
        File input = picture("in.png", Color.rgb(10, 100, 200));
        File output = new File(RuntimeEnvironment.getApplication().getCacheDir(), "out.jpg");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FilterImageActivity.class)
                .putExtra("input_path", input.getPath()).putExtra("output_path", output.getPath());
        FilterImageActivity activity = Robolectric.buildActivity(FilterImageActivity.class, intent).setup().get();
        // The test waits until thumbAdapter is set before it reads the adapter.
        waitFor(() -> activity.thumbAdapter != null);
        // The strip holds one more entry than there are effect names.
        assertEquals(activity.effectNames.length + 1, activity.thumbAdapter.getCount());

        GridView strip = (GridView) activity.findViewById(ViewIds.effectStrip);
        // Position 1 in the strip, which the saved result must report back as
        // result_select_position.
        strip.performItemClick(null, 1, 1);
        // The wait ends once currentBitmap has been replaced, meaning the effect produced a new
        // bitmap.
        waitFor(() -> activity.currentBitmap != activity.sourceBitmap);
        int gray = activity.currentBitmap.getPixel(5, 5);
        // The source is rgb(10, 100, 200), so equal red and blue here is what the test takes as
        // gray.
        assertEquals(Color.red(gray), Color.blue(gray));

        activity.saveButton.performClick();
        waitFor(activity::isFinishing);
        assertEquals(output.getPath(), shadowOf(activity).getResultIntent().getStringExtra("result_file_path"));
        assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra("result_select_position", -1));
        // The processDone string must be the latest toast once saving finishes.
        assertEquals(activity.getString(StringIds.processDone), ShadowToast.getTextOfLatestToast());
        Bitmap saved = BitmapFactory.decodeStream(new FileInputStream(output));
        int p = saved.getPixel(40, 30);
        // The output is a lossy JPEG, so red and blue at the centre (40, 30) only need to be
        // within 8 of each other.
        assertTrue(Math.abs(Color.red(p) - Color.blue(p)) < 8);
    }

    @Test
    public void savingWithoutAnEffectWritesThePictureToTheOutputPath() throws Exception {
        File input = picture("plain.png", Color.rgb(10, 100, 200));
        File output = new File(RuntimeEnvironment.getApplication().getCacheDir(), "plain-out.jpg");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FilterImageActivity.class)
                .putExtra("input_path", input.getPath()).putExtra("output_path", output.getPath());
        FilterImageActivity activity = Robolectric.buildActivity(FilterImageActivity.class, intent).setup().get();
        waitFor(() -> activity.thumbAdapter != null);
        // Saving with no effect chosen must still write the output file and set the result path.
        activity.saveButton.performClick();
        waitFor(activity::isFinishing);
        assertEquals(output.getPath(), shadowOf(activity).getResultIntent().getStringExtra("result_file_path"));
        int p = BitmapFactory.decodeFile(output.getPath()).getPixel(40, 30);
        // The source rgb(10, 100, 200) must survive the JPEG round trip within 8 on the blue and
        // red channels.
        assertTrue(Math.abs(Color.blue(p) - 200) < 8 && Math.abs(Color.red(p) - 10) < 8);
    }

    /** A photo whose camera turned it (EXIF orientation 90) is shown and handed on upright by the post's picture screen. */
    @Test
    public void thePostPictureScreenTurnsAPhotoAsItsCameraSays() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Bitmap b = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        File photo = new File(app.getCacheDir(), "turned.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) { b.compress(Bitmap.CompressFormat.JPEG, 90, out); }
        android.media.ExifInterface exif = new android.media.ExifInterface(photo.getPath());
        // Only the EXIF tag changes; the pixel data stays 120 by 90, so any turn must come from
        // reading the tag.
        exif.setAttribute(android.media.ExifInterface.TAG_ORIENTATION, String.valueOf(android.media.ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        File saved = new File(app.getCacheDir(), "turned-out.jpg");
        com.xiaomi.topic.audio.PicWithAudioActivity screen = Robolectric.buildActivity(com.xiaomi.topic.audio.PicWithAudioActivity.class,
                new Intent(app, com.xiaomi.topic.audio.PicWithAudioActivity.class).setData(Uri.fromFile(photo))
                        .putExtra("extra_save_file_path", saved.getPath())).setup().get();
        // Tapping the picture must save to extra_save_file_path and start the next activity with
        // that path as extra_image_path.
        screen.findViewById(com.xiaomi.topic.R.id.pic_with_text_image).performClick();
        assertEquals(saved.getPath(), shadowOf(screen).getNextStartedActivityForResult().intent.getStringExtra("extra_image_path"));
        Bitmap upright = BitmapFactory.decodeFile(saved.getPath());
        // A quarter turn swaps the sides, so 120 wide by 90 tall must come out 90 wide by 120
        // tall.
        assertEquals(90, upright.getWidth());
        assertEquals(120, upright.getHeight());
    }

    @Test
    public void filterServiceFiltersPixelsSentInChunksAndRefusesUnknownEffects() throws Exception {
        // The binder from onBind is wrapped with FilterServiceStub.asInterface, the same route a
        // bound client uses.
        IFilterService service = FilterServiceStub.asInterface(
                Robolectric.buildService(FilterService.class).create().get().onBind(new Intent()));
        // 300 by 200 gives 60000 pixels, all rgb(10, 20, 30).
        int width = 300, height = 200;
        int[] pixels = new int[width * height];
        java.util.Arrays.fill(pixels, Color.rgb(10, 20, 30));
        service.initImage(pixels.length, width, height);
        // RemotePixelWriter and RemotePixelReader move the array to and from the service, and each
        // must report success.
        assertTrue(new RemotePixelWriter(pixels, service).sendAll());
        // A successful run returns the number of pixels processed, here 60000.
        assertEquals(pixels.length, service.processImageFile("invert", false));
        int[] result = new int[pixels.length];
        assertTrue(new RemotePixelReader(result, service).readAll());
        // 255 minus 10, 20 and 30 gives rgb(245, 235, 225). The last pixel is checked, so the end
        // of the transfer is covered too.
        assertEquals(Color.rgb(245, 235, 225), result[result.length - 1]);

        // An unknown effect name makes processImageFile return 0 instead of a count.
        assertEquals(0, service.processImageFile("no-such-effect", false));
        // The test expects the native effect call to return null for gray.
        assertNull(new Pinguo.Android.SDK.Image360JNI().ProcessEffectImage("gray", false));
    }
}
