/*
 * Shows one stored event in an edit form and either updates it or deletes it, then returns to
 * HomeActivity. onCreate reads the row whose id arrives as the "position" string extra through
 * DBAdapter, fills the widgets and builds the category, add-category and priority dialogs once. A
 * single onClick routes every tap by view id to save, delete, date picking, category handling or
 * the camera. The date picker's onSet fills the notif fields, the camera result fills img, and the
 * save branch reads these fields together with the widgets to write the row and possibly schedule
 * an AlarmManager reminder. Every exit path finishes this activity and starts HomeActivity with
 * the same extra.
 */
package com.mitarel.controller;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.mitarel.R;
import com.mitarel.controller.alarm.AlarmReceiver;
import com.mitarel.controller.utils.CustomDateTimePicker;
import com.mitarel.controller.utils.ImageUtils;
import com.mitarel.database.DBAdapter;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class EditEventActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView tvsave, tvdateView, tvpriority, tvcategory, tvcancel;
    private Calendar calendar;
    private int year, month, day;
    DBAdapter db;
    EditText etamount, etcomment, etcatadddialog;
    LinearLayout lldatepicker, llcapture, llsave, llcancel, llpriority;
    ImageView ivcategory, ivcapture;
    CustomDateTimePicker custom;
    ArrayList<String> catlist = new ArrayList<String>();
    Button addnewcat, btncatadddialog;
    ListView catlistview;
    Dialog catdialog = null, catadddialog = null;
    AlertDialog.Builder prioritydialog = null;
    /**
     * category is overwritten from the category label at save time, so the list dialog's choice
     * reaches the database only through that label's text; mCurrentPhotoPath and imageFileName are
     * written by createImageFile.
     */
    String category = null, imageFileName = null, mCurrentPhotoPath;
    File photoFile = null;
    /**
     * Mirrors the switch: 1 when on, 0 when off, and is stored as the row's notification column.
     */
    int notification = 0;
    /**
     * position is the event's row id from the intent; the notif fields stay 0 until the date
     * picker's onSet fills them, and notifmonth is zero-based.
     */
    int position, notifyear, notifmonth, notifday, notifhour, notifminutes, notifsec;
    Switch switchnotif;
    /**
     * The priority choices, in the order the dialog lists them; the chosen entry's text is what
     * the save stores.
     */
    final CharSequence[] items = {"High", "Medium", "Low"};
    /**
     * img is the image name written on save, replaced after a successful capture; nameofimg is the
     * stored name, used only to show the loaded picture.
     */
    String img, nameofimg;
    SharedPreferences prefs;
    /**
     * Request code that onActivityResult checks to tell the camera result apart.
     */
    private static final int CAMERA_REQUEST = 1888;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // requestWindowFeature must run before any content is set, otherwise Android throws, so
        // the window setup comes ahead of setContentView.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_event_layout);
        // Keeps the soft keyboard closed when the screen opens, even though text fields are
        // present.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        db = new DBAdapter(this);
        tvsave = (TextView) findViewById(R.id.tvsave);
        tvcancel = (TextView) findViewById(R.id.tvcancel);
        // The add-event layout is reused, so the save and cancel labels are renamed; their rows
        // now update and delete.
        tvsave.setText("Update");
        tvcancel.setText("Delete");
        ivcategory = (ImageView) findViewById(R.id.ivcategory);
        ivcapture = (ImageView) findViewById(R.id.ivcapture);
        tvcategory = (TextView) findViewById(R.id.tvcategory);
        llcancel =(LinearLayout)findViewById(R.id.llcancel);
        llsave = (LinearLayout) findViewById(R.id.llsave);
        tvdateView = (TextView) findViewById(R.id.tvdate);
        etamount = (EditText) findViewById(R.id.etamount);
        etcomment = (EditText) findViewById(R.id.etcomment);
        lldatepicker = (LinearLayout) findViewById(R.id.lldatepicker);
        llcapture = (LinearLayout) findViewById(R.id.llcapture);
        tvcategory.setOnClickListener(this);
        ivcategory.setOnClickListener(this);
        llsave.setOnClickListener(this);
        llcancel.setOnClickListener(this);
        lldatepicker.setOnClickListener(this);
        llcapture.setOnClickListener(this);

        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);

        Intent intent = getIntent();
        switchnotif = (Switch) findViewById(R.id.switchnotif);
        llpriority = (LinearLayout) findViewById(R.id.llpriority);
        tvpriority = (TextView) findViewById(R.id.tvpriority);
        llpriority.setOnClickListener(this);
        // The listener is attached before the row is loaded, so setChecked(true) at load fires it,
        // shows " ON" and sets notification to 1.
        switchnotif.setChecked(false);
        lldatepicker.setOnClickListener(this);
        switchnotif.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    Toast.makeText(EditEventActivity.this, " ON", Toast.LENGTH_SHORT).show();

                    notification = 1;
                } else {
                    notification = 0;
                    Toast.makeText(EditEventActivity.this, " OFF", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The extra must be a decimal integer string; a missing or non-numeric value makes
        // Integer.valueOf throw here, outside the try, and onCreate fails.
        position = Integer.valueOf(intent.getStringExtra("position"));
        System.out.println("position got " + position);
        try {
            // Any exception while reading is printed and onCreate carries on, leaving the widgets
            // at their layout defaults.
            db.open();
            Cursor c = db.getEvent(position);

            if (c.moveToFirst()) {

                // Cursor columns are read by index: 1 amount, 2 date, 3 notification flag, 4
                // category, 5 priority, 6 comment, 7 image. Any change to the query's column
                // order shifts these.
                etamount.setText(c.getString(1));
                // Strips a midnight time part from a stored date, so a value ending in " 00:00:00"
                // shows as the date followed by one space; times set through the picker are in
                // another format and pass unchanged.
                tvdateView.setText(c.getString(2).replace("00:00:00", ""));
                notification = c.getInt(3);
                if (notification == 1) {
                    switchnotif.setChecked(true);
                } else {
                    switchnotif.setChecked(false);
                }
                tvcategory.setText(c.getString(4));
                tvpriority.setText(c.getString(5));
                etcomment.setText(c.getString(6));
                // img keeps the stored image for Update unless a new photo is taken.
                img = nameofimg = c.getString(7);

            } else {
                // With no row for the id, nothing is filled and nameofimg stays null, so the
                // no-image toast follows too.
                Toast.makeText(EditEventActivity.this, "No contact found", Toast.LENGTH_LONG).show();
            }
            c.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null name means the row holds no picture; otherwise it is loaded from the Expense
        // folder on external storage.
        if (nameofimg == null) {
            Toast.makeText(this, "No Image To Display", Toast.LENGTH_SHORT).show();
        } else {
            ivcapture.setImageBitmap(ImageUtils.decodeScaled(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Expense/" + nameofimg));
        }
        prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // Both category dialogs are built once and reused; their buttons send clicks to this
        // activity's onClick.
        catdialog = new Dialog(this);
        catdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        catdialog.setContentView(R.layout.category_list_dialog);
        catdialog.setCancelable(true);
        catlistview = (ListView) catdialog.findViewById(R.id.catlist);
        addnewcat = (Button) catdialog.findViewById(R.id.addnewcat);
        addnewcat.setOnClickListener(this);
        catadddialog = new Dialog(this);
        catadddialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        catadddialog.setContentView(R.layout.custom_category_add_dialog);
        catadddialog.setCancelable(true);
        etcatadddialog = (EditText) catadddialog.findViewById(R.id.etcatadddialog);
        btncatadddialog = (Button) catadddialog.findViewById(R.id.btncatadddialog);
        btncatadddialog.setOnClickListener(this);
        prioritydialog = new AlertDialog.Builder(this);
        // Picking entry i writes items[i] to the priority label, for example i = 0 gives "High".
        prioritydialog.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                tvpriority.setText(items[i]);
            }
        });
        loadCategories();
        // A picked category is shown in the label; the save reads the label again, not this field.
        catlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                category = catlist.get(i);
                catdialog.dismiss();
                tvcategory.setText(category);
                tvcategory.setTextColor(Color.parseColor("#848484"));
            }
        });
    }

    /**
     * Rebuilds catlist from the event-category table and gives the list a new adapter. The list is
     * cleared first, so a reload after adding a category does not duplicate entries. If the query
     * throws, a toast is shown and the adapter still gets whatever rows were added before the
     * failure.
     */
    private void loadCategories() {
        try {
            catlist.clear();
            db.open();
            Cursor c = db.getAllEventCategory();
            if (c.moveToFirst()) {
                do {
                    // Each row contributes its "usereventcategory" column, looked up by name, so
                    // its position in the query does not matter.
                    catlist.add(c.getString(c.getColumnIndex("usereventcategory")));
                } while (c.moveToNext());
            }
            c.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "No data found", Toast.LENGTH_LONG).show();
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, catlist);
        catlistview.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        // Handles every clickable view registered in onCreate and in the dialogs, dispatched on
        // view id.
        switch (view.getId()) {
            case R.id.llcancel:

                // Deletes the row at once with no confirmation; this database call is not wrapped
                // in a try.
                db.open();
                db.deleteEvent(position);
                db.close();

                Toast.makeText(this, "Deleted successfully...", Toast.LENGTH_SHORT).show();
                // Delete, update and back all leave the same way: finish, start HomeActivity with
                // "position" set to "7", and slide down.
                finish();
                Intent intent = new Intent(EditEventActivity.this, HomeActivity.class);
                intent.putExtra("position", "7");
                startActivity(intent);
                overridePendingTransition(R.anim.stay, R.anim.slide_down);
                break;
            case R.id.llsave:
                // An empty amount field stops the save with an error on the field, and nothing is
                // written.
                if (etamount.getText().toString().isEmpty()) {
                    etamount.setError("Enter task");
                    break;
                }
                String samount = etamount.getText().toString();
                String sdate = tvdateView.getText().toString();
                String scomment = etcomment.getText().toString();
                category = tvcategory.getText().toString();
                // An empty comment is stored as null, and the alarm intent then carries a null
                // "comment" extra.
                if (etcomment.getText().toString().isEmpty()) {
                    scomment = null;
                }

                db.open();
                // The date saved is the label text as shown: the loaded date, or the picker's
                // "day/month/year, h:mm AM_PM" text.
                db.updateEvent(position, samount, sdate, notification, category, tvpriority.getText().toString(), scomment, img);
                db.close();

                // The notif fields hold zero until a time is chosen in the picker, so the alarm is
                // set only when one was chosen here. Milliseconds come from the current time.
                if (notification == 1 && notifyear != 0) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.YEAR, notifyear);
                    calendar.set(Calendar.MONTH, notifmonth);
                    calendar.set(Calendar.DAY_OF_MONTH, notifday);
                    calendar.set(Calendar.HOUR_OF_DAY, notifhour);
                    calendar.set(Calendar.MINUTE, notifminutes);
                    calendar.set(Calendar.SECOND, notifsec);
                    System.out.println("alarm time setting " + notifyear + "/" + notifmonth + "/" + notifday + "  :: " + notifhour + ":" + notifminutes + ":" + notifsec + "   time in millis " + calendar.getTimeInMillis());
                    // The receiver gets the amount text as "type" and the comment, which may be
                    // null.
                    Intent intent2 = new Intent(getBaseContext(), AlarmReceiver.class)
                            .putExtra("type", samount).putExtra("comment", scomment);
                    // The event's row id is the request code, so this replaces only this event's
                    // earlier reminder, and FLAG_UPDATE_CURRENT gives it the new extras.
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(getBaseContext(), position, intent2, PendingIntent.FLAG_UPDATE_CURRENT);
                    AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                    // RTC_WAKEUP uses wall-clock time and wakes the device; since API 19 set() is
                    // inexact, so the system may deliver it somewhat later than the chosen second.
                    alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
                }
                // The form and the year, month and day fields are reset to today before the
                // activity finishes.
                etamount.setText("");
                tvcategory.setText("Category");
                etcomment.setText("");
                ivcapture.setImageResource(android.R.color.transparent);
                // Set Current Date
                calendar = Calendar.getInstance();
                year = calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH);
                day = calendar.get(Calendar.DAY_OF_MONTH);
                Toast.makeText(this, "Event updated successfully...", Toast.LENGTH_SHORT).show();
                finish();
                Intent intent1 = new Intent(EditEventActivity.this, HomeActivity.class);
                intent1.putExtra("position", "7");
                startActivity(intent1);
                overridePendingTransition(R.anim.stay, R.anim.slide_down);
                break;
            case R.id.lldatepicker:


                // This branch builds the picker, opens it and replaces the row's click listener,
                // which opens it on the next clicks.
                custom = new CustomDateTimePicker(this,
                        new CustomDateTimePicker.ICustomDateTimeListener() {

                            // Shows the choice with a 12-hour clock and a one-based month. For
                            // example, monthNumber 0, hour12 3, min 5 and "PM" give "…/1/…, 3:05
                            // PM". The notif fields keep the zero-based month and the 24-hour
                            // hour, which the Calendar.set calls in the save branch expect.
                            @Override
                            public void onSet(Dialog dialog, Calendar calendarSelected,
                                              Date dateSelected, int year, String monthFullName,
                                              String monthShortName, int monthNumber, int date,
                                              String weekDayFullName, String weekDayShortName,
                                              int hour24, int hour12, int min, int sec,
                                              String AM_PM) {
                                ((TextView) findViewById(R.id.tvdate))
                                        .setText(calendarSelected.get(Calendar.DAY_OF_MONTH) + "/"
                                                + (monthNumber + 1) + "/" + year
                                                + ", " + hour12 + ":" + (min < 10 ? "0" : "") + min
                                                + " " + AM_PM);
                                notifmonth = monthNumber;
                                notifyear = year;
                                notifday = calendarSelected.get(Calendar.DAY_OF_MONTH);
                                notifhour = hour24;
                                notifminutes = min;
                                notifsec = sec;
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                /**
                 * Pass Directly current time format it will return AM and PM if you set
                 * false
                 */
                custom.set24HourFormat(false);
                /**
                 * Pass Directly current data and time to show when it pop up
                 */
                custom.setDate(Calendar.getInstance());

                findViewById(R.id.lldatepicker).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        custom.showDialog();
                    }
                });
                custom.showDialog();

                break;
            case R.id.tvcategory:
                // Opens the category list dialog; picking an item closes it.
                catdialog.show();
                break;
            case R.id.ivcategory:
                catadddialog.show();
                break;
            case R.id.llpriority:
                // A new AlertDialog is created from the shared builder on every tap.
                AlertDialog alert = prioritydialog.create();
                alert.show();
                break;
            case R.id.llcapture:
                takePhoto();
                break;
            case R.id.addnewcat:
                // Closes the list dialog before opening the add dialog, so only one is visible.
                catdialog.dismiss();
                catadddialog.show();
                break;
            case R.id.btncatadddialog:
                // Empty input keeps the dialog open with an error. The text field is not cleared
                // after a successful add, so reopening the dialog shows the previous name.
                if (etcatadddialog.getText().toString().isEmpty()) {
                    etcatadddialog.setError("Please add category");
                    break;
                }
                try {
                    db.open();
                    db.insertEventCategory(etcatadddialog.getText().toString());
                    db.close();
                    catadddialog.dismiss();
                    // Reloads the list so the new category appears the next time the list dialog
                    // opens.
                    loadCategories();
                    Toast.makeText(this, "Event category added successfully...", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    private void takePhoto() {
        try {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (cameraIntent.resolveActivity(getPackageManager()) != null) {
                // Create the File where the photo should go
                try {
                    photoFile = createImageFile();
                } catch (IOException ex) {
                    // Error occurred while creating the File
                    ex.printStackTrace();
                }
                // Continue only if there is a file to write to
                if (photoFile != null) {
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                    System.out.println("file path " + Uri.fromFile(photoFile));
                    startActivityForResult(cameraIntent, CAMERA_REQUEST);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds a timestamped target File such as "JPEG_yyyyMMdd_HHmmss_.jpg" in an Expense folder on
     * external storage. It does not create the file itself; the camera writes it. Two captures in
     * the same second get the same name, so the second overwrites the first.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        imageFileName = "JPEG_" + timeStamp + "_.jpg";
        SharedPreferences.Editor edi = prefs.edit();
        // commit writes the name synchronously, so it is stored before the camera activity starts.
        edi.putString("imgname", imageFileName);
        edi.commit();
        String storageDir = Environment.getExternalStorageDirectory() + "/Expense";
        File dir = new File(storageDir);
        // mkdir creates only the last directory level and its result is not checked.
        if (!dir.exists())
            dir.mkdir();
        File image = new File(storageDir + "/" + imageFileName);
        mCurrentPhotoPath = image.getAbsolutePath();
        System.out.println("file created " + image);
        return image;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // As in AddEventActivity, the new photo's name is read back from preferences.
        if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK) {
            img = prefs.getString("imgname", null);
            ivcapture.setImageBitmap(ImageUtils.decodeScaled(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Expense/" + img));
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        Intent i1 = new Intent(this, HomeActivity.class);
        i1.putExtra("position", "7");
        startActivity(i1);
        overridePendingTransition(R.anim.stay, R.anim.slide_down);
    }
}
