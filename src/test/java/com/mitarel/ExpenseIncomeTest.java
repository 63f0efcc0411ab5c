/*
 * Covers the expense and income screens with one set of helpers, each run once for expenses and
 * once for income: adding through the form, listing with totals and date-range filters, editing
 * and deleting, and the DBAdapter range queries behind the filter. Most helpers click a view and
 * then idle the main looper, so clicks, dialogs and activity starts settle before anything is
 * asserted. Navigation is followed by reading the next started intent and building that activity
 * from it. A fresh DBAdapter and the camera setup are made before each test.
 */
package com.mitarel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mitarel.controller.AddExpenseActivity;
import com.mitarel.controller.AddIncomeActivity;
import com.mitarel.controller.EditExpenseActivity;
import com.mitarel.controller.EditIncomeActivity;
import com.mitarel.controller.HomeActivity;
import com.mitarel.database.DBAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Add, list, filter, edit and delete expenses and income, and the DBAdapter range queries. */
@RunWith(RobolectricTestRunner.class)
public class ExpenseIncomeTest {
    /**
     * Recreated before each test in setUp. The helpers open and close it around each query.
     */
    private DBAdapter db;

    @Before
    public void setUp() {
        db = new DBAdapter(RuntimeEnvironment.getApplication());
        AppTestSupport.installCamera();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles first so that a start posted by the last click is already recorded before it is read.
     */
    private static Intent started() {
        idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /** Clicks a view of the latest shown dialog. */
    private static void clickInDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        idle();
    }

    /**
     * The month is 0-based, as DatePickerDialog expects. The positive button confirms the pick.
     */
    private static void pickDate(int year, int month, int day) {
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    private static Activity open(Class<? extends Activity> screen, Intent intent) {
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    private static Activity home(String position) {
        return open(HomeActivity.class, new Intent().putExtra("position", position));
    }

    /**
     * The comment is always null here. "expense" chooses the table.
     */
    private long insert(boolean expense, String amount, String date, String category, String image) {
        db.open();
        long id = expense ? db.insertExpense(amount, date, category, null, image) : db.insertIncome(amount, date, category, null, image);
        db.close();
        return id;
    }

    /** The stored row: amount, date, category, comment, image; null when gone. */
    private String[] row(boolean expense, long id) {
        db.open();
        Cursor c = expense ? db.getExpense(id) : db.getIncome(id);
        // Columns 1 to 5 in order: amount, date, category, comment and image.
        String[] row = c.getCount() == 0 ? null : new String[]{c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5)};
        db.close();
        return row;
    }

    /** The list rows as "day month year category amount". */
    private static List<String> rows(Activity home, boolean expense) {
        ListView list = home.findViewById(expense ? R.id.expenselist : R.id.incomelist);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row's visible texts are joined and runs of whitespace are collapsed, giving
            // e.g. "01 March 2024 D ₹ 40".
            rows.add(String.join(" ", AppTestSupport.visibleTexts(list.getAdapter().getView(i, null, list))).replaceAll("\\s+", " "));
        }
        return rows;
    }

    /** Taps a list row's card, which opens its editor, and returns the editor's Intent. */
    private static Intent tapRow(Activity home, boolean expense, int i) {
        ListView list = home.findViewById(expense ? R.id.expenselist : R.id.incomelist);
        // A fresh row view is built with no view to reuse, and the click on its edit icon starts
        // the editor.
        list.getAdapter().getView(i, null, list).findViewById(R.id.ivedit).performClick();
        return started();
    }

    /** The camera app returns a full-size photo, which the screen shows at a quarter of its width. */
    private static void takePhoto(Activity screen) {
        click(screen, R.id.llcapture);
        assertEquals(1000, AppTestSupport.photoWidth(screen, shadowOf(screen).getNextStartedActivityForResult().intent, screen.findViewById(R.id.ivcapture)));
    }

    /** The home page's Add action opens the add screen; its checks; a saved entry with a new category and a photo. */
    private void add(boolean expense) {
        // Position "5" is the expenses page and "6" the income page. The same code paths serve
        // both.
        String position = expense ? "5" : "6";
        shadowOf(home(position)).clickMenuItem(1);
        Intent intent = started();
        assertEquals((expense ? AddExpenseActivity.class : AddIncomeActivity.class).getName(), intent.getComponent().getClassName());
        Activity add = open(expense ? AddExpenseActivity.class : AddIncomeActivity.class, intent);

        // With every field empty, the amount is reported first. With an amount entered, the
        // missing category is reported next, as a toast.
        click(add, R.id.llsave);
        assertEquals("Enter Amount", ((EditText) add.findViewById(R.id.etamount)).getError().toString());
        type(add, R.id.etamount, "42.5");
        click(add, R.id.llsave);
        assertEquals("Please select category", ShadowToast.getTextOfLatestToast());

        // A new category through the list's "Add new": empty and over 10 characters are refused.
        click(add, R.id.tvcategory);
        clickInDialog(R.id.addnewcat);
        EditText name = ShadowDialog.getLatestDialog().findViewById(R.id.etcatadddialog);
        clickInDialog(R.id.btncatadddialog);
        // An empty name is refused. "Elevenchars" has 11 letters and is refused; "Tenletters" has
        // exactly 10 and is accepted, so 10 is the largest length allowed.
        assertEquals("Please add category", name.getError().toString());
        name.setText("Elevenchars");
        clickInDialog(R.id.btncatadddialog);
        assertEquals("10 Characters only", name.getError().toString());
        name.setText("Tenletters");
        clickInDialog(R.id.btncatadddialog);
        assertEquals("Category added successfully...", ShadowToast.getTextOfLatestToast());
        click(add, R.id.tvcategory);
        ListView cats = ShadowDialog.getLatestDialog().findViewById(R.id.catlist);
        // The new category is the last entry in the list.
        shadowOf(cats).performItemClick(cats.getCount() - 1);
        assertEquals("Tenletters", text(add, R.id.tvcategory));

        click(add, R.id.lldatepicker);
        // Month 1 is February, and 29 is a real day in 2024.
        pickDate(2024, 1, 29);
        type(add, R.id.etcomment, "note");
        click(add, R.id.llcapture);
        takePhoto(add);
        click(add, R.id.llsave);

        assertTrue(add.isFinishing());
        // Saving finishes the add screen and returns to the same page it came from.
        assertEquals(position, started().getStringExtra("position"));
        String[] saved = row(expense, 1);
        // The date is stored as yyyy-MM-dd HH:mm:ss at midnight.
        assertArrayEquals(new String[]{"42.5", "2024-02-29 00:00:00", "Tenletters", "note"}, Arrays.copyOf(saved, 4));
        // A new photo's name is "JPEG_", 8 digits, "_", 6 digits, "_.jpg". The actual name is used
        // as the assertion message.
        assertTrue(saved[4], saved[4].matches("JPEG_\\d{8}_\\d{6}_\\.jpg"));
    }

    @Test
    public void addExpense() {
        add(true);
    }

    @Test
    public void addIncome() {
        add(false);
    }

    /** Every entry with its total; filter by dates and order; Show all; tap to edit. */
    private void list(boolean expense) {
        insert(expense, "10", "2024-01-31 00:00:00", "A", null);
        insert(expense, "25.5", "2024-02-01 00:00:00", "B", null);
        insert(expense, "5", "2024-02-29 00:00:00", "C", null);
        long last = insert(expense, "40", "2024-03-01 00:00:00", "D", null);
        Activity home = home(expense ? "5" : "6");
        // Rows are ordered newest date first. Amounts are shown as stored ("25.5", "10"), and the
        // total 10 + 25.5 + 5 + 40 gives 80.5.
        assertEquals(List.of("01 March 2024 D ₹ 40", "29 February 2024 C ₹ 5", "01 February 2024 B ₹ 25.5", "31 January 2024 A ₹ 10"), rows(home, expense));
        assertEquals("₹ 80.5", text(home, R.id.tvrs).trim());

        // Both bounds are inclusive: the 1 and 29 February rows stay, while 31 January and 1 March
        // drop out. Low to high puts 5 before 25.5, and the total becomes 30.5.
        filter(home, "2024-02-01", "2024-02-29", R.id.tvfilterlowtohigh);
        assertEquals(List.of("29 February 2024 C ₹ 5", "01 February 2024 B ₹ 25.5"), rows(home, expense));
        assertEquals("₹ 30.5", text(home, R.id.tvrs).trim());
        assertEquals(View.VISIBLE, home.findViewById(R.id.tvshowall).getVisibility());

        // A range with no rows shows the "not found" text in place of the list.
        filter(home, "2025-01-01", "2025-12-31", R.id.tvfilterhightolow);
        assertEquals(View.VISIBLE, home.findViewById(R.id.noexpense).getVisibility());
        assertEquals("Requested data not found", text(home, R.id.noexpense));
        filter(home, "2024-01-31", "2024-03-01", R.id.tvfilterhightolow);
        assertEquals(View.GONE, home.findViewById(R.id.noexpense).getVisibility());
        // Sorting is numeric: 40, 25.5, 10, 5. As text, "5" would come first and "10" last.
        assertEquals(List.of("01 March 2024 D ₹ 40", "01 February 2024 B ₹ 25.5", "31 January 2024 A ₹ 10", "29 February 2024 C ₹ 5"), rows(home, expense));

        // Show all brings back all four rows and then hides itself.
        click(home, R.id.tvshowall);
        assertEquals(4, rows(home, expense).size());
        assertEquals(View.GONE, home.findViewById(R.id.tvshowall).getVisibility());

        // Turning the device while a filter date is being picked shows the list again.
        ActivityController<HomeActivity> turned = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("position", expense ? "5" : "6")).setup();
        click(turned.get(), R.id.tvsort);
        clickInDialog(R.id.tvfilterstartdate);
        assertEquals(4, rows(turned.recreate().get(), expense).size());

        // Row 0 is the newest entry, so its editor gets the id of the 1 March row.
        Intent edit = tapRow(home, expense, 0);
        assertEquals((expense ? EditExpenseActivity.class : EditIncomeActivity.class).getName(), edit.getComponent().getClassName());
        assertEquals(String.valueOf(last), edit.getStringExtra("position"));
        assertTrue(home.isFinishing());
    }

