/*
 * Robolectric tests that drive HomeActivity, a drawer-based hub, by building it with an optional
 * "position" extra and reading which fragment fills R.id.content_frame. The helpers are shared by
 * every test: home builds and sets up a fresh activity, page reads the fragment currently shown,
 * and db hands back an open DBAdapter that the caller closes. Tests that need data insert rows and
 * close their adapter before building the hub. They then check list rows, menu actions, the
 * intents the hub starts, the CSV files written on export and the empty tables after a full
 * delete.
 */
package com.mitarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.mitarel.controller.AddExpenseActivity;
import com.mitarel.controller.EditNoteActivity;
import com.mitarel.controller.HomeActivity;
import com.mitarel.controller.SocialMediaActivity;
import com.mitarel.controller.fragments.EMICalculateFragment;
import com.mitarel.controller.fragments.EventsFragment;
import com.mitarel.controller.fragments.ExpenseFragment;
import com.mitarel.controller.fragments.ExpenseQuoteFragment;
import com.mitarel.controller.fragments.HomeFragment;
import com.mitarel.controller.fragments.IncomeFragment;
import com.mitarel.controller.fragments.NoteFragment;
import com.mitarel.controller.fragments.UpdatesFragment;
import com.mitarel.controller.fragments.YoutubeFragment;
import com.mitarel.database.DBAdapter;
import com.mitarel.database.NoteDBAdapter;
import com.mitarel.database.QuoteDBAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** The hub, quotes, updates and social pages, YouTube, export and delete all. */
@RunWith(RobolectricTestRunner.class)
public class HubTest {
    /**
     * Runs the activity through create, start and resume via setup(). The position goes in as a
     * String extra, so callers pass page indexes as text such as "5". Passing null leaves the
     * extra off, and the first test shows the hub then opens on the dashboard.
     */
    private static HomeActivity home(String position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class);
        if (position != null) {
            intent.putExtra("position", position);
        }
        return Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
    }

    /**
     * Returns whatever fragment occupies the content frame at this moment. After a drawer click or
     * a new intent, the tests idle the main looper before calling this so that a pending fragment
     * change has already run.
     */
    private static Fragment page(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * Opens a new DBAdapter on the application context and returns it already open; each caller
     * closes it when done.
     */
    private static DBAdapter db() {
        return new DBAdapter(RuntimeEnvironment.getApplication()).open();
    }

    @Test
    public void hubOpensEachPageSwitchesByDrawerAndAddsWithoutStacking() throws Exception {
        // Index i of this array is the position that must show page i, so the order has to follow
        // the hub's page numbering. For example "5" maps to ExpenseFragment, which the drawer
        // click below also expects.
        Class<?>[] pages = {UpdatesFragment.class, HomeFragment.class, NoteFragment.class, ExpenseQuoteFragment.class,
                EMICalculateFragment.class, ExpenseFragment.class, IncomeFragment.class, EventsFragment.class, YoutubeFragment.class};
        // Each pass builds a separate activity, so every page is checked on a fresh hub rather
        // than by switching pages on one.
        for (int i = 0; i < pages.length; i++) {
            assertEquals(pages[i], page(home(String.valueOf(i))).getClass());
        }
        HomeActivity home = home(null);
        assertEquals(HomeFragment.class, page(home).getClass());
        // RoboMenu lets the test call onCreateOptionsMenu directly and inspect its items. Item id
        // 1 is the add action that clickMenuItem(1) triggers later.
        RoboMenu menu = new RoboMenu(home);
        home.onCreateOptionsMenu(menu);
        assertNull("the dashboard has nothing to add", menu.findItem(1));

        ListView drawer = home.findViewById(R.id.drawer_list);
        // Clicking drawer position 5 (id 5) picks the Expenses row. Idling the main looper lets
        // the page change and the title update run before the asserts read them.
        drawer.performItemClick(null, 5, 5);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(ExpenseFragment.class, page(home).getClass());
        assertEquals("Expenses", home.getTitle().toString());

        // Add opens the expense screen and this hub goes; the screen's exit opens the list anew.
        shadowOf(home).clickMenuItem(1);
        Intent add = shadowOf(home).getNextStartedActivity();
        assertEquals(AddExpenseActivity.class.getName(), add.getComponent().getClassName());
        // The hub finishes once it starts the add screen. Getting back to the list therefore
        // depends on the add screen starting a new hub, which the next lines check.
        assertTrue(home.isFinishing());
        AddExpenseActivity screen = Robolectric.buildActivity(AddExpenseActivity.class, add).setup().get();
        screen.onBackPressed();
        Intent back = shadowOf(screen).getNextStartedActivity();
        // The position comes back as the same string the drawer used, so a hub rebuilt from this
        // intent lands on the page the add began from.
        assertEquals("5", back.getStringExtra("position"));
        assertEquals(ExpenseFragment.class, page(Robolectric.buildActivity(HomeActivity.class, back).setup().get()).getClass());

        // The notes page adds through the note editor, with no note id.
        HomeActivity notes = home("2");
        shadowOf(notes).clickMenuItem(1);
        Intent note = shadowOf(notes).getNextStartedActivity();
        assertEquals(EditNoteActivity.class.getName(), note.getComponent().getClassName());
        // Having no position extra is how the editor is opened for a new note. NotesTest shows
        // that opening an existing note passes its grid index in that extra instead.
        assertNull(note.getStringExtra("position"));

        // A push tapped while the hub is open brings it to the Updates page.
        ActivityController<HomeActivity> open = Robolectric.buildActivity(HomeActivity.class).setup();
        open.newIntent(new Intent(open.get(), HomeActivity.class).putExtra("position", "0"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(UpdatesFragment.class, page(open.get()).getClass());
    }

    @Test
    public void quotesPageListsNewestFirstAndSharesQuoteWithAuthor() {
        // The second quote has both the larger id and the later date, so row 0 showing it confirms
        // newest-first order but cannot tell which column the page sorts on.
        QuoteDBAdapter quotes = new QuoteDBAdapter(RuntimeEnvironment.getApplication()).open();
        quotes.insertQuote(1, "Older", "Ann", "2024-01-01 00:00:00");
        quotes.insertQuote(2, "Newer", "Bo", "2024-02-01 00:00:00");
        quotes.close();
        HomeActivity home = home("3");
        ListView list = home.findViewById(R.id.expensequotelist);
        // Calling getView with a null convertView inflates a fresh row straight from the adapter,
        // so rows can be read without laying out the ListView.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Newer", ((TextView) row.findViewById(R.id.tvquote)).getText().toString());
        assertEquals("- Bo", ((TextView) row.findViewById(R.id.tvauther)).getText().toString());

        // The share view starts a chooser that wraps an ACTION_SEND. Only the start of its text is
        // checked, the quote followed by " - " and the author, so text added after that can change
        // freely.
        row.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Newer - Bo"));
    }

    @Test
    public void updatesPageListsUpdatesAndOpensTheSocialPages() {
        NoteDBAdapter updates = new NoteDBAdapter(RuntimeEnvironment.getApplication()).open();
        updates.insertNotification("Version 2", "New charts", "null", "Update", "2024-05-01");
        updates.close();
        HomeActivity home = home("0");
        ListView list = home.findViewById(R.id.notifList);
        // A count of exactly 1 relies on Robolectric giving each test a fresh application and
        // database, so no rows carry over from other tests.
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Version 2", ((TextView) row.findViewById(R.id.notifTitle)).getText().toString());
        assertEquals("New charts", ((TextView) row.findViewById(R.id.notifBody)).getText().toString());
        assertEquals("2024-05-01", ((TextView) row.findViewById(R.id.notifDate)).getText().toString());

        // Robolectric records started activities instead of launching them, so SocialMediaActivity
        // is built by hand from the captured intent.
        home.findViewById(R.id.tvQuoteOnline).performClick();
        Intent social = shadowOf(home).getNextStartedActivity();
        SocialMediaActivity tabs = Robolectric.buildActivity(SocialMediaActivity.class, social).setup().get();
        WebView web = tabs.findViewById(R.id.mywebviewnew);
        // The website tab is loaded first. The shadow's getLastLoadedUrl reports the URL handed to
        // loadUrl, without any network access.
        assertEquals("http://www.company.example/Default.aspx", shadowOf(web).getLastLoadedUrl());
        // Each tab reloads the same WebView and moves the selection marker: the tapped tab's
        // indicator becomes VISIBLE and the previous one GONE.
        tabs.findViewById(R.id.llFacebook).performClick();
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://www.facebook.com/"));
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.selectedFacebook).getVisibility());
        assertEquals(View.GONE, tabs.findViewById(R.id.selectedWebsite).getVisibility());
        tabs.findViewById(R.id.llYoutube).performClick();
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://www.youtube.com/channel/"));
    }

    @Test
    public void youtubePageLoadsTheChannel() {
        // Position "8" is the last entry in the page array of the first test.
        WebView web = home("8").findViewById(R.id.youtubeWeb);
        assertEquals("https://www.youtube.com/channel/UC0000000000000000000000", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void exportWritesBothCsvFilesAndSharesThem() throws Exception {
        // These rows cover the CSV edge cases: a comment holding a comma and double quotes, a null
        // comment with an image name, and an income row whose last two columns are both null.
        DBAdapter db = db();
        db.insertExpense("12.5", "2024-03-05 00:00:00", "Food", "lunch, with \"tea\"", null);
        db.insertExpense("40", "2024-03-06 00:00:00", "Transport", null, "JPEG_1_.jpg");
        db.insertIncome("1000", "2024-03-01 00:00:00", "Salary", null, null);
        db.close();
        HomeActivity home = home(null);
        // On the dashboard, menu item 2 exports. The files are read straight after the click, so
        // the export is expected to finish within that call.
        shadowOf(home).clickMenuItem(2);

        // The file names carry today's date as a two-digit day, a short month name and a
        // four-digit year, using the default locale. The test builds the same suffix to find them.
        String day = new SimpleDateFormat("dd-MMM-yyyy").format(new Date());
        File root = Environment.getExternalStorageDirectory();
        List<String> expenses = Files.readAllLines(new File(root, "backupExpense" + day + ".csv").toPath());
        // The three lines are the header plus one line per expense; header names are wrapped in
        // double quotes just like values.
        assertEquals(3, expenses.size());
        assertEquals("\"id\",\"expenseamount\",\"expensedate\",\"expensecategory\",\"expensecomment\",\"expenseimage\"", expenses.get(0));
        // A worked example of the escaping: the comment lunch, with "tea" becomes "lunch, with
        // ""tea""". The comma stays inside the quotes, each inner quote is doubled, and the null
        // image column is written as nothing after the last comma.
        assertEquals("\"1\",\"12.5\",\"2024-03-05 00:00:00\",\"Food\",\"lunch, with \"\"tea\"\"\",", expenses.get(1));
        List<String> income = Files.readAllLines(new File(root, "backupIncome" + day + ".csv").toPath());
        assertEquals(2, income.size());
        // Both null columns of the income row come out empty and unquoted, leaving two bare commas
        // at the end.
        assertEquals("\"1\",\"1000\",\"2024-03-01 00:00:00\",\"Salary\",,", income.get(1));

        Intent chooser = shadowOf(home).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Both CSVs go out in one ACTION_SEND_MULTIPLE inside a chooser. Of the two streams, index
        // 1 is the income file.
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> files = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, files.size());
        assertTrue(files.get(1).getPath().endsWith("backupIncome" + day + ".csv"));
    }

    @Test
    public void deleteAllDataEmptiesEveryTable() {
        // Each of the three stores gets at least one row: a note in the quote store, an update in
        // the note store, and a row in all six DBAdapter tables. An empty result below therefore
        // shows that every one was cleared.
        QuoteDBAdapter quotes = new QuoteDBAdapter(RuntimeEnvironment.getApplication()).open();
        quotes.insertNote("Pay rent", "2024-03-05 09:00:00", null);
        quotes.close();
        NoteDBAdapter updates = new NoteDBAdapter(RuntimeEnvironment.getApplication()).open();
        updates.insertNotification("Version 2", "Faster", "null", "update", "2024-03-05 09:00:00");
        updates.close();
        DBAdapter db = db();
        db.insertExpense("5", "2024-03-05 00:00:00", "Food", null, null);
        db.insertIncome("9", "2024-03-05 00:00:00", "Salary", null, null);
        db.insertEvent("Call", "2024-03-05 10:00:00", 0, "Personal", "High", null, null);
        db.insertCategory("Food");
        db.insertIncomeType("Salary");
        db.insertEventCategory("Personal");
        db.close();
        // The hub opens on the expense page so the test can also see that page show its empty
        // state after the wipe.
        HomeActivity home = home("5");
        // Menu item 3 deletes all data. Idling the main looper lets any work posted by the delete
        // finish before the tables are read back.
        shadowOf(home).clickMenuItem(3);
        shadowOf(android.os.Looper.getMainLooper()).idle();

        db = db();
        Cursor[] tables = {db.getAllExpense(), db.getAllIncome(), db.getAllEvents(), db.getAllCategory(),
                db.getAllIncomeCategory(), db.getAllEventCategory(), quotes.open().getAllNotes(), updates.open().getAllNotifications()};
        for (Cursor c : tables) {
            assertEquals(0, c.getCount());
        }
        db.close();
        quotes.close();
        updates.close();
        // After the wipe the hub stays on the expense page and makes its noexpense view visible,
        // so the page is refreshed in place.
        assertEquals(ExpenseFragment.class, page(home).getClass());
        assertNotNull(home.findViewById(R.id.noexpense));
        assertEquals(View.VISIBLE, home.findViewById(R.id.noexpense).getVisibility());
    }
}
