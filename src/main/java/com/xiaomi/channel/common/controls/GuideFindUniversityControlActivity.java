/*
 * Hosts a multi-step university picker inside a single ViewFlipper used as a stack of pages.
 * showPage builds each page view once, reuses it later, and moves it to the top of the stack. The
 * pages are search (2), department list (4) and major list (5). Page 6 hands off to
 * SchoolSettingActivity instead of showing a view. Back pops the top page, and a result from
 * onResult or from the launched activity is returned to the caller.
 */
package com.xiaomi.channel.common.controls;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.xiaomi.channel.common.CommonApplication;
import com.xiaomi.channel.common.namecard.utils.SchoolSettingActivity;

import java.util.HashMap;

public class GuideFindUniversityControlActivity extends Activity implements ResultCallback {
    /**
     * Request code for the SchoolSettingActivity launch in showPage; onActivityResult does not
     * check it and forwards any successful result.
     */
    public static final int requestCodeDepartment = CommonApplication.nextSequence();
    UniversitySearchView universityView;
    UniversityListView departmentView;
    MajorListView majorView;
    ViewFlipper viewFlipper;
    private int operationType = 1;
    private int titleResId = -1;

    /**
     * Packs the final selection into extras, using the key names exactly as written, and closes
     * the picker with RESULT_OK.
     */
    @Override
    public void onResult(String university, String department, String enterYear, String education, boolean visible) {
        Intent data = new Intent();
        data.putExtra("university", university);
        data.putExtra("department", department);
        data.putExtra("enter_year", enterYear);
        data.putExtra("reponse_education", education);
        data.putExtra("response_visible", visible);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * id selects the page. Pages 4, 5 and 6 read "university" from params, and 5 and 6 also read
     * "department". text is used only by the search page. An unknown id changes nothing.
     */
    public void showPage(int id, HashMap params, String text) {
        LinearLayout reuseView = null;
        switch (id) {
            case 2: { // search
                if (universityView != null) {
                    universityView.attach(this);
                } else {
                    universityView = new UniversitySearchView(this);
                    viewFlipper.addView(universityView);
                }
                universityView.setQuery(text);
                if (titleResId != -1) {
                    universityView.setTitleBarStyle(titleResId);
                }
                reuseView = universityView;
            }
                break;
            case 4:
                // The keyboard is hidden before the department list is shown, since that page
                // needs no typing.
                InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(this.getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                if (departmentView != null) {
                    departmentView.setup(this, (String) params.get("university"));
                }else{
                    departmentView = new UniversityListView(this, (String) params.get("university"));
                    viewFlipper.addView(departmentView);
                }
                reuseView = departmentView;
                break;
            case 5:
                if(majorView != null){
                    majorView.setup(this, (String) params.get("university"), (String) params.get("department"));
                }else{
                    majorView = new MajorListView(this, this, (String) params.get("university"),
                            (String) params.get("department"));
                    viewFlipper.addView(majorView);
                }
                reuseView = majorView;
                break;
            case 6:
                
                Intent intent = new Intent(this,SchoolSettingActivity.class);
                intent.putExtra("response_college",(String) params.get("university"));
                intent.putExtra("response_deparment",(String) params.get("department"));
                intent.putExtra("type",1);
                intent.putExtra("operation_type",1);

                // With operationType 1 the settings screen is launched and its answer is forwarded
                // through onActivityResult; otherwise the Intent itself becomes the result.
                if (operationType == 1) {
                    startActivityForResult(intent, requestCodeDepartment);
                }else{
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
            default:
                break;
        }
        // Removing and re-adding moves a reused page to the end, so the last child is always the
        // current page. onKeyDown relies on that when it pops the last child. A freshly created
        // page is already last and stays last.
        if (reuseView != null) {
            viewFlipper.removeView(reuseView);
            viewFlipper.addView(reuseView);
            viewFlipper.setDisplayedChild(viewFlipper.getChildCount() - 1);
        }
    }

    /**
     * Every RESULT_OK result is forwarded whatever its request code, ending the picker; cancelled
     * results keep the current page.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * The flipper is the whole content view. The picker always opens on the search page, with a
     * missing or empty "extra_default" replaced by "".
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.viewFlipper = new ViewFlipper(this);
        setContentView(this.viewFlipper);

        Intent intent = getIntent();
        if (intent != null) {
            this.titleResId = intent.getIntExtra("extra_title", -1);
            this.operationType = intent.getIntExtra("operation_type", 1);
        }
        String text = intent.getStringExtra("extra_default");
        if (TextUtils.isEmpty(text)) {
            text = "";
        }
        showPage(2, null, text);
    }
    
    /**
     * While a page after the first is displayed, Back removes the last child (the page showPage
     * put on top) and is consumed; on the first page the default handling runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK && viewFlipper.getDisplayedChild() > 0){
            viewFlipper.removeViewAt(viewFlipper.getChildCount() - 1);
            return true;
        }
        
        return super.onKeyDown(keyCode, event);
    }
}
