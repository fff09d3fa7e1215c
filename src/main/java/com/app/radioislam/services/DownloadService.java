/*
 * Downloads one podcast audio file over Retrofit into a "RadioIslamData" folder and switches a
 * download control view between its idle and in-progress looks. download() enqueues the request;
 * on a response it shows progress, and a single-thread executor streams the body to disk, then
 * posts the outcome to the main thread. There iscancel decides whether to delete the partial file
 * and show the control again, or to mark it done and tell the listener. stopdownload() cancels the
 * request and sets the same flag. The control must be a RelativeLayout whose first child is the
 * idle image and whose second child is the progress indicator.
 */
package com.app.radioislam.services;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.app.radioislam.fragments.ViewPagerPodcastTab;
import com.app.radioislam.interfaces.Podcast_Listener;
import com.app.radioislam.webservices.APIClient;
import com.app.radioislam.webservices.APIInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DownloadService {
    Podcast_Listener podcast_listener;
    RelativeLayout view;
    View v;
    String au_url, name, length;
    Call<ResponseBody> call;
    long filesize;
    /**
     * Set on a failed request, a read or write error, a name that leaves the folder, or
     * stopdownload; the final main-thread step reads it to choose between cleanup and success.
     */
    boolean iscancel;
    /**
     * Stays null until the name check passes, so the cleanup steps only ever delete a file inside
     * the folder.
     */
    File file;
    public Context context;
ViewPagerPodcastTab viewPagerPodcastTab;
    /**
     * v is cast to RelativeLayout by the view methods below, so passing any other kind of view
     * fails there.
     */
    public DownloadService(View v, String url, String title, String byte_count, Podcast_Listener podcast_listener, Context context) {
        this.v        = v;
        au_url        = url;
        name          = title;
        length        = byte_count;
        iscancel      = false;
        this.context  = context;
        this.podcast_listener = podcast_listener;
    }

    public void download() {
        /*
         * Downloading
         * */

        APIInterface apiInterface = APIClient.downloader().create(APIInterface.class);
        Log.println(Log.ASSERT,"au_url====",au_url);
        // The call is kept in a field so that stopdownload can cancel it later.
        call = apiInterface.downloadfile(au_url);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                // body() is null on a non-success response, which resets the control as a failure
                // does. contentLength() is -1 when the server sends no length.
                if (response.body() == null) {
                    downloadstop(v);
                    return;
                }
                filesize = response.body().contentLength();
                // Retrofit on Android delivers this callback on the main thread, so the view can
                // be changed here directly.
                dwnld_start(v);
                iscancel = false;
                /*
                 * Downloading in background
                 * */
                ExecutorService executor = Executors.newSingleThreadExecutor();
                // Bound to the main looper, so the posted result step can change views after the
                // worker thread finishes.
                Handler handler          = new Handler(Looper.getMainLooper());

                // shutdown() after execute() lets this one task finish, then ends the thread.
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Progress is reported only once, as 0, and from the worker thread rather
                        // than the main thread.
                        podcast_listener.poddownloadprogress(v,0);
                        File folder;
                        // From Android 10 the file goes in the app's private data directory;
                        // earlier versions use the shared Music directory.
                        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q){
                            folder = new File(context.getDataDir(),"RadioIslamData");
                        }else{
                            folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "RadioIslamData");

                        }

                        if(!folder.isDirectory()){
                            // mkdir creates only the last folder level, and its result is not
                            // checked; if the folder is missing, opening the output stream fails
                            // and the outer catch marks the download cancelled.
                            folder.mkdir();
                        }
                        Log.e("Download","Do in Background Download Audio");
                        InputStream is = null;
                        FileOutputStream outputStream = null;

                        try {

                            is           = response.body().byteStream();
                            File target  = new File(folder, name);
                            // Resolves the name against the folder. "talk.mp3" gives
                            // folder/talk.mp3, which passes. "../talk.mp3" resolves to the
                            // folder's parent and is rejected before any file is opened.
                            if (!target.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator)) {
                                iscancel = true;
                                throw new IOException("Invalid file name: " + name);
                            }
                           file         = target;
                            outputStream = new FileOutputStream(file);
                            // Copies 1 KB at a time until read returns -1 at the end of the body.
                            final byte[] buffer = new byte[1024];
                            try {
                                int len;
                                while ((len = is.read(buffer)) != -1) {
                                    outputStream.write(buffer, 0, len);

                                }
                            } catch (final Exception ex) {
                                Log.e("OutputStream ","Exceptiom",ex);
                                // A failure partway through keeps the partly written file until
                                // the main-thread step deletes it, because iscancel is now true.
                                iscancel = true;
                            }



                        }   catch (Exception e) {

                            Log.e("Download Exeption","Test",e);
                            iscancel = true;
                        } finally {
                            // is is closed with the output stream; closing the response body after
                            // that also closes it where the file was never opened or flush threw.
                            if (outputStream != null) {
                                try {
                                    outputStream.flush();
                                    outputStream.close();
                                    is.close();
                                } catch (IOException ex) {
                                    ex.printStackTrace();
                                    Log.e("Download ERRor","Test",ex);
                                }
                            } else {
                                Log.e("Error","doInBackground: OUTPUT TREAm Nul" );

                            }
                            // Runs on every path, whether or not the output file was ever opened.
                            response.body().close();

                        }
                        Log.e("Download","Do in Background Download Audio");

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Log.e("Finished","onPostExecute:Downloadd " );
                                // file is already set if opening the output stream failed, so that
                                // half-created file is deleted below too.
                                if (file != null) {
                                    Log.println(Log.ASSERT,"filedown===",file.getAbsolutePath());
                                }
                                if(iscancel){
                                    if (file != null) {
                                        file.delete();
                                    }
                                    downloadstop(v);
                                }else
                                    {
                                    downloaded(v);
                                    podcast_listener.poddownloadfinished();
                                }
                            }
                        });
                    }
                });
                executor.shutdown();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("Download","Failde downloading");
                // file is set only by the worker thread, so here it is non-null only when this
                // instance downloaded before. A call cancelled through stopdownload before its
                // response arrives also ends up here.
                if(file != null){
                    file.delete();
                }
                downloadstop(v);
                iscancel = true;
            }
        });


    }

    /**
     * Shows the idle image, hides the progress indicator, then hides the whole control, because
     * the download is complete.
     */
    public void downloaded(View v){

        Log.e("Download","Download Stoped");
        view                   = (RelativeLayout) v;
        View downloadfinishimg = view.getChildAt(0);
        View downloadprogress  = view.getChildAt(1);
        downloadfinishimg.setVisibility(View.VISIBLE);
        downloadprogress.setVisibility(View.GONE);
        v.setVisibility(View.INVISIBLE);
    }
    /**
     * Restores the idle image and hides the progress indicator, but leaves the control visible,
     * unlike downloaded().
     */
    public void downloadstop(View v){

        Log.e("Download","Download Stoped");
        view                   = (RelativeLayout) v;
        View downloadfinishimg = view.getChildAt(0);
        View downloadprogress  = view.getChildAt(1);
        downloadfinishimg.setVisibility(View.VISIBLE);
        downloadprogress.setVisibility(View.GONE);
        v.setVisibility(View.VISIBLE);
    }

    /**
     * Swaps the idle image for the progress indicator and does not change the visibility of the
     * control itself.
     */
    public void dwnld_start(View v){

        Log.e("Download","Download started");
        view                   = (RelativeLayout) v;
        View downloadfinishimg = view.getChildAt(0);
        View downloadprogress  = view.getChildAt(1);
        downloadfinishimg.setVisibility(View.GONE);
        downloadprogress.setVisibility(View.VISIBLE);
    }

    public void stopdownload(){
        // Has no effect before download() runs. Once the response has been handled, the flag set
        // here still makes the main-thread step delete the file, as long as that step has not yet
        // run.
        if(call!=null) {
            call.cancel();
            iscancel = true;
        }
    }


}
