/*
 * Read-only cursor that shows two cursors one after the other as a single list with the contact
 * column names. AbstractCursor tracks the combined position, and on each read currentCursor maps
 * that position into one of the two cursors and moves it there. Only column 0 is readable as an
 * int or long, and only columns 1 and 2 as strings; other columns throw IllegalArgumentException,
 * and the double, float and short getters throw UnsupportedOperationException. close closes
 * whichever inner cursors are non-null.
 */
package com.xiaomi.channel.common.controls;

import android.database.AbstractCursor;
import android.database.Cursor;

public class MergedCursor extends AbstractCursor {
    public MergedCursor(Cursor c1, Cursor c2) {
        this.first = c1;
        this.second = c2;
    }

    @Override
    public void close() {
        if (first != null) {
            first.close();
        }

        if (second != null) {
            second.close();
        }
    }

    @Override
    public String[] getColumnNames() {
        return PhoneContactsListActivity.COLUMN_NAMES;
    }

    @Override
    public int getCount() {
        // Both inner cursors must be non-null here, unlike in close.
        return first.getCount() + second.getCount();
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
        return getIntFromCurrent(column);
    }

    @Override
    public long getLong(int column) {
        // Longs are read through the int path, so only column 0 works.
        return getIntFromCurrent(column);
    }

    @Override
    public short getShort(int column) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getString(int column) {
        String result = "";

        switch(column) {
            case 1:
                result = currentCursor().getString(1);
                break;
            case 2:
                result = currentCursor().getString(2);
                break;
            default:
                throw new IllegalArgumentException();
        }

        return result;
    }

    @Override
    public boolean isNull(int column) {
        // isNull always returns false, so null values are read through the getters rather than
        // reported.
        return false;
    }

    // positions past the end of the first cursor map into the second one
    private Cursor currentCursor() {
        // Example: if first has 3 rows and second has 2, position 4 moves second to row 1, and
        // position 2 moves first to row 2.
        Cursor result;
        int position = getPosition();
        int biggerSize = first.getCount();
        if (position >= biggerSize) {
            second.moveToPosition(position - biggerSize);
            result = second;
        } else {
            first.moveToPosition(position);
            result = first;
        }

        return result;
    }

    private int getIntFromCurrent(int column) {
        int result = 0;
        switch (column) {
            case 0:
                result = currentCursor().getInt(0);
                break;
            default:
                throw new IllegalArgumentException();
        }

        return result;
    }

    private Cursor first;
    private Cursor second;
}
