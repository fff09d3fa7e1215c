/*
 * Background task that copies one InputStream into a file in a "Radio Islam" folder under the
 * public Pictures directory. It reports true on success. The stream must be the first argument to
 * execute, and name must be set beforehand, because the target file is built from it. Any
 * IOException while opening, writing or closing the file makes the result false. onPreExecute
 * shows a toast, while the cancel and post-execute callbacks only log.
 */
package com.app.radioislam.webservices;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Download_Audio extends AsyncTask<InputStream, Void, Boolean> {
    Context context;
    String name;
    /**
     * Resolved once per instance. The directory is not created here, so if it is missing, opening
     * the file fails with FileNotFoundException.
     */
    File imageRoot = new File(Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_PICTURES), "Radio Islam");

    public Download_Audio(Activity activity) {
        // Kept as a Context for the toast shown in onPreExecute on the UI thread.
        this.context = activity;
    }


    @Override
    protected void onPreExecute() {

        super.onPreExecute();
        Log.e("Download", "OnpreExecute Download Audio");
        Toast.makeText(context, "OnpreExecute Download Audio", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onCancelled(Boolean aBoolean) {
        super.onCancelled(aBoolean);
        if (aBoolean) {
            Log.e("ERRORRRRRRR", "Cancledddd");

        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        Log.e("ERRORRRRRRR", "Cancledddd automay");

    }

    @Override
    protected Boolean doInBackground(InputStream... urls) {
        Log.e("Download", "Do in Background Download Audio");

        // Only the first argument is copied. The caller keeps ownership of the stream, which this
        // task does not close.
        InputStream inputStream = urls[0];
        // File throws NullPointerException here if name was never assigned.
        File file = new File(imageRoot, name);
        OutputStream output = null;


        try {
            output = new FileOutputStream(file);
            // Copies in 1 KB chunks. read returns -1 at end of stream; otherwise count bytes,
            // possibly fewer than 1024, are written on each pass.
            byte[] buffer = new byte[1024];

            while (true) {
                int count = inputStream.read(buffer);
                if (count == -1)
                    break;
                output.write(buffer, 0, count);
            }
            output.flush();
            Log.e("OutputStream", "Flush");
        } catch (FileNotFoundException e) {
            // A file that cannot be opened reports failure, as other IO errors do.
            Log.e("Download", "File Not found", e);
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            Log.e("Download", "IO", e);
            e.printStackTrace();
            return false;
        } finally {
            // The close runs on both the success and the error paths, so the file handle is
            // released even after a write fails.
            try {
                if (output != null) {
                    output.close();
                    Log.e("OutputStream", "Close");
                } else {
                    Log.e("OutputStream", "Output stream is null");
                }
            } catch (IOException e) {
                Log.e("Download", "IO2", e);
                e.printStackTrace();
                // a failed close always reports failure
                return false;
            }
        }

        Log.e("Download", "Do in Background Download Audio");
        // Reached only when copying, flushing and closing all succeeded.
        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        Log.e("Download", "OnPoatExecute Download Audio");
    }
}
