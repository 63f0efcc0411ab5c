/*
 * Tests the launch path through SplashActivity and RegistrationPage against a server data folder
 * from serverData, whose users.txt and quotes.txt are read and rewritten directly. setUp also
 * calls nameNetworks and takes the default shared preferences. The returningUser javadoc describes
 * PREVIOUSLY_STARTED and u_id there as what a returning launch finds. Each test either seeds those
 * values through returningUser or leaves them empty. It then builds the splash screen or
 * registration page and checks the next started activity, the message shown, and the categories or
 * quotes stored.
 */
package com.mitarel;

import static com.mitarel.AppTestSupport.nextStartedActivity;
import static com.mitarel.AppTestSupport.serverData;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import com.mitarel.controller.HomeActivity;
import com.mitarel.controller.SplashActivity;
import com.mitarel.controller.utils.UrlConstants;
import com.mitarel.database.DBAdapter;
import com.mitarel.database.QuoteDBAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/** First launch, registration, returning launch and quote sync, against the AppServer stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * The folder of server data for this test; editing users.txt and quotes.txt in it shapes what
     * the server answers.
     */
    private File data;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        data = serverData();
        AppTestSupport.nameNetworks();
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * Reads the row count and closes the cursor, so callers can pass a fresh query inline without
     * leaving it open.
     */
    private int count(Cursor c) {
        int n = c.getCount();
        c.close();
        return n;
    }

    /** A user the server knows, active or not, as a returning launch finds it in the preferences. */
    private void returningUser(int id, boolean active) throws Exception {
        // Appends one tab-separated line that starts with the id and the active flag as 1 or 0.
        // For example, returningUser(9002, false) writes a line beginning with 9002 then 0.
        // Appending keeps any users already in the file.
        Files.writeString(new File(data, "users.txt").toPath(), id + "\t" + (active ? 1 : 0) + "\tTest\tt@example.com\t1\tdev\n",
                StandardCharsets.UTF_8, java.nio.file.StandardOpenOption.APPEND);
        // commit writes the preferences synchronously, so the splash screen built next already
        // reads them.
        prefs.edit().putBoolean("PREVIOUSLY_STARTED", true).putInt("u_id", id).commit();
    }

    /**
     * Keys are the server's quote id from the quoteid column, not the local row id, so tests can
     * tell exactly which server quotes are present.
     */
    private Map<Integer, String> storedQuotes() {
        QuoteDBAdapter quotes = new QuoteDBAdapter(RuntimeEnvironment.getApplication());
        quotes.open();
        Map<Integer, String> byServerId = new HashMap<>();
        Cursor c = quotes.getAllQuotes();
        while (c.moveToNext()) {
            byServerId.put(c.getInt(c.getColumnIndex("quoteid")), c.getString(c.getColumnIndex("quote")));
        }
        quotes.close();
        return byServerId;
    }

    @Test
    public void firstLaunchSeedsCategoriesOnceAndOpensRegistration() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // With empty preferences, the splash screen goes to registration and finishes itself.
        assertEquals(RegistrationPage.class.getName(), nextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // A second launch before registering does not seed again.
        Robolectric.buildActivity(SplashActivity.class).setup();
        DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication());
        db.open();
        // The counts 10, 3 and 3 follow two first launches; seeding twice would show up as 20, 6
        // and 6.
        assertEquals(10, count(db.getAllCategory()));
        assertEquals(3, count(db.getAllIncomeCategory()));
        assertEquals(3, count(db.getAllEventCategory()));
        db.close();
    }

    @Test
    public void registrationChecksFieldsRegistersAndOpensHome() throws Exception {
        // The device token is set beforehand because it appears as the last field of the
        // registered user's line in users.txt.
        prefs.edit().putString("DeviceId", "token-j2").commit();
        RegistrationPage page = Robolectric.buildActivity(RegistrationPage.class).setup().get();
        EditText name = page.findViewById(R.id.etname), email = page.findViewById(R.id.etemail);

        // Empty fields are checked in turn. The first click sets an error on the name; once the
        // name is filled, the next click sets one on the email. Neither click stores a user id.
        page.findViewById(R.id.btnregister).performClick();
        assertNotNull(name.getError());
        name.setText("Asha");
        page.findViewById(R.id.btnregister).performClick();
        assertNotNull(email.getError());
        assertFalse(prefs.contains("u_id"));

        email.setText("asha@example.com");
        ((EditText) page.findViewById(R.id.etmobile)).setText("5550101");
        page.findViewById(R.id.btnregister).performClick();
        assertEquals(HomeActivity.class.getName(), nextStartedActivity().getComponent().getClassName());

        int id = prefs.getInt("u_id", -1);
        assertTrue(prefs.getBoolean("PREVIOUSLY_STARTED", false));
        String users = Files.readString(new File(data, "users.txt").toPath());
        // The server line holds the id, active flag 1, name, email, mobile and device token,
        // tab-separated, in that order.
        assertTrue(users, users.contains(id + "\t1\tAsha\tasha@example.com\t5550101\ttoken-j2"));

        // The next launch knows the user, and reaches the hub with the server's quotes stored.
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(HomeActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        assertFalse(storedQuotes().isEmpty());
    }

    @Test
    public void unreachableServerIsReportedOnRegistrationAndLaunch() throws Exception {
        // Both URLs are static fields, so they are redirected only for this test and restored in
        // finally; otherwise the change would carry into the tests that run after it.
        String register = UrlConstants.URL_REGISTER, status = UrlConstants.URL_USER_STATUS;
        UrlConstants.URL_REGISTER = UrlConstants.URL_USER_STATUS = "http://127.0.0.1:1/AppServer/rest/closed";
        try {
            RegistrationPage page = Robolectric.buildActivity(RegistrationPage.class).setup().get();
            ((EditText) page.findViewById(R.id.etname)).setText("Ravi");
            ((EditText) page.findViewById(R.id.etemail)).setText("ravi@example.com");
            page.findViewById(R.id.btnregister).performClick();
            // The answer arrives after the click returns, so the test waits for the toast instead
            // of checking right away.
            AppTestSupport.waitFor("the failure message", () -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("Unable to Connect Please Try again later", ShadowToast.getTextOfLatestToast());
            assertFalse(prefs.contains("u_id"));
            // A failed registration leaves the page open and stores no user id, so the user can
            // try again.
            assertFalse(page.isFinishing());

            returningUser(9004, true);
            // On a returning launch, the failed status check shows the same text in tvNonet, which
            // is filled in only after setup returns.
            TextView message = Robolectric.buildActivity(SplashActivity.class).setup().get().findViewById(R.id.tvNonet);
            AppTestSupport.waitFor("the status answer", () -> message.getText().length() > 0);
            assertEquals("Unable to Connect Please Try again later", message.getText().toString());
        } finally {
            UrlConstants.URL_REGISTER = register;
            UrlConstants.URL_USER_STATUS = status;
        }
    }

    @Test
    public void returningActiveUserSyncsQuotesAndOpensHome() throws Exception {
        File quotesFile = new File(data, "quotes.txt");
        String shipped = Files.readString(quotesFile.toPath());
        returningUser(9001, true);
        // Server quote ids that differ from the local row ids, so a mix-up of the two shows.
        String q11 = "11\t2024-01-10 09:00:00\tAnon\tFirst\n", q13 = "13\t2024-03-01 07:15:00\tAnon\tThird\n";
        try {
            // Three server quotes with ids 11, 12 and 13; the first launch stores all three, keyed
            // by those ids.
            Files.writeString(quotesFile.toPath(), q11 + "12\t2024-02-05 18:30:00\tAnon\tDon't wait\n" + q13);
            Robolectric.buildActivity(SplashActivity.class).setup();
            assertEquals(HomeActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
            Map<Integer, String> stored = storedQuotes();
            assertEquals(3, stored.size());
            assertEquals("Don't wait", stored.get(12));

            // The server withdraws quote 12 and publishes quote 14: the next launch follows it.
            Files.writeString(quotesFile.toPath(), q11 + q13 + "14\t2024-04-01 08:00:00\tAnon\tFourth\n");
            Robolectric.buildActivity(SplashActivity.class).setup();
            nextStartedActivity();
            stored = storedQuotes();
            // After the second sync there are still three: 12 is gone and 14 is added. So the sync
            // removes local quotes the server no longer lists as well as inserting new ones.
            assertEquals(stored.toString(), 3, stored.size());
            assertFalse(stored.containsKey(12));
            assertEquals("Fourth", stored.get(14));
        } finally {
            // Puts the original quotes back so this test's edits do not carry past it.
            Files.writeString(quotesFile.toPath(), shipped);
        }
    }

    @Test
    public void returningUserThatIsNotActiveIsStopped() throws Exception {
        returningUser(9002, false);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TextView message = splash.findViewById(R.id.tvNonet);
        AppTestSupport.waitFor("the status answer", () -> message.getText().length() > 0);
        assertEquals("User is not active", message.getText().toString());
        // An inactive user sees the message and no next screen is started, so the launch stops on
        // the splash screen.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void returningLaunchWithoutNetworkAsksToConnect() throws Exception {
        returningUser(9003, true);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo info : cm.getAllNetworkInfo()) {
            shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // No waitFor is needed here: the message is already set when setup returns, and no
        // activity is started.
        assertEquals("Please Connect to internet", ((TextView) splash.findViewById(R.id.tvNonet)).getText().toString());
        assertEquals("Please Connect to internet", ShadowToast.getTextOfLatestToast());
        Intent none = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(null, none);
    }
}
