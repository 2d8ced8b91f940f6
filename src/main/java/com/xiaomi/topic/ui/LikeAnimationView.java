/*
 * Shows one "liked" icon inside a RelativeLayout and moves it vertically with a simple
 * constant-acceleration model, stepped on a Handler. Each animateStep works out a new position and
 * velocity from the elapsed uptime and moves the icon there. While velocity stays negative it
 * queues the next step 16 ms later; otherwise it parks the icon at endY - startY. A scale-and-fade
 * AnimationSet is also built, and its end is reported through LikeAnimationListener.
 */
package com.xiaomi.topic.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.xiaomi.topic.R;

public class LikeAnimationView extends RelativeLayout {
	/**
	 * Sentinel for offsetImage meaning "park at the resting offset" rather than a real position.
	 */
	private final int idleOffset = -1000;
	private final Handler handler = new LikeAnimationHandler(this);

	/**
	 * lastTime is the uptime of the previous physics step; nextTime is the uptime at which the
	 * next step message is due.
	 */
	private long nextTime, lastTime;
	private float position, acceleration, velocity;
	private int endY;
	private float startY;

	AnimationEndCallback listener;
	private AnimationSet animationSet;
	ImageView likeImage;
	boolean running;

	public LikeAnimationView(Context context) {
		super(context);
		initViews(context);
	}

	public LikeAnimationView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LikeAnimationView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	private int getOffset() {
		float offset = endY - startY;
		return (int) offset;
	}

	/**
	 * offsetTopAndBottom shifts by a delta, so the current top is subtracted to land the top on
	 * the target; e.g. top 50 and target 20 give a shift of -30. Targets smaller than the resting
	 * offset are raised to it.
	 */
	private void offsetImage(int offset) {
		int currentPosition = likeImage.getTop();
		if (offset == idleOffset) {
			likeImage.offsetTopAndBottom(getOffset() - currentPosition);
		} else {
			if (offset < getOffset()) {
				offset = getOffset();
			}
			likeImage.offsetTopAndBottom(offset - currentPosition);
		}
	}

	private void initViews(Context context) {
		LayoutParams lp = new LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		likeImage = new ImageView(context);
		likeImage.setImageResource(R.drawable.ico_liked_gqxq_normal);
		likeImage.setVisibility(View.INVISIBLE);
		addView(likeImage, lp);
		{
			// Grows the icon to 3.5 times its size about its centre while fading it from opaque to
			// transparent.
			animationSet = new AnimationSet(true);
			ScaleAnimation scaleAnim = new ScaleAnimation(1f, 3.5f, 1f, 3.5f,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			animationSet.addAnimation(scaleAnim);
			AlphaAnimation alphaAnim = new AlphaAnimation(1.0f, 0.0f);
			animationSet.addAnimation(alphaAnim);
			animationSet.setAnimationListener(new LikeAnimationListener(this));
		}
	}

	/**
	 * Calculate physics based on values in velocity, acceleration and lastTime
	 * and put results in position and velocity.
	 */
	private void updatePhysics() {

		long currentTime = SystemClock.uptimeMillis();
		float dt = (currentTime - lastTime) / 1000.0f;

		float a = acceleration;
		float v = velocity;
		float s = position;

		// For example v = -800, a = 2000 and dt = 0.016 s move s by -12.544 and give nextV = -768.
		float nextS = s + v * dt + 0.5f * a * dt * dt;
		float nextV = v + a * dt;

		position = nextS;
		velocity = nextV;

		lastTime = currentTime;
	}

	/**
	 * One animation step.
	 */
	final void animateStep() {
		if (running) {
			updatePhysics();
			float velocity = this.velocity;
			// Velocity at zero or above ends the motion: the icon is parked and no further step is
			// queued.
			if (velocity >= 0) {
				offsetImage(idleOffset);
			} else {
				int px = (int) position;
				offsetImage(px);
				// Advancing nextTime by a fixed 16 ms, not from the current clock, keeps the steps
				// on an even schedule.
				nextTime += 16;
				Message msg = handler.obtainMessage(1000);
				handler.sendMessageAtTime(msg, nextTime);
			}
		}
	}

}
