/*
 * Holds incidents in DBHelper.TABLE_INCIDENT, each an id plus a text, and turns rows into Incident
 * objects. getIncidents walks every row into a new list. getIncident looks up one row by id and
 * falls back to an empty Incident. Both close their cursor before returning. Each method fetches
 * the database from the helper again, so the constructor's open may fail, being only logged,
 * without blocking later calls.
 */
package com.sylevio.sqlite.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.sylevio.sqlite.helper.DBHelper;
import com.sylevio.sqlite.model.Incident;

import java.util.ArrayList;
import java.util.List;

public class IncidentDAO {

    public static final String TAG = IncidentDAO.class.getSimpleName();

    private SQLiteDatabase db;
    private DBHelper dbHelper;
    private String[] allColumns = {DBHelper.COLUMN_INCIDENT_ID,
            DBHelper.COLUMN_INCIDENT};
    
    public IncidentDAO(Context context) {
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
     * The id is supplied by the caller, not generated. The method returns false only when insert
     * reports -1.
     */
    public boolean setIncident(int id, String incident) {

        // Returns true if the record was inserted
        db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(DBHelper.COLUMN_INCIDENT_ID, id);
        values.put(DBHelper.COLUMN_INCIDENT, incident);
        return db.insert(DBHelper.TABLE_INCIDENT, null, values) != -1;
    }
    
    public boolean deleteIncidents() {

        db = dbHelper.getWritableDatabase();

        Log.i(TAG, "Deleting incidents");
        // The where clause "1" is true for every row, so all incidents are removed and counted.
        // False means the table was already empty.
        int deletedRows = db.delete(DBHelper.TABLE_INCIDENT, "1", null);

        return deletedRows > 0;
    }
    
    public List<Incident> getIncidents() {
        // Our incident list
        List<Incident> incidentList = new ArrayList<Incident>();

        db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query(DBHelper.TABLE_INCIDENT, allColumns,
                null, null, null, null, null);

        // The count check avoids moving on an empty cursor. The loop then maps and advances until
        // isAfterLast, so a table with three rows runs the body three times.
        if (cursor.getCount() > 0) {
            // Move cursor to the first incident
            cursor.moveToFirst();

            // Loop through all rows and add to list
            while (!cursor.isAfterLast()) {
                Incident incident = cursorToIncident(cursor);
                incidentList.add(incident);
                cursor.moveToNext();
            }
        }

        // Close cursor
        cursor.close();
        
        return incidentList;
    }

    public Incident getIncident(int incidentId) {
        db = dbHelper.getReadableDatabase();

        Incident incident = new Incident();

        // Query for our incident from database
        Cursor cursor = db.query(DBHelper.TABLE_INCIDENT, allColumns,
                // Selection clause
                DBHelper.COLUMN_INCIDENT_ID + " = ?",
                // Selection value
                new String[] {String.valueOf(incidentId)},
                // Group rows
                null,
                // Filter by row groups
                null,
                // Order
                null
        );

        // Store result
        if (cursor.getCount() > 0) {
            // If several rows share the id, only the first one returned is mapped.
            cursor.moveToFirst();
            incident = cursorToIncident(cursor);
        }

        // Close cursor
        cursor.close();

        return incident;
    }

    /**
     * Expects the cursor on a row, and reads both columns by name.
     */
    protected Incident cursorToIncident(Cursor cursor) {
        Incident incident = new Incident();
        incident.setIncidentId(cursor.getInt(cursor.getColumnIndex(DBHelper.COLUMN_INCIDENT_ID)));
        incident.setIncident(cursor.getString(cursor.getColumnIndex(DBHelper.COLUMN_INCIDENT)));
        return incident;
    }

}
