/*
 * Keeps the app's persistent queue of kge file records and accompany items on top of UploadQueue.
 * Every add, update and removal is mirrored into the content provider at KgeManager.getFileUri().
 * loadItems rebuilds the queue from stored rows, links each accompany item to its lyrics upload
 * record and refreshes sizes. createTask turns an item into an UploadTask or an
 * AccompanyDownloadTask according to its type. init creates the single instance and registers
 * NetworkStateReceiver. The paused flag, set by pause and cleared by resume, decides whether that
 * receiver may restart work.
 */
package com.xiaomi.channel.common.listing.data;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.IntentFilter;
import android.database.Cursor;
import android.text.TextUtils;

import com.xiaomi.channel.common.kge.KgeManager;
import com.xiaomi.channel.common.upload.UploadItem;
import com.xiaomi.channel.common.upload.UploadQueue;
import com.xiaomi.channel.common.upload.UploadTask;
import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.channel.common.utils.NetworkUtils;

import java.util.ArrayList;

import org.json.JSONException;

public final class KgeFileManager extends UploadQueue
{

    private static KgeFileManager instance = null;
    private static BroadcastReceiver networkReceiver = null;
    /**
     * Starts true and stays true until resume is called. NetworkStateReceiver reads it to decide
     * whether an accepted network may restart all items.
     */
    boolean paused;

    private KgeFileManager(Context context)
    {
        super(context);
        paused = true;
    }

    /**
     * Must run before getInstance or the receiver is used. The instance is assigned before
     * registering, so a broadcast that arrives right away finds it.
     */
    public static void init(Context context)
    {
        instance = new KgeFileManager(context);
        networkReceiver = new NetworkStateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        context.registerReceiver(networkReceiver, intentFilter);
    }

    public static KgeFileManager getInstance()
    {
        return instance;
    }

    /**
     * Returns null for any type other than the two handled here.
     */
    protected UploadTask buildTask(KgeFileRecord record)
    {
        if(record.type == "kge_accompany")
            return new AccompanyDownloadTask((AccompanyItem)record);
        if(record.type == "kge_file")
            return new UploadTask(record, this, UploaderHolder.getUploader());
        else
            return null;
    }

    protected void insertRecord(KgeFileRecord record)
    {
        ContentValues values = new ContentValues();
        record.toContentValues(values);
        getContext().getContentResolver().insert(KgeManager.getFileUri(), values);
    }

    protected void updateRecord(KgeFileRecord record)
    {
        ContentValues values = new ContentValues();
        record.toContentValues(values);
        // Rows are matched on the record's id column, not the _id row key. deleteRecord matches
        // the same way.
        getContext().getContentResolver().update(KgeManager.getFileUri(), values, "id=?", new String[] {
            String.valueOf(record.id)
        });
    }

    @Override
    protected ArrayList loadItems()
    {
        ArrayList<KgeFileRecord> records = new ArrayList<KgeFileRecord>();
        // Sorted by _id descending, so rows inserted later come first.
        Cursor cursor = getContext().getContentResolver().query(KgeManager.getFileUri(), KgeFileRecord.COLUMNS, null, null, "_id DESC");
        if(cursor != null)
        {
            try
            {
                if(cursor.moveToFirst())
                {
                    do
                    {
                        // fromCursor returns null for an unknown type, and that row is skipped. A
                        // JSONException ends the loop, but the records read so far are still
                        // returned.
                        KgeFileRecord record = KgeFileRecord.fromCursor(cursor);
                        if(record != null)
                            records.add(record);
                    } while(cursor.moveToNext());
                }
            }
            catch(JSONException e)
            {
                LogUtils.error(e);
            }
            finally
            {
                cursor.close();
            }
        }
        // Link each accompany item to the record of its lyrics upload
        for(KgeFileRecord record : records)
        {
            record.setUploader(UploaderHolder.getUploader());
            if(record.type == "kge_accompany")
            {
                AccompanyItem accompanyItem = (AccompanyItem)record;
                // A zero lrcPublishId means no lyrics upload has been recorded. Otherwise the
                // first record with that id becomes downloadItem.
                if(accompanyItem.lrcPublishId != 0L)
                {
                    for(KgeFileRecord other : records)
                    {
                        if(other.id == accompanyItem.lrcPublishId)
                        {
                            accompanyItem.downloadItem = other;
                            accompanyItem.downloadItem.setUploader(UploaderHolder.getUploader());
                            break;
                        }
                    }
                }
            }
        }

        // refreshSizes runs only after every record has its uploader, the same order
        // PrepareFileTask uses for new records.
        for(KgeFileRecord record : records)
            record.refreshSizes();
        return records;
    }

    protected void deleteRecord(KgeFileRecord record)
    {
        getContext().getContentResolver().delete(KgeManager.getFileUri(), "id=?", new String[] {
            String.valueOf(record.id)
        });
    }

    @Override
    protected UploadTask createTask(UploadItem item)
    {
        return buildTask((KgeFileRecord)item);
    }

    /**
     * Filters the queue's current items down to AccompanyItem instances and keeps their order.
     */
    public ArrayList getAccompanyRecords()
    {
        ArrayList items = getItems();
        ArrayList accompanyRecords = new ArrayList();
        for(int i = 0; i < items.size(); i++)
            if(items.get(i) instanceof AccompanyItem)
                accompanyRecords.add((AccompanyItem)items.get(i));

        return accompanyRecords;
    }

    @Override
    protected void onItemAdded(UploadItem item)
    {
        insertRecord((KgeFileRecord)item);
    }

    /**
     * Does nothing if already paused, so repeated calls are harmless.
     */
    public void pause()
    {
        if(paused)
            return;
        setAllPaused(true);
        paused = true;
    }

    @Override
    protected void onItemUpdated(UploadItem item)
    {
        updateRecord((KgeFileRecord)item);
    }

    /**
     * Clears paused even when the current network type is not accepted. A later broadcast on an
     * accepted type will then start the items.
     */
    public void resume()
    {
        if(paused)
        {
            paused = false;
            String s = NetworkUtils.getNetworkTypeName(getContext());
            if(!TextUtils.isEmpty(s) && (s.equalsIgnoreCase("wifi") || s.equalsIgnoreCase("3gwap") || s.equalsIgnoreCase("3gnet") || s.equalsIgnoreCase("#777")))
                getInstance().startAll(true);
        }
    }

    @Override
    protected void onItemRemoved(UploadItem item)
    {
        deleteRecord((KgeFileRecord)item);
    }
}
