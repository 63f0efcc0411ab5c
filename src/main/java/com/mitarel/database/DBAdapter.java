/*
 * Stores a personal finance app's expenses, incomes, events and the user's own category lists in
 * one local SQLite database, and exports the expense and income tables as CSV files that are then
 * offered for sharing. The nested helper creates the six tables when the database file is first
 * made, and drops and recreates them all when the schema version rises. Callers build a DBAdapter,
 * call open() to obtain the writable handle held in db, run the insert, query, update and delete
 * methods, and finish with close(). Most query methods return a cursor already moved to its first
 * row.
 */
package com.mitarel.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import au.com.bytecode.opencsv.CSVWriter;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Every method except the constructor, open, close and the static helpers uses db, so open() must
 * run first; until then db is null and any query throws a NullPointerException.
 */
public class DBAdapter {
    /**
     * Each table's key is the column "id", which is why the five ROWID constants share one value
     * and can be swapped without changing the SQL.
     */
    public static final String KEY_USER_EVENT_CATEGORY_TYPE = "usereventcategory";
    public static final String KEY_USER_EVENT_ROWID = "id";
    public static final String KEY_USER_INCOME_OPTIONS_ROWID = "id";
    public static final String KEY_USER_INCOME_OPTIONS_TYPE = "userincometype";
    public static final String KEY_USER_CATEGORY_OPTIONS_ROWID = "id";
    public static final String KEY_USER_CATEGORY = "usercategory";
    public static final String KEY_EVENT_ROWID = "id";
    public static final String KEY_EVENT_TASK = "eventtask";
    public static final String KEY_EVENT_DATE = "eventdate";
    public static final String KEY_EVENT_CATEGORY = "eventcategory";
    public static final String KEY_EVENT_PRIORITY = "eventpriority";
    public static final String KEY_EVENT_COMMENT = "eventcomment";
    public static final String KEY_EVENT_IMAGE = "eventimage";
    public static final String KEY_EVENT_NOTIFICATION = "eventnotification";
    public static final String KEY_INCOME_ROWID = "id";
    public static final String KEY_INCOME_AMOUNT = "incomeamount";
    public static final String KEY_INCOME_DATE = "incomedate";
    public static final String KEY_INCOME_TYPE = "incometype";
    public static final String KEY_INCOME_COMMENT = "incomecomment";
    public static final String KEY_INCOME_IMAGE = "incomeimage";
    public static final String KEY_EXPENSE_ROWID = "id";
    public static final String KEY_EXPENSE_AMOUNT = "expenseamount";
    public static final String KEY_EXPENSE_DATE = "expensedate";
    public static final String KEY_EXPENSE_CATEGORY = "expensecategory";
    public static final String KEY_EXPENSE_COMMENT = "expensecomment";
    public static final String KEY_EXPENSE_IMAGE = "expenseimage";
    private static final String DATABASE_USER_EVENT_CATEGORY_TABLE = "usereventcategorytable";
    /**
     * The CREATE statements use "if not exists", so running them against a database that already
     * has the tables leaves the existing rows in place.
     */
    public static final String DATABASE_USER_EVENT_CATEGORY_OPTIONS_CREATE =
            "create table if not exists " + DATABASE_USER_EVENT_CATEGORY_TABLE + " (id integer primary key autoincrement,  "
                    + KEY_USER_EVENT_CATEGORY_TYPE + " text not null);";
    private static final String DATABASE_USER_INCOME_OPTIONS_TABLE = "userincometable";
    public static final String DATABASE_USER_INCOME_OPTIONS_CREATE =
            "create table if not exists " + DATABASE_USER_INCOME_OPTIONS_TABLE + " (id integer primary key autoincrement,  "
                    + KEY_USER_INCOME_OPTIONS_TYPE + " text not null);";
    private static final String DATABASE_USER_CATEGORY_OPTIONS_TABLE = "usercategorytable";
    public static final String DATABASE_USER_CATEGORY_OPTIONS_CREATE =
            "create table if not exists " + DATABASE_USER_CATEGORY_OPTIONS_TABLE + " (id integer primary key autoincrement,  "
                    + KEY_USER_CATEGORY + " text not null);";
    private static final String DATABASE_EVENT_TABLE = "eventtable";
    /**
     * Events are the only table with an integer column, eventnotification, which insertEvent and
     * updateEvent fill from their int argument.
     */
    private static final String DATABASE_EVENT_CREATE =
            "create table if not exists " + DATABASE_EVENT_TABLE + " (id integer primary key autoincrement, "
                    + KEY_EVENT_TASK + " text , "
                    + KEY_EVENT_DATE + " DATETIME not null, "
                    + KEY_EVENT_NOTIFICATION + " integer not null, "
                    + KEY_EVENT_CATEGORY + " text not null, "
                    + KEY_EVENT_PRIORITY + " text not null, "
                    + KEY_EVENT_COMMENT + " text, "
                    + KEY_EVENT_IMAGE + " text " + ");";
    private static final String TAG = "DBAdapter";
    private static final String DATABASE_NAME = "MyExpenseDB";
    private static final String DATABASE_INCOME_TABLE = "incometable";
    /**
     * The amount columns are REAL, but the insert and update methods pass amounts as strings;
     * SQLite's REAL affinity converts numeric text, so "12.50" is stored as the number 12.5, while
     * non-numeric text is kept as text.
     */
    private static final String DATABASE_INCOME_CREATE =
            "create table if not exists " + DATABASE_INCOME_TABLE + " (id integer primary key autoincrement, "
                    + KEY_INCOME_AMOUNT + " REAL not null, "
                    + KEY_INCOME_DATE + " DATETIME not null, "
                    + KEY_INCOME_TYPE + " text not null, "
                    + KEY_INCOME_COMMENT + " text, "
                    + KEY_INCOME_IMAGE + " text " + ");";
    private static final String DATABASE_EXPENSE_TABLE = "expensetable";
    private static final String DATABASE_EXPENSE_CREATE =
            "create table if not exists " + DATABASE_EXPENSE_TABLE + " (id integer primary key autoincrement, "
                    + KEY_EXPENSE_AMOUNT + " REAL not null, "
                    + KEY_EXPENSE_DATE + " DATETIME not null, "
                    + KEY_EXPENSE_CATEGORY + " text not null, "
                    + KEY_EXPENSE_COMMENT + " text, "
                    + KEY_EXPENSE_IMAGE + " text " + ");";
    /**
     * The helper compares this number with the version stored in the database file; raising it
     * makes the next open run onUpgrade, which erases all data.
     */
    private static final int DATABASE_VERSION = 1;
    /**
     * Kept so exportDataBaseIntoCSV can start the share chooser from it.
     */
    private final Context context;
    private DatabaseHelper DBHelper;
    private SQLiteDatabase db;

