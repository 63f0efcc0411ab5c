/*
 * Shows the stored expenses as a list of cards with their total, reading rows from the expense
 * database into a list that an inner adapter draws. On creation it loads every expense and builds
 * a reusable filter dialog. In that dialog the two date fields are filled by date-picker dialogs,
 * and the two order buttons set the sort direction. Applying the filter reloads only the expenses
 * between the chosen dates into a second list, and a show-all link then restores the full list.
 * Each load clears its list, refills it from a cursor, totals the amounts and attaches a new
 * adapter.
 */
package com.mitarel.controller.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mitarel.DataGetSet;
import com.mitarel.R;
import com.mitarel.controller.EditExpenseActivity;
import com.mitarel.database.DBAdapter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class ExpenseFragment extends Fragment implements View.OnClickListener {

    ListView  expenselist;
    TextView tvshowall,tvsort,tvtotal, tvnoexpense,tvrs;
    Typeface tfBold,tfRegular,tfItalic;
    LinearLayout completelayout;

    DBAdapter db;

    DataGetSet dataGetSet;
    /**
     * Sort direction passed to the between-dates query, either "DESC" or "ASC". It is changed only
     * by the two order buttons, so the last choice carries over to later filter uses.
     */
    String orderData;
    /**
     * Rows for the full list; filtereddata holds rows for the date filter. Every load clears the
     * list it fills before reading the cursor.
     */
    ArrayList<DataGetSet> data = new ArrayList<>();
    ArrayList<DataGetSet> filtereddata = new ArrayList<>();

    /**
     * Built once in onCreateView and reused by every tap on the sort link, so the views found from
     * it stay valid for the life of the fragment's view.
     */
    Dialog sortdialog=null;
    TextView tvapply,tvfilterstartdate,tvfilterenddate,tvfilterlowtohigh,tvfilterhightolow ;

    // Variables for storing the current date
    private int year;
    private int month;
    private int day;
    private Calendar calendar;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.expense_fragment, container, false);

        // Set before the dialog exists, so a filter applied without tapping either order button
        // sorts high to low.
        orderData="DESC";

        expenselist = (ListView) view.findViewById(R.id.expenselist);
        tvshowall = (TextView) view.findViewById(R.id.tvshowall);
        tvsort= (TextView) view.findViewById(R.id.tvsort);
        tvtotal= (TextView) view.findViewById(R.id.tvtotal);
        completelayout= (LinearLayout) view.findViewById(R.id.completelayout);
        tvnoexpense= (TextView) view.findViewById(R.id.noexpense);
        tvrs= (TextView) view.findViewById(R.id.tvrs);
        tvshowall.setOnClickListener(this);

        db = new DBAdapter(getActivity());

        // This first load runs before the typefaces below are created, so its setTypeface call on
        // tvrs gets null and the bold face is applied afterwards. Rows are drawn later, once the
        // fields are set.
        showAllMonths();

        tvsort.setOnClickListener(this);

        // Kept in fields because the inner adapter reads them each time it draws a row.
        tfBold = Typeface.createFromAsset(getActivity().getAssets(), "DroidSerif-Bold.ttf");
        tfRegular = Typeface.createFromAsset(getActivity().getAssets(), "DroidSerif.ttf");
        tfItalic = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Italic.ttf");

        tvtotal.setTypeface(tfRegular);
        tvsort.setTypeface(tfItalic);
        tvnoexpense.setTypeface(tfRegular);
        tvrs.setTypeface(tfBold);

        /**
         * Dialog where the user can filter expenses by date and sort them by amount
         *
         */

        sortdialog = new Dialog(getActivity());
        // The window feature must be requested before setContentView, or Android throws when the
        // content is set first.
        sortdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        sortdialog.setContentView(R.layout.filterdialog_layout);
        sortdialog.setCancelable(true);

        // Looked up on the dialog rather than on the fragment view, because these views live only
        // in the dialog's layout.
        tvapply = (TextView) sortdialog.findViewById(R.id.tvapply);
        tvfilterstartdate = (TextView) sortdialog.findViewById(R.id.tvfilterstartdate);
        tvfilterenddate = (TextView) sortdialog.findViewById(R.id.tvfilterenddate);
        tvfilterlowtohigh = (TextView) sortdialog.findViewById(R.id.tvfilterlowtohigh);
        tvfilterhightolow= (TextView) sortdialog.findViewById(R.id.tvfilterhightolow);

        // All five dialog views, like the two links above, route to this fragment's onClick, which
        // dispatches on the view id.
        tvapply.setOnClickListener(this);
        tvfilterstartdate.setOnClickListener(this);
        tvfilterenddate.setOnClickListener(this);
        tvfilterlowtohigh.setOnClickListener(this);
        tvfilterhightolow.setOnClickListener(this);


        // Get current date by calender

        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based (0 is January), hence the + 1 passed to showDate.
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);

        showDate(year, month + 1, day);

        return view;
    }


    /**
     * Loads only the current month's expenses in the order held by orderData, then shows their
     * total and list the same way showAllMonths does.
     */
    private void showAllData(){

        data.clear();

        try{
            // Get current month and year
            final Calendar c = Calendar.getInstance();
            int month = c.get(Calendar.MONTH);
            month=month+1;//current Month
            // In the Gregorian calendar the actual minimum day is 1, so prefixing "0" gives "01";
            // the maximum is 28 to 31 and needs no padding. For month 3 of a 31-day month the
            // range is yyyy-03-01 00:00:00 to yyyy-03-31 00:00:00.
            int minDate = c.getActualMinimum(Calendar.DAY_OF_MONTH);
            int maxDate = c.getActualMaximum(Calendar.DAY_OF_MONTH);
            int year = c.get(Calendar.YEAR);

            //if month is less than 10 so its single digit so we have to add 0 before it to get proper date format.
            String mnth = null;
            if(month<10)
                mnth="0"+month;
            else
                mnth=String.valueOf(month);

            // Start date is the first day of the current month and end date is its last day.

            String startDate=year+"-"+mnth+"-"+("0"+minDate)+" 00:00:00";
            String endDate=year+"-"+mnth+"-"+maxDate+" 00:00:00";


            db.open();
            Cursor cc = db.dataExpenseBetween(startDate, endDate, orderData);
            // moveToFirst returns false on an empty result, so the do-while body runs only when at
            // least one row exists.
            if (cc.moveToFirst()){
                do{
                    // A new object per row is needed because each one is kept in the list; reusing
                    // one instance would make every entry show the last row.
                    dataGetSet= new DataGetSet();

                    dataGetSet.setId(cc.getInt(cc.getColumnIndex("id")));
                    dataGetSet.setAmount(cc.getString(cc.getColumnIndex("expenseamount")));
                    dataGetSet.setDate(cc.getString(cc.getColumnIndex("expensedate")));
                    dataGetSet.setCategory(cc.getString(cc.getColumnIndex("expensecategory")));
                    dataGetSet.setComment(cc.getString(cc.getColumnIndex("expensecomment")));
                    dataGetSet.setImage(cc.getString(cc.getColumnIndex("expenseimage")));

                    data.add(dataGetSet);

                }while (cc.moveToNext());
            }
            // The cursor is closed before the database so it is not read after its connection is
            // gone.
            cc.close();
            db.close();

            // On an empty month the message replaces the whole content layout; a non-empty result
            // leaves the visibility of both views as it was.
            if(data.size()==0){
                tvnoexpense.setVisibility(View.VISIBLE);
                tvnoexpense.setText("Please add data to info-graphical presentation ");
                completelayout.setVisibility(View.GONE);
            }


        }catch (Exception e){
            e.printStackTrace();
        }

        // Amounts are stored as strings and parsed here, outside the try, so a null or non-numeric
        // amount throws NumberFormatException out of the method.
        Double total_expense=0d;
        for(int i=0;i<data.size();i++){
            total_expense=total_expense+Double.valueOf(data.get(i).getAmount());
        }


        // "##.##" rounds to at most two decimals and drops trailing zeros: 1234.567 becomes
        // "1234.57", 12.50 becomes "12.5" and an empty list gives "0".
        DecimalFormat formatter = new DecimalFormat("##.##");
        String formateexpense = formatter.format(total_expense);

        tvrs.setText(" \u20B9 "+formateexpense);
        tvrs.setTypeface(tfBold);
        // A new adapter per load points the list at the refilled rows, instead of notifying the
        // old one.
        expenselist.setAdapter(new ExpenseAdapter(getActivity(), data));
    }


    private void showDate(int year, int month, int day) {

        String dateofM=null,monthOfY=null;

        if(day<10)
            dateofM="0"+String.valueOf(day);
        else
            dateofM=String.valueOf(day);

        if(month<10)
            monthOfY="0"+String.valueOf(month);
        else
            monthOfY=String.valueOf(month);



    }


    @Override
    public void onClick(View v) {

        // The dialog views and the fragment's links share this handler, so every id in either
        // layout with a listener set must have a case here.
        switch (v.getId()){

            // Reloads every expense, hides the link that a filter made visible, and hides any "not
            // found" message left by the filter.
            case R.id.tvshowall:
                showAllMonths();
                tvshowall.setVisibility(View.GONE);
                tvnoexpense.setVisibility(View.GONE);
                break;

            case R.id.tvsort:
                sortdialog.show();
                break;

            case R.id.tvfilterstartdate:
                // The "start" or "end" tag tells populateSetDate which dialog field to write into.
                DialogFragment startFragment = new SelectDateFragment("start");
                // The platform fragment manager is used because SelectDateFragment extends
                // android.app.DialogFragment, not the support version.
                startFragment.show(getActivity().getFragmentManager(), "DatePicker");
                break;

            case R.id.tvfilterenddate:
                DialogFragment endFragment = new SelectDateFragment("end");
                endFragment.show(getActivity().getFragmentManager(), "DatePicker");
                break;

            case R.id.tvfilterlowtohigh:
                // Highlights the chosen order and resets the other button to its normal drawable.
                // The new order takes effect only at the next apply.
                tvfilterlowtohigh.setBackgroundColor(Color.parseColor("#BDBDBD"));
                tvfilterhightolow.setBackgroundResource(R.drawable.editbox_shape);
                orderData="ASC";
                break;


            case R.id.tvfilterhightolow:
                tvfilterhightolow.setBackgroundColor(Color.parseColor("#BDBDBD"));
                tvfilterlowtohigh.setBackgroundResource(R.drawable.editbox_shape);
                orderData="DESC";
                break;


            case R.id.tvapply:
                // Both dates must be picked; setError marks the first empty field and the dialog
                // stays open.
                if(tvfilterstartdate.getText().toString().isEmpty())
                    tvfilterstartdate.setError("select date");
                else if(tvfilterenddate.getText().toString().isEmpty())
                    tvfilterenddate.setError("select date");
                else {
                    // The picked yyyy-MM-dd text gets " 00:00:00" appended so both bounds have the
                    // same shape as the stored expense dates.
                    loadFilteredDate(tvfilterstartdate.getText().toString() + " 00:00:00", tvfilterenddate.getText().toString() + " 00:00:00", orderData);
                    sortdialog.dismiss();
                    // Fields are cleared so the next opening starts blank, while orderData keeps
                    // the last chosen direction.
                    tvfilterstartdate.setText("");
                    tvfilterenddate.setText("");
                    tvshowall.setVisibility(View.VISIBLE);
                }
                break;


        }

    }


    /**
     * Loads every expense through getAllExpense, which takes no order argument, so orderData has
     * no effect on this view.
     */
    private void showAllMonths() {

        data.clear();

        try{
            db.open();
            Cursor c = db.getAllExpense();
            if (c.moveToFirst()) {
                do {
                    dataGetSet = new DataGetSet();

                    dataGetSet.setId(c.getInt(c.getColumnIndex("id")));
                    dataGetSet.setAmount(c.getString(c.getColumnIndex("expenseamount")));
                    dataGetSet.setDate(c.getString(c.getColumnIndex("expensedate")));
                    dataGetSet.setCategory(c.getString(c.getColumnIndex("expensecategory")));
                    dataGetSet.setComment(c.getString(c.getColumnIndex("expensecomment")));
                    dataGetSet.setImage(c.getString(c.getColumnIndex("expenseimage")));

                    data.add(dataGetSet);

                } while (c.moveToNext());
            }
            c.close();
            db.close();

            if(data.size()==0){
                tvnoexpense.setVisibility(View.VISIBLE);
                tvnoexpense.setText("Please add data to info-graphical presentation ");
                completelayout.setVisibility(View.GONE);
            }

        }catch (Exception e){
            e.printStackTrace();
        }

        Double total_expense=0d;
        for(int i=0;i<data.size();i++){
            total_expense=total_expense+Double.valueOf(data.get(i).getAmount());
        }

        DecimalFormat formatter = new DecimalFormat("##.##");
        String formateexpense = formatter.format(total_expense);

        tvrs.setText(" \u20B9 "+formateexpense);

        tvrs.setTypeface(tfBold);
        expenselist.setAdapter(new ExpenseAdapter(getActivity(), data));
    }


    /**
     * Keeps the very list passed in, so a later clear of that list also empties this adapter's
     * rows; each load therefore attaches a fresh adapter after refilling.
     */
    private class ExpenseAdapter extends BaseAdapter {

        Activity activity;
        LayoutInflater inflater;
        ArrayList<DataGetSet> adexpenselist;

        public ExpenseAdapter(FragmentActivity activity, ArrayList<DataGetSet> data) {

            this.activity=activity;
            adexpenselist=data;
        }



        @Override
        public int getCount() {

            return adexpenselist.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }


        /**
         * A new row view is inflated on every call and the recycled view argument is replaced.
         */
        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {


            inflater=(LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.expense_list_item, viewGroup, false);


            CardView ivedit= (CardView) view.findViewById(R.id.ivedit);
            TextView tvdate= (TextView) view.findViewById(R.id.tvdate);
            TextView tvcomment= (TextView) view.findViewById(R.id.tvcomment);
            TextView tvexpense= (TextView) view.findViewById(R.id.tvexpense);
            TextView tvmonth= (TextView) view.findViewById(R.id.tvmonth);
            TextView tvyear= (TextView) view.findViewById(R.id.tvyear);


            // Expects dates shaped "yyyy-MM-dd 00:00:00". Removing the time and splitting on "-"
            // turns "Y-07-09 00:00:00" into year "Y", "07" and "09 ", the day keeping a trailing
            // space.
            String[] dd = adexpenselist.get(i).getDate().replace("00:00:00","").split("-");
            tvyear.setText(dd[0]);
            // "07" parses to 7; minus 1 gives index 6, which theMonth maps to "July".
            tvmonth.setText(theMonth(Integer.parseInt(dd[1])-1));
            tvdate.setText(dd[2]);
            tvcomment.setText(adexpenselist.get(i).getCategory());

            DecimalFormat formatter = new DecimalFormat("##.##");
            String formateexpense = formatter.format(Double.valueOf(adexpenselist.get(i).getAmount()));

            tvexpense.setText("\u20B9 "+formateexpense);


            tvexpense.setTypeface(tfBold);
            tvcomment.setTypeface(tfItalic);
            tvdate.setTypeface(tfBold);
            tvmonth.setTypeface(tfRegular);
            tvyear.setTypeface(tfRegular);


            // The row index i is final so this listener reads the row it was created for when
            // tapped.
            ivedit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(activity,EditExpenseActivity.class);
                    // The edit screen receives the expense's database id, as a string under the
                    // "position" key, not the list position.
                    intent.putExtra("position", String.valueOf(adexpenselist.get(i).getId()));
                    startActivity(intent);
                    // overridePendingTransition is called right after startActivity so the slide
                    // animation applies to this transition.
                    activity.overridePendingTransition(R.anim.slide_up,R.anim.stay);
                    // Closes the host activity, so this list is not kept behind the edit screen.
                    getActivity().finish();
                }
            });


            return view;
        }
    }


    /**
     * Inner and non-static so onDateSet can write directly into the outer fragment's dialog
     * fields. The annotation silences the lint check on fragment constructors for this class.
     */
    @SuppressLint("ValidFragment")
    public class SelectDateFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        String which;

        public SelectDateFragment(String start) {
            which=start;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            // The picker opens on today's date each time.
            final Calendar calendar = Calendar.getInstance();

            int yy = calendar.get(Calendar.YEAR);
            int mm = calendar.get(Calendar.MONTH);
            int dd = calendar.get(Calendar.DAY_OF_MONTH);

            return new DatePickerDialog(getActivity(), this, yy, mm, dd);
        }

        public void onDateSet(DatePicker view, int yy, int mm, int dd) {

            // DatePicker months are zero-based too, so 1 is added before formatting.
            populateSetDate(yy, mm+1, dd);
        }

        public void populateSetDate(int year, int month, int day) {

            String dateofM = null,monthOfY = null;

            // Day and month are zero-padded to two digits: year Y, month 3, day 5 becomes
            // "Y-03-05".
            if(day<10)
                dateofM ="0"+String.valueOf(day);
            else
                dateofM =String.valueOf(day);

            if(month<10)
                monthOfY ="0"+String.valueOf(month);
            else
                monthOfY =String.valueOf(month);


            // Any tag other than "start" writes the end field.
            if(which.equalsIgnoreCase("start"))
                tvfilterstartdate.setText(year+"-"+monthOfY+"-"+ dateofM);
            else
                tvfilterenddate.setText(year+"-"+monthOfY+"-"+ dateofM);
        }
    }


    /**
     * Loads the expenses between the given dates in the given order
     * */

    private void loadFilteredDate(String startDate, String endDate,String orderData) {

        // data is cleared as well, so the full list stays empty until show all reloads it.
        data.clear();filtereddata.clear();

        try{
                db.open();
                Cursor cc= db.dataExpenseBetween(startDate, endDate, orderData);
                if (cc.moveToFirst()){

                    do{
                        dataGetSet= new DataGetSet();

                        dataGetSet.setId(cc.getInt(cc.getColumnIndex("id")));
                        dataGetSet.setAmount(cc.getString(cc.getColumnIndex("expenseamount")));
                        dataGetSet.setDate(cc.getString(cc.getColumnIndex("expensedate")));
                        dataGetSet.setCategory(cc.getString(cc.getColumnIndex("expensecategory")));
                        dataGetSet.setComment(cc.getString(cc.getColumnIndex("expensecomment")));
                        dataGetSet.setImage(cc.getString(cc.getColumnIndex("expenseimage")));


                        filtereddata.add(dataGetSet);

                    }while (cc.moveToNext());
                }
                cc.close();
                db.close();

                // Unlike the full load, this toggles the message both ways and leaves the content
                // layout visible.
                if(filtereddata.size()==0)
                {
                    tvnoexpense.setVisibility(View.VISIBLE);
                    tvnoexpense.setText("Requested data not found");
                } else {
                    tvnoexpense.setVisibility(View.GONE);
                }

        }
        catch (Exception e){
            e.printStackTrace();
        }


        // Sums only the filtered rows, with the same parsing rule as the other loads, outside the
        // try.
        Double total_expense=0d;
        for(int i=0;i<filtereddata.size();i++){
            total_expense=total_expense+Double.valueOf(filtereddata.get(i).getAmount());
        }

        DecimalFormat formatter = new DecimalFormat("##.##");
        String formateexpense = formatter.format(total_expense);

        // No setTypeface here; tvrs keeps the bold face applied on creation or by the last full
        // load.
        tvrs.setText(" \u20B9 "+formateexpense +" ");
        expenselist.setAdapter(new ExpenseAdapter(getActivity(), filtereddata));

    }

    /**
     * month must be 0..11. Any other value throws ArrayIndexOutOfBoundsException.
     */
    private  String theMonth(int month){
        // Index 0 is January and 11 is December, matching the zero-based value callers pass after
        // subtracting 1.
        String[]months={"January","February","March","April","May","June","July","August","September","October","November","December"};
        return months[month];
    }
}
