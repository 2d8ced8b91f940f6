/*
 * Inflates title_bar_common into itself and wraps its back view, right image button, BuddyNameView
 * title and subtitle text behind setters. Many setters are aliases that forward to one another, so
 * changing the target method changes all of its aliases. The back view starts with a listener that
 * finishes the activity, which any later back or buttons listener replaces. The right button gets
 * its listener and becomes visible in one call.
 */
package com.xiaomi.channel.common.controls;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.channel.common.IdRes;
import com.xiaomi.channel.common.LayoutRes;
import com.xiaomi.channel.common.namecard.BuddyNameView;

/** The screens' title bar: a back button, the title with an optional subtitle, and a right (confirm) button. */
public class TitleBarCommon extends LinearLayout {
    private final View backButton;
    private final ImageView rightButton;
    public final BuddyNameView titleView;
    private final TextView subtitleView;

    public TitleBarCommon(Context context, AttributeSet attrs) {
        // Inflation into this must come before the findViewById lookups, which rely on the
        // layout's ids and view types; a wrong type throws at the cast.
        super(context, attrs);
        LayoutInflater.from(context).inflate(LayoutRes.title_bar_common, this);
        backButton = findViewById(IdRes.title_bar_back);
        rightButton = (ImageView) findViewById(IdRes.title_bar_submit);
        titleView = (BuddyNameView) findViewById(IdRes.title_name);
        subtitleView = (TextView) findViewById(IdRes.title_status);
        titleView.setName("");
        // Back closes the screen unless the screen gives its own listener.
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // In a context that is not an Activity, back does nothing.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
    }

    /**
     * Returns the same object as the public titleView field.
     */
    public BuddyNameView getNameView() {
        return titleView;
    }

    public void setTitle(CharSequence title) {
        titleView.setName(title);
    }

    public void setTitle(int resId) {
        // getText keeps any styling in the string resource.
        setTitle(getContext().getText(resId));
    }

    public void setTitleRes(int resId) {
        setTitle(resId);
    }

    public void setTitleText(CharSequence title) {
        setTitle(title);
    }

    public void setTitleColor(ColorStateList colors) {
        titleView.setNameTextColor(colors);
    }

    public void setTitleTextSize(int unit, float size) {
        titleView.setNameTextSize(unit, size);
    }

    public void setSubtitle(CharSequence subtitle) {
        subtitleView.setText(subtitle);
    }

    public void setSubtitleVisibility(int visibility) {
        subtitleView.setVisibility(visibility);
    }

    public void setTitleBackground(Drawable drawable) {
        setBackgroundDrawable(drawable);
    }

    /**
     * Treats resId as a title string resource, exactly like setTitle(int).
     */
    public void setStyle(int resId) {
        setTitle(resId);
    }

    public void setBackClickListener(View.OnClickListener listener) {
        // Replaces the default finish listener, so back no longer closes the screen unless the new
        // listener does.
        backButton.setOnClickListener(listener);
    }

    public void setBackListener(View.OnClickListener listener) {
        setBackClickListener(listener);
    }

    public void setLeftButtonEnabled(boolean enabled) {
        backButton.setEnabled(enabled);
    }

    public void setRightButton(int drawableRes, View.OnClickListener listener) {
        // Image, listener and visibility change together; the button stays visible until
        // setRightButtonVisibility changes it.
        rightButton.setImageResource(drawableRes);
        rightButton.setOnClickListener(listener);
        rightButton.setVisibility(VISIBLE);
    }

    public void setOnTitleBarClickListener(View.OnClickListener listener) {
        rightButton.setOnClickListener(listener);
        rightButton.setVisibility(VISIBLE);
    }

    public void setConfirmClickListener(View.OnClickListener listener) {
        setOnTitleBarClickListener(listener);
    }

    public void setButtonsClickListener(View.OnClickListener listener) {
        // One listener serves both buttons and drops the default finish, so it must use the view
        // argument to tell them apart when the actions differ.
        backButton.setOnClickListener(listener);
        setOnTitleBarClickListener(listener);
    }

    public void setRightButtonEnabled(boolean enabled) {
        rightButton.setEnabled(enabled);
    }

    public void setConfirmEnabled(boolean enabled) {
        setRightButtonEnabled(enabled);
    }

    public void setRightButtonVisibility(int visibility) {
        // Takes a View visibility constant such as VISIBLE, INVISIBLE or GONE.
        rightButton.setVisibility(visibility);
    }
}
