/*
 * Shows one row per SNS type from the sns_types array, with a bound or unbound icon taken from the
 * buddy's external ids, and hands taps to BindButtonListener. Rows are cached by type in
 * viewCache, so rebuilds reuse the same views and keep the click listeners set once in onCreate.
 * The buddy detail is read again on resume and on bind or unbind broadcasts, and then the list is
 * rebuilt and a LoadBindDetailTask runs in the background.
 */
package com.xiaomi.channel.common.sns;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiaomi.channel.common.ArrayRes;
import com.xiaomi.channel.common.DrawableRes;
import com.xiaomi.channel.common.IdRes;
import com.xiaomi.channel.common.LayoutRes;
import com.xiaomi.channel.common.data.AppState;
import com.xiaomi.channel.common.data.BuddyEntryDetail;
import com.xiaomi.channel.common.utils.AsyncTaskUtils;
import com.xiaomi.channel.common.utils.BuddyManager;

import java.util.HashMap;

public class SnsBindSettingsActivity extends Activity  {
  protected BuddyEntryDetail buddyDetail;

  /**
   * Maps a type string to its row view; rows enter it in rebuildList, and bindListeners can reach
   * only the types found here.
   */
  protected HashMap viewCache = new HashMap();
  protected LinearLayout container = null;
  protected Button doneButton = null;
  /**
   * Each entry needs keys in SnsTypeRegistry's icon and title maps, or unboxing the missing
   * Integer throws.
   */
  protected String[] snsTypes = null;
  // A bind or unbind elsewhere re-reads the bound state.
  protected BroadcastReceiver bindReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      reload();
    }
  };

  protected void reload() {
    BuddyManager manager = BuddyManager.getInstance();
    // A null manager or a null lookup keeps the current detail, so the list is still rebuilt from
    // the previous state.
    BuddyEntryDetail newDetail = manager!=null? manager.getBuddyDetail(buddyDetail.entry.nickName, AppState.getApplication()): null;
    if(newDetail != null)
      buddyDetail = newDetail;
    rebuildList();
    AsyncTaskUtils.executeAsync(new LoadBindDetailTask(this), new Void[0]);
  }

  /**
   * Builds one row per SNS type, reusing cached rows, with the bound or
   * unbound icon of each type.
   */
  protected void rebuildList() {
    // Cached rows are still attached from the last pass; removing them first lets addView accept
    // them again, because a view that has a parent cannot be added.
    container.removeAllViews();

    for(int i = 0; i < snsTypes.length; i++) {
      String type = snsTypes[i];
      boolean isBound = SnsTypeRegistry.isBound(buddyDetail, type);
      View itemView;
      if(viewCache.containsKey(type)) {
        itemView = (View) viewCache.get(type);
      } else {
        itemView = View.inflate(this, LayoutRes.sns_bind_item, null);
      }

      // With three types the rows get the first, middle and last backgrounds; a lone type gets the
      // single background.
      if(1 == snsTypes.length) {
        itemView.setBackgroundResource(DrawableRes.list_item_single_bg);
      } else if(i == 0) {
        itemView.setBackgroundResource(DrawableRes.list_item_first_bg);
      } else if(snsTypes.length - 1 == i) {
        itemView.setBackgroundResource(DrawableRes.list_item_last_bg);
      } else {
        itemView.setBackgroundResource(DrawableRes.list_item_middle_bg);
      }

      ImageView icon = (ImageView) itemView.findViewById(IdRes.sns_icon);
      ImageView chevron = (ImageView) itemView.findViewById(IdRes.sns_bind_state);
      TextView label = (TextView) itemView.findViewById(IdRes.sns_title);
      if(isBound) {
        icon.setImageResource((Integer)SnsTypeRegistry.selectedIcons.get(type));
        chevron.setImageResource(DrawableRes.sns_bound_indicator);
      } else {
        icon.setImageResource(((Integer)SnsTypeRegistry.bindIcons.get(type)));
        chevron.setImageResource(DrawableRes.sns_unbound_indicator);
      }
      label.setText(((Integer)SnsTypeRegistry.titles.get(type)).intValue());

      viewCache.put(type, itemView);
      container.addView(itemView);
    }
  }

  protected void bindListeners() {
    for(int i = 0; i < snsTypes.length; i++) {
      String type = snsTypes[i];
      // Only the presence of a key counts: TW and K0 have no entry, so their rows get a listener
      // with isBindable false.
      boolean isBindable = SnsTypeRegistry.bindableFlags.containsKey(type);
      if(viewCache.containsKey(type)) {
        ((View) viewCache.get(type)).setOnClickListener(
            new BindButtonListener(this, isBindable, type)
        );
      }
    }
    doneButton.setOnClickListener(new SnsEmptyClickListener(this));
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    requestWindowFeature(Window.FEATURE_NO_TITLE);

    setContentView(LayoutRes.sns_bind_settings);
    // The "BED" extra must carry the buddy detail, because rebuildList and reload read its entry.
    buddyDetail = getIntent().getParcelableExtra("BED");
    snsTypes = getResources().getStringArray(ArrayRes.sns_types);

    container = (LinearLayout) findViewById(IdRes.sns_list_container);
    doneButton = (Button) findViewById(IdRes.done_button);

    IntentFilter filter = new IntentFilter();
    filter.addAction("com.xiaomi.channel.common.SNS_ACCOUNT_BINDED");
    filter.addAction("com.xiaomi.channel.common.SNS_ACCOUNT_UNBINDED");
    // Registered here and unregistered in onDestroy, so the two calls pair over the activity's
    // life.
    registerReceiver(bindReceiver, filter);

    // The list is built before the listeners are bound, because bindListeners attaches only to
    // rows already in viewCache.
    rebuildList();
    bindListeners();
  }
  @Override
  protected void onDestroy() {
    unregisterReceiver(bindReceiver);
    super.onDestroy();
  }
  @Override
  protected void onResume() {
    super.onResume();
    // Also runs right after onCreate, so the first display is rebuilt once more from a fresh
    // lookup.
    reload();
  }
}
