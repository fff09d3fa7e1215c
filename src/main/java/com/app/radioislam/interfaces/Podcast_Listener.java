/*
 * Callbacks for deleting a podcast file, reporting download progress on a view, and signalling
 * download completion.
 */
package com.app.radioislam.interfaces;

import android.view.View;

import java.io.File;

public interface Podcast_Listener {
    void Podcast_delete(File file);
    void poddownloadprogress(View view,int progress);
    void poddownloadfinished();
}
