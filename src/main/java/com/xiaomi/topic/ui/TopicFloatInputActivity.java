/*
 * Runs a floating compose window that creates a post, shares a post or topic, or writes a comment,
 * depending on the operation type and post type read from the launching intent in onCreate.
 * onCreate sets up the title, type icon, checkboxes, character limit and either the keyboard or
 * the audio recorder, and prefills text. Mentions live in the text as Annotation spans whose value
 * is a raw "@name<id>" tag, drawn as a chip by a ViewDrawableSpan. collectAtTargets and
 * collectMentionedIds read those spans back into atTargetText and mentionedIds. publishFile and
 * publishAudio upload through the shared FileUploader and then call TopicApi.shareHot;
 * finishWithResult instead returns the composed state to the caller.
 */
package com.xiaomi.topic.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Annotation;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.channel.common.CommonApplication;
import com.xiaomi.channel.common.account.AccountHelper;
import com.xiaomi.channel.common.listing.data.LocalWorkCache;
import com.xiaomi.channel.common.listing.data.LocalWorksLoader;
import com.xiaomi.channel.common.kge.ui.SongPublishActivity;
import com.xiaomi.channel.common.network.FileUploader;
import com.xiaomi.channel.common.network.ServerUrls;
import com.xiaomi.channel.common.sns.SnsBindLauncher;
import com.xiaomi.channel.common.smiley.SmileyDialog;
import com.xiaomi.channel.common.smiley.SmileyManager;
import com.xiaomi.channel.common.smiley.SmileyPicker;
import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.channel.common.utils.PreferenceUtils;
import com.xiaomi.channel.common.utils.SoftInputUtils;
import com.xiaomi.kge.lyrics.Accompany;
import com.xiaomi.kge.lyrics.KgeSong;
import com.xiaomi.topic.ApiResult;
import com.xiaomi.topic.R;
import com.xiaomi.topic.TopicApi;
import com.xiaomi.topic.XMTopicApplication;
import com.xiaomi.topic.audio.AudioUploader;
import com.xiaomi.topic.audio.LocalVoicePlayLayout;
import com.xiaomi.topic.audio.TouchAreaView;
import com.xiaomi.topic.audio.TouchableTopicAudioRecorderView;
import com.xiaomi.topic.data.Topic;
import com.xiaomi.topic.data.TopicInfo;
import com.xiaomi.topic.data.UserProfile;
import com.xiaomi.topic.manager.SmileyTextFormatter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;

import org.json.JSONException;
import org.json.JSONObject;

public class TopicFloatInputActivity extends Activity {

    /**
     * Takes the next value from the shared CommonApplication sequence once, when the class is
     * loaded, so every instance sees the same number.
     */
    public final static int commonAppValue = CommonApplication.nextSequence();

    /**
     * Static, so its entries outlive any one activity; onDestroy removes the entry under
     * sourcePostCaptureKey to keep it from piling up.
     */
    public final static HashMap screenCaptureMap;

    static {
        screenCaptureMap = new HashMap();
    }

    /**
     * Maximum text length; onCreate defaults it to 1000 or 500 by operation type, and the intent
     * can override it.
     */
    int charLimit;
    Context context;
    TextView charNumberText;
    EditText inputEdit;

    CheckBox syncToSinaCheckBox;
    CheckBox syncToMiliaoCheckBox;
    /**
     * Set to 1, 2 or 3 in onCreate; each value picks a different title, layout and send path, and
     * updateOkButton and confirmExit branch on it.
     */
    int operationType;
    int postType;

    Topic sourcePost;
    String sourcePostCaptureKey;
    TopicInfo sourceTopic;
    boolean isShareTopic;

    long mibarId;
    String mibarName;

    String imagePath;
    String audioPath;
    long audioLength;
    private String publishSongLocalPath;
    String commentFlex;
    private String commentSrcContent;
    private String commentSrcUserName;

    TopicApi postSender;
    Animation titleBarFadeIn;
    Animation titleBarFadeOut;
    FrameLayout audioBottomLayout;
    TouchableTopicAudioRecorderView audioRecorderView;
    TouchAreaView touchAreaView;
    LocalVoicePlayLayout voicePlayLayout;
    SizeChangeLinearLayout sizeChangeLayout;
    Handler handler;
    FileUploader mibNetwork;


    SmileyDialog expressionDialog;
    /**
     * Comma-separated mention ids; collectAtTargets rebuilds it, and shareHot, getAtTargets and
     * finishWithResult read it.
     */
    StringBuilder atTargetText = new StringBuilder();
    /**
     * Raw Set filled both by collectMentionedIds, which adds Long ids parsed from spans, and by
     * the buddy picker in onActivityResult, which adds profile.userId.
     */
    final Set mentionedIds = new HashSet();
    private ImageView backButton;