    /**
     * Opens the sort dialog, picks each bound in its own date picker, picks the order view and
     * applies. "2024-02-29" becomes year 2024, month 2 − 1 = 1, day 29.
     */
    private static void filter(Activity home, String from, String to, int order) {
        click(home, R.id.tvsort);
        Dialog sort = ShadowDialog.getLatestDialog();
        String[] dates = {from, to};
        for (int i = 0; i < 2; i++) {
            sort.findViewById(i == 0 ? R.id.tvfilterstartdate : R.id.tvfilterenddate).performClick();
            idle();
            String[] d = dates[i].split("-");
            pickDate(Integer.parseInt(d[0]), Integer.parseInt(d[1]) - 1, Integer.parseInt(d[2]));
        }
        sort.findViewById(order).performClick();
        sort.findViewById(R.id.tvapply).performClick();
        idle();
    }

    @Test
    public void expenseList() {
        list(true);
    }

    @Test
    public void incomeList() {
        list(false);
    }

    /** Opened from the list; Update keeps the stored photo unless a new one is taken; Delete. */
    private void edit(boolean expense) {
        long id = insert(expense, "10", "2024-01-31 00:00:00", "Old", "old.jpg");
        Class<? extends Activity> editor = expense ? EditExpenseActivity.class : EditIncomeActivity.class;
        // The editor is reached the same way a user would: the home page, then a tap on the row.
        Activity edit = open(editor, tapRow(home(expense ? "5" : "6"), expense, 0));
        assertEquals("10", text(edit, R.id.etamount));
        // The editor shows only the date part; the stored value keeps its " 00:00:00".
        assertEquals("2024-01-31", text(edit, R.id.tvdate));
        assertEquals("Old", text(edit, R.id.tvcategory));

        // The list's "Add new" adds a category, which is then picked.
        type(edit, R.id.etamount, "12");
        click(edit, R.id.tvcategory);
        clickInDialog(R.id.addnewcat);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.etcatadddialog)).setText("New");
        clickInDialog(R.id.btncatadddialog);
        click(edit, R.id.tvcategory);
        ListView cats = ShadowDialog.getLatestDialog().findViewById(R.id.catlist);
        shadowOf(cats).performItemClick(cats.getCount() - 1);
        click(edit, R.id.llsave);
        assertEquals("Updated successfully...", ShadowToast.getTextOfLatestToast());
        Intent list = started();
        assertEquals(expense ? "5" : "6", list.getStringExtra("position"));
        // Update keeps the null comment and "old.jpg" when no photo was taken.
        assertArrayEquals(new String[]{"12", "2024-01-31 00:00:00", "New", null, "old.jpg"}, row(expense, id));

        // The list intent started by Update opens the home page again, so each round goes back
        // through the list.
        edit = open(editor, tapRow(open(HomeActivity.class, list), expense, 0));
        takePhoto(edit);
        click(edit, R.id.llsave);
        assertTrue(row(expense, id)[4].startsWith("JPEG_"));

        edit = open(editor, tapRow(open(HomeActivity.class, started()), expense, 0));
        // On the edit screen the llcancel button deletes the row, reports it in a toast, and
        // returns to the same page.
        click(edit, R.id.llcancel);
        assertEquals("Deleted successfully...", ShadowToast.getTextOfLatestToast());
        assertNull(row(expense, id));
        assertEquals(expense ? "5" : "6", started().getStringExtra("position"));
    }

    @Test
    public void editAndDeleteExpense() {
        edit(true);
    }

    @Test
    public void editAndDeleteIncome() {
        edit(false);
    }

    /** Both range queries include their bounds and sort by amount, descending only for "desc". */
    @Test
    public void rangeQueriesIncludeBoundsAndSortByAmount() {
        // The same four rows are written to each table. Both range queries run over 1 to 29
        // February, which includes both bounds, so 3 and 9 come back while 7 (31 January) and 1 (1
        // March) are left out.
        for (boolean expense : new boolean[]{true, false}) {
            insert(expense, "7", "2024-01-31 00:00:00", "A", null);
            insert(expense, "3", "2024-02-01 00:00:00", "A", null);
            insert(expense, "9", "2024-02-29 00:00:00", "A", null);
            insert(expense, "1", "2024-03-01 00:00:00", "A", null);
            // Only " DESC ", with its spaces, is expected to give 9 then 3. "ASC", "descending"
            // and null are all expected to give ascending order. The order string is the assertion
            // message.
            for (String order : new String[]{" DESC ", "ASC", "descending", null}) {
                db.open();
                Cursor c = expense ? db.dataExpenseBetween("2024-02-01", "2024-02-29", order) : db.dataIncomeBetween("2024-02-01", "2024-02-29", order);
                List<Double> amounts = new ArrayList<>();
                for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                    // Column 1 is the amount, read as a double so the comparison is numeric.
                    amounts.add(c.getDouble(1));
                }
                db.close();
                assertEquals(order, " DESC ".equals(order) ? List.of(9.0, 3.0) : List.of(3.0, 9.0), amounts);
            }
        }
    }
}
