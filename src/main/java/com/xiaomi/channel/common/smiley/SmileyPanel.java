/*
 * Builds and drives the animated-emoji pack panel. The constructor inflates a hidden layout, binds
 * its title, hint, list, six tabs, their icons and five progress bars, and loads the slide
 * animations. All tabs share one AnimatedTabClickListener, and selectTab or selectSavedTab show
 * the panel by passing a tab view through that listener. Hint and list updates are posted to their
 * views rather than applied directly. Downloads and status checks go through
 * DownloadProgressListener and ResourceStatusTask. hide saves the recent items and clears loading.
 */
package com.xiaomi.channel.common.smiley;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.xiaomi.channel.common.AnimRes;
import com.xiaomi.channel.common.IdRes;
import com.xiaomi.channel.common.LayoutRes;
import com.xiaomi.channel.common.StringRes;
import com.xiaomi.channel.common.smiley.emoticon.SmileyThumbnail;
import com.xiaomi.channel.common.utils.AsyncTaskUtils;
import com.xiaomi.channel.common.utils.PreferenceUtils;

public class SmileyPanel {
    
    private View rootView;
    
    TextView titleView;
    
    TextView messageView;
    
    private ListView listView;
    
    View firstTab;
    
    View secondTab;
    
    View thirdTab;
    
    View fourthTab;
    
    View fifthTab;
    
    View sixthTab;
    
    ImageView firstIcon;
    
    ImageView secondIcon;
    
    ImageView thirdIcon;
    
    ImageView fourthIcon;
    
    ImageView fifthIcon;
    
    ImageView sixthIcon;
    
    Context context;
    
    SmileyAdapter adapter;
    
    Animation slideOutAnimation;
    
    Animation slideInAnimation;
    
    String emptyText;
    
    ProgressBar secondProgress;
    
    ProgressBar firstProgress;
    
    ProgressBar thirdProgress;
    
    ProgressBar fourthProgress;
    
    ProgressBar fifthProgress;
    
    OnSmileySelectedListener loader;
    
    /**
     * True from the time selectTab or selectSavedTab is called until hide runs.
     */
    private boolean loading;
    
    /**
     * Position last passed to scrollToPosition. loadCategory hands it to the
     * DownloadProgressListener it creates.
     */
    int currentTab;
    
    /**
     * One listener instance serves all six tabs, so the clicked view it receives is what tells the
     * tabs apart.
     */
    private View.OnClickListener tabClickListener= new AnimatedTabClickListener(this);
    
    public SmileyPanel(Context context) {
        this.context = context;
        emptyText = context.getResources().getString(StringRes.smiley_panel_empty);
        // Inflated with a null parent, so the root has no layout params until a container adds it.
        // SmileyPicker sets fresh params in its onClick.
        rootView = LayoutInflater.from(this.context).inflate(LayoutRes.smiley_panel, null);
        // Starts hidden; within this class only selectTab and selectSavedTab make it visible.
        rootView.setVisibility(View.GONE);
        bindViews();
        slideInAnimation = AnimationUtils.loadAnimation(getContext(), AnimRes.slideIn);
        slideOutAnimation = AnimationUtils.loadAnimation(getContext(), AnimRes.slideOut);
    }
    
    final void loadCategory(int categoryType, SmileyThumbnail smiley) {
        // Starts the pack download through AnimemojiManager with a listener that carries this
        // panel and the current tab.
        AnimemojiManager.downloadPack(getContext(), smiley,
                new DownloadProgressListener(this, currentTab));
    }
    
    void updateState(DownloadState vstate) {
        // Posting to messageView runs the state change on the UI thread, in order with other
        // updates posted to the hint.
        messageView.post(new StateUpdateRunnable(this, vstate));
    }
    
    final void scrollToPosition(int pos) {
        // currentTab changes at once, while the list reload waits in the list's message queue.
        currentTab = pos;
        listView.post(new ReloadRunnable(this, pos));
    }
    
    final void preloadCategory(int categoryType) {
        // Checks one category's resource status by running ResourceStatusTask through
        // AsyncTaskUtils.executeAsync.
        AsyncTaskUtils.executeAsync(new ResourceStatusTask(this), new Integer[]{categoryType});
    }
    
    final void showProgress(final int categoryType) {
        // Category codes map to bars as 9 first, 16 second, 17 third, 18 fourth and 20 fifth. Any
        // other code shows no bar.
        switch (categoryType) {
            case 9:
                firstProgress.setVisibility(View.VISIBLE);
                firstProgress.setProgress(0);
                break;
            case 16:
                secondProgress.setVisibility(View.VISIBLE);
                secondProgress.setProgress(0);
                break;
            case 17:
                thirdProgress.setVisibility(View.VISIBLE);
                thirdProgress.setProgress(0);
                break;
            case 18:
                fourthProgress.setVisibility(View.VISIBLE);
                fourthProgress.setProgress(0);
                break;
            case 20:
                fifthProgress.setVisibility(View.VISIBLE);
                fifthProgress.setProgress(0);
                break;
        }
    }

