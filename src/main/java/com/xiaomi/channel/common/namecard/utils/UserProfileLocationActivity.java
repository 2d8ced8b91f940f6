/*
 * Lets the user pick a city from three list levels (root, parent, name) backed by a CityDatabase,
 * while a location lookup runs for the hint bar. onBackPressed uses navLevel and skipToRoot to
 * slide the lists back, with translate animations sized to the screen width stored in metrics.
 * finishWithCity builds the caller's result and closes the screen. onDestroy closes the adapters'
 * open cursors and the database.
 */
package com.xiaomi.channel.common.namecard.utils;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.xiaomi.channel.common.CommonApplication;
import com.xiaomi.channel.common.IdRes;
import com.xiaomi.channel.common.LayoutRes;
import com.xiaomi.channel.common.StringRes;
import com.xiaomi.channel.common.controls.TitleBarCommon;
import com.xiaomi.channel.common.location.LocationLocator;
import com.xiaomi.channel.common.utils.CityDatabase;
import com.xiaomi.channel.common.utils.StatHelper;

public class UserProfileLocationActivity extends Activity
{
  /**
   * Taken from the application's sequence when the class loads.
   */
  public static final int REQUEST_ONE = CommonApplication.nextSequence();
  public static final int REQUEST_TWO = CommonApplication.nextSequence();
  static final String[] LEVEL_KEYS = { "root", "parent", "name" };
  CityDatabase cursorProvider;
  DisplayMetrics metrics;
  ListView rootList;
  ListView parentList;
  ListView nameList;
  String selectedCity;
  /**
   * 0, 1 or 2 for the root, parent or name list; onBackPressed does nothing for any other value.
   */
  int navLevel = 0;
  /**
   * When set, back from level 2 goes straight to the root list instead of the parent list.
   */
  boolean skipToRoot = false;
  private View hintBar;
  private TitleBarCommon titleBar;
  TextView hintText;
  private String parentCity;
  /**
   * Read from the select_type extra, with a default of 1. A value of 0 hides the location bar and
   * changes the recorded stat action.
   */
  int selectType = 1;
  LocationCursorAdapter rootAdapter;
  LocationCursorAdapter parentAdapter;
  LocationCursorAdapter nameAdapter;
  LinearLayout rootLayout;
  LinearLayout parentLayout;
  LinearLayout nameLayout;

  final Animation createSlideAnimation(int paramInt1, int paramInt2)
  {
    // Slides horizontally only, in pixels, over 500 ms; fillAfter keeps the view at its end
    // position once the animation finishes.
    TranslateAnimation localTranslateAnimation = new TranslateAnimation(paramInt1, paramInt2, 0.0F, 0.0F);
    localTranslateAnimation.setDuration(500L);
    localTranslateAnimation.setFillAfter(true);
    return localTranslateAnimation;
  }

  final void showLayers(LinearLayout paramLinearLayout1, LinearLayout paramLinearLayout2, LinearLayout paramLinearLayout3)
  {
    // The first two layouts are shown, and the third is removed from the layout.
    paramLinearLayout1.setVisibility(View.VISIBLE);
    paramLinearLayout2.setVisibility(View.VISIBLE);
    paramLinearLayout3.setVisibility(View.GONE);
  }

  /**
   * An empty city gives RESULT_CANCELED, and any other city gives RESULT_OK. A parent
   * that is set and differs from the name is prefixed, e.g. parent "A" and name "B" give "A - B".
   */
  final void finishWithCity(String paramString)
  {
    // Each select type records its own stat action before the result is built.
    if (this.selectType == 0)
      StatHelper.recordAction(this, 2854);
    else
      StatHelper.recordAction(this, 2856);
    int i = TextUtils.isEmpty(paramString) ? RESULT_CANCELED : RESULT_OK;
    String str;
    if ((!TextUtils.isEmpty(this.parentCity)) && (!this.parentCity.equals(paramString)))
      str = this.parentCity + " - " + paramString;
    else
      str = paramString;
    Intent localIntent = new Intent();
    localIntent.putExtra("city", str);
    setResult(i, localIntent);
    finish();
  }

  private void initAdapters()
  {
    // The database is opened here and closed in onDestroy.
    this.cursorProvider = new CityDatabase();
    this.cursorProvider.open(this);
    // All three adapters start without a cursor, and only the root list is filled here.
    this.rootAdapter = new LocationCursorAdapter(this, this, null);
    this.parentAdapter = new LocationCursorAdapter(this, this, null);
    this.nameAdapter = new LocationCursorAdapter(this, this, null);
    Cursor localCursor = this.cursorProvider.queryAllRoots();
    this.rootAdapter.changeCursor(localCursor);
    this.rootList.setAdapter(this.rootAdapter);
    this.rootList.setOnItemClickListener(new RootItemClickListener(this));
    this.parentList.setOnItemClickListener(new ParentItemClickListener(this));
    this.nameList.setOnItemClickListener(new NameItemClickListener(this));
  }

