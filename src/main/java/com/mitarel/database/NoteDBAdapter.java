/*
 * Stores notifications in one SQLite table and offers insert, query, update and delete on it. The
 * constructor only builds the SQLiteOpenHelper, so open() must be called to obtain the database
 * before any other method, and close() releases it. The helper creates the table on first use.
 * When the stored schema version is lower than DATABASE_VERSION, it drops and recreates the table,
 * and existing rows are lost.
 */
package com.mitarel.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class NoteDBAdapter {
    /**
     * Readers such as UpdatesFragment locate cursor columns by these names.
     */
    public static final String NOTIF_TITLE = "notificationTitle";
    public static final String NOTIF_ID = "id";
    public static final String NOTIF_BODY = "notificationBody";
    public static final String NOTIF_TIME = "notificationDate";
    public static final String NOTIF_IMAGE = "notificationImage";
    public static final String NOTIF_TYPE = "notificationType";

    private static final String TAG = "NOTEDBAdapter";

    private static final String DATABASE_NAME = "NotifDB";
    private static final String DATABASE_TABLE_NOTIFIATION = "notificationTable";
    /**
     * Raising this number makes onUpgrade run on the next open, which drops every stored
     * notification.
     */
    private static final int DATABASE_VERSION = 2;

    /**
     * Title, body, type and date are not null, so a null in any of them makes the insert fail.
     * Image may be null, and id is assigned by SQLite.
     */
    private static final String DATABASE_CREATE_NOTIFIACTION = "create table if not exists notificationTable (id integer primary key " +
            "autoincrement, notificationTitle text not null, notificationBody text not null , notificationImage text , notificationType text not null " +
            ", notificationDate text not null);";

    private DatabaseHelper DBHelper;
    private SQLiteDatabase db;

    private final Context context;

    public NoteDBAdapter(Context ctx) {
        this.context = ctx;
        DBHelper = new DatabaseHelper(context);
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        /**
         * Runs only when the database file is first created. A SQL error is printed and swallowed,
         * so the database is then left without the table.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            try {
                db.execSQL(DATABASE_CREATE_NOTIFIACTION);
                System.out.println("executed query  " + DATABASE_CREATE_NOTIFIACTION);
            } catch (SQLException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.w(TAG, oldVersion + " to "
                    + newVersion + ", which will destroy all old data");
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_NOTIFIATION);
            onCreate(db);
        }
    }

    /**
     * getWritableDatabase may create or upgrade the database during this call. Returning this lets
     * a caller chain open() with a query.
     */
    public NoteDBAdapter open() throws SQLException {
        db = DBHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        DBHelper.close();
    }

    /**
     * Returns the new row id, or -1 if SQLite rejects the row, for example when title is null.
     */
    public long insertNotification(String title, String body, String image, String type, String time) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(NOTIF_TITLE, title);
        initialValues.put(NOTIF_BODY, body);
        initialValues.put(NOTIF_TIME, time);
        initialValues.put(NOTIF_IMAGE, image);
        initialValues.put(NOTIF_TYPE, type);
        return db.insert(DATABASE_TABLE_NOTIFIATION, null, initialValues);
    }

    public boolean deleteNotification(long rowId) {

        // True only when a row with this id was removed, so an unknown id returns false.
        return db.delete(DATABASE_TABLE_NOTIFIATION, NOTIF_ID + "=" + rowId, null) > 0;
    }

    public void deleteAllNotifications() {
        db.execSQL("delete from " + DATABASE_TABLE_NOTIFIATION);

    }

    public Cursor getAllNotifications() {
        return db.query(DATABASE_TABLE_NOTIFIATION, new String[]{
                        NOTIF_ID,
                        NOTIF_TITLE,
                        NOTIF_BODY,
                        NOTIF_IMAGE,
                        NOTIF_TYPE,
                        NOTIF_TIME},
                null,
                null,
                null,
                null,
                null);
    }

    /**
     * The cursor is moved to its first row so the caller can read columns directly. For an unknown
     * id it holds no rows and moveToFirst returns false.
     */
    public Cursor getNotif(long rowId) throws SQLException {

        Cursor mCursor =

                db.query(true, DATABASE_TABLE_NOTIFIATION, new String[]{
                                NOTIF_ID,
                                NOTIF_TITLE,
                                NOTIF_BODY,
                                NOTIF_IMAGE,
                                NOTIF_TYPE,
                                NOTIF_TIME}, NOTIF_ID + "=" + rowId, null,
                        null, null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    /**
     * Changes only title, body and time, so image and type keep their stored values. Returns true
     * when a row with that id matched.
     */
    public boolean updateNotification(long rowId,
                                      String title, String body, String time) {
        ContentValues args = new ContentValues();
        args.put(NOTIF_TITLE, title);
        args.put(NOTIF_BODY, body);
        args.put(NOTIF_TIME, time);
        return db.update(DATABASE_TABLE_NOTIFIATION, args, NOTIF_ID +
                "=" + rowId, null) > 0;
    }
}
