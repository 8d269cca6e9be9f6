/*
 * Keeps guard rows in DBHelper.TABLE_GUARD and maps them to Guard objects, including an integer
 * patrolling value that can be rewritten on its own. Each method asks the helper for the database
 * anew, so the constructor's open, which logs and swallows an SQLException, need not succeed for
 * later calls to work. getGuard returns either the first stored row or a new empty Guard, never
 * null.
 */
package com.sylevio.sqlite.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.sylevio.sqlite.helper.DBHelper;
import com.sylevio.sqlite.model.Guard;

public class GuardDAO {

    public static final String TAG = GuardDAO.class.getSimpleName();

    private SQLiteDatabase db;
    private DBHelper dbHelper;
    private String[] allColumns = {DBHelper.COLUMN_GUARD_ID,
            DBHelper.COLUMN_GUARD_CODE,
            DBHelper.COLUMN_GUARD_NAME,
            DBHelper.COLUMN_GUARD_PATROLLING};
    
    public GuardDAO(Context context) {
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
     * Returns false only when insert reports its error value -1.
     */
    public boolean setGuard(int id, String code, String name, int patrolling) {

        // Returns true if the record was inserted
        db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(DBHelper.COLUMN_GUARD_ID, id);
        values.put(DBHelper.COLUMN_GUARD_CODE, code);
        values.put(DBHelper.COLUMN_GUARD_NAME, name);
        values.put(DBHelper.COLUMN_GUARD_PATROLLING, patrolling);
        return db.insert(DBHelper.TABLE_GUARD, null, values) != -1;
    }
    
    /**
     * The update has no where clause, so the patrolling value is written to every guard row. For
     * example, with two rows and patrolling 5, both rows get 5 and the method returns true. An
     * empty table gives 0 updated rows and false.
     */
    public boolean setGuardPatrollingId(int patrolling) {

        // Returns true if at least one record was updated
        db = dbHelper.getWritableDatabase();
        
        ContentValues values = new ContentValues();
        values.put(DBHelper.COLUMN_GUARD_PATROLLING, patrolling);
        return db.update(DBHelper.TABLE_GUARD, values, null, null) > 0;
    }

    public boolean deleteGuard() {

        db = dbHelper.getWritableDatabase();

        Log.i(TAG, "Deleting guard");
        // "1" matches every row, so the table is emptied and the removed-row count is returned.
        // False means there was nothing to delete.
        int deletedRows = db.delete(DBHelper.TABLE_GUARD, "1", null);

        return deletedRows > 0;
    }

    /**
     * Returns an empty guard if there is no guard in database.
     */
    public Guard getGuard() {
        // A readable handle suffices because this method only queries.
        db = dbHelper.getReadableDatabase();

        // We will always return an instance of guard
        Guard guard = new Guard();

        // Query for our guard from database
        Cursor cursor = db.query(DBHelper.TABLE_GUARD, allColumns,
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
            // Only the first row is used. No order clause is given, so with several rows the
            // choice is left to SQLite.
            cursor.moveToFirst();
            guard = cursorToGuard(cursor);
        }

//      Close cursor
        cursor.close();

        return guard;
    }

    /**
     * The cursor must be on a row. Fields are read by column name, so the order of allColumns does
     * not matter here.
     */
    protected Guard cursorToGuard(Cursor cursor) {
        Guard guard = new Guard();
        guard.setGuardId(cursor.getInt(cursor.getColumnIndex(DBHelper.COLUMN_GUARD_ID)));
        guard.setGuardCode(cursor.getString(cursor.getColumnIndex(DBHelper.COLUMN_GUARD_CODE)));
        guard.setGuardName(cursor.getString(cursor.getColumnIndex(DBHelper.COLUMN_GUARD_NAME)));
        guard.setGuardPatrolling(cursor.getInt(cursor.getColumnIndex(DBHelper.COLUMN_GUARD_PATROLLING)));
        return guard;
    }

}
