/*
 * Shows one stored expense record for editing on the add-expense layout, with the two buttons
 * relabelled Update and Delete, and writes any change back through DBAdapter. onCreate reads the
 * row whose id arrives as the "position" string extra, fills the fields, shows its saved photo,
 * and builds the category picker and add-category dialogs; onClick then handles every tap, from
 * updating or deleting the row to opening the date picker, the dialogs or the camera. takePhoto
 * and createImageFile put a timestamped file name in default SharedPreferences under "imgname"
 * before the camera starts, and onActivityResult reads it back into img, which Update saves in
 * place of the old image name. Each database use opens the adapter and closes it after its one
 * query or write. Delete, Update and Back all finish this screen and start HomeActivity with
 * "position" set to "5".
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
 * Acts as the click listener for its own layout views and for the buttons inside both dialogs, so
 * one switch in onClick covers all of them.
 */
public class EditExpenseActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView tvdateView,tvsave,tvcancel,tvcategory;
    private int year,day,month;
    private Calendar calendar;
    DBAdapter db;
    /**
     * Row id of the record being edited, parsed once in onCreate and reused by the read, update
     * and delete calls.
     */
    long position;
    ImageView ivcategory;
    EditText etamount,etcomment;
    ListView catlistview;
    /**
     * Backs the picker's ArrayAdapter, so a tapped row index in the dialog maps straight to an
     * entry here.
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
     * Image file name read from column 5 of the record; null when the row has none or the read
     * failed.
     */
    String nameofimg;
    LinearLayout llcapture;
    /**
     * Request code passed to startActivityForResult and matched again in onActivityResult.
     */
    private static final int CAMERA_REQUEST = 1888;
    /**
     * Carries the photo file name from createImageFile across the camera round trip to
     * onActivityResult.
     */
    SharedPreferences prefs;
    /**
     * img stays null until the camera returns RESULT_OK, and Update relies on that to decide
     * whether to replace nameofimg.
     */
    String img,imageFileName=null;
    File photoFile=null;
    String mCurrentPhotoPath;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Window features such as no-title have to be requested before setContentView adds
        // content, which is why these calls come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addexpense_activity);
        // keep keyboard hidden on start
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        //create database adapter
        db=new DBAdapter(this);

        tvsave=(TextView)findViewById(R.id.tvsave);
        tvcancel=(TextView) findViewById(R.id.tvcancel);
        // The add-expense layout is reused, so the save and cancel labels are rewritten to mean
        // Update and Delete here.
        tvsave.setText("Update");
        tvcancel.setText("Delete");
        ivcategory=(ImageView)findViewById(R.id.ivcategory);
        ivcapture=(ImageView) findViewById(R.id.ivcapture);
        tvcategory=(TextView) findViewById(R.id.tvcategory);
        llcancel=(LinearLayout) findViewById(R.id.llcancel);
        llsave=(LinearLayout) findViewById(R.id.llsave);
        tvdateView = (TextView) findViewById(R.id.tvdate);
        etamount=(EditText) findViewById(R.id.etamount);
        etcomment=(EditText) findViewById(R.id.etcomment);
        lldatepicker= (LinearLayout) findViewById(R.id.lldatepicker);
        llcapture= (LinearLayout) findViewById(R.id.llcapture);

        //setting click listener on view
        tvcategory.setOnClickListener(this);
        ivcategory.setOnClickListener(this);
        llsave.setOnClickListener(this);
        llcancel.setOnClickListener(this);
        lldatepicker.setOnClickListener(this);
        llcapture.setOnClickListener(this);


        //get instance of calender
        calendar = Calendar.getInstance();
        // These seed the DatePickerDialog in onCreateDialog; Calendar months are zero-based, so
        // March is held as 2, and the picker opens on today rather than on the stored date.
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);

        //get entry position from intent
        position=Integer.valueOf(getIntent().getStringExtra("position"));

        // The reads below assume getExpense returns amount, date, category, comment and image name
        // at columns 1 to 5.
        try {
            //open database
            db.open();
            //Cursor for fetching detail of position
            Cursor c=db.getExpense(position);
            if (c.moveToFirst()) {

                //setting data to view
                etamount.setText(c.getString(1));
                // Dates are stored with a midnight suffix, so "yyyy-MM-dd 00:00:00" is shown as
                // "yyyy-MM-dd"; Update appends the suffix back before saving.
                tvdateView.setText(c.getString(2).replace(" 00:00:00",""));
                tvcategory.setText(c.getString(3));
                etcomment.setText(c.getString(4));
                //getting saved image name to fetch image
                 nameofimg=c.getString(5);
            } else {
                // With no matching row the fields keep the layout defaults and nameofimg stays
                // null, so the image toast below also appears.
                Toast.makeText(this, "No data found", Toast.LENGTH_LONG).show();
            }
            //closing database
            c.close();
            db.close();


        }catch (Exception ex)
        {
            // A failure to open or query is only printed; the screen stays up with whatever fields
            // were filled before the error.
            ex.printStackTrace();
        }

        // display image if exist in database
        if(nameofimg==null)
        {
            // Reached both when the record has no image and when the lookup above failed.
            Toast.makeText(this, "No Image To Display", Toast.LENGTH_SHORT).show();
        }
        else
        {
            // Saved photos are read from the Expense folder of external storage, the same folder
            // createImageFile writes new captures into.
            ivcapture.setImageBitmap(ImageUtils.decodeScaled(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Expense/" + nameofimg));
        }

        //to save image file name
        prefs= PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        //dialog to display list of category
        catdialog = new Dialog(this);
        // The picker is built once and reused; its list view is the one loadCategories fills each
        // time it runs.
        catdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        catdialog.setContentView(R.layout.category_list_dialog);
        catdialog.setCancelable(true);
        catlistview = (ListView) catdialog.findViewById(R.id.catlist);
        // The picker's add-new entry is routed to onClick under the addnewcat id.
        catdialog.findViewById(R.id.addnewcat).setOnClickListener(this);

        //intializing view of custom add category dialog
        catadddialog= new Dialog(this);
        catadddialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        catadddialog.setContentView(R.layout.custom_category_add_dialog);
        catadddialog.setCancelable(true);
        etcatadddialog = (EditText) catadddialog.findViewById(R.id.etcatadddialog);
        btncatadddialog = (Button) catadddialog.findViewById(R.id.btncatadddialog);
        // The add button inside the second dialog is also handled in onClick, under
        // btncatadddialog.
        btncatadddialog.setOnClickListener(this);


        // Has to run after catlistview is looked up above, because loadCategories sets the adapter
        // on it.
        loadCategories();

        //Listner for item click of list item in dialog
        catlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Here position is the tapped list row, not the record id field; it indexes
                // catlist, which is the adapter's own list.
                category = catlist.get(position);
                catdialog.dismiss();
                tvcategory.setText(category);
                // Switches the label to the grey used for a chosen value.
                tvcategory.setTextColor(Color.parseColor("#848484"));
            }
        });
    }

    // method to load Category List in dialog
    private void loadCategories() {
        // Clearing first means a reload after adding a category rebuilds the list instead of
        // appending duplicates.
        catlist.clear();
        try {
            //open database
            db.open();

            Cursor c = db.getAllCategory();
            // Each category name is read by the usercategory column name, not by index.
            if (c.moveToFirst()) {
                do {
                    //adding list to arraylist
                    catlist.add(c.getString(c.getColumnIndex("usercategory")));
                } while (c.moveToNext());
            }
            //closing database connection
            c.close();
            db.close();

        } catch (Exception ex) {
            ex.printStackTrace();
            // After a failure the list may be empty or partly filled, and the adapter below is
            // still set with it.
            Toast.makeText(this, "No data found", Toast.LENGTH_LONG).show();
        }

        //adapter to display category list
        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, catlist);
        // A fresh adapter each call replaces the old one, so a newly inserted category shows the
        // next time the picker opens.
        catlistview.setAdapter(adapter);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            // when cancel button is clicked delete the perticular entry
            case R.id.llcancel:
                // open database connection
                db.open();
                db.deleteExpense(position);
                db.close();
                Toast.makeText(this, "Deleted successfully...", Toast.LENGTH_SHORT).show();
                // The screen finishes before HomeActivity starts, so Back from home does not
                // return to the deleted record.
                finish();

                //return to Home Activity
                Intent ii = new Intent(this, HomeActivity.class);
                ii.putExtra("position", "5");
                startActivity(ii);
                overridePendingTransition(R.anim.stay, R.anim.slide_down);
                break;

            //Update Entry
            case R.id.llsave:
                // Only the amount is required; an empty value marks the field with an error and
                // leaves the screen open.
                if (etamount.getText().toString().isEmpty()) {
                    etamount.setError("Enter Amount");

                } else {
                    try {
                        //store data in string
                        String samount = etamount.getText().toString();
                        String scomment = etcomment.getText().toString();
                        // Taken from the label, so an untouched label keeps the stored category
                        // and a pick from the dialog replaces it.
                        category= tvcategory.getText().toString();
                        // An empty comment is saved as null rather than as an empty string.
                        if (etcomment.getText().toString().isEmpty()) {
                            scomment = null;
                        }

                        // Restores the midnight suffix stripped in onCreate, so a shown
                        // "yyyy-MM-dd" is stored as "yyyy-MM-dd 00:00:00".
                        String sdate = tvdateView.getText().toString() + " 00:00:00";
                        // db connection
                        db.open();
                        // img is set only by a successful capture on this screen; without one the
                        // stored image name is kept.
                        db.updateExpense(position, samount, sdate, category, scomment, img == null ? nameofimg : img);
                        db.close();

                        Toast.makeText(this, "Updated successfully...", Toast.LENGTH_SHORT).show();
                        // The database is closed and the screen finished before HomeActivity is
                        // started with the same extra the delete path sends.
                        finish();

                        // return to Home Activity
                        Intent intent = new Intent(this, HomeActivity.class);
                        intent.putExtra("position", "5");
                        startActivity(intent);
                        overridePendingTransition(R.anim.stay, R.anim.slide_down);

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                break;

            // date picker on clicking date
            case R.id.lldatepicker:
                // Id 999 is the one onCreateDialog answers; showDialog builds the dialog on first
                // use and reuses it afterwards.
                showDialog(999);
                break;

            // dialog show on clicking category
            case R.id.tvcategory:
                catdialog.show();
                break;

            // on clicking + icon of category list
            case R.id.ivcategory:
                catadddialog.show();
                break;

            case R.id.addnewcat:
                // The picker is closed first so only the add dialog stays on screen.
                catdialog.dismiss();
                catadddialog.show();
                break;

            // capture photo on clicking camera icon
            case R.id.llcapture:
                takePhoto();
                break;

            //Button to add custom category
            case R.id.btncatadddialog:
                // An empty name is rejected here; this code does not check for a name already in
                // the list.
                if (etcatadddialog.getText().toString().isEmpty()) {
                    etcatadddialog.setError("Please add category");
                } else {
                    try {
                        //add category to db
                        db.open();
                        db.insertCategory(etcatadddialog.getText().toString());
                        db.close();
                        // The dialog closes before the list is reloaded, so the new name is in the
                        // picker the next time it opens.
                        catadddialog.dismiss();

                        //Load category again and show
                        loadCategories();
                        Toast.makeText(this, "Category added successfully...", Toast.LENGTH_SHORT).show();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("Capture photo", "onActivityResult: " + this);
        // A cancelled capture or another request code leaves img as it was, so Update keeps the
        // earlier image name.
        if (requestCode == CAMERA_REQUEST && resultCode == Activity.RESULT_OK) {
            try {
                //getting image name
                img = prefs.getString("imgname", null);
                //getting image path
                String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Expense/"+ img;
                System.out.println("path is " + path + " iiii" + img);
                //file at the img path
                File imgFile = new File(path);
                // decodeScaled loads the image at most 1024 pixels a side.
                if (imgFile.exists()) {
                    //displaying image
                    Bitmap myBitmap = ImageUtils.decodeScaled(imgFile.getAbsolutePath());
                    // The view shows the new capture at once, though the record keeps the old name
                    // until Update is pressed.
                    ivcapture.setImageBitmap(myBitmap);

                } else {
                    //if image does not exist
                    Log.d("Ciaren", "File doesn't exist");
                }
            } catch (Exception ex) {
                ex.printStackTrace();


            }
        }
    }


    private void takePhoto() {
        try {

            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            // With no app able to take a picture the tap does nothing and no message is shown.
            if (cameraIntent.resolveActivity(getPackageManager()) != null) {
                try {

                    // createImageFile also writes the name into preferences, so onActivityResult
                    // can find the file after the camera returns.
                    photoFile = createImageFile();

                } catch (IOException ex) {

                    ex.printStackTrace();
                }

                if (photoFile != null) {
                    // The camera writes the full-size picture to this file URI; the returned data
                    // intent is not read.
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                    System.out.println("file path " + Uri.fromFile(photoFile));
                    // The result comes back to onActivityResult under CAMERA_REQUEST.
                    startActivityForResult(cameraIntent, CAMERA_REQUEST);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    // file creation
    private File createImageFile() throws IOException {
        //timestamp
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

        //image name using timestamp
        imageFileName = "JPEG_" + timeStamp + "_" + ".jpg";

        //storing image name in sharedpreference
        SharedPreferences.Editor edit = prefs.edit();
        // The name has the form JPEG_yyyyMMdd_HHmmss_.jpg, so two captures in the same second get
        // the same name.
        edit.putString("imgname", imageFileName);
        // commit writes synchronously, so the name is stored before the camera activity is
        // launched.
        edit.commit();


        //image directory
        String storageDir = Environment.getExternalStorageDirectory() + "/Expense";

        //creating image directory
        File dir = new File(storageDir);
        // mkdir makes only this one folder level under external storage.
        if (!dir.exists())
            dir.mkdir();

        // Only a path is built here; the camera app creates the actual file when it saves the
        // picture.
        File image = new File(storageDir + "/" + imageFileName);

        //getting path of image
        mCurrentPhotoPath = image.getAbsolutePath();
        System.out.println("file created " + image);
        return image;
    }


    public void setDate(View view) {
        showDialog(999);
        Toast.makeText(getApplicationContext(), "ca", Toast.LENGTH_SHORT)
                .show();
    }

    // date picker dialog
    @Override
    protected Dialog onCreateDialog(int id) {
        // 999 is the only id handled; any other id gets no dialog.
        if (id == 999) {
            return new DatePickerDialog(this, myDateListener, year, month, day);
        }
        return null;
    }

    // date picker listener
    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // The picker's month is zero-based, so picking January gives 0 and showDate receives
            // 1.
            showDate(year, month + 1, day);
        }
    };


    //Method to set date
    private void showDate(int year, int month, int day) {
        String setday, setmonth;
        // Day and month are padded to two digits so the text matches the stored "yyyy-MM-dd" form;
        // showDate(y, 3, 7) shows "y-03-07".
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


        // The result lands in the date label, which Update later reads and suffixes before saving.
        tvdateView.setText(new StringBuilder().append(year).append("-")
                .append(setmonth).append("-").append(setday));
    }


    @Override
    public void onBackPressed() {
        // Back discards any unsaved edits and goes home the same way as Update and Delete, with
        // "position" set to "5".
        finish();
        Intent ii=new Intent(this,HomeActivity.class);
        ii.putExtra("position", "5");
        startActivity(ii);
        overridePendingTransition(R.anim.stay, R.anim.slide_down);
    }

}
