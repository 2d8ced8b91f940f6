/*
 * Abstract manager for a list of upload items; the subclass supplies storage through loadItems and
 * the onItem hooks, and builds tasks through createTask. startTask registers a task in
 * activeTasks, gives it a ListenerRelay and starts it, and the relay's notifiers then update the
 * maps and list on the handler's thread. The maps and list are plain collections shared with those
 * notifiers.
 */
package com.xiaomi.channel.common.upload;

import android.content.Context;
import android.os.Handler;

import com.xiaomi.channel.common.utils.LogUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * Items are listed newest first. activeTasks holds running tasks by item id. pendingTasks holds
 * tasks moved out by PausedNotifier, so their relay and delegate can be reused.
 */
public abstract class UploadQueue {

    private Context appContext;
    Map<Long, UploadTask> activeTasks;
    Map<Long, UploadTask> pendingTasks;
    UploadListener listener;
    /**
     * The Handler is created in the constructor, so it is bound to the constructing thread's
     * Looper, and constructing on a thread without a Looper throws.
     */
    Handler handler;
    ArrayList<UploadItem> items;

    public UploadQueue(Context context) {
        appContext = context.getApplicationContext();
        activeTasks = new LinkedHashMap<Long, UploadTask>();
        pendingTasks = new LinkedHashMap<Long, UploadTask>();
        handler = new Handler();

        items = new ArrayList<UploadItem>();
        // loadItems runs inside this base constructor, before any subclass constructor body or
        // field initializer, so it cannot rely on subclass fields.
        items.addAll(loadItems());
    }

    protected abstract ArrayList<UploadItem> loadItems();
    protected abstract void onItemAdded(UploadItem item);
    protected abstract void onItemUpdated(UploadItem item);
    /**
     * Called by removeTask and by ListenerRelay on completion or cancel.
     */
    protected abstract void onItemRemoved(UploadItem item);
    /**
     * May return null, in which case startTask adds the item but starts nothing.
     */
    protected abstract UploadTask createTask(UploadItem item);

    final public Context getContext() {
        return appContext;
    }

    public void setListener(UploadListener h) {
        listener = h;
    }

    final public ArrayList<UploadItem> getItems() {
        return items;
    }

    final public UploadTask getTaskFor(UploadItem item) {
        return activeTasks.containsKey(item.id) ?
               activeTasks.get(item.id) : null;
    }

    final public boolean isActive(UploadItem item) {
        return getTaskFor(item) != null;
    }

    /**
     * With auto, only waiting items (7) restart. Without it, paused items (5) restart too. Items
     * marked uploading restart only if no task runs them.
     */
    final public void startAll(boolean auto) {
        for (UploadItem i : items) {
            boolean start = false;
            if (i.result == 8 || i.result == 1) {
                // uploading items are restarted only when no task runs them
                start = !isActive(i);
            } else if (auto) {
                start = i.result == 7;
            } else {
                start = i.result == 7 || i.result == 5;
            }
            // No delegate is given, so with auto true a relay parked in pendingTasks is reused.
            if (start) {
                startTask(i, null, auto);
            }
        }
    }

    /**
     * Only swaps the delegate on the active task or on a parked one. It starts nothing, and does
     * nothing if the item has neither.
     */
    final public void resumeTask(UploadItem item, UploadListener delegate) {
        if (isActive(item)) {
            ListenerRelay lr = (ListenerRelay) getTaskFor(item).getListener();
            lr.setDelegate(delegate);
        } else {
            if (pendingTasks.get(item.id) != null) {
                UploadTask task = pendingTasks.get(item.id);
                ListenerRelay lr = (ListenerRelay) task.getListener();
                lr.setDelegate(delegate);
            }
        }
    }

    final public void startTask(
        UploadItem item, UploadListener delegate, boolean auto) {
        if (isActive(item)) {
            ListenerRelay lr = (ListenerRelay) getTaskFor(item).getListener();
            lr.setDelegate(delegate);
        } else {
            boolean found = false;
            // Duplicates are found by id, so another object with the same id is not added, though
            // the passed object is still the one that gets the task.
            for (UploadItem i : items) {
                if (i.id == item.id) {
                    found = true;
                }
            }
            if (!found) {
                items.add(0, item);
                onItemAdded(item);
            }

            UploadTask task = createTask(item);
            if (task != null) {
                // The task is registered before start, so isActive is already true for callbacks
                // that start fires at once, such as completion of an item already in state 2.
                activeTasks.put(item.id, task);
                // A manual start, or one with a delegate, gets a new relay and leaves any
                // pendingTasks entry in place.
                if (auto && delegate == null) {
                    UploadTask pt = pendingTasks.get(item.id);
                    if (pt != null) {
                        task.setListener(pt.getListener());
                        // Detaching the old task stops it from reporting through the relay it
                        // handed over.
                        pt.setListener(null);
                        pendingTasks.remove(item.id);
                    }
                }
                if (task.getListener() == null) {
                    task.setListener(new ListenerRelay(this, item, delegate));
                }
                task.start(auto);
            }
        }
    }

    final public void setAllPaused(boolean auto) {
        for (UploadItem item : items) {
            setTaskPaused(item, auto);
        }
    }

    final public void setTaskPaused(UploadItem item, boolean auto) {
        if (isActive(item)) {
            getTaskFor(item).pause(auto);
        }
    }

    /**
     * Walks backwards because removeTask removes from items: with 3 items it removes index 2, then
     * 1, then 0, so no index shifts under the loop.
     */
    final public void removeAll() {
        if (items != null && items.size() > 0) {
            for (int i = items.size() - 1; i >= 0; i--) {
                removeTask(items.get(i));
            }
        }
    }

    final public void removeTask(UploadItem item) {
        if (isActive(item)) {
            // cancel acts only on uploading items (1 or 8), and it notifies through the relay
            // before the listener is cleared.
            getTaskFor(item).cancel();
            getTaskFor(item).setListener(null);
            activeTasks.remove(item.id);
        }
        pendingTasks.remove(item.id);
        items.remove(item);
        onItemRemoved(item);
    }

    /**
     * Validates the item and then persists it through onItemUpdated; on a JSONException it logs
     * the error and skips the save.
     */
    final public void prepareAndSave(UploadItem item) {
        try {
            item.validate();
            onItemUpdated(item);
        } catch (JSONException e) {
            LogUtils.error(e);
        }
    }
}
