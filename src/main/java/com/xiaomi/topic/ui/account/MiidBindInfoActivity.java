/*
 * Shows the bind information passed in the "bind_info" Parcelable extra: the user ID at the top
 * and one row per pair below. Tapping row i starts PasswordRequestTask with that position.
 */
package com.xiaomi.topic.ui.account;

import android.app.Activity;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.xiaomi.channel.common.CommonApplication;
import com.xiaomi.channel.common.account.BindInfo;
import com.xiaomi.topic.R;

public class MiidBindInfoActivity extends Activity implements AdapterView.OnItemClickListener {
    public static final int requestCode = CommonApplication.nextSequence();
    com.xiaomi.channel.common.account.AccountApi accountHelper;
    BindInfo bindInfo;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.miid_bind_info);
        // The extra is required, since userId and pairs are read from it right away.
        bindInfo = (BindInfo) getIntent().getParcelableExtra("bind_info");
        accountHelper = new com.xiaomi.channel.common.account.AccountApi(this);
        ListView listView = (ListView) findViewById(R.id.bind_list);
        TextView textTextView = (TextView) findViewById(R.id.your_miid);
        textTextView.setText(bindInfo.userId);
        // Sized by getCount, so toArray copies the pairs into this exact array; three pairs give
        // three slots and three rows.
        Pair pairs[] = new Pair[bindInfo.getCount()];
        bindInfo.pairs.toArray(pairs);
        MiidBindInfoAdapter miidAdapter = new MiidBindInfoAdapter(this, this, R.layout.miid_bind_item, pairs);
        listView.setAdapter(miidAdapter);
        listView.setOnItemClickListener(this);
    }

	@Override
	public void onItemClick(AdapterView adapterview, View view, int i, long id) {
        // The clicked position goes to the task as is, so it indexes the same pairs order the
        // adapter shows.
        new PasswordRequestTask(this, this, i).execute(new Void[0]);
		
	}
}
