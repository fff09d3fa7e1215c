/*
 * Drives the radio's now-playing screen. A volume arc is tied to the device music stream, and a
 * play/pause button and a quality choice control the player service held by HomeActivity. Labels
 * show the current and next show. Building the view starts a Retrofit fetch of upcoming shows; a
 * reply with at least two entries goes to the host through UpdatePlayListListener, replays the
 * panel animation and fills the labels. A receiver registered in onCreate and removed in onDestroy
 * shows Timer_Service's countdown and asks the host to pause near zero. The static fields are
 * shared by every instance and reset each time a view is built.
 */
package com.app.radioislam.fragments;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.app.radioislam.R;
import com.app.radioislam.activities.HomeActivity;
import com.app.radioislam.customviews.ProgressArc;
import com.app.radioislam.customviews.SeekArc;
import com.app.radioislam.interfaces.App_pause;
import com.app.radioislam.interfaces.UpdatePlayListListener;
import com.app.radioislam.interfaces.VolumeControllerListener;
import com.app.radioislam.model.RadioScheduleEvent;
import com.app.radioislam.model.RadioScheduleModel;
import com.app.radioislam.model.RadioUpcomingModel;
import com.app.radioislam.services.Timer_Service;
import com.app.radioislam.utils.SharedPrefsUtils;
import com.app.radioislam.webservices.APIClient;
import com.app.radioislam.webservices.APIInterface;
import com.github.ybq.android.spinkit.SpinKitView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements VolumeControllerListener so the host can push hardware volume changes into the arc
 * through volumeChange.
 */
public class ViewPagerNowPlayingTab extends Fragment implements VolumeControllerListener {

    ImageView quality;

    RadioGroup radioQuality;
    public boolean locompleted;
    /**
     * Set by newInstance; onAttach also hands the attached instance to HomeActivity.
     */
    public static ViewPagerNowPlayingTab fragment = null;
    public static SeekArc seekArc;
    public static ProgressArc progressArc;
    /**
     * The click handler on mPlayPauseButton reads the visibility of its child at index 1, so the
     * order of children in the layout decides whether a tap plays or pauses.
     */
    public static LinearLayout mPlayPauseButton, rdiocheck;
    public static TextView mPlayPauseText;
    /**
     * Rebuilt from the bundled schedule asset by setRadioScheduleModelListFromLocal.
     */
    private static List<RadioScheduleModel> mRadioScheduleModelList;
    /**
     * Only read in this class; the local schedule is parsed only while it is null or empty.
     */
    private static List<RadioScheduleModel> mRadioScheduleModelListFromAPI;
    public static SpinKitView anim1, anim2;
    public static ImageView mbtnicon;
    RelativeLayout button;

    Context context;
    LinearLayout linear, linear1, linear2;
    LinearLayout linear4;
    boolean high_qua = false;

    /**
     * Index 0 is treated as the show on air and index 1 as the next show, as setTitle reads them.
     */
    private List<RadioUpcomingModel> mRadioUpcomingModelList;
    public TextView volView;
    public TextView mNextProgramTextView;
    public TextView mTextNowPlaying;
    public TextView mProgramNameTextView;
    public TextView mProgramTimeTextView;
    public TextView running_time;
    /**
     * Taken from the host in onAttach; it stays null if the host does not implement the interface.
     */
    private UpdatePlayListListener mUpdatePlayListListener;

    private AudioManager mAudioManager;

    /**
     * Each call replaces the static fragment reference; nothing in this class reads the "param1"
     * argument.
     */
    public static ViewPagerNowPlayingTab newInstance() {
        fragment = new ViewPagerNowPlayingTab();
        Bundle args = new Bundle();
        args.putString("param1", "Nowplaying");
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered on the activity, so it must be removed from that same activity in onDestroy.
        // Until then, timer broadcasts arrive even while the view is off screen.
        getActivity().registerReceiver(broadcastReceiver, new IntentFilter(Timer_Service.str_receiver));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.view_pager_now_playing_tab, container, false);

