/*
 * Runs a search screen where the user types a school, college or company name. The "type" extra
 * picks the title, hint and search URL. Typed text goes through a TextWatcher on the header's
 * EditText, and refreshes are funnelled through handler message 1. When the user moves on,
 * launchNextStep either opens a follow-up screen for a result or hands the prepared Intent
 * straight back to the caller. onActivityResult then passes a successful result up and closes this
 * screen, so the chosen value travels back through the whole chain.
 */
package com.xiaomi.channel.common.controls;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.xiaomi.channel.common.CommonApplication;
import com.xiaomi.channel.common.IdRes;
import com.xiaomi.channel.common.LayoutRes;
import com.xiaomi.channel.common.StringRes;
import com.xiaomi.channel.common.namecard.utils.SchoolSettingActivity;
import com.xiaomi.channel.common.network.ServerUrls;
import com.xiaomi.channel.common.utils.StatHelper;

import java.util.ArrayList;

public class GuideFindBlurActivity extends Activity implements ResultCallback{
    /**
     * Each request code is drawn from CommonApplication.nextSequence() once, when the class loads;
     * of these, only requestCodeSchoolSetting is matched in onActivityResult here.
     */
    public static final int requestCodeUniversity = CommonApplication.nextSequence();
    public static final int requestCodeMajor = CommonApplication.nextSequence();
    public static final int requestCodeCollege = CommonApplication.nextSequence();
    public static final int requestCodeSchoolSetting = CommonApplication.nextSequence();

    ListView listView;
    private View headerView = null;
    View listFooter = null;
    private TextWatcher textWatcher = null;
    EditText searchInput;
    Handler handler = null;
    SearchBlurCallback searchAdapter;
    private UniversityDataCache dataCache = null;
    UniversityListAdapter listAdapter;
    private final int pageSize = 1000;
    int pageIndex = 0;
    int pageNumber = 0;
    boolean loading = false;
    private TitleBarCommon titleBar;
    private TextView actionTextView;
    TextView tipView;
    String searchText;
    private String serviceUrl;
    private int titleResId = -1;
    int hintResId;
    String filterCodes = "j,h,c";
    String filterCode = "c";
    TextView bottomTextView;
    int actionType = 0;
    ProgressBar progressBar;
    ArrayList items = new ArrayList();
    /**
     * True only for non-empty text of 3 to 40 characters inclusive; for example "ab" fails, a
     * 40-character name passes and a 41-character name fails.
     */
    protected static boolean isValidName(String s) {
        return ( !TextUtils.isEmpty(s) && (s.length() >= 3 && s.length() <= 40)  );
    }

    /**
     * Removing any pending message 1 before sending a new one keeps at most one refresh queued, so
     * a burst of calls (for example one per keystroke) collapses into a single handling by the
     * handler.
     */
    final void scheduleRefresh() {
        handler.removeMessages(1);
        handler.sendEmptyMessage(1);
    }

