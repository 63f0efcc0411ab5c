/*
 * Shows one stored income record for editing, reusing the add-expense layout with its buttons
 * relabelled Update and Delete, and saves or removes the row through DBAdapter's income calls.
 * onCreate parses the record id from the "position" string extra, fills amount, date, category and
 * comment from the row, shows any saved photo, and sets up the income-type picker and add-type
 * dialogs; onClick then handles every tap on the layout and in both dialogs. A photo is taken by
 * storing a timestamped file name in default SharedPreferences, launching the camera with that
 * file as output, and reading the name back in onActivityResult into img, which Update saves over
 * the old name. Update, Delete and Back each finish this screen and start HomeActivity with
 * "position" set to "6".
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
 * Registered as the click listener both for views in its layout and for buttons inside its two
 * dialogs, so onClick switches over all their ids.
 */
public class EditIncomeActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView tvdateView,tvsave,tvcancel,tvcategory;
    private int year,day,month;
    private Calendar calendar;
    DBAdapter db;
    /**
     * Id of the income row being edited; set once in onCreate and passed to getIncome,
     * updateIncome and deleteIncome.
     */
    long position;
    ImageView ivcategory;
    EditText etamount,etcomment;
    ListView catlistview;
    /**
     * Holds the income type names shown in the picker; the adapter reads from this list, so a row
     * index maps to an entry here.
     */
    ArrayList<String> catlist=new ArrayList<String>();
    Button btncatadddialog;
    Dialog catdialog=null;
    Dialog catadddialog=null;
    String category=null;
    EditText etcatadddialog;
    LinearLayout llcancel,llsave,lldatepicker;
    ImageView ivcapture;
    /**
     * Image file name from column 5 of the income row; null if the row has none or the read
     * failed.
     */
    String nameofimg;
    LinearLayout llcapture;
    /**
     * Request code that ties the camera launch in takePhoto to the check in onActivityResult.
     */
    private static final int CAMERA_REQUEST = 1888;
    /**
     * Keeps the photo file name between createImageFile and onActivityResult while the camera app
     * is in front.
     */
    SharedPreferences prefs;
    /**
     * img is null until a capture returns RESULT_OK, and Update uses that to choose between the
     * new name and nameofimg.
     */
    String img,imageFileName=null;
    File photoFile=null;
    String mCurrentPhotoPath;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // requestWindowFeature has to be called before setContentView, so these window settings
        // precede the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addexpense_activity);
        // keep keyboard hidden on start
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        //create database adapter
        db = new DBAdapter(this);

        tvsave = (TextView) findViewById(R.id.tvsave);
        tvcancel = (TextView) findViewById(R.id.tvcancel);
        // The add-expense layout is shared with this screen, so the labels are changed to Update
        // and Delete.
        tvsave.setText("Update");
        tvcancel.setText("Delete");
        ivcategory = (ImageView) findViewById(R.id.ivcategory);
        ivcapture = (ImageView) findViewById(R.id.ivcapture);
        tvcategory = (TextView) findViewById(R.id.tvcategory);
        llcancel = (LinearLayout) findViewById(R.id.llcancel);
        llsave = (LinearLayout) findViewById(R.id.llsave);
        tvdateView = (TextView) findViewById(R.id.tvdate);
        etamount = (EditText) findViewById(R.id.etamount);
        etcomment = (EditText) findViewById(R.id.etcomment);
        lldatepicker= (LinearLayout) findViewById(R.id.lldatepicker);
        llcapture= (LinearLayout) findViewById(R.id.llcapture);

        //setting listener
        tvcategory.setOnClickListener(this);
        ivcategory.setOnClickListener(this);
        llsave.setOnClickListener(this);
        llcancel.setOnClickListener(this);
        lldatepicker.setOnClickListener(this);
        llcapture.setOnClickListener(this);

        //get instance of calender
        calendar = Calendar.getInstance();
        // Today's fields seed the date picker; Calendar.MONTH is zero-based, so December is held
        // as 11.
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);

        // get entry position from intent
        position=Integer.valueOf(getIntent().getStringExtra("position"));
        // A missing or non-numeric extra makes Integer.valueOf throw before this point, outside
        // the try below.
        System.out.println("position got "+position);
        try {

            // open database
            db.open();

            //cursor to fetch detail of perticular position
            Cursor c=db.getIncome(position);
            // Columns 1 to 5 are read as amount, date, type, comment and image name, in that
            // order.
            if (c.moveToFirst()) {

                //setting data
                etamount.setText(c.getString(1));
                // The stored midnight suffix is dropped for display, so "yyyy-MM-dd 00:00:00"
                // shows as "yyyy-MM-dd".
                tvdateView.setText(c.getString(2).replace(" 00:00:00", ""));
                tvcategory.setText(c.getString(3));
                etcomment.setText(c.getString(4));
                //image name
                nameofimg=c.getString(5);

            } else {
                // With no row found, the fields keep the layout defaults and nameofimg stays null.
                Toast.makeText(this, "No contact found", Toast.LENGTH_LONG).show();
            }
            // close db connection
            c.close();
            // The cursor is closed before the database, and both are skipped if an earlier call
            // throws.
            db.close();


        }catch (Exception ex)
        {
            // Errors are only printed; whatever was set before the failure stays on screen.
            ex.printStackTrace();
        }

        // display image if it exist in database
        if(nameofimg==null)
        {
            // Also shown after a failed or empty read, because nameofimg is still null then.
            Toast.makeText(this, "No Image To Display", Toast.LENGTH_SHORT).show();
        }
        else
        {
            // Income photos are read from the same Expense folder on external storage that
            // createImageFile writes to.
            ivcapture.setImageBitmap(ImageUtils.decodeScaled(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Expense/" + nameofimg));
        }


        //to save image file name
        prefs= PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        //dialog to display list of category
        catdialog = new Dialog(this);
        // The picker dialog is built once; catlistview inside it is what loadCategories fills.
        catdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        catdialog.setContentView(R.layout.category_list_dialog);
        catdialog.setCancelable(true);
        catlistview = (ListView) catdialog.findViewById(R.id.catlist);
        // Taps on the picker's add-new entry arrive in onClick as addnewcat.
        catdialog.findViewById(R.id.addnewcat).setOnClickListener(this);

        //intializing view of custom add category dialog
        catadddialog= new Dialog(this);
        catadddialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        catadddialog.setContentView(R.layout.custom_category_add_dialog);
        catadddialog.setCancelable(true);
        etcatadddialog = (EditText) catadddialog.findViewById(R.id.etcatadddialog);
        btncatadddialog = (Button) catadddialog.findViewById(R.id.btncatadddialog);
        // The add button of the second dialog is handled in onClick under btncatadddialog.
        btncatadddialog.setOnClickListener(this);


        //fetch and load category
        loadCategories();

        //Listner for item click of list item in dialog
        catlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position here is the tapped row in the list, not the record id field, and
                // indexes catlist directly.
                category = catlist.get(position);
                catdialog.dismiss();
                tvcategory.setText(category);
                // Grey marks the label as holding a chosen value.
                tvcategory.setTextColor(Color.parseColor("#848484"));
            }
        });
    }

    //Method to load and display category
    private void loadCategories() {
        // Clearing inside the try means the list is rebuilt, not appended to, each time the method
        // runs.
        try {
            // clear list
            catlist.clear();

            // open db
            db.open();

            //get Category
            Cursor c=db.getAllIncomeCategory();
            if (c.moveToFirst()) {
                do {
                    // Income types are read by the userincometype column name.
                    catlist.add(c.getString(c.getColumnIndex("userincometype")));
                } while (c.moveToNext());
            }

            // close connection
            c.close();
            db.close();

        }catch (Exception ex)
        {
            ex.printStackTrace();
            // On a failure the adapter below is still set, possibly with an empty or partial list.
            Toast.makeText(this, "No data found", Toast.LENGTH_LONG).show();
        }

        ArrayAdapter adapter = new ArrayAdapter(this,android.R.layout.simple_list_item_1,catlist);
        // Replacing the adapter on each call makes a newly inserted type appear in the picker.
        catlistview.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {

            //Cancel button clicked
            case R.id.llcancel:

                // deleting entry

                 // open database connection
                    db.open();
                    // Deletes the row by the id parsed in onCreate, with no confirmation step.
                    db.deleteIncome(position);
                    db.close();
                Toast.makeText(this, "Deleted successfully...", Toast.LENGTH_SHORT).show();
                // Finishing before starting HomeActivity removes this screen from the back stack.
                finish();

                //return to Home Activity
                Intent ii = new Intent(this, HomeActivity.class);
                ii.putExtra("position", "6");
                startActivity(ii);
                overridePendingTransition(R.anim.stay, R.anim.slide_down);
                break;

              // save button clicked
            case R.id.llsave:
                // Amount is the only required field; an empty one gets an error mark and nothing
                // is saved.
                if (etamount.getText().toString().isEmpty()) {
                    etamount.setError("Enter Amount");
                } else {
                    try {
                        // storing data in string
                        String samount = etamount.getText().toString();
                        String scomment = etcomment.getText().toString();
                        // Read from the label, so the stored type is kept unless a new one was
                        // picked in the dialog.
                        category= tvcategory.getText().toString();
                        // An empty comment is sent to updateIncome as null.
                        if (etcomment.getText().toString().isEmpty()) {
                            scomment = null;
                        }

                        // The midnight suffix is appended again to match the stored form, for
                        // example "yyyy-MM-dd" becomes "yyyy-MM-dd 00:00:00".
                        String sdate = tvdateView.getText().toString() + " 00:00:00";

                        // db connection
                        db.open();
                        // img is only set by a successful capture on this screen; otherwise the
                        // stored image name is kept.
                        db.updateIncome(position, samount, sdate, category, scomment, img == null ? nameofimg : img);
                        db.close();

                        Toast.makeText(this, "Updated successfully...", Toast.LENGTH_SHORT).show();
                        // After the write this screen finishes and HomeActivity is started with
                        // the same "6" extra as Delete.
                        finish();

                        //return to Home Activity
                        Intent intent = new Intent(this, HomeActivity.class);
                        intent.putExtra("position", "6");
                        startActivity(intent);
                        overridePendingTransition(R.anim.stay, R.anim.slide_down);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                break;

            //perform the action on clicking date
            case R.id.lldatepicker:
                // showDialog(999) reaches onCreateDialog on first use; later taps reuse the same
                // dialog.
                showDialog(999);
                break;

            // opens a dialog  on clicking category textview
            case R.id.tvcategory:
                catdialog.show();
                break;

            // opens the add category dialog on clicking + icon
            case R.id.ivcategory:
                catadddialog.show();
                break;

            case R.id.addnewcat:
                // The picker closes so only the add-type dialog is showing.
                catdialog.dismiss();
                catadddialog.show();
                break;

            // on clicking camera icon for capturing photo
            case R.id.llcapture:
                takePhoto();
                break;

            //ADD CUSTOM CATEGORY listener
            case R.id.btncatadddialog:
                // Only an empty name is rejected; nothing here checks whether the type already
                // exists.
                if (etcatadddialog.getText().toString().isEmpty()) {
                    etcatadddialog.setError("Please add category");
                } else {
                    try {
                        //Add Category in Db
                        db.open();
                        //insert custom type function give by dbadapter
                        db.insertIncomeType(etcatadddialog.getText().toString());
                        db.close();
                        //close dialog
                        catadddialog.dismiss();

                        //load categories to show
                        loadCategories();
                        Toast.makeText(this, "Category added successfully...", Toast.LENGTH_SHORT).show();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
        }

    }

    //on intent result
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("Capture photo", "onActivityResult: " + this);
        // Any other request code, or a cancelled capture, leaves img unchanged so Update keeps the
        // old name.
        if (requestCode == CAMERA_REQUEST && resultCode == Activity.RESULT_OK) {
            try {
                //read image name stored in shared preference
                img = prefs.getString("imgname", null);

                //read the path of image
                String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Expense/"+ img;
                // img here is the name written by createImageFile just before the camera was
                // launched.
                System.out.println("path is " + path + " iiii" + img);

                //file at the image path
                File imgFile = new File(path);
                // decodeScaled reads the image at most 1024 pixels a side.
                if (imgFile.exists()) {
                    // display the image
                    Bitmap myBitmap = ImageUtils.decodeScaled(imgFile.getAbsolutePath());
                    // The new photo is shown now, but the row only gets its name when Update is
                    // pressed.
                    ivcapture.setImageBitmap(myBitmap);

                } else {
                    Log.d("Ciaren", "File doesn't exist");
                }
            } catch (Exception ex) {
                ex.printStackTrace();


            }
        }
    }


    //method to take picture
    private void takePhoto() {
        try {
            //intent to open camera
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            // If no camera app can handle the intent, the tap has no effect and no message
            // appears.
            if (cameraIntent.resolveActivity(getPackageManager()) != null) {
                try {

                    // Creating the file also stores its name in preferences for onActivityResult.
                    photoFile = createImageFile();

                } catch (IOException ex) {

                    ex.printStackTrace();
                }

                if (photoFile != null) {
                    // The camera saves the full-size image to this file URI; the data intent
                    // returned later is ignored.
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                    System.out.println("file path " + Uri.fromFile(photoFile));
                    // The answer arrives in onActivityResult with CAMERA_REQUEST as its request
                    // code.
                    startActivityForResult(cameraIntent, CAMERA_REQUEST);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    // file creation for saving image
    private File createImageFile() throws IOException {

        //generates a time stamp
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

        //file name
        imageFileName = "JPEG_" + timeStamp + "_" + ".jpg";

        //image name stored in shared preference
        SharedPreferences.Editor edit = prefs.edit();
        // Names look like JPEG_yyyyMMdd_HHmmss_.jpg, so captures within one second share a name.
        edit.putString("imgname", imageFileName);
        // commit writes before returning, so the name is saved before the camera activity starts.
        edit.commit();


        //creates the directory where to store image
        String storageDir = Environment.getExternalStorageDirectory() + "/Expense";
        File dir = new File(storageDir);
        // mkdir creates just the one Expense folder under external storage.
        if (!dir.exists())
            dir.mkdir();

        //creating file
        File image = new File(storageDir + "/" + imageFileName);
        // Only a path is built; the camera app writes the file itself.
        mCurrentPhotoPath = image.getAbsolutePath();
        System.out.println("file created " + image);
        return image;
    }


    public void setDate(View view) {
        showDialog(999);
        Toast.makeText(getApplicationContext(), "ca", Toast.LENGTH_SHORT)
                .show();
    }

    // method to display datepicker in dialog
    @Override
    protected Dialog onCreateDialog(int id) {
        // Only id 999 yields a dialog; any other id returns null.
        if (id == 999) {
            return new DatePickerDialog(this, myDateListener, year, month, day);
        }
        return null;
    }


    // listner on datepicker
    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // DatePicker months run from 0, so adding 1 turns a pick of 0 into 1 for display.
            showDate(year, month + 1, day);
        }
    };

    //Method to show the picked date
    private void showDate(int year, int month, int day) {
        String setday, setmonth;
        // Padding to two digits keeps the shown text in "yyyy-MM-dd" form; showDate(y, 11, 4)
        // shows "y-11-04".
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

        //date in string
        tvdateView.setText(new StringBuilder().append(year).append("-")
                .append(setmonth).append("-").append(setday));
    }


    //calls when back pressed
    @Override
    public void onBackPressed() {
        // Back drops any unsaved edits and returns to HomeActivity with "position" set to "6", as
        // Update and Delete do.
        finish();
        Intent ii=new Intent(this,HomeActivity.class);
        ii.putExtra("position", "6");
        startActivity(ii);
        overridePendingTransition(R.anim.stay, R.anim.slide_down);
    }

}
