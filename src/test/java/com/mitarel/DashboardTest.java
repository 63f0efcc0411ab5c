/*
 * Seeds three expenses and three incomes across three years, opens HomeActivity on the dashboard
 * and reads each chart's data back as "label=values" strings to compare. A filter is chosen by
 * tapping an icon and then an item in the latest popup window, and monthly or yearly filters take
 * their period from the latest DatePickerDialog. After every tap or pick the main looper is idled,
 * so the page's pending work runs before a chart is read.
 */
package com.mitarel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.mitarel.controller.HomeActivity;
import com.mitarel.database.DBAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The dashboard's income/expenditure bars, income pie and expense chart, with their filters. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    /**
     * The controller is kept so that a test can recreate the activity.
     */
    private ActivityController<HomeActivity> hub;
    private View home;

    @Before
    public void setUp() {
        DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication());
        db.open();
        // The dates cover a leap-day February, March of the same year and two earlier years, so
        // daily, monthly and yearly sums all differ. For 2024, income is 200 + 70 = 270 and
        // expense is 50 + 30 = 80.
        db.insertExpense("100", "2023-05-10 00:00:00", "Food", null, null);
        db.insertExpense("50", "2024-02-29 00:00:00", "Travel", null, null);
        db.insertExpense("30", "2024-03-01 00:00:00", "Food", null, null);
        db.insertIncome("500", "2022-07-01 00:00:00", "Salary", null, null);
        db.insertIncome("200", "2024-02-29 00:00:00", "Salary", null, null);
        db.insertIncome("70", "2024-03-05 00:00:00", "Gift", null, null);
        db.close();
    }

    private void open() {
        // setup takes the activity through create to resume. page then idles so that the fragment
        // committed by showPage is attached.
        hub = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("position", "1")).setup();
        page();
    }

    private void page() {
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment is looked up afresh each time, because recreation replaces it together with
        // its views.
        Fragment page = hub.get().getSupportFragmentManager().findFragmentById(R.id.content_frame);
        home = page.getView();
    }

    /** Taps a filter icon, then the popup's item. */
    private void filter(int icon, int item) {
        home.findViewById(icon).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void pick(int year, int month) {
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month counts from 0 as DatePicker does, so pick(2024, 1) chooses February. The day
        // is always 1.
        picker.updateDate(year, month, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The chart as "label=values" per x label, one value per data set ("-" for no bar), joined by "/". */
    private List<String> chart(int id) {
        ChartData<?> data = ((Chart<?>) home.findViewById(id)).getData();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < data.getXVals().size(); i++) {
            List<String> values = new ArrayList<>();
            for (Object set : data.getDataSets()) {
                String value = "-";
                for (Entry e : ((DataSet<?>) set).getYVals()) {
                    // The last entry whose xIndex matches wins, and a set with no entry at i keeps
                    // "-". The cast to int drops any fraction.
                    value = e.getXIndex() == i ? String.valueOf((int) e.getVal()) : value;
                }
                values.add(value);
            }
            // Labels are trimmed before they are compared.
            shown.add(data.getXVals().get(i).trim() + "=" + String.join("/", values));
        }
        return shown;
    }

    @Test
    public void barsShowDailyMonthlyAndYearlyTotals() {
        open();
        // Daily: income and expenditure per date of either, in order.
        List<String> daily = List.of("2022-07-01=500/-", "2023-05-10=-/100", "2024-02-29=200/50", "2024-03-01=-/30", "2024-03-05=70/-");
        assertEquals(daily, chart(R.id.charticomexpense));

        // Yearly: every year with an expense or an income, in order.
        filter(R.id.barfilter, R.id.tvyearly);
        // Yearly bars show 0 for a year with nothing of one kind, whereas daily bars show "-".
        assertEquals(List.of("2022-01-01=500/0", "2023-01-01=0/100", "2024-01-01=270/80"), chart(R.id.charticomexpense));

        // Monthly: the twelve months of the picked year.
        filter(R.id.barfilter, R.id.tvmonthly);
        // Only the picked year matters here: May 2024 still gives all twelve months of 2024.
        pick(2024, 5);
        List<String> months = chart(R.id.charticomexpense);
        assertEquals(12, months.size());
        assertEquals(List.of("2024-01-01=0/0", "2024-02-01=200/50", "2024-03-01=70/30"), months.subList(0, 3));

        filter(R.id.barfilter, R.id.tvdaily);
        assertEquals(daily, chart(R.id.charticomexpense));
    }

    @Test
    public void incomePieShowsAllTimeMonthAndYear() {
        open();
        // All-time income by category is Salary 500 + 200 = 700 and Gift 70.
        assertEquals(List.of("Gift=70", "Salary=700"), chart(R.id.piechartchart));
        filter(R.id.pieincomefilter, R.id.tvincomemonthly);
        pick(2024, 1);
        // February 2024 holds only the 200 Salary income, because the 70 Gift falls in March.
        assertEquals(List.of("Salary=200"), chart(R.id.piechartchart));
        filter(R.id.pieincomefilter, R.id.tvincomeyearly);
        // The yearly filter ignores the month, so January 2022 selects all of 2022.
        pick(2022, 0);
        assertEquals(List.of("Salary=500"), chart(R.id.piechartchart));
        filter(R.id.pieincomefilter, R.id.tvincomedaily);
        assertEquals(List.of("Gift=70", "Salary=700"), chart(R.id.piechartchart));

        // Turning the device with the year picker open shows the dashboard again.
        filter(R.id.pieincomefilter, R.id.tvincomeyearly);
        // The year picker is still open here. After recreation the filter is gone and the pie
        // shows all-time totals again.
        hub.recreate();
        page();
        assertEquals(List.of("Gift=70", "Salary=700"), chart(R.id.piechartchart));
    }

    @Test
    public void expenseChartFollowsItsFilter() {
        open();
        // Food is 100 + 30 = 130 across two years, and Travel is 50.
        assertEquals(List.of("Food=130", "Travel=50"), chart(R.id.chartexpense));
        // February of a leap year ends on the 29th.
        filter(R.id.pieexpensefilter, R.id.tvexpensemonthly);
        pick(2024, 1);
        assertEquals(List.of("Travel=50"), chart(R.id.chartexpense));
        filter(R.id.pieexpensefilter, R.id.tvexpenseyearly);
        // July 2023 selects the year 2023, whose only expense is the Food 100.
        pick(2023, 6);
        assertEquals(List.of("Food=100"), chart(R.id.chartexpense));
        filter(R.id.pieexpensefilter, R.id.tvexpensedaily);
        assertEquals(List.of("Food=130", "Travel=50"), chart(R.id.chartexpense));
    }

    @Test
    public void emptyDashboardSaysSo() {
        DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication());
        db.open();
        // Only expense and income rows are cleared; the category tables stay.
        db.deleteExpense();
        db.deleteIncome();
        db.close();
        open();
        // The income chart reports the empty table with a toast.
        assertEquals("No income data", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, home.findViewById(R.id.nodata).getVisibility());
        for (int card : new int[]{R.id.barchart, R.id.incomepiechartcard, R.id.expensepiechartcard}) {
            assertEquals(View.GONE, home.findViewById(card).getVisibility());
        }
    }
}
