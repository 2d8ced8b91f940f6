/*
 * Builds an alphabetical singer index from the singers table and keeps that table in step with the
 * service using a version number stored under "kge_singers_version". A local query filters singers
 * by singerType and groups them by letter. It then returns a merged cursor with one header row per
 * letter, followed by rows that each hold up to four singers serialized as JSON. A network fetch
 * asks for the list since the stored version; caching replaces the whole table and then stores the
 * new version. Paging is off and hasCache is false.
 */
package com.xiaomi.channel.common.listing.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;

import com.xiaomi.channel.common.kge.KgeManager;
import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.channel.common.utils.PreferenceUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

public abstract class SingerGroupedSource extends AbstractCachedLoader {
    /**
     * Values 1 and 2 select singer_type 0 with one of two sex values, 3 selects singer_type 1, and
     * any other value applies no filter.
     */
    private int singerType;

    public SingerGroupedSource(Context context, int singerType) {
        super(context);
        this.singerType = singerType;
    }

    public LoadResult queryIndex(LoadType type, Void key) {
        // The shared MediaCache is cleared before every rebuild of the index.
        MediaCache.getInstance().clear();

        String where = null;
        String[] whereArgs = null;
        if (singerType == 1) {
            where = "singer_type= ? AND sex=?";
            whereArgs = new String[] {String.valueOf(0), "\u7537"};
        } else if (singerType == 2) {
            where = "singer_type= ? AND sex=?";
            whereArgs = new String[] {String.valueOf(0), "\u5973"};
        } else if (singerType == 3) {
            where = "singer_type= ?";
            whereArgs = new String[] {String.valueOf(1)};
        }

        // Maps each group letter to its singers, in the query's sort order (letter, then index
        // within the letter).
        HashMap lists = new HashMap();
        Cursor reader = getContext().getContentResolver().query(KgeManager.getSingersUri(), SingerInfo.COLUMNS,
                where, whereArgs, "singer_group_letter ASC, singer_index_in_group_letter ASC");
        if (reader != null) {
            // On an empty cursor, isAfterLast is already true after moveToFirst, so the loop body
            // never runs.
            reader.moveToFirst();
            while (!reader.isAfterLast()) {
                SingerInfo s = SingerInfo.fromCursor(reader);
                if (!lists.containsKey(s.groupLetter)) {
                    lists.put(s.groupLetter, new ArrayList());
                }
                ArrayList list = (ArrayList)lists.get(s.groupLetter);
                list.add(s);
                reader.moveToNext();
            }
            reader.close();
        }
        ArrayList c = new ArrayList();
        // Columns of the per-letter header row; one_group_line_count holds the number of singer
        // rows under that letter.
        String[] letterColumns = new String[] {
                "_id",
                "singer_group_letter",
                "one_group_line_count"
        };
        // Columns of a singer row; one_line_singers_column holds a JSON array of up to four
        // singers.
        String[] columns = new String[] {
                "_id",
                "singer_group_letter",
                "one_line_singers_column",
                "is_first_line_in_group",
                "is_last_line_in_group"
        };
        // Each letter group gets a header row, followed by rows of up to four singers
        for (int i = 0; i < AccompanyListResponse.LETTER_KEYS.length; ++i) {
            // Letters are visited in LETTER_KEYS order, so a group whose letter is not in
            // LETTER_KEYS never reaches the cursor.
            if (lists.containsKey(AccompanyListResponse.LETTER_KEYS[i])) {
                ArrayList a = (ArrayList)lists.get(AccompanyListResponse.LETTER_KEYS[i]);
                MatrixCursor columnCursor = new MatrixCursor(columns);
                ArrayList grouped = new ArrayList();
                int j = 0;
                int firstCount = 4;
                // k is the index of the first singer in the last row. With 10 singers, k = (9/4)*4
                // = 8, and full rows are written at j = 3 and j = 7. The remainder row is written
                // after the loop with j = 10, and 10 >= 8 marks it last. Only the j = 3 row has j
                // < 4, so only it is marked first, unless the whole group fits in one remainder
                // row.
                int k = (a.size() - 1) / firstCount * firstCount;
                while (j < a.size()) {
                    grouped.add(a.get(j));
                    if (grouped.size() == firstCount) {
                        try {
                            // The row id is 1000000*i + j, which keeps ids distinct across letters
                            // as long as a letter has fewer than a million singers.
                            columnCursor.addRow(new Object[] {
                                Integer.valueOf((1000000 * i) + j),
                                AccompanyListResponse.LETTER_KEYS[i],
                                SingerInfo.toJsonArray(grouped).toString(),
                                j < firstCount ? 1 : 0,
                                j >= k ? 1 : 0
                            });
                        } catch (JSONException ex) {
                            LogUtils.error(ex);
                        }
                        grouped = new ArrayList();
                    }
                    ++j;
                }
                // The remainder row of fewer than four singers is added with j equal to the group
                // size.
                if (grouped.size() > 0) {
                    try {
                        columnCursor.addRow(new Object[] {
                            Integer.valueOf((1000000 * i) + j),
                            AccompanyListResponse.LETTER_KEYS[i],
                            SingerInfo.toJsonArray(grouped).toString(),
                            j < firstCount ? 1 : 0,
                            j >= k ? 1 : 0
                        });
                    } catch (JSONException ex) {
                        LogUtils.error(ex);
                    }
                }
                MatrixCursor letterColumnCursor = new MatrixCursor(letterColumns);
                // The header id is -1 - i, which is always negative, so it cannot clash with
                // singer-row ids.
                letterColumnCursor.addRow(new Object[] {
                    Integer.valueOf(-1 - i),
                    AccompanyListResponse.LETTER_KEYS[i],
                    columnCursor.getCount()
                });
                c.add(letterColumnCursor);
                c.add(columnCursor);
            }
        }
        Cursor[] cursors = (Cursor[])c.toArray(new Cursor[0]);
        CursorHolder holder;
        if (cursors.length > 0) {
            holder = new CursorHolder(new MergeCursor(cursors));
        } else {
            // With no groups, an empty cursor with header columns is returned, so the holder never
            // wraps a null cursor.
            holder = new CursorHolder(new MatrixCursor(letterColumns));
        }

        return new LoadResult(holder, LoadState.NoMore);
    }

