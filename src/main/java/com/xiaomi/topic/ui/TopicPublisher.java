/*
 * Drives the multi-screen flow of posting media to one bar, for a host activity that must forward
 * onActivityResult here, using isRequestCode to tell which results belong to this class.
 * takePhoto, pickImage, handWrite, recordGif and chooseAccompaniment check login, start loading
 * the bar and launch a screen under one of eight request codes. onActivityResult then chains each
 * result to the next screen: photos go to PicWithAudioActivity, gifs and handwriting go to
 * ComposeImageActivity, and composed images and songs go on to TopicFloatInputActivity. Final
 * outcomes reach the subclass through onMediaReady, onRetry or onPublished, while photoPath and
 * bar carry state between these calls.
 */
package com.xiaomi.topic.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.format.DateFormat;
import android.widget.Toast;

import com.xiaomi.channel.common.CommonApplication;
import com.xiaomi.channel.common.account.AccountHelper;
import com.xiaomi.channel.common.controls.gif_record.GifRecordState;
import com.xiaomi.channel.common.controls.gif_record.XMGIFRecorderActivity;
import com.xiaomi.channel.common.listing.data.LocalWorksLoader;
import com.xiaomi.channel.common.kge.ui.ChooseAccompanyActivity;
import com.xiaomi.channel.common.kge.ui.SongPublishActivity;
import com.xiaomi.channel.common.utils.AsyncTaskUtils;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.kge.lyrics.KgeSong;
import com.xiaomi.topic.R;
import com.xiaomi.topic.TopicHelper;
import com.xiaomi.topic.XMTopicApplication;
import com.xiaomi.topic.audio.PicWithAudioActivity;
import com.xiaomi.topic.data.PublishRequest;
import com.xiaomi.topic.data.TopicCacheManager;
import com.xiaomi.topic.data.TopicInfo;

import java.io.File;

public abstract class TopicPublisher {
    /**
     * Each code is drawn from CommonApplication.nextSequence() once at class load, and
     * isRequestCode and onActivityResult compare against these eight fields.
     */
    public static final int REQUEST_ACCOMPANIMENT = CommonApplication.nextSequence();
    public static final int REQUEST_PICK_IMAGE = CommonApplication.nextSequence();
    public static final int REQUEST_TAKE_PHOTO = CommonApplication.nextSequence();
    public static final int REQUEST_HAND_WRITE = CommonApplication.nextSequence();
    public static final int REQUEST_GIF_CAMERA = CommonApplication.nextSequence();
    public static final int REQUEST_COMPOSE_IMAGE = CommonApplication.nextSequence();
    public static final int REQUEST_PIC_WITH_AUDIO = CommonApplication.nextSequence();
    public static final int REQUEST_FLOAT_INPUT = CommonApplication.nextSequence();
    /**
     * bar is read by getBar and, for id and name, by several launch branches; barId from the
     * constructor goes into the intents and requests that do not read bar.
     */
    TopicInfo bar;
    long barId;
    Activity activity;
    /**
     * startLoading starts a load only while both this and bar are null.
     */
    AsyncTask loadTask;
    /**
     * takePhoto and recordGif set photoPath and their result branches read it back, so whichever
     * ran last wins.
     */
    private String photoPath;
    /**
     * Holds the request most recently launched by an entry method.
     */
    private int requestCode;

    protected abstract void onMediaReady();

    protected abstract void onPublished(PublishRequest publishRequest);

    protected abstract void onRetry();

