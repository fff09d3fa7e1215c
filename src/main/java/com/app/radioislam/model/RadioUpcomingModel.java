/*
 * Gson-mapped entry for one show: start time, end time and title, each read from the JSON key
 * named in its @SerializedName. @Expose marks each field for Gson when exposure filtering is
 * turned on.
 */
package com.app.radioislam.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RadioUpcomingModel {
    @SerializedName("show_time")
    @Expose
    private String showTime;
    @SerializedName("show_time_end")
    @Expose
    private String showTimeEnd;
    @SerializedName("show_title")
    @Expose
    private String showTitle;

    public String getShowTime() {
        return showTime;
    }

    public void setShowTime(String showTime) {
        this.showTime = showTime;
    }

    public String getShowTimeEnd() {
        return showTimeEnd;
    }

    public void setShowTimeEnd(String showTimeEnd) {
        this.showTimeEnd = showTimeEnd;
    }

    /**
     * Only the first "-" is removed, so "-Tafsir - Part 2" becomes "Tafsir - Part 2"; a null title
     * throws here.
     */
    public String getShowTitle() {
        return showTitle.replaceFirst("-","");
    }

    public void setShowTitle(String showTitle) {
        this.showTitle = showTitle;
    }
}
