/*
 * Queues patrolling events in DBHelper.TABLE_PATROLLING and reads them back as Patrolling objects.
 * setPatrollingEvent leaves the temporary id column unset. deletePatrollingEvent and
 * getPatrollingEvent use that column as their lookup key. getPatrollingEvents returns every stored
 * row in a list, and deletePatrollingEvents clears the table. As in the sibling DAOs, each method
 * fetches the database from the helper again, so the constructor's open, whose SQLException is
 * only logged, does not have to succeed for later calls.
 */
package com.sylevio.sqlite.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.sylevio.sqlite.helper.DBHelper;
import com.sylevio.sqlite.model.Patrolling;

import java.util.ArrayList;
import java.util.List;

public class PatrollingDAO {

    public static final String TAG = PatrollingDAO.class.getSimpleName();

    private SQLiteDatabase db;
    private DBHelper dbHelper;
    /**
     * Includes the temporary id column, which this class reads back but never writes.
     */
    private String[] allColumns = {DBHelper.COLUMN_PATROLLING_TEMP_ID,
            DBHelper.COLUMN_PATROLLING_PATROL_ID,
            DBHelper.COLUMN_PATROLLING_COMPANY_ID,
            DBHelper.COLUMN_PATROLLING_EVENT_TYPE,
            DBHelper.COLUMN_PATROLLING_QR_CODE,
            DBHelper.COLUMN_PATROLLING_INCIDENT_ID,
            DBHelper.COLUMN_PATROLLING_EVENT_TEXT,
            DBHelper.COLUMN_PATROLLING_EVENT_DATE_TIME,
            DBHelper.COLUMN_PATROLLING_LATITUDE,
            DBHelper.COLUMN_PATROLLING_LONGITUDE,
            DBHelper.COLUMN_PATROLLING_MEDIA};
    
