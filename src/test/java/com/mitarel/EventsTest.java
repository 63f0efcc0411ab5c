/*
 * Exercises the event screens of the app end to end through Robolectric: the add form with its
 * checks, the events list with its date split and priority ribbons, the edit form with photo
 * handling and delete, and the reminders each saved event schedules. Helpers either go through the
 * real screens (openAdd, addReminder, pick) or write to and read from DBAdapter directly (insert,
 * event). Reminder tests read the alarms recorded by the shadow AlarmManager, fire their
 * PendingIntents, and inspect the notification that results. Each helper that touches the database
 * opens the adapter and closes it again around its own work.
 */
package com.mitarel;

import static com.mitarel.AppTestSupport.nextStartedActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.mitarel.controller.AddEventActivity;
import com.mitarel.controller.EditEventActivity;
import com.mitarel.controller.HomeActivity;
import com.mitarel.database.DBAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Calendar;
import java.util.List;

/** Add, list, edit and delete events, and their reminders. */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {
    /**
     * One application context serves the adapter, the AlarmManager and NotificationManager
     * lookups, and the intents built here.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * One adapter is shared by the helpers, which open and close it themselves, so it is never
     * left open between steps.
     */
    private final DBAdapter db = new DBAdapter(app);

    /**
     * The "position" extra picks the page HomeActivity opens on; "7" is the events page.
     */
    private HomeActivity home(String position) {
        return Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class).putExtra("position", position)).setup().get();
    }

    /**
     * Saving or deleting an event ends by starting HomeActivity with position "7", which returns
     * the user to the events list.
     */
    private void assertBackOnEvents() throws Exception {
        Intent back = nextStartedActivity();
        assertEquals(HomeActivity.class.getName(), back.getComponent().getClassName());
        assertEquals("7", back.getStringExtra("position"));
    }

    private String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * A list id of 0 means the AlertDialog's built-in list, such as the priority chooser. Any
     * other id is a ListView inside a custom dialog layout, such as the category list. Either way,
     * performItemClick fires that list's item listener for the given index.
     */
    private void chooseLatestDialogItem(int list, int item) {
        Dialog d = ShadowDialog.getLatestDialog();
        ListView lv = list == 0 ? ((AlertDialog) d).getListView() : (ListView) d.findViewById(list);
        lv.performItemClick(null, item, 0);
    }

    /** One tap on the date row opens the picker; Set reports the picked moment. */
    private void pick(Activity a, int year, int month, int day, int hour, int minute) {
        a.findViewById(R.id.lldatepicker).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        ((DatePicker) picker.findViewById(R.id.datePicker)).updateDate(year, month, day);
        TimePicker time = picker.findViewById(R.id.timePicker);
        time.setHour(hour);
        time.setMinute(minute);
        picker.findViewById(R.id.btnSet).performClick();
    }

    /** Opens the add form from the events page's Add action. */
    private AddEventActivity openAdd() throws Exception {
        // Menu item id 1 is the events page's Add action. The intent it starts is passed on, so
        // the form receives whatever extras the page set.
        shadowOf(home("7")).clickMenuItem(1);
        return Robolectric.buildActivity(AddEventActivity.class, nextStartedActivity()).setup().get();
    }

    private EditEventActivity openEdit(long id) {
        return Robolectric.buildActivity(EditEventActivity.class, new Intent(app, EditEventActivity.class).putExtra("position", String.valueOf(id))).setup().get();
    }

    /** Adds an event with the reminder on through the form, at the picked time if one is given. */
    private void addReminder(String task, String comment, int... when) throws Exception {
        // A category is inserted first, so the category list has an entry at index 0 to pick.
        // Calling this twice adds a second "Health", which still leaves index 0 valid.
        db.open();
        db.insertEventCategory("Health");
        db.close();
        AddEventActivity add = openAdd();
        type(add, R.id.etamount, task);
        type(add, R.id.etcomment, comment);
        add.findViewById(R.id.tvcategory).performClick();
        chooseLatestDialogItem(R.id.catlist, 0);
        // Turning the switch on makes the saved row's reminder column "1" and schedules an alarm.
        add.findViewById(R.id.switchnotif).performClick();
        // With no time given, the form keeps its default date, today at 8 AM.
        if (when.length > 0) {
            pick(add, when[0], when[1], when[2], when[3], when[4]);
        }
        add.findViewById(R.id.llsave).performClick();
        assertBackOnEvents();
    }

    /**
     * Columns 1 to 7 in order: task, date, reminder flag, category, priority, comment and image.
     * Returns null once the id has no row, which is how deletion is checked.
     */
    private String[] event(long id) {
        db.open();
        Cursor c = db.getEvent(id);
        String[] row = c.getCount() == 0 ? null : new String[]{c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5), c.getString(6), c.getString(7)};
        c.close();
        db.close();
        return row;
    }

    /**
     * Writes straight to the database with the reminder flag 0, category "Work" and comment "note
     * " plus the task, bypassing the form and its checks.
     */
    private long insert(String task, String date, String priority, String image) {
        db.open();
        long id = db.insertEvent(task, date, 0, "Work", priority, "note " + task, image);
        db.close();
        return id;
    }

    private List<ScheduledAlarm> alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    /**
     * Calendar.set leaves the milliseconds of "now" in place, so the result is cut to whole
     * seconds. Each trigger time is divided by 1000 the same way before comparing. at(2030, 4, 17,
     * 21, 5) is 17 May 2030 at 21:05:00.
     */
    private long at(int year, int month, int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.set(year, month, day, hour, minute, 0);
        return c.getTimeInMillis() / 1000;
    }

    /** Fires the alarm as AlarmManager would and returns the notification it shows. */
    private Notification fire(ScheduledAlarm alarm) throws Exception {
        // Sending the PendingIntent delivers it as AlarmManager would. Idling the main looper then
        // lets the receiver run and post its notification.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // The newest notification is last in the list, so firing several alarms in turn always
        // reads the one just posted.
        return shown.get(shown.size() - 1);
    }

    private void assertNotifies(ScheduledAlarm alarm, String task, String comment) throws Exception {
        Notification n = fire(alarm);
        assertEquals(task, n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(comment, n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void addEventChecksTheFormAndStoresIt() throws Exception {
        AddEventActivity add = openAdd();
        Calendar now = Calendar.getInstance();
        // The form opens on today's date at 8 AM, with day and month padded to two digits, e.g.
        // "05/03/2030, 8 AM", and with Medium priority.
        assertEquals(String.format("%02d/%02d/%d, 8 AM", now.get(Calendar.DAY_OF_MONTH), now.get(Calendar.MONTH) + 1, now.get(Calendar.YEAR)), text(add, R.id.tvdate));
        assertEquals("Medium", text(add, R.id.tvpriority));

        // This task is 23 characters, over the 20-character limit. "Renew car insurance!" is
        // exactly 20 and is accepted, after which the missing category is the next thing reported.
        type(add, R.id.etamount, "Renew the car insurance");
        add.findViewById(R.id.llsave).performClick();
        assertEquals("20 characters only", ((EditText) add.findViewById(R.id.etamount)).getError());
        type(add, R.id.etamount, "Renew car insurance!");
        add.findViewById(R.id.llsave).performClick();
        assertEquals("Please select category", ShadowToast.getTextOfLatestToast());

        // The category icon opens the add-category dialog. "Insurances1" is 11 characters and is
        // refused; "Insurance" is 9 and is added.
        add.findViewById(R.id.ivcategory).performClick();
        EditText name = ShadowDialog.getLatestDialog().findViewById(R.id.etcatadddialog);
        name.setText("Insurances1");
        ShadowDialog.getLatestDialog().findViewById(R.id.btncatadddialog).performClick();
        assertEquals("10 Characters only", name.getError());
        name.setText("Insurance");
        ShadowDialog.getLatestDialog().findViewById(R.id.btncatadddialog).performClick();
        add.findViewById(R.id.tvcategory).performClick();
        chooseLatestDialogItem(R.id.catlist, 0);
        add.findViewById(R.id.llpriority).performClick();
        // Index 0 of the priority list is High, as the stored row shows.
        chooseLatestDialogItem(0, 0);
        type(add, R.id.etcomment, "Bring the papers");
        add.findViewById(R.id.llsave).performClick();

        assertBackOnEvents();
        // The first row written to the database gets id 1.
        String[] row = event(1);
        // The stored date is the exact text the form shows. The reminder flag stays 0 and the
        // image null because neither was touched, so no alarm is scheduled.
        assertEquals("Renew car insurance!|" + text(add, R.id.tvdate) + "|0|Insurance|High|Bring the papers|null", String.join("|", row[0], row[1], row[2], row[3], row[4], row[5], row[6]));
        assertTrue(alarms().isEmpty());
    }

    @Test
    public void eventsListSplitsTheDateShowsTheRibbonAndOpensTheEditor() throws Exception {
        // The three dates use different layouts: a zero-padded day and month, an unpadded month,
        // and a time with minutes. The list must split all three.
        insert("Pay rent", "05/03/2030, 8 AM", "High", null);
        insert("Call mum", "17/5/2030, 9:05 PM", "Medium", null);
        long low = insert("Water plants", "1/12/2031, 7:30 AM", "Low", null);
        HomeActivity home = home("7");
        ListView list = home.findViewById(R.id.eventlist);
        assertEquals(3, list.getAdapter().getCount());
        int[] ribbons = {R.drawable.ribbonred, R.drawable.ribbongreen, R.drawable.ribbonyellow};
        // The day keeps its stored padding ("05" and "1"), the month number becomes its name, and
        // the time keeps the space that followed the comma.
        String[][] shown = {{"05", "March", "2030", " 8 AM"}, {"17", "May", "2030", " 9:05 PM"}, {"1", "December", "2031", " 7:30 AM"}};
        View row = null;
        for (int i = 0; i < 3; i++) {
            row = list.getAdapter().getView(i, null, list);
            assertEquals(shown[i][0] + shown[i][1] + shown[i][2] + shown[i][3], ((TextView) row.findViewById(R.id.tvdate)).getText() + "" + ((TextView) row.findViewById(R.id.tvmonth)).getText()
                    + ((TextView) row.findViewById(R.id.tvyear)).getText() + ((TextView) row.findViewById(R.id.tvtime)).getText());
            // Priorities map to ribbons: High is red, Medium green, Low yellow.
            // getCreatedFromResId gives the drawable resource the background was built from.
            assertEquals(ribbons[i], shadowOf(row.findViewById(R.id.tvtask).getBackground()).getCreatedFromResId());
        }
        // After the loop, row is the last one, "Water plants". Its edit icon passes that event's
        // id, as a string "position" extra, to EditEventActivity, and the list activity finishes.
        row.findViewById(R.id.ivedit).performClick();
        Intent edit = nextStartedActivity();
        assertEquals(EditEventActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(String.valueOf(low), edit.getStringExtra("position"));
        assertTrue(home.isFinishing());
    }

    @Test
    public void editEventUpdatesKeepsOrRetakesThePhotoAndDeletes() throws Exception {
        long id = insert("Pay rent", "05/03/2030, 8 AM", "High", "JPEG_old_.jpg");
        EditEventActivity edit = openEdit(id);
        assertEquals("Pay rent|05/03/2030, 8 AM|Work|High|note Pay rent", String.join("|", text(edit, R.id.etamount), text(edit, R.id.tvdate),
                text(edit, R.id.tvcategory), text(edit, R.id.tvpriority), text(edit, R.id.etcomment)));
        type(edit, R.id.etamount, "Pay the rent");
        edit.findViewById(R.id.llpriority).performClick();
        // Index 2 of the priority list is Low. Saving without taking a new photo keeps the stored
        // image name.
        chooseLatestDialogItem(0, 2);
        edit.findViewById(R.id.llsave).performClick();
        assertBackOnEvents();
        assertEquals("Pay the rent|Low|JPEG_old_.jpg", String.join("|", event(id)[0], event(id)[4], event(id)[6]));

        // A photo taken on the edit screen replaces the stored one.
        AppTestSupport.installCamera();
        edit = openEdit(id);
        edit.findViewById(R.id.llcapture).performClick();
        Intent capture = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(1000, AppTestSupport.photoWidth(edit, capture, edit.findViewById(R.id.ivcapture)));
        edit.findViewById(R.id.llsave).performClick();
        assertBackOnEvents();
        // After a new photo, the stored image is the file name of the EXTRA_OUTPUT uri handed to
        // the camera.
        assertEquals(new File(capture.<android.net.Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getPath()).getName(), event(id)[6]);

        // On the edit screen the llcancel button deletes the event and goes back to the list.
        openEdit(id).findViewById(R.id.llcancel).performClick();
        assertBackOnEvents();
        assertNull(event(id));
    }

    @Test
    public void savedReminderFiresTheNotificationWithTaskAndComment() throws Exception {
        // Month 4 is May, and 21:05 is 9:05 PM. The stored date has an unpadded day and month and
        // a 12-hour time: "17/5/2030, 9:05 PM".
        addReminder("Dentist", "Bring the card", 2030, 4, 17, 21, 5);
        assertEquals("17/5/2030, 9:05 PM", event(1)[1]);
        assertEquals("1", event(1)[2]);
        ScheduledAlarm alarm = alarms().get(0);
        // The alarm fires at the picked minute, compared in whole seconds.
        assertEquals(at(2030, 4, 17, 21, 5), alarm.triggerAtTime / 1000);
        assertNotifies(alarm, "Dentist", "Bring the card");
    }

    @Test
    public void eachEventKeepsItsOwnReminderWhichStartsAtTheFormsDateAt8() throws Exception {
        // Gym gets no picked time, so its alarm is today at 08:00, and its empty comment makes the
        // notification text "Remainder".
        addReminder("Gym", "");
        addReminder("Dentist", "Bring the card", 2030, 4, 17, 21, 5);
        List<ScheduledAlarm> alarms = alarms();
        assertEquals(2, alarms.size());
        Calendar now = Calendar.getInstance();
        // The Gym alarm is found as the earlier of the two, so the test does not depend on the
        // order the shadow returns them in.
        ScheduledAlarm gym = alarms.get(0).triggerAtTime < alarms.get(1).triggerAtTime ? alarms.get(0) : alarms.get(1);
        assertEquals(at(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH), 8, 0), gym.triggerAtTime / 1000);
        assertNotifies(gym, "Gym", "Remainder");
        assertNotifies(alarms.get(alarms.get(0) == gym ? 1 : 0), "Dentist", "Bring the card");
    }

    @Test
    public void editSetsAReminderOnlyForATimePickedThereReplacingTheEventsOwn() throws Exception {
        addReminder("Gym", "", 2030, 4, 16, 6, 0);
        addReminder("Dentist", "Bring the card", 2030, 4, 17, 21, 5);
        // Saving the edit screen of event 2 without picking a time leaves both alarms where they
        // were. Comparing the sums of the trigger times avoids relying on order.
        openEdit(2).findViewById(R.id.llsave).performClick();
        assertEquals(at(2030, 4, 16, 6, 0) + at(2030, 4, 17, 21, 5), alarms().get(0).triggerAtTime / 1000 + alarms().get(1).triggerAtTime / 1000);

        EditEventActivity edit = openEdit(2);
        // Month 0 is January, so the screen shows "2/1/2031, 7:03 AM".
        pick(edit, 2031, 0, 2, 7, 3);
        assertEquals("2/1/2031, 7:03 AM", text(edit, R.id.tvdate));
        type(edit, R.id.etcomment, "Moved");
        edit.findViewById(R.id.llsave).performClick();
        List<ScheduledAlarm> alarms = alarms();
        // Picking a time on the edit screen moves event 2's alarm instead of adding a third. Gym's
        // alarm is unchanged, and the moved alarm carries the edited comment.
        assertEquals(2, alarms.size());
        assertEquals(at(2030, 4, 16, 6, 0), alarms.get(0).triggerAtTime / 1000);
        assertEquals(at(2031, 0, 2, 7, 3), alarms.get(1).triggerAtTime / 1000);
        assertNotifies(alarms.get(1), "Dentist", "Moved");
    }
}
