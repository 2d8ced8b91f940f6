/*
 * A LinearLayout hosting two switchable panes under a pair of tab labels: smileyTabs (an
 * AnimemojiPanel) behind defaultTab and panel (a SmileyPanel) behind selectedTab. onFinishInflate
 * finds the labels and the container, then bindEditText creates both panes and marks the picker
 * initialized. showOnTab picks a pane and sizes the picker to the last measured keyboard height,
 * so it takes the soft keyboard's place. onClick switches panes, highlights the chosen label and
 * stores its view id in preferences.
 */
package com.xiaomi.channel.common.smiley;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.xiaomi.channel.common.BackgroundRes;
import com.xiaomi.channel.common.DimenIds;
import com.xiaomi.channel.common.DrawableRes;
import com.xiaomi.channel.common.IdRes;
import com.xiaomi.channel.common.LayoutRes;
import com.xiaomi.channel.common.StringRes;
import com.xiaomi.channel.common.utils.PreferenceUtils;
import com.xiaomi.channel.common.utils.SoftInputUtils;
import com.xiaomi.channel.common.utils.StatHelper;

public class SmileyPicker extends LinearLayout implements View.OnClickListener {
    
    /**
     * Static and shared by every picker. Holds the default height from the dimension resources and
     * is the last fallback in getKeyboardHeight.
     */
    public static int defaultHeight = 0;
    
    private boolean shown;
    
    /**
     * Keyboard height measured the last time the picker went from hidden to visible.
     */
    private int keyboardHeight;
    
    /**
     * Becomes true in bindEditText; before that, showOnTab always clicks the default tab.
     */
    private boolean initialized;

    private LayoutInflater inflater;
    
    private LinearLayout tabContainer;

    private View rootView;
    
    private TextView defaultTab;
    
    private TextView selectedTab;
    
    private int normalColor;
    
    private int selectedColor;
    
    private Animation fadeIn;
    
    private Animation fadeOut;

    private AnimemojiPanel smileyTabs;
    
    private SmileyPanel panel;
    
    private EditText editText;
    
    private Dismissable pickerListener;

    public SmileyPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources res = getResources();
        
        defaultHeight = (int) res.getDimension(DimenIds.picker_default_height);
        normalColor = res.getColor(BackgroundRes.tab_text_normal);
        selectedColor = res.getColor(BackgroundRes.tab_text_selected);
        
        fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setDuration(500);
        fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setDuration(500);

