/*
 * Starts the binding flow for a network type. bindByType maps the type string to a handler. "RE"
 * and the two "SINA_WEIBO" types open SnsOAuthAndBindActivity with the type in "extra_bind_type".
 * "FB", "OPEN_QQ" and unknown types only call NetworkUtils.assertTrue(false) and start nothing.
 */
package com.xiaomi.channel.common.sns;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.xiaomi.channel.common.CommonApplication;
import com.xiaomi.channel.common.utils.NetworkUtils;

public class SnsBindLauncher {
  /**
   * Taken once from CommonApplication.nextSequence() when the class loads; bind results come back
   * to a calling Activity under this value.
   */
  public static final int REQUEST_CODE = CommonApplication.nextSequence();

  protected void bindQq(Context context) {
    NetworkUtils.assertTrue(false);
  }

  protected void bindFacebook(Context context) {
    NetworkUtils.assertTrue(false);
  }

  protected void bindRenren(Context context) {
    Intent intent = new Intent(context, SnsOAuthAndBindActivity.class);
    intent.putExtra("extra_bind_type", "RE");
    // Only an Activity can receive a result, so other contexts start the screen without asking for
    // one.
    if (context instanceof Activity) {
      ((Activity) context).startActivityForResult(intent, REQUEST_CODE);
    } else {
      context.startActivity(intent);
    }
  }

  protected void startOAuthForType(Context context, String snsType) {
    Intent intent = new Intent(context, SnsOAuthAndBindActivity.class);
    intent.putExtra("extra_bind_type", snsType);
    if (context instanceof Activity) {
      ((Activity) context).startActivityForResult(intent, REQUEST_CODE);
    } else {
      context.startActivity(intent);
    }
  }

  public void bindByType(Context context, String snsType) {
    // For example, "SINA_WEIBO_MIBA" reaches startOAuthForType, which builds the same intent that
    // bindRenren builds for "RE".
    if ("RE".equals(snsType)) {
      bindRenren(context);
    } else if ("FB".equals(snsType)) {
      bindFacebook(context);
    } else if ("SINA_WEIBO".equals(snsType) ||
               "SINA_WEIBO_MIBA".equals(snsType)) {
      startOAuthForType(context, snsType);
    } else if ("OPEN_QQ".equals(snsType)) {
      bindQq(context);
    } else {
      NetworkUtils.assertTrue(false);
    }
  }
}
