/*
 * Background task whose doInBackground only writes one log line and returns null; it takes no
 * parameters and reports no progress or result.
 */
package com.app.radioislam.webservices;

import android.os.AsyncTask;
import android.util.Log;

public class Download_Test extends AsyncTask<Void, Void, Void> {
    @Override
    protected Void doInBackground(Void... aVoid) {
        Log.e("TeSting", "Do in background executted");
        return null;
    }
}
