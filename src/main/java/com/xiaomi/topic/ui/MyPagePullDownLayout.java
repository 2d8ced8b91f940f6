/*
 * Stretches the profile header when the user drags down while the scroll view sits at its top, and
 * on release hands the return to PullDownScrollHandler. dispatchTouchEvent sees each touch before
 * the children do. The header height becomes its base height plus a quarter of the drag, capped at
 * 260 dp. On release, targetOffset is stored and message 0 is sent; the handler reads the
 * package-visible fields profileHeight, pullOffset, targetOffset and stateFlag.
 */
package com.xiaomi.topic.ui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.xiaomi.topic.R;

public class MyPagePullDownLayout extends LinearLayout {
    View profileView;        
    int profileHeight;
    /**
     * 260 dp in pixels; for example, at density 2 this is 520 px.
     */
    private int maxProfileHeight;
    Handler scrollHandler;    
    private boolean pulling = false;
    private float touchStartY = 0;
    int pullOffset = 0;
    int stateFlag = 1;
    int targetOffset = 0;
    private ScrollView scrollView = null;
    
    public ScrollView getScrollView() {
        return (ScrollView)findViewById(R.id.scroll_view);
    }
    
    private boolean isAtTop() {
        return scrollView.getScrollY() <= 0;
    }
    
    private void initViews() {
        scrollView = getScrollView();
        profileView = getProfileView();
        // Takes the header's layout height as its base, so the layout needs to give it an explicit
        // pixel height.
        profileHeight = profileView.getLayoutParams().height;
        maxProfileHeight = (int)(260* getResources().getDisplayMetrics().density);
        scrollHandler = new PullDownScrollHandler(this);
    }
    
    public MyPagePullDownLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context, attrs);
    }

    public void initLayout(Context context, AttributeSet attrs) {
        View.inflate(context, R.layout.my_page_pull_down, this);
    }

    public View getProfileView() {
        return findViewById(R.id.my_profile);
    }
    
    public void resetScroll() {
        if (scrollView != null) {
            scrollView.scrollTo(0, 0);
        }
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (isAtTop()) {
                    pulling = true;
                    touchStartY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (pulling) {
                    float curY = ev.getY();
                    // Drags of 10 px or less change nothing. Example: a 200 px drag gives
                    // pullOffset 50.
                    if (curY - touchStartY>10) {
                        // stretch the profile view by a quarter of the drag distance
                        ViewGroup.LayoutParams params = profileView.getLayoutParams();
                        pullOffset = (int)((curY-touchStartY)/4);
                        params.height = profileHeight+pullOffset;
                        if (params.height > maxProfileHeight) {
                            params.height = maxProfileHeight;
                        }
                        profileView.setLayoutParams(params);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (pulling) {
                    targetOffset = pullOffset;
                    // Caps the target so the base height plus the target never exceeds
                    // maxProfileHeight.
                    if (targetOffset > maxProfileHeight - profileHeight) {
                        targetOffset = maxProfileHeight - profileHeight;
                    }
                    scrollHandler.sendEmptyMessage(0);
                }
                pulling = false;  
                break;
        } 
        
        boolean handled = false;
        try {
            handled = super.dispatchTouchEvent(ev);            
        } catch(ArrayIndexOutOfBoundsException e) {
            
        }
        return handled;
    }

    @Override
    protected void onFinishInflate() {
        // Views are looked up only once inflation finishes, because the constructor inflates the
        // children first.
        initViews();
    }
}
