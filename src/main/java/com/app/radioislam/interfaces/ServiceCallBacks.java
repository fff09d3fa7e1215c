package com.app.radioislam.interfaces;

import android.view.View;

public interface ServiceCallBacks {
    public void start();
    public void setLayout(String cname);
    /**
     * Both durations are ints given in the same unit as the playback progress.
     */
    public void setDuratio(int totalduration, int progress);
    public void close();
    /**
     * Progress arrives as a number, with duration already formatted as text.
     */
    void trackprogress(int progress, String duration);
    void Ruttonpause();
    void showDialog();
    void podpause(View view);
    void podplay(View view);
    void podfetch(View view);
    void fetching();
}
