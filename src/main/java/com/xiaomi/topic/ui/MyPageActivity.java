/*
 * Shows the logged-in user's own page: a profile header, a row of visitor avatars, follow and fan
 * counts, an unread notice count, and entries into the user's posts, songs, pictures, likes and
 * bars. onResume drives each visit: it either launches the login screen or reloads the cached
 * profile and starts background tasks. Those tasks receive this activity and call back into its
 * package-visible methods such as showVisitors, showFollowCounts and refreshNoticeCount. Changing
 * the avatar runs through onActivityResult: a picked image (request 1) or a captured one (request
 * 2) goes to cropAvatar, and its result arrives as request 3, which uploads the crop file. A
 * connectivity receiver and a data change listener live from onCreate to onDestroy.
 */
package com.xiaomi.topic.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.channel.common.account.AccountHelper;
import com.xiaomi.channel.common.image.ImageCacheFactory;
import com.xiaomi.channel.common.image.ImageLoader;
import com.xiaomi.channel.common.image.request.ImageRequest;
import com.xiaomi.channel.common.image.request.UrlImageRequest;
import com.xiaomi.channel.common.namecard.NameCardActivity;
import com.xiaomi.channel.common.namecard.NameCardItem;
import com.xiaomi.channel.common.network.FileUploader;
import com.xiaomi.channel.common.network.HttpHelper;
import com.xiaomi.channel.common.network.ServerUrls;
import com.xiaomi.channel.common.smiley.SmileyManager;
import com.xiaomi.channel.common.utils.GuideHelper;
import com.xiaomi.channel.common.utils.ImageUrlUtils;
import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.channel.common.utils.StringUtils;
import com.xiaomi.topic.R;
import com.xiaomi.topic.StatLogger;
import com.xiaomi.topic.TopicApi;
import com.xiaomi.topic.TopicHelper;
import com.xiaomi.topic.UserProfile;
import com.xiaomi.topic.data.BuddyInfo;
import com.xiaomi.topic.cache.DataChangeListener;
import com.xiaomi.topic.cache.DbAccessor;
import com.xiaomi.topic.ui.account.TopicLoginLauncherActivity;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPageActivity extends Activity implements View.OnClickListener {
    
    public static boolean debugMode = false;

    /**
     * Crop output file on external storage, shared by both crop paths in cropAvatar and by the
     * request 3 upload branch in onActivityResult.
     */
    private static final String cropTempPath = Environment.getExternalStorageDirectory() + "/miliao/.temp/cropTemp.jpg";
        
    static final String compressTempPath = Environment.getExternalStorageDirectory() + "/miliao/.temp/compressTemp.jpg";
    
    public static boolean autoRefresh = false;
    
    private SmileyManager smileyHelper;
    ImageLoader imageLoader;
    View errorHint;
    private MyPagePullDownLayout pullDownLayout;
    
    ImageView noticeIcon;
    
    TextView unreadNoticeCount;
    
    /**
     * Read only by the request 2 branch of onActivityResult; when it is empty, that branch does
     * nothing.
     */
    private String cameraImagePath;
    
    /**
     * Replaced on every uploadAvatar call; updateAvatarOnServer reads its real link, so it must
     * run after a successful upload.
     */
    private FileUploader avatarUploader;
    
    TopicApi accountHelper;
    
    /**
     * Set in onResume only when logged in, and stays null until then; the follow and fan intents,
     * updateAvatarOnServer and openProfileEditor all read it.
     */
    String userUuid;
    
    private final BroadcastReceiver connectivityReceiver = new MyPageNetworkReceiver(this);
    
    private final DataChangeListener unreadListener = new MyPageNoticeListener(this);
    
    /**
     * Expects "year-month-day" with exactly three numeric parts, and returns "" for any other part
     * count or for a non-numeric part. Age is counted from the year alone: current year C minus
     * birth year Y, so month and day do not affect it. When the age is not positive, only the
     * constellation is returned, with no age prefix.
     */
    private String formatProfileInfo(String birthday) {
        String[] splited = birthday.split("-");
        int age = 0;
        int month = 0;
        int day = 0;
        try {
            if (splited.length != 3) {
                return "";
            }
            int year = Integer.parseInt(splited[0]);
            month  = Integer.parseInt(splited[1]);
            day = Integer.parseInt(splited[2]);
            int currentYear = Calendar.getInstance().get(Calendar.YEAR);
            age  = currentYear-year;
        } catch (NumberFormatException e) {
            return "";
        }
        String result = "";
        if (age > 0) {
            result += getString(R.string.my_age, age) + "，";
        }
        
        // The constellation comes from month and day, which are already parsed by this point
        // because both failure cases have returned earlier.
        return result + TopicHelper.getConstellation(month, day, this);
    }
   
    /**
     * Static entry point that starts a PostDetailLoadTask for the given post and thread with the
     * caller as its activity.
     */
    public static void openPost(final Activity activity, final long postId,
            final long threadId) {
        new PostDetailLoadTask(activity, postId, threadId).execute();
    }
    
    /**
     * Both paths end in the request 3 branch of onActivityResult. The system crop activity
     * delivers its result under that code, and the fallback path calls onActivityResult directly
     * with the same code.
     */
    private void cropAvatar(Uri uri) {
        // Clears any crop file left from an earlier attempt before a new one is written to the
        // same path.
        NetworkUtils.deleteFile(cropTempPath);
        File cropTempFile = new File(cropTempPath);
        cropTempFile.getParentFile().mkdirs();

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        
        intent.putExtra("outputX", 720);
        intent.putExtra("outputY", 720);
        
        intent.putExtra("output", Uri.fromFile(cropTempFile));
        intent.putExtra("outputFormat", "PNG");
        
        // Only the first matching activity's package is checked when deciding whether to use the
        // system crop.
        List<ResolveInfo> infoList = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        boolean isCallNativeCrop = false;
        if (!infoList.isEmpty()) {
            String packageName = infoList.get(0).activityInfo.packageName;
            String deviceInfo = android.os.Build.MODEL; 
            LogUtils.debug("NameCardActivity upload avatar system gallery package name: " + packageName + " device model: " + deviceInfo + " product name: " + Build.PRODUCT);                
            // For these packages and this device model, the system crop is skipped and the
            // fallback scaling below is used.
            if (!packageName.contains("motorola") && !packageName.contains("digitalaria")
                    && !deviceInfo.equalsIgnoreCase("Galaxy Nexus")) {
                isCallNativeCrop = true;
                startActivityForResult(intent, 3);                    
            }
        }
        
        if (!isCallNativeCrop) {
            // no usable system crop activity: scale the picture down ourselves
            Cursor cursor = null;
            try {                        
                String path;
                String scheme = uri.getScheme();
                // Content URIs are resolved to a file path through the MediaStore DATA column;
                // other URIs are converted through java.net.URI into a file path.
                if (scheme.equals("content")) {
                    cursor = getContentResolver().query(uri, null, null, null, null);
                    cursor.moveToFirst();
                    path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                } else {
                    path = new File(new URI(uri.toString())).getPath();
                }
                // Writes the scaled image straight to the crop file, passing the same 720 value
                // used for the crop output size.
                NetworkUtils.compressImage(path, cropTempFile, 720);
                // Pretends the crop activity returned OK, so the upload branch runs on the
                // compressed file.
                onActivityResult(3, Activity.RESULT_OK, null);
            } catch (IOException e) {
                LogUtils.error(e);
                // A cancelled result does not take the upload branch, because that branch needs
                // RESULT_OK.
                onActivityResult(3, Activity.RESULT_CANCELED, null);
            } catch (OutOfMemoryError e) {
                LogUtils.error(e);
                onActivityResult(3, Activity.RESULT_CANCELED, null);
            } catch (URISyntaxException e) {
                LogUtils.error(e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }                    
        }
    }

    /**
     * Reuses existing ImageViews by position, adds new ones as needed, then removes children past
     * the last shown index. With an empty list, the divider becomes invisible, lastShown stays -1,
     * and every child is removed.
     */
    void showVisitors(List<BuddyInfo> visitors) {
        if (visitors.isEmpty()) {
            findViewById(R.id.my_visitors_divider).setVisibility(View.INVISIBLE);
        } else {
            findViewById(R.id.my_visitors_divider).setVisibility(View.VISIBLE);
        }
        
        LinearLayout visitorAvatar = (LinearLayout)findViewById(R.id.visitor_avatars);
        int visitorWidth = getResources().getDimensionPixelSize(R.dimen.visitor_avatar_width);
        int visitorHeight = getResources().getDimensionPixelSize(R.dimen.visitor_avatar_height);
        int visitorMargin = getResources().getDimensionPixelOffset(R.dimen.visitors_margin);
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // The number of avatars that fit in one row of the screen width. Example: a 1080 px screen
        // with a 100 px avatar and 10 px margins on each side gives 1080 / 120 = 9 avatars.
        int maxCount = screenWidth / (visitorWidth + visitorMargin + visitorMargin);
        int lastShown = -1;
        
        
        for (int i = 0; i < maxCount && i < visitors.size(); ++i) {
            BuddyInfo info = visitors.get(i);
            ImageView imageView;
            if (visitorAvatar.getChildCount() > i) {
                imageView = (ImageView)visitorAvatar.getChildAt(i);
            } else {
                imageView = new ImageView(this);
                visitorAvatar.addView(imageView);
            }            
            imageView.setScaleType(ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(visitorWidth, visitorHeight);
            params.setMargins(visitorMargin, 0, visitorMargin, 0);
            imageView.setLayoutParams(params);
            
            String iconUrl = info.userAvatar;
            // Loads the thumbnail URL unless the avatar is empty or image loading is disabled; the
            // default bitmap shows until the load finishes.
            if (!TextUtils.isEmpty(iconUrl) && !NetworkUtils.isImageLoadingDisabled()) {
                ImageRequest request = new UrlImageRequest(
                        ImageUrlUtils.getThumbnailUrl(iconUrl));
                BitmapDrawable d = ((BitmapDrawable)getResources().getDrawable(R.drawable.ic_contact_list_picture_boy));
                request.defaultBitmap  = d.getBitmap();
                request.filter = new com.loopj.android.image.a_2();                    
                imageLoader.loadImage(request, imageView);
            } else {
                imageView.setImageResource(R.drawable.ic_contact_list_picture_boy);
            }
            // A fresh listener is bound to each reused view, so a click always opens the visitor
            // now shown in that slot.
            imageView.setOnClickListener(new MyPageVisitorClickListener(this, info));
            lastShown = i;
        }
        // remove views beyond the last shown visitor
        for (int j = visitorAvatar.getChildCount() - 1; j > lastShown; --j) {
            visitorAvatar.removeViewAt(j);
        }
    }
    
    /**
     * counts[0] is the follow count and counts[1] is the fan count, so the array needs at least
     * two elements. The click listeners are attached here, so both entries stay unclickable until
     * counts arrive.
     */
    void showFollowCounts(int[] counts) {
        View followContainer = findViewById(R.id.follow);
        TextView tv = (TextView)followContainer.findViewById(R.id.follow_num);
        tv.setText(String.valueOf(counts[0]));
        followContainer.setOnClickListener(this);
        
        followContainer = findViewById(R.id.fan);
        tv = (TextView)followContainer.findViewById(R.id.fan_num);
        tv.setText(String.valueOf(counts[1]));
        followContainer.setOnClickListener(this);        
    }
    
    /**
     * Sends the uploaded link and the uuid as GET parameters to the user URL. It returns true only
     * when the JSON reply has an "S" field equal to "ok", ignoring case. An empty reply, an I/O
     * error or bad JSON gives false.
     */
    final boolean updateAvatarOnServer() {
        boolean valid = false;
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("head", avatarUploader.getRealLink()));
        params.add(new BasicNameValuePair("uuid", userUuid));            
        String url = String.format(ServerUrls.userUrl, userUuid);
        try {
            String re = HttpHelper.requestGet(url, params);
            if (!TextUtils.isEmpty(re)) {
                JSONObject response = new JSONObject(re);
                if (response.has("S") && response.getString("S").equalsIgnoreCase("ok")) {
                    valid = true;
                }
            }
        } catch (IOException e) {
            LogUtils.error(e);
        } catch (JSONException e) {
            LogUtils.error(e);
        }  
        return valid;
    }
    
    /**
     * Builds a name card item holding the current signature and opens the shared confirm dialog;
     * MyPageSignatureListener receives the edited value.
     */
    private void editSignature() {
        String signature = UserProfile.load(this).getSignature();
        Pair<String, String> signatureData = new Pair<String, String>(getString(R.string.namecard_signature), signature);
        NameCardItem signatureItem = new NameCardItem(
                20, signatureData, R.string.namecard_change_signature, R.string.namecard_please_input_signature, "signature", "signature", R.drawable.namecard_item_bkg_single);
        UserProfile profile = UserProfile.load(this);
        NameCardActivity.showConfirmDialog(MyPageActivity.this, signatureItem, new MyPageSignatureListener(this), profile.getIcon());
    }
        
    /**
     * Uploads to URLs built from the account's current uuid, not the userUuid field, and returns
     * the uploader's result.
     */
    boolean uploadAvatar(File uploadFile,
            String uploadFileName, boolean isCompress) {
        avatarUploader = new FileUploader(this, 0);
        String uuid = AccountHelper.getAccount(this).getUuid();
        String urlFormat = String.format(ServerUrls.mmsUploadUrl, uuid);
        String urlMoreFormat = String.format(ServerUrls.mmsUploadMoreUrl, uuid);
        return avatarUploader.upload(urlFormat, urlMoreFormat,
                uploadFile, uploadFileName, null, null, isCompress);
    }
        
    private void updateNoticeVisibility() {
        // Being hosted by a parent activity means onBackPressed forwards to that parent, so the
        // back button is hidden and the notice view is shown instead.
        if (getParent() != null) {
            findViewById(R.id.back).setVisibility(View.GONE);
            findViewById(R.id.notice_view).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.back).setVisibility(View.VISIBLE);
            findViewById(R.id.notice_view).setVisibility(View.GONE);
        }
    }
    
    /**
     * Fills the header from the locally stored UserProfile; onResume calls it only when a profile
     * exists.
     */
    final void refreshProfile() {
        /* profile */
        UserProfile profile = UserProfile.load(this);
        TextView tv = (TextView)findViewById(R.id.title);
        tv.setText(R.string.personal_page_title);
        
        View signatureLayout = null ;
        View profileView = findViewById(R.id.my_profile);
        ImageView avatar = (ImageView)profileView.findViewById(R.id.avatar);
        // Tapping the avatar opens the profile editor through onClick.
        avatar.setOnClickListener(this);
        String iconUrl = profile.getIcon();
        if (!TextUtils.isEmpty(iconUrl)) {
            ImageRequest request = new UrlImageRequest(iconUrl);
            BitmapDrawable d = ((BitmapDrawable)getResources().getDrawable(R.drawable.all_images_default_avatal_round_boy));
            request.defaultBitmap  = d.getBitmap();
            request.filter = new com.loopj.android.image.d();                    
            imageLoader.loadImage(request, avatar);
        } else {
            avatar.setImageResource(R.drawable.all_images_default_avatal_round_boy);
        }
        
        tv = (TextView)profileView.findViewById(R.id.basic_info);
        ArrayList<String> infoParts = new ArrayList<String>();
        if (!TextUtils.isEmpty(profile.getBirthday())) {
            infoParts.add(formatProfileInfo(profile.getBirthday()));
        }
        if (!TextUtils.isEmpty(profile.getCity())) {
            infoParts.add(profile.getCity());
        }
        // Parts are joined with a full-width comma. An empty birthday or city is left out rather
        // than leaving an empty slot.
        tv.setText(StringUtils.join(infoParts, "，"));
        tv = (TextView)profileView.findViewById(R.id.signature);
        if (!TextUtils.isEmpty(profile.getSignature())) {
            SmileyManager.setSmileyText(tv, profile.getSignature());
        } else {
            // With no signature, the placeholder text is shown, formatted with an empty argument.
            tv.setText(getString(R.string.userinfo_placeholder,""));
        }
        tv = (TextView)findViewById(R.id.user_name);
        // The name shown comes from the account, not from the profile's nickname.
        String accountName = AccountHelper.getAccount(getApplicationContext()).getAccountName();
        tv.setText(accountName);
        signatureLayout = profileView.findViewById(R.id.signature_layout);
        signatureLayout.setOnClickListener(this);
    }

    private void loadTopicCount() {
        // Every call starts a new task instance; the task calls back into this activity.
        new MyPageRefreshTask(this).execute();
    }
    
    private void loadFollowStats() {
        new MyPageListLoadTask(this).execute();
    }
    
    final void loadUnreadNotices() {
        // Also run after login and after the name card returns, so the notice count reflects
        // changes made there.
        new MyPageCacheTask(this).execute();
    }
    
    /** 
     * {@inheritDoc}
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If the user is still not logged in, a TopicTabActivity parent is switched to its
        // default tab, and a page without such a parent is closed. After a
        // successful login, the visitor row is cleared and notices are reloaded.
        if (requestCode == TopicLoginLauncherActivity.loginFlag) {            
            if (!AccountHelper.isLoggedIn(this)) {
                if (getParent() instanceof TopicTabActivity) {
                    TopicTabActivity tt = (TopicTabActivity)getParent();
                    tt.getTabHost().setCurrentTab(tt.getDefaultTab());
                } else {
                    finish();
                }
            } else {  
                showVisitors(new ArrayList<BuddyInfo>());
                loadUnreadNotices();     
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            // For request 1, the picked image URI arrives in the returned intent's data.
            Uri originalUri = data.getData();  
            cropAvatar(originalUri);
        } else if (resultCode == Activity.RESULT_OK && requestCode == 2) {
            // use system capture activity
            if (!TextUtils.isEmpty(cameraImagePath)) {
                File file = new File(cameraImagePath);
                // Uses the camera file when it exists; otherwise it falls back to the URI in the
                // returned intent.
                if (file.isFile()) {
                    Uri originalUri = Uri.fromFile(file);
                    cropAvatar(originalUri);
                } else {
                    Uri originalUri = data.getData();
                    cropAvatar(originalUri);
                }
            }  
        } else if (resultCode == Activity.RESULT_OK && requestCode == 3) {
            // Uploads the crop file, whether it came from the system crop or from the fallback
            // scaling in cropAvatar.
            AvatarUploadTask t = new AvatarUploadTask(this);
            t.filePath = cropTempPath;
            t.execute();
        } else if (requestCode == TopicHelper.nameCardRequestCode) {
            // Reached for the name card request whatever the result code, because this check does
            // not test resultCode.
            loadUnreadNotices();
        }
    }


    /** 
     * {@inheritDoc}
     */
    @Override
    public void onBackPressed() {
        
        // When embedded, back is handled by the hosting activity rather than closing only this
        // page.
        if (getParent() != null) {
            getParent().onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    
    /** 
     * {@inheritDoc}
     */
    @Override
    public void onClick(View v) {
        // Most entries log a stat event before acting. The back and my_namecard entries log
        // nothing here, though both avatar and my_namecard reach openProfileEditor, which logs
        // "and_mine_personal". The avatar therefore logs two events per tap.
        switch (v.getId()) {
            case R.id.back:
                finish();
            break;
            case R.id.setting:
                StatLogger.postStat(this, "and_mine_settings");
                Intent intent = new Intent(this, PreferencesActivity.class);
                startActivity(intent);
            break;
            case R.id.follow:
                StatLogger.postStat(this, "and_mine_follow");
                intent = new Intent(this, FollowerActivity.class);
                intent.putExtra("uuid", userUuid);
                startActivity(intent);
                break;
            case R.id.fan:
                StatLogger.postStat(this, "and_mine_fans");
                intent = new Intent(this, FanActivity.class);
                intent.putExtra("uuid", userUuid);
                startActivity(intent);
                break;
            case R.id.avatar:
                StatLogger.postStat(this, "and_mine_head");
                openProfileEditor();
            break;
            case R.id.signature_layout:
                StatLogger.postStat(this, "and_mine_sign");
                editSignature();
            break;
            case R.id.my_namecard:
                openProfileEditor();
                break;
            case R.id.my_topic:
                StatLogger.postStat(this, "and_mine_thread");
                intent = new Intent(this, MyPostsActivity.class);
                startActivity(intent);
                break;
            case R.id.my_song:
                StatLogger.postStat(this, "and_mine_song");
                intent = new Intent(this, MySongsActivity.class);
                startActivity(intent);
                break;
            case R.id.my_pic:
                StatLogger.postStat(this, "and_mine_pic");
                intent = new Intent(this, MyImagesActivity.class);
                startActivity(intent);
                break;
            case R.id.my_love:
                StatLogger.postStat(this, "and_mine_like");
                intent = new Intent(this, MyLovedPostsActivity.class);
                startActivity(intent);
                break;
            case R.id.my_bar:
                StatLogger.postStat(this, "and_mine_bar");
                // The bar page gets a BuddyInfo built from the account's user id plus the
                // profile's nickname and icon.
                UserProfile profile = UserProfile.load(getApplicationContext());
                intent = new Intent(this, ParticipantBarActivity.class);
                BuddyInfo buddy = new BuddyInfo(AccountHelper.getAccount(getApplicationContext()).getUserId(), profile.getNickname(),profile.getIcon());
                intent.putExtra("buddy", buddy);
                startActivity(intent);
                break;
        }
    }
    
    private void openProfileEditor() {
        StatLogger.postStat(this, "and_mine_personal");
        // Parses userUuid as a long, so it requires onResume to have stored a numeric uuid first.
        TopicHelper.startNameCard(this, Long.parseLong(userUuid), UserProfile.load(this).getNickname());
    }
    
    /** 
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_page_activity);
        
        smileyHelper = SmileyManager.getInstance();
        accountHelper = new TopicApi(this);
        imageLoader = new ImageLoader(this);
        // Every loader created here uses the cache named "common_image_cache".
        imageLoader.setImageCache(ImageCacheFactory.create(this, "common_image_cache"));

        // inside a tab the notice view replaces the back button
        updateNoticeVisibility();
        
        errorHint = findViewById(R.id.error_hint);
        // The error hint reflects connectivity at creation; the connectivity receiver registered
        // below handles later changes.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            errorHint.setVisibility(View.VISIBLE);
        } else {
            errorHint.setVisibility(View.GONE);
        }        
        errorHint.setOnClickListener(new MyPageHintClickListener(this));
        pullDownLayout = (MyPagePullDownLayout)findViewById(R.id.my_page_layout);
        
        findViewById(R.id.setting).setOnClickListener(this);
        noticeIcon = (ImageView)findViewById(R.id.notice);
        noticeIcon.setOnClickListener(new MyPageNoticeClickListener(this));
        unreadNoticeCount = (TextView)findViewById(R.id.unread_notice_cnt);
        findViewById(R.id.my_namecard).setOnClickListener(this);
        findViewById(R.id.my_topic).setOnClickListener(this);
        findViewById(R.id.my_bar).setOnClickListener(this);
        findViewById(R.id.my_song).setOnClickListener(this);
        findViewById(R.id.my_pic).setOnClickListener(this);
        findViewById(R.id.my_love).setOnClickListener(this);
        
        findViewById(R.id.back).setOnClickListener(this);
        // Fills the unread count once at creation; later updates come from the data change
        // listener.
        refreshNoticeCount();
        // Registered here and removed in onDestroy; the two pairs must stay matched or the
        // receiver and listener outlive the activity.
        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        DbAccessor.addListener(unreadListener);
        // Each guide is keyed by its string and paired by index with the view of the same
        // position.
        GuideHelper.showGuides(this, new String[] {"see_all_notice_hint_showed", "settings_hint_showed"},
                new View[] {findViewById(R.id.click_all_notice), findViewById(R.id.click_settings)});
    }
    
    final void refreshNoticeCount() {
        // Posts the update to the UI thread so background tasks and data listeners can call this;
        // from the UI thread it runs at once.
        runOnUiThread(new MyPageMessageUpdater(this));
    }

    /** 
     * {@inheritDoc}
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registrations made in onCreate.
        unregisterReceiver(connectivityReceiver);
        DbAccessor.removeListener(unreadListener);
    }

    /** 
     * {@inheritDoc}
     */
    @Override
    public void onResume() {
        // Runs on every resume. Without a login it starts the login screen, and the result arrives
        // in onActivityResult under loginFlag. Otherwise it reloads the topic count and
        // follow stats each time.
        super.onResume();
        
        if (!AccountHelper.isLoggedIn(this)) {
            Intent intent = new Intent(this, TopicLoginLauncherActivity.class);
            intent.putExtra("title_id", R.string.login_hint);
            startActivityForResult(intent, TopicLoginLauncherActivity.loginFlag); 
        } else {
            // userUuid is refreshed on every resume so it follows the current account.
            userUuid = AccountHelper.getAccount(this).getUuid();
            if (UserProfile.hasProfile(this)) {
                refreshProfile();
            }
            loadTopicCount();            
            loadFollowStats();
        }
    }
}
