/*
 * Cursor-backed list adapter for the lyric file selector. Each cursor row is turned into a
 * FileInfo; folders get the folder layout and a click that loads that folder through the file
 * manager, while files get the file layout with size and a click that returns the file to the
 * caller. bindView stores the FileInfo as the row's tag, which ItemClickListener reads back on
 * click.
 */
package com.xiaomi.channel.common.kge.ui;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiaomi.channel.common.kge.IdRes;
import com.xiaomi.channel.common.kge.KgeLayoutIds;
import com.xiaomi.channel.common.listing.data.FileInfo;

class LrcFileAdapter extends android.support.v4.widget.CursorAdapter {
	final UserCustomLrcFileSelectorActivity activity;

	public LrcFileAdapter(UserCustomLrcFileSelectorActivity activity, Context context) {
		// Starts with no cursor and autoRequery off, so rows appear only once a cursor is supplied
		// later.
		super(context, null, false);
		this.activity = activity;
	}

	/**
	 * Folder rows: shows the folder layout and makes the file layout INVISIBLE, which still keeps
	 * its space in the row.
	 */
	private void bindLocalItem(View view, FileInfo fileInfo) {
		View localImageView = view.findViewById(IdRes.folder_layout);
		localImageView.setVisibility(View.VISIBLE);
		View arrowImageView = view.findViewById(IdRes.file_layout);
		arrowImageView.setVisibility(View.INVISIBLE);

		TextView nameTextView = (TextView) view.findViewById(IdRes.folder_name);
		nameTextView.setText(fileInfo.fileName);
		TextView updateTimeTextView = (TextView) view.findViewById(IdRes.folder_time);
		updateTimeTextView.setText(fileInfo.getFormattedTime(activity));

		view.setOnClickListener(new ItemClickListener(this));
	}

	/**
	 * File rows: the reverse of bindLocalItem, plus the formatted size, which folders do not show.
	 */
	private void bindDownloadingItem(View view, FileInfo fileInfo) {
		View localImageView = view.findViewById(IdRes.folder_layout);
		localImageView.setVisibility(View.INVISIBLE);
		View arrowImageView = view.findViewById(IdRes.file_layout);
		arrowImageView.setVisibility(View.VISIBLE);

		TextView nameTextView = (TextView) view.findViewById(IdRes.file_name);
		nameTextView.setText(fileInfo.fileName);
		TextView updateTimeTextView = (TextView) view.findViewById(IdRes.file_time);
		updateTimeTextView.setText(fileInfo.getFormattedTime(activity));
		TextView sizeTextView = (TextView) view.findViewById(IdRes.file_size);
		sizeTextView.setText(fileInfo.getFormattedSize(activity));

		// Clicking a file ends the selector with this FileInfo as the result.
		view.setOnClickListener(new ResultClickListener(this, fileInfo));
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// Inflated with a null parent, so the item layout's own layout params are not applied
		// against the list.
		return activity.getLayoutInflater().inflate(KgeLayoutIds.lrc_file_item, null);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// Every bind builds a new FileInfo from the row the cursor currently points at.
		FileInfo fileInfo = FileInfo.fromCursor(cursor);
		if (fileInfo.isFolder)
			bindLocalItem(view, fileInfo);
		else
			bindDownloadingItem(view, fileInfo);
		// Tag is set after binding so click handlers and getView callers see the current row's
		// FileInfo.
		view.setTag(fileInfo);
	}

	/**
	 * On a recycled view, positions activity.adapter's cursor and rebinds directly; otherwise
	 * super.getView creates and binds a new view.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		if (convertView != null) {
			activity.adapter.getCursor().moveToPosition(position);
			bindView(convertView, activity, activity.adapter.getCursor());
			view = convertView;
		} else {
			view = super.getView(position, convertView, parent);
		}
		return view;
	}

}
