/*
 * Collects an image, a description and a location for a new topic in the category and name passed
 * in, then submits it through TopicCreateTask. onCreate finishes at once if the category or name
 * is missing; otherwise it starts locating, which moves locationState to locating, located or
 * failed. The bar image is chosen from a context menu, either from the gallery (request 1) or the
 * camera (request 2), and the picked image then goes through cropping (request 3), whose output
 * becomes imagePath. The create button submits only once image, address, category and a non-blank
 * description are all present.
 */
package com.xiaomi.topic.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.xiaomi.channel.common.CommonApplication;
import com.xiaomi.channel.common.location.LocationLocator;
import com.xiaomi.channel.common.location.LocationProvider;
import com.xiaomi.channel.common.sns.SnsBindLauncher;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.topic.R;
import com.xiaomi.topic.TopicApi;
import com.xiaomi.topic.TopicHelper;
import com.xiaomi.topic.XMTopicApplication;
import com.xiaomi.topic.data.TopicCategory;
import com.xiaomi.topic.manager.SmileyTextFormatter;

import java.io.File;

public class CreateTopicActivity extends Activity implements View.OnClickListener {

    public static final int REQUEST_CODE = CommonApplication.nextRequestCode();
    public static final int SUB_REQUEST_CODE = CommonApplication.nextRequestCode();

    LocationProvider location;
    TopicCategory category;

    String topicName;
    String topicDesc;
    String address;
    String extraText;

    String imagePath;
    private String photoPath;

    private TextView createButton;
    private TextView locationDesc;
    private TextView categoryView;
    ImageView barImage;
    ImageView locationImage;
    // 1 = locating, 2 = located, 3 = failed
    int locationState = 3;
    TopicApi topicApi;

    /**
     * Updates the status text for the given state; state 2 also shows address and starts
     * StaticMapTask with location's coordinates, so both must be set before the state moves to 2.
     */
    void setLocationState(int state) {
        this.locationState = state;
        if (locationState == 3) {
            locationDesc.setText(R.string.locate_failed);
        } else if (locationState == 1) {
            locationDesc.setText(R.string.locating);
        } else if (locationState == 2) {
            locationDesc.setText(address);
            (new StaticMapTask(this, location.latitude, location.longitude)).execute();
        }
    }

    /**
     * Tries the crop screen first with request code 3; when startCrop returns false, ImageCropTask
     * handles the URI instead.
     */
    private void loadImageFromUri(Uri uri) {
        if (!TopicHelper.startCrop(this, uri, 3)) {
            new ImageCropTask(this, uri).execute();
        }
    }

    private void initViews() {
        categoryView = (TextView) findViewById(R.id.topic_category);
        categoryView.setText(getString(R.string.category_for_bar, category.desc, category.name));
        barImage = (ImageView) findViewById(R.id.bar_image);
        locationImage = (ImageView) findViewById(R.id.location_image);
        this.findViewById(R.id.back).setOnClickListener(new CreateTopicCloseListener(this));
        locationImage.setOnClickListener(new LocationPickerClickListener(this));

        createButton = (TextView) this.findViewById(R.id.create_hot_topic_id);
        createButton.setOnClickListener(this);
        locationDesc = (TextView) this.findViewById(R.id.bar_location_desc);
        View view = this.findViewById(R.id.bar_image);
        view.setOnClickListener(this);
        view.setOnCreateContextMenuListener(new BarImageContextMenuListener(this));
        this.startLocating();
    }

    /**
     * Submission runs as a task, so this returns at once and the result arrives later.
     */
    final void submitTopic() {
        new TopicCreateTask(this).execute();
    }

    private void setupDescInput() {
        EditText edit = (EditText) this
                .findViewById(R.id.create_topic_edit_desc_id);
        edit.setSelection(0);
        // The description is cut off at 500 characters as it is typed.
        InputFilter[] filters = new InputFilter[] { new InputFilter.LengthFilter(
                500) };
        edit.setFilters(filters);
        edit.addTextChangedListener(new TopicDescTextWatcher(this));
    }

