/*
 * Runs the radio and podcast home screen. It starts and binds two services, the media player
 * service and the program-names service, and registers itself as the listener for both. Their
 * events are relayed into static views of the now-playing and podcast tabs, so those tab views
 * must already exist when a callback arrives. Other classes reach the activity through
 * getInstance() and the static service field. It also handles the drawer menu, runtime
 * permissions, show reminders through AlarmManager, podcast delete dialogs, and a connectivity
 * receiver that reloads tab data when the network returns.
 */
package com.app.radioislam.activities;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.MediaStore;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.app.radioislam.AppController;
import com.app.radioislam.R;
import com.app.radioislam.customviews.ProgressArc;
import com.app.radioislam.customviews.SeekArc;
import com.app.radioislam.fragments.FragmentDrawer;
import com.app.radioislam.fragments.HomeFragment;
import com.app.radioislam.fragments.ViewPagerNowPlayingTab;
import com.app.radioislam.fragments.ViewPagerPodcastTab;
import com.app.radioislam.interfaces.AlarmManagerListener;
import com.app.radioislam.interfaces.App_pause;
import com.app.radioislam.interfaces.Podcast_Listener;
import com.app.radioislam.interfaces.ServiceCallBacks;
import com.app.radioislam.interfaces.UpdatePlayListListener;
import com.app.radioislam.model.RadioScheduleModel;
import com.app.radioislam.model.RadioURLModel;
import com.app.radioislam.model.RadioUpcomingModel;
import com.app.radioislam.receivers.ReminderReceiver;
import com.app.radioislam.services.MediaPlayerService;
import com.app.radioislam.services.Timer_Service;
import com.app.radioislam.services.UpdateProgramNamesService;
import com.app.radioislam.utils.BasicUtils;
import com.app.radioislam.utils.Constants;
import com.app.radioislam.utils.LocaleHelper;
import com.app.radioislam.utils.SharedPrefsUtils;
import com.devbrackets.android.exomedia.listener.OnErrorListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class HomeActivity extends AppCompatActivity implements ServiceCallBacks, FragmentDrawer.OnNavigationDrawerCloseClick, FragmentDrawer.FragmentDrawerListener , UpdatePlayListListener, AlarmManagerListener, App_pause, OnErrorListener, Podcast_Listener {


    public static boolean checkere = false;
    boolean radiosart;
    private Toolbar mToolbar;
    private DrawerLayout mDrawerLayout;
    private Fragment fragment;
    private TextView mPlayPauseText;
    /**
     * Static, so code outside the activity can reach the player. It stays null until
     * onServiceConnected runs, and pause_method and updatePlayList both read it.
     */
    public static MediaPlayerService mediaPlayerService;
    /**
     * Static flag that stops serviceBinder from binding twice and tells onDestroy whether to
     * unbind. It is saved and restored with the instance state.
     */
    public static boolean serviceBound = false;
    public boolean backgroundServiceBound = false;

    public boolean isStarted = false;
    public boolean isPlay = false;
    /**
     * When the player binds, the connection stores the service instance and registers this
     * activity through setCallbacks. This is how playback events reach radiostopped, start and
     * fetching.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            //Get the service instance
            MediaPlayerService.LocalBinder binder = (MediaPlayerService.LocalBinder) iBinder;
            mediaPlayerService = binder.getService();
            serviceBound = true;
            mediaPlayerService.setCallbacks(HomeActivity.this);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Log.i("Test", "onServiceDisconnected: ERRORRRRRR.......|||||");
            // The flag is cleared, so a later serviceBinder call would bind again. The
            // mediaPlayerService reference itself is kept as it was.
            serviceBound = false;
            Toast.makeText(getApplicationContext(), "Sorry Service Disconnected", Toast.LENGTH_SHORT).show();

        }

    };

    /**
     * Binding to the program-names service registers this activity as its playlist listener, which
     * is how updatePlayList receives new show lists.
     */
    private ServiceConnection backgroundServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            UpdateProgramNamesService.LocalBinder binder = (UpdateProgramNamesService.LocalBinder) iBinder;
            updateProgramNamesService = binder.getService();
            backgroundServiceBound = true;
            updateProgramNamesService.setUpdatePlayListListener(HomeActivity.this);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            backgroundServiceBound = false;
        }

    };

    private ProgressArc mProgressArc;
    private SeekArc mSeekArc;
    private Handler mHandler;
    private int mProgressStatus;
    private int mStartAngle;
    private UpdateProgressTask mUpdateProgressTask;
    private static List<RadioScheduleModel> mRadioScheduleModelListFromAPI;
    private static List<RadioScheduleModel> mRadioScheduleModelListFromLocal;
    /**
     * serviceBinder reads the first entry of this list, when there is one, to seed the now-playing
     * title before the player starts.
     */
    private static List<RadioUpcomingModel> mRadioUpcomingModelList;
    private List<RadioScheduleModel> mRadioScheduleModelList;
    private List<RadioURLModel> mRadioURLModelList;
    private boolean getScheduleCallCompleted = false;
    private boolean getUpcomingCallCompleted = false;
    private boolean getRadioUrlCompleted = false;
    private String mRadioUrl;
    private AlertDialog mDialog;
    private static HomeActivity instance;
    private UpdateProgramNamesService updateProgramNamesService;
    public ViewPagerNowPlayingTab viewPagerNowPlayingTab;
    public ViewPagerPodcastTab viewPagerPodcastTab;
    boolean isdownloading;
    RelativeLayout view;
    RelativeLayout relativeLayout;
    RelativeLayout relativecheck;
    Call<ResponseBody> call;
    boolean cancelled;
    long current_time;
    private boolean isradioplay;
    boolean ispodcast = false;
    /**
     * Several of these flags are static and would otherwise keep their values when the activity is
     * created again in the same process, so every onCreate resets them first.
     */
    private void initialize() {
        serviceBound = false;
        backgroundServiceBound = false;
        isPlay = false;
        isStarted = false;
        checkere = false;
        getScheduleCallCompleted = false;
        getUpcomingCallCompleted = false;
        getRadioUrlCompleted = false;
        mRadioUrl = "http://stream.example:8000/live_a";
        ispodonlineplay = false;
        ispodplay=false;
        isradioplay = false;
        ispodcast = false;
    }
    private boolean ispodonlineplay;
    private boolean ispodplay;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // Runs before anything else, so the flags start cleared before the services are bound
        // further down.
        initialize();

        // Stored for getInstance(). It is overwritten by each new onCreate and is not cleared in
        // onDestroy.
        instance = HomeActivity.this;
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        this.mToolbar = findViewById(R.id.toolbar_home_main_custom);
        setSupportActionBar(mToolbar);

        ImageView logoImg = mToolbar.findViewById(R.id.toolBarLogo);
        ImageView shareImg = mToolbar.findViewById(R.id.share);
        logoImg.setImageResource(R.drawable.logo);
        shareImg.setImageResource(R.drawable.ic_share_icon);

        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        mDrawerLayout = findViewById(R.id.drawer_layout);
        FragmentDrawer drawerFragment = (FragmentDrawer)
                getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        // Connects the drawer fragment to the layout and toolbar. The listener set next sends item
        // clicks to onDrawerItemSelected, which calls displayView.
        drawerFragment.setUp(R.id.fragment_navigation_drawer, mDrawerLayout, mToolbar);
        drawerFragment.setDrawerListener(this);
        radiosart =false;
        final Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
        logoImg.startAnimation(animation);

        // Shares a fixed text through a chooser. Any exception is swallowed, so a device with no
        // share target does not crash.
        shareImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Harbor Waves FM");
                    String sAux = "\nTo hear this podcast\n";
                    sAux += "- Download your copy of the app from ";
                    sAux += "https://play.google.com/store/apps/details?id=com.app.radioislam&hl=en_IN";
                    sAux = sAux + "\n\n";
                    sendIntent.putExtra(Intent.EXTRA_TEXT, sAux);
                    startActivity(Intent.createChooser(sendIntent, "choose one"));
                } catch (Exception e) {
                }
            }
        });


        // Posted to the toolbar's queue so it runs after onCreate has finished, which puts this
        // icon in place after the drawer setup above.
        mToolbar.post(new Runnable() {
            @Override
            public void run() {
                mToolbar.setNavigationIcon(ResourcesCompat.getDrawable(getResources(),
                        R.drawable.ic_nav_bar_close, null));
            }
        });

        /*Select the home entry on startup*/
        displayView(0);
        // Paired with the unregisterReceiver call in onDestroy. From here on, every connectivity
        // change runs the reload logic in mConnectivityChangeReceiver.
        registerReceiver(mConnectivityChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // When there is no connection at startup, the lost-internet dialog appears at once.
        if (!isNetworkAvailable()) {
            showDialog();
        }

        //Call fragment
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The key handlers and displayView cast the fragment in the container to HomeFragment, so
        // the container must hold this fragment type.
        fragment = HomeFragment.newInstance();
        if (fragment != null) {
            fragmentManager.beginTransaction().replace(R.id.container, fragment).commit();
        }

        // initialize() has just cleared the flag, so this branch always runs in onCreate. Starting
        // the service before binding keeps it running after an unbind until onDestroy stops it.
        if (!backgroundServiceBound) {
            //Start the service
            Intent intent = new Intent(HomeActivity.this, UpdateProgramNamesService.class);
            startService(intent);
            bindService(intent, backgroundServiceConnection, Context.BIND_AUTO_CREATE);
        }
        serviceBinder();
        // The notification request follows only when the media permissions are already granted.
        // Otherwise the request code 1 result in onRequestPermissionsResult chains to it.
        if (checkMemoryPermission())
            checkNotificationPermission();
    }

    /**
     * Returns true only on API 33 and later with the permission granted. Below API 33 it returns
     * false without asking. Request code 2 keeps its result out of the media-permission chaining.
     */
    private boolean checkNotificationPermission() {
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            if (checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 2);
            }
        }
        return false;
    }

    /**
     * On API 33 and later it checks the audio and image media permissions. On API 23 to 32 it
     * checks external storage read and write. Older versions grant permissions at install time, so
     * it returns true. Both request paths use code 1, which onRequestPermissionsResult watches.
     */
    private boolean checkMemoryPermission() {
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            if (checkSelfPermission(Manifest.permission.READ_MEDIA_AUDIO) ==
                    PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.READ_MEDIA_IMAGES) ==
                    PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_IMAGES}, 1);
                return false;
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                    PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) ==
                    PackageManager.PERMISSION_GRANTED) {
                Log.e("Test", "Permission OKIKKKK");
                return true;
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                return false;
            }
        }
        return true;
    }

    /**
     * Only TIRAMISU and later chain on to the notification request, and only from the media
     * permissions' result (code 1), so the notification result does not ask again. The results
     * are not inspected; the permissions are re-checked instead.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1 && Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            if (checkSelfPermission(Manifest.permission.READ_MEDIA_AUDIO) == PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.READ_MEDIA_IMAGES) ==
                    PackageManager.PERMISSION_GRANTED) {
                checkNotificationPermission();
            }
        }
    }

    /**
     * Returns the activity most recently created, or null if onCreate has never run.
     */
    public static HomeActivity getInstance() {
        return instance;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("ServiceState", serviceBound);
        outState.putBoolean("backgroundServiceBound", backgroundServiceBound);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // This runs after onCreate, so the restored flags replace the false values that
        // initialize() just set.
        super.onRestoreInstanceState(savedInstanceState);
        serviceBound = savedInstanceState.getBoolean("ServiceState");
        backgroundServiceBound = savedInstanceState.getBoolean("backgroundServiceBound");
    }


    @Override
    protected void onDestroy() {
        // Teardown order: stop the timer service, dismiss the dialog so no window is left
        // attached, and stop connectivity updates. Then, for each bound service, clear its
        // listener so it no longer calls into this activity, and unbind it before stopping it.
        // Last, cancel the progress spinner task.
        super.onDestroy();
        stopService(new Intent(this, Timer_Service.class));
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
            mDialog = null;
        }
        unregisterReceiver(mConnectivityChangeReceiver);
        if (serviceBound) {
            if (mediaPlayerService != null) {
                mediaPlayerService.stopSelf();
                mediaPlayerService.setCallbacks(null);
            }
            unbindService(serviceConnection);
            stopService(new Intent(this, MediaPlayerService.class));

        }

        if (backgroundServiceBound) {
            if (updateProgramNamesService != null) {
                // Pending program-name requests are cancelled before the service is stopped, so
                // their responses are not delivered afterwards.
                updateProgramNamesService.cancelCallService();
                updateProgramNamesService.stopSelf();
                updateProgramNamesService.setUpdatePlayListListener(null);
            }

            unbindService(backgroundServiceConnection);
            stopService(new Intent(this, UpdateProgramNamesService.class));
        }

        if (mUpdateProgressTask != null && mUpdateProgressTask.getStatus() != AsyncTask.Status.FINISHED) {
            mUpdateProgressTask.cancel(true);
        }
    }

    /**
     * Only binds when no player is bound. The now-playing title is refreshed from the first
     * upcoming show, if one is known, and passed as the "show" extra. startService comes before
     * bindService so the player outlives the binding.
     */
    void serviceBinder() {
        if (!serviceBound) {
            Log.e("Test", "serviceBinder: Binding service");
            Intent intent = new Intent(HomeActivity.this, MediaPlayerService.class);
            if (mRadioUpcomingModelList != null && mRadioUpcomingModelList.size() > 0) {
                SharedPrefsUtils.setNowPlayingTitle(getApplicationContext(), getString(R.string.label_now_playing_on_radio) +
                        mRadioUpcomingModelList.get(0).getShowTitle());
            }
            intent.putExtra("show", SharedPrefsUtils.getNowPlayingTitle(getApplicationContext()));
            startService(intent);
            bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    public void radiostopped() {
        ViewPagerNowPlayingTab.rdiocheck.setVisibility(View.VISIBLE);
        ViewPagerNowPlayingTab.mbtnicon.setVisibility(View.VISIBLE);
        ViewPagerNowPlayingTab.mbtnicon.setImageResource(R.drawable.ic_play_24dp);
        ViewPagerNowPlayingTab.mPlayPauseText.setVisibility(View.VISIBLE);
        ViewPagerNowPlayingTab.mPlayPauseText.setText(getString(R.string.label_play));
        ViewPagerNowPlayingTab.progressArc.setVisibility(View.GONE);
        ViewPagerNowPlayingTab.seekArc.setVisibility(View.VISIBLE);
        ViewPagerNowPlayingTab.anim1.setVisibility(View.VISIBLE);
        ViewPagerNowPlayingTab.anim2.setVisibility(View.INVISIBLE);
    }
    @Override
    public void start() {
        ViewPagerNowPlayingTab.rdiocheck.setVisibility(View.INVISIBLE);
        ViewPagerNowPlayingTab.mbtnicon.setVisibility(View.VISIBLE);
        ViewPagerNowPlayingTab.mbtnicon.setImageResource(R.drawable.ic_pause_24dp);
        ViewPagerNowPlayingTab.mPlayPauseText.setVisibility(View.VISIBLE);
        ViewPagerNowPlayingTab.mPlayPauseText.setText(getString(R.string.label_pause));
        ViewPagerNowPlayingTab.anim1.setVisibility(View.INVISIBLE);
        ViewPagerNowPlayingTab.anim2.setVisibility(View.VISIBLE);
        ViewPagerNowPlayingTab.progressArc.setVisibility(View.GONE);
        ViewPagerNowPlayingTab.seekArc.setVisibility(View.VISIBLE);
        if (mUpdateProgressTask != null && mUpdateProgressTask.getStatus() != AsyncTask.Status.FINISHED) {
            mUpdateProgressTask.cancel(true);
        }
    }

    @Override
    public void close() {
        // The task goes to the background first, then the activity finishes.
        moveTaskToBack(true);
        finish();
    }

    @Override
    public void fetching() {
        ViewPagerNowPlayingTab.mPlayPauseText.setVisibility(View.INVISIBLE);
        ViewPagerNowPlayingTab.mbtnicon.setVisibility(View.INVISIBLE);
        ViewPagerNowPlayingTab.rdiocheck.setVisibility(View.INVISIBLE);
        ViewPagerNowPlayingTab.progressArc.setVisibility(View.VISIBLE);
        ViewPagerNowPlayingTab.seekArc.setVisibility(View.GONE);
        ViewPagerNowPlayingTab.anim1.setVisibility(View.VISIBLE);
        ViewPagerNowPlayingTab.anim2.setVisibility(View.INVISIBLE);
        mHandler = new Handler();
        startProgress();
    }

    @Override
    public void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.lost_internet));
        builder.setMessage(getString(R.string.no_internet));
        builder.setCancelable(false);
        builder.setPositiveButton(
                "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        mDialog = builder.create();
        mDialog.show();
    }
    RelativeLayout pod_playbtn;
    ProgressBar pod_progress;
    ImageView pod_button;
    RelativeLayout pod_buttontouch;
    @Override
    public void podplay(View view) {
        if (view != null) {
            pod_playbtn = (RelativeLayout) view;
            pod_progress = (ProgressBar) pod_playbtn.getChildAt(0);
            pod_button = (ImageView) pod_playbtn.getChildAt(1);
            pod_buttontouch = (RelativeLayout) pod_playbtn.getChildAt(2);
            pod_button.setImageResource(R.drawable.ic_play_24dp);
            pod_progress.setVisibility(View.GONE);
            pod_button.setVisibility(View.VISIBLE);
            pod_buttontouch.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void podpause(View view) {
        if (view != null) {
            pod_playbtn = (RelativeLayout) view;
            pod_button = (ImageView) pod_playbtn.getChildAt(1);
            pod_progress = (ProgressBar) pod_playbtn.getChildAt(0);
            pod_buttontouch = (RelativeLayout) pod_playbtn.getChildAt(2);
            pod_button.setImageResource(R.drawable.ic_pause_24dp);
            pod_progress.setVisibility(View.GONE);
            pod_button.setVisibility(View.VISIBLE);
            pod_buttontouch.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void podfetch(View view) {
        if (view != null) {
            pod_playbtn = (RelativeLayout) view;
            pod_button = (ImageView) pod_playbtn.getChildAt(1);
            pod_progress = (ProgressBar) pod_playbtn.getChildAt(0);
            pod_buttontouch = (RelativeLayout) pod_playbtn.getChildAt(2);
            pod_progress.setVisibility(View.VISIBLE);
            pod_button.setVisibility(View.GONE);
            pod_buttontouch.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Deletes the row in the external Files collection whose DATA column equals the absolute path,
     * and tries once more if the file still exists. Returns true only when the file is gone after
     * those attempts.
     */
    public static boolean delete(final Context context, final File file) {
        final String where = MediaStore.MediaColumns.DATA + "=?";
        final String[] selectionArgs = new String[]{
                file.getAbsolutePath()
        };
        final ContentResolver contentResolver = context.getContentResolver();
        final Uri filesUri = MediaStore.Files.getContentUri("external");
        contentResolver.delete(filesUri, where, selectionArgs);
        if (file.exists()) {
            contentResolver.delete(filesUri, where, selectionArgs);
        }
        return !file.exists();
    }

    @Override
    public void setLayout(String name) {
        ViewPagerPodcastTab.seeklayout.setVisibility(View.VISIBLE);
        ViewPagerPodcastTab.trackname.setText(name);
    }
    @Override
    public void setDuration(int position, int length) {
        Log.println(Log.ASSERT,"convertmilli---",length+":::"+position);
        ViewPagerPodcastTab.tracklength.setText(convertmilli(length));
        ViewPagerPodcastTab.tracktime.setText(String.valueOf(position));
        ViewPagerPodcastTab.podcast_seek.setMax(length);
    }
    @Override
    public void trackprogress(int position, String trackposition) {
        Log.println(Log.ASSERT,"trackprogress---",trackposition+":::"+position);
        ViewPagerPodcastTab.tracktime.setText(trackposition);
        ViewPagerPodcastTab.podcast_seek.setProgress(position);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                String result = data.getStringExtra("MyData");
                if (result == null || result .equals("")) {
                    if(fragment!=null) {
                        ((HomeFragment) fragment).setTimer();
                    }
                }
            }
        }
        else if (requestCode == 1001 && resultCode == RESULT_OK) {
            // fileToDelete is the file last passed to showDeleteDialog. It is the only link
            // between the system delete request and this result.
            if(fileToDelete!=null) {
                viewPagerPodcastTab.deleted(fileToDelete);
            }
        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout mDrawerLayout = findViewById(R.id.drawer_layout);
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else {
            minimizeApp();
        }
    }

    /***
     * Starts the spinning progress arc while the stream is being fetched
     */
    public void startProgress() {
        // Resets the shared angle and progress that the background task reads and writes.
        mProgressStatus = 10;
        mStartAngle = 0;
        ViewPagerNowPlayingTab.progressArc.setStartAngle(mStartAngle);
        ViewPagerNowPlayingTab.progressArc.setProgress(mProgressStatus);
        // A spinner left from an earlier fetch is stopped, so only one task moves the arc.
        if (mUpdateProgressTask != null) {
            mUpdateProgressTask.cancel(true);
        }
        mUpdateProgressTask = new UpdateProgressTask();
        mUpdateProgressTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private class UpdateProgressTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // The loop keeps going past a full turn: at 360 the angle resets to 0 instead of
            // reaching 365, so the spinner runs until the task is cancelled, which start(),
            // onDestroy() and the next startProgress() do.
            while (mStartAngle < 365) {
                try {
                    // 5 degrees every 75 ms means one lap of 72 steps takes about 5.4 seconds.
                    // cancel(true) interrupts this sleep; the exception is caught, one more update
                    // is posted, and the isCancelled check then ends the loop.
                    Thread.sleep(75);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (mStartAngle < 360) {
                    mStartAngle += 5;
                } else {
                    mStartAngle = 0;
                    mProgressStatus = 10;
                }
                // Views may only be changed on the main thread, so each step is posted through
                // mHandler. The runnable reads the fields when it runs, so it may show a later
                // angle than the one just computed.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        //Update UI to reflect the changed status
                        ViewPagerNowPlayingTab.progressArc.setStartAngle(mStartAngle);
                        ViewPagerNowPlayingTab.progressArc.setProgress(mProgressStatus);
                    }
                });
                //If this task get cancelled exit from the loop
                if (isCancelled()) {
                    break;
                }
            }
            return null;
        }
    }

    /***
     * Custom toolbar navigation close click handling
     */
    @Override
    public void onNavigationCloseClick() {
        // Called by the drawer fragment's custom close control.
        mDrawerLayout.closeDrawer(GravityCompat.START);
    }

    @Override
    public void pause_method(String pauseat) {
        // Only the exact unpadded string "0:0:0" triggers the player timeout, so a padded form
        // such as "00:00:00" would not.
        if(pauseat.equalsIgnoreCase("0:0:0"))
        {
            mediaPlayerService.timeout();
        }
    }

    @Override
    public boolean onError(Exception e) {
        // The error is only logged, and false is returned to the player library.
        Log.e("CorvinEX", "onError: Corvin",e );
        return false;
    }
    /**
     * Set by showDeleteDialog and read when the system delete request returns with code 1001.
     */
    File fileToDelete;
    @Override
    public void Podcast_delete(File file) {
        showDeleteDialog(file);
    }

    /**
     * The file is stored first so the 1001 result path can find it. The Yes button then works on
     * the captured file directly.
     */
    private void showDeleteDialog(File file) {
        fileToDelete=file;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Delete");
        builder.setMessage("Do you want to delete " + file.getName());
        builder.setCancelable(false);
        builder.setPositiveButton(
                "Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        try {
                            // The file is deleted straight from disk, and the list is updated
                            // only when delete() succeeded.
                            if (file.delete()) {
                                viewPagerPodcastTab.deleted(file);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

        builder.setNegativeButton(
                "No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        mDialog = builder.create();
        mDialog.show();
    }
    /**
     * Queries the external Files collection for rows where column byWhat equals songPath,
     * projecting column whatId. Each row's value is parsed as a long and the last row wins.
     * Returns 0 when no row matches or the cursor is null.
     */
    public long getFilePathToMediaID(String songPath, Context context, String byWhat, String whatId)
    {
        long songId=0;
        String[] whatData = new String[] {songPath};
        ContentResolver cr= context.getContentResolver();
        Uri uri= MediaStore.Files.getContentUri("external");
        String[] FILE_PROJECTION = new String[] {
                whatId
        };
        String WHERE_CONDITON = byWhat+ "=?";
        Cursor cursor=cr.query(uri, FILE_PROJECTION, WHERE_CONDITON, whatData,null);
        if (cursor != null)
        {
            while (cursor.moveToNext())
            {
                songId = Long.parseLong(cursor.getString(cursor.getColumnIndex(whatId)));
            }
            cursor.close();
        }
        return songId;
    }
    /**
     * Before API 30 this does nothing. The result comes back to onActivityResult with request code
     * 1001, which then removes fileToDelete from the podcast list.
     */
    private void requestDeletePermission(List<Uri> uriList) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Builds the system confirmation prompt for deleting the given content URIs. Its
            // result comes back under request code 1001.
            PendingIntent pi = MediaStore.createDeleteRequest(getContentResolver(), uriList);
            IntentSender sender = pi.getIntentSender();
            try {
                startIntentSenderForResult(sender, 1001, null, 0, 0, 0);
            } catch (Exception e) {
                Log.e("getMessage----",e.getMessage());
            }
        }
    }
    @Override
    public void poddownloadprogress(View view, int progress) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e("Download","Downloading...."+progress);
                HomeActivity.this.view = (RelativeLayout) view;
                LinearLayout linearLayout = (LinearLayout) HomeActivity.this.view.getChildAt(1);
                TextView text = (TextView) linearLayout.getChildAt(1);
                text.setText(String.valueOf(progress)+"%");
            }
        });
    }
    /**
     * Shows child 0, removes child 1 from layout, then hides the whole view. The child states only
     * matter once the view is shown again. Must run on the main thread.
     */
    public void downloaded(View view) {
        Log.e("Download","Download Stoped");
        this.view = (RelativeLayout) view;
        View childView0 = this.view.getChildAt(0);
        View childView1 = this.view.getChildAt(1);
        childView0.setVisibility(View.VISIBLE);
        childView1.setVisibility(View.GONE);
        view.setVisibility(View.INVISIBLE);
    }
    @Override
    public void poddownloadfinished() {
        // Refreshes the podcast list after a download, if the podcast tab has been attached.
        if(viewPagerPodcastTab!= null)viewPagerPodcastTab.reloader();
    }
    @Override
    public void onDrawerItemSelected(View view, int position) {
        displayView(position);
    }

    /**
     * Handles the selected nav drawer list item
     */
    private void displayView(int position) {
        switch (position) {
            case 0:
                if (fragment != null) {
                    ((HomeFragment) fragment).setSelection(0);
                }
                break;
            case 1:
                // The messaging app is targeted by package name.
                final String appPackageName = "com.whatsapp";

                // When the app is installed, a plain-text send intent goes to its conversation
                // screen. If that fails, and in the not-installed branch, the store listing is
                // opened with the market scheme, falling back to the web URL when nothing handles
                // that scheme.
                if (appInstalledornot(appPackageName)) {
                    Log.e("Test", "displayView: App installed");
                    {
                        try {
                            Intent sendIntent = new Intent("android.intent.action.MAIN");
                            //Target whatsapp:
                            sendIntent.setComponent(new ComponentName(appPackageName,"com.whatsapp.Conversation"));
                            sendIntent.setAction(Intent.ACTION_SEND);
                            sendIntent.putExtra(Intent.EXTRA_TEXT," ");
                            sendIntent.putExtra("jid","910000000000@s.whatsapp.net");//phone number without "+" prefix
                            sendIntent.setType("text/plain");
                            sendIntent.setPackage(appPackageName);

                            startActivity(sendIntent);
                            Log.e("Test", "started intent");
                        } catch (android.content.ActivityNotFoundException ex) {
                            Log.e("Test", "displayView: Exception to open");
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                            } catch (ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                            }
                        }
                    }

                } else {
                    Toast.makeText(HomeActivity.this,"Please install Whatsapp",Toast.LENGTH_SHORT).show();
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                    }
                }

                break;
            case 2:
                openPlayStore();
                break;
            case 3:
                startActivity(new Intent(HomeActivity.this, VisitWebsiteActivity.class));
                break;
            case 4:
                // The timer and donation screens both use request code 1. onActivityResult cannot
                // tell them apart, so an OK result with an empty MyData extra from either one
                // reaches setTimer.
                startActivityForResult(new Intent(HomeActivity.this, Timer_Activity.class),1);
                break;
            case 5:
                startActivityForResult(new Intent(HomeActivity.this, Donation_Activity.class),1);
                break;
            default:
                break;
        }

    }
    /**
     * A NameNotFoundException from the package manager means the package is not installed. Any
     * other outcome counts as installed.
     */
    public boolean appInstalledornot(String packageName) {
        PackageManager pm = getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            app_installed = false;
        }
        return app_installed;
    }
    /**
     * Opens this app's own store listing: the market scheme first, then the web URL if no app
     * handles it.
     */
    private void openPlayStore() {
        final String app_package_name = Constants.GET_PACKAGE_NAME(getApplicationContext());
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app_package_name)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + app_package_name)));
        }
    }

    @Override
    public void updatePlayList(List<RadioUpcomingModel> upcomingShows) {
        if (mediaPlayerService != null) {
            setShowNameFromSchedule(upcomingShows);
            mediaPlayerService.setShowName(upcomingShows.get(0).getShowTitle());
        }
        if(viewPagerNowPlayingTab != null)
        {
            Log.e("Titttlee",  "updatePlayList: updsting");
            Log.d("Update playlist", upcomingShows.get(0).getShowTitle());
            viewPagerNowPlayingTab.updateTitle(upcomingShows);
        }

    }
    ///  Volume change from key using seek bar start

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch(keyCode)
        {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                ((HomeFragment) getSupportFragmentManager().findFragmentById(R.id.container)).volumeChange();
                return false;
            case KeyEvent.KEYCODE_VOLUME_UP:
                ((HomeFragment) getSupportFragmentManager().findFragmentById(R.id.container)).volumeChange();
                return false;
            case KeyEvent.KEYCODE_BACK:
                DrawerLayout mDrawerLayout = findViewById(R.id.drawer_layout);
                if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
                    mDrawerLayout.closeDrawer(GravityCompat.START);
                } else {
                    minimizeApp();
                }
                return true;
            default:
                return true;

        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch(keyCode)
        {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                ((HomeFragment) getSupportFragmentManager().findFragmentById(R.id.container)).volumeChange();

                return false;
            case KeyEvent.KEYCODE_VOLUME_UP:
                ((HomeFragment) getSupportFragmentManager().findFragmentById(R.id.container)).volumeChange();
                return false;
            default:
                return true;
        }

    }

    ///  Volume change from key using seek bar end


    @Override
    public void setAlarm(final int requestCode, String time, String day, String showTitle) {
        // Extras are ignored when PendingIntents are matched, so cancelAlarm can rebuild this
        // intent without showName and still match it by component and request code.
        Intent intent = new Intent(HomeActivity.this, ReminderReceiver.class);
        intent.putExtra("showName", showTitle);

        String[] separated;
        // Accepts "7:30 PM" or "7.30 PM". The minutes part must contain a space followed by a
        // marker, or indexing token 1 throws. Any marker other than "PM" is treated as AM.
        if(time.contains(":"))
            separated = time.split(":");
        else
            separated = time.split("\\.");
        int hour1 = Integer.parseInt(separated[0]);
        int minutes1 = Integer.parseInt(separated[1].split(" ")[0]);
        int amPmInt;
        if (separated[1].split(" ")[1] != null && separated[1].split(" ")[1].equals("PM")) {
            amPmInt = Calendar.PM;
        } else {
            amPmInt = Calendar.AM;
        }


        // The value from BasicUtils.getDay is used directly as a Calendar DAY_OF_WEEK value.
        int dayId = BasicUtils.getDay(day);


        Calendar showTime = Calendar.getInstance();
        Calendar now = Calendar.getInstance();
        showTime.setTimeInMillis(System.currentTimeMillis());

        Log.println(Log.ASSERT,"dayIddayId===",dayId+"::"+hour1+"::"+minutes1);
        // Moves the date to that weekday within the current calendar week. The weekday can land
        // before today, which the week roll-forward below covers.
        showTime.set(Calendar.DAY_OF_WEEK, dayId);
        // HOUR is the 12-hour field (0 to 11) and is paired with AM_PM, so the hour is taken
        // modulo 12: "12:30 PM" is 12:30 and "12:00 AM" is midnight of the same day.
        showTime.set(Calendar.HOUR, hour1 % 12);
        showTime.set(Calendar.AM_PM, amPmInt);
        showTime.set(Calendar.MINUTE, minutes1);
        showTime.set(Calendar.SECOND, 0);
        showTime.set(Calendar.MILLISECOND, 0);
        Log.println(Log.ASSERT,"var22var22===",getTimeFormat(HomeActivity.this, "dd MMM, yyyy hh:mm a", showTime.getTimeInMillis())+"::"+separated.toString());

        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                this, requestCode, intent, PendingIntent.FLAG_MUTABLE);

        // Example: "7:30 PM" on a day earlier in this week gives 19:30 on that day, which is past,
        // so a week is added to land on the next such day.
        long alarmMillis = 0;
        boolean isUpcoming = true;
        if (showTime.getTimeInMillis() > now.getTimeInMillis()) {
            alarmMillis = showTime.getTimeInMillis();
        } else {
            alarmMillis = showTime.getTimeInMillis() + DateUtils.WEEK_IN_MILLIS;
        }
        Date gotTime = new Date(alarmMillis);
        Date currentTime = now.getTime();
        // The alarm is set only when isUpcoming stays true. The alarm time is the target, or the
        // target a week later once it has passed, so it is never behind now and the flag stays.
        if(DateUtils.isToday(alarmMillis)){
            if(showTime.getTimeInMillis() < now.getTimeInMillis()){
                Log.e("Notification", " if  call----------->>>>>>>>>>");
                // The comparison is made at minute precision, so a show in the current minute
                // still counts as upcoming.
                isUpcoming = getTimeFormat(this, "dd MMM, yyyy hh:mm a", showTime.getTimeInMillis()).equalsIgnoreCase(getTimeFormat(this, "dd MMM, yyyy hh:mm a", now.getTimeInMillis()));
            }
            else {
                Log.e("Notification", " else  call----------->>>>>>>>>>");
            }
        }else {

            if (gotTime.before(currentTime)) {
                Log.e("Notification", " if overdue call----------->>>>>>>>>>");
                isUpcoming = false;
            }else {
                Log.e("Notification", " if upComing call----------->>>>>>>>>>");

            }
        }

        // Alarms are set only on API 19 and later, as exact RTC_WAKEUP alarms. The request code
        // identifies the alarm for a later cancelAlarm.
        if(isUpcoming){
            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, alarmMillis, pendingIntent);
            }
        }
    }
    /**
     * English names are used and the result is uppercased, so two times in the same minute give
     * equal strings whatever the device locale.
     */
    public String getTimeFormat(Context context, String format, long givenTimeInMillis) {

        SimpleDateFormat sdf = new SimpleDateFormat(format, new Locale("en"));
        return sdf.format(givenTimeInMillis).toUpperCase(Locale.ROOT);
    }
    @Override
    public void cancelAlarm(int requestCode) {
        Intent intent = new Intent(getBaseContext(), ReminderReceiver.class);
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, requestCode, intent, PendingIntent.FLAG_MUTABLE);

        am.cancel(pendingIntent);
    }

    // Reloads podcasts and upcoming shows when the network comes back
    BroadcastReceiver mConnectivityChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isNetworkAvailable()) {
                Log.e("Test", "onReceive: Network  available");
                // Podcasts are reloaded only when their earlier load did not complete, while
                // upcoming shows are reloaded on every reconnect.
                if(viewPagerPodcastTab != null && !viewPagerPodcastTab.loadcompleted)
                {
                    viewPagerPodcastTab.loadPodcast();
                }
                if(viewPagerNowPlayingTab != null){
                    viewPagerNowPlayingTab.loadUpcoming();
                }
            } else {
                Log.e("Test", "onReceive: Network not available");
            }
        }
    };
    /**
     * True only when there is an active network and it reports a connected state.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped with the saved locale before the activity uses any
        // resources, so strings load in the chosen language.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
        LocaleHelper.setLocale(HomeActivity.this, AppController.LANGUAGE);
    }

    /**
     * Brings up the launcher home screen without finishing this activity.
     */
    public void minimizeApp() {
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startMain);
    }

    /**
     * Fields used as scratch space by convertmilli, so its result depends only on its argument.
     */
    int totalSeconds,hours,minutes,remainingSeconds,secondOfMinute;
    /**
     * For example, 3725000 milliseconds give "1:2:5", with no zero padding.
     */
    private  String convertmilli(int timeInMillis){
        // Integer division drops the leftover milliseconds. Each later step removes the whole
        // hours, then the whole minutes, from the remainder.
        totalSeconds=timeInMillis/1000;
        hours = totalSeconds / 3600;
        remainingSeconds = totalSeconds - hours * 3600;
        minutes = remainingSeconds / 60;
        remainingSeconds = remainingSeconds - minutes * 60;
        secondOfMinute = remainingSeconds;

        return "" + hours + ":" + minutes + ":"
                + secondOfMinute;
    }
    public String loadJSONFromAsset() {

        // Load saved json string from asset
        String json = null;
        try {
            // The whole asset is read in one call into a buffer sized by available(), then decoded
            // as UTF-8. Returns null when the asset cannot be opened or read.
            InputStream is = getAssets().open("schedule.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;

    }


    /***
     * methods to handle the local schedule - upcoming
     */

    private void setShowNameFromSchedule(List<RadioUpcomingModel> upcomingList) {
        // A null or empty list leaves the stored title unchanged. Otherwise the first show's title
        // is stored after the now-playing label.
        if (upcomingList != null && upcomingList.size() > 0) {
            SharedPrefsUtils.setNowPlayingTitle(getApplicationContext(), getString(R.string.label_now_playing_on_radio)+
                    upcomingList.get(0).getShowTitle());
        }

    }


}
