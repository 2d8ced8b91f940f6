/*
 * Shows one post image full screen, with a toolbar for info, share, doodle and download actions. A
 * caller launches it through start, which packs the paths, URL and extension-derived MIME types
 * into the intent. onCreate checks those extras in parseIntent and finishes with a toast when they
 * are unusable; otherwise it sets the path label, builds the gallery and binds the buttons. If the
 * local file is missing, setupGallery starts a background download task. Gallery taps and the
 * options menu flip between full-screen and toolbar modes, and readImageBounds fills the width and
 * height that showImageInfo prints.
 */
package com.xiaomi.topic.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.xiaomi.channel.common.CommonApplication;
import com.xiaomi.channel.common.controls.ImageViewer.ImageNavigatorView;
import com.xiaomi.channel.common.controls.ImageViewer.OnTapListener;
import com.xiaomi.channel.common.controls.ImageViewer.StoragePaths;
import com.xiaomi.channel.common.utils.AsyncTaskUtils;
import com.xiaomi.topic.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PostImageViewActivity extends Activity implements OnTapListener {

    /**
     * Created in setupGallery with this activity passed as both of its constructor arguments.
     */
    PostImageAdapter galleryAdapter;
    private ImageNavigatorView imageGallery;
    /**
     * The two modes are 0 and 1, so onTap can switch between them with 1 - viewMode.
     */
    private static final int MODE_FULL_SCREEN = 0;
    private static final int MODE_SHOW_OPERATION_BAR = 1;

    /**
     * 图片的mimeType
     */
    String mimeType;
    /**
     * 下载图片的URL
     */
    String downloadUrl;
    /**
     * 图片的本地路径
     */
    String localPath;
    /**
     * fallback的路径
     */
    String fallbackPath;
    /**
     * 是否使用了fallback
     */
    boolean useFallback;
    /**
     * fallback的mimeType
     */
    String fallbackMimeType;

    /**
     * 下载提示
     */
    ProgressBar downloadProgress;
    /**
     * 当前显示的模式
     */
    private int viewMode;
    /**
     * 操作工具栏
     */
    private View operationBar;
    /**
     * 显示路径的textview
     */
    TextView imagePath;

    /**
     * 图片的描述
     */
    private String description;

    /**
     * Set only by readImageBounds; until it runs both stay 0, so the info panel would read 0x0.
     */
    private int imageWidth;
    private int imageHeight;

    private static final String EXT_TXT_MSG = "txt_msg";
    private static final String EXT_LOCAL_PATH = "local_path";
    private static final String EXT_MIME_TYPE = "mime_type";
    private static final String EXT_USE_FALLBACK = "use_fallback";
    private static final String EXT_DOWNLOAD_URL = "download_url";
    private static final String EXT_FALL_BACK_MIME_TYPE = "fall_back_mime_type";
    private static final String EXT_FALLBACK_PATH = "fallback_path";
    private static final String EXT_SHOW_DOODLE = "ext_doodle";
    /**
     * Taken once from CommonApplication.nextSequence when the class is initialised.
     */
    public static final int REQUEST_CODE = CommonApplication.nextSequence();

    /**
     * Must run after setContentView has inflated the layout; each listener gets this activity so
     * it can reach the image fields.
     */
    private void bindClickListeners() {
        findViewById(R.id.show_info).setOnClickListener(new ImageInfoToggleListener(this));
        findViewById(R.id.image_share).setOnClickListener(new ShareImageClickListener(this));
        findViewById(R.id.hand_write).setOnClickListener(new ConfirmImageClickListener(this));
        findViewById(R.id.download_image).setOnClickListener(new ImageDownloadClickListener(this));
    }

    /**
     * 设置显示模式
     * 
     * @param mode MODE_FULL_SCREEN or MODE_SHOW_OPERATION_BAR
     */
    private void setViewMode(int mode) {
        switch (mode) {
            case MODE_FULL_SCREEN:
                operationBar.setVisibility(View.INVISIBLE);
                imagePath.setVisibility(View.INVISIBLE);
                break;
            case MODE_SHOW_OPERATION_BAR:
                operationBar.setVisibility(View.VISIBLE);
                // The path label comes back only if the info panel is already open, so showing the
                // toolbar never forces the path on by itself.
                if (findViewById(R.id.image_info).getVisibility() == View.VISIBLE) {
                    imagePath.setVisibility(View.VISIBLE);
                }
                break;
            default:
                // An invalid mode throws before viewMode is assigned, so viewMode only ever holds
                // 0 or 1.
                throw new IllegalArgumentException("the mode is invalid " + mode);

        }
        viewMode = mode;
    }

    public static void start(Activity activity, String localPaths, String url, boolean useFallback, String fallbackPath,
            String message, boolean showDoodle) {
        Intent intent = new Intent(activity, PostImageViewActivity.class);
        intent.putExtra(EXT_LOCAL_PATH, localPaths);
        // The MIME type comes from the file extension, e.g. a path ending in .jpg gives
        // image/jpeg. A path with no known extension gives null, which parseIntent then rejects.
        intent.putExtra(EXT_MIME_TYPE, MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                MimeTypeMap.getFileExtensionFromUrl(localPaths)));
        intent.putExtra(EXT_DOWNLOAD_URL, url);
        intent.putExtra(EXT_USE_FALLBACK, useFallback);
        intent.putExtra(EXT_FALLBACK_PATH, fallbackPath);
        intent.putExtra(EXT_FALL_BACK_MIME_TYPE, MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                MimeTypeMap.getFileExtensionFromUrl(fallbackPath)));
        intent.putExtra(EXT_TXT_MSG, message);
        intent.putExtra(EXT_SHOW_DOODLE, showDoodle);
        activity.startActivity(intent);
    }

    // lets helper classes of this package read the image size
    static void updateImageBounds(PostImageViewActivity activity, String path) {
        activity.readImageBounds(path);
    }

    void readImageBounds(String path) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile reads only the image header and fills outWidth
        // and outHeight without loading the pixels.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        imageWidth = opts.outWidth;
        imageHeight = opts.outHeight;
    }

    private void setupGallery() {
        imageGallery = (ImageNavigatorView) findViewById(R.id.full_image_gallery);
        galleryAdapter = new PostImageAdapter(this, this);
        imageGallery.setAdapter(galleryAdapter);
        imageGallery.setSelection(0);
        imageGallery.setOnTapListener(this);
        downloadProgress = (ProgressBar) findViewById(R.id.downloading);
        
        // download the image from url
        File localFile = new File(localPath);
        // Only a missing or non-regular file triggers the download; an existing file is shown as
        // it is.
        if (!localFile.isFile()) {
            AsyncTaskUtils.executeAsync(new DownloadImageTask(this), new Void[0]);
        }
    }

    final void showImageInfo() {
        // Name, modification time and length are read from the local file on every call. For a
        // file that does not exist, File reports time 0 and length 0.
        File file = new File(localPath);
        TextView imageTitle = (TextView) findViewById(R.id.image_title);
        imageTitle.setText((String) getResources().getText(R.string.file_title) + file.getName());
        TextView createTimeView = (TextView) findViewById(R.id.image_create_time);
        Date time = new Date(file.lastModified());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        createTimeView.setText((String) getResources().getText(R.string.file_create_time) + format.format(time));
        TextView widthHeightView = (TextView) findViewById(R.id.image_width_height);
        widthHeightView.setVisibility(View.VISIBLE);
        widthHeightView.setText((String) getResources().getText(R.string.file_width_height)
                + String.format("%dx%d", imageWidth, imageHeight));
        TextView sizeView = (TextView) findViewById(R.id.image_size);
        sizeView.setText(getString(R.string.file_size) + android.text.format.Formatter.formatFileSize(this, file.length()));

        // The description line stays hidden when no message text came with the intent.
        if (!TextUtils.isEmpty(description)) {
            TextView descView = (TextView) findViewById(R.id.image_desc);
            descView.setText(getString(R.string.image_desc, description));
            descView.setVisibility(View.VISIBLE);
        }

    }

    private boolean parseIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            description = intent.getStringExtra(EXT_TXT_MSG);
            localPath = intent.getStringExtra(EXT_LOCAL_PATH);
            mimeType = intent.getStringExtra(EXT_MIME_TYPE);
            downloadUrl = intent.getStringExtra(EXT_DOWNLOAD_URL);
            useFallback = intent.getBooleanExtra(EXT_USE_FALLBACK, false);
            fallbackPath = intent.getStringExtra(EXT_FALLBACK_PATH);
            fallbackMimeType = intent.getStringExtra(EXT_FALL_BACK_MIME_TYPE);
            // Returns true only when a MIME type and a local path are present and the image is
            // either on disk already or downloadable. For example, a missing file with a download
            // URL still passes. The fallback extras are read but not checked here.
            if (!TextUtils.isEmpty(mimeType) && !TextUtils.isEmpty(localPath)
                    && (new File(localPath).exists() || !TextUtils.isEmpty(downloadUrl))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onTap() {

        setViewMode(1 - viewMode);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, which Android requires for window
        // features.
        getWindow().setFormat(PixelFormat.RGBA_8888);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.xm_view_image_layout);
        if (!parseIntent()) {
            Toast.makeText(this, R.string.open_single_image_failure, Toast.LENGTH_SHORT).show();
            finish();
        } else {
            // The doodle button stays visible when the extra is absent, because the default here
            // is true.
            if (!getIntent().getBooleanExtra(EXT_SHOW_DOODLE, true)) {
                findViewById(R.id.hand_write).setVisibility(View.GONE);
                findViewById(R.id.blank_id).setVisibility(View.GONE);
            }

            operationBar = findViewById(R.id.operation_bar);
            imagePath = (TextView) findViewById(R.id.image_path);
            int length = StoragePaths.externalStorageRoot.length();
            // The label drops the storage root plus one separator character. For example, root
            // "/sdcard" and path "/sdcard/a.jpg" give "a.jpg". This requires localPath to start
            // under that root.
            String path = localPath.substring(length + 1);
            imagePath.setText((String) getResources().getText(R.string.file_path) + path);
            // setViewMode uses operationBar and imagePath, so both must be assigned above before
            // it is called.
            setViewMode(MODE_FULL_SCREEN);
            setupGallery();
            bindClickListeners();
        }

    }

    @Override
    public void onOptionsMenuClosed(Menu menu) {
        // Opening and closing the menu each toggle the mode, so the toolbar state switched in
        // onPrepareOptionsMenu is switched back here.
        onTap();
        super.onOptionsMenuClosed(menu);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        onTap();
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