    /**
     * Without a network, locating is not attempted and the state goes straight to failed (3).
     */
    final void startLocating() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            setLocationState(3);
        } else {
            setLocationState(1);

            LocationLocator locator = new LocationLocator(this);
            // Network location only, with a 10000 ms (10 second) timeout; TopicLocationListener
            // gets the locator so it can report back to this activity.
            locator.setTimeout(10000);
            locator.setUseGps(false);
            locator.requestLocation(new TopicLocationListener(this, locator));
        }
    }

    public void takePhoto() {
        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // The camera writes into the image directory under a name built from the current day in
        // yyyyMMdd form plus ".jpg", so photos taken on the same day share one file name.
        photoPath = NetworkUtils.buildFilePath(new File(XMTopicApplication.imageDir),
                DateFormat.format("yyyyMMdd", System.currentTimeMillis())
                        .toString() + ".jpg");

        i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoPath)));
        // Checked first so that a device with no camera app gets a toast instead of an exception
        // from startActivityForResult.
        if (!NetworkUtils.isIntentAvailable(getBaseContext(), i)) {
            Toast.makeText(getBaseContext(), R.string.unsupported_intent,
                    Toast.LENGTH_SHORT).show();
        } else {
            startActivityForResult(i, 2);
        }
    }

    public void pickFromGallery() {
        Intent i = new Intent(Intent.ACTION_PICK);
        i.setType("image/*");
        if (!NetworkUtils.isIntentAvailable(getBaseContext(), i)) {
            Toast.makeText(getBaseContext(), R.string.unsupported_intent,
                    Toast.LENGTH_SHORT).show();
        } else {
            Intent chooser = Intent.createChooser(i,
                    getString(R.string.choose_one));
            // Request code 1 marks a gallery pick in onActivityResult.
            startActivityForResult(chooser, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A location chosen by hand replaces both the shown text and the address used for
        // validation.
        if (requestCode == SelectLocationActivity.defaultCount
                && resultCode == RESULT_OK) {
            String addr = data.getStringExtra("address");
            locationDesc.setText(addr);
            address = addr;
        } else if (requestCode == SnsBindLauncher.REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // 微博绑定处理回调
                XMTopicApplication.execute(new TopicCreateCleanup(this));
            }
        } else if (resultCode == RESULT_OK && requestCode == 1) {
            loadImageFromUri(data.getData());
        } else if (resultCode == RESULT_OK && requestCode == 2) {
            // After a camera shot the file at photoPath is used if it exists; otherwise the result
            // intent's data URI is used, and an empty photoPath skips the result entirely.
            if (!TextUtils.isEmpty(photoPath)) {
                File file = new File(photoPath);
                if (file.isFile()) {
                    loadImageFromUri(Uri.fromFile(file));
                } else {
                    loadImageFromUri(data.getData());
                }
            }
        } else if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            // Cropped output always goes to the same temp path, so the image is cleared first;
            // ImageView skips reloading when setImageURI gets the URI it already shows.
            imagePath = TopicHelper.cropTempPath;
            barImage.setImageBitmap(null);
            barImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            barImage.setImageURI(Uri.fromFile(new File(imagePath)));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.create_hot_topic_id) {
            // All five conditions must pass; the description also counts as empty if nothing is
            // left once \r, \n and whitespace are removed. Toasts are checked in the order image,
            // address, description, so a missing category alone shows no message.
            if (TextUtils.isEmpty(imagePath) || TextUtils.isEmpty(topicDesc)
                    || TextUtils.isEmpty(address) || category == null
                    || SmileyTextFormatter.isEmptyAfterReplace(topicDesc, "\r|\n|\\s", "")) {
                if (TextUtils.isEmpty(imagePath)) {
                    Toast.makeText(this, R.string.pls_select_topic_image,
                            Toast.LENGTH_LONG).show();
                } else if (TextUtils.isEmpty(address)) {
                    Toast.makeText(this, R.string.topic_location_failed,
                            Toast.LENGTH_LONG).show();
                } else if (TextUtils.isEmpty(topicDesc)
                        || SmileyTextFormatter.isEmptyAfterReplace(topicDesc, "\r|\n|\\s", "")) {
                    Toast.makeText(this, R.string.topic_desc_empty,
                            Toast.LENGTH_LONG).show();
                }
            } else {
                submitTopic();
            }
        } else if (v.getId() == R.id.bar_image) {
            v.showContextMenu();
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Item 1 opens the gallery and item 2 the camera; other items go only to the superclass.
        if (item.getItemId() == 1) {
            pickFromGallery();
        } else if (item.getItemId() == 2) {
            takePhoto();
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_hot_topic_layout_xml);
        Intent intent = getIntent();
        category = (TopicCategory) intent.getSerializableExtra("selected_category");
        topicName = intent.getStringExtra("topic_name");
        // Both extras are required, and finish() comes before any view is wired, so none of the
        // other fields are set up in that case.
        if (category == null || TextUtils.isEmpty(topicName)) {
            finish();
        } else {
            TextView view = (TextView) findViewById(R.id.create_topic_hint);
            view.setText(topicName);
            // A missing network only gives a warning; the form is still built, and startLocating
            // will mark the location as failed.
            if (!NetworkUtils.isNetworkAvailable(this)) {
                Toast.makeText(this, R.string.no_network_to_operate,
                        Toast.LENGTH_SHORT).show();
            }
            topicApi = new TopicApi(this);
            initViews();
            setupDescInput();
        }
    }
}
