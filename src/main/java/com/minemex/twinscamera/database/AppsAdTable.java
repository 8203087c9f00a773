/*
 * Writes, counts, lists and clears the apps_ad rows. Each call opens its own DatabaseHelper and
 * closes it before returning. Icons are compressed to PNG bytes on insert and decoded back in
 * retreiveAppAddetails. A bean with no icon is stored with a null column and read back with a null
 * bitmap.
 */
package com.minemex.twinscamera.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.minemex.twinscamera.utils.AppsAdBean;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * The ads fetched from the ad server, each icon stored as PNG bytes.
 */
public class AppsAdTable {

    public int Count(Context context) {
        try (DatabaseHelper helper = new DatabaseHelper(context)) {
            // Counts every row with a COUNT query, so it gives 0 right after delete.
            return (int) DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), DatabaseHelper.TABLE_APPS_AD);
        }
    }

    /**
     * In stored order, each icon decoded back to a Bitmap.
     */
    public ArrayList<AppsAdBean> retreiveAppAddetails(Context context) {
        ArrayList<AppsAdBean> beans = new ArrayList<AppsAdBean>();
        try (DatabaseHelper helper = new DatabaseHelper(context);
             Cursor cursor = helper.getReadableDatabase().query(DatabaseHelper.TABLE_APPS_AD,
                     new String[] {"appname", "apppackage", "appurl", "slno", "appicon"}, null, null, null, null, "id")) {
            while (cursor.moveToNext()) {
                byte[] icon = cursor.getBlob(4);
                beans.add(new AppsAdBean(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3),
                        icon == null ? null : BitmapFactory.decodeByteArray(icon, 0, icon.length)));
            }
        }
        return beans;
    }

    public long insert(Context context, AppsAdBean bean) {
        ContentValues values = new ContentValues();
        values.put("appname", bean.getAppname());
        values.put("apppackage", bean.getApppackage());
        values.put("appurl", bean.getAppurl());
        values.put("slno", bean.getSlno());
        if (bean.getAppicon() != null) {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            // PNG is lossless and ignores the quality value, so the stored icon keeps every pixel.
            bean.getAppicon().compress(Bitmap.CompressFormat.PNG, 100, png);
            values.put("appicon", png.toByteArray());
        }
        try (DatabaseHelper helper = new DatabaseHelper(context)) {
            // Returns the new row id, or -1 when SQLite rejects the insert.
            return helper.getWritableDatabase().insert(DatabaseHelper.TABLE_APPS_AD, null, values);
        }
    }

    public int delete(Context context) {
        try (DatabaseHelper helper = new DatabaseHelper(context)) {
            // With no where-clause every row is removed and their number returned. AUTOINCREMENT
            // keeps new ids above the deleted ones, so insertion order still holds.
            return helper.getWritableDatabase().delete(DatabaseHelper.TABLE_APPS_AD, null, null);
        }
    }
}
