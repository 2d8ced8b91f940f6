/*
 * Read-only cursor that shows each distinct phone number from another cursor once. The constructor
 * scans the source once and records the first row position for each normalized number in column 1
 * that passes PhoneNumberUtils.isGlobalPhoneNumber. Reads then move the source cursor to the
 * mapped row.
 */
package com.xiaomi.channel.common.controls;

import android.content.Context;
import android.database.AbstractCursor;
import android.database.Cursor;
import android.telephony.PhoneNumberUtils;

import com.xiaomi.channel.common.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.HashSet;

public class UniquePhoneCursor extends AbstractCursor {
    private final Cursor cursor;
    //records the index of ever occurred phone number
    //由于输入的Cursor，一个有无数行（其中有重复的电话号码），通过这里的处理之后，行数减少了
    // 因此需要记录下这些行数在原始Cursor里的Position
    // 以便调用 getCount 和 getX 的时候返回这个值
    private ArrayList positions = new ArrayList();
    /**
     * Stays unlimited unless the constructor receives a positive max.
     */
    private int maxCount = Integer.MAX_VALUE;

    public UniquePhoneCursor(Context context, Cursor c, int max) {
        this.cursor = c;
        HashSet set = new HashSet();
        // An empty source skips the loop, and the count is 0.
        c.moveToFirst();
        while (!c.isAfterLast()) {
            String num = NetworkUtils.normalizePhoneNumber(c.getString(1));
            if (!set.contains(num) && PhoneNumberUtils.isGlobalPhoneNumber(num)) {
                set.add(num);
                positions.add(c.getPosition());
            }
            c.moveToNext();
        }
        // Rewinds the source after the scan; every later read repositions it explicitly anyway.
        c.moveToFirst();

        if (max > 0)
            maxCount = max;
    }

    @Override
    public void close() {
        if (this.cursor != null)
            this.cursor.close();
    }

    @Override
    public String[] getColumnNames() {
        return PhoneContactsListActivity.COLUMNS;
    }

    @Override
    public int getCount() {
        // E.g. source numbers A, B, A and one invalid number give 2 rows, or 1 row when max is 1.
        return Math.min(positions.size(), maxCount);
    }

    @Override
    public double getDouble(int column) {
        throw new UnsupportedOperationException();
    }

    @Override
    public float getFloat(int column) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getInt(int column) {
        return readIntColumn(column);
    }

    @Override
    public long getLong(int column) {
        return readIntColumn(column);
    }

  /**
   * Maps this cursor's position to the source row; it repositions the shared source cursor on
   * every column read.
   */
  private Cursor currentCursor() {
    int position = getPosition();
    cursor.moveToPosition((int)positions.get(position));
    return cursor;
  }
  /**
   * Only column 0 supports integer reads, and getInt and getLong both use it; other columns throw.
   */
  private int readIntColumn(int column) {
    switch(column){
      case 0:
        return currentCursor().getInt(0);
      default:
        throw new IllegalArgumentException();
    }
  }

    @Override
    public short getShort(int column) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getString(int column) {
        // Only columns 1 and 2 can be read as strings, taken from the same mapped source row.
        switch(column){
          case 1:
            return currentCursor().getString(1);
          case 2:
            return currentCursor().getString(2);
          default:
            throw new IllegalArgumentException();
        }        
    }

    @Override
    public boolean isNull(int column) {
        // Always reports non-null, whatever the source row holds.
        return false;
    }

}
