/*
 * Shows the image named by the launching intent's data URI in a full-screen gallery, with an
 * optional caption, and returns both to the caller. onCreate resolves the URI to a file path
 * first; if that fails it shows a toast and finishes before any view is wired. The caption field
 * cannot take focus; taps on it go to ComposeClickListener, and the text is entered through an
 * InputDialog that initInputDialog prepares. The done button ends through finishWithResult with
 * RESULT_OK, while discard finishes without setting any result. The "extra_no_input" flag hides
 * the caption panel and relabels the done button.
 */
package com.xiaomi.topic.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.xiaomi.channel.common.CommonApplication;
import com.xiaomi.channel.common.controls.InputDialog;
import com.xiaomi.channel.common.controls.ImageViewer.ImageNavigatorView;
import com.xiaomi.topic.R;
import com.xiaomi.topic.TopicHelper;
import com.xiaomi.topic.UserProfile;

public class ComposeImageActivity extends Activity implements View.OnClickListener {

    /**
     * Fixed once at class load from the shared counter, so callers can match this activity's
     * result in onActivityResult.
     */
    public static final int REQUEST_CODE = CommonApplication.nextRequestCode();

    private EditText embeddedEditor;
    private TextView doneButton;
    private TextView discardButton;
    String imagePath;
    public int fileType;

    private int orientation = 0;

    // input dialog
    private InputDialog inputDialog;
    /**
     * Looked up with the same id as embeddedEditor, so both fields refer to the one caption view.
     */
    EditText inputEditor;
    private boolean noInput = false;

    private ImageNavigatorView imageNavigator;
    LinearLayout inputPanel;
    LinearLayout buttonPanel;

    private void setupGallery() {
        imageNavigator = (ImageNavigatorView) findViewById(R.id.full_image_gallery);
        imageNavigator.setAdapter(new ComposeGalleryAdapter(this, this));
        imageNavigator.setSelection(0);
    }

    /**
     * Puts the caption, the resolved image path and the file type into the result, then hides the
     * soft keyboard before finishing so it does not stay open over the caller.
     */
    final void finishWithResult(CharSequence text) {
        Intent data = new Intent();
        data.putExtra("text_message", text.toString());
        data.putExtra("image_path", this.imagePath);
        data.putExtra("extra_file_type", this.fileType);
        setResult(RESULT_OK, data);

        // The keyboard is hidden through whichever view currently has focus; with no focused view
        // there is no window token to use, so this step is skipped.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View v = getCurrentFocus();
        if (v != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        finish();
    }

    /**
     * Stores the path in imagePath as a side effect; a null or empty path counts as failure.
     */
    private boolean resolveImagePath() {
        final Intent i = getIntent();
        final Uri uri = i.getData();

        imagePath = TopicHelper.getFilePathFromUri(this, uri);
        return !TextUtils.isEmpty(imagePath);
    }

    private void initInputDialog() {
        String initText = getIntent().getStringExtra("ext_init_txt");
        UserProfile p = UserProfile.load(this);

        // The dialog gets the user's icon and ComposeTextListener; the starting text from
        // "ext_init_txt" is put into the caption field and the dialog, with input capped at 1000
        // characters.
        inputDialog = new InputDialog(this, false, p.getIcon(), "",
                new ComposeTextListener(this));

        inputEditor.setText(initText);
        inputDialog.setMaxLength(1000);
        inputDialog.setInitialText(initText);
    }

    /**
     * Reopens the input dialog with whatever the caption field holds now, so earlier edits are
     * kept.
     */
    final void submitText() {
        String text = inputEditor.getText().toString();
        inputDialog.showWithText(text, "");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_done:
            finishWithResult(inputEditor.getText().toString());
            break;
        case R.id.btn_discard:
            finish();
            break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Relayout happens only while the dialog is open and the orientation really changed;
        // orientation keeps the last value seen, so repeated callbacks for the same orientation do
        // nothing.
        if (inputDialog.isShowing() && orientation != newConfig.orientation) {
            orientation = newConfig.orientation;
            inputDialog.relayout();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        noInput = getIntent().getBooleanExtra("extra_no_input", false);
        // A missing file type defaults to 2; the value is returned unchanged as "extra_file_type".
        fileType = getIntent().getIntExtra("extra_file_type", 2);

        getWindow().setFormat(PixelFormat.RGBA_8888);
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.compose_image);

        // The path has to resolve before anything else is set up, because finishWithResult returns
        // imagePath to the caller.
        if (!resolveImagePath()) {
            Toast.makeText(this, R.string.open_single_image_failure,
                    Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        orientation = getResources().getConfiguration().orientation;

        embeddedEditor = (EditText) findViewById(R.id.embedded_text_editor);
        embeddedEditor.setOnEditorActionListener(new ComposeTextSubmitListener(this));

        doneButton = (TextView) findViewById(R.id.btn_done);
        doneButton.setTextColor(getResources().getColor(R.color.black));
        doneButton.setOnClickListener(this);

        discardButton = (TextView) findViewById(R.id.btn_discard);
        discardButton.setOnClickListener(this);
        discardButton.setTextColor(getResources().getColor(R.color.black));

        inputEditor = (EditText) findViewById(R.id.embedded_text_editor);
        // With focus off, a tap does not bring up the keyboard on the embedded field and goes to
        // the click listener instead.
        inputEditor.setFocusable(false);
        inputEditor.setOnClickListener(new ComposeClickListener(this));

        initInputDialog();
        setupGallery();

        inputPanel = (LinearLayout) findViewById(R.id.input_panel);
        buttonPanel = (LinearLayout) findViewById(R.id.btn_panel);

        TextView done = (TextView) buttonPanel.findViewById(R.id.btn_done);
        done.setText(R.string.publish_post);

        // In no-input mode only the image is confirmed; the returned text is whatever the hidden
        // field holds, which can be the initial text.
        if (noInput) {
            inputPanel.setVisibility(View.GONE);
            doneButton.setText(R.string.confirm);
        }
    }

    @Override
    protected void onDestroy() {
        // Closing the dialog before the activity is torn down keeps it from outliving its window;
        // the null check covers the early finish in onCreate, which returns before the dialog is
        // created.
        if (inputDialog != null && inputDialog.isShowing())
            inputDialog.dismiss();

        super.onDestroy();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onOptionsMenuClosed(Menu menu) {
        super.onOptionsMenuClosed(menu);
    }

}