    public DBAdapter(Context ctx) {
        this.context = ctx;
        DBHelper = new DatabaseHelper(context);
    }

    /**
     * getWritableDatabase creates the file and tables on first use and can throw if the database
     * cannot be opened; the adapter returns itself so creation and opening can be chained.
     */
    public DBAdapter open() throws SQLException {
        db = DBHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        // Closing the helper also closes the handle held in db, so a later query needs another
        // open().
        DBHelper.close();
    }

    // Only "desc" is passed through to ORDER BY; anything else sorts ascending.
    private static String sortDirection(String order) {
        // Example: "  DESC " is trimmed and compared ignoring case, giving "desc"; null or
        // "random" gives "asc", so only one of two fixed words ever reaches the SQL text.
        return "desc".equalsIgnoreCase(order == null ? null : order.trim()) ? "desc" : "asc";
    }

    public void exportDataBaseIntoCSV() {

        // An empty child name makes this the external storage root itself, so both CSV files are
        // written directly at its top level.
        File exportDir = new File(Environment.getExternalStorageDirectory(), "");

        if (!exportDir.exists()) {
            exportDir.mkdirs();
        }


        Calendar c = Calendar.getInstance();
        // The file name carries the day in day, abbreviated month, four-digit year form, so a
        // second export on the same day writes to the same names; FileWriter truncates the file,
        // replacing the earlier content.
        SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
        String formattedDate = df.format(c.getTime());
        String exp = "backupExpense" + formattedDate + ".csv";
        String inc = "backupIncome" + formattedDate + ".csv";


        File file = new File(exportDir, exp);

        try {
            file.createNewFile();
            CSVWriter csvWrite = new CSVWriter(new FileWriter(file));
            // The header row comes from the cursor's column names, and each data row takes columns
            // 0 to 5, which match the six columns of the expense table in order: id, amount, date,
            // category, comment, image.
            Cursor curCSV = db.rawQuery("SELECT * FROM " + DATABASE_EXPENSE_TABLE, null);
            csvWrite.writeNext(curCSV.getColumnNames());
            while (curCSV.moveToNext()) {
                //Which column you want to exprort
                String arrStr[] = {curCSV.getString(0), curCSV.getString(1), curCSV.getString(2), curCSV.getString(3), curCSV.getString(4), curCSV.getString(5)};
                csvWrite.writeNext(arrStr);
            }
            csvWrite.close();
            curCSV.close();
        } catch (Exception sqlEx) {
            Log.e("Error:", sqlEx.getMessage(), sqlEx);
        }


        if (!exportDir.exists()) {
            exportDir.mkdirs();
        }

        File file1 = new File(exportDir, inc);

        try {
            file1.createNewFile();
            CSVWriter csvWrite = new CSVWriter(new FileWriter(file1));
            // The income table also has exactly six columns, so the same 0 to 5 indexes cover id,
            // amount, date, type, comment and image.
            Cursor curCSV = db.rawQuery("SELECT * FROM " + DATABASE_INCOME_TABLE, null);
            csvWrite.writeNext(curCSV.getColumnNames());
            while (curCSV.moveToNext()) {
                //Which column you want to exprort
                String arrStr[] = {curCSV.getString(0), curCSV.getString(1), curCSV.getString(2), curCSV.getString(3), curCSV.getString(4), curCSV.getString(5)};
                csvWrite.writeNext(arrStr);
            }
            csvWrite.close();
            curCSV.close();
        } catch (Exception sqlEx) {
            Log.e("Error:", sqlEx.getMessage(), sqlEx);
        }


        // Both paths are attached whether or not their files were written, in expense then income
        // order.
        final ArrayList<String> attachmentPath = new ArrayList<String>();

        attachmentPath.add(file.getAbsolutePath());
        attachmentPath.add(file1.getAbsolutePath());

        try {
            sendEmailMulipleFiles(context, "subject", "body", attachmentPath);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

    }

    /**
     * A DELETE without a WHERE clause empties the table, but AUTOINCREMENT keeps its counter, so
     * new rows receive ids above any removed ones instead of starting again at 1. The same holds
     * for the other bulk deletes below.
     */
    public void deleteExpenseCategory() {
        Log.d("database ", "all expense  cat deleted successfully");
        db.execSQL("delete from " + DATABASE_USER_CATEGORY_OPTIONS_TABLE);
    }

    public void deleteIncomeCategory() {

        Log.d("database ", "all income cat deleted successfully");
        db.execSQL("delete from " + DATABASE_USER_INCOME_OPTIONS_TABLE);

    }

    public void deleteEvents() {

        Log.d("database ", "all events deleted successfully");
        db.execSQL("delete from " + DATABASE_EVENT_TABLE);
    }


    public void deleteEventCategory() {

        Log.d("database ", "all events cat deleted successfully");
        db.execSQL("delete from " + DATABASE_USER_EVENT_CATEGORY_TABLE);
    }


    public void deleteExpense() {
        Log.d("database ", "all expense deleted successfully");
        db.execSQL("delete from " + DATABASE_EXPENSE_TABLE);


    }

    public void deleteIncome() {
        Log.d("database ", "all income deleted successfully");
        db.execSQL("delete from " + DATABASE_INCOME_TABLE);


    }

    /**
     * Builds a multi-attachment send intent with one file URI per path and shows a system chooser;
     * any exception is printed and rethrown, so the caller in exportDataBaseIntoCSV catches it and
     * prints it a second time.
     */
    public static void sendEmailMulipleFiles(Context context,
                                             String emailSubject, String emailBody,
                                             ArrayList<String> attachmentPath) throws Exception {
        try {
            Intent emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE); //ACTION_SEND_MULTIPLE - to send multiple file
            emailIntent.setType("text/plain"); // put the type here
            emailIntent.putExtra(Intent.EXTRA_EMAIL, "");
            emailIntent.putExtra(Intent.EXTRA_CC, "");
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
            emailIntent.putExtra(Intent.EXTRA_TEXT, emailBody);


            ArrayList<Uri> uris = new ArrayList<Uri>();
            // Each path becomes a file-scheme URI through Uri.fromFile; the list order follows
            // attachmentPath.
            for (String file : attachmentPath) {
                File fileIn = new File(file);
                Uri u = Uri.fromFile(fileIn);
                uris.add(u);
            }
            emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);

            context.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
        } catch (Exception ex) {
            ex.printStackTrace();
            throw ex;
        }
    }

    /**
     * db.insert returns the new row id, or -1 if the insert fails, for example when date or
     * category is null and breaks a NOT NULL constraint; comment and image may be null.
     */
    public long insertExpense(String amount, String date, String category, String comment, String image) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_EXPENSE_AMOUNT, amount);
        initialValues.put(KEY_EXPENSE_DATE, date);
        initialValues.put(KEY_EXPENSE_CATEGORY, category);
        initialValues.put(KEY_EXPENSE_COMMENT, comment);
        initialValues.put(KEY_EXPENSE_IMAGE, image);

        Log.d("database ", " inserted successfully");
        return db.insert(DATABASE_EXPENSE_TABLE, null, initialValues);
    }

    public boolean deleteExpense(long rowId) {
        Log.d("database ", " deleted successfully");
        // The id is a long appended to the WHERE text, so it needs no quoting; the result is true
        // only if at least one row matched.
        return db.delete(DATABASE_EXPENSE_TABLE, KEY_EXPENSE_ROWID + "=" + rowId, null) > 0;
    }

    public Cursor getAllExpense() {
        // Dates are stored as text, so "desc" orders them by string comparison; this matches time
        // order only when every stored date uses the same zero-padded year-first format.
        Cursor cursor = db.rawQuery("select * from " + DATABASE_EXPENSE_TABLE + " ORDER BY " + "expensedate" + " desc", null);
        Log.d("database ", " executed " + "  select * from " + DATABASE_EXPENSE_TABLE + "  ORDER BY " + "expensedate" + " desc");
        if (cursor != null) {
            // Leaving the cursor on its first row means a caller that loops with moveToNext()
            // before reading would skip that row; read the current row first, or use a do/while
            // loop.
            cursor.moveToFirst();
        }

        return cursor;
    }

    public Cursor getAllExpenseForGraph() {
        // One row per distinct date string, with the day's total in column amnt at index 0: two
        // expenses of 10 and 5 stored with the same date text give one row with amnt 15. Dates
        // that differ only in their time part count as separate groups, and without ORDER BY the
        // row order is left to SQLite.
        Cursor cursor = db.rawQuery("select sum(expenseamount) as amnt, expensedate from expensetable GROUP BY expensedate ", null);
        Log.d("database ", " executed " + "  select sum(expenseamount) as amnt, expensedate from expensetable GROUP BY expensedate ");
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;

    }

    public Cursor getExpense(long rowId) throws SQLException {

        // With a distinct query filtered by the primary key, the cursor holds zero or one row; on
        // zero rows moveToFirst returns false, so callers should check getCount before reading.
        Cursor mCursor =
                db.query(true, DATABASE_EXPENSE_TABLE, new String[]
                                {
                                        KEY_EXPENSE_ROWID,
                                        KEY_EXPENSE_AMOUNT,
                                        KEY_EXPENSE_DATE,
                                        KEY_EXPENSE_CATEGORY,
                                        KEY_EXPENSE_COMMENT,
                                        KEY_EXPENSE_IMAGE
                                },


                        KEY_EXPENSE_ROWID + "=" + rowId, null,
                        null, null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    public Cursor dataExpenseBetween(String from, String to, String order) throws SQLException {

        // The first placeholder is the upper bound and the second the lower, which is why the
        // argument array lists to before from. DateTime(?) turns each bound into "YYYY-MM-DD
        // HH:MM:SS", and the stored text is compared with that string: a stored date with no time
        // part on the to day is a prefix of the bound and is included, while the same day with a
        // later time is excluded.
        Cursor cursor = db.rawQuery("select * from " + DATABASE_EXPENSE_TABLE + " where expensedate <= DateTime(?) AND expensedate >= Datetime(?) ORDER BY expenseamount " + sortDirection(order),
                new String[]{String.valueOf(to), String.valueOf(from)});
        // The log shows the caller's order text as given, which may differ from the direction
        // sortDirection applied.
        Log.d("database ", " executed " + "  select * from " + DATABASE_EXPENSE_TABLE + " where " + "expensedate" + " <= DateTime('" + to + "') AND " + KEY_EXPENSE_DATE + " >= Datetime('" + from + "') ORDER BY expenseamount " + order);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;

    }

    public Cursor dataExpenseBetweenForGraph(String from, String to, String order) throws SQLException {

        // An aggregate with no GROUP BY always yields exactly one row: amnt is the total over the
        // range, or NULL when nothing matches, and expensedate comes from an arbitrary matching
        // row.
        Cursor cursor = db.rawQuery("select sum(expenseamount) as amnt, expensedate from expensetable where expensedate <= DateTime(?) AND expensedate >= Datetime(?)  ",
                new String[]{String.valueOf(to), String.valueOf(from)});
        Log.d("database ", " executed " + "  select sum(expenseamount) as amnt, expensedate from expensetable where expensedate <= DateTime('" + to + "') AND expensedate >= Datetime('" + from + "') GROUP BY expensedate ");
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;

    }

    public boolean updateExpense(long rowId, String amount, String date, String category, String comment, String image) {
        ContentValues args = new ContentValues();
        args.put(KEY_EXPENSE_AMOUNT, amount);
        args.put(KEY_EXPENSE_DATE, date);
        args.put(KEY_EXPENSE_CATEGORY, category);
        args.put(KEY_EXPENSE_COMMENT, comment);
        args.put(KEY_EXPENSE_IMAGE, image);
        Log.d("database ", " update successful");
        // All five fields are overwritten, so callers must pass the current values of any fields
        // they mean to keep; the result is true when the id matched a row.
        return db.update(DATABASE_EXPENSE_TABLE, args, KEY_EXPENSE_ROWID + "=" + rowId, null) > 0;
    }

    public Cursor catandAmountofExpense() throws SQLException {

        // All-time totals per category, with amnt at index 0 and the category at index 1;
        // categories are matched as exact strings, so different spellings form separate groups.
        Cursor cursor = db.rawQuery("select sum(expenseamount) as amnt, expensecategory from expensetable group by expensecategory", null);
        Log.d("database ", " date executed");
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;

    }

    public Cursor dataExpenseBetweenForFilter(String from, String to) throws SQLException {

        // Uses the same bound order and date comparison as dataExpenseBetween, with one row per
        // category of matching expenses; an empty range gives an empty cursor, not a NULL total.
        Cursor cursor = db.rawQuery("select sum(expenseamount) as amnt, expensecategory from expensetable where expensedate <= DateTime(?) AND expensedate >= Datetime(?) GROUP BY expensecategory ",
                new String[]{String.valueOf(to), String.valueOf(from)});
        Log.d("database ", " " + "select sum(expenseamount) as amnt, expensecategory from expensetable where expensedate <= DateTime('" + to + "') AND expensedate >= Datetime('" + from + "') GROUP BY expensecategory ");
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;

    }

    /**
     * Same rules as insertExpense: -1 on failure, with date and type required and comment and
     * image optional.
     */
    public long insertIncome(String amount, String date, String type, String comment, String image) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_INCOME_AMOUNT, amount);
        initialValues.put(KEY_INCOME_DATE, date);
        initialValues.put(KEY_INCOME_TYPE, type);
        initialValues.put(KEY_INCOME_COMMENT, comment);
        initialValues.put(KEY_INCOME_IMAGE, image);

        Log.d("database ", " inserted successfully");
        return db.insert(DATABASE_INCOME_TABLE, null, initialValues);
    }

    public boolean deleteIncome(long rowId) {
        Log.d("database ", " deleted successfully");
        return db.delete(DATABASE_INCOME_TABLE, KEY_INCOME_ROWID + "=" + rowId, null) > 0;
    }

    public Cursor getAllIncome() {
        Log.d("database ", " returning all data");
        Cursor cursor = db.rawQuery("select * from " + DATABASE_INCOME_TABLE + " ORDER BY " + "incomedate" + " desc", null);
        Log.d("database ", " executed " + "  select * from " + DATABASE_INCOME_TABLE + "  ORDER BY " + "incomedate" + " desc");
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    public Cursor getYearExp() {
        // Returns one row per expense, not one per year, so a year appears as many times as it has
        // entries; strftime gives NULL for a date it cannot parse.
        Cursor cursor = db.rawQuery("SELECT strftime('%Y', expensedate) as year FROM expensetable", null);
        Log.d("database ", " executed " + "  SELECT strftime('%Y', expensedate) as year FROM expensetable");
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    public Cursor getYearInc() {
        Cursor cursor = db.rawQuery("SELECT strftime('%Y', incomedate) as year FROM incometable", null);
        Log.d("database ", " executed " + "  SELECT strftime('%Y', incomedate) as year FROM incometable");
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    public Cursor getAllIncomeForGraph() {
        // Mirrors getAllExpenseForGraph: per-date income totals in amnt at index 0.
        Cursor cursor = db.rawQuery("select sum(incomeamount) as amnt, incomedate from incometable GROUP BY incomedate ", null);
        Log.d("database ", " executed " + "  select sum(incomeamount) as amnt, incomedate from incometable GROUP BY incomedate ");
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;

    }

    public Cursor getIncome(long rowId) throws SQLException {

        Cursor mCursor =
                db.query(true, DATABASE_INCOME_TABLE, new String[]
                                {
                                        KEY_INCOME_ROWID,
                                        KEY_INCOME_AMOUNT,
                                        KEY_INCOME_DATE,
                                        KEY_INCOME_TYPE,
                                        KEY_INCOME_COMMENT,
                                        KEY_INCOME_IMAGE
                                },


                        KEY_INCOME_ROWID + "=" + rowId, null,
                        null, null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    public Cursor dataIncomeBetween(String from, String to, String order) throws SQLException {

        // The bound order and date handling match dataExpenseBetween; rows are ordered by
        // incomeamount in the direction chosen by sortDirection.
        Cursor cursor = db.rawQuery("select * from " + DATABASE_INCOME_TABLE + " where incomedate <= DateTime(?) AND incomedate >= Datetime(?) ORDER BY incomeamount " + sortDirection(order),
                new String[]{String.valueOf(to), String.valueOf(from)});
        Log.d("database ", " executed " + "  select * from " + DATABASE_INCOME_TABLE + " where incomedate <= DateTime('" + to + "') AND incomedate >= Datetime('" + from + "') ORDER BY " + KEY_INCOME_DATE + " " + order);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;

    }

    public Cursor dataIncomeBetweenForGraph(String from, String to, String order) throws SQLException {

        // Like the expense graph query, this has no GROUP BY, so it returns a single row with the
        // range total in amnt, NULL when no income falls in the range.
        Cursor cursor = db.rawQuery("select sum(incomeamount) as amnt, incomedate from incometable where incomedate <= DateTime(?) AND incomedate >= Datetime(?) ",
                new String[]{String.valueOf(to), String.valueOf(from)});
        Log.d("database ", " executed " + "  select * from " + DATABASE_INCOME_TABLE + " where incomedate <= DateTime('" + to + "') AND incomedate >= Datetime('" + from + "') ORDER BY incomedate " + order);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;

    }

    public Cursor catandAmount() throws SQLException {

        // All-time totals per income type, with amnt at index 0 and incometype at index 1.
        Cursor cursor = db.rawQuery("select sum(incomeamount) as amnt, incometype from incometable group by incometype", null);
        Log.d("database ", " date executed");
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;

    }

    public Cursor dataIncomeBetweenForFilter(String from, String to) throws SQLException {

        // One row per income type within the range, using the same bound order as the other range
        // queries.
        Cursor cursor = db.rawQuery("select sum(incomeamount) as amnt, incometype from incometable where incomedate <= DateTime(?) AND incomedate >= Datetime(?) GROUP BY incometype ",
                new String[]{String.valueOf(to), String.valueOf(from)});
        Log.d("database ", " executed " + "  select sum(incomeamount) as amnt, incometype from incometable where incomedate <= DateTime('" + to + "') AND incomedate >= Datetime('" + from + "') ORDER BY incomedate ");
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;

    }

    public boolean updateIncome(long rowId, String amount, String date, String category, String comment, String image) {
        ContentValues args = new ContentValues();
        args.put(KEY_INCOME_AMOUNT, amount);
        args.put(KEY_INCOME_DATE, date);
        // The category argument is written to the incometype column.
        args.put(KEY_INCOME_TYPE, category);
        args.put(KEY_INCOME_COMMENT, comment);
        args.put(KEY_INCOME_IMAGE, image);
        Log.d("database ", " update successful");
        return db.update(DATABASE_INCOME_TABLE, args, KEY_INCOME_ROWID + "=" + rowId, null) > 0;
    }


    public long insertCategory(String usercategory) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_USER_CATEGORY, usercategory);
        Log.d("database ", " inserted successfully");
        // The category table has no uniqueness rule, so inserting the same name twice creates two
        // rows with different ids.
        return db.insert(DATABASE_USER_CATEGORY_OPTIONS_TABLE, null, initialValues);
    }

    public boolean deleteCategory(long rowId) {
        Log.d("database ", " deleted successfully");
        return db.delete(DATABASE_USER_CATEGORY_OPTIONS_TABLE, KEY_USER_CATEGORY_OPTIONS_ROWID + "=" + rowId, null) > 0;
    }

    public Cursor getAllCategory() {
        Log.d("database ", " returning all data");

        // Unlike the single-row getters, this cursor is not moved and starts before the first row,
        // so callers can loop with moveToNext() directly; the same holds for getAllIncomeCategory,
        // getAllEvents and getAllEventCategory.
        return db.query(DATABASE_USER_CATEGORY_OPTIONS_TABLE, new String[]
                        {
                                KEY_USER_CATEGORY_OPTIONS_ROWID,
                                KEY_USER_CATEGORY
                        },

                null, null, null, null, null);
    }

    /**
     * Returns zero or one row, already positioned, with id at index 0 and the name at index 1.
     */
    public Cursor getCategory(long rowId) throws SQLException {

        Cursor mCursor =
                db.query(true, DATABASE_USER_CATEGORY_OPTIONS_TABLE, new String[]
                                {
                                        KEY_USER_CATEGORY_OPTIONS_ROWID,
                                        KEY_USER_CATEGORY,
                                },


                        KEY_USER_CATEGORY_OPTIONS_ROWID + "=" + rowId, null,
                        null, null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    public boolean updateCategory(long rowId, String category) {
        ContentValues args = new ContentValues();
        args.put(KEY_USER_CATEGORY, category);
        Log.d("database ", " update successful");
        return db.update(DATABASE_USER_CATEGORY_OPTIONS_TABLE, args, KEY_USER_CATEGORY_OPTIONS_ROWID + "=" + rowId, null) > 0;
    }


    /**
     * Income types live in their own table, separate from the expense categories, with the same
     * text-not-null column and no uniqueness rule.
     */
    public long insertIncomeType(String incometype) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_USER_INCOME_OPTIONS_TYPE, incometype);
        Log.d("database ", " inserted successfully");
        return db.insert(DATABASE_USER_INCOME_OPTIONS_TABLE, null, initialValues);
    }

    public boolean deleteIncomeType(long rowId) {
        Log.d("database ", " deleted successfully");
        return db.delete(DATABASE_USER_INCOME_OPTIONS_TABLE, KEY_USER_INCOME_OPTIONS_ROWID + "=" + rowId, null) > 0;
    }

    public Cursor getAllIncomeCategory() {


        Log.d("database ", " returning all data");
        return db.query(DATABASE_USER_INCOME_OPTIONS_TABLE, new String[]{
                        KEY_USER_INCOME_OPTIONS_ROWID,
                        KEY_USER_INCOME_OPTIONS_TYPE,},
                null, null, null, null, null);
    }

    public Cursor getIncomeType(long rowId) throws SQLException {

        Cursor mCursor =
                db.query(true, DATABASE_USER_INCOME_OPTIONS_TABLE, new String[]
                                {
                                        KEY_USER_INCOME_OPTIONS_ROWID,
                                        KEY_USER_INCOME_OPTIONS_TYPE,
                                },


                        KEY_USER_INCOME_OPTIONS_ROWID + "=" + rowId, null,
                        null, null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    public boolean updateIncomeType(long rowId, String type) {
        ContentValues args = new ContentValues();
        args.put(KEY_USER_INCOME_OPTIONS_TYPE, type);
        Log.d("database ", " update successful");
        return db.update(DATABASE_USER_INCOME_OPTIONS_TABLE, args, KEY_USER_INCOME_OPTIONS_ROWID + "=" + rowId, null) > 0;
    }


    /**
     * The int argument fills the NOT NULL eventnotification column; date, category and priority
     * are also required, so a null in any of them makes insert return -1.
     */
    public long insertEvent(String task, String date, int yes, String category, String priority, String comment, String image) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_EVENT_TASK, task);
        initialValues.put(KEY_EVENT_DATE, date);
        initialValues.put(KEY_EVENT_NOTIFICATION, yes);
        initialValues.put(KEY_EVENT_CATEGORY, category);
        initialValues.put(KEY_EVENT_PRIORITY, priority);
        initialValues.put(KEY_EVENT_COMMENT, comment);
        initialValues.put(KEY_EVENT_IMAGE, image);

        Log.d("database ", " inserted successfully");
        return db.insert(DATABASE_EVENT_TABLE, null, initialValues);
    }

    public boolean deleteEvent(long rowId) {
        Log.d("database ", " deleted successfully");
        return db.delete(DATABASE_EVENT_TABLE, KEY_EVENT_ROWID + "=" + rowId, null) > 0;
    }

    public Cursor getAllEvents() {

        Log.d("database ", " returning all data");
        // No ORDER BY is given, so the order of events in the cursor is left to SQLite.
        return db.query(DATABASE_EVENT_TABLE, new String[]{

                        KEY_EVENT_ROWID,
                        KEY_EVENT_TASK,
                        KEY_EVENT_DATE,
                        KEY_EVENT_NOTIFICATION,
                        KEY_EVENT_CATEGORY,
                        KEY_EVENT_PRIORITY,
                        KEY_EVENT_COMMENT,
                        KEY_EVENT_IMAGE
                },
                null, null, null, null, null);
    }

    public Cursor getEvent(long rowId) throws SQLException {

        Cursor mCursor =
                db.query(true, DATABASE_EVENT_TABLE, new String[]
                                {
                                        KEY_EVENT_ROWID,
                                        KEY_EVENT_TASK,
                                        KEY_EVENT_DATE,
                                        KEY_EVENT_NOTIFICATION,
                                        KEY_EVENT_CATEGORY,
                                        KEY_EVENT_PRIORITY,
                                        KEY_EVENT_COMMENT,
                                        KEY_EVENT_IMAGE
                                },

                        KEY_EVENT_ROWID + "=" + rowId, null,
                        null, null, null, null);

        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    public Cursor dataEventBetween(String from, String to) throws SQLException {
        // Unlike the income and expense range queries, the bounds are not passed through DateTime,
        // so BETWEEN compares raw strings and includes both ends; from and to must use the same
        // text format as the stored eventdate. The six selected columns leave out id and image, so
        // eventtask is at index 0.
        Cursor cursor = db.rawQuery("select eventtask,eventdate,eventnotification,eventcategory,eventpriority,eventcomment from " + DATABASE_EVENT_TABLE + " where eventdate BETWEEN ? AND ? ORDER BY eventdate ASC ",
                new String[]{String.valueOf(from), String.valueOf(to)});
        Log.d("database ", " date executed");
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;

    }

    /**
     * Overwrites all seven event fields for the given id, returning true when a row matched.
     */
    public boolean updateEvent(long rowId, String task, String date, int yes, String category, String priority, String comment, String image) {
        ContentValues args = new ContentValues();
        args.put(KEY_EVENT_TASK, task);
        args.put(KEY_EVENT_DATE, date);
        args.put(KEY_EVENT_NOTIFICATION, yes);
        args.put(KEY_EVENT_CATEGORY, category);
        args.put(KEY_EVENT_PRIORITY, priority);
        args.put(KEY_EVENT_COMMENT, comment);
        args.put(KEY_EVENT_IMAGE, image);
        Log.d("database ", " update successful");
        return db.update(DATABASE_EVENT_TABLE, args, KEY_EVENT_ROWID + "=" + rowId, null) > 0;
    }


    /**
     * Event categories use their own table and column, separate from the expense and income lists.
     */
    public long insertEventCategory(String eventcategory) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_USER_EVENT_CATEGORY_TYPE, eventcategory);
        Log.d("database ", " inserted successfully");
        return db.insert(DATABASE_USER_EVENT_CATEGORY_TABLE, null, initialValues);
    }

    public boolean deleteEventCategory(long rowId) {
        Log.d("database ", " deleted successfully");
        return db.delete(DATABASE_USER_EVENT_CATEGORY_TABLE, KEY_USER_EVENT_ROWID + "=" + rowId, null) > 0;
    }

    public Cursor getAllEventCategory() {
        Log.d("database ", " returning all data");

        return db.query(DATABASE_USER_EVENT_CATEGORY_TABLE, new String[]
                        {
                                KEY_USER_EVENT_ROWID,
                                KEY_USER_EVENT_CATEGORY_TYPE
                        },

                null, null, null, null, null);
    }

    public Cursor getEventCategory(long rowId) throws SQLException {

        Cursor mCursor =
                db.query(true, DATABASE_USER_EVENT_CATEGORY_TABLE, new String[]
                                {
                                        KEY_USER_EVENT_ROWID,
                                        KEY_USER_EVENT_CATEGORY_TYPE,
                                },


                        KEY_USER_EVENT_ROWID + "=" + rowId, null,
                        null, null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    public boolean updateEventCategory(long rowId, String type) {
        ContentValues args = new ContentValues();
        args.put(KEY_USER_EVENT_CATEGORY_TYPE, type);
        Log.d("database ", " update successful");
        return db.update(DATABASE_USER_EVENT_CATEGORY_TABLE, args, KEY_USER_EVENT_ROWID + "=" + rowId, null) > 0;
    }

    /**
     * SQLiteOpenHelper calls onCreate when the database file does not yet exist and onUpgrade when
     * the stored version is lower than DATABASE_VERSION, both during the first getWritableDatabase
     * call.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {

            // An SQLException thrown by any statement is caught and printed, so the statements
            // after it do not run and the database can be left with only some of the tables.
            try {
                db.execSQL(DATABASE_EXPENSE_CREATE);
                db.execSQL(DATABASE_INCOME_CREATE);
                db.execSQL(DATABASE_USER_CATEGORY_OPTIONS_CREATE);
                db.execSQL(DATABASE_USER_INCOME_OPTIONS_CREATE);
                db.execSQL(DATABASE_USER_EVENT_CATEGORY_OPTIONS_CREATE);
                db.execSQL(DATABASE_EVENT_CREATE);
            } catch (SQLException e) {
                e.printStackTrace();
            }


        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion,
                              int newVersion) {
            Log.w(TAG, oldVersion + " to "
                    + newVersion + ", which will destroy all old data");

            // All six tables are dropped before onCreate recreates them, so every stored expense,
            // income, event and category is lost on any version increase.
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_EXPENSE_TABLE);
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_INCOME_TABLE);
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_EVENT_TABLE);
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_USER_CATEGORY_OPTIONS_TABLE);
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_USER_INCOME_OPTIONS_TABLE);
            db.execSQL("DROP TABLE IF EXISTS " + DATABASE_USER_EVENT_CATEGORY_TABLE);

            onCreate(db);
        }
    }
}
