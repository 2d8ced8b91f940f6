/*
 * Process-wide upload queue for topic files, created by init, which also registers a receiver for
 * connectivity changes. The queue's add, remove and update hooks mirror each item into the
 * database through DbAccessor. loadItems rebuilds the queue from stored rows and links each song
 * request to its accompaniment file. createTaskFor picks the upload task class from the item's
 * type. checkNetworkType and resetNetworkCheck share the networkChecked flag, so automatic
 * starting is tried once per reset.
 */
package com.xiaomi.topic.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.xiaomi.channel.common.listing.data.UploaderHolder;
import com.xiaomi.channel.common.upload.UploadItem;
import com.xiaomi.channel.common.upload.UploadQueue;
import com.xiaomi.channel.common.upload.UploadTask;
import com.xiaomi.channel.common.utils.LogUtils;
import com.xiaomi.channel.common.utils.NetworkUtils;
import com.xiaomi.topic.MediaActionHandler;
import com.xiaomi.topic.cache.DbAccessor;

import java.util.ArrayList;

import org.json.JSONException;

public final class TopicCacheManager extends UploadQueue {
    private static TopicCacheManager instance = null;
    private static BroadcastReceiver connectivityReceiver = null;

    /**
     * True means a network check may run; checkNetworkType clears it, and resetNetworkCheck pauses
     * all uploads and sets it again.
     */
    boolean networkChecked = true;

    private TopicCacheManager(Context appContext) {
        super(appContext);
    }

    /**
     * Must run before getInstance returns a queue; each call creates a new instance and registers
     * a new receiver.
     */
    public static void init(Context appContext) {
        instance = new TopicCacheManager(appContext);
        connectivityReceiver = new PostOperationTask();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        appContext.registerReceiver(connectivityReceiver, intentFilter);
    }

    public static TopicCacheManager getInstance() {
        return instance;
    }

    @Override
    protected UploadTask createTask(UploadItem item) {
        return createTaskFor((TopicFile) item);
    }

    /**
     * Any type other than these two gets no task and returns null.
     */
    protected UploadTask createTaskFor(TopicFile i) {
        if (i.type == "kge_song") {
            return new MediaActionHandler((PublishRequest) i);
        } else if (i.type == "topic_file") {
            return new UploadTask(i, this, UploaderHolder.getUploader());
        }
        return null;
    }

    @Override
    protected void onItemAdded(UploadItem item) {
        insertFilePublish((TopicFile) item);
    }

    @Override
    protected void onItemRemoved(UploadItem item) {
        deleteFilePublish((TopicFile) item);
    }

    @Override
    protected void onItemUpdated(UploadItem item) {
        updateFilePublish((TopicFile) item);
    }

    /**
     * Scans the queued items in order and returns a new list of those whose topicId matches, or an
     * empty list when none do.
     */
    public ArrayList findByTopicId(long topicId) {
        ArrayList result = new ArrayList();

        for (int i = 0; i < getItems().size(); i++) {
            TopicFile tf = (TopicFile) getItems().get(i);
            if (tf.topicId == topicId) {
                result.add(getItems().get(i));
            }
        }
        return result;
    }

    /**
     * Does nothing unless a check has run since the last reset.
     */
    public void resetNetworkCheck() {
        if (!networkChecked) {
            this.setAllPaused(true);
            networkChecked = true;
        }
    }

    /**
     * Only the first call after a reset continues; later calls return at once, even when the
     * network type did not allow starting.
     */
    public void checkNetworkType() {
        if (networkChecked) {
            networkChecked = false;
        } else {
            return;
        }

        // uploads are started automatically only on wifi or 3G connections
        String networkType = NetworkUtils.getNetworkType(getContext());
        // A null or empty type, or any other name, leaves the uploads as they are.
        if ((!TextUtils.isEmpty(networkType))
                && (networkType.equalsIgnoreCase("wifi")
                        || networkType.equalsIgnoreCase("3gwap")
                        || networkType.equalsIgnoreCase("3gnet") || networkType
                            .equalsIgnoreCase("#777"))) {
            TopicCacheManager.getInstance().startAll(true);
        }
    }

    protected void insertFilePublish(TopicFile request) {
        DbAccessor.insertFilePublish(request);
    }

    protected void updateFilePublish(TopicFile request) {
        DbAccessor.updateFilePublish(request);
    }

    @Override
    protected ArrayList loadItems() {
        try {
            ArrayList<TopicFile> publishList = (ArrayList<TopicFile>) DbAccessor.getFilePublishes();
            for (TopicFile request : publishList) {
                if (request.type == "kge_song") {
                    request.setUploader(UploaderHolder.getUploader());

                    PublishRequest publish = (PublishRequest) request;
                    if (publish.accompanyPublishId != 0) {
                        // Searches the same list for the row whose id equals accompanyPublishId
                        // and stops at the first match; if none matches, accompanyFile is left as
                        // it was.
                        for (TopicFile req : publishList) {
                            if (req.id == publish.accompanyPublishId) {
                                publish.accompanyFile = req;
                                publish.accompanyFile.setUploader(UploaderHolder.getUploader());
                                break;
                            }
                        }
                    }
                }
            }

            // Runs over every row, plain files and songs alike.
            for (TopicFile request : publishList) {
                request.refreshSizes();
            }

            return publishList;
        } catch (JSONException jse) {
            LogUtils.error(jse);
            return new ArrayList<TopicFile>();
        }
    }

    protected void deleteFilePublish(TopicFile request) {
        DbAccessor.deleteFilePublish(request.id);
    }

}
