/*
 * Shows the user's songs on two ViewPager pages: published songs, handled by
 * UserPublishedSongsController, and local works, handled by LocalWorksListPage. currentTab is -1
 * until the first selection and decides which of the two receives lifecycle, menu and
 * activity-result calls. selectTab keeps the tab buttons, the pager and that index in step. On the
 * works page, a publish result equal to resultCancel leads into a text-input screen, and that
 * screen's result is handed to a PostListLauncherTask.
 */
package com.xiaomi.topic.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.xiaomi.channel.common.account.AccountHelper;
import com.xiaomi.channel.common.kge.ui.LocalWorksListPage;
import com.xiaomi.channel.common.kge.ui.SongPublishActivity;
import com.xiaomi.topic.R;

public class MySongsActivity
    extends Activity
    implements View.OnClickListener {
  /**
   * Indexed by tab: 0 is published songs, 1 is local works.
   */
  private final int[] tabButtonIds = {
      R.id.my_published_songs,
      R.id.my_works,
  };

  private Context activityContext;

  UserPublishedSongsController publishedTab;
  LocalWorksListPage worksTab;

  /**
   * The value -1 means no tab has been chosen yet; selectTab then has nothing to deselect or
   * pause.
   */
  private int currentTab = -1;
  private TopicPublisher intentForwarder;
  private ViewPager songsPager;

  /**
   * On first setup currentTab is -1, so tab 0 is chosen; otherwise the kept index is passed again,
   * and selectTab ignores it because it equals currentTab.
   */
  private void setupTabButtons() {
    findViewById(R.id.my_published_songs).setOnClickListener(this);
    findViewById(R.id.my_works).setOnClickListener(this);
    if (currentTab == -1) {
      selectTab(0);
    } else {
      selectTab(currentTab);
    }
  }

  private void forwardIntent(Intent intent) {
    intentForwarder.publishFromIntent(intent);
  }

  /**
   * Called when a tab becomes active and from onResume; tab 0 loads more published songs, and tab
   * 1 refreshes the works list.
   */
  private void resumeTab() {
    if (currentTab == 0) {
      publishedTab.loadMore();
    } else if (currentTab == 1) {
      worksTab.startRefresh();
    }
  }

  private void pauseTab() {
    if (currentTab == 0) {
      publishedTab.onStart();
    } else if (currentTab == 1) {
      worksTab.onPause();
    }
  }

  /**
   * Returns at once for the index already shown, so repeated clicks do nothing. Any open context
   * menu is closed because it belongs to the page being left.
   */
  public void selectTab(int index) {
    if (currentTab == index) {
      return;
    }

    closeContextMenu();
    if (currentTab != -1) {
      findViewById(tabButtonIds[currentTab]).setSelected(false);
      pauseTab();
    }

    currentTab = index;
    if (currentTab != -1) {
      findViewById(tabButtonIds[currentTab]).setSelected(true);
      // Moves the pager as well, so a button click also changes the visible page.
      songsPager.setCurrentItem(currentTab);
      resumeTab();
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // On the works page, this is a two-step chain. A publish result equal to resultCancel opens
    // TopicFloatInputActivity with the returned encoded file path and a hint. When that screen
    // returns with the same result code value, its data is forwarded to intentForwarder.
    if (currentTab == 1) {
      if (requestCode == SongPublishActivity.requestCode) {
        if (SongPublishActivity.resultCancel == resultCode) {
          Intent intent = new Intent(activityContext, TopicFloatInputActivity.class);
          intent.putExtra("extra_mibar_id", 174246L);
          intent.putExtra("extra_tiezi_type", 9);
          intent.putExtra("extra_ope_type", 1);
          intent.putExtra("extra_encoded_filepath",
                          data.getStringExtra("extra_encoded_filepath"));
          intent.putExtra("extra_hint_text", getString(R.string.please_say_something));
          startActivityForResult(intent, TopicFloatInputActivity.commonAppValue);
        }
      } else if (TopicFloatInputActivity.commonAppValue == requestCode) {
        if (SongPublishActivity.resultCancel == resultCode) {
          forwardIntent(data);
        }
      }
    } else if (currentTab == 0) {
      // On the published page, the result goes to the controller as a post-detail result.
      publishedTab.onPostDetailResult(requestCode, resultCode, data);
    }
  }

  @Override
  public void onClick(View v) {
    long id = v.getId();
    if (id == R.id.my_published_songs) {
      selectTab(0);
    } else if (id == R.id.my_works) {
      selectTab(1);
    }
  }

  @Override
  public boolean onContextItemSelected(MenuItem item) {
    if (currentTab == 0) {
      publishedTab.buildDeleteMenu(item);
    } else if (currentTab == 1) {
      worksTab.deleteItem(item);
    }
    // Always returns false after the current page has handled the item.
    return false;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.my_songs_layout);

    activityContext = this;

    findViewById(R.id.back_button).setOnClickListener(
        new MySongsBackClickListener(this));

    // Passed to the published-songs controller; it names this activity and
    // FLAG_ACTIVITY_SINGLE_TOP as extras for ActivityLauncherActivity.
    Intent onReturnIntent = new Intent(this, ActivityLauncherActivity.class);
    onReturnIntent.putExtra(
        "secondary_started_activity",
        MySongsActivity.class.getName());
    onReturnIntent.putExtra(
        "flags_secondary_started_activity",
        Intent.FLAG_ACTIVITY_SINGLE_TOP);
    publishedTab = new UserPublishedSongsController(
        this,
        AccountHelper.getAccount(this).getUserId(),
        onReturnIntent,
        true,
        "and_mine_song_click");
    worksTab = new LocalWorksListPage(this);

    songsPager = (ViewPager) findViewById(R.id.view_pager);

    MySongsPagerAdapter mySongslAdapter = new MySongsPagerAdapter(this);
    songsPager.setAdapter(mySongslAdapter);
    songsPager.setOnPageChangeListener(new MySongsPageChangeListener(this));

    // Must run after songsPager is assigned, because selectTab moves the pager.
    setupTabButtons();

    // Created after tab setup; it is only used from onActivityResult.
    intentForwarder = new PostListLauncherTask(this, this, 174246L);
  }

  @Override
  public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    if (currentTab == 0) {
      publishedTab.buildContextMenu(menu, v, menuInfo);
    } else if (currentTab == 1) {
      worksTab.createContextMenu(menu, v, menuInfo);
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Only the works page contributes options; otherwise the menu is still reported as handled.
    if (currentTab == 1) {
      return worksTab.createOptionsMenu(menu);
    }
    return true;
  }

  @Override
  protected void onDestroy() {
    publishedTab.onStop();
    worksTab.unregisterListener();
    super.onDestroy();
  }
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // On the works page, any options item enters select mode.
    if (currentTab == 1) {
      worksTab.enterSelectMode();
    }
    return true;
  }

  @Override
  public void onPause() {
    pauseTab();
    super.onPause();
  }

  @Override
  public void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    publishedTab.restoreState(savedInstanceState);
    worksTab.restoreState(savedInstanceState);
  }

  @Override
  public void onResume() {
    super.onResume();
    resumeTab();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    // Both pages save their state, whichever one is shown.
    publishedTab.saveState(outState);
    worksTab.saveState(outState);
    super.onSaveInstanceState(outState);
  }
}
