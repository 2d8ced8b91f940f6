/*
 * Shows the signed-in user's own posts in five lists, one per post type, and switches between them
 * through a drop-down popup opened from the title. For each type, setupTabs builds a list view
 * with a count header, a TopicListSource whose page loader is bound to the user id and that type,
 * and a PostListController. All five views are stacked in one FrameLayout, and only the current
 * one is visible. Lifecycle, context-menu and activity-result calls go only to the controller of
 * currentTab, while state save, restore and destroy reach every controller. Post counts arrive
 * through updatePostCounts and appear on screen only after refreshCountTexts runs.
 */
package com.xiaomi.topic.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.xiaomi.channel.common.account.AccountHelper;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.topic.R;
import com.xiaomi.topic.TopicApi;
import com.xiaomi.topic.data.InMemoryTopicStore;
import com.xiaomi.topic.data.TopicListSource;
import com.xiaomi.topic.data.TopicPageLoader;
import com.xiaomi.topic.data.PostTypeCount;
import com.xiaomi.topic.manager.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MyPostsActivity extends Activity implements View.OnClickListener {
  /**
   * Tab indices are also positions in classifyViewIds, classifyNumIds, classifyItems,
   * postListViews, postListControllers and PostTypeCount.VALID_TYPES, so all of these must keep the
   * same order.
   */
  private static final int TAB_ALL = 0;
  private static final int TAB_SONG = 1;
  private static final int TAB_PICTURE = 2;
  private static final int TAB_AUDIO = 3;
  private static final int TAB_TEXT = 4;

  /**
   * Popup entries in tab order; buildClassifyPopup pairs entry i with classifyNumIds[i] and the
   * count in classifyItems.get(i).
   */
  private final int[] classifyViewIds = {
    R.id.classify_all,
    R.id.classify_song,
    R.id.classify_pic,
    R.id.classify_audio,
    R.id.classify_text
  };

  /**
   * Format strings that each take one tab's post count as their argument, used for the popup entry
   * text.
   */
  private final int[] classifyNumIds = {
    R.string.classify_all_num,
    R.string.classify_song_num,
    R.string.classify_pic_num,
    R.string.classify_audio_num,
    R.string.classify_text_num
  };

  /**
   * Registered in onCreate and unregistered first thing in onDestroy.
   */
  private final BroadcastReceiver connectivityReceiver = new MyPostsNetworkReceiver(this);

  private TopicApi topicHelper;

  /**
   * One entry per VALID_TYPES value, in the same order; status holds the post count shown for that
   * tab.
   */
  final List<PostTypeCount> classifyItems = new ArrayList<>();
  private PopupWindow classifyPopup;
  /**
   * Indexed by tab; all five are children of one FrameLayout, and only postListViews[currentTab]
   * is left visible.
   */
  private final View[] postListViews = new View[5];
  private final TextView[] postCountViews = new TextView[5];
  private final ArrayList<PostListController> postListControllers = new ArrayList<>();
  final ArrayList<TopicListSource> postDataSources = new ArrayList<>();

  /**
   * Index into every tab-ordered array and list above; setupTabs starts it at TAB_ALL.
   */
  int currentTab = 0;
  View errorHintView;

  /**
   * Needs topicHelper to be set already, because each page loader receives it; onCreate creates it
   * before calling this. The names array is read by the same index as VALID_TYPES, so it needs at
   * least as many entries.
   */
  private void setupTabs() {
    String[] topicCategoryNames = getResources().getStringArray(R.array.personal_post_classify);
    for (int i = 0; i < PostTypeCount.VALID_TYPES.length; i++) {
      classifyItems.add(new PostTypeCount(PostTypeCount.VALID_TYPES[i], topicCategoryNames[i]));
    }

    FrameLayout listContainer = (FrameLayout) findViewById(R.id.post_list_containers);
    MyPostsDataListener dataListener = new MyPostsDataListener(this);
    MyPostsActionListener actionListener = new MyPostsActionListener(this);
    LayoutInflater inflator = getLayoutInflater();
    // The fixed count of five matches the array sizes and the TAB_ constants, so classifyItems
    // must hold at least five entries for refreshCountTexts.
    for (int i = 0; i < 5; i++) {
      postListViews[i] = inflator.inflate(R.layout.post_list_controller, null);
      postListViews[i].setVisibility(View.INVISIBLE);

      // The count text is added as a list header, so it scrolls with the posts and sits at list
      // position 0.
      postCountViews[i] = (TextView)
          inflator.inflate(R.layout.mypage_cnt_header, null);
      ((ListView)
          postListViews[i].findViewById(R.id.post_list)).addHeaderView(postCountViews[i]);
      listContainer.addView(postListViews[i]);

      TopicListSource dataSource = new TopicListSource(this);
      dataSource.setPageLoader(new TopicPageLoader(
          topicHelper,
          AccountHelper.getAccount(getApplicationContext()).getUserId(),
          PostTypeCount.VALID_TYPES[i]));
      // Each tab gets its own store, so posts loaded for one type are not shared with another.
      dataSource.setStore(new InMemoryTopicStore());
      postDataSources.add(dataSource);

      // The string argument joins the tab index with the current time, so it differs for each tab
      // and for each creation of the activity.
      PostListController controller = new PostListController(
          this,
          "my_posts_activity_classify_" + i + "_" + System.currentTimeMillis(),
          new DefaultPostFlags(),
          dataSource,
          null,
          actionListener,
          postListViews[i],
          "and_mine_thread_click");
      postListControllers.add(controller);
      // All five controllers share one data listener and one action listener, both bound to this
      // activity.
      controller.setDataListener(dataListener);
    }

    // Fills the five headers from classifyItems before any list is shown.
    refreshCountTexts();

    currentTab = TAB_ALL;
    postListViews[currentTab].setVisibility(View.VISIBLE);
  }

  /**
   * Hides and pauses the old tab before showing and resuming the new one, so only one controller
   * is active at a time. Choosing the current tab again pauses and resumes the same controller.
   * The list then jumps to position 0, which is the count header.
   */
  private void switchToTab(int tab) {
    postListViews[currentTab].setVisibility(View.INVISIBLE);
    postListControllers.get(currentTab).onPause();

    currentTab = tab;
    postListViews[currentTab].setVisibility(View.VISIBLE);
    postListControllers.get(currentTab).onResume();
    postListControllers.get(currentTab).getListView().setSelection(0);
  }

  /**
   * show popup.
   * @param arrow view to pop up
   */
  private void showClassifyPopup(View arrow) {
    // Rebuilt on every open so the counts and the highlighted entry match the current state.
    buildClassifyPopup();
    // The horizontal offset is half the title's width; for example, a 300px title shifts the popup
    // 150px right.
    int popupWidth = arrow.getWidth() / 2;
    int yOffSet = getResources().getDimensionPixelOffset(R.dimen.classify_post_popupwindow_yoff);
    classifyPopup.showAsDropDown(arrow, popupWidth, yOffSet);
    classifyPopup.setAnimationStyle(0);
    ((ImageView) findViewById(R.id.classify_arrow))
            .setImageResource(R.drawable.ico_up_popularity);
  }

  /**
   * postCounts is indexed by type value, not by tab, so its length must exceed the largest value
   * in VALID_TYPES. This only updates the model; refreshCountTexts must follow to change the
   * headers.
   */
  void updatePostCounts(int[] postCounts) {
    for (int i = 0; i < PostTypeCount.VALID_TYPES.length; ++i) {
      PostTypeCount postTypeCount = classifyItems.get(i);
      postTypeCount.status = postCounts[postTypeCount.type];
    }
  }

  final void refreshCountTexts() {
    for (int i = 0; i < 5; ++i) {
      postCountViews[i].setText(getString(
          R.string.post_cnt_place, classifyItems.get(i).status));
    }
  }

  private void buildClassifyPopup() {
    LayoutInflater inflater = getLayoutInflater();
    View popLayout = inflater.inflate(R.layout.classify_post_popup, null);
    classifyPopup = new PopupWindow(popLayout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    for (int i = 0; i < PostTypeCount.VALID_TYPES.length; i++) {
      TextView textView = (TextView) popLayout.findViewById(classifyViewIds[i]);
      textView.setText(getString(classifyNumIds[i], classifyItems.get(i).status));
      textView.setOnClickListener(this);
      // Only the entry for currentTab gets the selected background.
      if (currentTab == i) {
        textView.setBackgroundResource(R.drawable.selected_dropdown_popularity);
      } else {
        textView.setBackgroundResource(R.drawable.my_page_classify_post_bg);
      }
      textView.setPadding(10, 10, 10, 10);
    }
    classifyPopup.setOnDismissListener(new MyPostsPopupDismissListener(this));
    classifyPopup.setFocusable(true);
    classifyPopup.setBackgroundDrawable(new BitmapDrawable());
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only the visible tab's controller receives the result.
    postListControllers.get(currentTab).onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onClick(View v) {
    long id = v.getId();
    if (id == R.id.back_button) {
      finish();
    } else if (id == R.id.title) {
      showClassifyPopup(v);
    } else if (id == R.id.classify_all) {
      // These ids exist only inside the popup, so classifyPopup has already been built whenever
      // one of them is clicked.
      classifyPopup.dismiss();
      ((TextView) findViewById(R.id.title_text)).setText(R.string.my_posts);
      switchToTab(TAB_ALL);
    } else if (id == R.id.classify_song) {
      classifyPopup.dismiss();
      ((TextView) findViewById(R.id.title_text)).setText(R.string.classify_song);
      switchToTab(TAB_SONG);
    } else if (id == R.id.classify_pic) {
      classifyPopup.dismiss();
      ((TextView) findViewById(R.id.title_text)).setText(R.string.classify_pic);
      switchToTab(TAB_PICTURE);
    } else if (id == R.id.classify_audio) {
      classifyPopup.dismiss();
      ((TextView) findViewById(R.id.title_text)).setText(R.string.classify_audio);
      switchToTab(TAB_AUDIO);
    } else if (id == R.id.classify_text) {
      classifyPopup.dismiss();
      ((TextView) findViewById(R.id.title_text)).setText(R.string.classify_text);
      switchToTab(TAB_TEXT);
    }
  }

  @Override
  public boolean onContextItemSelected(MenuItem item) {
    return postListControllers.get(currentTab).onContextItemSelected(item);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.my_posts_activity);
    // Must come before setupTabs, which hands topicHelper to every page loader.
    topicHelper = new TopicApi(this);
    findViewById(R.id.back_button).setOnClickListener(this);
    findViewById(R.id.title).setOnClickListener(this);
    errorHintView = findViewById(R.id.error_hint);
    // The hint starts visible only when no network is available; the receiver registered just
    // below handles later changes.
    if (!NetworkUtils.isNetworkAvailable(this)) {
      errorHintView.setVisibility(View.VISIBLE);
    } else {
      errorHintView.setVisibility(View.GONE);
    }

    errorHintView.setOnClickListener(new MyPostsHintClickListener(this));
    registerReceiver(connectivityReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));

    setupTabs();
  }

  @Override
  public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    postListControllers.get(currentTab).onCreateContextMenu(menu, v, menuInfo);
  }

  @Override
  protected void onDestroy() {
    // The receiver goes first, then every controller is destroyed, not just the visible one, and
    // finally the shared ImageLoader is reset.
    unregisterReceiver(connectivityReceiver);
    for (int i = 0; i < postListControllers.size(); i++) {
      postListControllers.get(i).onDestroy();
    }
    ImageLoader.getInstance(this).reset();
    super.onDestroy();
  }

  @Override
  public void onPause() {
    // Only the visible controller is paused, matching switchToTab, which keeps hidden tabs paused.
    postListControllers.get(currentTab).onPause();
    super.onPause();
  }

  @Override
  public void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    // Every controller restores its state, so hidden tabs keep theirs as well.
    for (int i = 0; i < postListControllers.size(); i++) {
      postListControllers.get(i).restoreState(savedInstanceState);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    postListControllers.get(currentTab).onResume();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    // Controllers write into outState before the framework saves its own state.
    for (int i = 0; i < postListControllers.size(); i++) {
      postListControllers.get(i).saveState(outState);
    }
    super.onSaveInstanceState(outState);
  }
}
