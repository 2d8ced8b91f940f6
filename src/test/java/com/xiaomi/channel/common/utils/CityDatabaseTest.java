package com.xiaomi.channel.common.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CityDatabaseTest {
    private static List<String> column(Cursor cursor, String name) {
        List<String> values = new ArrayList<String>();
        while (cursor.moveToNext()) {
            values.add(cursor.getString(cursor.getColumnIndexOrThrow(name)));
        }
        cursor.close();
        return values;
    }

    @Test
    public void answersRootsProvincesAndCitiesFromTheBundledDatabase() {
        Context context = RuntimeEnvironment.getApplication();
        CityDatabase db = new CityDatabase();
        db.open(context);
        assertEquals(Arrays.asList("China", "Japan", "United States"), column(db.queryAllRoots(), "root"));
        assertEquals(Arrays.asList("Beijing", "Shanghai", "Guangdong", "Sichuan"), column(db.queryByRoot("China"), "parent"));
        assertEquals(Arrays.asList("Guangzhou", "Shenzhen", "Zhuhai"), column(db.queryByParent("China", "Guangdong"), "name"));
        assertEquals(0, column(db.queryByParent("Japan", "Guangdong"), "name").size());
        db.close();
    }
}