    private TextView titleText;
    private TextView okButton;
    private ImageView expressionButton;
    private ImageView atButton;

    private ImageView postTypeIcon;
    private LinearLayout syncListLayout;
    private LinearLayout srcPostLayout;
    CheckBox uploadCompanyCheckBox;
    TextView uploadCompanyHintText;
    CheckBox commentTieziCheckBox;
    TextView commentTieziHintText;

    private Bitmap screenCaptureBitmap;
    private KgeSong publishSong;

    /**
     * Uploads an image-like file and then publishes it. It returns a result with code -1 if the
     * copy, the upload or the JSON step fails; otherwise it returns whatever shareHot returns.
     */
    ApiResult publishFile(int postType, String srcPath, String spaceId) {
        File imageFile = new File(srcPath);
        // ext ends up holding the MIME type looked up from the extension, not the extension
        // itself; with no dot in the path it stays an empty string.
        int lastDot = srcPath.lastIndexOf(".");
        String ext = "";
        if (lastDot != -1) {
            ext = MimeTypeMap.getSingleton().getMimeTypeFromExtension(srcPath.substring(lastDot + 1));
        }
        ApiResult fail = new ApiResult();
        fail.code = -1;

        File file;
        // Post types 3 and 4 upload the original file. Every other type first copies it into the
        // app temp directory and compresses the copy, so the user's file is never modified.
        if (postType == 3 || postType == 4) {
            file = imageFile;
        } else {
            file = new File(XMTopicApplication.tmpDir, imageFile.getName());
            try {
                NetworkUtils.copyFile(imageFile, file);
            } catch (IOException e) {
                fail.exception = e;
                return fail;
            }
            // A failed compression only records a message on fail; the upload still goes ahead
            // with the copied file.
            try {
                if (!NetworkUtils.compressImage(file.getAbsolutePath(), 2)) {
                    fail.message = "failed to compress the image";
                }
            } catch (IOException e) {
                fail.message = "failed to compress the image";
                LogUtils.error("failed to compress the image", e);
            }
        }

        // Only post type 2 is flagged as an image for the uploader.
        if (uploadFile(file, ext, postType == 2)) {
            JSONObject content = new JSONObject();
            try {
                putMediaInfo(content, spaceId, ext, file.length());
                // A thumbnail link is added only when the uploader reports a real link. It is
                // built from that link with a height of 150.
                if (!TextUtils.isEmpty(mibNetwork.getRealLink())) {
                    int height = 150;
                    String link = NetworkUtils.buildThumbUrl(mibNetwork.getRealLink(), height, false);
                    content.put("thumblink", link);
                }
            } catch (JSONException e) {
                fail.exception = e;
                return fail;
            }
            // getPostType() is used here instead of the postType parameter, so the published type
            // comes from the field and imagePath, with gif detection.
            return postSender.shareHot(mibarId, mibarName, getPostType(), content.toString(), getSyncFlags(), getMibTo(),
                    atTargetText.toString());
        }
        return fail;
    }

    /**
     * Works like publishFile for a speex voice file. The upload is never flagged as an image, the
     * JSON also carries audioLen, and the post is always sent as type 5.
     */
    ApiResult publishAudio(String audioPath, long audioLength, String spaceId) {
        File audioFile = new File(audioPath);
        ApiResult fail = new ApiResult();
        fail.code = -1;
        // The MIME string is used both as the upload extension and in the file info, matching how
        // publishFile passes its MIME-derived ext.
        if (uploadFile(audioFile, "audio/x-speex", false)) {
            JSONObject content = new JSONObject();
            try {
                putMediaInfo(content, spaceId, "audio/x-speex", audioFile.length());
                content.put("audioLen", audioLength);
            } catch (JSONException e) {
                fail.exception = e;
                return fail;
            }
            return postSender.shareHot(mibarId, mibarName, 5, content.toString(), getSyncFlags(), getMibTo(),
                    atTargetText.toString());
        }
        return fail;

    }

    public static String formatAtTag(String nickName, String id) {
        if (TextUtils.isEmpty(nickName) || TextUtils.isEmpty(id)) {
            return null;
        }
        return "@" + nickName + "<" + id + ">";
    }

    private int lastOrientation;
    /**
     * Tracks whether the last large height change was a shrink, so each keyboard show or hide
     * posts its runnable only once.
     */
    private boolean keyboardShown = false;

