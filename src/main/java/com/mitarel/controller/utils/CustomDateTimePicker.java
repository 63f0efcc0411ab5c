/*
 * Wraps a dialog with no title that holds a DatePicker and a TimePicker. The caller builds it with
 * a listener, may set the 24-hour view and a start moment with setDate, and then calls showDialog.
 * Both buttons dismiss the dialog before calling back, and Set passes the listener the picked
 * moment in many ready-made forms.
 */
package com.mitarel.controller.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.mitarel.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * A dialog with a date and a time picker. Set reports the picked moment to the listener, Cancel
 * reports that nothing was picked.
 */
public class CustomDateTimePicker implements View.OnClickListener {
    private final Dialog dialog;
    private final DatePicker datePicker;
    private final TimePicker timePicker;
    private final ICustomDateTimeListener listener;

    public interface ICustomDateTimeListener {
        /**
         * monthNumber counts from 0 as Calendar does, date is the day of the month, and sec is
         * always 0 because the pickers have no seconds.
         */
        void onSet(Dialog dialog, Calendar calendarSelected, Date dateSelected, int year,
                   String monthFullName, String monthShortName, int monthNumber, int date,
                   String weekDayFullName, String weekDayShortName,
                   int hour24, int hour12, int min, int sec, String AM_PM);

        void onCancel();
    }

    public CustomDateTimePicker(Activity activity, ICustomDateTimeListener listener) {
        this.listener = listener;
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_date_time_picker);
        datePicker = (DatePicker) dialog.findViewById(R.id.datePicker);
        timePicker = (TimePicker) dialog.findViewById(R.id.timePicker);
        dialog.findViewById(R.id.btnSet).setOnClickListener(this);
        dialog.findViewById(R.id.btnCancel).setOnClickListener(this);
    }

    public void set24HourFormat(boolean is24Hour) {
        timePicker.setIs24HourView(is24Hour);
    }

    /**
     * Only year, month, day, hour and minute are copied into the pickers.
     */
    public void setDate(Calendar calendar) {
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
    }

    public void showDialog() {
        dialog.show();
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        if (view.getId() == R.id.btnCancel) {
            listener.onCancel();
            return;
        }
        Calendar picked = Calendar.getInstance();
        // clear drops the current time's seconds and milliseconds, so the picked moment falls
        // exactly on its minute.
        picked.clear();
        picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
        Date date = picked.getTime();
        int hour24 = picked.get(Calendar.HOUR_OF_DAY);
        // Calendar.HOUR reads 0 at midnight and at noon, which is shown as 12. For example 00:30
        // gives hour12 12 with AM, and 13:05 gives 1 with PM.
        int hour12 = picked.get(Calendar.HOUR) == 0 ? 12 : picked.get(Calendar.HOUR);
        // The month and weekday names come from SimpleDateFormat, so they follow the default
        // locale.
        listener.onSet(dialog, picked, date, picked.get(Calendar.YEAR),
                new SimpleDateFormat("MMMM").format(date), new SimpleDateFormat("MMM").format(date),
                picked.get(Calendar.MONTH), picked.get(Calendar.DAY_OF_MONTH),
                new SimpleDateFormat("EEEE").format(date), new SimpleDateFormat("EEE").format(date),
                hour24, hour12, picked.get(Calendar.MINUTE), picked.get(Calendar.SECOND),
                hour24 < 12 ? "AM" : "PM");
    }
}
