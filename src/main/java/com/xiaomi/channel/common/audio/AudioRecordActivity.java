/*
 * Screen for recording a voice clip by holding a button, reviewing it, optionally adding a short
 * description, and returning the clip's duration and description to the caller. Holding statusText
 * starts the recorder on the "audio_path" extra and releasing it stops the recorder. The recorder
 * is an ActivityRecordController built in onCreate with the "max_audio_in_s" limit, and
 * updateRecordingState then keeps or discards the take. A kept take shows the recorded panel with
 * a playback layout, and an overlay input panel edits the description, capped at 140 characters.
 * Confirming sets RESULT_OK with the duration and text.
 */
package com.xiaomi.channel.common.audio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

public class AudioRecordActivity extends Activity {

    private FrameLayout rootFrame;
    private View recordingPanel;
    private View recordedPanel;

    private final int stateIdle      = 0;
    private final int stateRecording = 1;

    TextView statusText;
    TextView counterText;

    private View confirmButton;

    /**
     * Output file path from the "audio_path" extra; every press of the record button records to
     * this same path.
     */
    String audioPath;
    /**
     * Recording limit in seconds, 60 by default; onCreate passes it to the recorder in
     * milliseconds, so 60 becomes 60000.
     */
    int maxAudioSeconds;
    AudioRecorder recorder;

    AudioRecorderRing recorderRing;
    AudioLocalPlayLayout playLayout;

    View hintView;
    TextView statusLabel;
    View ringPanel;
    Handler handler;

    EditText inputEditText;
    EditText descEditText;
    private View inputPanel;
    Button inputSendButton;

    /**
     * Read from the "extra_no_input" extra. When true, the description button is never shown after
     * a take and the confirm button reads StringIds.done.
     */
    private boolean noInput = false;

