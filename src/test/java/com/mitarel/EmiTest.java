/*
 * Drives the EMI calculator page of HomeActivity through Robolectric, then checks the EMI formula
 * and the month-length helper directly. The UI test fills the fields one by one, switches the
 * tenure between years and months, and reads each result from both a toast and a dialog. The other
 * two tests call EMCalc and DateUtils with fixed inputs and need no activity.
 */
package com.mitarel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mitarel.controller.HomeActivity;
import com.mitarel.controller.utils.DateUtils;
import com.mitarel.controller.utils.EMCalc;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The EMI calculator page, and the rules it and the dashboard's month filter rest on. */
@RunWith(RobolectricTestRunner.class)
public class EmiTest {

    @Test
    public void calculatorChecksFieldsAndShowsMonthlyEmiInMonthsOrYears() {
        // The "position" extra "4" makes HomeActivity open on the calculator page, the one that
        // owns the etamount, etinterest and ettenure fields looked up below.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("position", "4")).setup().get();
        // Runs the work posted during setup, so the page's views exist before findViewById is
        // called.
        shadowOf(Looper.getMainLooper()).idle();
        EditText amount = home.findViewById(R.id.etamount), rate = home.findViewById(R.id.etinterest), tenure = home.findViewById(R.id.ettenure);
        View calculate = home.findViewById(R.id.btncalculate);

        // The checks run in a fixed order: amount, then rate, then tenure. Each click stops at the
        // first empty field, so filling one field at a time moves the error to the next field.
        calculate.performClick();
        assertEquals("Enter amount ", amount.getError().toString());
        amount.setText("100000");
        calculate.performClick();
        assertEquals("Enter interest rate", rate.getError().toString());
        rate.setText("10");
        calculate.performClick();
        assertEquals("Enter Tenure", tenure.getError().toString());
        // While any field is empty, no result dialog has been shown.
        assertNull(ShadowDialog.getLatestDialog());

        // The switch icon turns the tenure into years; 1 year is 12 monthly instalments.
        home.findViewById(R.id.periodswitch).performClick();
        // After the switch, the hint asks for years and the tvyr label reads "Month". Tapping that
        // label further down switches back to months.
        assertEquals("In Years", tenure.getHint().toString());
        assertEquals("Month", ((TextView) home.findViewById(R.id.tvyr)).getText().toString());
        tenure.setText("1");
        calculate.performClick();
        // 100000 at 10% a year over 12 instalments: r = 10/12/100 ≈ 0.0083333, (1+r)^12 ≈
        // 1.104713, so 833.333 × 1.104713 / 0.104713 ≈ 8791.59, shown with two decimals.
        assertEquals("EMI calculated is 8791.59", ShadowToast.getTextOfLatestToast());
        Dialog result = ShadowDialog.getLatestDialog();
        assertTrue(result.isShowing());
        assertEquals("EMI : 8791.59 per Month", ((TextView) result.findViewById(R.id.emi)).getText().toString());
        // The dialog repeats the tenure as typed (1), not the converted count of 12 months.
        assertEquals("Tenure Period : 1", ((TextView) result.findViewById(R.id.tenure)).getText().toString());
        result.findViewById(R.id.ok).performClick();
        assertFalse(result.isShowing());
        // Half years count as months: 1.5 years is 18 instalments.
        tenure.setText("1.5");
        calculate.performClick();
        assertEquals("EMI calculated is 6005.71", ShadowToast.getTextOfLatestToast());

        home.findViewById(R.id.tvyr).performClick();
        assertEquals("In Months", tenure.getHint().toString());
        tenure.setText("12");
        calculate.performClick();
        // Twelve months gives the same EMI as one year, so both units reach the same instalment
        // count.
        assertEquals("EMI calculated is 8791.59", ShadowToast.getTextOfLatestToast());

        home.findViewById(R.id.btnclear).performClick();
        // Joining all three fields and comparing the result with "" checks in one assertion that
        // Clear emptied every field.
        assertEquals("", amount.getText().toString() + rate.getText() + tenure.getText());
    }

    @Test
    public void emiUsesTheReducingBalanceFormula() {
        EMCalc calc = new EMCalc();
        // The 0.005 tolerance accepts any value that rounds to the expected two decimals. Sixty
        // instalments at the same rate lower the payment to 2124.70.
        assertEquals(8791.59, calc.calcEmi(100000, 10, 12), 0.005);
        assertEquals(2124.70, calc.calcEmi(100000, 10, 60), 0.005);
        // At a zero rate the formula would divide zero by zero, so 12000 over 12 months must come
        // out as exactly 1000, with no tolerance.
        assertEquals(1000, calc.calcEmi(12000, 0, 12), 0);
    }

    @Test
    public void lastDayOfMonthKnowsLeapFebruary() {
        // Year and month go in as strings with a 1-based month, so "2" is February. 2024 is
        // divisible by 4 and gets 29 days.
        assertEquals("29", DateUtils.getLastDay("2024", "2"));
        assertEquals("28", DateUtils.getLastDay("2023", "2"));
        // 1900 is divisible by 100 but not by 400, so it is not a leap year and February has 28
        // days.
        assertEquals("28", DateUtils.getLastDay("1900", "2"));
        assertEquals("30", DateUtils.getLastDay("2024", "4"));
        assertEquals("31", DateUtils.getLastDay("2024", "12"));
    }
}
