/*
 * Screen for recording one income entry, working like the expense screen but using the income
 * category table and insertIncome. onCreate sends every clickable view to the single onClick
 * switch, builds the category list dialog and the category-add dialog once, and shows today's
 * date. Save needs an amount and a chosen category, then stores the amount, the date text with a
 * midnight time, the category, an optional comment and the photo file name. The photo name goes
 * from createImageFile through the "imgname" preference to onActivityResult, and photos go to the
 * same Expense folder as on the expense screen. Cancel, save and back all return to HomeActivity
 * with position "6".
 */
package com.mitarel.controller;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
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
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mitarel.R;
import com.mitarel.controller.utils.ImageUtils;
import com.mitarel.database.DBAdapter;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * The fields hold the views and dialogs built in onCreate; category, img and the date text are
 * what the save step reads.
 */
public class AddIncomeActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView tvcategory;
    /**
     * Income type names in picker order. A tapped position indexes this list, so it must stay in
     * step with the adapter made from it in loadCategories.
     */
    ArrayList<String> catlist = new ArrayList<String>();
    ListView catlistview;
    Dialog catdialog = null, catadddialog = null;
    /**
     * Null until a type is picked from the list dialog; save is refused while it is null.
     */
    String category = null;
    SharedPreferences prefs;

    Button addnewcat, btncatadddialog;
    EditText etcatadddialog;
    ImageView ivcategory, ivcapture;
    LinearLayout llcancel, llsave, llcapture;
    EditText etamount, etcomment;

    DBAdapter db;

    /**
     * Request code that lets onActivityResult tell the camera result from any other.
     */
    private static final int CAMERA_REQUEST = 1888;
    /**
     * img is set only when a capture succeeds and is passed to insertIncome, so it is null for
     * entries saved without a photo.
     */
    String mCurrentPhotoPath, imageFileName = null, img;

    File photoFile = null;

    LinearLayout lldatepicker;
    private TextView tvdateView;

    /**
     * Today's date, month zero-based, taken in onCreate. They only seed the picker and are not
     * updated by onDateSet.
     */
    private int year;
    private int month;
    private int day;
    private Calendar calendar;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // requestWindowFeature has to come before any content is set, which is why these calls
        // come first.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.addincome_activity);

        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        db = new DBAdapter(this);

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

        // set current date into textview
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is zero-based, so index 10 is shown as month 11.
        showDate(year, month + 1, day);

        // The preferences pass the photo name from createImageFile to onActivityResult under the
        // key "imgname", the same key the expense screen uses.
        prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        // Both dialogs are made once and shown again as needed; their buttons use this activity's
        // onClick.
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

        // Needs catlistview, found just above inside catdialog, because it sets the adapter on it.
        loadCategories();

        catlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes catlist directly, since the adapter wraps that same list.
                category = catlist.get(position);
                catdialog.dismiss();
                tvcategory.setText(category);
                // Resets the label colour that a failed save turned red.
                tvcategory.setTextColor(Color.parseColor("#848484"));
            }
        });
    }

    /**
     * Clears catlist and refills it from the userincometype column of each row from
     * getAllIncomeCategory, then sets a new adapter. A database error shows the toast, but the
     * adapter is still set with the rows read before the error, possibly none.
     */
    private void loadCategories() {
        catlist.clear();
        try {
            db.open();
            Cursor c = db.getAllIncomeCategory();
            // An empty result makes moveToFirst false, so no row is read and the list stays empty.
            if (c.moveToFirst()) {
                do {
                    catlist.add(c.getString(c.getColumnIndex("userincometype")));
                } while (c.moveToNext());
            }
            c.close();
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(AddIncomeActivity.this, "No data found", Toast.LENGTH_LONG).show();
        }
        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, catlist);
        catlistview.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        Intent backIntent;
        switch (view.getId()) {
            // Cancel, save and back all finish this screen and open HomeActivity with position "6"
            // and a slide-down animation.
            case R.id.llcancel: {
                AddIncomeActivity.this.finish();
                backIntent = new Intent(AddIncomeActivity.this, HomeActivity.class);
                backIntent.putExtra("position", "6");
                startActivity(backIntent);
                overridePendingTransition(R.anim.stay, R.anim.slide_down);
            }
            break;

            case R.id.llsave: {
                // Checks the amount first and the category second; nothing is inserted until both
                // pass. The amount text is not checked for being a number here.
                if (etamount.getText().toString().isEmpty()) {
                    etamount.setError("Enter Amount");
                } else if (category == null) {
                    Toast.makeText(AddIncomeActivity.this, "Please select category", Toast.LENGTH_SHORT).show();
                    tvcategory.setTextColor(Color.RED);
                    tvcategory.setError("Select type");
                } else {
                    String samount = etamount.getText().toString();
                    String sdate = tvdateView.getText().toString();
                    String scomment;
                    scomment = etcomment.getText().toString();
                    // A blank comment is saved as null.
                    if (etcomment.getText().toString().isEmpty()) {
                        scomment = null;
                    }
                    // Only this value is saved: the shown yyyy-MM-dd text with " 00:00:00"
                    // appended.
                    sdate = tvdateView.getText().toString() + " 00:00:00";
                    db.open();
                    // img stays null unless a photo was captured on this screen.
                    db.insertIncome(samount, sdate, category, scomment, img);
                    db.close();
                    Toast.makeText(AddIncomeActivity.this, "Income added successfully... ", Toast.LENGTH_SHORT).show();
                    finish();
                    backIntent = new Intent(AddIncomeActivity.this, HomeActivity.class);
                    backIntent.putExtra("position", "6");
                    startActivity(backIntent);
                    overridePendingTransition(R.anim.stay, R.anim.slide_down);
                }
            }
            break;
            case R.id.lldatepicker: {
                // Shows the date picker that onCreateDialog builds for id 999.
                showDialog(999);
            }
            break;
            case R.id.tvcategory: {
                catdialog.show();
            }
            break;
            case R.id.ivcategory: {
                // The add icon goes straight to the add dialog without the list.
                catadddialog.show();
            }
            break;
            case R.id.llcapture: {
                takePhoto();
            }
            break;
            case R.id.addnewcat: {
                // Closes the list dialog before the add dialog opens, so only one is on screen.
                catdialog.dismiss();
                catadddialog.show();
            }
            break;
            case R.id.btncatadddialog: {
                // Names must be 1 to 10 characters; an empty name or one over 10 characters only
                // sets an error.
                if (etcatadddialog.getText().toString().isEmpty()) {
                    etcatadddialog.setError("Please add category");
                } else if (etcatadddialog.getText().toString().length() > 10) {
                    etcatadddialog.setError("10 Characters only");
                } else {
                    try {
                        db.open();
                        db.insertIncomeType(etcatadddialog.getText().toString());
                        db.close();
                        catadddialog.dismiss();
                        // Reloading the list makes the new type appear in the picker.
                        loadCategories();
                        Toast.makeText(AddIncomeActivity.this, "Category added successfully...", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        // If the insert throws, the dismiss above never runs and the dialog stays
                        // open.
                        e.printStackTrace();
                    }
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("Capture photo", "onActivityResult: " + this);
        // A capture cancelled in the camera app is ignored, so img and the preview stay as they
        // were.
        if (requestCode == CAMERA_REQUEST && resultCode == Activity.RESULT_OK) {
            try {
                // The name is read back from preferences rather than from imageFileName, so it is
                // still there if this activity was recreated while the camera ran.
                img = prefs.getString("imgname", null);
                // Must match the folder in createImageFile; income photos also go under
                // "/Expense/".
                String path = Environment.getExternalStorageDirectory()
                        .getAbsolutePath() + "/Expense/" + img;
                System.out.println("path is " + path + " iiii" + img);

                File imgFile = new File(path);

                // When the file is missing, img still holds the name but the preview is not
                // updated.
                if (imgFile.exists()) {
                    // The image is decoded scaled down to at most 1024 pixels a side.
                    Bitmap myBitmap = ImageUtils.decodeScaled(imgFile.getAbsolutePath());
                    ivcapture.setImageBitmap(myBitmap);
                } else {
                    Log.d("Ciaren", "File doesn't exist");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Launches image capture with EXTRA_OUTPUT pointing at a new file, so the camera app writes
     * the full picture there. resolveActivity returns null when no app can handle the intent, and
     * then nothing is started.
     */
    private void takePhoto() {
        try {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (cameraIntent.resolveActivity(getPackageManager()) != null) {
                try {
                    photoFile = createImageFile();

                    // Continue only if the File was successfully created
                } catch (IOException ex) {
                    ex.printStackTrace();
                }

                if (photoFile != null) {
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                    System.out.println("file path " + Uri.fromFile(photoFile));
                    startActivityForResult(cameraIntent, CAMERA_REQUEST);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only chooses the path; the camera app creates the file when it saves to it. The name has the
     * time to the second, JPEG_yyyyMMdd_HHmmss_.jpg, so two shots in the same second get the same
     * name. commit stores it right away, before the camera launches.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        imageFileName = "JPEG_" + timeStamp + "_" + ".jpg";
        SharedPreferences.Editor editor = prefs.edit();

        editor.putString("imgname", imageFileName);
        editor.commit();

        String storageDir = Environment.getExternalStorageDirectory()
                + "/Expense";
        File dir = new File(storageDir);
        // mkdir makes only the Expense folder, not any missing parent folder.
        if (!dir.exists())
            dir.mkdir();

        File image = new File(storageDir + "/" + imageFileName);

        mCurrentPhotoPath = image.getAbsolutePath();
        System.out.println("file created " + image);
        return image;
    }

    //----------------------for date picker-------------

    public void setDate(View view) {
        // Opens the same date picker as the lldatepicker row, then shows a short toast.
        showDialog(999);
        Toast.makeText(getApplicationContext(), "ca", Toast.LENGTH_SHORT)
                .show();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Any id other than 999 gets null. Because showDialog reuses the dialog it built, the
        // picker starts at today only the first time and then keeps the last chosen date.
        if (id == 999) {
            return new DatePickerDialog(this, myDateListener, year, month, day);
        }
        return null;
    }

    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // The picker's month is zero-based too, so one is added here.
            showDate(year, month + 1, day);
        }
    };

    /**
     * Zero-pads month and day to two digits, so year, 3 and 7 give year-03-07; the month must
     * already start at 1. This text is what save stores as the date.
     */
    private void showDate(int year, int month, int day) {
        String setday, setmonth;
        if (day < 10) {
            setday = "0" + String.valueOf(day);
        } else {
            setday = String.valueOf(day);
        }
        if (month < 10) {
            setmonth = "0" + String.valueOf(month);
        } else {
            setmonth = String.valueOf(month);
        }
        tvdateView.setText(new StringBuilder().append(year).append("-").append(setmonth)
                .append("-").append(setday));
    }

    @Override
    public void onBackPressed() {
        // Leaves like Cancel, reopening HomeActivity with position "6" instead of returning to the
        // previous screen.
        AddIncomeActivity.this.finish();
        Intent backIntent = new Intent(AddIncomeActivity.this, HomeActivity.class);
        backIntent.putExtra("position", "6");
        startActivity(backIntent);
        overridePendingTransition(R.anim.stay, R.anim.slide_down);
    }
}
