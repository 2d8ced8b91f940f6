/*
 * Adapts the network library's j callback so that each a(data) call performs an HTTP GET of data
 * through HttpHelper, using the application from AppState, and returns that call's result.
 */
package com.xiaomi.channel.common;

import com.xiaomi.channel.common.data.AppState;
import com.xiaomi.channel.common.network.HttpHelper;
import com.xiaomi.network.j;

class ApplicationSigner implements j {

	  final CommonApplication application;

	  ApplicationSigner(CommonApplication application) {
	    this.application = application;
	  }

	  @Override
	  public String a(String data) {
		  return HttpHelper.httpGet(data, null, AppState.getApplication(), null, null);
	  }
	}
