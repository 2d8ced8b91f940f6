/*
 * Shows a single text screen: onCreate inflates the debug layout and puts the launching Intent's
 * "debug_text" extra into the debug_text TextView.
 */
package com.xiaomi.channel.common.debugutils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.xiaomi.channel.common.IdRes;
import com.xiaomi.channel.common.LayoutRes;

public class DebugActivity extends Activity
{

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.debug_activity);
		Intent i = getIntent();
		String text = i.getStringExtra("debug_text");

		// If the layout lacks this id, findViewById returns null and the setText call throws.
		TextView tv = (TextView) findViewById(IdRes.debug_text);
		tv.setText(text);
	}

}