    public PatrollingDAO(Context context) {
        // Failure to open is logged and swallowed here, because every method reopens through the
        // helper anyway.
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
     * Store patrolling event in a local SQLite database.
     * @return True if the event was inserted else false
     */
    public boolean setPatrollingEvent(int patrolId,
            int companyId,
            String eventType,
            String qrCode,
            int incidentId,
            String eventText,
            String eventDateTime,
            String latitude,
            String longitude,
            String media) {
        // Stores every field except the temporary id. Latitude, longitude, date time and media are
        // kept as the strings given, with no parsing or checking.
        db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(DBHelper.COLUMN_PATROLLING_PATROL_ID, patrolId);
        values.put(DBHelper.COLUMN_PATROLLING_COMPANY_ID, companyId);
        values.put(DBHelper.COLUMN_PATROLLING_EVENT_TYPE, eventType);
        values.put(DBHelper.COLUMN_PATROLLING_QR_CODE, qrCode);
        values.put(DBHelper.COLUMN_PATROLLING_INCIDENT_ID, incidentId);
        values.put(DBHelper.COLUMN_PATROLLING_EVENT_TEXT, eventText);
        values.put(DBHelper.COLUMN_PATROLLING_EVENT_DATE_TIME, eventDateTime);
        values.put(DBHelper.COLUMN_PATROLLING_LATITUDE, latitude);
        values.put(DBHelper.COLUMN_PATROLLING_LONGITUDE, longitude);
        values.put(DBHelper.COLUMN_PATROLLING_MEDIA, media);
        // insert returns the new row id, or -1 on error. Here success means a returned id above
        // zero, so -1 gives false.
        return db.insert(DBHelper.TABLE_PATROLLING, null, values) > 0;
    }

    /** 
     * Delete a patrolling event from local SQLite database by its temporary Id.
     * @param tempId Event temporary id
     * @return True if event was removed from local database else false
     */
    public boolean deletePatrollingEvent(int tempId) {

        db = dbHelper.getWritableDatabase();

        Log.i(TAG, "Deleting patrolling event");
        // For tempId 12, the placeholder is bound to "12" and only rows whose temporary id matches
        // are removed. No match gives 0 deleted rows and false.
        int deletedRows = db.delete(DBHelper.TABLE_PATROLLING,
                DBHelper.COLUMN_PATROLLING_TEMP_ID + " = ?",
                new String[] {String.valueOf(tempId)});

        return deletedRows > 0;
    }
    
    public boolean deletePatrollingEvents() {

        db = dbHelper.getWritableDatabase();

        Log.i(TAG, "Deleting patrolling events");
        // "1" is true for every row, so the whole event table is cleared and the count of removed
        // rows is returned.
        int deletedRows = db.delete(DBHelper.TABLE_PATROLLING, "1", null);

        return deletedRows > 0;
    }
    
    public List<Patrolling> getPatrollingEvents() {
        // Our patrolling event list
        List<Patrolling> patrollingList = new ArrayList<Patrolling>();

        db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query(DBHelper.TABLE_PATROLLING, allColumns, null, null, null, null, null);

        // The count check skips positioning on an empty cursor. The loop maps the current row and
        // advances until past the last. With no order clause, list order is whatever SQLite
        // yields.
        if (cursor.getCount() > 0) {
            // Move cursor to the first event
            cursor.moveToFirst();

            // Loop through all rows and add to list
            while (!cursor.isAfterLast()) {
                Patrolling patrolling = cursorToPatrolling(cursor);
                patrollingList.add(patrolling);
                cursor.moveToNext();
            }
        }

        // Close cursor
        cursor.close();
        
        return patrollingList;
    }

    /** 
     * Returns empty patrolling event object if there isn't event in database with given tempId
     */
    public Patrolling getPatrollingEvent(int tempId) {
        db = dbHelper.getReadableDatabase();

        // We will always return an instance of patrolling event
        Patrolling patrolling = new Patrolling();

        // Looks up by temporary id, with the value passed as a bound argument instead of being
        // concatenated into the SQL.
        Cursor cursor = db.query(DBHelper.TABLE_PATROLLING, allColumns,
                // Selection clause
                DBHelper.COLUMN_PATROLLING_TEMP_ID + " = ?",
                // Selection value
                new String[] {String.valueOf(tempId)},
                // Group rows
                null,
                // Filter by row groups
                null,
                // Order
                null
        );

        // Store result
        if (cursor.getCount() > 0) {
            // Only the first matching row is mapped. With no match, the empty Patrolling created
            // above is returned.
            cursor.moveToFirst();
            patrolling = cursorToPatrolling(cursor);
        }

        // Close cursor
        cursor.close();

        return patrolling;
    }

    /**
     * The cursor must already be on a row. Integer columns are read with getInt, and the text,
     * coordinate and media columns with getString, each found by column name.
     */
    protected Patrolling cursorToPatrolling(Cursor cursor) {
        Patrolling patrolling = new Patrolling();
        patrolling.setTempId(cursor.getInt(cursor.getColumnIndex(DBHelper.COLUMN_PATROLLING_TEMP_ID)));
        patrolling.setPatrolId(cursor.getInt(cursor.getColumnIndex(DBHelper.COLUMN_PATROLLING_PATROL_ID)));
        patrolling.setCompanyId(cursor.getInt(cursor.getColumnIndex(DBHelper.COLUMN_PATROLLING_COMPANY_ID)));
        patrolling.setEventType(cursor.getString(cursor.getColumnIndex(DBHelper.COLUMN_PATROLLING_EVENT_TYPE)));
        patrolling.setQrCode(cursor.getString(cursor.getColumnIndex(DBHelper.COLUMN_PATROLLING_QR_CODE)));
        patrolling.setIncidentId(cursor.getInt(cursor.getColumnIndex(DBHelper.COLUMN_PATROLLING_INCIDENT_ID)));
        patrolling.setEventText(cursor.getString(cursor.getColumnIndex(DBHelper.COLUMN_PATROLLING_EVENT_TEXT)));
        patrolling.setEventDateTime(cursor.getString(cursor.getColumnIndex(DBHelper.COLUMN_PATROLLING_EVENT_DATE_TIME)));
        patrolling.setLatitude(cursor.getString(cursor.getColumnIndex(DBHelper.COLUMN_PATROLLING_LATITUDE)));
        patrolling.setLongitude(cursor.getString(cursor.getColumnIndex(DBHelper.COLUMN_PATROLLING_LONGITUDE)));
        patrolling.setMedia(cursor.getString(cursor.getColumnIndex(DBHelper.COLUMN_PATROLLING_MEDIA)));
        return patrolling;
    }

}
