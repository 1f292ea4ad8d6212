/*
 * Stores one serialized ServiceResponseView as JSON text in a SQLite table and reads it back. Each
 * public method opens its own DBHelper on the application context and closes it in a finally
 * block, so no database handle outlives a call. saveResponseView deletes and inserts inside one
 * transaction, so a reader sees either the old row or the new one. getServiceResponseView uses
 * only the first row the query returns, and deleteServicesFromDB empties the table so the next
 * read returns null.
 */
package com.torsadex.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torsadex.AppController;
import com.torsadex.Utils.JsonUtils;
import com.torsadex.webservice.ServiceResponseView;

/**
 * Keeps the last show-services response, as its JSON, in a single-row table on the device.
 * HomeScreen empties the table when the server's service counter changes, so the next load goes
 * to the network again.
 */
public class ServiceDBManager {
    private static final String DATABASE_NAME = "torsadex_services.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_SERVICES = "service_response";
    private static final String COLUMN_ID = "id";
    private static final String COLUMN_RESPONSE = "response";

    /**
     * Returns null while the table holds no response.
     */
    public static ServiceResponseView getServiceResponseView() {
        String json = null;
        DBHelper helper = new DBHelper(AppController.get());
        try {
            // A query with no selection or order returns every row; only the first is read, and
            // the save path keeps the table to one row by deleting before it inserts.
            Cursor cursor = helper.getReadableDatabase().query(TABLE_SERVICES, new String[]{COLUMN_RESPONSE},
                    null, null, null, null, null);
            if (cursor.moveToFirst())
                json = cursor.getString(0);
            cursor.close();
        } finally {
            helper.close();
        }
        if (json == null)
            return null;
        return JsonUtils.fromJson(json, ServiceResponseView.class);
    }

    /**
     * Replaces the stored response with this one.
     */
    public static void saveResponseView(ServiceResponseView serviceResponseView) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_RESPONSE, JsonUtils.toJson(serviceResponseView));
        DBHelper helper = new DBHelper(AppController.get());
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            db.beginTransaction();
            try {
                // Delete and insert share the transaction: if the insert throws, endTransaction
                // runs without setTransactionSuccessful, the delete is rolled back, and the
                // previous response stays.
                db.delete(TABLE_SERVICES, null, null);
                db.insert(TABLE_SERVICES, null, values);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } finally {
            helper.close();
        }
    }

    public static void deleteServicesFromDB() {
        DBHelper helper = new DBHelper(AppController.get());
        try {
            helper.getWritableDatabase().delete(TABLE_SERVICES, null, null);
        } finally {
            helper.close();
        }
    }

    private static class DBHelper extends SQLiteOpenHelper {

        DBHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The AUTOINCREMENT id is not read here; the row is found by being the only one in the
            // table.
            db.execSQL("CREATE TABLE " + TABLE_SERVICES + " (" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + COLUMN_RESPONSE + " TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // A version change discards the stored response instead of migrating it, so readers
            // get null until the next save.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_SERVICES);
            onCreate(db);
        }
    }
}
