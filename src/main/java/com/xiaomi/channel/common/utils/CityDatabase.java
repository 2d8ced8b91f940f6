package com.xiaomi.channel.common.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.xiaomi.channel.common.RawIds;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Read-only access to the bundled city data; open() must be called before any query or close.
 */
public class CityDatabase {

    private SQLiteDatabase database = null;

    /**
     * Copies only when the file is missing, so an existing file is never replaced by newer bundled
     * data. On an exception the partly written file is removed, and open() goes ahead either way.
     */
    private void copyDatabaseFile(Context context) {
        File dbFile = context.getDatabasePath("city.db");

        try {
            // 如果数据库文件不存在需要利用IO流将raw资源中的数据库拷入到以上文件所在目录下
            if (dbFile.exists() == false) {
                // 这个方法只能创建文件，但是存在文件的情况下不会覆盖原有文件
                dbFile.createNewFile();
                InputStream is = context.getResources().openRawResource(RawIds.city);// 打开要输入的流

                // The data is read and written in chunks until the stream ends.
                byte[] buffer = new byte[8192];
                FileOutputStream fos = new FileOutputStream(dbFile);// 初始化文件输出流

                int len;
                while ((len = is.read(buffer)) != -1) {// 将字节输入到buffer数组中,
                    fos.write(buffer, 0, len);// 输出到文件
                }
                fos.flush();
                fos.close();// 关闭文件输出流
            }
        } catch (Exception e) {
            dbFile.delete();
        }
    }

    public Cursor queryAllRoots() {
        // Returns one row per root, ordered by posID.
        return database.query("city", null, null, null, "root", null, "posID");
    }

    public Cursor queryByRoot(String root) {
        // Returns one row per parent within the root.
        return database.query("city", null, "root=?", new String[]{root}, "parent", null, "posID");
    }

    public Cursor queryByParent(String root, String parent) {
        // Returns one row per name within the root and parent.
        return database.query("city", null, "root=? and parent=?", new String[]{root, parent}, "name", null, "posID");
    }

    public void close() {
        if (database != null) {
            database.close();
        }
    }


    public void open(Context context) {
        copyDatabaseFile(context);
        database = context.openOrCreateDatabase("city.db", Context.MODE_PRIVATE, null);
    }

}