    /**
     * Loading starts at construction, ahead of any result branch that reads bar.id or bar.name.
     */
    public TopicPublisher(Activity activity, long barId) {
        this.activity = activity;
        this.barId = barId;
        startLoading();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are dropped for every request.
        if (resultCode != Activity.RESULT_CANCELED) {
            // A song result moves on to text input only when it equals
            // SongPublishActivity.resultCancel, carrying the encoded file path and
            // extra_tiezi_type 9; any other result ends here.
            if (requestCode == REQUEST_ACCOMPANIMENT) {
                if (SongPublishActivity.resultCancel == resultCode) {
                    Intent intent = new Intent(this.activity, TopicFloatInputActivity.class);
                    intent.putExtra("extra_mibar_id", this.barId);
                    intent.putExtra("extra_tiezi_type", 9);
                    intent.putExtra("extra_ope_type", 1);
                    intent.putExtra("extra_encoded_filepath", data.getStringExtra("extra_encoded_filepath"));
                    intent.putExtra("extra_hint_text", this.activity.getString(R.string.please_say_something));
                    this.activity.startActivityForResult(intent, REQUEST_FLOAT_INPUT);
                }
            } else if (requestCode == REQUEST_PICK_IMAGE) {
                // A picked file whose trimmed, lower-cased name ends in gif, such as Anim.GIF,
                // goes to ComposeImageActivity as type 2. Any other image goes to
                // PicWithAudioActivity, which is told to save under imageDir with the same file
                // name.
                Uri imageUri = data.getData();
                if (imageUri != null) {
                    String filePath = TopicHelper.getFilePathFromUri((Context) this.activity, imageUri);
                    String fileName = new File(filePath).getName();
                    if (fileName.trim().toLowerCase().endsWith("gif")) {
                        Intent gifIntent = new Intent(this.activity, ComposeImageActivity.class);
                        gifIntent.setData(imageUri);
                        gifIntent.putExtra("extra_file_type", 2);
                        gifIntent.putExtra("extra_no_input", true);
                        this.activity.startActivityForResult(gifIntent, REQUEST_COMPOSE_IMAGE);
                    } else {
                        String imagePath = XMTopicApplication.imageDir + "/" + fileName;
                        Intent picWithAudioIntent = new Intent(this.activity, PicWithAudioActivity.class);
                        picWithAudioIntent.setData(imageUri);
                        picWithAudioIntent.putExtra("extra_save_file_path", imagePath);
                        picWithAudioIntent.putExtra("extra_from", "image");
                        picWithAudioIntent.putExtra("extra_mibar_id", this.bar.id);
                        picWithAudioIntent.putExtra("extra_mibar_name", this.bar.name);
                        this.activity.startActivityForResult(picWithAudioIntent, REQUEST_PIC_WITH_AUDIO);
                    }
                }
            } else if (requestCode == REQUEST_TAKE_PHOTO) {
                // The camera was asked to write to photoPath. If that file exists it is used;
                // otherwise the URI in the returned intent is tried, and with neither, nothing
                // happens.
                File file = this.photoPath != null ? new File(this.photoPath) : null;
                if (file != null && file.isFile()) {
                    Intent picIntent = new Intent(this.activity, PicWithAudioActivity.class);
                    picIntent.setData(Uri.fromFile(file));
                    picIntent.putExtra("extra_save_file_path", XMTopicApplication.imageDir + "/" + file.getName());
                    picIntent.putExtra("extra_from", "take_photo");
                    picIntent.putExtra("extra_mibar_id", this.bar.id);
                    picIntent.putExtra("extra_mibar_name", this.bar.name);
                    this.activity.startActivityForResult(picIntent, REQUEST_PIC_WITH_AUDIO);
                } else {
                    Uri photoUri = data != null ? data.getData() : null;
                    if (photoUri != null) {
                        String outputPath = XMTopicApplication.imageDir + "/" + new File(TopicHelper.getFilePathFromUri((Context) this.activity, photoUri)).getName();
                        Intent picIntent2 = new Intent(this.activity, PicWithAudioActivity.class);
                        picIntent2.setData(photoUri);
                        picIntent2.putExtra("extra_save_file_path", outputPath);
                        picIntent2.putExtra("extra_from", "take_photo");
                        picIntent2.putExtra("extra_mibar_id", this.bar.id);
                        picIntent2.putExtra("extra_mibar_name", this.bar.name);
                        this.activity.startActivityForResult(picIntent2, REQUEST_PIC_WITH_AUDIO);
                    }
                }
            } else if (requestCode == REQUEST_HAND_WRITE) {
                // The handwriting image path comes back under HandWriteActivity.EXTRA_PATH_KEY and
                // is composed as type 4.
                String imgPath = data.getStringExtra(HandWriteActivity.EXTRA_PATH_KEY);
                Intent handwriteIntent = new Intent(this.activity, ComposeImageActivity.class);
                handwriteIntent.setData(Uri.fromFile(new File(imgPath)));
                handwriteIntent.putExtra("extra_file_type", 4);
                handwriteIntent.putExtra("extra_no_input", true);
                this.activity.startActivityForResult(handwriteIntent, REQUEST_COMPOSE_IMAGE);
            } else if (requestCode == REQUEST_GIF_CAMERA) {
                // photoPath is preferred, with the path held in GifRecordState as the fallback;
                // the gif is composed as type 3.
                String gifPath = this.photoPath != null ? this.photoPath : GifRecordState.getInstance().outputPath;
                if (gifPath != null) {
                    File gifFile = new File(gifPath);
                    Intent gifInputIntent = new Intent(this.activity, ComposeImageActivity.class);
                    gifInputIntent.setData(Uri.fromFile(gifFile));
                    gifInputIntent.putExtra("extra_file_type", 3);
                    gifInputIntent.putExtra("extra_no_input", true);
                    this.activity.startActivityForResult(gifInputIntent, REQUEST_COMPOSE_IMAGE);
                }
            } else if (requestCode == REQUEST_COMPOSE_IMAGE) {
                if (data != null) {
                    // The composed file type, 2 by default, is passed on unchanged as the text
                    // input's extra_tiezi_type, together with the image path.
                    int type = data.getIntExtra("extra_file_type", 2);
                    Intent floatIntent = new Intent(this.activity, TopicFloatInputActivity.class);
                    floatIntent.putExtra("extra_mibar_id", this.barId);
                    floatIntent.putExtra("extra_tiezi_type", type);
                    floatIntent.putExtra("extra_ope_type", 1);
                    floatIntent.putExtra("extra_image_path", data.getStringExtra("image_path"));
                    this.activity.startActivityForResult(floatIntent, REQUEST_FLOAT_INPUT);
                }
            } else if (REQUEST_PIC_WITH_AUDIO == requestCode) {
                // Only RESULT_OK counts as ready.
                if (Activity.RESULT_OK == resultCode) {
                    onMediaReady();
                }
            } else if (REQUEST_FLOAT_INPUT == requestCode && data != null) {
                data.getIntExtra("extra_tiezi_type", 1);
                int opType = data.getIntExtra("result_ope_type", -1);
                // On RESULT_OK, op type 1 means media is ready and 2 asks for a retry. Other
                // values do nothing. resultCancel publishes the returned data.
                if (resultCode == Activity.RESULT_OK) {
                    if (1 == opType) {
                        onMediaReady();
                    } else if (2 == opType) {
                        onRetry();
                    }
                } else if (SongPublishActivity.resultCancel == resultCode) {
                    publishFromIntent(data);
                }
            }
        }
    }

