/*
 * Contract to set or cancel alarms, each keyed by an integer request code.
 */
package com.app.radioislam.interfaces;

public interface AlarmManagerListener {
    void setAlarm(int requestCode, String time, String day, String showTitle);
    void cancelAlarm(int requestCode);
}
