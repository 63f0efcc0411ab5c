/*
 * Shows income records from DBAdapter in a list under a summed total, and lets the user narrow
 * them by date range and amount order through a sort dialog. onCreateView loads every record
 * through showAllMonthsData, then builds the dialog; SelectDateFragment fills the dialog's date
 * fields and the two order buttons set orderData. Apply calls loadFilteredDate, which fills
 * filtereddata instead of data, and the show-all link reloads the full set. Each loader opens the
 * database, copies cursor rows into DataGetSet objects, closes it, sums the amounts and gives the
 * list to a new IncomeAdapter, whose edit card opens EditIncomeActivity for that row's id.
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
import com.mitarel.controller.EditIncomeActivity;
import com.mitarel.database.DBAdapter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class IncomeFragment extends Fragment implements View.OnClickListener {


    ListView expenselist;
    TextView tvshowall, tvtotal, tvsort, tvfilterstartdate, tvfilterenddate, tvfilterlowtohigh, tvfilterhightolow,
            tvapply, tvnoexpense, tvrs;
    DataGetSet dataGetSet;
    LinearLayout completelayout;
    /**
     * Sort direction passed to dataIncomeBetween; onCreateView sets it to DESC, and after that
     * only the two order buttons in the sort dialog change it, to ASC or DESC.
     */
    String orderData;
    Typeface tfRegular, tfBold, tfItalic;

    /**
     * filtereddata holds the dialog's date-range result and data holds the full or monthly set;
     * each loader clears its list before refilling it, and the adapter keeps a reference to
     * whichever list it was given.
     */
    ArrayList<DataGetSet> filtereddata = new ArrayList<>();
    ArrayList<DataGetSet> data = new ArrayList<>();

    DBAdapter db;

    /**
     * Built once per onCreateView and reused each time the sort link is tapped, so its order
     * highlight stays as the user last left it.
     */
    Dialog sortdialog = null;

    Calendar calendar;
    private int year;
    private int month;
    private int day;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.income_fragment, container, false);
        // Reset on every view creation, so a recreated view starts with the same order the
        // high-to-low button selects.
        orderData = "DESC";

        completelayout = (LinearLayout) view.findViewById(R.id.completelayout);
        expenselist = (ListView) view.findViewById(R.id.incomelist);
        tvnoexpense = (TextView) view.findViewById(R.id.noexpense);
        tvshowall = (TextView) view.findViewById(R.id.tvshowall);
        tvtotal = (TextView) view.findViewById(R.id.tvtotal);
        tvrs = (TextView) view.findViewById(R.id.tvrs);
        tvsort = (TextView) view.findViewById(R.id.tvsort);

        tvshowall.setOnClickListener(this);
        tvsort.setOnClickListener(this);
        //typefaces
        tfBold = Typeface.createFromAsset(getActivity().getAssets(), "DroidSerif-Bold.ttf");
        tfRegular = Typeface.createFromAsset(getActivity().getAssets(), "DroidSerif.ttf");
        tfItalic = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Italic.ttf");

        tvtotal.setTypeface(tfRegular);
        tvsort.setTypeface(tfItalic);
        tvnoexpense.setTypeface(tfRegular);
        // db and the typefaces must be assigned before the load below, because it opens db and
        // applies tfBold to the total.
        db = new DBAdapter(getActivity());

        showAllMonthsData();

        // The dialog's controls are found on the dialog rather than on the fragment view, and all
        // of them route to this fragment's onClick.
        sortdialog = new Dialog(getActivity());
        sortdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        sortdialog.setContentView(R.layout.filterdialog_layout);
        sortdialog.setCancelable(true);

        tvapply = (TextView) sortdialog.findViewById(R.id.tvapply);
        tvfilterstartdate = (TextView) sortdialog.findViewById(R.id.tvfilterstartdate);
        tvfilterenddate = (TextView) sortdialog.findViewById(R.id.tvfilterenddate);
        tvfilterlowtohigh = (TextView) sortdialog.findViewById(R.id.tvfilterlowtohigh);
        tvfilterhightolow = (TextView) sortdialog.findViewById(R.id.tvfilterhightolow);

        tvapply.setOnClickListener(this);
        tvfilterstartdate.setOnClickListener(this);
        tvfilterenddate.setOnClickListener(this);
        tvfilterlowtohigh.setOnClickListener(this);
        tvfilterhightolow.setOnClickListener(this);

        // Today's date, read once; Calendar.MONTH is zero-based, so month + 1 is passed on as a
        // value from 1 to 12.
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);

        showDate(year, month + 1, day);


        return view;
    }

    /**
     * Pads a day or month below 10 with a leading zero into local strings, e.g. month 3 becomes
     * 03.
     */
    private void showDate(int year, int month, int day) {

        String daym, monthm;
        if (day < 10) {
            daym = "0" + String.valueOf(day);
        } else
            daym = String.valueOf(day);
        if (month < 10) {
            monthm = "0" + String.valueOf(month);
        } else
            monthm = String.valueOf(month);
    }

    /**
     * Loads only the current month: builds bounds from the month's first and last day and queries
     * dataIncomeBetween with the current orderData.
     */
    private void showAllData() {
        data.clear();
        String month1 = null;
        try {


            int month = Calendar.getInstance().get(Calendar.MONTH) + 1;

            int minday = Calendar.getInstance().getActualMinimum(Calendar.DAY_OF_MONTH);
            int maxday = Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH);

            int year = Calendar.getInstance().get(Calendar.YEAR);


            if (month < 10) {
                month1 = "0" + String.valueOf(month);
            } else {
                month1 = String.valueOf(month);
            }

            // The day is the actual minimum, 1, with "0" prepended; in month 3 of a 31-day month
            // the bounds are year-03-01 00:00:00 and year-03-31 00:00:00.
            String startdate = String.valueOf(year) + "-" + month1 + "-" + "0" + String.valueOf(minday) + " 00:00:00";
            String enddate = String.valueOf(year) + "-" + month1 + "-" + String.valueOf(maxday) + " 00:00:00";

            db.open();
            Cursor c = db.dataIncomeBetween(startdate, enddate, orderData);
            if (c.moveToFirst()) {
                do {
                    dataGetSet = new DataGetSet();
                    dataGetSet.setId(c.getInt(c.getColumnIndex("id")));
                    dataGetSet.setAmount(c.getString(c.getColumnIndex("incomeamount")));
                    dataGetSet.setDate(c.getString(c.getColumnIndex("incomedate")));
                    dataGetSet.setCategory(c.getString(c.getColumnIndex("incometype")));
                    dataGetSet.setComment(c.getString(c.getColumnIndex("incomecomment")));
                    dataGetSet.setImage(c.getString(c.getColumnIndex("incomeimage")));

                    data.add(dataGetSet);
                } while (c.moveToNext());
            }

            c.close();
            db.close();

            // An empty result replaces the content layout with the message.
            if (data.size() == 0) {
                tvnoexpense.setVisibility(View.VISIBLE);
                tvnoexpense.setText("Please add data to info-graphical presentation");
                completelayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // An exception while reading leaves whatever rows were already added; the total and
            // the adapter are still built from them.
            e.printStackTrace();
        }

        // Each stored amount is parsed with Double.valueOf outside the try, so a non-numeric
        // amount throws NumberFormatException here.
        Double total = 0.0;
        for (int i = 0; i < data.size(); i++) {
            total = total + Double.valueOf(data.get(i).getAmount());
        }
        tvrs.setText(" \u20B9 " + new DecimalFormat("##.##").format(total));
        tvrs.setTypeface(tfBold);
        expenselist.setAdapter(new IncomeAdapter(getActivity(), data));

    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id for the fragment's show-all and sort links and for every control
        // in the sort dialog.
        switch (view.getId()) {
            case R.id.tvshowall:
                showAllMonthsData();
                // The show-all link is made visible only after a filter is applied, so it hides
                // itself once the full set is back.
                tvshowall.setVisibility(View.GONE);
                tvnoexpense.setVisibility(View.GONE);
                break;
            case R.id.tvsort:
                sortdialog.show();
                break;
            // Both date fields use the same picker class; the constructor argument decides which
            // field receives the result.
            case R.id.tvfilterstartdate:
                DialogFragment startFragment = new SelectDateFragment("start");
                startFragment.show(getActivity().getFragmentManager(), "DatePicker");
                break;
            case R.id.tvfilterenddate:
                DialogFragment endFragment = new SelectDateFragment("end");
                endFragment.show(getActivity().getFragmentManager(), "DatePicker");
                break;
            case R.id.tvfilterlowtohigh:
                // The order buttons only set orderData and swap highlights; nothing is queried
                // again until apply.
                tvfilterlowtohigh.setBackgroundColor(Color.parseColor("#BDBDBD"));
                tvfilterhightolow.setBackgroundResource(R.drawable.editbox_shape);
                orderData = "ASC";
                break;
            case R.id.tvfilterhightolow:
                tvfilterhightolow.setBackgroundColor(Color.parseColor("#BDBDBD"));
                tvfilterlowtohigh.setBackgroundResource(R.drawable.editbox_shape);
                orderData = "DESC";
                break;
            case R.id.tvapply:
                // The start field is checked first, so at most one field shows an error per tap.
                if (tvfilterstartdate.getText().toString().isEmpty()) {
                    tvfilterstartdate.setError("select date");
                } else if (tvfilterenddate.getText().toString().isEmpty()) {
                    tvfilterenddate.setError("select date");
                } else {
                    // Appends " 00:00:00" to each yyyy-MM-dd string from SelectDateFragment to
                    // form the query bounds, the same form showAllData builds.
                    loadFilteredDate(tvfilterstartdate.getText().toString() + " 00:00:00", tvfilterenddate.getText().toString() + " 00:00:00", orderData);
                    sortdialog.dismiss();
                    // Clearing the dates means the next apply needs both picked again, while
                    // orderData carries over.
                    tvfilterstartdate.setText("");
                    tvfilterenddate.setText("");
                    tvshowall.setVisibility(View.VISIBLE);

                }
                break;

        }
    }

    /**
     * Loads every income row from getAllIncome; orderData is not passed, so the row order is
     * whatever that query returns.
     */
    private void showAllMonthsData() {
        data.clear();
        try {
            db.open();
            Cursor c = db.getAllIncome();
            if (c.moveToFirst()) {
                do {
                    dataGetSet = new DataGetSet();
                    // Columns are read by name, so the income table must have these exact column
                    // names.
                    dataGetSet.setId(c.getInt(c.getColumnIndex("id")));
                    dataGetSet.setAmount(c.getString(c.getColumnIndex("incomeamount")));
                    dataGetSet.setDate(c.getString(c.getColumnIndex("incomedate")));
                    dataGetSet.setCategory(c.getString(c.getColumnIndex("incometype")));
                    dataGetSet.setComment(c.getString(c.getColumnIndex("incomecomment")));
                    dataGetSet.setImage(c.getString(c.getColumnIndex("incomeimage")));

                    data.add(dataGetSet);
                } while (c.moveToNext());
            }

            c.close();
            db.close();
            if (data.size() == 0) {
                tvnoexpense.setVisibility(View.VISIBLE);
                tvnoexpense.setText("Please add data to info-graphical presentation ");
                completelayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Double total = 0.0;
        for (int i = 0; i < data.size(); i++) {
            total = total + Double.valueOf(data.get(i).getAmount());
        }
        tvrs.setText(" \u20B9 " + new DecimalFormat("##.##").format(total));
        tvrs.setTypeface(tfBold);
        expenselist.setAdapter(new IncomeAdapter(getActivity(), data));
    }

    /**
     * Fills filtereddata and also clears data, so whichever list the adapter holds is refreshed.
     */
    private void loadFilteredDate(String stdate, String enddate, String ord) {
        data.clear();
        filtereddata.clear();
        try {
            db.open();
            Cursor c = db.dataIncomeBetween(stdate, enddate, ord);
            if (c.moveToFirst()) {
                do {
                    dataGetSet = new DataGetSet();
                    dataGetSet.setId(c.getInt(c.getColumnIndex("id")));
                    dataGetSet.setAmount(c.getString(c.getColumnIndex("incomeamount")));
                    dataGetSet.setDate(c.getString(c.getColumnIndex("incomedate")));
                    dataGetSet.setCategory(c.getString(c.getColumnIndex("incometype")));
                    dataGetSet.setComment(c.getString(c.getColumnIndex("incomecomment")));
                    dataGetSet.setImage(c.getString(c.getColumnIndex("incomeimage")));

                    filtereddata.add(dataGetSet);
                } while (c.moveToNext());
            }

            c.close();
            db.close();

            // Unlike the other loaders, an empty result leaves completelayout as it was and only
            // shows the message; a non-empty result hides the message.
            if (filtereddata.size() == 0) {
                tvnoexpense.setVisibility(View.VISIBLE);
                tvnoexpense.setText("Requested data not found");
            } else {
                tvnoexpense.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Double total = 0.0;
        for (int i = 0; i < filtereddata.size(); i++) {
            total = total + Double.valueOf(filtereddata.get(i).getAmount());
        }

        tvrs.setText(" \u20B9 " + new DecimalFormat("##.##").format(total) + " ");
        tvrs.setTypeface(tfBold);
        expenselist.setAdapter(new IncomeAdapter(getActivity(), filtereddata));

    }

    /**
     * Takes a zero-based month, e.g. 0 gives January and 11 December; any other index throws
     * ArrayIndexOutOfBoundsException.
     */
    private String theMonth(int month) {
        String[] monthNames = {"January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"};
        return monthNames[month];
    }

    /**
     * An inner class, so it can write straight into the dialog's TextViews; the lint check is
     * suppressed because it takes a constructor argument.
     */
    @SuppressLint("ValidFragment")
    public class SelectDateFragment extends android.app.DialogFragment implements DatePickerDialog.OnDateSetListener {
        String which;

        /**
         * "start", in any letter case, selects the start field; any other value writes the end
         * field.
         */
        public SelectDateFragment(String toWhich) {
            which = toWhich;
        }

        @Override
        public Dialog onCreateDialog(Bundle saveInstanceState) {

            Calendar c = Calendar.getInstance();
            int yy = c.get(Calendar.YEAR);
            int mm = c.get(Calendar.MONTH);
            int dd = c.get(Calendar.DAY_OF_MONTH);
            // The picker opens on today's date, not on a date already in the field.
            return new DatePickerDialog(getActivity(), this, yy, mm, dd);
        }

        @Override
        public void onDateSet(DatePicker datePicker, int yy, int mm, int dd) {
            // DatePicker months are zero-based, so one is added to give the 1 to 12 value that
            // populateSetDate pads.
            mm = mm + 1;
            populateSetDate(yy, mm, dd);
        }

        /**
         * Writes yyyy-MM-dd with a zero-padded month and day, e.g. (year, 3, 7) gives year-03-07.
         */
        public void populateSetDate(int year, int month, int day) {


            String daym, monthm;
            if (day < 10) {
                daym = "0" + String.valueOf(day);
            } else
                daym = String.valueOf(day);
            if (month < 10) {
                monthm = "0" + String.valueOf(month);
            } else
                monthm = String.valueOf(month);
            if (which.equalsIgnoreCase("start")) {
                tvfilterstartdate.setText(year + "-" + monthm + "-" + daym);
            } else
                tvfilterenddate.setText(year + "-" + monthm + "-" + daym);

        }
    }

    /**
     * Shows each DataGetSet as an expense_list_item card; it holds the given list by reference, so
     * getCount follows later changes to that list.
     */
    private class IncomeAdapter extends BaseAdapter {

        ArrayList<DataGetSet> adexpenselist;

        Activity activity;

        LayoutInflater inflater;

        public IncomeAdapter(FragmentActivity activity, ArrayList<DataGetSet> data) {
            this.activity = activity;
            adexpenselist = data;

        }

        @Override
        public int getCount() {
            return adexpenselist.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // A new row is inflated on every call, and the passed view is not reused.
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View vi = inflater.inflate(R.layout.expense_list_item, viewGroup, false);

            CardView ivedit = (CardView) vi.findViewById(R.id.ivedit);
            TextView tvdate = (TextView) vi.findViewById(R.id.tvdate);
            TextView tvcomment = (TextView) vi.findViewById(R.id.tvcomment);
            TextView tvexpense = (TextView) vi.findViewById(R.id.tvexpense);
            TextView tvmonth = (TextView) vi.findViewById(R.id.tvmonth);
            TextView tvyear = (TextView) vi.findViewById(R.id.tvyear);


            // A stored "yyyy-MM-dd 00:00:00" date has its time removed and is split on "-", e.g.
            // "year-03-07 00:00:00" gives year, "03" and "07 " with a trailing space.
            String[] dd = adexpenselist.get(i).getDate().replace("00:00:00", "").split("-");

            tvyear.setText(dd[0]);
            // "03" parses to 3, and 3 - 1 = 2 gives March through theMonth.
            tvmonth.setText(theMonth(Integer.parseInt(dd[1]) - 1));
            tvdate.setText(dd[2]);
            tvcomment.setText(adexpenselist.get(i).getCategory());
            // The amount uses the same two-digit format as the total.
            tvexpense.setText("\u20B9" + " " + new DecimalFormat("##.##").format(Double.valueOf(adexpenselist.get(i).getAmount())));
            tvexpense.setTypeface(tfBold);
            tvcomment.setTypeface(tfItalic);
            tvdate.setTypeface(tfBold);
            tvmonth.setTypeface(tfRegular);
            tvyear.setTypeface(tfRegular);

            // Opens EditIncomeActivity with the row's database id as a string extra named
            // "position", plays the slide animation and finishes the host activity.
            ivedit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    System.out.println("position sending " + adexpenselist.get(i).getId());
                    Intent intent = new Intent(activity, EditIncomeActivity.class);
                    intent.putExtra("position", String.valueOf(adexpenselist.get(i).getId()));
                    startActivity(intent);
                    activity.overridePendingTransition(R.anim.slide_up, R.anim.stay);
                    getActivity().finish();
                }
            });


            return vi;
        }
    }
}