    /**
     * Infers keyboard show or hide from height changes of the root layout. It is driven by the
     * size-change listener installed in initAudioViews.
     */
    void handleLayoutChange(int width, int height, int oldWidth, int oldHeight) {
        int orientation = getResources().getConfiguration().orientation;
        // The first resize after a rotation only records the new orientation. That keeps the
        // rotation's own height change from being read as the keyboard opening or closing.
        if (lastOrientation != orientation) {
            lastOrientation = orientation;
            return;
        }
        Resources res = getResources();
        int delta = res.getDimensionPixelSize(
                R.dimen.keyboard_hide_threshold);
        // Small changes and changes from or to a zero height are ignored. For example, a drop from
        // 1200 to 700 px is a 500 px change, which counts whenever the keyboard_hide_threshold
        // dimension is at most 500.
        if (Math.abs(height - oldHeight) >= delta && height != 0
                && oldHeight != 0) {
            // A shrink means the keyboard appeared, so ActivityCallRunnable is posted, but only on
            // the change from hidden to shown. A growth posts ActivityInitRunnable only on the
            // change from shown to hidden.
            if (height < oldHeight) {
                if (!keyboardShown)
                    handler.post(new ActivityCallRunnable(this));
                keyboardShown = true;
            } else if (height > oldHeight) {
                if (keyboardShown)
                    handler.post(new ActivityInitRunnable(this));
                keyboardShown = false;
            }
        }
    }


    /**
     * Turns mention chips back into plain tags inside the editable it is given, and rebuilds
     * atTargetText from their ids.
     */
    void collectAtTargets(Editable targetsText) {
        atTargetText = new StringBuilder();
        HashSet<String> targets = new HashSet<String>();
        if (targetsText != null && targetsText.length() > 0) {
            // Every Annotation span is treated as a mention, and its value is expected to hold a
            // "<id>" part.
            Object[] an = targetsText.getSpans(0, targetsText.length(), Annotation.class);
            for (int i = 0; i < an.length; i++) {
                // The chip range is replaced by the raw tag stored in the span value, so the text
                // sent carries "@name<id>" instead of the placeholder characters.
                targetsText.replace(targetsText.getSpanStart(an[i]), targetsText.getSpanEnd(an[i]),
                        ((Annotation) an[i]).getValue());
                // The id is the text between the last "<" and the last ">". For example,
                // "@Ann<42>" yields "42".
                targets.add(((Annotation) an[i]).getValue().substring(
                        ((Annotation) an[i]).getValue().lastIndexOf("<") + 1,
                        ((Annotation) an[i]).getValue().lastIndexOf(">")));
            }
            // The HashSet drops repeated ids, so two mentions of 42 and one of 7 give "42,7" or
            // "7,42"; the order is not fixed.
            for (String str : targets) {
                if (atTargetText.length() != 0) {
                    atTargetText.append(",");
                }
                atTargetText.append(str);
            }
        }
    }

    /**
     * Each upload or send helper hands this activity and its arguments to a separate task class
     * and runs it off the UI thread.
     */
    void uploadImageInBackground(final String path) {
        ShareTopicTask task = new ShareTopicTask(this, path);
        task.execute();
    }

    void uploadAudioInBackground(final String path, final int duration) {

        CreatePostTask task = new CreatePostTask(this, path, duration);
        task.execute();
    }

    private void putMediaInfo(JSONObject content, String spaceId, String ext, long fileSize)
            throws JSONException {
        AudioUploader.putFileInfo(content, mibNetwork, spaceId, ext, fileSize);
    }


    /**
     * Builds both upload URLs from the current account's uuid and uploads the file in one direct
     * call. It returns the uploader's success flag.
     */
    private boolean uploadFile(File file, String extName, boolean isImage) {
        String accountName = AccountHelper.getAccount(this).getUuid();
        String uploadUrl = String.format(ServerUrls.mmsUploadUrl, accountName);
        String moreContentUrl = String.format(ServerUrls.mmsUploadMoreUrl, accountName);
        boolean ret = mibNetwork.uploadFileDirect(uploadUrl, moreContentUrl, file, extName, null, null, isImage);

        return ret;
    }

