/*
 * Alert dialog that hosts the smiley picker for one EditText. onCreate inflates the picker layout
 * and hands it to SmileyHelper.setupSmileyDialog, which wires the tabs, the download panels and
 * the initial tab; triggerClick lets outside code replay the tab listener on a stored view.
 */
package com.xiaomi.channel.common.smiley;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.xiaomi.channel.common.LayoutRes;
import com.xiaomi.channel.common.data.AppState;

public class SmileyDialog extends AlertDialog {
    private EditText editText;
    private Context context;
    public View triggerView;
    public View.OnClickListener clickListener;

    public SmileyDialog(Context context, EditText text) {
        super(context);
        this.context = context;
        editText = text;
    }

    public void triggerClick() {
        // Does nothing until both the listener, set during setup, and triggerView have been
        // assigned.
        if (clickListener == null || triggerView == null) {
            return;
        }
        clickListener.onClick(triggerView);
    }

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        setCancelable(true);

        // Setup and the download panels call AppState.networkManager directly, so it must be set
        // before the dialog is shown.
        if (AppState.networkManager == null) {
            throw new RuntimeException("there must be a downloadManager here, each App need to give a pointer here");
        }

        View root = getLayoutInflater().inflate(LayoutRes.smileyDialog, null);
        setContentView(root);
        SmileyHelper.setupSmileyDialog(this, root, editText, context);
    }
}
