/*
 * Opens twinscamera.db at version 1 and creates both tables on first use. The package-private
 * table names are shared with the other classes of this package.
 */
package com.minemex.twinscamera.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The cached ads (AppsAdTable) and the ad server's config id (SaveConfigId).
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    static final String TABLE_APPS_AD = "apps_ad";

    static final String TABLE_CONFIG = "config";

    public DatabaseHelper(Context context) {
        super(context, "twinscamera.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // slno is kept as TEXT and appicon as a BLOB of PNG bytes. The id column gives the
        // insertion order readers sort by.
        db.execSQL("CREATE TABLE " + TABLE_APPS_AD + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " appname TEXT, apppackage TEXT, appurl TEXT, slno TEXT, appicon BLOB)");
        // Each saved config id is a new row, and the row with the highest id is the current one.
        db.execSQL("CREATE TABLE " + TABLE_CONFIG + " (id INTEGER PRIMARY KEY AUTOINCREMENT, configid TEXT)");
    }

    /**
     * While the version stays at 1 this is never called. A schema change therefore needs a higher
     * version before existing databases see it.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // only version 1 exists
    }
}
