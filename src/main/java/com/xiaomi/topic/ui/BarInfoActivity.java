/*
 * Shows one bar's details from the TopicInfo passed in the "topic" extra: name, creator, creation
 * date, description, icon, friendly bars and one row of participants. onCreate builds the views
 * with initViews and measures one participant item to work out how many fit across the screen. It
 * then calls loadData, which starts background tasks keyed by topic.id, plus LoadTopicTask when
 * the user is logged in. Editors (canEdit) change the description, friendly bars or icon through
 * startActivityForResult; each result lands in onActivityResult, is written into the shared topic
 * object and is sent with UpdateBarAvatarTask. Back returns the possibly edited topic to the
 * caller.
 */
package com.xiaomi.topic.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.image.a_2;
import com.xiaomi.channel.common.CommonApplication;
import com.xiaomi.channel.common.account.AccountHelper;
import com.xiaomi.channel.common.image.ImageCacheFactory;
import com.xiaomi.channel.common.image.ImageLoader;
import com.xiaomi.channel.common.image.request.ImageRequest;
import com.xiaomi.channel.common.image.request.UrlImageRequest;
import com.xiaomi.channel.common.network.MediaResourceUtil;
import com.xiaomi.channel.common.smiley.SmileyManager;
import com.xiaomi.channel.common.utils.AsyncTaskUtils;
import com.xiaomi.channel.common.utils.ImageUrlUtils;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.topic.R;
import com.xiaomi.topic.StatLogger;
import com.xiaomi.topic.TopicApi;
import com.xiaomi.topic.TopicHelper;
import com.xiaomi.topic.data.IdFilter;
import com.xiaomi.topic.data.TopicInfo;
import com.xiaomi.topic.data.UserProfile;
import com.xiaomi.topic.ui.account.TopicLoginLauncherActivity;

import java.io.File;
import java.util.Collection;
import java.util.List;

public class BarInfoActivity extends Activity implements OnClickListener {
    /**
     * Each request code is taken from CommonApplication.nextSequence when the class is
     * initialised. onActivityResult tells results apart only by comparing against these fields, so
     * a new flow needs its own field here.
     */
    private static final int requestCodeEditDesc = CommonApplication.nextSequence();
    /**
     * Package-visible, unlike the other codes, so other classes in this package can start the
     * topic picker with this code.
     */
    static final int requestCodeSelectTopics = CommonApplication.nextSequence();

    private static final int requestCodePickImage = CommonApplication.nextSequence();
    private static final int requestCodeCaptureImage = CommonApplication.nextSequence();

    private static final int requestCodeCropImage = CommonApplication.nextSequence();
    
    private final int defaultVisibleCount = 6;
    /**
     * canEdit gates the edit button, the description button and the icon picker; loadBarInfo sets
     * it from the bar's IdFilter. editing is flipped by enterEditMode and exitEditMode, which then
     * refresh the friendly bar grid's adapter.
     */
    boolean canEdit;
    boolean editing;
    TopicInfo topic;
    List participants;
    TopicApi topicHelper;
    private GridView friendsGrid;
    private TextView editBarButton;
    BarInfoPullDownLayout pullDownLayout;
    LayoutInflater inflater;
    IdFilter bar;
    ImageView barImage;
    private LinearLayout participantsLayout;
    private TextView participantsHint;
    ImageLoader imageLoader;
    private Context context;
    
    /**
     * Builds the thumbnail URL for size 150 through TopicHelper; initViews uses it for the bar
     * icon.
     */
    String limitText(String url) {
        return TopicHelper.buildThumbUrl(url, 150);
    }
    
    /**
     * A picked or captured image goes to the cropper first, and its result comes back under
     * requestCodeCropImage. The uncropped image is uploaded at once only when
     * TopicHelper.startCrop returns false.
     */
    private void handlePickedImage(Uri imageUri) {
        if (!TopicHelper.startCrop(this, imageUri, requestCodeCropImage)) {
            // no cropper available, upload the image as it is
            new BarImageTask(this, imageUri).execute();
        }
    }

    /**
     * Starts two background tasks with the same topic id. loadBarInfo, which decides editing
     * rights, runs only for a logged-in user. onActivityResult calls this again after a successful
     * login.
     */
    private void loadData() {
        AsyncTaskUtils.executeAsync(new BarInfoTask(this, true), new Long[]{topic.id});
        AsyncTaskUtils.executeAsync(new BarInfoLoadTask(this), new Long[]{topic.id});
        if (AccountHelper.isLoggedIn(this)) {
            loadBarInfo();
        }
    }
    
