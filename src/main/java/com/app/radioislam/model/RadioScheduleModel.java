package com.app.radioislam.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One day of the week's schedule: the day's English name and its shows in air order.
 */
public class RadioScheduleModel {
    @SerializedName("day")
    @Expose
    private String day;
    /**
     * Gson leaves this null when the key is absent, so a day may have no list at all.
     */
    @SerializedName("events")
    @Expose
    private List<RadioScheduleEvent> events;

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public List<RadioScheduleEvent> getEvents() {
        return events;
    }

    public void setEvents(List<RadioScheduleEvent> events) {
        this.events = events;
    }
}
