package com.mitarel.controller.utils;

import java.util.Calendar;

public class DateUtils {

    /**
     * The last day of a month as text, year as "2024" and month 1 to 12: ("2024", "2") gives "29".
     */
    public static String getLastDay(String year, String month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(Integer.parseInt(year), Integer.parseInt(month) - 1, 1);
        return String.valueOf(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }
}