    /**
     * Reached when the text input returns resultCancel; the request is built and its task started
     * before onPublished sees it.
     */
    public void publishFromIntent(Intent data) {
        startLoading();
        postSpecialBarNotice();
        onPublished(buildPublishRequest(data, this.barId));
    }

    public static PublishRequest buildPublishRequest(Intent data, long barId) {
        // The work is looked up by the local path in the result, given the result text and saved
        // before the request is built, so the stored work carries the text; each sharing flag
        // defaults to false.
        KgeSong song = LocalWorksLoader.getInstance().findWork(data.getStringExtra("result_publish_song_local_path"));
        song.setText(data.getStringExtra("result_text"));
        LocalWorksLoader.getInstance().saveWork(song);
        PublishRequest req = new PublishRequest(barId, song, data.getBooleanExtra("result_share_to_miliao", false), data.getBooleanExtra("result_share_to_weibo", false), data.getStringExtra("result_at_targets"), data.getStringExtra("result_to_mibas"), data.getBooleanExtra("result_upload_accompany", false));
        // The request is passed to TopicCacheManager.startTask here, so callers of this static
        // method receive a request whose task has already been started.
        TopicCacheManager.getInstance().startTask(req, null, false);
        return req;
    }

    public void chooseAccompaniment(boolean simpleGeke) {
        // Without login nothing launches; simpleGeke only adds the extra_geku flag.
        if (XMTopicApplication.checkLogin(this.activity)) {
            startLoading();
            postSpecialBarNotice();
            this.requestCode = REQUEST_ACCOMPANIMENT;
            Intent intent = new Intent(this.activity, ChooseAccompanyActivity.class);
            if (simpleGeke) {
                intent.putExtra("extra_geku", true);
            }
            this.activity.startActivityForResult(intent, this.requestCode);
        }
    }

    /**
     * Lets the host activity check whether a result belongs to this publisher before forwarding
     * it.
     */
    public boolean isRequestCode(int reqCode) {
        return reqCode == REQUEST_ACCOMPANIMENT || reqCode == REQUEST_PICK_IMAGE || reqCode == REQUEST_TAKE_PHOTO || reqCode == REQUEST_HAND_WRITE || reqCode == REQUEST_GIF_CAMERA || reqCode == REQUEST_COMPOSE_IMAGE || reqCode == REQUEST_FLOAT_INPUT || reqCode == REQUEST_PIC_WITH_AUDIO;
    }

