/*
 * Wraps an array of RadioScheduleModel; toString prints the array's identity string, not its
 * elements.
 */
package com.app.radioislam.model;

public class schedule {
    private RadioScheduleModel[] schedule;
    public RadioScheduleModel[] getSchedule ()
    {
        return schedule;
    }

    public void setSchedule (RadioScheduleModel[] schedule)
    {
        this.schedule = schedule;
    }

    @Override
    public String toString()
    {
        return "ClassPojo [schedule = "+schedule+"]";
    }
}