  private void initLocationPicker()
  {
    LocationLocator localLocationLocator = new LocationLocator(this);
    localLocationLocator.startLocating(new LocationHintCallback(this, localLocationLocator));
    // The hint shows a fixed string while locating runs, and the locate button gets its own
    // listener.
    this.hintText.setText(StringRes.location_hint);
    findViewById(IdRes.locate_button).setOnClickListener(new SubmitClickListener(this));
  }

  final Animation createSlideOutAnimation()
  {
    // Moves from the view's place to one screen width to the left.
    Animation localAnimation = createSlideAnimation(0, -this.metrics.widthPixels);
    localAnimation.setAnimationListener(new HideViewAnimationListener(this));
    return localAnimation;
  }

  private Animation createSlideInAnimation()
  {
    // Enters from one screen width to the left back to the view's place.
    Animation localAnimation = createSlideAnimation(-this.metrics.widthPixels, 0);
    localAnimation.setAnimationListener(new HideLevelAnimationListener(this));
    return localAnimation;
  }

  @Override
  public void onBackPressed()
  {
    // Level 0 keeps the normal back behaviour; deeper levels slide back instead.
    if (this.navLevel == 0)
    {
      super.onBackPressed();
    }
    else if (this.navLevel == 1)
    {
      // From level 1, the root list returns from the left while the parent list slides off to the
      // right.
      this.rootList.setAdapter(this.rootAdapter);
      showLayers(this.rootLayout, this.parentLayout, this.nameLayout);
      this.rootList.startAnimation(createSlideInAnimation());
      this.parentList.startAnimation(createSlideAnimation(0, this.metrics.widthPixels));
      this.navLevel = 0;
    }
    else if ((this.navLevel == 2) && (!this.skipToRoot))
    {
      // From level 2 one step back: the parent list is shown again, the name list slides out, and
      // the root layout is hidden.
      this.navLevel -= 1;
      this.parentList.setAdapter(this.parentAdapter);
      showLayers(this.parentLayout, this.nameLayout, this.rootLayout);
      this.parentList.startAnimation(createSlideInAnimation());
      this.nameList.startAnimation(createSlideAnimation(0, this.metrics.widthPixels));
    }
    else if ((this.navLevel == 2) && (this.skipToRoot))
    {
      // With skipToRoot set, the parent level is skipped: the root and name layouts stay, the
      // parent layout is hidden, and navLevel becomes 0.
      this.navLevel = 0;
      this.rootList.setAdapter(this.rootAdapter);
      showLayers(this.rootLayout, this.nameLayout, this.parentLayout);
      this.rootList.startAnimation(createSlideInAnimation());
      this.nameList.startAnimation(createSlideAnimation(0, this.metrics.widthPixels));
    }
  }

  @Override
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(LayoutRes.user_profile_location);
    this.titleBar = ((TitleBarCommon)findViewById(IdRes.location_title_bar));
    this.titleBar.setBackClickListener(new ExitClickListener(this));
    this.hintBar = findViewById(IdRes.locate_bar);
    Intent localIntent = getIntent();
    this.titleBar.setTitle(localIntent.getStringExtra("activity_title"));
    this.hintText = ((TextView)findViewById(IdRes.locate_text));
    this.selectType = localIntent.getIntExtra("select_type", 1);
    if (this.selectType == 0)
      this.hintBar.setVisibility(View.GONE);
    this.rootLayout = ((LinearLayout)findViewById(IdRes.root_layout));
    this.parentLayout = ((LinearLayout)findViewById(IdRes.parent_layout));
    this.nameLayout = ((LinearLayout)findViewById(IdRes.name_layout));
    // Each layout contains a list with the same id, so each lookup is scoped to its own layout.
    this.rootList = ((ListView)this.rootLayout.findViewById(IdRes.list));
    this.parentList = ((ListView)this.parentLayout.findViewById(IdRes.list));
    this.nameList = ((ListView)this.nameLayout.findViewById(IdRes.list));
    // The screen width must be known before any slide animation is built.
    this.metrics = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(this.metrics);
    // The adapters need the list views found above, and the location picker needs hintText.
    initAdapters();
    initLocationPicker();
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    // Each adapter cursor is closed only if it exists and is still open. The database is then
    // closed and the field set to null.
    if ((this.rootAdapter.getCursor() != null) && (!this.rootAdapter.getCursor().isClosed()))
      this.rootAdapter.getCursor().close();
    if ((this.parentAdapter.getCursor() != null) && (!this.parentAdapter.getCursor().isClosed()))
      this.parentAdapter.getCursor().close();
    if ((this.nameAdapter.getCursor() != null) && (!this.nameAdapter.getCursor().isClosed()))
      this.nameAdapter.getCursor().close();
    if (this.cursorProvider != null)
    {
      this.cursorProvider.close();
      this.cursorProvider = null;
    }
  }
}
