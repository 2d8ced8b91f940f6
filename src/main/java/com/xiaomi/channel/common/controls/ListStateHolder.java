/*
 * Saves and restores a ListView's scroll state through a Bundle under the key
 * "auto_saved_list_state". loadFromBundle only stores the parcel; restore applies it to the list
 * once and then clears it, so a second restore does nothing until the state is loaded again.
 */
package com.xiaomi.channel.common.controls;

import android.os.Bundle;
import android.os.Parcelable;
import android.widget.ListView;

public class ListStateHolder {
    public ListStateHolder(ListView listView) {
        this.listView = listView;
    }

    public void restore() {
        if (state != null) {
            listView.onRestoreInstanceState(state);
        }

        state = null;
    }

    public void loadFromBundle(Bundle savedState) {
        state = savedState.getParcelable("auto_saved_list_state");
    }

    public void saveToBundle(Bundle outState) {
        // The state is also kept in the field, so a restore without a bundle round trip still has
        // something to apply.
        state = listView.onSaveInstanceState();
        outState.putParcelable("auto_saved_list_state", state);
    }

    private ListView listView;
    private Parcelable state = null;
}