    /**
     * Returns value as a SpannableString carrying two spans over the whole text. An Annotation
     * "at_content" keeps the raw tag, and a ViewDrawableSpan draws an inflated view showing "@"
     * plus text with smileys.
     */
    private CharSequence buildAtSpan(String text, String value) {
        String hintText =  "@"+ text ;
        SpannableString ss = new SpannableString(value);
        int length = value.length();
        // An empty value gets no spans, so an empty plain string is returned.
        if (length != 0) {
            Annotation at = new Annotation("at_content", value);
            ss.setSpan(at, 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            TextView textView = (TextView) inflater.inflate(R.layout.input_at_view, null,
                    false);
            SmileyManager.setSmileyText(textView, hintText);
            // Both spans are exclusive at both ends, so text typed right next to a chip does not
            // join the mention.
            ss.setSpan(new ViewDrawableSpan(this, textView), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }

    void replaceAtTags(Editable newEditable) {
        Matcher atTagMatcher = SmileyTextFormatter.MENTION_PATTERN.matcher(newEditable);
        int position = 0;
        // Search resumes at the end of the match just replaced, so text already turned into chips
        // is not scanned again.
        while (atTagMatcher.find(position)) {
            TextState atState = new TextState();
            atState.start = atTagMatcher.start();
            atState.end = atTagMatcher.end();
            atState.hint = newEditable.subSequence(atTagMatcher.start(1), atTagMatcher.end(1));
            atState.text = newEditable.subSequence(atTagMatcher.start(2), atTagMatcher.end(2));

            String origin = "@" + atState.hint + "<" + atState.text + ">";
            newEditable.replace(atState.start, atState.end, buildAtSpan(atState.hint.toString(), origin));

            position = atState.end;
            // The matcher is rebuilt because replace has changed the editable it was reading.
            atTagMatcher = SmileyTextFormatter.MENTION_PATTERN.matcher(newEditable);
        }
    }

    void uploadTextInBackground(final String text) {
        ShareTask task = new ShareTask(this, text);
        task.execute();
    }

    final void sendInBackground(final String text) {
        TopicFloatInputReplyTask task = new TopicFloatInputReplyTask(this, text);
        task.execute();
    }

    /**
     * Rebuilds mentionedIds from the chips in the input box. Each id is parsed with Long.valueOf,
     * so an id that is not numeric throws NumberFormatException.
     */
    final void collectMentionedIds() {
        mentionedIds.clear();
        Editable targetsText = inputEdit.getText();
        if (targetsText != null && targetsText.length() > 0) {
            Object[] an = targetsText.getSpans(0, targetsText.length(), Annotation.class);
            for (int i = 0; i < an.length; i++) {
                // The same id extraction as collectAtTargets; for "@Ann<42>" this adds 42L, and a
                // repeated id is kept once by the set.
                mentionedIds.add(Long.valueOf(((Annotation) an[i]).getValue().substring(
                        ((Annotation) an[i]).getValue().lastIndexOf("<") + 1,
                        ((Annotation) an[i]).getValue().lastIndexOf(">"))));
            }
        }
    }

    /**
     * Packs the text, checkbox states, mention ids and operation type into the result intent and
     * closes the window. publishSongLocalPath is null unless the intent was for post type 9.
     */
    final void finishWithResult(String text) {
        Intent data = new Intent();
        data.putExtra("result_text", text);
        data.putExtra("result_share_to_miliao", syncToMiliaoCheckBox.isChecked());
        data.putExtra("result_share_to_weibo", syncToSinaCheckBox.isChecked());
        data.putExtra("result_upload_accompany", uploadCompanyCheckBox.isChecked());
        data.putExtra("result_at_targets", atTargetText.toString());
        data.putExtra("result_to_mibas", getMibTo());
        data.putExtra("result_publish_song_local_path", publishSongLocalPath);
        data.putExtra("result_ope_type", operationType);
        setResult(SongPublishActivity.resultCancel, data);
        finish();
    }

    /**
     * Used only for operation 1 with post type 5. It installs the size-change listener that feeds
     * handleLayoutChange, wires the recorder to its touch area and callback, and shows the
     * recorder panel.
     */
    private void initAudioViews() {
        sizeChangeLayout.setOnSizeChangedListener(new TopicFloatInputScrollListener(this));
        audioBottomLayout = (FrameLayout) findViewById(R.id.fatie_audio_bottom_layout);
        audioRecorderView = (TouchableTopicAudioRecorderView) findViewById(R.id.post_tiezi_layout);
        touchAreaView = (TouchAreaView) findViewById(R.id.touch_area_view);
        audioRecorderView.setTouchArea(touchAreaView);
        voicePlayLayout = (LocalVoicePlayLayout) findViewById(R.id.orange_audio_player);
        // A nonzero length means audio arrived with the intent, so the player shows it, with the
        // long length cast to int. Otherwise the recorder shows its re-record hint.
        if (audioLength != 0) {
            voicePlayLayout.setVisibility(View.VISIBLE);
            voicePlayLayout.setAudio(audioPath, ((int)audioLength));
        } else {
            audioRecorderView.showReRecordHint();
        }
        audioRecorderView.setCallback(new TopicFloatInputAudioListener(this));
        // The panel is sized before it is shown, so it appears at keyboard height.
        setupAudioBottomLayout();
        showAudioBottomLayout();
    }

    /**
     * Send is enabled for any non-empty text. With empty text it is also enabled for operation 2,
     * and for operation 1 unless the post type is 1 or 5. For example, operation 1 with post type
     * 2 and empty text is enabled, while operation 3 with empty text is not.
     */
    final void updateOkButton() {
        if (!TextUtils.isEmpty(inputEdit.getText().toString())) {
            okButton.setEnabled(true);
        } else if (operationType == 2
                || (operationType == 1 && postType != 1 && postType != 5)) {
            okButton.setEnabled(true);
        } else {
            okButton.setEnabled(false);
        }
    }

    /**
     * Back first cancels a recording in progress and goes no further; only without one does it go
     * through the exit confirmation.
     */
    @Override
    public void onBackPressed() {
        if (audioRecorderView != null && audioRecorderView.isRecording()) {
            audioRecorderView.cancelRecording();
        } else {
            confirmExit();
        }
    }

    /**
     * Asks before discarding when there is typed text, or when operation 1 carries a post type
     * other than 1. Otherwise it hides the soft keyboard against the input's window and finishes
     * at once.
     */
    final void confirmExit() {
        if (inputEdit.getText().length() > 0 || (operationType == 1 && postType != 1)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(R.string.tiezi_give_up_content);
            builder.setPositiveButton(R.string.ok_button, new CancelClickListener(this));
            builder.setNegativeButton(R.string.cancel, null);
            builder.show();
        } else {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
            finish();
        }
    }

    private void refreshData() {
        XMTopicApplication.execute(new LoadShareStateRunnable(this));
    }

    /**
     * Maps the field to the type sent to the server; type 2 becomes 3 when the image's MIME type
     * contains "gif". For example, "pic.gif" gives image/gif and so 3, "pic.jpg" gives 2, and a
     * path with no dot gives 2. Types 3, 4, 5 and 9 pass through, and any other value gives -1.
     */
    final int getPostType() {
        int postType = -1;
        if (this.postType == 2 || this.postType == 2) {
            int lastDot = imagePath.lastIndexOf(".");
            String ext = "";
            if (lastDot != -1) {
                ext = MimeTypeMap.getSingleton().getMimeTypeFromExtension(imagePath.substring(lastDot + 1));
                if (!TextUtils.isEmpty(ext)) {
                    ext = ext.toLowerCase();
                }
            }
            // An unknown extension leaves ext empty, which falls back to the plain image type 2.
            if (TextUtils.isEmpty(ext) || !ext.contains("gif")) {
                postType = 2;
            } else {
                postType = 3;
            }
        } else if (this.postType == 4) {
            postType = 4;
        } else if (this.postType == 5) {
            postType = 5;
        } else if (this.postType == 9) {
            postType = 9;
        } else if (this.postType == 3) {
            postType = 3;
        }
        return postType;
    }

    final String getMibTo() {
        return "";
    }

    final String getAtTargets() {
        return atTargetText.toString();
    }

    final int getSyncFlags() {
        return AudioUploader.getCheckFlags(syncToMiliaoCheckBox, syncToSinaCheckBox);
    }

    /**
     * Sets the audio panel's height to the stored keyboard height, so switching between keyboard
     * and recorder keeps the layout the same size.
     */
    void setupAudioBottomLayout() {
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) audioBottomLayout
                .getLayoutParams();
        param.height = SmileyPicker.getKeyboardHeight(this);
        audioBottomLayout.setLayoutParams(param);
    }

    /**
     * The visibility check stops the fade-in from restarting when the panel is already showing;
     * hideAudioBottomLayout guards the fade-out the same way.
     */
    void showAudioBottomLayout() {
        if (audioBottomLayout.getVisibility() != View.VISIBLE) {
            audioBottomLayout.setVisibility(View.VISIBLE);
            audioBottomLayout.startAnimation(titleBarFadeIn);
        }
    }

    void hideAudioBottomLayout() {
        if (audioBottomLayout.getVisibility() == View.VISIBLE) {
            audioBottomLayout.setVisibility(View.GONE);
            audioBottomLayout.startAnimation(titleBarFadeOut);
        }
    }

    /**
     * Handles the buddy picker and the SNS binding screen. The keyboard is reopened after every
     * result, including a cancel.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (BuddySelectActivity.REQUEST_CODE == requestCode) {
            if (resultCode == RESULT_OK) {

                // The picker returns UserProfile objects; each one becomes a mention chip and its
                // id goes into mentionedIds.
                ArrayList<UserProfile> friendlist = (ArrayList<UserProfile>) data
                        .getSerializableExtra("result_selected_buddy");
                LogUtils.debug("inviting the friends..." + friendlist);
                if (friendlist != null && friendlist.size() > 0) {
                    SpannableStringBuilder builder = new SpannableStringBuilder();
                    for (UserProfile profile: friendlist) {
                        mentionedIds.add(profile.userId);
                        String origin = "@" + profile.userName + "<" + profile.userId + ">";
                        builder.append(buildAtSpan(profile.userName, origin));
                    }
                    // The chips are inserted at the cursor as one block, and then the whole
                    // editable is set back into the EditText.
                    Editable atEdit = inputEdit.getEditableText();
                    int index = inputEdit.getSelectionStart();
                    atEdit.insert(index, builder);
                    inputEdit.setText(atEdit);
                    // The cursor moves to just after the inserted chips, capped at the text
                    // length. For example, cursor 3 plus 16 inserted characters places it at 19,
                    // or at the end if the text is shorter.
                    int editLen = index + builder.length();
                    if (editLen > inputEdit.getText().toString().length()) {
                        editLen = inputEdit.getText().toString().length();
                    }
                    inputEdit.setSelection(editLen);
                }

            }
        } else if (SnsBindLauncher.REQUEST_CODE == requestCode) {
            if (resultCode == RESULT_OK) {
                refreshData();
            }
        }
        // Runs for every request code, so the keyboard comes back after any returning screen.
        SoftInputUtils.showKeyboard(context, inputEdit);
    }

    /**
     * Pins the floating window to the top of the screen at the full display width.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Display d = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.gravity = Gravity.TOP;
        p.width = d.getWidth();
        getWindow().setAttributes(p);
    }

    /**
     * Objects the helpers rely on (handler, uploader, API, animations, views) are created before
     * the intent is read, and lastOrientation is seeded so the first resize compares against the
     * real orientation.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        handler = new Handler();
        lastOrientation = getResources().getConfiguration().orientation;
        mibNetwork = new FileUploader(this, "mib");
        postSender = new TopicApi(this);
        titleBarFadeIn = AnimationUtils.loadAnimation(this, R.anim.title_bar_fade_in);
        titleBarFadeOut = AnimationUtils.loadAnimation(this, R.anim.title_bar_fade_out);
        setContentView(R.layout.float_input_activity);
        sizeChangeLayout = (SizeChangeLinearLayout) findViewById(R.id.size_change_ll);
        titleText = (TextView) findViewById(R.id.title);
        backButton = (ImageView) findViewById(R.id.back_btn);
        okButton = (TextView) findViewById(R.id.ok_btn);
        inputEdit = (EditText) findViewById(R.id.input_edit);
        charNumberText = (TextView) findViewById(R.id.char_number);
        expressionButton = (ImageView) findViewById(R.id.expression_btn);
        atButton = (ImageView) findViewById(R.id.at_btn);
        syncToSinaCheckBox = (CheckBox) findViewById(R.id.sync_to_sina);
        syncToMiliaoCheckBox = (CheckBox) findViewById(R.id.sync_to_miliao);
        postTypeIcon = (ImageView) findViewById(R.id.post_type);
        syncListLayout = (LinearLayout) findViewById(R.id.tongbu_list);
        srcPostLayout = (LinearLayout) findViewById(R.id.src_post_layout);
        uploadCompanyCheckBox=(CheckBox) findViewById(R.id.checkbox_up_load_company_id);
        uploadCompanyHintText=(TextView)findViewById(R.id.meanwhile_up_load_commpany_id);
        // Missing extras default to operation 1 and post type 1, and the bar id defaults to -1.
        operationType = getIntent().getIntExtra("extra_ope_type", 1);
        postType = getIntent().getIntExtra("extra_tiezi_type", 1);
        mibarId = getIntent().getLongExtra("extra_mibar_id", -1);
        mibarName = getIntent().getStringExtra("extra_mibar_name");
        if (!TextUtils.isEmpty(getIntent().getStringExtra("extra_btn_text"))) {
            okButton.setText(getIntent().getStringExtra("extra_btn_text"));
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("extra_hint_text"))) {
            inputEdit.setHint(getIntent().getStringExtra("extra_hint_text"));
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("extra_text"))) {
            String preEditContent = getIntent().getStringExtra("extra_text");
            if (!TextUtils.isEmpty(preEditContent)) {
                // Prefilled text goes through replaceAtTags before it reaches the EditText, so
                // incoming tags appear as chips.
                Editable preEdit = Editable.Factory.getInstance().newEditable(preEditContent);
                // turn @name<id> tags into at spans
                replaceAtTags(preEdit);
                inputEdit.setText(preEdit);
            }
        }
        if (1 == operationType) {
            if (2 == postType || 2 == postType || 4 == postType || 3 == postType) {
                imagePath = getIntent().getStringExtra("extra_image_path");
            } else if (5 == postType) {
                audioPath = getIntent().getStringExtra("extra_audio_path");
                audioLength = getIntent().getLongExtra("extra_audio_length", 0);
            } else if (9 == postType) {
                publishSongLocalPath = getIntent().getStringExtra("extra_encoded_filepath");
            }
        } else if (2 == operationType) {
            isShareTopic = getIntent().getBooleanExtra("extra_is_share_topic", false);
            if (isShareTopic) {
                sourceTopic = (TopicInfo) getIntent().getSerializableExtra("extra_source_topic");
            } else {
                sourcePost = (Topic) getIntent().getSerializableExtra("extra_source_post");
                // When a post is shared, the post type is taken from the source post, which
                // overrides the intent's value for the icon and send logic below.
                postType = sourcePost.type;
                sourcePostCaptureKey = getIntent().getStringExtra("extra_source_post_screen_capture_key");
            }
        } else if (3 == operationType) {
            commentFlex = getIntent().getStringExtra("extra_comment_flex");
            sourcePost = (Topic) getIntent().getSerializableExtra("extra_source_post");
            commentSrcUserName = getIntent().getStringExtra("extra_comment_src_user_name");
            commentSrcContent = getIntent().getStringExtra("extra_comment_src_content");
        }
        //如果是文字
        if (1 == postType) {
            postTypeIcon.setVisibility(View.GONE);
            //如果是声音
        } else if (5 == postType) {
            postTypeIcon.setImageResource(R.drawable.icon_fj_ft_voice);
            //如果是图片
        } else if (2 == postType || 2 == postType || 4 == postType) {
            postTypeIcon.setImageResource(R.drawable.icon_fj_ft_picture);
            //如果是Gif
        } else if (3 == postType) {
            postTypeIcon.setImageResource(R.drawable.icon_fj_ft_gif);
            //如果是原创音乐
        } else if (9 == postType) {
            postTypeIcon.setImageResource(R.drawable.icon_fj_ft_music);
        }
        //获取title

        String title = null;
        if (1 == operationType) {
            title = getString(R.string.fatie_post_to);

            // Post type 9 looks up the local song by the file name of its encoded path. The
            // accompaniment upload option appears only when the song's status is 1 and its
            // accompaniment is custom and not yet published.
            if (postType == 9) {
                File customMusicFile = new File(publishSongLocalPath);
                publishSong = LocalWorksLoader.getInstance().findWork(customMusicFile.getName());
                if (publishSong.getStatus() == 1) {
                    Accompany ac = LocalWorkCache.getInstance().getWork(publishSong.getMusicId(), publishSong.getName());
                    if (ac != null && ac.customAccompany == true && ac.customPublished == false) {
                        uploadCompanyCheckBox.setVisibility(View.VISIBLE);
                        postTypeIcon.setVisibility(View.GONE);
                        uploadCompanyHintText.setVisibility(View.VISIBLE);
                        String networkType = NetworkUtils.getNetworkType(context);
                        // The upload option is checked by default only when the network type is
                        // wifi, compared without regard to case.
                        if (!TextUtils.isEmpty(networkType) && networkType.equalsIgnoreCase("wifi")) {
                            uploadCompanyCheckBox.setChecked(true);
                        } else {
                            uploadCompanyCheckBox.setChecked(false);
                        }
                    } else {
                        uploadCompanyCheckBox.setVisibility(View.GONE);
                        uploadCompanyHintText.setVisibility(View.GONE);
                        uploadCompanyCheckBox.setChecked(false);
                    }
                } else {
                    uploadCompanyCheckBox.setVisibility(View.GONE);
                    uploadCompanyHintText.setVisibility(View.GONE);
                    uploadCompanyCheckBox.setChecked(false);
                }
            } else {
                uploadCompanyCheckBox.setVisibility(View.GONE);
                uploadCompanyHintText.setVisibility(View.GONE);
                uploadCompanyCheckBox.setChecked(false);
            }

        } else if (2 == operationType) {
            title = getString(R.string.fatie_share);
            atButton.setVisibility(View.GONE);
            postTypeIcon.setVisibility(View.GONE);
            // Sharing a post, as opposed to a topic, shows the extra comment checkbox, checked by
            // default.
            if (!isShareTopic) {
                commentTieziCheckBox=((CheckBox)findViewById(R.id.checkbox_comment_tiezi));
                commentTieziHintText=((TextView)findViewById(R.id.meanwhile_comment_tiezi));
                commentTieziCheckBox.setVisibility(View.VISIBLE);
                commentTieziCheckBox.setChecked(true);//默认选中
                commentTieziHintText.setVisibility(View.VISIBLE);
            }
        } else if (3 == operationType) { //评论逻辑
            syncListLayout.setVisibility(View.GONE);
            postTypeIcon.setVisibility(View.GONE);
            // Without source content the window acts as a plain comment; with it, the window shows
            // the quoted user name and content above the input.
            if (TextUtils.isEmpty(commentSrcContent)) {
                title = getString(R.string.fatie_pinglun);
                srcPostLayout.setVisibility(View.GONE);
            } else {
                title = getString(R.string.fatie_reply);
                srcPostLayout.setVisibility(View.VISIBLE);
                TextView replyName = (TextView) findViewById(R.id.reply_name);
                SmileyManager.setSmileyText(replyName, commentSrcUserName + " :");
                TextView replyContent = (TextView) findViewById(R.id.reply_text);
                SmileyManager.setSmileyText(replyContent, commentSrcContent);
            }
        }
        // A non-empty title extra overrides the title chosen by operation type.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("extra_title"))) {
            title = getIntent().getStringExtra("extra_title");
        }

        titleText.setText(title);
        // Operation 1 defaults to 1000 characters and operations 2 and 3 to 500, for example
        // leaving 488 shown after 12 prefilled characters under a 500 limit.
        int defCharLimit = 1000;
        if (1 == operationType) {
            defCharLimit = 1000;
        } else if (2 == operationType) {
            defCharLimit = 500;
        } else if (3 == operationType) {
            defCharLimit = 500;
        }

        charLimit = getIntent().getIntExtra("extra_char_limit", defCharLimit);
        charNumberText.setText(String.valueOf(charLimit - inputEdit.getText().length()));
        if (getIntent().getBooleanExtra("extra_show_expression", false)) {
            expressionDialog = new SmileyDialog(this, inputEdit);
            expressionDialog.show();
        }


        backButton.setOnClickListener(new TopicFloatInputClickListener(this));
        atButton.setOnClickListener(new AtButtonClickListener(this));
        com.xiaomi.topic.UserProfile snsAccount = com.xiaomi.topic.UserProfile.load(context);

        // Sina sync starts checked only when the loaded account exists, is bound, and the share
        // preference is on. Miliao sync always starts unchecked.
        if (snsAccount != null && snsAccount.isBinded() && PreferenceUtils.getBoolean(context, "pref_share_sina", false)) {
            syncToSinaCheckBox.setChecked(true);
        } else {
            syncToSinaCheckBox.setChecked(false);
        }

        syncToSinaCheckBox.setOnCheckedChangeListener(new SinaShareCheckListener(this));

        syncToMiliaoCheckBox.setChecked(false);
        syncToMiliaoCheckBox.setOnCheckedChangeListener(new SyncWallCheckListener(this));


        expressionButton.setOnClickListener(new SmileyButtonClickListener(this));
        okButton.setOnClickListener(new SendClickListener(this));
        inputEdit.addTextChangedListener(new CharCountWatcher(this));
        updateOkButton();
        // Only an audio post opens the recorder panel; every other case opens the soft keyboard.
        if (5 == postType && 1 == operationType) {
            initAudioViews();
        } else {
            SoftInputUtils.showKeyboard(context, inputEdit);
        }
        // Share state is reloaded on the app's executor, and again after a successful SNS bind in
        // onActivityResult.
        refreshData();
    }

    /**
     * Clears per-window state and releases what it holds. The capture entry is removed from the
     * static map, which otherwise keeps it after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        this.mentionedIds.clear();
        if (screenCaptureBitmap != null && !screenCaptureBitmap.isRecycled()) {
            screenCaptureBitmap.recycle();
        }
        if (!TextUtils.isEmpty(sourcePostCaptureKey)) {
            screenCaptureMap.remove(sourcePostCaptureKey);
        }
        if (voicePlayLayout != null) {
            voicePlayLayout.releasePlayer();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * The send button state is checked again on each resume, since the text or type may have
     * changed while the window was in the background.
     */
    @Override
    protected void onResume() {
        super.onResume();
        updateOkButton();
    }

}