    /**
     * Views are looked up once here. The six tab ids must exist in the smiley_panel layout, or the
     * setOnClickListener calls below throw NullPointerException.
     */
    private void bindViews() {
        titleView = (TextView) rootView.findViewById(IdRes.panel_title);
        messageView = (TextView) rootView.findViewById(IdRes.panel_hint);
        listView = (ListView) rootView.findViewById(IdRes.panel_list);
        firstTab = rootView.findViewById(IdRes.anim_tab_recent);
        secondTab = rootView.findViewById(IdRes.anim_tab_pack_16);
        thirdTab = rootView.findViewById(IdRes.anim_tab_pack_9);
        fourthTab = rootView.findViewById(IdRes.anim_tab_pack_17);
        fifthTab = rootView.findViewById(IdRes.anim_tab_pack_18);
        sixthTab = rootView.findViewById(IdRes.anim_tab_pack_20);
        firstIcon = (ImageView) rootView.findViewById(IdRes.first_pack_icon);
        thirdIcon = (ImageView) rootView.findViewById(IdRes.third_pack_icon);
        secondIcon = (ImageView) rootView.findViewById(IdRes.second_pack_icon);
        fourthIcon = (ImageView) rootView.findViewById(IdRes.fourth_pack_icon);
        fifthIcon = (ImageView) rootView.findViewById(IdRes.fifth_pack_icon);
        sixthIcon = (ImageView) rootView.findViewById(IdRes.sixth_pack_icon);
        firstTab.setOnClickListener(tabClickListener );
        secondTab.setOnClickListener(tabClickListener );
        thirdTab.setOnClickListener(tabClickListener );
        fourthTab.setOnClickListener(tabClickListener );
        fifthTab.setOnClickListener(tabClickListener );
        sixthTab.setOnClickListener(tabClickListener );
        secondProgress = (ProgressBar) rootView.findViewById(IdRes.second_pack_progress);
        firstProgress = (ProgressBar) rootView.findViewById(IdRes.first_pack_progress);
        thirdProgress = (ProgressBar) rootView.findViewById(IdRes.third_pack_progress);
        fourthProgress = (ProgressBar) rootView.findViewById(IdRes.fourth_pack_progress);
        fifthProgress = (ProgressBar) rootView.findViewById(IdRes.fifth_pack_progress);
        adapter = new SmileyAdapter(context);
        // Recent items are loaded before the adapter is attached, so the first layout already
        // shows them; hide saves them back.
        adapter.reloadRecent();
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new PagerScrollListener(this));
    }
    
    final void clearMessage() {
        // HideRunnable is posted to the hint so that hiding runs on the UI thread.
        messageView.post(new HideRunnable(this));
    }
    
    final void bindRetry() {
        // Lets a click on the hint start the download again through
        // SmileyPanelDownloadClickListener.
        messageView.setOnClickListener(new SmileyPanelDownloadClickListener(this));
    }

    public View getRootView() {
        return rootView;
    }


    /**
     * Maps a category code to its tab view and clicks that view through the shared listener: 9
     * third tab, 16 second, 17 fourth, 18 fifth, 20 sixth. The first tab cannot be reached from
     * here. Unknown codes return before the panel is shown, even though loading is already true.
     */
    public void selectTab(int tab) {
        
        loading = true;
        View anchor;
        
        switch (tab) {
            case 9:
                anchor = thirdTab;
                break;
            case 16:
                anchor = secondTab;
                break;
            case 17:
                anchor = fourthTab;
                break;
            case 18:
                anchor = fifthTab;
                break;
            case 20:
                anchor = sixthTab;
                break;
            default:
                return;
        }
        // The click runs before the root is made visible, so the listener sets up the content
        // while the panel may still be hidden.
        tabClickListener.onClick(anchor);
        rootView.setVisibility(View.VISIBLE);
        
    }
    
    public Context getContext() {
        return context;
    }

    public void selectSavedTab() {
        
        loading = true;
        // Clicks the tab whose view id was stored under pref_key_animemoji_selected_tab, falling
        // back to the 16 pack tab. The stored value is a raw view id, so it only matches while the
        // layout ids stay the same. If findViewById finds nothing, the listener receives null.
        tabClickListener.onClick(rootView.findViewById(
                PreferenceUtils.getInt(context,
                        "pref_key_animemoji_selected_tab", IdRes.anim_tab_pack_16)));
        rootView.setVisibility(View.VISIBLE);
    }

    /**
     * Saves the recent items first, then hides the root. The hint is hidden even when the root was
     * already hidden.
     */
    public void hide() {
        if (adapter != null) {
            adapter.saveRecent();
        }
        loading = false;
        // isShown also checks ancestors. When the picker itself is gone, the root keeps VISIBLE
        // and appears again with the picker.
        if (rootView.isShown()) {
            rootView.setVisibility(View.GONE);
        }
        messageView.setVisibility(View.GONE);
    }
}
