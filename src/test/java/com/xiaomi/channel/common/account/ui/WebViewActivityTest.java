/*
 * Checks that WebViewActivity loads the URL it receives as the intent's data, with a cookie list
 * passed in the setting_cookie extra. The web view is the first child of the content root, and the
 * Robolectric WebView shadow reports the last URL it was asked to load.
 */
package com.xiaomi.channel.common.account.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.xiaomi.channel.common.CoreTestApplication;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApplication.class)
public class WebViewActivityTest {

    @Test
    public void loadsTheIntentsUrl() {
        String url = "http://127.0.0.1/pass/bindAddress?userId=1";
        ArrayList<String> cookies = new ArrayList<String>();
        cookies.add("serviceToken=abc");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .setData(Uri.parse(url)).putStringArrayListExtra("setting_cookie", cookies);
        // setup drives the activity through create, start and resume, so the load has already been
        // requested when the assertion runs.
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();

        ViewGroup content = activity.findViewById(android.R.id.content);
        WebView webView = (WebView) content.getChildAt(0);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
    }
}
