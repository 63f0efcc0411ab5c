/*
 * Keeps quotes and notes in two tables of one SQLite database. open() must run before any other
 * method, since every query goes through the db field that open() sets, and close() releases the
 * helper. On first use the helper creates both tables. A version increase drops and recreates
 * both, losing quotes and notes alike. Quote methods use the quotes table, note methods use
 * notesTable, and getMaxTimestamp reads the largest stored quote time.
 */
package com.mitarel.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class QuoteDBAdapter {
    public static final String QUOTE = "quote";
    /**
     * quoteid holds the caller-supplied quote number. It is separate from the autoincrement id
     * column named by QUOTE_ROWID.
     */
    public static final String QUOTE_ID = "quoteid";
    public static final String QUOTE_AUTHOR = "quoteauthor";
    public static final String QUOTE_TIME = "quotetime";
    public static final String QUOTE_ROWID = "id";

    /**
     * Same column name as QUOTE_ROWID, because both tables use id as their autoincrement key.
     */
    public static final String NOTE_ID = "id";
    public static final String NOTE = "note";
    public static final String NOTE_TIME = "notetime";
    public static final String NOTE_IMAGE = "noteimg";

    private static final String TAG = "QUOTEDBAdapter";

    private static final String DATABASE_NAME = "QuoteNoteDB";
    private static final String DATABASE_TABLE = "quotes";
    private static final String DATABASE_TABLE_NOTE = "notesTable";
    private static final int DATABASE_VERSION = 1;

    /**
     * Both create statements use "if not exists", so running onCreate again does not fail on
     * existing tables. Every quotes column except id must be given a value.
     */
    private static final String DATABASE_CREATE =
            "create table if not exists quotes (id integer primary key " +
                    "autoincrement, quoteid integer not null, quote text not null, quoteauthor text not null , quotetime text not null);";

    private static final String DATABASE_CREATE_NOTE =
            "create table if not exists notesTable (id integer primary key " +
                    "autoincrement, note text not null, notetime text not null, noteimg text );";

    private DatabaseHelper DBHelper;
    private SQLiteDatabase db;

    private final Context context;

    public QuoteDBAdapter(Context ctx) {
        this.context = ctx;
        DBHelper = new DatabaseHelper(context);
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        /**
         * Both tables are created in one try block. If the first statement throws, the second is
         * skipped and the error is only printed.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            try {
                db.execSQL(DATABASE_CREATE);
                db.execSQL(DATABASE_CREATE_NOTE);
                System.out.println("executed query " + DATABASE_CREATE + "  and    " + DATABASE_CREATE_NOTE);
            } catch (SQLException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.w(TAG, oldVersion + " to "
                    + newVersion + ", which will destroy all old data");
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_NOTE);
            onCreate(db);
        }
    }

    public QuoteDBAdapter open() throws SQLException {
        db = DBHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        DBHelper.close();
    }

    /**
     * The id argument goes into quoteid, not into the row id. The return value is SQLite's new row
     * id, or -1 when the insert fails.
     */
    public long insertQuote(int id, String quote, String author, String time) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(QUOTE, quote);
        initialValues.put(QUOTE_ID, id);
        initialValues.put(QUOTE_AUTHOR, author);
        initialValues.put(QUOTE_TIME, time);
        return db.insert(DATABASE_TABLE, null, initialValues);
    }

    /**
     * Matches on quoteid, so it removes every row carrying that quote number. getQuote and
     * updateQuote match the id column instead.
     */
    public boolean deleteQuote(long rowId) {
        return db.delete(DATABASE_TABLE, QUOTE_ID + "=" + rowId, null) > 0;
    }

    public void deleteAllQuote() {

        db.execSQL("delete from " + DATABASE_TABLE);
    }

    /**
     * Returns id, quoteid, quote and author for every row; quotetime is not part of this
     * projection.
     */
    public Cursor getAllQuotes() {
        return db.query(DATABASE_TABLE, new String[]{
                        QUOTE_ROWID,
                        QUOTE_ID,
                        QUOTE,
                        QUOTE_AUTHOR},
                null,
                null,
                null,
                null,
                null);
    }

    /**
     * Looks up by the autoincrement id. The cursor is placed on its first row, and for an unknown
     * id it holds no rows.
     */
    public Cursor getQuote(long rowId) throws SQLException {

        Cursor mCursor =

                db.query(true, DATABASE_TABLE, new String[]{
                        QUOTE_ROWID,
                        QUOTE,
                        QUOTE_AUTHOR, QUOTE_TIME}, QUOTE_ROWID + "=" + rowId, null,
                        null, null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    public boolean updateQuote(long rowId,
                               String quote, String author, String time) {
        ContentValues args = new ContentValues();
        args.put(QUOTE, quote);
        args.put(QUOTE_AUTHOR, author);
        args.put(QUOTE_TIME, time);
        return db.update(DATABASE_TABLE, args, QUOTE_ROWID +
                "=" + rowId, null) > 0;
    }

    /**
     * max over quotetime compares the stored text, so '9' ranks above '10'. The result is the
     * latest time only when times are written in a form that sorts as text. The single result row
     * has a column named time, which is null when the table is empty.
     */
    public Cursor getMaxTimestamp() {
        String query = "select max(quotetime) as time from quotes";
        Cursor cursor = db.rawQuery(query, null);
        Log.d("database ", "max query executed   " + query);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    /**
     * image may be null because noteimg has no not-null constraint, while note and time must be
     * set.
     */
    public long insertNote(String note, String time, String image) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(NOTE, note);
        initialValues.put(NOTE_TIME, time);
        initialValues.put(NOTE_IMAGE, image);
        System.out.print("inserting  " + note + " " + time + " " + image);
        return db.insert(DATABASE_TABLE_NOTE, null, initialValues);
    }

    public boolean deleteNote(long rowId) {
        return db.delete(DATABASE_TABLE_NOTE, NOTE_ID + "=" + rowId, null) > 0;
    }

    public void deleteAllNote() {
        db.execSQL("delete from " + DATABASE_TABLE_NOTE);

    }

    public Cursor getAllNotes() {
        return db.query(DATABASE_TABLE_NOTE, new String[]{
                        NOTE_ID,
                        NOTE,
                        NOTE_TIME,
                        NOTE_IMAGE},
                null,
                null,
                null,
                null,
                null);
    }

    public Cursor getNote(long rowId) throws SQLException {

        Cursor mCursor =

                db.query(true, DATABASE_TABLE_NOTE, new String[]{
                                NOTE_ID,
                                NOTE,
                                NOTE_TIME, NOTE_IMAGE}, NOTE_ID + "=" + rowId, null,
                        null, null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    /**
     * Replaces all three note fields, so passing a null image clears the stored one. Returns true
     * when a row with that id matched.
     */
    public boolean updateNote(long rowId,
                              String note, String time, String image) {
        ContentValues args = new ContentValues();
        args.put(NOTE, note);
        args.put(NOTE_TIME, time);
        args.put(NOTE_IMAGE, image);
        return db.update(DATABASE_TABLE_NOTE, args, NOTE_ID +
                "=" + rowId, null) > 0;
    }
}
