/*
 * Started and bound service that fetches the list of upcoming radio programmes about once a
 * minute. Each start command launches an AsyncTask whose loop sleeps for a minute and then posts a
 * Retrofit request to a handler. A successful, non-empty result goes to the listener that a bound
 * client sets through LocalBinder and setUpdatePlayListListener. Cancelling the task, on a new
 * start or on destroy, ends the loop.
 */
package com.app.radioislam.services;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.text.format.DateUtils;
import android.util.Log;

import com.app.radioislam.interfaces.UpdatePlayListListener;
import com.app.radioislam.model.RadioUpcomingModel;
import com.app.radioislam.webservices.APIClient;
import com.app.radioislam.webservices.APIInterface;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpdateProgramNamesService extends Service {
  /**
   * Created with no looper, so it uses the thread that constructs the service, which is the main
   * thread; requests are enqueued from there.
   */
  private   Handler mHandler =new Handler();
  private List<RadioUpcomingModel> mRadioUpcomingModelList;
   private CallService callService;
    private final IBinder iBinder=new LocalBinder();
    private UpdatePlayListListener mUpdatePlayListListener;
    public UpdateProgramNamesService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return iBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A new start command ends the running task before it starts another, so one task polls.
        cancelCallService();
        callService=new CallService();
        callService.execute();

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelCallService();

    }

    public void setUpdatePlayListListener(UpdatePlayListListener updatePlayListListener) {
        mUpdatePlayListListener = updatePlayListListener;
    }

  /**
   * Counts 1 to 100 and then wraps back to 0, so the while condition below never becomes false and
   * the loop ends only through cancellation.
   */
  private int progress=0;
    private class CallService extends AsyncTask<Void,Void,Void>{
        @Override
        protected Void doInBackground(Void... voids) {
            while (progress<101){
                if (progress<100)
                    progress++;
                else progress=0;
                try {
                    // cancel(true) interrupts this sleep. The exception is caught and the loop
                    // goes on to post one more request before the isCancelled check breaks out.
                    Thread.sleep(DateUtils.MINUTE_IN_MILLIS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Log.e("Test","doInBackground: Background");
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        APIInterface apiInterface = APIClient.getRadioUpcomingPrograms().create(APIInterface.class);
                        Log.e("","run: Updating name");
                        Call<List<RadioUpcomingModel>> call = apiInterface.getUpcoming();
                        call.enqueue(new Callback<List<RadioUpcomingModel>>() {
                            @Override
                            public void onResponse(Call call, Response response) {
                                // Any code other than 200 is ignored, and the listener keeps the
                                // last list it was given.
                                if (response.code() == 200) {
                                    mRadioUpcomingModelList = (List<RadioUpcomingModel>) response.body();
                                    // The listener stays null until a bound client sets it, and
                                    // results fetched before then are dropped.
                                    if (mRadioUpcomingModelList != null && mRadioUpcomingModelList.size() > 0) {
if (mUpdatePlayListListener!=null)
                                        mUpdatePlayListListener.updatePlayList(mRadioUpcomingModelList);
                                    }
                                }
                            }
                            @Override
                            public void onFailure(Call call, Throwable t) {
                            // There is no retry; the next pass of the loop, a minute later, asks
                            // again.
                            call.cancel();
                            }
                        });
                    }
                });

           // Checked only after each sleep and post, so cancellation takes effect on the next pass
           // of the loop.
           if (isCancelled())
               break;
            }
            return null;
        }
    }

    public void cancelCallService(){
        if (callService!=null){
            // A task that has already finished is left alone.
            if (callService.getStatus() !=AsyncTask.Status.FINISHED)
                callService.cancel(true);
        }
    }
    /**
     * Gives a client in the same process direct access to this service instance, so it can call
     * setUpdatePlayListListener.
     */
    public class LocalBinder extends Binder {
        public UpdateProgramNamesService getService() {
            return UpdateProgramNamesService.this;
        }
    }
}
