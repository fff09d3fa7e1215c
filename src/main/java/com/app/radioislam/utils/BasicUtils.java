/*
 * Static helpers. One maps an English weekday name, ignoring case, to its java.util.Calendar day
 * constant. The other turns density-independent pixels into whole screen pixels using the display
 * metrics of the given Resources.
 */
package com.app.radioislam.utils;

import android.content.res.Resources;
import android.util.TypedValue;

import java.util.Calendar;

public class BasicUtils {

    /**
     * A null name throws NullPointerException at the first equalsIgnoreCase. For example, "FRIDAY"
     * matches the sixth branch and returns Calendar.FRIDAY.
     */
    public static int getDay(String day) {
        if (day.equalsIgnoreCase("Sunday")) {
            return Calendar.SUNDAY;
        }
        else if (day.equalsIgnoreCase("Monday")){
            return Calendar.MONDAY;
        }
        else if (day.equalsIgnoreCase("Tuesday")) {
            return Calendar.TUESDAY;
        }
        else if (day.equalsIgnoreCase("Wednesday")){
            return Calendar.WEDNESDAY;
        }
        else if (day.equalsIgnoreCase("Thursday")) {
            return Calendar.THURSDAY;
        }
        else if (day.equalsIgnoreCase("Friday")){
            return Calendar.FRIDAY;
        }
        else if (day.equalsIgnoreCase("Saturday")){
            return Calendar.SATURDAY;
        }
        else {
            return Calendar.SUNDAY;
        }

    }
    public static int dpToPx(float dp, Resources res) {
        // The cast truncates toward zero: 1.5 dp at a density of 1.5 gives 2.25, which becomes 2.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                res.getDisplayMetrics());
    }
}
