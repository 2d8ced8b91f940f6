/*
 * Settings screen for one SNS type the buddy has bound: two check boxes show the flags of the
 * first stored setting, the unbind button asks for confirmation, and the bind button does nothing.
 * Flag changes arrive as SNS_SET_FLAGS broadcasts, which FlagsBroadcastReceiver writes into the
 * buddy entry before calling refreshSettings. flagsCallback closes the screen after an unbind and
 * refreshes it after an error.
 */
package com.xiaomi.channel.common.sns;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.xiaomi.channel.common.CommonApplication;
import com.xiaomi.channel.common.DrawableRes;
import com.xiaomi.channel.common.IdRes;
import com.xiaomi.channel.common.LayoutRes;
import com.xiaomi.channel.common.StringRes;
import com.xiaomi.channel.common.controls.TitleBarCommon;
import com.xiaomi.channel.common.data.BuddyEntry;
import com.xiaomi.channel.common.data.BuddyEntryDetail;
import com.xiaomi.channel.common.data.ExternalIdMap;

import java.util.ArrayList;

public class SnsSettingsActivity extends Activity {
  /**
   * Taken once from CommonApplication.nextSequence() when the class initializes.
   */
  public static final int REQUEST_CODE = CommonApplication.nextSequence();

  protected BuddyEntryDetail buddyDetail;
  protected String snsType = "";
  protected String snsName = "";
  protected BroadcastReceiver flagsReceiver = new FlagsBroadcastReceiver(this);
  protected SnsCallback flagsCallback = new SnsSettingsCallback(this);

  protected TitleBarCommon titleBar = null;
  protected TextView descriptionView = null;
  protected CheckBox firstFlagBox = null;
  protected CheckBox secondFlagBox = null;
  protected Button bindButton;
  protected Button unbindButton;

  private void applyListBackground() {
    View background = findViewById(IdRes.settings_background);
    View blindView = findViewById(IdRes.blind_view);
    // Weibo types keep the layout's background and blind view; every other type gets the
    // single-item background with the blind view hidden.
    if (!SnsTypeRegistry.SINA_WEIBO.equalsIgnoreCase(snsType) &&
        !SnsTypeRegistry.SINA_WEIBO_MIBA.equalsIgnoreCase(snsType) ) {
      background.setBackgroundResource(DrawableRes.list_item_single_bg);
      blindView.setVisibility(View.GONE);
    }
  }

  final void refreshSettings() {
    // Requires at least one stored setting for snsType, and only the first is shown.
    ExternalIdMap ids = buddyDetail.entry.getExternalIdMap();
    ArrayList settings = (ArrayList) ids.get(snsType);
    applyFlags((BuddyEntry.ExternalIdSetting) settings.get(0));
  }

  private void bindListeners() {
    bindButton.setOnClickListener(new NoOpClickListener(this));
    unbindButton.setOnClickListener(new UnbindDialogListener(this));
    firstFlagBox.setOnCheckedChangeListener(
        new SnsFlagToggleListener(this));
    secondFlagBox.setOnCheckedChangeListener(
        new SnsFlagToggleListener(this));
  }
  /**
   * Builds the stored flags from the check boxes: an unchecked box sets
   * its flag.
   */
  protected int buildFlags() {
    BuddyEntry.ExternalIdSetting setting =
        new BuddyEntry.ExternalIdSetting();
    // Starts from 0 so that only the two box states decide the result.
    setting.flags = 0;

    if(!firstFlagBox.isChecked()) {
      // With the first box unchecked and the second checked, only flag 4 is set; with both checked
      // the result is 0.
      setting.addFlag(4);
    }

    if(!secondFlagBox.isChecked()) {
      setting.addFlag(1);
    }

    return setting.flags;
  }
  /**
   * Inverse of {@link #buildFlags()}: a box is checked when its flag is not set.
   */
  protected void applyFlags(BuddyEntry.ExternalIdSetting setting) {
    // Once listeners are bound, each box whose state changes here fires its SnsFlagToggleListener.
    firstFlagBox.setChecked(!setting.hasFlag(4));
    secondFlagBox.setChecked(!setting.hasFlag(1));
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(LayoutRes.sns_settings);

    buddyDetail = getIntent().getParcelableExtra("BED");
    String type = getIntent().getStringExtra("SNS_TYPE");
    // A missing extra becomes "", but the title lookup below still needs a registered type,
    // because unboxing a missing entry throws.
    snsType = (null!=type)?type:"";
    snsName = getString(((Integer)SnsTypeRegistry.
        titles.get(snsType)).intValue());

    bindButton = (Button)findViewById(IdRes.bind_button);
    unbindButton = (Button)findViewById(IdRes.unbind_button);
    titleBar = (TitleBarCommon)findViewById(IdRes.title_bar);
    descriptionView =  (TextView)findViewById(IdRes.description_text);
    firstFlagBox = (CheckBox)findViewById(IdRes.first_flag_checkbox);
    secondFlagBox = (CheckBox)findViewById(IdRes.second_flag_checkbox);

    titleBar.setTitleText(String.format(getString(StringRes.sns_settings_title_format), snsName));
    descriptionView.setText(getString(StringRes.sns_settings_description));

    IntentFilter filter = new IntentFilter();
    filter.addAction("com.xiaomi.channel.common.SNS_SET_FLAGS");
    // Paired with unregisterReceiver in onDestroy.
    registerReceiver(flagsReceiver, filter);

    applyListBackground();
    // Runs before bindListeners, so setting the first box states fires no toggle listener.
    refreshSettings();
    bindListeners();
  }
  @Override
  protected void onDestroy() {
    unregisterReceiver(flagsReceiver);
    super.onDestroy();
  }
  @Override
  protected void onStart() {
    super.onStart();
  }
  @Override
  protected void onStop() {
    super.onStop();
  }
}
