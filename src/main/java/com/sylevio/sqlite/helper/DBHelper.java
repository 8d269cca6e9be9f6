/*
 * Defines the SQLite schema for five tables (company, settings, guard, incident, patrolling) and
 * hands out one shared SQLiteOpenHelper. getInstance lazily builds the single instance over the
 * application context. On first open the framework calls onCreate, which creates every table and
 * seeds one company, one guard and one settings row. When DATABASE_VERSION rises, onUpgrade drops
 * all five tables and replays onCreate, so stored rows do not survive a version change. The public
 * name constants are the strings the CREATE and INSERT statements are built from.
 */
package com.sylevio.sqlite.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBHelper extends SQLiteOpenHelper {

    /**
     * Log tag used by the warning in onUpgrade.
     */
    public static final String TAG = DBHelper.class.getSimpleName();

    /**
     * SQLiteOpenHelper compares this with the version stored in the file; raising it triggers
     * onUpgrade, which wipes every table.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "Security.sql";

	public static final String TABLE_COMPANY = "company";
	public static final String COLUMN_COMPANY_ID = "companyId";
	public static final String COLUMN_COMPANY_CODE = "companyCode";
	public static final String COLUMN_COMPANY_NAME = "companyName";

    /**
     * The settings table has no key column; onCreate inserts its only row.
     */
    public static final String TABLE_SETTINGS = "settings";
    public static final String COLUMN_SETTINGS_LATITUDE = "latitude";
    public static final String COLUMN_SETTINGS_LONGITUDE = "longitude";
    public static final String COLUMN_SETTINGS_MAP_ZOOM = "mapZoom";
    public static final String COLUMN_SETTINGS_GUARD_DISTANCE_FILTER = "guardDistanceFilter";
    public static final String COLUMN_SETTINGS_TELEPHONE_NUMBER = "telephoneNumber";

    public static final String TABLE_GUARD = "guard";
    public static final String COLUMN_GUARD_ID = "guardId";
    public static final String COLUMN_GUARD_CODE = "guardCode";
    public static final String COLUMN_GUARD_NAME = "guardName";
    /**
     * Its column name is the same string as TABLE_PATROLLING.
     */
    public static final String COLUMN_GUARD_PATROLLING = "patrolling";

	/**
	 * TABLE_INCIDENT and COLUMN_INCIDENT share the string "incident".
	 */
	public static final String TABLE_INCIDENT = "incident";
	public static final String COLUMN_INCIDENT_ID = "incidentId";
	public static final String COLUMN_INCIDENT = "incident";

	/**
	 * companyId, incidentId, latitude and longitude repeat column names of other tables, so a join
	 * must qualify them with the table name.
	 */
	public static final String TABLE_PATROLLING = "patrolling";
	public static final String COLUMN_PATROLLING_TEMP_ID = "tempId";
	public static final String COLUMN_PATROLLING_PATROL_ID = "patrolId";
	public static final String COLUMN_PATROLLING_COMPANY_ID = "companyId";
	public static final String COLUMN_PATROLLING_EVENT_TYPE = "eventType";
	public static final String COLUMN_PATROLLING_QR_CODE = "qrCode";
	public static final String COLUMN_PATROLLING_INCIDENT_ID = "incidentId";
	public static final String COLUMN_PATROLLING_EVENT_TEXT = "eventText";
	public static final String COLUMN_PATROLLING_EVENT_DATE_TIME = "eventDateTime";
	public static final String COLUMN_PATROLLING_LATITUDE = "latitude";
	public static final String COLUMN_PATROLLING_LONGITUDE = "longitude";
	public static final String COLUMN_PATROLLING_MEDIA = "media";


    /**
     * companyId has no AUTOINCREMENT, so the seed row in onCreate supplies its id explicitly.
     */
    private static final String SQL_CREATE_TABLE_COMPANY = "CREATE TABLE " + TABLE_COMPANY + " ("
            + COLUMN_COMPANY_ID + " INTEGER NOT NULL PRIMARY KEY, "
            + COLUMN_COMPANY_CODE + " TEXT NOT NULL, "
            + COLUMN_COMPANY_NAME + " TEXT NOT NULL)";

    private static final String SQL_CREATE_TABLE_GUARD = "CREATE TABLE "
            + TABLE_GUARD + " (" + COLUMN_GUARD_ID + " INTEGER NOT NULL PRIMARY KEY, "
            + COLUMN_GUARD_CODE + " TEXT NOT NULL, "
            + COLUMN_GUARD_NAME + " TEXT NOT NULL, "
            + COLUMN_GUARD_PATROLLING + " INTEGER NOT NULL DEFAULT 0)";

    /**
     * Coordinates are stored as TEXT, and no column is unique, so the schema itself does not stop
     * a second settings row.
     */
    private static final String SQL_CREATE_TABLE_SETTINGS = "CREATE TABLE "
            + TABLE_SETTINGS + " (" + COLUMN_SETTINGS_LATITUDE + " TEXT NOT NULL, "
            + COLUMN_SETTINGS_LONGITUDE + " TEXT NOT NULL, "
            + COLUMN_SETTINGS_MAP_ZOOM + " INTEGER NOT NULL, "
            + COLUMN_SETTINGS_GUARD_DISTANCE_FILTER + " INTEGER NOT NULL, "
			+ COLUMN_SETTINGS_TELEPHONE_NUMBER + " TEXT NOT NULL)";

    private static final String SQL_CREATE_TABLE_INCIDENT = "CREATE TABLE "
			+ TABLE_INCIDENT + " (" + COLUMN_INCIDENT_ID + " INTEGER NOT NULL PRIMARY KEY, "
            + COLUMN_INCIDENT + " TEXT NOT NULL)";

    /**
     * tempId is AUTOINCREMENT, so SQLite assigns it on insert and never reuses a value. No foreign
     * keys are declared. qrCode, incidentId, eventText and media are the only nullable columns.
     */
    private static final String SQL_CREATE_TABLE_PATROLLING = "CREATE TABLE "
			+ TABLE_PATROLLING + " (" + COLUMN_PATROLLING_TEMP_ID + " INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
			+ COLUMN_PATROLLING_PATROL_ID + " INTEGER NOT NULL, "
			+ COLUMN_PATROLLING_COMPANY_ID + " INTEGER NOT NULL, "
			+ COLUMN_PATROLLING_EVENT_TYPE + " TEXT NOT NULL, "
			+ COLUMN_PATROLLING_QR_CODE + " TEXT, "
			+ COLUMN_PATROLLING_INCIDENT_ID + " INTEGER, "
			+ COLUMN_PATROLLING_EVENT_TEXT + " TEXT, "
			+ COLUMN_PATROLLING_EVENT_DATE_TIME + " TEXT NOT NULL, "
			+ COLUMN_PATROLLING_LATITUDE + " TEXT NOT NULL, "
			+ COLUMN_PATROLLING_LONGITUDE + " TEXT NOT NULL, "
			+ COLUMN_PATROLLING_MEDIA + " TEXT)";

	/**
	 * Created lazily by getInstance and kept for the life of the process.
	 */
	private static DBHelper selfInstance = null;

    /**
     * Synchronized so concurrent first calls cannot build two helpers over one file; later calls
     * return the cached instance and ignore the context argument.
     */
    public static synchronized DBHelper getInstance(Context context) {
        if (selfInstance == null) {
            // Storing the application context keeps a caller's Activity from being held by the
            // static field.
            selfInstance = new DBHelper(context.getApplicationContext());
        }
        return selfInstance;
    }

    /**
     * Private, so getInstance is the only way to get a helper; null selects the default cursor
     * factory.
     */
    private DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Called by SQLiteOpenHelper only when the database has no schema yet, on the first readable
     * or writable open.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

	    sqLiteDatabase.execSQL(SQL_CREATE_TABLE_COMPANY);
        sqLiteDatabase.execSQL(SQL_CREATE_TABLE_SETTINGS);
		sqLiteDatabase.execSQL(SQL_CREATE_TABLE_GUARD);
		sqLiteDatabase.execSQL(SQL_CREATE_TABLE_INCIDENT);
		sqLiteDatabase.execSQL(SQL_CREATE_TABLE_PATROLLING);

		// The seed INSERTs must follow the CREATEs; they leave a fresh database with company 1,
		// guard 1 not patrolling, and one settings row.
		sqLiteDatabase.execSQL("INSERT INTO " + TABLE_COMPANY + " (" + COLUMN_COMPANY_ID + ", " + COLUMN_COMPANY_CODE + ", " + COLUMN_COMPANY_NAME + ") VALUES (1, 'DEMOCOM', 'Demo Company')");
		sqLiteDatabase.execSQL("INSERT INTO " + TABLE_GUARD + " (" + COLUMN_GUARD_ID + ", " + COLUMN_GUARD_CODE + ", " + COLUMN_GUARD_NAME + ", " + COLUMN_GUARD_PATROLLING + ") VALUES (1, 'DEMO', 'Demo Guard', 0)");
		sqLiteDatabase.execSQL("INSERT INTO " + TABLE_SETTINGS + " (" + COLUMN_SETTINGS_LATITUDE + ", " + COLUMN_SETTINGS_LONGITUDE + ", " + COLUMN_SETTINGS_MAP_ZOOM + ", " + COLUMN_SETTINGS_GUARD_DISTANCE_FILTER + ", " + COLUMN_SETTINGS_TELEPHONE_NUMBER + ") VALUES ('51.546300', '0.098660', 500, 50, '0')");
    }

    /**
     * Drops in reverse create order, and IF EXISTS keeps a missing table from failing the upgrade;
     * afterwards only the seed rows remain.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        Log.w(TAG, "Upgrading the database from version " + oldVersion + " to " + newVersion);

		sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_PATROLLING);
		sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_INCIDENT);
		sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_GUARD);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_SETTINGS);
	    sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_COMPANY);
		onCreate(sqLiteDatabase);
    }
}
