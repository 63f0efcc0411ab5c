/*
 * Runs the screen for adding an event: it collects a task text, a category, a priority, a date and
 * time, an optional comment and an optional photo. It writes them as one row through DBAdapter
 * and, when the reminder switch is on, schedules a wake-up alarm aimed at AlarmReceiver. Fields
 * shared between the listeners carry the state: category and img stay null until chosen,
 * notification mirrors the switch, and the notif fields hold the reminder time. Categories are
 * read and added through two dialogs built once in onCreate. Cancel, back and a successful save
 * each finish this screen and reopen HomeActivity with position "7".
 */
package com.mitarel.controller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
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

/**
 * Clicks on its own views and dialog buttons all arrive in one onClick that switches on the view
 * id.
 */
public class AddEventActivity extends AppCompatActivity implements View.OnClickListener {

    LinearLayout llcancel, llsave, lldatepicker, llcapture, llpriority;
    private Calendar calendar;
    private TextView tvdateView,tvcategory,tvpriority;
    private int year, month, day;
    ImageView ivcategory, ivcapture;
    DBAdapter db;
    EditText etamount, etcomment, etcatadddialog;
    /**
     * The list dialog's adapter wraps this same list, so row index i in the dialog maps to
     * catlist.get(i).
     */
    ArrayList<String> catlist = new ArrayList<>();
    ListView catlistview;
    Dialog catdialog = null,catadddialog = null;
    String imageFileName = null;
    File photoFile = null;
    String mCurrentPhotoPath;
    /**
     * Sent with the camera intent and checked in onActivityResult, so only that result loads the
     * photo.
     */
    private static final int CAMERA_REQUEST = 1888;
    CustomDateTimePicker custom;
    /**
     * Reminder time in Calendar terms: notifmonth is 0-based like Calendar.MONTH and notifhour
     * runs 0 to 23; minutes and seconds start at 0 as int fields do.
     */
    int notifyear, notifmonth, notifday, notifminutes, notifsec, notifhour;
    Button btncatadddialog, addnewcat;
    Switch switchnotif;
    /**
     * 1 while the reminder switch is on, 0 otherwise; stored with the event and checked on save to
     * decide whether an alarm is set.
     */
    int notification = 0;
    SharedPreferences prefs;
    /**
     * category stays null until a list row is picked, which the save check relies on; img holds
     * the photo file name and stays null when no photo was taken.
     */
    String category = null ,img;
    AlertDialog.Builder prioritydialog = null;
    /**
     * The order fixes the priority dialog's indices: 0 is High, 1 Medium, 2 Low.
     */
    final CharSequence[] items = {"High","Medium","Low"};

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Window features must be requested before content is set, so this and the fullscreen flag
        // come ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_event_layout);

        db = new DBAdapter(this);
        // Keeps the soft keyboard from opening on its own when the screen starts.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        lldatepicker = (LinearLayout) findViewById(R.id.lldatepicker);
        switchnotif = (Switch) findViewById(R.id.switchnotif);
        llpriority = (LinearLayout) findViewById(R.id.llpriority);
        tvpriority = (TextView) findViewById(R.id.tvpriority);

