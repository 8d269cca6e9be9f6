/*
 * Stores and reads company rows in the local SQLite table DBHelper.TABLE_COMPANY and maps them to
 * Company objects. The constructor opens a writable database but only logs an SQLException. Every
 * method fetches the database from the helper again before using it, so a failed open in the
 * constructor does not block later calls. Writes build ContentValues and report success as a
 * boolean. Reads query the fixed column list and map a row through cursorToCompany.
 */
package com.sylevio.sqlite.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.sylevio.sqlite.helper.DBHelper;
import com.sylevio.sqlite.model.Company;

public class CompanyDAO {

    public static final String TAG = CompanyDAO.class.getSimpleName();

    private SQLiteDatabase db;
    private DBHelper dbHelper;
    /**
     * Column list passed to the query. cursorToCompany finds each column by name, so the order
     * here does not affect mapping.
     */
    private String[] allColumns = {DBHelper.COLUMN_COMPANY_ID,
            DBHelper.COLUMN_COMPANY_CODE,
            DBHelper.COLUMN_COMPANY_NAME};
    
    public CompanyDAO(Context context) {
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
     * The id is written explicitly, not generated. insert yields the new row id, or -1 on error,
     * so only -1 maps to false.
     */
    public boolean setCompany(int id, String code, String name) {

        // Returns true if the record was inserted
        db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(DBHelper.COLUMN_COMPANY_ID, id);
        values.put(DBHelper.COLUMN_COMPANY_CODE, code);
        values.put(DBHelper.COLUMN_COMPANY_NAME, name);
        return db.insert(DBHelper.TABLE_COMPANY, null, values) != -1;
    }

    public boolean deleteCompany() {

        db = dbHelper.getWritableDatabase();

        Log.i(TAG, "Deleting company");
        // The where clause "1" is true for every row, so the whole table is cleared and the count
        // of removed rows is returned. An empty table gives 0, which means false.
        int deletedRows = db.delete(DBHelper.TABLE_COMPANY, "1", null);

        return deletedRows > 0;
    }

    /**
     * Returns an empty company if there is no company in database
     */
    public Company getCompany() {
        db = dbHelper.getReadableDatabase();

        Company company = new Company();

        // Query for our company from database
        Cursor cursor = db.query(DBHelper.TABLE_COMPANY, allColumns,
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
            // Only the first row is mapped. With no order clause, that is whichever row SQLite
            // returns first.
            cursor.moveToFirst();
            company = cursorToCompany(cursor);
        }

        // Close cursor
        cursor.close();

        return company;
    }

    /**
     * Expects the cursor to be positioned on a row already.
     */
    protected Company cursorToCompany(Cursor cursor) {
        Company company = new Company();
        company.setCompanyId(cursor.getInt(cursor.getColumnIndex(DBHelper.COLUMN_COMPANY_ID)));
        company.setCompanyCode(cursor.getString(cursor.getColumnIndex(DBHelper.COLUMN_COMPANY_CODE)));
        company.setCompanyName(cursor.getString(cursor.getColumnIndex(DBHelper.COLUMN_COMPANY_NAME)));        
        return company;
    }

}
