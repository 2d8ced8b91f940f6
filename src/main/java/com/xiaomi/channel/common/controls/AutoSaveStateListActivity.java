/*
 * Carries the ListView's own saved state across activity recreation. onSaveInstanceState stores
 * that state in the bundle under a fixed key, and onRestoreInstanceState reads it back into a
 * field. onResume then applies it to the list and clears the field.
 */
package com.xiaomi.channel.common.controls;

import android.app.ListActivity;
import android.os.Bundle;
import android.os.Parcelable;

public abstract class AutoSaveStateListActivity extends ListActivity {
    private static final String LIST_STATE_KEY = "auto_saved_list_state";

    private Parcelable savedListState = null;

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // getParcelable gives null when the key is absent, which onResume treats as nothing to
        // restore.
        this.savedListState = savedInstanceState.getParcelable(LIST_STATE_KEY);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The state is applied in onResume, which comes after onRestoreInstanceState in the
        // lifecycle. The field is cleared afterwards so a later resume without a restore does not
        // reapply old state.
        if (this.savedListState != null) {
            this.getListView().onRestoreInstanceState(this.savedListState);
        }
        this.savedListState = null;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        this.savedListState = this.getListView().onSaveInstanceState();
        outState.putParcelable(LIST_STATE_KEY, this.savedListState);
    }
}