    /**
     * The argument v is not read; the stored version is sent instead. An IOException becomes a
     * client response mapped from the exception, and a JSON failure becomes a client response with
     * code -1. Every outcome reports NoMore.
     */
    protected ItemResult fetchVersion(LoadType type, Long v) {
        ItemResult result;
        try {
            AccompanyListResponse r = KgeApi.getSingerList(getContext(),
                    PreferenceUtils.getLong(getContext(), "kge_singers_version", 0L));
            result = new ItemResult(r, LoadState.NoMore);
        } catch (IOException ex) {
            result = new ItemResult(new AccompanyListResponse(getContext(), ex), LoadState.NoMore);
            LogUtils.error(ex);
        } catch (JSONException ex) {
            result = new ItemResult(new AccompanyListResponse(ResponseOrigin.Client, -1, null), LoadState.NoMore);
            LogUtils.error(ex);
        }
        return result;
    }

    @Override
    protected ItemResult loadPage(LoadType type, Object k) {
        return fetchVersion(type, (Long)k);
    }

    /**
     * Both version reads ignore their arguments and return the stored version, or 0 when none is
     * stored.
     */
    public Long readVersion(CursorHolder holder) {
        return Long.valueOf(PreferenceUtils.getLong(getContext(), "kge_singers_version", 0L));
    }

    public Long mergeVersion(Long v1, Long v2) {
        return Long.valueOf(PreferenceUtils.getLong(getContext(), "kge_singers_version", 0L));
    }

    @Override
    public Object readLocal(Refreshable d) {
        return currentVersion((CursorHolder)d);
    }

    @Override
    public Object mergeResult(LoadType type, Refreshable d, EmptyCheckable r) {
        return buildRows(type, (CursorHolder)d, (AccompanyListResponse)r);
    }

    @Override
    public Object mergeData(Object d1, Object d2) {
        return mergeVersion((Long)d1, (Long)d2);
    }

    /**
     * Always returns null, so mergeResult yields null for every response.
     */
    public Void buildRows(LoadType type, CursorHolder holder, AccompanyListResponse response) {
        return null;
    }

    protected void replaceSingers(LoadType type, Long v, AccompanyListResponse r) {
        // Rows come from r.getSongs(), one ContentValues per entry.
        ContentValues[] values = new ContentValues[r.getSongs().length];
        for (int i = 0; i < r.getSongs().length; ++i) {
            values[i] = r.getSongs()[i].toContentValues();
        }
        // The delete has a null selection and so removes every singer row. The version is written
        // only after the bulk insert.
        getContext().getContentResolver().delete(KgeManager.getSingersUri(), null, null);
        getContext().getContentResolver().bulkInsert(KgeManager.getSingersUri(), values);
        PreferenceUtils.setLong(getContext(), "kge_singers_version", r.getVersion());
    }

    @Override
    protected void cachePage(LoadType type, Object k, EmptyCheckable r) {
        replaceSingers(type, (Long)k, (AccompanyListResponse)r);
    }

    @Override
    public boolean canLoadMore() {
        return false;
    }

    /**
     * A response is cached only when it has at least one keyed list; otherwise the table and
     * version stay as they were.
     */
    protected boolean hasGroups(AccompanyListResponse response) {
        return response.getListsByKey().size() > 0;
    }

    @Override
    protected boolean shouldCache(EmptyCheckable r) {
        return hasGroups((AccompanyListResponse)r);
    }

    @Override
    public LoadResult queryLocal(LoadType type, Object k) {
        return queryIndex(type, (Void)k);
    }

    @Override
    public Object readCache(Refreshable d) {
        return readVersionCache((CursorHolder)d);
    }

    public Void emptyResult(CursorHolder holder) {
        return null;
    }

    @Override
    public boolean hasCache() {
        return false;
    }

    public Long readVersionCache(CursorHolder holder) {
        return Long.valueOf(PreferenceUtils.getLong(getContext(), "kge_singers_version", 0L));
    }

    @Override
    public Object readRefresh(Refreshable d) {
        return emptyResult((CursorHolder)d);
    }

    public Long currentVersion(CursorHolder holder) {
        return readVersionCache(holder);
    }

    @Override
    public Object defaultValue() {
        return emptyVersion();
    }

    @Override
    public Object readNewest(Refreshable d) {
        return readVersion((CursorHolder)d);
    }

    /**
     * Resetting to 0 makes the next fetch request the list from version 0.
     */
    public void clearVersion() {
        PreferenceUtils.setLong(getContext(), "kge_singers_version", 0L);
    }

    public Void emptyVersion() {
        return null;
    }
}
