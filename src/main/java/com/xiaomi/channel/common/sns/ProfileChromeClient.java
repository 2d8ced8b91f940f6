/*
 * A default WebChromeClient that holds a reference to the profile activity and overrides no
 * callbacks.
 */
package com.xiaomi.channel.common.sns;

import android.webkit.WebChromeClient;

class ProfileChromeClient extends WebChromeClient {
  final SnsProfileWebViewActivity activity;
  ProfileChromeClient(SnsProfileWebViewActivity activity) {
    this.activity = activity;
  }
}