    /**
     * If IdFilter has no entry for this topic, canEdit keeps its previous value. LoadTopicTask
     * fetches the topic and is given onBarLoaded to run.
     */
    private void loadBarInfo() {
        bar = IdFilter.getById(topic.id);
        if (bar != null) {
            canEdit = bar.containsId(4);
        }
        new LoadTopicTask(this, topic.id, onBarLoaded).execute();
    }

    /**
     * Fills every view from the current topic and wires the listeners. It reads canEdit and
     * participants, so their values at call time decide which controls and hints show.
     */
    final void initViews() {
        editBarButton = (TextView) findViewById(R.id.text_edit_bar);
        editBarButton.setOnClickListener(new BarInfoEditClickListener(this));
        SmileyManager.setSmileyText((TextView) findViewById(R.id.title), topic.name, false);
        SmileyManager.setSmileyText((TextView) findViewById(R.id.text_creator_name), getCreatorName(), false);
        SmileyManager.setSmileyText((TextView) findViewById(R.id.text_bar_description), topic.introduction, false);
        ((TextView) findViewById(R.id.text_create_time)).setText(getCreateTimeText());
        barImage = (ImageView) findViewById(R.id.miba_image);
        ImageRequest request = new UrlImageRequest(limitText(topic.icon));
        request.defaultBitmap = ((BitmapDrawable)(getResources().getDrawable(R.drawable.default_bar_image))).getBitmap();
        imageLoader.loadImage(request, barImage);
        barImage.setOnClickListener(this);
        View editDesc = findViewById(R.id.btn_edit_description);
        editDesc.setOnClickListener(this);
        editDesc.setVisibility(canEdit ? View.VISIBLE : View.GONE);
        editBarButton.setVisibility(canEdit ? View.VISIBLE : View.GONE);;
        
        findViewById(R.id.btn_more).setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        
        View friendsLayout = findViewById(R.id.friendlybars_layout);
        View nofriendsText = findViewById(R.id.text_nofriendlybar);
        
        // The grid is made visible first. Only a viewer without edit rights whose friendly list is
        // empty gets the "no friendly bar" text, so editors always see the grid, even when it is
        // empty.
        friendsLayout.setVisibility(View.VISIBLE);
        nofriendsText.setVisibility(View.GONE);
        
        if (!canEdit) {
            if (topic.friendlyInfos.isEmpty()) {
                friendsLayout.setVisibility(View.GONE);
                nofriendsText.setVisibility(View.VISIBLE);
            }
        }
        
        friendsGrid = (GridView) findViewById(R.id.grid_friendlybars);
        friendsGrid.setAdapter(new FriendlyBarGridAdapter(this));
        friendsGrid.setOnScrollListener(new BarListScrollListener(this));
        
        participantsHint = (TextView) findViewById(R.id.participants_hint);
        participantsHint.setVisibility(View.GONE);
        // null participants means not loaded, so a refresh hint shows, and an empty list shows the
        // no-member text. Only a non-empty list fills the row, and participantsLayout is looked up
        // only on that branch.
        if (participants == null) {
            participantsHint.setVisibility(View.VISIBLE);
            participantsHint.setText(R.string.barinfo_refresh_member);
        } else if (participants.isEmpty()) {
            participantsHint.setVisibility(View.VISIBLE);
            participantsHint.setText(R.string.barinfo_no_member);
        } else {
            participantsLayout = (LinearLayout) findViewById(R.id.grid_participants);
            showParticipants();
        }
    }

    private void showParticipants() {
        // Shows at most as many items as fit in one row. With visibleParticipantCount 6 and 4
        // participants, count is 4; with 10 participants, count is 6. Old item views are removed
        // first so repeated calls don't stack rows.
        int count = visibleParticipantCount > participants.size() ? participants.size() : visibleParticipantCount;
        participantsLayout.removeAllViews();
        for (int index = 0; index < count; index++) {
            View participantLayout =  getParticipantView((UserProfile) participants.get(index), null);
            participantsLayout.addView(participantLayout);
        }
    }
    
    private String getCreatorName() {
        return String.format(getResources().getString(R.string.barinfo_creator_name), topic.creator.userName);
    }
    
    /**
     * Formats createTime as yyyy/MM/dd and puts it into the barinfo_create_time string.
     */
    private String getCreateTimeText() {
        return String.format(getResources().getString(R.string.barinfo_create_time), String.valueOf(DateFormat.format("yyyy/MM/dd", topic.createTime)));
    }
    
