/*
 * Builds the home screen's charts from the local database: a grouped bar chart of income against
 * expenditure by date, a pie chart of income per type, and a bar chart of expense per category.
 * Loader code fills shared lists (data, incomedata, incomepiechartcount/incomepiechartamnt,
 * expensecat/expenseamnt) from DBAdapter cursors. setIncomeExpenseBarChart, setData and
 * setExpenseChart then turn those lists into chart data. Three filter icons open popups whose
 * items, handled in onClick, either reload data with no date range or open a month or year picker
 * dialog. The pickers' onDateSet refills the same lists for the chosen range and redraws;
 * getDataFromDatabase must run before the other loaders because it creates db.
 */
package com.mitarel.controller.fragments;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.LargeValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.mitarel.DataGetSet;
import com.mitarel.R;
import com.mitarel.charts.MyMarkerView;
import com.mitarel.controller.utils.DateUtils;
import com.mitarel.database.DBAdapter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TreeSet;
import java.util.Set;

/**
 * Acts as the value-selection listener for the grouped bar chart and the income pie, and as the
 * click listener for every popup item.
 */
public class HomeFragment extends Fragment implements OnChartValueSelectedListener, View.OnClickListener {

    /**
     * Assigned in setIncomeExpenseBarChart and also read by setData for the pie value text, so the
     * bar chart setup has to run before the first pie draw.
     */
    private Typeface tf;
    Typeface tfBold;
    private PieChart expensepiechart;
    private BarChart chartexpense;
    private BarChart charticomexpense;
    private PieChart piechartincome;
    PopupWindow popupWindow, popupincomewindow, popupexpensewindow;
    /**
     * Expense rows (amount and date strings) for the grouped bar chart; every loader that feeds
     * that chart clears and refills this list before calling setIncomeExpenseBarChart.
     */
    ArrayList<DataGetSet> data = new ArrayList<>();
    /**
     * Income counterpart of data, cleared and refilled by the same loaders.
     */
    ArrayList<DataGetSet> incomedata = new ArrayList<>();
    /**
     * Scratch holder that every loader replaces with a fresh instance for each cursor row before
     * adding it to a list.
     */
    DataGetSet dataGetSet;
    /**
     * Shared with both picker dialogs: onCreateDialog sets it to the current time and onDateSet
     * reuses it, so onDateSet relies on the dialog having been created first.
     */
    Calendar c;
    /**
     * Created in getDataFromDatabase and again in showYearlyData; every loader opens and closes it
     * around each query.
     */
    DBAdapter db;
    TextView tvDaily, tvMonthly, tvYearly;
    TextView tvincome, tvexpense, tvincomexpense;
    Typeface tfRegular;
    /**
     * Income type names, index-aligned with incomepiechartamnt; setData pairs element i of both
     * lists into slice i.
     */
    ArrayList<String> incomepiechartcount = new ArrayList<>();
    ArrayList<String> incomepiechartamnt = new ArrayList<>();
    PieData expdata;
    /**
     * Expense category names, index-aligned with expenseamnt for setExpenseChart.
     */
    ArrayList<String> expensecat = new ArrayList<>();
    ArrayList<String> expenseamnt = new ArrayList<>();
    CardView barchart;
    LineChart lineChart;
    CardView incomepiechartcard;
    CardView expensepiechartcard;
    TextView tvincomedaily, tvincomemonthly, tvincomeyearly;
    TextView tvexpensedaily, tvexpensemonthly, tvexpenseyearly;
    ArrayList<String> xVals;
    ArrayList<Entry> yVals1;
    ImageView ivbarfilter, ivpieincomefilter;
    ImageView ivpieexpense;
    TextView nodata;
    LinearLayout llpieexpense, llpieincome, llbargraph;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.home_fragment, container, false);
        charticomexpense = (BarChart) v.findViewById(R.id.charticomexpense);
        piechartincome = (PieChart) v.findViewById(R.id.piechartchart);
        llbargraph = (LinearLayout) v.findViewById(R.id.llbargraph);
        llpieexpense = (LinearLayout) v.findViewById(R.id.llpieexpense);
        llpieincome = (LinearLayout) v.findViewById(R.id.llpieincome);
        tvincome = (TextView) v.findViewById(R.id.tvincome);
        tvexpense = (TextView) v.findViewById(R.id.tvexpense);
        tvincomexpense = (TextView) v.findViewById(R.id.tvincomeexpense);
        nodata = (TextView) v.findViewById(R.id.nodata);
        incomepiechartcard = (CardView) v.findViewById(R.id.incomepiechartcard);
        expensepiechartcard = (CardView) v.findViewById(R.id.expensepiechartcard);
        barchart = (CardView) v.findViewById(R.id.barchart);
        tfBold = Typeface.createFromAsset(getActivity().getAssets(), "DroidSerif-Bold.ttf");
        tvincome.setTypeface(tfBold);
        tvexpense.setTypeface(tfBold);
        tvincomexpense.setTypeface(tfBold);
        tfRegular = Typeface.createFromAsset(getActivity().getAssets(), "DroidSerif.ttf");
        ivpieincomefilter = (ImageView) v.findViewById(R.id.pieincomefilter);
        ivbarfilter = (ImageView) v.findViewById(R.id.barfilter);
        ivpieexpense = (ImageView) v.findViewById(R.id.pieexpensefilter);
        // Each filter icon opens its own popup; the items inside each popup are handled in
        // onClick.
        ivpieexpense.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopupforExpense(view);

            }
        });

        ivbarfilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopup(view);

            }
        });
        ivpieincomefilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopupforIncome(view);

            }
        });

        // Order matters here: getDataFromDatabase creates db, which setIncomeChart and
        // getExpenseTotals reuse, and setIncomeExpenseBarChart assigns tf before setData uses it
        // for the pie values.
        getDataFromDatabase();
        setIncomeExpenseBarChart();
        setIncomeChart(v);
        getExpenseTotals();
        // The expense card is hidden only at this point, when the first load finds no categories;
        // no later reload makes it visible again.
        if(expensecat.size()==0){
            expensepiechartcard.setVisibility(View.GONE);
        }

        // chartexpense must be assigned before setExpenseChart runs, because that method
        // dereferences it.
        chartexpense = (BarChart) v.findViewById(R.id.chartexpense);
        setExpenseChart();

        return v;
    }

    /**
     * Reload the all-time total of each expense category into expensecat and expenseamnt.
     */
    private void getExpenseTotals() {
        expensecat.clear();
        expenseamnt.clear();
        // Rows are appended in cursor order, so category i and amount i always come from the same
        // row.
        db.open();
        Cursor c = db.catandAmountofExpense();
        if (c.moveToFirst()) {
            do {
                expensecat.add(c.getString(c.getColumnIndex("expensecategory")));
                expenseamnt.add(c.getString(c.getColumnIndex("amnt")));
            } while (c.moveToNext());
        }
        c.close();
        db.close();
    }

    /**
     * Draw expensecat and expenseamnt as the expense chart, one bar per category.
     */
    private void setExpenseChart() {
        ArrayList<BarEntry> entries = new ArrayList<BarEntry>();
        entries.clear();
        // Taking the shorter length keeps get(i) in range on both lists; each bar's x index is its
        // list position, which matches labels.get(i).
        int minSize = Math.min(expenseamnt.size(), expensecat.size());
        for (int i = 0; i < minSize; i++) {
            // A null or non-numeric amount throws out of this method, because nothing here catches
            // the exception.
            entries.add(new BarEntry(Float.valueOf(expenseamnt.get(i)), i));
            System.out.println("---" + expenseamnt.get(i) + "---" + expensecat.get(i));
        }
        ArrayList<String> labels = new ArrayList<String>();
        labels.clear();
        int minSizee = Math.min(expenseamnt.size(), expensecat.size());

        for (int i = 0; i < minSizee; i++) {
            labels.add(expensecat.get(i));
            System.out.println("---" + expenseamnt.get(i) + "---" + expensecat.get(i));
        }
        BarDataSet dataset = new BarDataSet(entries, "# Expenses");
        // BarData pairs labels with entries by x index, so label i names bar i.
        BarData data = new BarData(labels, dataset);
        chartexpense.setData(data);
        chartexpense.setDescription("Description");

        dataset.setColors(ColorTemplate.COLORFUL_COLORS);
        chartexpense.invalidate();
    }

    /**
     * Loads every expense and income row from the graph queries into data and incomedata,
     * replacing a null amount with "0" so the bar chart can parse it. The two loads sit in
     * separate try blocks, so a failure in one still leaves the other list filled. A toast is
     * shown for each empty list; when both are empty, the bar chart card is hidden and the no-data
     * text is shown instead.
     */
    private void getDataFromDatabase() {
        // A new adapter is created on each call; the other loaders reuse this field.
        db = new DBAdapter(getActivity());
        data.clear();
        try {
            db.open();
            Cursor c = db.getAllExpenseForGraph();
            if (c.moveToFirst()) {
                do {
                    dataGetSet = new DataGetSet();
                    String am = c.getString(c.getColumnIndex("amnt"));
                    String dt = c.getString(c.getColumnIndex("expensedate"));
                    if (am == null) {
                        am = "0";
                    }
                    dataGetSet.setAmount(am);
                    dataGetSet.setDate(dt);
                    data.add(dataGetSet);
                }
                while (c.moveToNext());
            }
            c.close();
            db.close();


            if (data.size() == 0) {
                Toast.makeText(getActivity(), "No expenditure data", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        incomedata.clear();
        try {
            db.open();
            Cursor c = db.getAllIncomeForGraph();
            if (c.moveToFirst()) {
                do {
                    dataGetSet = new DataGetSet();
                    String am = c.getString(c.getColumnIndex("amnt"));
                    if (am == null) {
                        am = "0";
                    }
                    dataGetSet.setAmount(am);
                    dataGetSet.setDate(c.getString(c.getColumnIndex("incomedate")));
                    incomedata.add(dataGetSet);
                }
                while (c.moveToNext());
            }
            c.close();
            db.close();

            if (incomedata.size() == 0) {
                Toast.makeText(getActivity(), "No income data", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(incomedata.size()==0&&data.size()==0){
            barchart.setVisibility(View.GONE);
            nodata.setTypeface(tfRegular);
            nodata.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the income pie filter popup just below the tapped icon; its three items route to
     * onClick, which also dismisses the popup.
     */
    private void showPopupforIncome(View view) {
        View popupView = getActivity().getLayoutInflater().inflate(R.layout.popup_income_layout, null);

        popupincomewindow = new PopupWindow(
                popupView,
                ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.WRAP_CONTENT);
        tvincomedaily = (TextView) popupView.findViewById(R.id.tvincomedaily);
        tvincomemonthly = (TextView) popupView.findViewById(R.id.tvincomemonthly);
        tvincomeyearly = (TextView) popupView.findViewById(R.id.tvincomeyearly);
        tvincomemonthly.setOnClickListener(this);
        tvincomedaily.setOnClickListener(this);
        tvincomeyearly.setOnClickListener(this);
        // Closes the popup window when touch outside of it - when looses focus

        popupincomewindow.setFocusable(true);
        popupincomewindow.setBackgroundDrawable(new ColorDrawable());

        // getLocationOnScreen gives the anchor's top-left corner, and adding its height puts the
        // popup's top edge right under it. For example, an icon at (40, 300) that is 48 px tall
        // yields a popup at (40, 348).
        int[] location = new int[2];
        view.getLocationOnScreen(location);

        popupincomewindow.showAtLocation(view,
                Gravity.NO_GRAVITY, location[0], location[1] + view.getHeight());
    }

    /**
     * Same popup pattern as showPopupforIncome, for the expense chart's filter items.
     */
    private void showPopupforExpense(View view) {
        View popupView = getActivity().getLayoutInflater().inflate(R.layout.popup_expense_layout, null);

        popupexpensewindow = new PopupWindow(
                popupView,
                ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.WRAP_CONTENT);
        tvexpensedaily = (TextView) popupView.findViewById(R.id.tvexpensedaily);
        tvexpensemonthly = (TextView) popupView.findViewById(R.id.tvexpensemonthly);
        tvexpenseyearly = (TextView) popupView.findViewById(R.id.tvexpenseyearly);
        tvexpensedaily.setOnClickListener(this);
        tvexpensemonthly.setOnClickListener(this);
        tvexpenseyearly.setOnClickListener(this);
        // Closes the popup window when touch outside of it - when looses focus

        popupexpensewindow.setFocusable(true);
        popupexpensewindow.setBackgroundDrawable(new ColorDrawable());

        int[] location = new int[2];
        view.getLocationOnScreen(location);

        popupexpensewindow.showAtLocation(view,
                Gravity.NO_GRAVITY, location[0], location[1] + view.getHeight());
    }

    /**
     * Rebuilds the grouped income/expenditure bar chart from incomedata and data. Any exception is
     * printed, and one thrown before setData leaves the chart's previous data in place.
     */
    private void setIncomeExpenseBarChart() {
        try {

            charticomexpense.setOnChartValueSelectedListener(this);

            charticomexpense.setDescription("");

            // scaling can now only be done on x- and y-axis separately
            charticomexpense.setPinchZoom(false);

            MyMarkerView mv = new MyMarkerView(getActivity(), R.layout.custom_marker_view);

            // set the marker to the chart
            charticomexpense.setMarkerView(mv);

            tf = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular.ttf");

            Legend l = charticomexpense.getLegend();
            l.setPosition(Legend.LegendPosition.RIGHT_OF_CHART_INSIDE);
            l.setTypeface(tf);
            l.setYOffset(0f);
            l.setYEntrySpace(0f);
            l.setTextSize(8f);

            XAxis xl = charticomexpense.getXAxis();
            xl.setTypeface(tf);


            YAxis leftAxis = charticomexpense.getAxisLeft();
            leftAxis.setTypeface(tf);
            // LargeValueFormatter abbreviates big axis values; the axis is pinned to start at zero
            // and leaves 30 percent headroom above the tallest bar.
            leftAxis.setValueFormatter(new LargeValueFormatter());
            leftAxis.setDrawGridLines(false);
            leftAxis.setSpaceTop(30f);
            leftAxis.setAxisMinValue(0f);

            // Only the left value axis is drawn.
            charticomexpense.getAxisRight().setEnabled(false);

            // One x label per date of either list, in order; each bar stands under its own date.
            Set<String> dateSet = new TreeSet<>();
            for (int i = 0; i < data.size(); i++) dateSet.add(data.get(i).getDate());
            for (int i = 0; i < incomedata.size(); i++) dateSet.add(incomedata.get(i).getDate());
            // The TreeSet drops duplicate date strings and sorts them as strings, which is what
            // lets dates.indexOf give each row a single slot.
            ArrayList<String> dates = new ArrayList<>(dateSet);
            ArrayList<String> xVals = new ArrayList<String>();

            for (int i = 0; i < dates.size(); i++) {


                // Only the literal "00:00:00" is removed, so a date such as "Y-01-01 00:00:00"
                // becomes the label "Y-01-01 " with a trailing space.
                xVals.add(i, dates.get(i).replace("00:00:00", ""));
            }

            ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
            ArrayList<BarEntry> yVals2 = new ArrayList<BarEntry>();

            // Each bar's x index is the position of its date in dates. For example, with dates [A,
            // B], an income row dated B lands at index 1, and rows that share a date share one x
            // slot. A null or non-numeric amount throws here and ends the rebuild in the catch.
            for (int i = 0; i < incomedata.size(); i++) {
                float val = Float.valueOf(incomedata.get(i).getAmount());
                yVals1.add(new BarEntry(val, dates.indexOf(incomedata.get(i).getDate())));
            }
            for (int i = 0; i < data.size(); i++) {
                float val = Float.valueOf(data.get(i).getAmount());
                yVals2.add(new BarEntry(val, dates.indexOf(data.get(i).getDate())));
            }
            BarDataSet set1, set2;

            // Income is added as the first set, so it is drawn first within each group.
            set1 = new BarDataSet(yVals1, "Income");
            set1.setColor(Color.rgb(104, 241, 175));

            set2 = new BarDataSet(yVals2, "Expenditure");
            set2.setColor(Color.rgb(164, 228, 251));

            ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
            dataSets.add(set1);
            dataSets.add(set2);

            BarData data = new BarData(xVals, dataSets);

            // add space between the dataset groups in percent of bar-width
            data.setGroupSpace(80f);
            data.setValueTypeface(tf);

            charticomexpense.setData(data);

            charticomexpense.invalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Configures the income pie and reloads per-type income, with no date range, into
     * incomepiechartcount and incomepiechartamnt. It hides the income card if there are no types,
     * then draws through setData. The income popup's daily item calls it again to return to the
     * unfiltered totals.
     */
    private void setIncomeChart(View v) {

        // Percent mode is switched off again at the end of setData, so the slices end up showing
        // raw amounts through MyValueFormatter.
        piechartincome.setUsePercentValues(true);
        piechartincome.setDescription("");

        piechartincome.setExtraOffsets(5, 10, 5, 5);

        piechartincome.setDragDecelerationFrictionCoef(0.95f);

        piechartincome.setCenterTextTypeface(Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Light.ttf"));

        piechartincome.setDrawHoleEnabled(true);
        piechartincome.setHoleColor(Color.WHITE);
        piechartincome.setTransparentCircleColor(Color.WHITE);
        piechartincome.setTransparentCircleAlpha(110);
        // The hole takes 58 percent of the radius and the translucent circle 61 percent, leaving a
        // 3 percent translucent ring around the hole.
        piechartincome.setHoleRadius(58f);
        piechartincome.setTransparentCircleRadius(61f);

        piechartincome.setDrawCenterText(true);

        piechartincome.setDrawSliceText(false);
        piechartincome.setRotationAngle(0);
        piechartincome.setRotationEnabled(true);
        piechartincome.setHighlightPerTapEnabled(true);

        piechartincome.setOnChartValueSelectedListener(this);

        // A 1400 ms eased reveal runs each time this method is called.
        piechartincome.animateY(1400, Easing.EasingOption.EaseInOutQuad);

        Legend ll = piechartincome.getLegend();
        ll.setPosition(Legend.LegendPosition.LEFT_OF_CHART);
        ll.setXEntrySpace(7f);
        ll.setYEntrySpace(0f);
        ll.setYOffset(0f);
        incomepiechartcount.clear();
        incomepiechartamnt.clear();

        try {
            // db must already exist here, so getDataFromDatabase has to have run first.
            db.open();
            Cursor c = db.catandAmount();
            if (c.moveToFirst()) {
                do {
                    incomepiechartcount.add(c.getString(c.getColumnIndex("incometype")));
                    incomepiechartamnt.add(c.getString(c.getColumnIndex("amnt")));
                }
                while (c.moveToNext());
            }
            c.close();
            db.close();
            if(incomepiechartcount.size()==0){
                incomepiechartcard.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Passes the number of loaded types, so setData builds one slice per loaded row.
        setData(incomepiechartcount.size(), (100));
    }

    /**
     * Builds one pie slice per index below count, with values from incomepiechartamnt and labels
     * from incomepiechartcount. count must therefore not exceed either list's size; with count 0
     * the pie receives empty data. Slice colours come from several library palettes concatenated,
     * plus holo blue.
     */
    private void setData(int count, int range) {


        ArrayList<Entry> yVals1 = new ArrayList<Entry>();

        // IMPORTANT: In a PieChart, no values (Entry) should have the same
        // xIndex (even if from different DataSets), since no values can be
        // drawn above each other.
        for (int i = 0; i < count; i++) {
            yVals1.add(new Entry(Float.valueOf(incomepiechartamnt.get(i)), i));
        }

        ArrayList<String> xVals = new ArrayList<String>();

        // While count equals the list size, the modulo leaves i unchanged. When the list is empty
        // the loop body never runs, so the modulo never divides by zero.
        for (int i = 0; i < count; i++)
            xVals.add(incomepiechartcount.get(i % incomepiechartcount.size()));

        PieDataSet dataSet = new PieDataSet(yVals1, "");
        dataSet.setSliceSpace(3f);
        dataSet.setSelectionShift(5f);

        // add a lot of colors

        ArrayList<Integer> colors = new ArrayList<Integer>();

        for (int c : ColorTemplate.VORDIPLOM_COLORS)
            colors.add(c);

        for (int c : ColorTemplate.JOYFUL_COLORS)
            colors.add(c);

        for (int c : ColorTemplate.COLORFUL_COLORS)
            colors.add(c);

        for (int c : ColorTemplate.LIBERTY_COLORS)
            colors.add(c);

        for (int c : ColorTemplate.PASTEL_COLORS)
            colors.add(c);

        colors.add(ColorTemplate.getHoloBlue());

        dataSet.setColors(colors);

        // Value labels go through MyValueFormatter, so a slice of 12345.6 shows as 12,346.
        PieData data = new PieData(xVals, dataSet);
        data.setValueFormatter(new MyValueFormatter());
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.BLACK);
        data.setValueTypeface(tf);
        piechartincome.setData(data);

        piechartincome.setUsePercentValues(false);

        // undo all highlights
        piechartincome.highlightValues(null);

        piechartincome.invalidate();
    }

    /**
     * Formats slice values with grouping commas and no fraction digits; DecimalFormat rounds
     * half-even, so 2.5 shows as 2 and 3.5 as 4.
     */
    private class MyValueFormatter implements ValueFormatter {

        private DecimalFormat mFormat;

        public MyValueFormatter() {
            mFormat = new DecimalFormat("###,###,###");
        }

        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            return mFormat.format(value);
        }
    }

    private SpannableString generateCenterSpannableText() {

        SpannableString s = new SpannableString("Graphical view\nfor income");

        s.setSpan(new RelativeSizeSpan(1.7f), 0, 14, 0);
        s.setSpan(new StyleSpan(Typeface.NORMAL), 14, s.length() - 15, 0);
        s.setSpan(new ForegroundColorSpan(Color.GRAY), 14, s.length() - 15, 0);
        s.setSpan(new RelativeSizeSpan(.8f), 14, s.length() - 15, 0);
        s.setSpan(new StyleSpan(Typeface.ITALIC), s.length() - 14, s.length(), 0);
        s.setSpan(new ForegroundColorSpan(ColorTemplate.getHoloBlue()), s.length() - 14, s.length(), 0);

        return s;
    }

    /**
     * Taps on chart values are only logged; a selection changes nothing else.
     */
    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
        Log.i("Activity", "Selected: " + e.toString() + ", dataSet: " + dataSetIndex);

    }

    @Override
    public void onNothingSelected() {
        Log.i("Activity", "Nothing selected.");

    }

    /**
     * Handles every popup item. Daily items reload unfiltered data, monthly items open a month
     * picker (a year picker for the bar chart), and yearly items open a year picker or, for the
     * bar chart, group the data by year. Each case dismisses the popup it came from, so that popup
     * field must already have been set by its show method.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvexpensedaily:
                // "Daily" for the expense chart reloads the all-time category totals.
                getExpenseTotals();
                setExpenseChart();
                popupexpensewindow.dismiss();

                break;
            case R.id.tvexpensemonthly:
                // The type string selects the branch in onDateSet; "expensepie" refills expensecat
                // and expenseamnt for the chosen month and redraws the expense chart.
                DatePickerFragment pd = new DatePickerFragment("expensepie");
                pd.show(getActivity().getFragmentManager(), "MonthYearPickerDialog");
                popupexpensewindow.dismiss();

                break;
            case R.id.tvexpenseyearly:
                YearDatePickerFragment pdd = new YearDatePickerFragment("expensepie");
                pdd.show(getActivity().getFragmentManager(), "YearPickerDialog");
                popupexpensewindow.dismiss();

                break;
            case R.id.tvincomedaily:
                // Reloads per-type income with no date range and redraws the pie.
                setIncomeChart(view);
                popupincomewindow.dismiss();
                break;
            case R.id.tvincomemonthly:
                DatePickerFragment p = new DatePickerFragment("incomepie");
                p.show(getActivity().getFragmentManager(), "MonthYearPickerDialog");
                popupincomewindow.dismiss();
                break;
            case R.id.tvincomeyearly:
                YearDatePickerFragment pp = new YearDatePickerFragment("incomepie");
                pp.show(getActivity().getFragmentManager(), "YearPickerDialog");
                popupincomewindow.dismiss();
                break;
            case R.id.tvdaily:
                // Reloads every row and redraws the grouped bar chart by date.
                getDataFromDatabase();
                setIncomeExpenseBarChart();
                popupWindow.dismiss();
                break;
            case R.id.tvmonthly:


                // The user picks a year, and onDateSet's "barchartmonth" branch then builds one
                // bar group per month of that year.
                YearDatePickerFragment ppp = new YearDatePickerFragment("barchartmonth");
                ppp.show(getActivity().getFragmentManager(), "YearPickerDialog");
                popupWindow.dismiss();
                break;
            case R.id.tvyearly:
                showYearlyData();
                popupWindow.dismiss();
                break;
        }
    }

    /**
     * One bar group per year that has an expense or an income, in ascending order.
     */
    private void showYearlyData() {
        ArrayList<String> yrexp = new ArrayList<>();
        ArrayList<String> yrinc = new ArrayList<>();
        // Collects the years of both queries, dropping duplicates and sorting as strings; for
        // example, expense years [Y2, Y1] and income years [Y1] give [Y1, Y2].
        Set<String> hs = new TreeSet<>();

        // A fresh adapter replaces the shared db field, and later loaders keep using this one.
        db = new DBAdapter(getActivity());
        try {
            db.open();
            Cursor c = db.getYearExp();
            if (c.moveToFirst()) {
                do {
                    yrexp.add(c.getString(c.getColumnIndex("year")));
                } while (c.moveToNext());
            }
            c.close();
            db.close();

            hs.addAll(yrexp);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            db.open();
            Cursor c = db.getYearInc();
            if (c.moveToFirst()) {
                do {
                    yrinc.add(c.getString(c.getColumnIndex("year")));
                } while (c.moveToNext());
            }
            c.close();
            db.close();
            hs.addAll(yrinc);

        } catch (Exception e) {
            e.printStackTrace();
        }


        // Both bar lists are emptied before the per-year loop refills them.
        data.clear();

        incomedata.clear();
        // Every year of either list, sorted by the TreeSet.
        yrexp.clear();
        yrexp.addAll(hs);

        // Each year's range runs from Y-01-01 00:00:00 to Y-12-31 00:00:00. Every row found is
        // dated with the range start, so all rows of one year share the x label "Y-01-01 ".
        for (int i = 0; i < yrexp.size(); i++) {
            String mnthfrom = String.valueOf(yrexp.get(i)) + "-01-01 00:00:00";
            String mnthto = String.valueOf(yrexp.get(i)) + "-12-31 00:00:00";
            try {
                db.open();
                Cursor c1 = db.dataExpenseBetweenForGraph(mnthfrom, mnthto, "DESC");
                if (c1.moveToFirst()) {
                    do {
                        dataGetSet = new DataGetSet();
                        String am = c1.getString(c1.getColumnIndex("amnt"));
                        if (am == null) {
                            am = "0";
                        }
                        dataGetSet.setAmount(am);
                        dataGetSet.setDate(mnthfrom);
                        data.add(dataGetSet);
                    } while (c1.moveToNext());
                }
                c1.close();
                db.close();

            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                db.open();

                Cursor c = db.dataIncomeBetweenForGraph(mnthfrom, mnthto, "DESC");
                if (c.moveToFirst()) {
                do {
                    dataGetSet = new DataGetSet();
                    String am = c.getString(c.getColumnIndex("amnt"));
                    // A null amount becomes "0" so that setIncomeExpenseBarChart can parse it.
                    if (am == null) {
                        dataGetSet.setAmount("0");
                        dataGetSet.setDate(mnthfrom);
                    } else {
                        dataGetSet.setAmount(am);
                        dataGetSet.setDate(mnthfrom);
                    }
                    incomedata.add(dataGetSet);
                } while (c.moveToNext());

            }
                c.close();
                db.close();

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // One redraw after every year has been loaded.
        setIncomeExpenseBarChart();
    }

    @SuppressLint("ValidFragment")
    private class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        String type;

        public DatePickerFragment(String type) {
            this.type = type;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            int day, month, year;
            // The dialog opens on today, and c is left set for onDateSet.
            c = Calendar.getInstance();
            year = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH);
            day = c.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog dpd = new DatePickerDialog(getActivity()
                    ,
                    AlertDialog.THEME_HOLO_LIGHT, this, year, month, day) {
                @Override
                protected void onCreate(Bundle savedInstanceState) {
                    super.onCreate(savedInstanceState);
                    // getIdentifier returns 0 when no such id exists, and findViewById may return
                    // null; in either case the day spinner simply stays visible.
                    int day = getContext().getResources().getIdentifier("android:id/day", null, null);

                    if (day != 0) {
                        View dayPicker = findViewById(day);
                        if (dayPicker != null) {
                            //to set the date picker without day.
                            dayPicker.setVisibility(View.GONE);
                        }
                    }
                }
            };

            return dpd;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            String frommnth = null;
            // month is zero-based, and setting day 1 lets getActualMaximum return the month's
            // length. For example, the second month of a leap year arrives as month 1 and gives
            // maxdate "29".
            c.set(year, month, 1);
            String maxdate = String.valueOf(c.getActualMaximum(Calendar.DATE));

            // The one-based month is zero-padded to two digits, so month 1 becomes "02".
            int i = month + 1;
            if (i < 10) {
                frommnth = "0" + String.valueOf(i);
            } else {
                frommnth = String.valueOf(i);
            }

            // In that example the range runs from "Y-02-01 00:00:00" to "Y-02-29 00:00:00".
            String from = String.valueOf(year) + "-" + frommnth + "-01 00:00:00";
            String to = String.valueOf(year) + "-" + frommnth + "-" + maxdate + " 00:00:00";

            // Branches are matched case-insensitively against the type given at construction; a
            // type that matches none of them leaves every list and chart unchanged.
            if (type.equalsIgnoreCase("barchart")) {
                data.clear();
                try {
                    db.open();
                    Cursor c1 = db.dataExpenseBetweenForGraph(from, to, "DESC");
                    if (c1.moveToFirst()) {
                        do {
                            dataGetSet = new DataGetSet();
                            dataGetSet.setAmount(c1.getString(c1.getColumnIndex("amnt")));
                            dataGetSet.setDate(c1.getString(c1.getColumnIndex("expensedate")));
                            data.add(dataGetSet);
                        } while (c1.moveToNext());
                    }

                    c1.close();
                    db.close();
                    if (data.size() == 0) {
                        Toast.makeText(getActivity(), "No expenditure data", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                incomedata.clear();
                try {
                    db.open();
                    Cursor c = db.dataIncomeBetweenForGraph(from, to, "DESC");
                    if (c.moveToFirst()) {
                        do {
                            dataGetSet = new DataGetSet();
                            dataGetSet.setAmount(c.getString(c.getColumnIndex("amnt")));
                            dataGetSet.setDate(c.getString(c.getColumnIndex("incomedate")));
                            incomedata.add(dataGetSet);
                        }
                        while (c.moveToNext());
                    }
                    c.close();
                    db.close();
                    if (incomedata.size() == 0) {
                        Toast.makeText(getActivity(), "No income data ", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Redraws the bar chart with the month's rows, each at its own date label.
                setIncomeExpenseBarChart();

            } else if (type.equalsIgnoreCase("incomepie")) {

                try {
                    incomepiechartcount.clear();
                    incomepiechartamnt.clear();
                    db.open();
                    System.out.println("from " + from + " to " + to);
                    // Refills the income pie lists for the month and redraws through setData; when
                    // there are no rows, a toast is shown and the pie receives empty data.
                    Cursor c = db.dataIncomeBetweenForFilter(from, to);
                    if (c.moveToFirst()) {
                        do {
                            incomepiechartcount.add(c.getString(c.getColumnIndex("incometype")));
                            incomepiechartamnt.add(c.getString(c.getColumnIndex("amnt")));
                            System.out.println("values are " + c.getString(c.getColumnIndex("incometype")) + " amnt " + c.getString(c.getColumnIndex("amnt")));
                        }
                        while (c.moveToNext());
                    }
                    c.close();
                    db.close();
                    System.out.println("size of list " + incomepiechartcount.size());
                    if (incomepiechartcount.size() == 0) {
                        Toast.makeText(getActivity(), "No income data ", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                setData(incomepiechartcount.size(), 100);

            } else if (type.equalsIgnoreCase("expensepie")) {

                try {
                    expensecat.clear();
                    expenseamnt.clear();
                    db.open();
                    // Same steps for expense categories in the month, redrawn by setExpenseChart.
                    Cursor c = db.dataExpenseBetweenForFilter(from, to);
                    if (c.moveToFirst()) {
                        do {
                            expensecat.add(c.getString(c.getColumnIndex("expensecategory")));
                            expenseamnt.add(c.getString(c.getColumnIndex("amnt")));
                        }
                        while (c.moveToNext());
                    }
                    c.close();
                    db.close();
                    if (expensecat.size() == 0) {
                        Toast.makeText(getActivity(), "No expense data ", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                setExpenseChart();

            }

        }
    }

    /**
     * Year picker: the same dialog with both the day and month spinners hidden, so onDateSet works
     * from the year alone.
     */
    @SuppressLint("ValidFragment")
    private class YearDatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        String type;

        public YearDatePickerFragment(String type) {
            this.type = type;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            int day, month, year;
            c = Calendar.getInstance();
            year = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH);
            day = c.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog dpd = new DatePickerDialog(getActivity()
                    ,
                    AlertDialog.THEME_HOLO_LIGHT, this, year, month, day) {
                @Override
                protected void onCreate(Bundle savedInstanceState) {
                    super.onCreate(savedInstanceState);
                    int day = getContext().getResources().getIdentifier("android:id/day", null, null);
                    // Looked up the same way as the day spinner and guarded by the same checks for
                    // 0 and null.
                    int month = getContext().getResources().getIdentifier("android:id/month", null, null);

                    if (day != 0) {
                        View dayPicker = findViewById(day);
                        if (dayPicker != null) {
                            //to set the date picker without day.
                            dayPicker.setVisibility(View.GONE);
                        }
                    }
                    if (month != 0) {
                        View monthPicker = findViewById(month);
                        if (monthPicker != null) {
                            //to set the date picker without month.
                            monthPicker.setVisibility(View.GONE);
                        }
                    }
                }
            };

            return dpd;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            String frommnth = null;
            c.set(year, 1, 1);
            String maxdate = String.valueOf(c.getActualMaximum(Calendar.DATE));

            int i = month + 1;
            if (i < 10) {
                frommnth = "0" + String.valueOf(i);
            }

            // The range covers the whole chosen year, from midnight of its first day to midnight
            // of its last day.
            String from = String.valueOf(year) + "-01-01 00:00:00";
            String to = String.valueOf(year) + "-12-31 00:00:00";

            if (type.equalsIgnoreCase("barchart")) {
                data.clear();
                try {
                    db.open();
                    Cursor c1 = db.dataExpenseBetweenForGraph(from, to, "DESC");
                    if (c1.moveToFirst()) {
                        do {
                            dataGetSet = new DataGetSet();
                            dataGetSet.setAmount(c1.getString(c1.getColumnIndex("amnt")));
                            dataGetSet.setDate(c1.getString(c1.getColumnIndex("expensedate")));
                            data.add(dataGetSet);
                        } while (c1.moveToNext());
                    }

                    c1.close();
                    db.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }


                incomedata.clear();
                try {
                    db.open();
                    Cursor c = db.dataIncomeBetweenForGraph(from, to, "DESC");
                    if (c.moveToFirst()) {
                        do {
                            dataGetSet = new DataGetSet();
                            dataGetSet.setAmount(c.getString(c.getColumnIndex("amnt")));
                            dataGetSet.setDate(c.getString(c.getColumnIndex("incomedate")));
                            incomedata.add(dataGetSet);

                        }
                        while (c.moveToNext());

                    }
                    c.close();
                    db.close();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                setIncomeExpenseBarChart();

            } else if (type.equalsIgnoreCase("barchartmonth")) {
                data.clear();


                incomedata.clear();


                // Builds one range per month j = 1..12, using DateUtils.getLastDay for the end day
                // and zero-padding j. For example, j = 3 gives "Y-03-01 00:00:00" to "Y-03-<last
                // day> 00:00:00".
                for (int j = 1; j <= 12; j++) {
                    String lastday = DateUtils.getLastDay(String.valueOf(year), String.valueOf(j));
                    String m;
                    if (j < 10) {
                        m = "0" + String.valueOf(j);
                    } else {
                        m = String.valueOf(j);
                    }
                    String mnthfrom = String.valueOf(year) + "-" + m + "-01 00:00:00";
                    String mnthto = String.valueOf(year) + "-" + m + "-" + lastday + " 00:00:00";
                    try {
                        db.open();
                        Cursor cc = db.dataExpenseBetweenForGraph(mnthfrom, mnthto, "DESC");
                        if (cc.moveToFirst()) {
                            do {
                                dataGetSet = new DataGetSet();
                                String am = cc.getString(cc.getColumnIndex("amnt"));
                                if (am == null) {
                                    am = "0";
                                }
                                dataGetSet.setAmount(am);
                                // Every row of the month is dated with mnthfrom, so all of that
                                // month's rows share one x label.
                                dataGetSet.setDate(mnthfrom);
                                data.add(dataGetSet);
                            } while (cc.moveToNext());
                        }
                        cc.close();
                        db.close();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        db.open();
                        Cursor c = db.dataIncomeBetweenForGraph(mnthfrom, mnthto, "DESC");
                        if (c.moveToFirst()) {
                            do {
                                dataGetSet = new DataGetSet();
                                String am = c.getString(c.getColumnIndex("amnt"));
                                if (am == null) {
                                    am = "0";
                                }
                                dataGetSet.setAmount(am);
                                dataGetSet.setDate(mnthfrom);
                                incomedata.add(dataGetSet);
                            } while (c.moveToNext());

                        }
                        c.close();
                        db.close();



                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Called inside the loop, so the chart is redrawn after each month and ends
                    // with all twelve months loaded.
                    setIncomeExpenseBarChart();

                }

            } else if (type.equalsIgnoreCase("incomepie")) {

                try {
                    incomepiechartcount.clear();
                    incomepiechartamnt.clear();
                    db.open();
                    // Per-type income for the whole year, drawn by setData; an empty result shows
                    // a toast.
                    Cursor c = db.dataIncomeBetweenForFilter(from, to);
                    if (c.moveToFirst()) {
                        do {
                            incomepiechartcount.add(c.getString(c.getColumnIndex("incometype")));
                            incomepiechartamnt.add(c.getString(c.getColumnIndex("amnt")));
                        }
                        while (c.moveToNext());
                    }
                    c.close();
                    db.close();
                    if (incomepiechartcount.size() == 0) {
                        Toast.makeText(getActivity(), "No income data ", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                setData(incomepiechartcount.size(), 100);

            } else if (type.equalsIgnoreCase("expensepie")) {

                try {
                    expensecat.clear();
                    expenseamnt.clear();
                    db.open();
                    // Per-category expense for the whole year, drawn by setExpenseChart.
                    Cursor c = db.dataExpenseBetweenForFilter(from, to);
                    if (c.moveToFirst()) {
                        do {
                            expensecat.add(c.getString(c.getColumnIndex("expensecategory")));
                            expenseamnt.add(c.getString(c.getColumnIndex("amnt")));
                        }
                        while (c.moveToNext());
                    }
                    c.close();
                    db.close();

                    if (expensecat.size() == 0) {
                        Toast.makeText(getActivity(), "No expense data ", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                setExpenseChart();

            }

        }
    }

    /**
     * Shows the bar chart's filter popup under the anchor icon, placed the same way as the other
     * two popups; its items are handled by onClick's tvdaily, tvmonthly and tvyearly cases.
     */
    private void showPopup(View anchorView) {

        View popupView = getActivity().getLayoutInflater().inflate(R.layout.popup_layout, null);

        popupWindow = new PopupWindow(
                popupView,
                ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.WRAP_CONTENT);
        tvDaily = (TextView) popupView.findViewById(R.id.tvdaily);
        tvMonthly = (TextView) popupView.findViewById(R.id.tvmonthly);
        tvYearly = (TextView) popupView.findViewById(R.id.tvyearly);
        tvMonthly.setOnClickListener(this);
        tvDaily.setOnClickListener(this);
        tvYearly.setOnClickListener(this);
        // Closes the popup window when touch outside of it - when looses focus

        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());

        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);

        popupWindow.showAtLocation(anchorView,
                Gravity.NO_GRAVITY, location[0], location[1] + anchorView.getHeight());
    }
}
