/*
 * Saves app settings (map latitude, longitude and zoom, a guard distance filter and a telephone
 * number) in DBHelper.TABLE_SETTINGS and reads them back as a Settings object. setSettings always
 * inserts a new row rather than replacing one, while getSettings reads only the first row. Calling
 * deleteSettings before setSettings therefore keeps the read values equal to the last ones
 * written. Each method fetches the database from the helper again, so the constructor's
 * logged-only open failure does not block later calls.
 */
package com.sylevio.sqlite.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.sylevio.sqlite.helper.DBHelper;
import com.sylevio.sqlite.model.Settings;

public class SettingsDAO {

    public static final String TAG = SettingsDAO.class.getSimpleName();

    private SQLiteDatabase db;
    private DBHelper dbHelper;
    /**
     * There is no id column. The table is queried whole and only its first row is used.
     */
    private String[] allColumns = {DBHelper.COLUMN_SETTINGS_LATITUDE,
            DBHelper.COLUMN_SETTINGS_LONGITUDE,
            DBHelper.COLUMN_SETTINGS_MAP_ZOOM,
            DBHelper.COLUMN_SETTINGS_GUARD_DISTANCE_FILTER,
            DBHelper.COLUMN_SETTINGS_TELEPHONE_NUMBER};
    
    public SettingsDAO(Context context) {
        // An SQLException from open is logged and swallowed, because each method reopens through
        // the helper before use.
        dbHelper = DBHelper.getInstance(context);
        try {
            open();
        } catch(SQLException e) {
            Log.e(TAG, "SQLException on opening database " + e.getMessage());
            e.printStackTrace();
        }
    }

    public void open() throws SQLException {
        db = dbHelper.getWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }

    /**
     * Latitude and longitude are stored as strings, while zoom and distance filter are stored as
     * integers.
     */
    public boolean setSettings(String latitude,
            String longitude,
            int mapZoom,
            int distanceFilter,
            String telephoneNumber) {

        // Returns true if the record was inserted
        db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(DBHelper.COLUMN_SETTINGS_LATITUDE, latitude);
        values.put(DBHelper.COLUMN_SETTINGS_LONGITUDE, longitude);
        values.put(DBHelper.COLUMN_SETTINGS_MAP_ZOOM, mapZoom);
        values.put(DBHelper.COLUMN_SETTINGS_GUARD_DISTANCE_FILTER, distanceFilter);
        values.put(DBHelper.COLUMN_SETTINGS_TELEPHONE_NUMBER, telephoneNumber);
        // insert returns the new row id, or -1 on error, so only -1 maps to false.
        return db.insert(DBHelper.TABLE_SETTINGS, null, values) != -1;
    }

    public boolean deleteSettings() {

        db = dbHelper.getWritableDatabase();

        Log.i(TAG, "Deleting settings");
        // The where clause "1" is true for every row, so all settings rows are removed and
        // counted. False means none existed.
        int deletedRows = db.delete(DBHelper.TABLE_SETTINGS, "1", null);

        return deletedRows > 0;
    }

    /** 
     * Returns an empty settings object if there isn't any settings in database
     */
    public Settings getSettings() {
        // A readable handle suffices because this method only queries.
        db = dbHelper.getReadableDatabase();

        // Returned unchanged when the table has no rows, so callers always get an object, never
        // null.
        Settings settings = new Settings();

        // Query for our settings from database
        Cursor cursor = db.query(DBHelper.TABLE_SETTINGS, allColumns,
                // Selection clause
                null,
                // Selection value
                null,
                // Group rows
                null,
                // Filter by row groups
                null,
                // Order
                null
        );

        // Store result
        if (cursor.getCount() > 0) {
            // Only the first row is mapped. With no order clause and several rows left by repeated
            // inserts, which row comes first is not fixed by this query.
            cursor.moveToFirst();
            settings = cursorToSettings(cursor);
        }

//      Close cursor
        cursor.close();

        return settings;
    }

    /**
     * Expects the cursor on a row. Text columns use getString and the zoom and distance filter use
     * getInt, each found by column name.
     */
    protected Settings cursorToSettings(Cursor cursor) {
        Settings settings = new Settings();
        settings.setLatitude(cursor.getString(cursor.getColumnIndex(DBHelper.COLUMN_SETTINGS_LATITUDE)));
        settings.setLongitude(cursor.getString(cursor.getColumnIndex(DBHelper.COLUMN_SETTINGS_LONGITUDE)));
        settings.setMapZoom(cursor.getInt(cursor.getColumnIndex(DBHelper.COLUMN_SETTINGS_MAP_ZOOM)));
        settings.setGuardDistanceFilter(cursor.getInt(cursor.getColumnIndex(DBHelper.COLUMN_SETTINGS_GUARD_DISTANCE_FILTER)));
        settings.setTelephoneNumber(cursor.getString(cursor.getColumnIndex(DBHelper.COLUMN_SETTINGS_TELEPHONE_NUMBER)));
        return settings;
    }

}
