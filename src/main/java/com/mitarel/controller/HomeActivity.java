/*
 * Shows one page fragment at a time in content_frame. The page comes by index from the launching
 * intent's "position" extra, from onNewIntent, or from a drawer tap. showPage records the index,
 * replaces the fragment, sets the title from PAGES and rebuilds the options menu, whose Add item
 * appears only for pages with an editor in ADD_SCREENS. PAGES, ADD_SCREENS and the switch in
 * showPage have to keep the same order, because one index reads all three. Export and delete-all
 * call the database adapters directly, and delete-all then redraws the current page.
 */
package com.mitarel.controller;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.mitarel.R;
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

/**
 * The hub: shows the page named by the "position" extra (the dashboard when there is none), with a
 * drawer to switch pages and the add, export and delete-all actions.
 */
public class HomeActivity extends AppCompatActivity {
    // Indexed by the "position" extra that the other screens send.
    static final String[] PAGES = {"Updates", "Dashboard", "Notes", "Quotes", "EMI Calculator",
            "Expenses", "Income", "Events", "YouTube"};
    /**
     * Editor per page index, or null where the page has no Add action. It needs one slot per PAGES
     * entry, because onCreateOptionsMenu indexes it by position.
     */
    static final Class<?>[] ADD_SCREENS = {null, null, EditNoteActivity.class, null, null,
            AddExpenseActivity.class, AddIncomeActivity.class, AddEventActivity.class, null};
    private static final int MENU_ADD = 1, MENU_EXPORT = 2, MENU_DELETE_ALL = 3;

    DrawerLayout drawerLayout;
    ListView drawerList;
    /**
     * Index of the page shown. Once showPage has run it is always 0 to 8, because its default
     * branch turns any other value into 1.
     */
    int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerList = (ListView) findViewById(R.id.drawer_list);
        drawerList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, PAGES));
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int page, long id) {
                drawerLayout.closeDrawers();
                showPage(page);
            }
        });
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        showPage(pageOf(getIntent()));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the latest request, so later reads of the intent
        // see the page just asked for.
        setIntent(intent);
        showPage(pageOf(intent));
    }

    /**
     * The pages' date pickers are inner classes, which can't be re-created from saved state. They
     * are left out of it, so they close when the hub is re-created (turned, or restored after its
     * process ended), as the pages' other dialogs do.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.remove("android:fragments");
    }

    private static int pageOf(Intent intent) {
        String extra = intent.getStringExtra("position");
        // With no extra the dashboard, index 1, opens. A non-numeric extra throws
        // NumberFormatException here, while an out-of-range number falls to showPage's default.
        return extra == null ? 1 : Integer.parseInt(extra);
    }

    void showPage(int page) {
        Fragment fragment;
        switch (page) {
            case 0: fragment = new UpdatesFragment(); break;
            case 2: fragment = new NoteFragment(); break;
            case 3: fragment = new ExpenseQuoteFragment(); break;
            case 4: fragment = new EMICalculateFragment(); break;
            case 5: fragment = new ExpenseFragment(); break;
            case 6: fragment = new IncomeFragment(); break;
            case 7: fragment = new EventsFragment(); break;
            case 8: fragment = new YoutubeFragment(); break;
            // Index 1 and any unknown index land on the dashboard. page is reset to 1 so that the
            // title and the menu match: showPage(12) shows "Dashboard" with no Add item.
            default: fragment = new HomeFragment(); page = 1; break;
        }
        position = page;
        // replace drops the previous page fragment. commit is asynchronous, so the new page's
        // views exist only after the main looper runs, which the dashboard tests idle for.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
        setTitle(PAGES[page]);
        // Rebuilds the options menu so that the Add item follows the new page.
        supportInvalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (ADD_SCREENS[position] != null) {
            MenuItemCompat.setShowAsAction(menu.add(0, MENU_ADD, 0, "Add"), MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
        }
        menu.add(0, MENU_EXPORT, 0, "Export");
        menu.add(0, MENU_DELETE_ALL, 0, "Delete all data");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Created for every item, but opened only by the export and delete-all branches.
        DBAdapter db = new DBAdapter(this);
        switch (item.getItemId()) {
            case android.R.id.home:
                drawerLayout.openDrawer(GravityCompat.START);
                return true;
            case MENU_ADD:
                // The editor starts a new HomeActivity when it closes, so this one goes.
                startActivity(new Intent(this, ADD_SCREENS[position]));
                overridePendingTransition(R.anim.slide_up, R.anim.stay);
                finish();
                return true;
            case MENU_EXPORT:
                db.open();
                db.exportDataBaseIntoCSV();
                db.close();
                return true;
            case MENU_DELETE_ALL:
                db.open();
                // Clears the main database's rows and category tables first, then the notes
                // through QuoteDBAdapter and the stored notifications through NoteDBAdapter. Each
                // adapter is opened and closed in turn.
                db.deleteExpense();
                db.deleteIncome();
                db.deleteEvents();
                db.deleteExpenseCategory();
                db.deleteIncomeCategory();
                db.deleteEventCategory();
                db.close();
                QuoteDBAdapter quoteDB = new QuoteDBAdapter(this).open();
                quoteDB.deleteAllNote();
                quoteDB.close();
                NoteDBAdapter noteDB = new NoteDBAdapter(this).open();
                noteDB.deleteAllNotifications();
                noteDB.close();
                Toast.makeText(this, "All data deleted", Toast.LENGTH_SHORT).show();
                // Showing the same page again builds a fresh fragment, so it reads the tables that
                // are now empty.
                showPage(position);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