        inflater = LayoutInflater.from(context);
        rootView = inflater.inflate(LayoutRes.smiley_picker_content, null);
        // addView gives rootView default params, which onClick later widens to match the parent.
        addView(rootView);
    }

    public static int getContentHeight(Activity activity) {
        // Screen height minus status bar minus keyboard height. A 1920 screen with a 72 status bar
        // and an 800 keyboard leaves 1048.
        return getScreenHeight(activity) - getStatusBarHeight(activity)
                - getKeyboardHeight(activity);
    }

    public static int getScreenHeight(Activity activity) {
        final Display display = activity.getWindow().getWindowManager().getDefaultDisplay();
        return display.getHeight();
    }

    /**
     * Measures the space the window loses below its visible frame: screen height minus the frame's
     * top and height. A 1920 screen with a frame from 72 to 1120 gives 1920 - 72 - 1048 = 800,
     * which is saved under pref_key_keboard_height. A result of 0 falls back to the saved value,
     * or to defaultHeight if nothing was saved.
     */
    public static int getKeyboardHeight(Activity activity) {
        if (defaultHeight == 0) {
            defaultHeight = (int) activity.getResources().getDimension(DimenIds.picker_default_height);
        }
        
        if (activity == null) {
            return defaultHeight;
        }
        
        int h = PreferenceUtils.getInt(activity,
                "pref_key_keboard_height", 0);
        Rect rect = new Rect();
        activity.getWindow().getDecorView()
                .getWindowVisibleDisplayFrame(rect);
        int statusBarHeight = rect.top;
        int newHeight = getScreenHeight(activity) - statusBarHeight
                - rect.height();
        int savedHeight = defaultHeight;
        if (newHeight != 0) {
            PreferenceUtils.putInt(activity,
                    "pref_key_keboard_height", newHeight);
            savedHeight = newHeight;
        } else {
            if (newHeight == 0
                    && h != 0) {
                savedHeight = h;
            }
        }
        return savedHeight;
    }

    public static int getStatusBarHeight(Activity activity) {
        Rect rect = new Rect();
        activity.getWindow().getDecorView()
                .getWindowVisibleDisplayFrame(rect);
        // The top of the visible frame is taken as the status bar height.
        return rect.top;
    }

    /**
     * Does nothing when the picker is not on screen. Otherwise it fades out, hides both panes
     * (which saves SmileyPanel's recent items) and calls dismiss on the listener if one is set.
     */
    public void hide() {
        if (isShown()) {
            shown = false;
            this.startAnimation(fadeOut);
            setVisibility(View.GONE);
            smileyTabs.hide();
            panel.hide();
            if (pickerListener != null) {
                pickerListener.dismiss();
            }
        }
    }
    
    public void showPicker(Activity activity) {
        // A tab of -1 means the last saved tab is restored, and a maxHeight of 0 means no cap.
        showOnTab(activity, -1, 0);
    }
    
    /**
     * A positive tab is a category code: the animated pane is opened and then
     * SmileyPanel.selectTab picks that pack. Otherwise the label whose view id was saved under
     * pref_key_selected_tab is clicked.
     */
    public void showOnTab(Activity activity, int tab, int maxHeight) {
        
        if (initialized) {
            if (tab > 0) {
                // onClick first opens the saved pack through selectSavedTab, then selectTab
                // switches to the requested one.
                onClick(selectedTab);
                panel.selectTab(tab);
            } else {
                View lastTab = findViewById(
                        PreferenceUtils.getInt(getContext(), "pref_key_selected_tab", IdRes.animemoji_tab));
                // The saved id may not exist in this layout. findViewById then returns null and
                // the animated tab is used instead.
                if (lastTab != null) {
                    onClick(lastTab);
                } else {
                    onClick(selectedTab);
                }
            }
        } else {
            onClick(defaultTab);
        }
        
        // Sizing and hiding the keyboard happen only when the picker goes from hidden to visible,
        // so a call while it is shown only switches tabs.
        if (getVisibility() != View.VISIBLE) {
            shown = true;
            keyboardHeight = getKeyboardHeight(activity);
            // For example, a keyboardHeight of 800 with a maxHeight of 600 gives 600; a maxHeight
            // of 0 or less keeps 800.
            if (maxHeight <= 0) {
                this.getLayoutParams().height = keyboardHeight;
            } else {
                this.getLayoutParams().height = Math.min(keyboardHeight, maxHeight);
            }
            SoftInputUtils.hideKeyboard(getContext(), editText);
            setVisibility(View.VISIBLE);
            startAnimation(fadeIn);
        }
        
    }

    /**
     * Must run before the first show or any tab click, since onClick and hide use both panes
     * created here. tabContainer must already be set by onFinishInflate.
     */
    public void bindEditText(EditText edit, boolean doBindClickListener) {
        editText = edit;
        smileyTabs = new AnimemojiPanel(getContext(), editText);
        tabContainer.addView(smileyTabs.getRootView());
        panel = new SmileyPanel(getContext());
        tabContainer.addView(panel.getRootView());
        initialized = true;
        if (doBindClickListener) {
            edit.setOnClickListener(new PickerClickListener(this));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both labels are reset to the normal look first, and then only the chosen one is
        // highlighted.
        selectedTab.setTextColor(normalColor);
        defaultTab.setTextColor(normalColor);
        defaultTab.setBackgroundResource(DrawableRes.btn_tab_picker);
        selectedTab.setBackgroundResource(DrawableRes.btn_tab_picker);
        if (id == IdRes.animemoji_tab) {
            StatHelper.record(getContext(), 2380);
            // user click animoji tab
            if (AnimemojiManager.getAvailability() == AvailabilityState.UNAVAILABLE) {
                // Falls back to the default tab, so this click records both stat events.
                Toast.makeText(getContext(), StringRes.animemoji_unavailable, Toast.LENGTH_SHORT).show();
                onClick(defaultTab);
                return;
            }
            selectedTab.setBackgroundResource(DrawableRes.picker_bg_tab);
            selectedTab.setTextColor(selectedColor);
            smileyTabs.hide();
            panel.selectSavedTab();
            // Stores the clicked view id, which showOnTab reads back on the next show.
            PreferenceUtils.putInt(getContext(),  "pref_key_selected_tab", id);
        } else {
            StatHelper.record(getContext(), 2379);
            // user click default tab
            defaultTab.setBackgroundResource(DrawableRes.picker_bg_tab);
            defaultTab.setTextColor(selectedColor);
            smileyTabs.show();
            panel.hide();
            PreferenceUtils.putInt(getContext(),  "pref_key_selected_tab", id);
        }
        // Both pane roots get fresh MATCH_PARENT params on every click, and they share one params
        // object.
        ViewGroup.LayoutParams rootParams = rootView.getLayoutParams();
        rootParams.width = LayoutParams.MATCH_PARENT;
        rootParams.height = LayoutParams.MATCH_PARENT;
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT);
        smileyTabs.getRootView().setLayoutParams(params);
        panel.getRootView().setLayoutParams(params);
    }

    @Override
    protected void onFinishInflate() {
        // Runs once the XML children exist, so the tab labels and the container can be looked up
        // here. Both labels use this picker as their click listener.
        super.onFinishInflate();

        tabContainer = (LinearLayout) findViewById(IdRes.picker_container);

        defaultTab = (TextView) findViewById(IdRes.smiley_tab);
        selectedTab = (TextView) findViewById(IdRes.animemoji_tab);

        defaultTab.setOnClickListener(this);
        selectedTab.setOnClickListener(this);
        
    }

}