        seekArc = view.findViewById(R.id.seekArc);
        progressArc = view.findViewById(R.id.progressArc);
        mPlayPauseButton = view.findViewById(R.id.play_pause_view);
        mbtnicon = view.findViewById(R.id.btn_icon);
        rdiocheck = view.findViewById(R.id.btnchkrd);
        mPlayPauseText = view.findViewById(R.id.playPauseText);
        volView = view.findViewById(R.id.volView);
        mNextProgramTextView = view.findViewById(R.id.nextProgramTextView);
        mTextNowPlaying = view.findViewById(R.id.labelNowPlaying);
        mProgramNameTextView = view.findViewById(R.id.programNameTextView);
        mProgramTimeTextView = view.findViewById(R.id.programTimeTextView);
        running_time = view.findViewById(R.id.running_time);
        anim1 = view.findViewById(R.id.anim1);
        anim2 = view.findViewById(R.id.anim2);
        linear = view.findViewById(R.id.linearcontainer);
        linear1 = view.findViewById(R.id.linear1);
        linear2 = view.findViewById(R.id.linear2);
        radioQuality = view.findViewById(R.id.radioQualtiy);


        mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // The arc's range matches the stream's range, so arc progress is the raw volume index with
        // no scaling.
        seekArc.setMax(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        seekArc.setProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        // Started after every view is bound, because a reply writes straight into the title
        // labels.
        loadUpcoming();

        seekArc.setOnSeekArcChangeListener(new SeekArc.OnSeekArcChangeListener() {
            @Override
            public void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser) {
                // Flags 0 means no system volume panel appears. fromUser is not checked, so
                // setProgress calls from volumeChange also write the current volume back.
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                // Percentage relative to the device's maximum music volume
                float maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                // maxVolume is a float, so the division is not truncated: with max 15 and progress
                // 9, 9/15 = 0.6 and the label reads 60%.
                volView.setText(getString(R.string.label_vol) + " " + (int) ((progress / maxVolume) * 100) + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekArc seekArc) {
                // The percentage label is visible only while the arc is being dragged.
                volView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStopTrackingTouch(SeekArc seekArc) {
                volView.setVisibility(View.INVISIBLE);
            }
        });

        mPlayPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Before the player service is connected, a tap does nothing.
                if (HomeActivity.mediaPlayerService != null) {
                    if (isNetworkAvailable()) {
                        if (HomeActivity.serviceBound) {
                            // The button's own visible state, not a flag on the service, chooses
                            // the action: child 1 visible plays, hidden pauses.
                            if (mPlayPauseButton.getChildAt(1).getVisibility() == View.VISIBLE) {
                                HomeActivity.mediaPlayerService.playRadio();
                            } else {
                                HomeActivity.mediaPlayerService.pauseRadio();
                            }
                        }
                    } else {
                        // Without a network, playback is stopped even when bound, and a blocking
                        // dialog is shown.
                        HomeActivity.mediaPlayerService.stopRadio();
                        showDialog();
                    }
                }
            }
        });
        radioQuality.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Both options currently set the same stream address. While audio is playing, the
                // stream is stopped and restarted so the new address takes effect at once. While
                // paused, only the address changes and is used on the next play. Before the
                // service is bound there is no player to change.
                if (HomeActivity.mediaPlayerService == null) return;
                // i is the id of the newly checked button; any other id falls through with no
                // change.
                switch (i) {
                    case R.id.radio_high:
                        if (!HomeActivity.mediaPlayerService.radiopaused) {
                            HomeActivity.mediaPlayerService.stopRadio();
                            HomeActivity.mediaPlayerService.radio_url = "http://stream-host.example:8000/live_b";
                            HomeActivity.mediaPlayerService.playRadio();
                        } else {
                            HomeActivity.mediaPlayerService.radio_url = "http://stream-host.example:8000/live_b";
                        }
                        break;
                    case R.id.radio_low:
                        if (!HomeActivity.mediaPlayerService.radiopaused) {
                            HomeActivity.mediaPlayerService.stopRadio();
                            HomeActivity.mediaPlayerService.radio_url = "http://stream-host.example:8000/live_b";
                            HomeActivity.mediaPlayerService.playRadio();
                        } else {
                            HomeActivity.mediaPlayerService.radio_url = "http://stream-host.example:8000/live_b";
                        }
                        break;
                }
            }
        });
        return view;
    }


    /**
     * Not cancelable, so back and outside touches are ignored and only OK dismisses it.
     */
    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.lost_internet);
        builder.setMessage(R.string.no_internet);
        builder.setCancelable(false);
        builder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // The countdown is compared as text, so only the exact form "00:00:01" (for example,
            // not "0:00:01") triggers the pause and hides the label.
            String time = intent.getStringExtra("time");
            // Each tick shows the label again, which undoes any earlier hiding by setTimer.
            running_time.setVisibility(View.VISIBLE);
            running_time.setText(getString(R.string.label_timer_running) + time);
            if (time.equalsIgnoreCase("00:00:01")) {
                ((App_pause) getActivity()).pause_method("0:0:0");
                running_time.setVisibility(View.GONE);
            }
        }
    };


    /**
     * Only the active network is checked; having no active network counts as offline.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }


    public void loadUpcoming() {
        // Builds a fresh service from the Retrofit instance on every call.
        final APIInterface apiService = APIClient.getRadioUpcomingPrograms().create(APIInterface.class);
        Call<List<RadioUpcomingModel>> call = apiService.getUpcoming();
        // Retrofit on Android delivers these callbacks on the main thread, so the views can be
        // updated inside them.
        call.enqueue(new Callback<List<RadioUpcomingModel>>() {
            @Override
            public void onResponse(Call<List<RadioUpcomingModel>> call, Response<List<RadioUpcomingModel>> response) {
                Log.e("Fetching", "onRespon for api");
                if (response.code() == 200) {
                    List<RadioUpcomingModel> upcomingProgramsList = response.body();
                    // At least two entries are required (current and next). A single entry clears
                    // the list without calling setTitle, so the labels keep their old text; a
                    // non-200 code leaves everything unchanged.
                    if (upcomingProgramsList != null && upcomingProgramsList.size() > 1) {
                        mRadioUpcomingModelList = upcomingProgramsList;
                        // The host receives the list before the labels are refreshed.
                        mUpdatePlayListListener.updatePlayList(mRadioUpcomingModelList);
                        Animater();
                        setTitle();
                    } else {
                        mRadioUpcomingModelList = null;
                    }
                }
            }

            @Override
            public void onFailure(Call<List<RadioUpcomingModel>> call, Throwable t) {
                // Failure only cancels the call; there is no retry, and the labels stay as they
                // were.
                call.cancel();
            }
        });
    }

    @Override
    public void onAttach(Context cont) {
        // After the listener cast, the host is also cast to HomeActivity and given this instance,
        // so the fragment must be hosted by a HomeActivity.
        super.onAttach(cont);
        // Kept for Animater and setTitle, which run from asynchronous callbacks.
        context = cont;
        // The cast fails only when the host lacks the interface; the stack trace is printed and
        // attachment continues.
        try {
            mUpdatePlayListListener = (UpdatePlayListListener) cont;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        ((HomeActivity) getActivity()).viewPagerNowPlayingTab = this;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void volumeChange() {
        // The AudioManager is fetched again from the current activity. The null check covers calls
        // made before any view has bound the static arc.
        mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        if (seekArc != null)
            seekArc.setProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The entry animation replays on every resume, not just the first.
        Animater();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; the fragment is still attached here, so
        // getActivity returns the same host.
        if (broadcastReceiver != null)
            getActivity().unregisterReceiver(broadcastReceiver);
    }

    /**
     * INVISIBLE keeps the label's space in the layout, unlike the GONE used when the countdown
     * ends.
     */
    public void setTimer() {
        running_time.setVisibility(View.INVISIBLE);

    }

    public String loadJSONFromAsset() {
        String json = null;
        try {
            InputStream is = getActivity().getAssets().open("schedule.json");
            // The buffer is sized from available() and filled by a single read, then decoded as
            // UTF-8; an IOException returns null.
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

    public void setRadioScheduleModelListFromLocal() {
        Log.e("Error ", "Fetchimg not possiblr");
        // Each run that passes this check rebuilds the static schedule list from scratch.
        if (mRadioScheduleModelListFromAPI == null || mRadioScheduleModelListFromAPI.size() < 1) {
            try {
                // A missing key or a wrongly typed value throws JSONException and stops parsing,
                // but days already added stay in the list, because the list is assigned before the
                // loop.
                JSONObject obj = new JSONObject(loadJSONFromAsset());
                JSONArray scheduleArray = obj.getJSONArray("schedule");
                mRadioScheduleModelList = new ArrayList<>();
                for (int i = 0; i < scheduleArray.length(); i++) {
                    JSONObject scheduleObj = scheduleArray.getJSONObject(i);
                    Log.d("day-->", scheduleObj.getString("day"));
                    String day = scheduleObj.getString("day");

                    JSONArray eventsArray = scheduleObj.getJSONArray("events");
                    RadioScheduleModel radioScheduleModel = new RadioScheduleModel();
                    radioScheduleModel.setDay(day);
                    List<RadioScheduleEvent> radioScheduleEventList = new ArrayList<>();
                    // Every event needs the four string keys show_id, show_time, show_time_end and
                    // show_title; getString throws if any is absent.
                    for (int j = 0; j < eventsArray.length(); j++) {
                        JSONObject eventObj = eventsArray.getJSONObject(j);
                        String show_id = eventObj.getString("show_id");
                        String show_time = eventObj.getString("show_time");
                        String show_time_end = eventObj.getString("show_time_end");
                        String show_title = eventObj.getString("show_title");

                        RadioScheduleEvent radioScheduleEvent = new RadioScheduleEvent();
                        radioScheduleEvent.setShowId(show_id);
                        radioScheduleEvent.setShowTime(show_time);
                        radioScheduleEvent.setShowTimeEnd(show_time_end);
                        radioScheduleEvent.setShowTitle(show_title);
                        radioScheduleEventList.add(radioScheduleEvent);
                    }
                    radioScheduleModel.setEvents(radioScheduleEventList);
                    mRadioScheduleModelList.add(radioScheduleModel);
                }
            } catch (JSONException | NullPointerException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Animations are loaded fresh on each call. The container's fade starts the slide and move on
     * the two inner panels from its start callback, so all three run together. If the container is
     * null the fade never starts, and the inner panels do not animate either.
     */
    private void Animater() {
        Animation fadeIn = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        final Animation slid = AnimationUtils.loadAnimation(context, R.anim.slid_right);
        final Animation move = AnimationUtils.loadAnimation(context, R.anim.move_up);

        // The null checks let this run from onResume or a fetch reply before or after the views
        // are bound.
        if (linear != null)
            linear.startAnimation(fadeIn);
        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (linear1 != null)
                    linear1.startAnimation(slid);
                if (linear2 != null)
                    linear2.startAnimation(move);

            }

            @Override
            public void onAnimationEnd(Animation animation) {


            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    public void setTitle() {
        // A null or empty list hides the now-playing label and stores an empty title in
        // preferences.
        if (mRadioUpcomingModelList == null || mRadioUpcomingModelList.size() <= 0) {
            mTextNowPlaying.setVisibility(View.GONE);
            SharedPrefsUtils.setNowPlayingTitle(getActivity(), "");
            return;
        }
        // The next-show label changes only with a second entry that has a title; otherwise it
        // keeps its previous text.
        if (mRadioUpcomingModelList != null && mRadioUpcomingModelList.size() > 1 && mRadioUpcomingModelList.get(1).getShowTitle() != null) {
            mNextProgramTextView.setText(context.getString(R.string.label_next) + mRadioUpcomingModelList.get(1).getShowTitle());
        }

        // Example: entries A (end "14:00") and B give name A, time "14:00", next label plus B, and
        // a stored title of the now-playing prefix plus A. A null title hides the label and leaves
        // preferences untouched.
        if (mRadioUpcomingModelList.get(0).getShowTitle() != null) {
            mTextNowPlaying.setVisibility(View.VISIBLE);
            mProgramNameTextView.setText(mRadioUpcomingModelList.get(0).getShowTitle());
            String programTime = "";
            // A missing end time shows as empty text rather than the previous value.
            if (mRadioUpcomingModelList.get(0).getShowTimeEnd() != null)
                programTime = mRadioUpcomingModelList.get(0).getShowTimeEnd();
            mProgramTimeTextView.setText(programTime);
            SharedPrefsUtils.setNowPlayingTitle(context, context.getString(R.string.label_now_playing_on_radio) + mRadioUpcomingModelList.get(0).getShowTitle());
        } else {
            mTextNowPlaying.setVisibility(View.GONE);

        }

    }

    /**
     * Unlike loadUpcoming, this accepts a null or single-entry list and does not notify the host;
     * setTitle handles those sizes itself.
     */
    public void updateTitle(List<RadioUpcomingModel> upcomingProgramsList) {
        mRadioUpcomingModelList = upcomingProgramsList;

        Animater();
        setTitle();
    }
}
