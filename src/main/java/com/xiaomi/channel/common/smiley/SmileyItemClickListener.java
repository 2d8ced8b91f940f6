/*
 * Item click handler for the smiley grid that inserts the chosen smiley at the EditText cursor and
 * moves it to the front of the shared recent list. On the recent tab, header positions take their
 * tag from the pendingItems snapshot, and later positions are shifted down by the header size to
 * index smileyNames.
 */
package com.xiaomi.channel.common.smiley;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.xiaomi.channel.common.data.AppState;
import com.xiaomi.channel.common.utils.StatHelper;

class SmileyItemClickListener implements AdapterView.OnItemClickListener {
    final SmileyTabController owner;
    final boolean useRecent;
    final int recentCount;

    SmileyItemClickListener(SmileyTabController owner, boolean useRecent, int recentCount) {
        this.owner = owner;
        this.useRecent = useRecent;
        this.recentCount = recentCount;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        String tag = null;
        if (useRecent) {
            if (position < recentCount) {
                if (position < AnimemojiPanel.pendingItems.size()) {
                    tag = (String)AnimemojiPanel.pendingItems.get(position);
                } else {
                    // Blank padding cells in the header insert nothing.
                    return;
                }
            }
            position -= recentCount;
        }

        EditText editText = owner.host.getEditText();
        if (editText != null) {
            int cursorPos = editText.getSelectionStart();
            // With no selection, the smiley is appended at the end of the text.
            if (cursorPos < 0) {
                cursorPos = editText.getText().length();
            }
            if (tag == null) {
                tag = owner.smileyNames[position];
            }
            editText.getText().insert(cursorPos,
                    owner.smileyManager.parseSmileys(adapterView.getContext(), tag, editText.getTextSize(), false));
            StatHelper.recordEvent(AppState.getApplication(), position + AnimemojiPanel.instanceCount);
            // Removing the tag first keeps each tag in the list only once.
            if (AnimemojiPanel.recentItems.contains(tag)) {
                AnimemojiPanel.recentItems.remove(tag);
            }
            AnimemojiPanel.recentItems.addFirst(tag);
        }
    }
}
