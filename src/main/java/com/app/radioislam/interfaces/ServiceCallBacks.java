package com.app.radioislam.interfaces;

import android.view.View;

public interface ServiceCallBacks {
    public void start();
    public void setLayout(String name);
    /**
     * Position and length are ints given in the same unit as the playback progress.
     */
    public void setDuration(int position, int length);
    public void close();
    /**
     * Progress arrives as a number, with the same position already formatted as text.
     */
    void trackprogress(int progress, String trackposition);
    void radiostopped();
    void showDialog();
    void podpause(View view);
    void podplay(View view);
    void podfetch(View view);
    void fetching();
}