    /**
     * The choices come from barinfo_photo_choices, and BarInfoDialogClickListener handles the tap.
     */
    private void showPhotoChoices() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(R.array.barinfo_photo_choices, new BarInfoDialogClickListener(this));
        builder.show();
    }
    
    /**
     * Hands back the topic, with any edits made here, under "extra_topic" with RESULT_OK, then
     * closes. The back key and the back button both use this.
     */
    private void returnResult() {
        Intent intent = new Intent();
        intent.putExtra("extra_topic", topic);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
    
    @SuppressWarnings("deprecation")
    public View getParticipantView(final UserProfile userProfile, View view) {
        if (view == null) {
            view = inflater.inflate(R.layout.barinfo_participant_griditem, null);
        }
        ImageView operate = (ImageView) view.findViewById(R.id.operate);
        final ImageView icon = (ImageView) view.findViewById(R.id.participant_icon_id);
        operate.setVisibility(View.GONE);
        
        String url = ImageUrlUtils.getAvatarUrl(userProfile.userAvatar);
        ImageRequest request = new UrlImageRequest(url);
        request.defaultBitmap = ((BitmapDrawable)(getResources().getDrawable(R.drawable.ic_contact_list_picture_boy))).getBitmap();
        request.processor = new a_2();
        imageLoader.loadImage(request, icon);
        
        if (userProfile.role == 3) {
            operate.setImageResource(R.drawable.barmember_master);
            operate.setVisibility(View.VISIBLE);
        } else if (userProfile.role == 2) {
            operate.setImageResource(R.drawable.barmember_ass_master);
            operate.setVisibility(View.VISIBLE);
        }
        SmileyManager.setSmileyText((TextView)view.findViewById(R.id.participant_username_id), userProfile.userName, false);
        view.setOnClickListener(new BarMemberListClickListener(this, userProfile));
        
        return view;
    }
    

    /**
     * Number of participant items that fit in one row. It stays 0 until onCreate computes it after
     * initViews.
     */
    private int visibleParticipantCount = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatLogger.postStat(this, "and_bar_info");
        context = this;
        imageLoader = new ImageLoader(this);
        imageLoader.setImageCache(ImageCacheFactory.createCache(this, "common_image_cache"));
        setContentView(R.layout.barinfo_activity);
        inflater = getLayoutInflater();
        topic = (TopicInfo) getIntent().getSerializableExtra("topic");
        // Without a topic extra the activity finishes before any view that needs the topic is set
        // up.
        if (topic == null) {
            // should not happen
            finish();
        } else {
            initViews();
            pullDownLayout = (BarInfoPullDownLayout) findViewById(R.id.barinfo_layout);
            pullDownLayout.getViewTreeObserver().addOnPreDrawListener(new BarInfoPreDrawListener(this));
            topicHelper = new TopicApi(this);
            loadData();
            // Measures a throwaway participant item with unspecified specs to get its natural
            // width.
            View view = getLayoutInflater().inflate(R.layout.barinfo_participant_griditem,
                    null);
            int widthSpec = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            view.measure(widthSpec, heightSpec);
            // Integer division rounds down. A 720-pixel screen with 40 pixels of padding and
            // 112-pixel items gives 680 / 112 = 6 items.
            int participantItemWidth = view.getMeasuredWidth();
            // how many participant items fit into one row
            visibleParticipantCount = (getResources().getDisplayMetrics().widthPixels -
                    getResources().getDimensionPixelSize(R.dimen.bar_participants_padding_h)) / participantItemWidth;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Back returns the topic as the result instead of the default finish, so the caller
        // receives the edits.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            returnResult();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }
    
    /**
     * Refreshes the friendly bar adapter so it redraws with editing set, and turns the edit button
     * into a commit button.
     */
    public void enterEditMode() {
        editing = true;
        ((BaseAdapter)friendsGrid.getAdapter()).notifyDataSetChanged();
        editBarButton.setText(R.string.barinfo_edit_commit);
    }
    
    public void exitEditMode() {
        editing = false;
        editBarButton.setText(R.string.edit);
        ((BaseAdapter)friendsGrid.getAdapter()).notifyDataSetChanged();
    }
    
    public void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The target path is kept in imagePath for onActivityResult. It is named only by the day,
        // so photos taken on the same day share a file name.
        imagePath = NetworkUtils
                .joinPath(MediaResourceUtil.getMediaDirectory(2),
                        DateFormat.format("yyyyMMdd", System.currentTimeMillis()).toString() + ".jpg");
        File outputFile = new File(imagePath);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outputFile));
        
        // When no app can handle the intent, a toast shows and nothing starts.
        if (!NetworkUtils.isIntentAvailable(getBaseContext(), intent)) {
            Toast.makeText(getBaseContext(), R.string.unsupported_intent, Toast.LENGTH_SHORT).show();
        } else {
            startActivityForResult(intent, requestCodeCaptureImage);
        }
    }
    
    public void pickPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        
        if (!NetworkUtils.isIntentAvailable(getBaseContext(), intent)) {
            Toast.makeText(getBaseContext(), R.string.unsupported_intent, Toast.LENGTH_SHORT).show();
        } else {
            startActivityForResult(Intent.createChooser(intent, getString(R.string.choose_one)), requestCodePickImage);
        }
    }
    
    /**
     * Path of the last capture target. After a crop it is replaced by the crop temp path.
     */
    String imagePath;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a login result, a user who is still not logged in has given up, so the screen
        // closes; otherwise everything reloads.
        if (requestCode == TopicLoginLauncherActivity.loginFlag) {
            if (!AccountHelper.isLoggedIn(this)) {
                //give up
                finish();
            } else {
                //refresh
                loadData();
            }
        } else {
            // Coming back from the member list refreshes member info, whatever the result code.
            if (requestCode == ParticipantActivity.REQUEST_CODE) {
                //only fetch member info
                AsyncTaskUtils.executeAsync(new BarInfoLoadTask(this), new Long[]{topic.id});
            }
            // editedTopic is the same object as topic, so every edit below changes topic itself,
            // and returnResult later hands that object back.
            TopicInfo editedTopic = topic;
            if (resultCode == RESULT_OK) {
                if (requestCode == requestCodeEditDesc) {
                    editedTopic.introduction = data.getStringExtra("key_desc");
                    new UpdateBarAvatarTask(this).execute(editedTopic);
                } else if (requestCode == requestCodeSelectTopics) {
                    // The selected topics are added to the existing friendly list rather than
                    // replacing it.
                    editedTopic.friendlyInfos.addAll((Collection) data.getSerializableExtra("selected_topics"));
                    new UpdateBarAvatarTask(this).execute(editedTopic);
                } else if (requestCode == requestCodePickImage) {
                    handlePickedImage(data.getData());
                } else if (requestCode == requestCodeCaptureImage) {
                    // Prefers the file the camera was told to write; if that file does not exist,
                    // it falls back to the URI in the returned intent. Nothing happens when no
                    // capture path was set.
                    if (!TextUtils.isEmpty(imagePath)) {
                        File file = new File(imagePath);
                        if (file.isFile()) {
                            handlePickedImage(Uri.fromFile(file));
                        } else {
                            handlePickedImage(data.getData());
                        }
                    }
                } else if (requestCode == requestCodeCropImage) {
                    // The crop writes to TopicHelper.cropTempPath, which becomes the icon value
                    // that UpdateBarAvatarTask sends.
                    imagePath = TopicHelper.cropTempPath;
                    editedTopic.icon = imagePath;
                    new UpdateBarAvatarTask(this).execute(editedTopic);
                }
            }        
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // The member list gets the topic and returns under ParticipantActivity.REQUEST_CODE, which
        // triggers a member refresh.
        case R.id.btn_more:
            StatLogger.postStat(this, "and_bar_info_membermore");
            Intent intent = new Intent(this, ParticipantActivity.class);
            intent.putExtra("topic", topic);
            startActivityForResult(intent, ParticipantActivity.REQUEST_CODE);
            break;
        case R.id.btn_edit_description:
            Intent i = new Intent(this, EditBarDescActivity.class);
            i.putExtra("topic", topic);
            startActivityForResult(i, requestCodeEditDesc);
            break;
        case R.id.btn_back:
            returnResult();
            break;
        // A tap on the icon opens the photo choices only for editors; other users get no response.
        case R.id.miba_image:
            if (canEdit) {
                showPhotoChoices();
            }
            break;
        default:
            break;
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // Image loading pauses while the activity is not in front and resumes in onResume.
        imageLoader.pause();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        imageLoader.resume();
    }
    
    /**
     * Created together with the activity; loadBarInfo passes it to LoadTopicTask.
     */
    private Runnable onBarLoaded = new BarInfoLoader(this);
}
