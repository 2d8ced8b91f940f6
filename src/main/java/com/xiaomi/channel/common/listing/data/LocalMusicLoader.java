/*
 * Lists local MP3 songs from the device media store as one complete page. loadSongs queries
 * audio/mpeg entries, turns each row into a MusicItem, keeps MP3 files from 100 KiB to 20 MiB,
 * sorts them by title with a Chinese-locale collator and wraps them in a MatrixCursor. queryLocal
 * reports NoMore, so no further page follows. No load argument is needed, so readRefresh,
 * buildItem and defaultValue return null.
 */
package com.xiaomi.channel.common.listing.data;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.xiaomi.kge.lyrics.MusicStorage;

import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class LocalMusicLoader extends BaseLoader {

	public LocalMusicLoader(Context ctx) {
		super(ctx.getApplicationContext());
	}
	
	/**
	 * Copies each column the cursor has into a new MusicItem. A missing column leaves its field at
	 * the default, so fileName stays null when DATA is absent.
	 */
	private MusicItem readSong(Cursor cursor) {
		MusicItem song = new MusicItem();
		song.isFolder = false;
		int index = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
		if (index >= 0) {
			song.musicName = cursor.getString(index);
		}
		index = cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
		if (index >= 0) {
			song.singerName = cursor.getString(index);
		}
		index = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
		if (index >= 0) {
			song.filePath = cursor.getString(index);
			song.fileName = new File(song.filePath).getName();
		}
		index = cursor.getColumnIndex(MediaStore.Audio.Media.SIZE);
		if (index >= 0) {
			song.fileLength = cursor.getLong(index);
		}
		index = cursor.getColumnIndex(MediaStore.Audio.Media.DATE_MODIFIED);
		if (index >= 0) {
			// The media store keeps this time in seconds; multiplying by 1000 turns 1500000000
			// into 1500000000000 ms.
			song.lastModifiedTime = cursor.getLong(index) * 1000;
		}
		return song;
	}

	public LoadResult loadSongs(LoadType lt, Void arg) {		
		String where = MediaStore.Audio.Media.MIME_TYPE + "=?";
		String[] projection = new String[] { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
				MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DATA,
				MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DATE_MODIFIED  };
		// The SQL title order is replaced by the collator sort below.
		Cursor cur = getContext().getContentResolver().query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				projection, where,
				new String[] { "audio/mpeg" },
				MediaStore.Audio.Media.TITLE + " asc");
		ArrayList list = new ArrayList();
		// A null cursor yields an empty list and therefore an empty result cursor.
		if (cur != null) {
			for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
				MusicItem song = readSong(cur);
				if(song!=null) {
					// Keeps sizes from 102400 bytes (100*1024) through 20971520 bytes
					// (20*1024*1024) inclusive, so a 50 KiB or a 25 MiB file is dropped.
					if(MusicStorage.isMp3(song.fileName) && song.fileLength >= 100*1024 && song.fileLength <= 20*1024*1024) {
						list.add(song);						
					}
				}
			}
			cur.close();
		}
		if(list.size()>0) {
			// Sorts by title using Chinese-locale collation rules instead of raw char values, then
			// copies the sorted array back into the same list.
			Collator collator = Collator.getInstance(Locale.CHINA);					
			MusicItem[] array = (MusicItem[]) list.toArray(new MusicItem[]{});
			Arrays.sort(array, new TitleCollatorComparator(this, collator));
			list.clear();
			for (int i=0; i< array.length; i++) {
				list.add(array[i]);
			}
		}
		// toMusicCursor numbers rows by list index, so _id follows the sorted order.
		return new LoadResult(new CursorHolder(MusicItem.toMusicCursor(getContext(), list)), LoadState.NoMore);
	}
	
	protected Void nullLoad(CursorHolder cursor) {
		return null;
	}

	public Void nullLoadParam(CursorHolder readable) {
		return null;
	}

	public Void emptyResult() {
		return null;
	}

	/**
	 * queryLocal keeps nothing between calls and queries the media store each time.
	 */
	@Override
	public boolean hasCache() {
		return false;
	}

	@Override
	public LoadResult queryLocal(LoadType lt, Object arg) {
		return loadSongs(lt, (Void)arg);
	}

	/**
	 * The holder is ignored; loadSongs takes no argument, so null is returned.
	 */
	@Override
	public Object readRefresh(Refreshable readable) {
		CursorHolder holder = (CursorHolder)readable;
		return nullLoadParam(holder);
	}

	@Override
	protected Object buildItem(Refreshable readable) {
		CursorHolder cursor = (CursorHolder)readable;
		return nullLoad(cursor);
	}

	@Override
	public Object defaultValue() {
		return emptyResult();
	}
}
