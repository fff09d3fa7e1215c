/*
 * Gson maps each field by @SerializedName to its snake_case JSON key, and @Expose keeps the fields
 * when Gson is set to exclude unannotated ones.
 */
package com.app.radioislam.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One show of a schedule day. Times are text such as "9:00 AM"; the id names the show's reminder.
 */
public class RadioScheduleEvent {
    @SerializedName("show_id")
    @Expose
    private String showId;
    @SerializedName("show_time")
    @Expose
    private String showTime;
    /**
     * End time, in the same text form as showTime; Gson leaves it null when the key is absent.
     */
    @SerializedName("show_time_end")
    @Expose
    private String showTimeEnd;
    @SerializedName("show_title")
    @Expose
    private String showTitle;

    public String getShowId() {
        return showId;
    }

    public void setShowId(String showId) {
        this.showId = showId;
    }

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

    public String getShowTitle() {
        return showTitle;
    }

    public void setShowTitle(String showTitle) {
        this.showTitle = showTitle;
    }
}
