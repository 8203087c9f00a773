package com.minemex.twinscamera.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

/**
 * The config id of the ad server's set of ads that is cached.
 */
public class SaveConfigId {

    public long insertConfig(String configid, Context context) {
        ContentValues values = new ContentValues();
        values.put("configid", configid);
        try (DatabaseHelper helper = new DatabaseHelper(context)) {
            return helper.getWritableDatabase().insert(DatabaseHelper.TABLE_CONFIG, null, values);
        }
    }

    /**
     * The last config id saved, or null when none is.
     */
    public String getConfigId(Context context) {
        try (DatabaseHelper helper = new DatabaseHelper(context);
             Cursor cursor = helper.getReadableDatabase().rawQuery(
                     "SELECT configid FROM " + DatabaseHelper.TABLE_CONFIG + " ORDER BY id DESC LIMIT 1", null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    public int deleteConfig(Context context) {
        try (DatabaseHelper helper = new DatabaseHelper(context)) {
            return helper.getWritableDatabase().delete(DatabaseHelper.TABLE_CONFIG, null, null);
        }
    }
}
