/*
 * Lets the user apply filter effects to a picked image and then attach a recorded voice clip. The
 * screen switches between a FILTER mode, which shows the effect strip, and a RECORDER mode, which
 * shows the audio panel. onCreate reads the intent, then checkPicture decodes and downsizes the
 * image into scaledBitmap and resultBitmap. Only if that succeeds are the gallery, effects, click
 * handlers, recorder and share boxes set up; otherwise the activity finishes. Buddy-picker results
 * fill selectedBuddies and inviteText, and onDestroy releases the player, deletes the temporary
 * files and unbinds the filter service.
 */
package com.xiaomi.topic.audio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.zeng.imagedemo.FilterService;
import com.android.zeng.imagedemo.IFilterService;
import com.xiaomi.channel.common.controls.ImageViewer.ImageNavigatorView;
import com.xiaomi.channel.common.sns.SnsBindLauncher;
import com.xiaomi.channel.common.utils.AsyncTaskUtils;
import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.channel.common.utils.PreferenceUtils;
import com.xiaomi.topic.R;
import com.xiaomi.topic.TopicHelper;
import com.xiaomi.topic.UserProfile;
import com.xiaomi.topic.XMTopicApplication;
import com.xiaomi.topic.data.BuddyInfo;
import com.xiaomi.topic.ui.BuddySelectActivity;
import com.xiaomi.topic.ui.TopicFloatInputActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class PicWithAudioActivity extends Activity {

    public static final int maxImageSize = XMTopicApplication.nextSequence();

    /**
     * Fixed temporary paths under the app's tmp directory; onDestroy deletes both.
     */
    public static final String inFilePath = XMTopicApplication.tmpDir + File.separator + "inFile";
    public static final String outFilePath =
        XMTopicApplication.tmpDir + File.separator + "outFile";

    private ServiceConnection serviceConnection = new PicServiceConnection(this);

    int selectedEffect = 0;
    String[] effectNames;
    String[] effectStrs;

    ImageNavigatorView imageGallery;
    View effectScrollContainer;
    LinearLayout effectItemContainer;
    EffectAdapter effectAdapter;
    private DataSetObserver adapterObserver;
    View picWithTextImage;
    TouchableTopicAudioRecorderView recorderView;
    TouchAreaView touchArea;
    LocalVoicePlayLayout audioPlayer;
    View returnButton;
    View okButton;
    View.OnClickListener clickListener;
    Animation fadeInAnimation;
    CheckBox syncToMiliaoBox;
    CheckBox syncToSinaBox;

    FrameLayout atArea;
    TextView atCountText;
    ArrayList selectedBuddies;

    /**
     * One preview drawable per effect, eight in all; defaultFilter is the first.
     */
    int[] filterDrawables = { R.drawable.example01_filter, R.drawable.example02_filter,
        R.drawable.example03_filter,
        R.drawable.example04_filter, R.drawable.example05_filter, R.drawable.example06_filter,
        R.drawable.example07_filter,
        R.drawable.example08_filter };

    int defaultFilter = R.drawable.example01_filter;

    // scaled
    Bitmap scaledBitmap;

    // result of effects
    Bitmap resultBitmap;

    String picPath;
    long mibarId;
    String mibarName;
    private int titleBarHeight;
    String fromSource;
    String savePath;

    Context context;

    int rotation;

    /**
     * FILTER or RECORDER; onBackPressed uses it to choose between returning to filtering and
     * confirming exit.
     */
    EditMode mode = EditMode.FILTER;

    String audioPath;
    int audioDuration;

    String inviteText;

    /**
     * Rebuilds the strip from scratch. Old views are removed first, so a repeat call does not
     * duplicate items; each item view is made fresh with a null convertView, and its click
     * listener carries the item's index. A null adapter just empties the strip.
     */
    void showEffects(BaseAdapter adapter) {
        effectItemContainer.removeAllViews();
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                View view = adapter.getView(i, null, null);
                view.setOnClickListener(new EffectClickListener(this, i));
                effectItemContainer.addView(view);
            }
        }
    }

    private void showAudioPanel(boolean animate) {
        findViewById(R.id.black_area).setVisibility(View.VISIBLE);
        audioPlayer.setVisibility(View.VISIBLE);
        // Without animate the panel appears at once; with it, both the dark backdrop and the
        // player fade in.
        if (animate) {
            findViewById(R.id.black_area).startAnimation(fadeInAnimation);
            audioPlayer.startAnimation(fadeInAnimation);
        }
    }

    private void initShareBoxes() {
        // The pref_share_sina box starts checked only when a saved profile exists, isBinded() is
        // true and that preference is true; syncToMiliaoBox always starts unchecked.
        UserProfile profile = UserProfile.load(context);
        if (profile != null && profile.isBinded() &&
            PreferenceUtils.getBoolean(context, "pref_share_sina", false)) {
            syncToSinaBox.setChecked(true);
        } else {
            syncToSinaBox.setChecked(false);
        }
        syncToSinaBox.setOnCheckedChangeListener(new ShareSinaCheckListener(this));

        syncToMiliaoBox.setChecked(false);
        syncToMiliaoBox.setOnCheckedChangeListener(new SyncMiliaoCheckListener(this));
    }

    private void setupShareCallback() {
        XMTopicApplication.execute(new ShareInitRunnable(this));
    }

    private void initRecorderViews() {
        recorderView = (TouchableTopicAudioRecorderView) findViewById(R.id.post_tiezi_layout);
        touchArea = (TouchAreaView) findViewById(R.id.touch_area_view);
        // The recorder is linked to the touch-area view and to a RecordListener that receives its
        // callbacks.
        recorderView.setTouchArea(touchArea);
        recorderView.setCallback(new RecordListener(this));
    }

    private void initClickListeners() {
        clickListener = new ClickHandler(this);
        returnButton.setOnClickListener(clickListener);
        okButton.setOnClickListener(clickListener);
        picWithTextImage.setOnClickListener(clickListener);
        atArea.setOnClickListener(clickListener);
    }

    final void processImageAsync() {
        // Runs CreatePostTask off the main thread with no arguments.
        AsyncTaskUtils.executeAsync(new CreatePostTask(this), new Void[0]);
    }

    private void initGallery() {
        imageGallery = (ImageNavigatorView) findViewById(R.id.full_image_gallery);
        imageGallery.setAdapter(new PreviewAdapter(this, this));
        imageGallery.setSelection(0);
    }

    private void initEffectList() {
        effectNames = getResources().getStringArray(R.array.effect_name);
        effectStrs = getResources().getStringArray(R.array.effect_str);
        effectScrollContainer = findViewById(R.id.effect_scroll_container);
        effectItemContainer = (LinearLayout) findViewById(R.id.effect_item_container);
        effectAdapter = new EffectAdapter(this);
        adapterObserver = new AdapterObserver(this);
        effectAdapter.registerDataSetObserver(adapterObserver);
        showEffects(effectAdapter);
    }

    @Override
    public void onBackPressed() {
        // Back first cancels a recording in progress, then in RECORDER mode returns to filtering,
        // and only otherwise asks whether to leave.
        if (recorderView.isRecording()) {
            recorderView.cancelRecording();
        } else if (mode == EditMode.RECORDER) {
            backToFilter();
        } else {
            confirmExit();
        }
    }

    /**
     * Combines the two sync check boxes into flags through AudioUploader.getCheckFlags.
     */
    final int getSyncFlags() {
        return AudioUploader.getCheckFlags(syncToMiliaoBox, syncToSinaBox);
    }

    /**
     * Joins the selected buddies' user ids with commas: ids 7 and 9 give "7,9" once the trailing
     * comma is removed. Returns null when nobody is selected.
     */
    final String buildBuddyAtText() {
        String toWhomStr = null;
        if (selectedBuddies != null && selectedBuddies.size() > 0) {
            StringBuilder toWhomBuilder = new StringBuilder();
            for (BuddyInfo user : (ArrayList<BuddyInfo>) selectedBuddies) {
                toWhomBuilder.append(user.userId).append(",");
            }
            toWhomBuilder.deleteCharAt(toWhomBuilder.length() - 1);
            toWhomStr = toWhomBuilder.toString();
        }
        return toWhomStr;
    }

    private void confirmExit() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.confirm_to_cancel_fatie);
        // OK goes to ExitDialogListener; Cancel only closes the dialog.
        builder.setPositiveButton(R.string.ok_button, new ExitDialogListener(this));
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK from the TopicFloatInputActivity request finishes this activity with
        // RESULT_OK as well. A buddy selection updates the count badge and inviteText, and a
        // successful SNS binding runs the share setup again.
        if (TopicFloatInputActivity.commonAppValue == requestCode) {
            if (RESULT_OK == resultCode) {
                setResult(RESULT_OK);
                finish();
            }
        } else if (BuddySelectActivity.REQUEST_CODE == requestCode) {
            if (resultCode == RESULT_OK) {
                selectedBuddies = (ArrayList) data
                    .getSerializableExtra("result_selected_buddy");
                LogUtils.debug("inviting the friends..." + selectedBuddies + " size = "
                    + selectedBuddies.size());
                // The badge shows the count when at least one buddy is picked and is hidden
                // otherwise.
                if (selectedBuddies != null && selectedBuddies.size() > 0) {
                    atCountText.setText(String.valueOf(selectedBuddies.size()));
                    atCountText.setVisibility(View.VISIBLE);
                } else {
                    atCountText.setVisibility(View.INVISIBLE);
                }
                StringBuilder atString = new StringBuilder();
                // inviteText holds one @name<id> entry per buddy with no separator, so buddies a
                // (id 7) and b (id 9) give @a<7>@b<9>.
                for (BuddyInfo user : (ArrayList<BuddyInfo>) selectedBuddies) {
                    atString.append("@" + user.userName + "<" + user.userId + ">");
                }
                inviteText = atString.toString();
            }
        } else if (SnsBindLauncher.REQUEST_CODE == requestCode) {
            if (resultCode == RESULT_OK) {
                this.setupShareCallback();
            }
        }
    }

    /**
     * Maps the EXIF orientation tag to 90, 180 or 270 degrees; any other orientation, or a read or
     * parse failure, gives 0.
     */
    int readExifRotation(String imageFilePath) {
        int photoRotation = 0;
        ExifInterface exif;
        try {
            exif = new ExifInterface(picPath);
            int orientation = Integer.valueOf(exif.getAttribute("Orientation"));
            LogUtils.debug("orientation = " + orientation);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    photoRotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    photoRotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    photoRotation = 270;
                    break;
            }
        } catch (IOException e1) {
            LogUtils.error(e1);
        } catch (NumberFormatException e1) {
            // no or malformed orientation tag
            LogUtils.error(e1);
        }
        return photoRotation;
    }

    void readIntentExtras(Intent intent) {
        // A missing mibar id reads as -1.
        mibarId = intent.getLongExtra("extra_mibar_id", -1);
        mibarName = intent.getStringExtra("extra_mibar_name");

        fromSource = intent.getStringExtra("extra_from");
        Uri imageUri = intent.getData();
        picPath = TopicHelper.getFilePathFromUri(context, imageUri);

        rotation = readExifRotation(picPath);

        savePath = getIntent().getStringExtra("extra_save_file_path");
    }

    /**
     * Replaces any file at path with a PNG encoding of the bitmap. The stream is closed in finally
     * even when compressing or flushing throws, and the IOException reaches the caller.
     */
    public void saveBitmap(Bitmap bitmap, String path) throws IOException {
        FileOutputStream fos = null;
        try {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
        } finally {
            if (fos != null) {
                fos.close();
            }
        }
        return;
    }

    /**
     * Switches to RECORDER mode: it hides the effect strip, shows the audio panel (animated when
     * startNow is true), loads the player with the current audio, hides picWithTextImage and
     * reveals OK.
     */
    void startRecording(boolean startNow) {
        recorderView.showReRecordHint();
        effectScrollContainer.setVisibility(View.GONE);
        showAudioPanel(startNow);
        audioPlayer.setAudio(audioPath, audioDuration);
        picWithTextImage.setVisibility(View.INVISIBLE);
        okButton.setVisibility(View.VISIBLE);
        mode = EditMode.RECORDER;
    }

    boolean checkPicture() {
        boolean has_image = false;
        // Rejects, with a toast and false, an empty path or one that does not end in .jpg, .jpeg
        // or .png, ignoring case.
        if (TextUtils.isEmpty(picPath)) {
            Toast.makeText(context, R.string.select_pic_null, Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!(picPath).toLowerCase().endsWith(".jpg") &&
            !(picPath).toLowerCase().endsWith(".jpeg") &&
            !(picPath).toLowerCase().endsWith(".png")) {
            Toast.makeText(context, R.string.select_useful_image, Toast.LENGTH_SHORT).show();
            return false;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode reads the size without loading pixels. The loop then halves both
        // sides until the area is at most 1,000,000 pixels: 4000x3000 becomes 2000x1500 and then
        // 1000x750, giving sizeLevel 2.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(picPath, options);
        int originalWidth = options.outWidth;
        int originalHeight = options.outHeight;
        int sizeLevel = 0;
        while (originalHeight * originalWidth > 1000000) {
            originalHeight /= 2;
            originalWidth /= 2;
            sizeLevel++;
        }
        // step back one level if halving made the image too small
        if (originalHeight * originalWidth < 600000 && sizeLevel > 0) {
            // For example, 1600x1300 halves once to 800x650 = 520,000 pixels, which is below
            // 600,000, so it goes back to level 0 and is decoded at full size.
            originalHeight *= 2;
            originalWidth *= 2;
            sizeLevel--;
        }
        int loopCount = 3;
        // Makes up to three decode attempts. Only an OutOfMemoryError leads to a retry, each time
        // with the same sample size; a null decode stops the loop at once.
        while (!has_image && loopCount > 0) {
            try {
                BitmapFactory.Options options2 = new BitmapFactory.Options();
                // inSampleSize is 2^sizeLevel: level 2 keeps every fourth pixel in each direction,
                // so 4000x3000 decodes to 1000x750.
                options2.inSampleSize = (int) Math.pow(2, sizeLevel);
                Bitmap bitmap = BitmapFactory.decodeFile(picPath, options2);
                if (bitmap == null) {
                    break;
                }
                LogUtils.debug("width = " + bitmap.getWidth() + " height = " + bitmap.getHeight());
                // The image is transformed when it is still above 1,000,000 pixels or needs
                // rotating; otherwise the decoded bitmap is used as it is.
                if (bitmap.getWidth() * bitmap.getHeight() > 1000000 || rotation != 0) {
                    // The factor sqrt(1e6 / pixels) brings the area to about 1,000,000 pixels; for
                    // 1500x1000 it is about 0.816. A smaller picture keeps its size and is only turned.
                    double scale = Math.min(1, Math.pow(1E06
                        / ((double) (bitmap.getWidth() * bitmap.getHeight())), 0.5));
                    Matrix matrix = new Matrix();
                    matrix.postScale((float) scale, (float) scale);
                    if (rotation != 0) {
                        matrix.postRotate(rotation);
                    }
                    scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                        bitmap.getHeight(), matrix, true);
                    // The source is recycled once the scaled or rotated copy exists.
                    bitmap.recycle();
                } else {
                    scaledBitmap = bitmap;
                }
                // resultBitmap starts as the unfiltered scaled image.
                resultBitmap = scaledBitmap;
                has_image = true;
            } catch (OutOfMemoryError exception) {
                LogUtils.error("OOM error", exception);
                loopCount--;
            }
        }
        // A decode that fails on every attempt shows filter_error and returns false, which makes
        // onCreate finish.
        if (!has_image) {
            Toast.makeText(context, R.string.filter_error, Toast.LENGTH_SHORT).show();
            return false;
        }
        return has_image;
    }

    /**
     * Reverses startRecording: it drops the recorded audio path, fades the effect strip back in,
     * hides the audio panel and returns to FILTER mode.
     */
    void backToFilter() {
        recorderView.showRecordHint();
        audioPath = null;
        effectScrollContainer.setVisibility(View.VISIBLE);
        effectScrollContainer.startAnimation(fadeInAnimation);
        hideAudioPanel();
        picWithTextImage.setVisibility(View.VISIBLE);
        okButton.setVisibility(View.INVISIBLE);
        mode = EditMode.FILTER;
    }

    void hideAudioPanel() {
        findViewById(R.id.black_area).setVisibility(View.GONE);
        audioPlayer.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.voice_filter_image_layout);
        // The filter service is bound before the picture check, so it is bound even when the
        // activity finishes at once.
        bindService(new Intent(this, FilterService.class), serviceConnection,
            Context.BIND_AUTO_CREATE);

        // Intent extras must be read before checkPicture, which needs picPath and rotation.
        readIntentExtras(getIntent());

        returnButton = findViewById(R.id.return_btn);
        okButton = findViewById(R.id.ok_btn);
        picWithTextImage = findViewById(R.id.pic_with_text_image);
        atArea = (FrameLayout) findViewById(R.id.at_area);
        syncToMiliaoBox = (CheckBox) findViewById(R.id.sync_to_miliao);
        syncToSinaBox = (CheckBox) findViewById(R.id.sync_to_sina);
        audioPlayer = (LocalVoicePlayLayout) findViewById(R.id.orange_audio_player);
        atCountText = (TextView) findViewById(R.id.at_count);
        fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.title_bar_fade_in);

        // 56 dp converted to pixels; at density 2.0 this is 112.
        titleBarHeight = (int) (56 * getResources().getDisplayMetrics().density);

        if (!checkPicture()) {
            finish();
        } else {
            initGallery();
            initEffectList();
            initClickListeners();
            initRecorderViews();
            initShareBoxes();
            setupShareCallback();
        }
    }

    IFilterService filterService;

    boolean processing = false;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (audioPlayer != null) {
            audioPlayer.releasePlayer();
        }
        // Removes the temporary input and output files; the service is unbound only when
        // filterService has been set.
        File inFile = new File(inFilePath);
        if (inFile.exists()) {
            inFile.delete();
        }
        File outFile = new File(outFilePath);
        if (outFile.exists()) {
            outFile.delete();
        }
        if (filterService != null) {
            unbindService(serviceConnection);
        }
    }

}
