/*
 * Lists one directory at a time as a cursor. A path setter stores currentPath and calls refresh.
 * queryLocal then reads that folder, sorts the names with a Chinese collator and turns each into a
 * FileInfo through the subclass's createItem. It drops items the filter rejects, puts folders
 * before files and hands the list to buildCursor. selectedNames holds full paths that loadPath
 * refuses to enter. currentPath starts null, so loadRoot or loadPath must run before any listing
 * or loadParent call.
 */
package com.xiaomi.channel.common.listing.data;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;

public abstract class FileListLoader extends BaseLoader {

    private String rootPath;
    private String currentPath;
    private ItemFilter filter;
    /**
     * Used as a set: keys are full paths and values are always true.
     */
    private HashMap selectedNames;

    public FileListLoader(Context context, String rootPath) {
        super(context);
        this.selectedNames = new HashMap();
        this.rootPath = rootPath;
    }

    private void setPathAndLoad(String path, DataSource dataSource, Task task, ResultListener listener) {
        this.currentPath = path;
        // currentPath is set before refresh because loadDirectory reads it when the load runs.
        refresh(dataSource, task, listener, null);
    }

    abstract protected Cursor buildCursor(ArrayList items);

    @Override
    public LoadResult queryLocal(LoadType type, Object item) {
        return loadDirectory(type, (Void)item);
    }

    public LoadResult loadDirectory(LoadType type, Void item) {

        String dir = getCurrentPath();

        File folder = new File(dir);

        // File.list returns null when the path is not a readable directory; that case becomes an
        // empty listing.
        String[] files = folder.list();
        if (files != null) {
            Comparator<? super String> comparator = Collator.getInstance(Locale.CHINA);
            Arrays.sort(files, comparator);
        } else {
            files = new String[0];
        }

        Cursor cursor = buildList(files);
        // The whole folder is one page, so the state is always NoMore.
        return new LoadResult(new CursorHolder(cursor), LoadState.NoMore);
    }

    protected Void loadItem(CursorHolder item) {
        return null;
    }

    @Override
    protected Object buildItem(Refreshable item) {
        return loadItem((CursorHolder) item);
    }

    @Override
    public Object readRefresh(Refreshable item) {
        return queryRecord((CursorHolder) item);
    }

    public void setFilter(ItemFilter filter) {
        this.filter = filter;
    }

    public void loadPath(String name, DataSource dataSource, Task task, ResultListener listener) {
        // Example: current path /a and name b give /a/b, and that exact string is looked up in
        // selectedNames.
        String path = getCurrentPath() + "/" + name;
        if (!selectedNames.containsKey(path)) {
            setPathAndLoad(path, dataSource, task, listener);
        }
    }

    public void setSelectedNames(String[] names) {
        // Replaces the whole set; null or empty names are skipped, so passing null just empties
        // it.
        selectedNames.clear();
        if (names != null) {
            for (String name : names) {
                if (!TextUtils.isEmpty(name)) {
                    selectedNames.put(name, true);
                }
            }
        }
    }

    public boolean isSelected(String name) {
        return selectedNames.containsKey(name);
    }

    protected Cursor buildList(String[] items) {
        ArrayList<FileInfo> data = new ArrayList<FileInfo>();

        for (String name : items) {
            FileInfo info = createItem(name);
            if (info != null) {
                // A null filter accepts every item that createItem returned.
                if (filter == null || filter.accept(info)) {
                    data.add(info);
                }
            }
        }

        // 文件夹排在前面，其余文件在后
        ArrayList<FileInfo> result = new ArrayList<FileInfo>();
        for (int index = 0; index < data.size(); ++index) {
            FileInfo item = data.get(index);
            if (item.isFolder) {
                result.add(data.get(index));
            }
        }

        // The two passes keep the collated order inside each group: sorted [a.mp3, b/, c.lrc]
        // becomes [b/, a.mp3, c.lrc].
        for (int index = 0; index < data.size(); ++index) {
            FileInfo item = data.get(index);
            if (!item.isFolder) {
                result.add(data.get(index));
            }
        }

        return buildCursor(result);
    }

    abstract protected FileInfo createItem(String name);

    public Void queryRecord(CursorHolder item) {
        return null;
    }

    public void loadRoot(DataSource dataSource, Task task, ResultListener listener) {
        setPathAndLoad(getRootPath(), dataSource, task, listener);
    }

    @Override
    public boolean hasCache() {
        return false;
    }

    public String getRootPath() {
        return rootPath;
    }

    public void loadParent(DataSource dataSource, Task task, ResultListener listener) {
        // When already at rootPath this does nothing, which stops upward navigation at the root.
        if (!getCurrentPath().equals(getRootPath())) {
            File folder = new File(getCurrentPath());
            String path = folder.getParent();
            // getParent returns null for a path with no parent; TextUtils.isEmpty treats that as
            // empty, so no load happens.
            if (!TextUtils.isEmpty(path)) {
                setPathAndLoad(path, dataSource, task, listener);
            }
        }
    }

    @Override
    public Object defaultValue() {
        return queryDefault();
    }

    public String getCurrentPath() {
        return currentPath;
    }

    public Void queryDefault() {
        return null;
    }

    public ItemFilter getFilter() {
        return filter;
    }

    public boolean isAtRoot() {
        // Plain string comparison, so a trailing slash or another spelling of the same folder
        // counts as not at the root.
        return getRootPath().equals(getCurrentPath());
    }
}