    private void startLoading() {
        // Nothing starts once bar is set or a task has been created, so repeated entry calls do
        // not start a second load.
        if (this.bar == null && this.loadTask == null) {
            this.loadTask = new ThreadDetailLoadTask(this);
            AsyncTaskUtils.executeAsync(this.loadTask, new Void[0]);
        }
    }

    // only for two fixed bar ids, and only when logged in
    private void postSpecialBarNotice() {
        // Each qualifying call starts its own ThreadDetailFetchTask, and the entry methods call
        // this right after startLoading.
        if (AccountHelper.isLoggedIn(this.activity) && (this.barId == 174246 || this.barId == 166459)) {
            AsyncTaskUtils.executeAsync(new ThreadDetailFetchTask(this), new Void[0]);
        }
    }

    public TopicInfo getBar() {
        return this.bar;
    }

    public void chooseSong() {
        chooseAccompaniment(false);
    }

    public void openFloatInput() {
        // Unlike the other entry methods, this skips the login check and reads bar.name directly,
        // so bar must already be set; the text input opens with extra_tiezi_type 5.
        startLoading();
        Intent textIntent = new Intent(this.activity, TopicFloatInputActivity.class);
        textIntent.putExtra("extra_mibar_id", this.barId);
        textIntent.putExtra("extra_mibar_name", this.bar.name);
        textIntent.putExtra("extra_tiezi_type", 5);
        textIntent.putExtra("extra_ope_type", 1);
        this.activity.startActivityForResult(textIntent, REQUEST_FLOAT_INPUT);
    }

    public void takePhoto() {
        if (XMTopicApplication.checkLogin(this.activity)) {
            startLoading();
            postSpecialBarNotice();
            this.requestCode = REQUEST_TAKE_PHOTO;
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            // The file name is the current date in yyyyMMdd form plus .jpg, resolved under
            // imageDir by buildFilePath, and the output extra tells the camera to write there.
            this.photoPath = NetworkUtils.buildFilePath(new File(XMTopicApplication.imageDir), DateFormat.format("yyyyMMdd", System.currentTimeMillis()).toString() + ".jpg");
            intent.putExtra("output", Uri.fromFile(new File(this.photoPath)));
            // If no app handles the capture intent, only a toast is shown, and photoPath stays set
            // anyway.
            if (NetworkUtils.isIntentResolvable(this.activity, intent)) {
                this.activity.startActivityForResult(intent, REQUEST_TAKE_PHOTO);
            } else {
                Toast.makeText(this.activity, R.string.unsupported_intent, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void pickImage() {
        if (XMTopicApplication.checkLogin(this.activity)) {
            startLoading();
            postSpecialBarNotice();
            this.requestCode = REQUEST_PICK_IMAGE;
            Intent intent = new Intent("android.intent.action.PICK");
            intent.setType("image/*");
            // The pick intent is wrapped in a chooser only after some app is found to resolve it.
            if (NetworkUtils.isIntentResolvable(this.activity, intent)) {
                this.activity.startActivityForResult(Intent.createChooser(intent, this.activity.getString(R.string.choose_one)), this.requestCode);
            } else {
                Toast.makeText(this.activity, R.string.unsupported_intent, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void handWrite() {
        if (XMTopicApplication.checkLogin(this.activity)) {
            startLoading();
            postSpecialBarNotice();
            this.requestCode = REQUEST_HAND_WRITE;
            this.activity.startActivityForResult(new Intent(this.activity, HandWriteActivity.class), this.requestCode);
        }
    }

    public void recordGif() {
        if (XMTopicApplication.checkLogin(this.activity)) {
            startLoading();
            postSpecialBarNotice();
            this.requestCode = REQUEST_GIF_CAMERA;
            // Without a camera, only a toast is shown and photoPath keeps its earlier value.
            if (this.activity.getPackageManager().hasSystemFeature("android.hardware.camera")) {
                this.photoPath = NetworkUtils.buildFilePath(new File(XMTopicApplication.imageDir), DateFormat.format("yyyyMMdd", System.currentTimeMillis()).toString() + ".gif");
                // The path is also kept in GifRecordState, which the GIF_CAMERA result branch
                // falls back to when photoPath is null.
                GifRecordState.getInstance().outputPath = this.photoPath;
                this.activity.startActivityForResult(new Intent(this.activity, XMGIFRecorderActivity.class), this.requestCode);
                return;
            }
            Toast.makeText(this.activity, R.string.gif_not_support_camera_msg, Toast.LENGTH_SHORT).show();
        }
    }
}