    /**
     * Chooses the next screen from actionType. 1 records event 2913 and opens
     * SchoolSettingActivity with type 2, and 3 records event 2910 with type 4. 2 records event
     * 2916 and opens CompleteDetailsInfoActivity. Any other value reaches SchoolSettingActivity
     * with type 0. When operationType is 1 the screen is started for a result; otherwise the
     * Intent becomes this activity's result and the activity finishes.
     */
    final void launchNextStep() {
        Intent intent = null;
        int type = 0;
        if (actionType == 1) {
            StatHelper.recordEvent(this, 2913);
            type = 2;
        } else if (actionType == 3) {
            StatHelper.recordEvent(this, 2910);
            type = 4;
        } else if(actionType == 2){
            StatHelper.recordEvent(this, 2916);
            intent = new Intent(this, CompleteDetailsInfoActivity.class);
            intent.putExtra("department_name", departmentName);
            if(operationType==1) {
                startActivityForResult(intent, CompleteDetailsInfoActivity.appId);
            }else{
                setResult(RESULT_OK,intent);
                finish();
            }
            // Returning here keeps the company branch from falling through and also building the
            // SchoolSettingActivity intent below.
            return;
        }
        intent = new Intent(this, SchoolSettingActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("response_college",departmentName);
        intent.putExtra("operation_type", 1);
        if(operationType==1) {
            startActivityForResult(intent, requestCodeSchoolSetting);
        }else{
            setResult(RESULT_OK,intent);
            finish();
        }
    }


    /**
     * Same check as isValidName, but the upper bound is 100 characters instead of 40.
     */
    protected static boolean isValidCompanyName(String s) {
        return ( !TextUtils.isEmpty(s) && (s.length() >= 3 && s.length() <= 100)  );
    }
    @Override
    public void onResult(String searchType, String major, String department, String eduLevel,
            boolean finished) {

    }
    String departmentName;
    /**
     * Only RESULT_OK is handled; any other result code, or an unknown request code, leaves this
     * screen open. A result from CompleteDetailsInfoActivity is tagged with type 3 and the current
     * departmentName as "keyWords" before being passed up. A result from SchoolSettingActivity is
     * passed up unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if(requestCode==CompleteDetailsInfoActivity.appId){
                data.putExtra("type", 3);
                data.putExtra("keyWords", departmentName);
                setResult(RESULT_OK, data);
                finish();
            }else if(requestCode==requestCodeSchoolSetting){
                setResult(RESULT_OK, data);
                finish();
            }

        }
    }

    /**
     * Reads "type", "extra_title" and "operation_type" first, because the branches below and
     * launchNextStep depend on them. A title id of -1 means the default title for the type is
     * used. A type outside 1 to 3 sets no title or hint and leaves serviceUrl null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.guide_find_blur);

        Intent data = getIntent();
        if (data != null) {
            actionType = data.getIntExtra("type", 0);
            titleResId = data.getIntExtra("extra_title", -1);
            operationType = data.getIntExtra("operation_type", 1);
        }

        this.listView = (ListView)findViewById(android.R.id.list);
        this.textWatcher = new SearchTextWatcher(this);
        // The header carries the search box, footer, tip, action and bottom text, so those views
        // are found in headerView rather than in the activity layout.
        this.headerView = this.getLayoutInflater().inflate(LayoutRes.guide_find_blur_header, null);
        this.listFooter = this.headerView.findViewById(IdRes.list_footer);

        this.searchInput = (EditText)this.headerView.findViewById(IdRes.search_input);
        this.searchInput.addTextChangedListener(this.textWatcher);
        this.searchInput.requestFocus();

        progressBar = (ProgressBar) findViewById(IdRes.progress_bar);
        titleBar = (TitleBarCommon) findViewById(IdRes.title_bar);
        actionTextView = (TextView) headerView.findViewById(IdRes.action_text);
        tipView = (TextView) headerView.findViewById(IdRes.tip_text);
        bottomTextView = (TextView) headerView.findViewById(IdRes.bottom_text);

        if (actionType == 1) {
            if (titleResId == -1) {
                titleBar.setTitle(StringRes.search_school_title);
            }else {
                titleBar.setTitle(titleResId);
            }
            searchInput.setHint(StringRes.school_name_hint);
            serviceUrl = ServerUrls.searchSchoolsUrl;
            hintResId = StringRes.school_name_hint;
        } else if (actionType == 2) {
            if (titleResId == -1) {
                titleBar.setTitle(StringRes.search_company_title);
            }else {
                titleBar.setTitle(titleResId);
            }
            searchInput.setHint(StringRes.company_name_hint);
            serviceUrl = ServerUrls.searchCorporationsUrl;
            hintResId = StringRes.company_name_hint;
        } else if (actionType == 3) {
            if (titleResId == -1) {
                titleBar.setTitle(StringRes.search_college_title);
            }else {
                titleBar.setTitle(titleResId);
            }
            searchInput.setHint(StringRes.school_name_hint);
            serviceUrl = ServerUrls.searchSchoolsUrl;
            hintResId = StringRes.school_name_hint;
        }
        dataCache = new UniversityDataCache();
        searchAdapter = new SearchBlurCallback(this);
        listAdapter = new UniversityListAdapter(this);

        actionTextView.setOnClickListener(new BlurActionClickListener(this));
        this.listView.setOnScrollListener(new BlurScrollListener(this));
        this.listView.setOnItemClickListener(new BlurItemClickListener(this));
        // The header is added before setAdapter, which older ListView implementations require.
        this.listView.addHeaderView(headerView);
        listView.setAdapter(listAdapter);
        this.handler = new BlurSearchHandler(this);
        // setText fires the TextWatcher attached above, so this runs last, once the handler and
        // adapters exist.
        String defaultQuery = data.getStringExtra("extra_default");
        if (!TextUtils.isEmpty(defaultQuery)) {
            searchInput.setText(defaultQuery, TextView.BufferType.EDITABLE);
        }
    }

    /**
     * 1, the default when the extra is absent, means follow-up screens are started for a result;
     * any other value returns the prepared Intent to the caller immediately.
     */
    private int operationType = 1;

    boolean hasMore = false;
}
