package com.app.radioislam.utils;

import android.content.res.Resources;
import android.util.TypedValue;

public class BasicUtils {

    /**
     * Maps an English weekday name, ignoring case, to 1 for Sunday through 7 for Saturday, the
     * same numbering as Calendar.DAY_OF_WEEK. Any other name falls back to Sunday; a null day
     * throws.
     */
    public static int getDay(String day) {
        if (day.equalsIgnoreCase("Sunday")) {
            return 1;
        }
        else if (day.equalsIgnoreCase("Monday")){
            return 2;
        }
        else if (day.equalsIgnoreCase("Tuesday")) {
            return 3;
        }
        else if (day.equalsIgnoreCase("Wednesday")){
            return 4;
        }
        else if (day.equalsIgnoreCase("Thursday")) {
            return 5;
        }
        else if (day.equalsIgnoreCase("Friday")){
            return 6;
        }
        else if (day.equalsIgnoreCase("Saturday")){
            return 7;
        }
        else {
            return 1;
        }

    }
    public static int dpToPx(float dp, Resources res) {
        // The cast truncates, so 1.5 dp at density 1.5 gives 2.25 px and returns 2.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                res.getDisplayMetrics());
    }
}
