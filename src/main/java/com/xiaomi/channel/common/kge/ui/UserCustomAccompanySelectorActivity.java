/*
 * Hosts two pages in a ViewPager, a local music page at index 0 and a file music page at index 1,
 * with two tab views that mirror the pager. selectTab switches tabs: it pauses the old page,
 * updates the tab selection and pager position, and resumes the new page. The activity's lifecycle
 * forwards pause, resume, back, save and restore to the pages. Both pages share one result
 * handler, chosen at creation from the extra_purpose extra, which receives successful results
 * returned from UserCustomLrcFileSelectorActivity.
 */
package com.xiaomi.channel.common.kge.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.xiaomi.channel.common.CommonApplication;
import com.xiaomi.channel.common.kge.IdRes;
import com.xiaomi.channel.common.kge.KgeLayoutIds;

public class UserCustomAccompanySelectorActivity extends Activity implements View.OnClickListener {
    public static final int accompanyRequestCode = CommonApplication.nextSequence();
    public static final int lrcFileRequestCode = CommonApplication.nextSequence();

    Context context;
    FileMusicPage networkTabPanel;
    LocalMusicPage localTabPanel;
    EditDialogHandler activityResultHandler;
    private ViewPager viewPager;

    /**
     * Tab view ids indexed by page position. selectedTab indexes this array, and -1 means no tab
     * has been chosen yet.
     */
    private final int[] tabIds = new int[] { IdRes.local_music_tab, IdRes.file_music_tab };
    private int selectedTab = -1;
    private int initialPurpose;

    private void initTabs() {
        findViewById(IdRes.local_music_tab).setOnClickListener(this);
        findViewById(IdRes.file_music_tab).setOnClickListener(this);

        // With selectedTab still -1, as on creation, page 0 is chosen. A value that is already set
        // goes back to selectTab, which returns at once because it equals the current tab.
        if (selectedTab == -1) {
            selectTab(0);
        } else {
            selectTab(selectedTab);
        }
    }

    private void resumeSelectedTab() {
        if (selectedTab == 0) {
            localTabPanel.onResume();
        } else if (selectedTab == 1) {
            networkTabPanel.onResume();
        }
    }

    private void pauseSelectedTab() {
        if (selectedTab == 0) {
            localTabPanel.onPause();
        } else if (selectedTab == 1) {
            networkTabPanel.onPause();
        }
    }

    /**
     * Back is passed to the current page's cancel, and the activity does not finish on its own
     * here.
     */
    final void handleBack() {
        if (selectedTab == 0) {
            localTabPanel.cancel();
        } else if (selectedTab == 1) {
            networkTabPanel.cancel();
        }
    }

    public void selectTab(int newSelectedTab) {
        // Reselecting the current tab does nothing, so its page gets no pause and resume pair.
        if (selectedTab == newSelectedTab) {
            return;
        }

        closeContextMenu();

        // Order matters: the old page is paused before selectedTab changes, because
        // pauseSelectedTab and resumeSelectedTab dispatch on selectedTab.
        if (selectedTab != -1) {
            findViewById(tabIds[selectedTab]).setSelected(false);
            pauseSelectedTab();
        }

        selectedTab = newSelectedTab;

        if (selectedTab != -1) {
            findViewById(tabIds[selectedTab]).setSelected(true);
            viewPager.setCurrentItem(this.selectedTab);
            resumeSelectedTab();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK results for the lyrics file selector's request code reach the handler;
        // every other request code stops here.
        if (requestCode != UserCustomLrcFileSelectorActivity.REQUEST_CODE || resultCode != RESULT_OK) {
            return;
        }

        // A finishing activity does not pass the result on.
        if (isFinishing()) {
            return;
        }

        activityResultHandler.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    @Override
    public void onClick(View v) {
        long itemId = v.getId();

        if (itemId == IdRes.local_music_tab) {
            selectTab(0);
        } else if (itemId == IdRes.file_music_tab) {
            selectTab(1);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(KgeLayoutIds.user_custom_accompany_selector);
        context = this;
        initialPurpose = getIntent().getIntExtra("extra_purpose", 0);

        ImageView imageView = (ImageView) findViewById(IdRes.done_button);
        imageView.setOnClickListener(new AccompanyDoneClickListener(this));

        // Purpose 0, which is also the default when the extra is missing, uses SongEditDialog; any
        // other value uses LyricsInputDialog.
        if (initialPurpose == 0) {
            activityResultHandler = new SongEditDialog();
        } else {
            activityResultHandler = new LyricsInputDialog();
        }

        // The pages must exist before initTabs runs, since selecting page 0 resumes localTabPanel.
        localTabPanel = new LocalMusicPage(this, activityResultHandler);
        networkTabPanel = new FileMusicPage(this, activityResultHandler);
        this.viewPager = (ViewPager) findViewById(IdRes.view_pager);
        this.viewPager.setAdapter(new CustomAccompanyPagerAdapter(this));
        this.viewPager.setOnPageChangeListener(new AccompanyPageChangeListener(this));

        initTabs();
    }

    @Override
    public void onDestroy() {
        // Both pages are destroyed whichever one is selected.
        localTabPanel.destroy();
        networkTabPanel.destroy();

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        pauseSelectedTab();
        super.onPause();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Both pages restore from and save into the same Bundle, so the keys they use must not
        // collide.
        localTabPanel.restoreState(savedInstanceState);
        networkTabPanel.restoreState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeSelectedTab();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        localTabPanel.saveState(outState);
        networkTabPanel.saveState(outState);
    }
}
