/*
 * Lets the user choose an address and returns it. The list starts with the address passed in the
 * intent. LoadLocationsTask, built with this activity, is started after the adapter is attached.
 * Tapping a row returns that row's address as the "address" extra with RESULT_OK and closes the
 * screen.
 */
package com.xiaomi.topic.ui;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.xiaomi.channel.common.CommonApplication;
import com.xiaomi.channel.common.location.LocationProvider;
import com.xiaomi.topic.R;

import java.util.ArrayList;

public class SelectLocationActivity extends ListActivity implements
		View.OnClickListener {
	public static final int defaultCount = CommonApplication.nextSequence();

	LocationProvider location;

	String city;

	final ArrayList addresses = new ArrayList();

	LocationAdapter adapter;

	String address = null;

	int selectedIndex = 0;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_poi_back_pre:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.select_poi_activity);

		location = (LocationProvider) getIntent().getSerializableExtra(
				"location");

		address = getIntent().getStringExtra("address");
		// The passed address always sits at index 0, even when the extra is absent and the value
		// is null.
		addresses.add(address);
		selectedIndex = 0;
		city = getIntent().getStringExtra("city");

		adapter = new LocationAdapter(this);
		this.getListView().setAdapter(adapter);

		loadPois();
		((ImageView) findViewById(R.id.select_poi_back_pre)).setOnClickListener(this);
	}

	private void loadPois() {
		(new LoadLocationsTask(this)).execute(new Void[0]);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// position indexes addresses directly, so the list has no header rows.
		selectedIndex = position;
		adapter.notifyDataSetChanged();
		super.onListItemClick(l, v, position, id);
		Intent intent = new Intent();
		intent.putExtra("address", (String) addresses.get(selectedIndex));
		this.setResult(RESULT_OK, intent);
		this.finish();
	}

}
