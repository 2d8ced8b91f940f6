/*
 * Overlay shown while recording, holding rubbish and lock targets, a time label, a volume ring and
 * a preparing spinner. It inflates its children into itself after its own inflation and exposes
 * their screen rectangles for the hit tests in TouchableTopicAudioRecorderView. It also owns the
 * TouchAreaHandler through which other classes change its state.
 */
package com.xiaomi.topic.audio;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.topic.R;

public class TouchAreaView extends LinearLayout {
  private Context context;
  // area
  View touchArea;
  /**
   * These views are package-visible so that TouchAreaHandler can set them directly; all of them
   * are null until onFinishInflate runs.
   */
  View preparingProgress;
  View cancelView;
  View continueView;
  AudioSeniorRecorderRing recorderRing;
  View moveOnRubbishImage;
  View moveOnLockImage;
  View rubbishButton;
  View lockButton;
  ImageView lockImage;
  // time text
  TextView timeText;

  Animation fadeInAnimation;
  Animation fadeOutAnimation;
  // handler
  private Handler uiHandler;

  public TouchAreaView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    initHandler();
  }

  public TouchAreaView(Context context) {
    super(context);
    this.context = context;
    initHandler();
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    // The overlay starts hidden until message 106 or 108 shows it; the context must be an
    // Activity, since its inflater is used.
    setVisibility(View.INVISIBLE);
    ((Activity) context).getLayoutInflater().inflate(R.layout.touchable_area_layout, this);
    findViewById(R.id.recording_bg_mask).setOnClickListener(new TouchAreaClickListener(this));
    touchArea = findViewById(R.id.touch_area);
    preparingProgress = findViewById(R.id.prepairing_progress);
    cancelView = findViewById(R.id.songshou_cancel);
    continueView = findViewById(R.id.songshou_continue);
    recorderRing = (AudioSeniorRecorderRing) findViewById(R.id.recorder_ring);
    moveOnRubbishImage = findViewById(R.id.move_on_rubbish_image);
    moveOnLockImage = findViewById(R.id.move_on_lock_image);
    rubbishButton = findViewById(R.id.rubbish_btn);
    lockButton = findViewById(R.id.lock_btn);
    // The lock button must be an ImageView, because the same view also serves as lockImage.
    lockImage = (ImageView) lockButton;
    timeText = (TextView) findViewById(R.id.time);
    fadeInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.title_bar_fade_in);
    fadeOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.title_bar_fade_out);
  }

  /**
   * Called from both constructors, so the handler exists before any child view is inflated.
   */
  private void initHandler() {
    uiHandler = new TouchAreaHandler(this);
  }

  public Rect getRubbishRect() {
    int w = rubbishButton.getWidth();
    int h = rubbishButton.getHeight();
    int[] positon = new int[2];
    rubbishButton.getLocationOnScreen(positon);
    // Built from on-screen coordinates so it can be compared with MotionEvent raw x and y; a
    // button that has not been laid out gives a zero-size rect.
    return new Rect(positon[0], positon[1], positon[0] + w, positon[1] + h);
  }

  public Rect getLockRect() {
    int w = lockButton.getWidth();
    int h = lockButton.getHeight();
    int[] positon = new int[2];
    lockButton.getLocationOnScreen(positon);
    return new Rect(positon[0], positon[1], positon[0] + w, positon[1] + h);
  }

  public Handler getTouchAreaHandler() {
    return uiHandler;
  }
}
