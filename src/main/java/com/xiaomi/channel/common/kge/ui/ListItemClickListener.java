/*
 * Maps a tapped picker row back to its SearchResult by position, notifies the listener, then
 * closes the dialog.
 */
package com.xiaomi.channel.common.kge.ui;

import android.content.DialogInterface;

import com.xiaomi.kge.lyrics.SearchResult;

import java.util.ArrayList;

final class ListItemClickListener implements android.content.DialogInterface.OnClickListener {

    final ArrayList items;
    final ItemSelectListener listener;

    ListItemClickListener(ArrayList arraylist, ItemSelectListener itemselectlistener) {
        items = arraylist;
        listener = itemselectlistener;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        SearchResult searchresult = (SearchResult) items.get(i);
        listener.onItemSelected(searchresult);
        // The dialog is dismissed after the callback, so the listener runs while the dialog is
        // still showing.
        dialoginterface.dismiss();
    }
}