    /**
     * Wires up the description editor. Tapping the description field opens the overlay panel, and
     * tapping the panel backdrop closes it. The send button, or the counter, copies the text back
     * into descEditText.
     */
    private void initViews() {
        inputEditText = (EditText) findViewById(ViewIds.inputEdit);
        inputPanel = findViewById(ViewIds.inputPanel);

        ViewGroup.LayoutParams lp = inputPanel.getLayoutParams();
        inputPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInputPanel();
            }
        });

        // The panel is stretched to match its parent, so it covers the whole frame when brought to
        // the front.
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        inputPanel.setLayoutParams(lp);
        descEditText = (EditText) findViewById(ViewIds.descEdit);
        descEditText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showInputPanel();
            }
        });
        counterText = (TextView) inputPanel.findViewById(ViewIds.inputCounter);
        counterText.setVisibility(View.VISIBLE);

        counterText.setText(String.valueOf(140));

        // The length filter and the counter use the same 140 limit, so the counter never drops
        // below 0.
        int maxInputLength = 140;
        inputEditText.setFilters(new InputFilter[] {
                new InputFilter.LengthFilter(maxInputLength)
        });

        inputSendButton = (Button) inputPanel.findViewById(ViewIds.inputSend);

        inputEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable input) {
                // Remaining characters: for example, 30 typed leaves 110.
                int length = 140 - input.length();
                counterText.setText(String.valueOf(length));
            }
        });

        counterText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                inputSendButton.performClick();
            }
        });
        inputSendButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only send copies the text back. Closing the panel any other way leaves
                // descEditText unchanged, and showInputPanel reloads from it.
                descEditText.setText(inputEditText.getText());
                hideInputPanel();
            }
        });

        inputEditText.setPadding(inputEditText.getPaddingLeft(), inputEditText.getPaddingRight(),
                inputEditText.getCompoundPaddingTop(),
                getResources().getDimensionPixelSize(AudioDimen.paddingDimen));
        inputEditText.setHint(StringIds.descHint);

        ImageView clearDescButton = (ImageView) inputPanel.findViewById(ViewIds.inputClear);
        clearDescButton.setClickable(true);
        clearDescButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputEditText.setText("");
            }
        });
    }

    final void showInputPanel() {
        inputPanel.setVisibility(View.VISIBLE);
        // Editing starts from the current description, so reopening the panel discards unsent
        // edits.
        inputEditText.setText(descEditText.getText());
        // Brought to the front because rootFrame is a FrameLayout, where later children would
        // otherwise draw over the panel.
        rootFrame.bringChildToFront(inputPanel);
        inputEditText.requestFocus();
        inputEditText.requestFocusFromTouch();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles the soft keyboard for the input field's window; hideInputPanel hides it
        // explicitly rather than toggling.
        imm.toggleSoftInputFromWindow(inputEditText.getWindowToken(),
                InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    final void hideInputPanel() {
        InputMethodManager imm = (InputMethodManager) AudioRecordActivity.this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = getCurrentFocus();
        // With no focused view there is no window token to hide the keyboard from, so that step is
        // skipped.
        if(v != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        inputEditText.clearFocus();
        inputPanel.setVisibility(View.GONE);
    }

    private void deleteAudioFile() {
        // getOutputPath goes through the recorder's engine, so this needs the engine created by
        // startEngine.
        if (!TextUtils.isEmpty(recorder.getOutputPath())) {
            new File(recorder.getOutputPath()).delete();
        }
    }

    final void updateRecordingState() {
        // Takes shorter than 1000 ms are deleted without a message, and the screen returns to the
        // recording state with confirm disabled.
        if (recorder.getDuration() < 1000) {
            deleteAudioFile();
            confirmButton.setEnabled(false);
            showRecordingState();
        } else {
            File output = new File(recorder.getOutputPath());
            // A take of at least a second whose file is under 1000 bytes is also dropped. The
            // too-short toast shows only when the file has some content, such as 400 bytes, not
            // when it is empty.
            if (output.length() < 1000) {
                if (output.length() > 0) {
                    Toast.makeText(this, StringIds.recordTooShort, Toast.LENGTH_SHORT)
                            .show();
                }
                output.delete();
                confirmButton.setEnabled(false);
                showRecordingState();
            } else {
                confirmButton.setEnabled(true);
                showRecordedState();

                // The description button is brought to the front so it sits above the other frame
                // children.
                if (!noInput) {
                    View inputDescButton = findViewById(ViewIds.inputDescButton);
                    inputDescButton.setVisibility(View.VISIBLE);
                    rootFrame.bringChildToFront(inputDescButton);
                }
            }
        }
    }

    private void showRecordedState() {
        recordingPanel.setVisibility(View.GONE);
        recordedPanel.setVisibility(View.VISIBLE);
        TextView timer = (TextView) recordedPanel
                .findViewById(ViewIds.recordedDuration);
        // Rounds to the nearest second: 1499 ms shows 1 and 1500 ms shows 2.
        timer.setText(String.format("%d\"", (recorder.getDuration() + 500) / 1000));

        playLayout.setVisibility(View.VISIBLE);
        statusText.setText(StringIds.recordAgain);
    }

    private void showRecordingState() {
        recordingPanel.setVisibility(View.VISIBLE);
        recordedPanel.setVisibility(View.GONE);
        playLayout.setVisibility(View.GONE);
        statusText.setText(StringIds.holdToRecord);
    }

    /**
     * Returns the duration in milliseconds as "audio_len", and adds "desc_msg" only when a
     * description was entered.
     */
    final void finishWithResult() {
        Intent recordResult = new Intent();
        recordResult.putExtra("audio_len", recorder.getDuration());
        if (!TextUtils.isEmpty(descEditText.getText())) {
            recordResult.putExtra("desc_msg", descEditText.getText().toString());
        }
        setResult(RESULT_OK, recordResult);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open description panel, and only leaves the screen when the panel
        // is hidden.
        if (inputPanel.getVisibility() == View.VISIBLE) {
            hideInputPanel();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AudioLayout.activityLayout);

        Intent intent = getIntent();
        noInput = getIntent().getBooleanExtra("extra_no_input", false);

        audioPath = intent.getStringExtra("audio_path");
        maxAudioSeconds = intent.getIntExtra("max_audio_in_s", 60);

        playLayout = (AudioLocalPlayLayout) findViewById(ViewIds.playLayout);
        playLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Plays whatever the recorder last wrote and feeds player events back to the
                // layout; on completion the shared player is stopped.
                playLayout.playAudio(recorder.getOutputPath(), new AudioPlayListener() {
                    @Override
                    public void onStateChanged(AudioEvent evt) {
                        playLayout.updateState(evt);
                    }

                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        AudioPlayer.getInstance(AudioRecordActivity.this).stop();
                    }
                });
            }
        });

        rootFrame = (FrameLayout) findViewById(ViewIds.rootFrame);
        recordingPanel = findViewById(ViewIds.recordingPanel);

        ringPanel = findViewById(ViewIds.ringPanel);
        hintView = ringPanel.findViewById(ViewIds.recordHint);
        recorderRing = (AudioRecorderRing) ringPanel.findViewById(ViewIds.recorderRing);
        statusLabel = (TextView) ringPanel.findViewById(ViewIds.ringLabel);
        recorderRing.bindViews(ViewIds.ringLevel, ViewIds.ringFrame);

        recordedPanel = findViewById(ViewIds.recordedPanel);
        statusText = (TextView) findViewById(ViewIds.recordStatus);
        handler = new AudioHandler(this);

        statusText.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Returning true for every action keeps the touch stream, so the ACTION_UP that
                // stops recording reaches this listener.
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    counterText.setVisibility(View.GONE);
                    recorderRing.setVisibility(View.VISIBLE);
                    hintView.setVisibility(View.VISIBLE);
                    recorder.startRecording(audioPath);
                    break;
                case MotionEvent.ACTION_UP:
                    statusText.setText(StringIds.holdToRecord);
                    counterText.setVisibility(View.VISIBLE);
                    recorderRing.setVisibility(View.GONE);
                    hintView.setVisibility(View.GONE);
                    // Passes recorder.isRecording() as the discard flag, so releasing during a
                    // live recording passes true; stopRecording does nothing unless recording.
                    recorder.stopRecording(recorder.isRecording());
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                default:
                    break;
                }
                return true;
            }
        });

        confirmButton = findViewById(ViewIds.confirmButton);

        // Confirm stays disabled until updateRecordingState accepts a take.
        confirmButton.setEnabled(false);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishWithResult();
            }
        });

        if (noInput) {
            ((TextView) confirmButton).setText(StringIds.done);
        }

        findViewById(ViewIds.backButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        initViews();

        // Created at the end of onCreate. The touch handler, playback and onPause all call it, so
        // it must exist before they run.
        recorder = new ActivityRecordController(AudioRecordActivity.this, AudioRecordActivity.this,
                    maxAudioSeconds * 1000, handler);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Leaving the screen stops playback and ends a live recording with discard set to true.
        AudioPlayer.getInstance(this).stop();
        if (recorder.isRecording()) {
            recorder.stopRecording(true);
        }
    }

}