        llpriority.setOnClickListener(this);
        switchnotif.setChecked(false);
        lldatepicker.setOnClickListener(this);
        switchnotif.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    notification = 1;
                } else {
                    notification = 0;
                }
            }
        });


        ivcategory = (ImageView) findViewById(R.id.ivcategory);
        ivcapture = (ImageView) findViewById(R.id.ivcapture);
        tvcategory = (TextView) findViewById(R.id.tvcategory);
        llcancel = (LinearLayout) findViewById(R.id.llcancel);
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
        // Calendar months are 0-based, so month + 1 gives the number shown to the user.
        showDate(year, month + 1, day);
        // The reminder starts at the date and the 8 AM that showDate puts on the form.
        notifyear = year; notifmonth = month; notifday = day; notifhour = 8;


        // Preferences carry the captured photo's file name from createImageFile to
        // onActivityResult.
        prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());


        // Both category dialogs are built once here and later only shown or dismissed, so their
        // views and listeners stay the same for the life of the screen.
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
        etcatadddialog = (EditText) catadddialog.findViewById(R.id
                .etcatadddialog);
        btncatadddialog = (Button) catadddialog.findViewById(R.id
                .btncatadddialog);
        btncatadddialog.setOnClickListener(this);

        // Medium is the default; save reads the label from tvpriority, so the stored priority is
        // this text.
        tvpriority.setText(items[1]);

        prioritydialog = new AlertDialog.Builder(this);
        prioritydialog.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                    tvpriority.setText(items[i]);
            }
        });

        // Runs after catlistview is taken from the dialog, since it sets the adapter on that view.
        loadCategories();

        catlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                category = catlist.get(i);
                catdialog.dismiss();
                tvcategory.setText(category);
                // The grey undoes the red that the save check puts on tvcategory when no category
                // was chosen.
                tvcategory.setTextColor(Color.parseColor("#848484"));
            }
        });

    }

    //To Load categories
    private void loadCategories() {
        // Clearing first lets this run again after a category is added without listing names
        // twice.
        catlist.clear();
        try {
            db.open();
            Cursor c = db.getAllEventCategory();
            if (c.moveToFirst()) {
                do {
                    // Each row adds the text of its usereventcategory column; an empty result
                    // leaves the list empty.
                    catlist.add(c.getString(c.getColumnIndex("usereventcategory")));

                } while (c.moveToNext());
            }
            c.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
            // A failure part-way keeps the names read before it and still falls through to set the
            // adapter below.
            Toast.makeText(this, "No data found", Toast.LENGTH_LONG).show();
        }
        // A new adapter over catlist replaces the old one, so the dialog shows the reloaded names.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, catlist);
        catlistview.setAdapter(adapter);
    }


    //To get and display date
    private void showDate(int year, int month, int day) {
        // Pads day and month to two digits and appends the fixed 8 AM time: day 5 and month 3 give
        // "05/03/" followed by the year and ", 8 AM".
        String setday;
        if (day < 10) {
            setday = "0" + String.valueOf(day);
        } else {
            setday = String.valueOf(day);
        }
        String setmonth;
        if (month < 10) {
            setmonth = "0" + String.valueOf(month);
        } else {
            setmonth = String.valueOf(month);
        }
        tvdateView.setText(new StringBuilder().append(setday)
                .append("/").append(setmonth).append("/").append(year)
                .append(",").append(" 8 AM"));
    }

    @Override
    public void onBackPressed() {
        // Back behaves like the cancel row: finish first, then reopen HomeActivity with the same
        // "7" extra and the slide-down transition.
        finish();
        Intent intent = new Intent(this, HomeActivity.class);
        intent.putExtra("position","7");
        startActivity(intent);
        overridePendingTransition(R.anim.stay, R.anim.slide_down);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llcancel:
                finish();
                Intent intent = new Intent(this, HomeActivity.class);
                intent.putExtra("position","7");
                startActivity(intent);
                overridePendingTransition(R.anim.stay, R.anim.slide_down);
                break;
            case R.id.llsave:
                String scomment,samount,sdate;
                // Checks run in order and stop at the first failure: empty task, then a trimmed
                // task over 20 characters, then no category, so a 25-character task gets the
                // length error even with no category chosen.
                if (etamount.getText().toString().isEmpty()){
                    etamount.setError("Enter task");
                } else if (etamount.getText().toString().trim().length() > 20){
                    etamount.setError("20 characters only");
                } else if (category == null){
                    Toast.makeText(this, "Please select category", Toast.LENGTH_SHORT).show();
                    tvcategory.setTextColor(Color.RED);
                    tvcategory.setError("Select type");
                } else {
                    samount = etamount.getText().toString();
                    // The date is taken from the label text as shown, in either the default form
                    // or the picker's form, not from the notif fields.
                    sdate = tvdateView.getText().toString();
                    scomment = etcomment.getText().toString();
                    // An empty comment is saved as null.
                    if (etcomment.getText().toString().isEmpty())
                        scomment = null;
                    db.open();
                    // The returned row id is kept because it becomes the alarm's request code
                    // below.
                    long id = db.insertEvent(samount, sdate, notification, category, tvpriority.getText().toString(), scomment, img);
                    db.close();

                    // The notif fields hold the form's date and 8 AM until the picker's onSet
                    // overwrites them.
                    if (notification == 1) {
                        // Only year through second are overwritten; milliseconds stay from the
                        // current moment.
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.YEAR, notifyear);
                        calendar.set(Calendar.MONTH, notifmonth);
                        calendar.set(Calendar.DAY_OF_MONTH, notifday);
                        calendar.set(Calendar.HOUR_OF_DAY, notifhour);
                        calendar.set(Calendar.MINUTE, notifminutes);
                        calendar.set(Calendar.SECOND, notifsec);

                        // The event's row id is the request code, so each event keeps its own
                        // reminder beside the others.
                        PendingIntent pendingIntent = PendingIntent.getBroadcast(getBaseContext(), (int) id,
                                new Intent(this, AlarmReceiver.class)
                                        .putExtra("type", samount)
                                        .putExtra("comment", scomment), PendingIntent.FLAG_UPDATE_CURRENT);
                        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                        // RTC_WAKEUP takes wall-clock milliseconds and wakes the device when the
                        // time comes; a time already past fires at once.
                        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
                    }

                    Toast.makeText(this, "Event added successfully...", Toast.LENGTH_SHORT).show();
                    finish();
                    Intent in = new Intent(this, HomeActivity.class);
                    in.putExtra("position", "7");
                    startActivity(in);
                    overridePendingTransition(R.anim.stay, R.anim.slide_down);
                }
                break;
            case R.id.lldatepicker:
                // The first tap on the date row builds the picker, opens it and replaces this
                // row's click listener, which opens it on the following taps.
                custom = new CustomDateTimePicker(this,
                        new CustomDateTimePicker.ICustomDateTimeListener() {

                            @Override
                            public void onSet(Dialog dialog, Calendar calendarSelected,
                                              Date dateSelected, int year, String monthFullName,
                                              String monthShortName, int monthNumber, int date,
                                              String weekDayFullName, String weekDayShortName,
                                              int hour24, int hour12, int min, int sec, String AM_PM) {
                                // monthNumber is 0-based, so the +1 is for display only. Minutes
                                // are padded to two digits: hour12 9 with min 5 shows as "9:05".
                                int mnth = monthNumber + 1;
                                ((TextView) findViewById(R.id.tvdate))
                                .setText(calendarSelected
                                .get(Calendar.DAY_OF_MONTH)
                                + "/"
                                + (mnth)
                                + "/"
                                + year
                                + ", "
                                + hour12
                                + ":"
                                + (min < 10 ? "0" : "") + min
                                + " "
                                + AM_PM);
                                // These overwrite the 8 AM defaults so save schedules the alarm at
                                // the picked time; hour24 is used because Calendar.HOUR_OF_DAY
                                // runs 0 to 23, while hour12 serves only the label.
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
                // 12-hour mode matches the hour12 and AM_PM shown in the label.
                custom.set24HourFormat(false);
                // The picker opens at the current moment, not at the date already on the label.
                custom.setDate(Calendar.getInstance());
                findViewById(R.id.lldatepicker).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        custom.showDialog();
                    }
                });
                custom.showDialog();
                break;

            // Tapping the category text opens the list, while the icon below opens the add dialog
            // directly.
            case R.id.tvcategory:
                catdialog.show();
                break;

            case R.id.ivcategory:
                catadddialog.show();
                break;

            case R.id.llpriority:
                // A fresh AlertDialog is made from the shared builder on each tap, keeping the
                // item listener set in onCreate.
                AlertDialog alert = prioritydialog.create();
                alert.show();
                break;

            case R.id.llcapture:
                takePhoto();
                break;

            case R.id.addnewcat:
                // The list closes before the add dialog opens, so only one category dialog is on
                // screen at a time.
                catdialog.dismiss();
                catadddialog.show();
                break;

            case R.id.btncatadddialog:
                // The checks use the untrimmed text, so an 11-character name is refused even if
                // its last character is a space.
                if (etcatadddialog.getText().toString().isEmpty()) {
                    etcatadddialog.setError("Please add category");
                } else if (etcatadddialog.getText().toString().length() > 10) {
                    etcatadddialog.setError("10 Characters only");
                } else {
                    try {
                        db.open();
                        // Reloading after the insert shows the new name the next time the list
                        // opens; if the insert throws, the add dialog stays open and nothing is
                        // reloaded.
                        db.insertEventCategory(etcatadddialog.getText().toString());
                        db.close();
                        catadddialog.dismiss();
                        loadCategories();
                        Toast.makeText(this, "Event category added successfully...", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    //Method to take photo
    private void takePhoto() {
        try {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // resolveActivity returns null when no app handles image capture, and then nothing
            // happens.
            if (cameraIntent.resolveActivity(getPackageManager()) != null) {
                try {
                    // createImageFile also records the file name in preferences, which
                    // onActivityResult reads back.
                    photoFile = createImageFile();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                // Continue only if the File was successfully created
                if (photoFile != null) {
                    // EXTRA_OUTPUT asks the camera app to write the full image to this file, so
                    // the result intent is not read for the picture.
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                    System.out.println("file path " + Uri.fromFile(photoFile));
                    startActivityForResult(cameraIntent, CAMERA_REQUEST);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("Capture photo", "onActivityResult: " + this);
        // Any other request code or a cancelled capture leaves img and the preview unchanged.
        if (requestCode == CAMERA_REQUEST && resultCode == Activity.RESULT_OK) {
            try {
                // The name comes back from the preference createImageFile wrote; holding it in img
                // is what attaches the photo to the event on save.
                img = prefs.getString("imgname", null);
                // The path is rebuilt from the same external storage folder that createImageFile
                // uses.
                String path = (Environment.getExternalStorageDirectory().getAbsolutePath()) + "/Expense/" + img;
                File imgFile = new File(path);
                if (imgFile.exists()) {
                    // decodeScaled returns null when the file cannot be decoded, and
                    // setImageBitmap(null) clears the view.
                    Bitmap myBitmap = ImageUtils.decodeScaled(imgFile.getAbsolutePath());
                    ivcapture.setImageBitmap(myBitmap);
                } else {
                    Log.d("AddEvent", "File doesn't exist");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //To create image file
    private File createImageFile() throws IOException {
        // The name changes each second: a capture at 14:30:05 gets a name ending in _143005_.jpg.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        imageFileName = "JPEG_" + timeStamp + "_.jpg";
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("imgname", imageFileName);
        // commit writes synchronously, so the name is saved before the camera app starts.
        edit.commit();
        String storageDir = Environment.getExternalStorageDirectory() + "/Expense";
        File dir = new File(storageDir);
        // mkdir creates only the last folder, which suffices because its parent is the external
        // storage root.
        if (!dir.exists())
            dir.mkdir();
        // Only a File object is made here; the camera app writes the image to it.
        File image = new File(storageDir + "/" + imageFileName);
        mCurrentPhotoPath = image.getAbsolutePath();
        System.out.println("file created " + image);
        return image;
    }
}
