/*
 * Shows a weekly radio schedule as seven collapsible day sections, each a header row with an
 * expand/collapse icon above its own list. onCreateView binds the views and starts an asynchronous
 * fetch of the schedule. When a 200 reply with a body arrives, prepareSchedule splits the events
 * into per-day lists, gives each non-empty day a ViewPagerScheduleRecyclerViewAdapter and hides
 * the headers of days with no events. The result is kept in a static field, so a view built later
 * fills itself at once from the last schedule held. Adapters report alarm requests to this
 * fragment, which passes them on to the host context captured in onAttach.
 */
package com.app.radioislam.fragments;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.radioislam.R;
import com.app.radioislam.adapters.ViewPagerScheduleRecyclerViewAdapter;
import com.app.radioislam.interfaces.AlarmManagerListener;
import com.app.radioislam.model.RadioScheduleEvent;
import com.app.radioislam.model.RadioScheduleModel;
import com.app.radioislam.model.schedule;
import com.app.radioislam.webservices.APIClient;
import com.app.radioislam.webservices.APIInterface;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fragment that is also the AlarmManagerListener for its day adapters, so every alarm request from
 * a row passes through setAlarm or cancelAlarm here before it reaches the host.
 */
public class ViewPagerScheduleTab extends Fragment implements AlarmManagerListener {

    /**
     * Bundle key under which newInstance stores its single argument.
     */
    private static final String ARG_PARAM1 = "param1";
    /**
     * One list per weekday; each gets an adapter only in prepareSchedule, and only when that day
     * has at least one event.
     */
    private RecyclerView mSunday_recyclerView, mMonday_recyclerView, mTuesday_recyclerView,
                         mWednesday_recyclerView, mThursday_recyclerView, mFriday_recyclerView,
                         mSaturday_recyclerView;
    /**
     * Icons on the day headers; the click handlers swap them between the collapse and expand
     * drawables in step with the list's visibility.
     */
    private ImageView mSunday_scheduler_image_expanded_status,
                      mMonday_scheduler_image_expanded_status,
                      mTuesday_scheduler_image_expanded_status,
                      mWednesday_scheduler_image_expanded_status,
                      mThursday_scheduler_image_expanded_status,
                      mFriday_scheduler_image_expanded_status,
                      mSaturday_scheduler_image_expanded_status;

    /**
     * Header rows that toggle their day's list; prepareSchedule sets each to GONE when its day has
     * no events and back to VISIBLE when it has some.
     */
    private LinearLayout mSundayHeaderLayout, mMondayHeaderLayout, mTuesdayHeaderLayout,
            mWednesdayHeaderLayout, mThursdayHeaderLayout, mFridayHeaderLayout, mSaturdayHeaderLayout;

    private NestedScrollView mScrollView;

    /**
     * Set to true the first time setUserVisibleHint reports the tab visible, and never set back to
     * false.
     */
    private boolean isScheduleTabShown = false;

    /**
     * Per-day flags, cleared on a day's first expansion, that choose the 800 ms scroll over the
     * 100 ms one; Sunday has no flag because its handler does not scroll. They are instance
     * fields, so a new fragment starts with all of them true.
     */
    boolean mondayFirstTime = true;
    boolean tuesdayFirstTime = true;
    boolean wednesdayFirstTime = true;
    boolean thursdayFirstTime = true;
    boolean fridayFirstTime = true;
    boolean saturdayFirstTime = true;

    /**
     * Host context cast in onAttach and cleared in onDetach; setAlarm and cancelAlarm forward to
     * it.
     */
    private AlarmManagerListener alarmManagerListener;

    /**
     * Static, so the last schedule loaded is shared by every instance and outlives any one view;
     * onCreateView uses it to fill a new view before its own fetch replies. Written by the fetch
     * callback and by setRadioScheduleModelListFromLocal.
     */
    private static List<RadioScheduleModel> mRadioScheduleModelList;
    /**
     * Read by setRadioScheduleModelListFromLocal, which parses the asset only while this list is
     * null or empty.
     */
    private static List<RadioScheduleModel> mRadioScheduleModelListFromAPI;


    /**
     * Packs param1 into the arguments bundle, which the framework keeps when it recreates the
     * fragment.
     */
    public static ViewPagerScheduleTab newInstance(String param1) {
        ViewPagerScheduleTab fragment = new ViewPagerScheduleTab();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }


    public ViewPagerScheduleTab() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.new_view_pager_schedule_tab, container, false);
        // The request runs asynchronously and its reply is delivered later on the main thread,
        // after the lookups below have set the fields that prepareSchedule writes to.
        loadSchedule();

        mScrollView = view.findViewById(R.id.parent_scroll_view_scheduler);

        mSunday_scheduler_image_expanded_status = view.findViewById(R.id.sunday_scheduler_image_expanded_status);
        mMonday_scheduler_image_expanded_status = view.findViewById(R.id.monday_scheduler_image_expanded_status);
        mTuesday_scheduler_image_expanded_status = view.findViewById(R.id.tuesday_scheduler_image_expanded_status);
        mWednesday_scheduler_image_expanded_status = view.findViewById(R.id.wednesday_scheduler_image_expanded_status);
        mThursday_scheduler_image_expanded_status = view.findViewById(R.id.thursday_scheduler_image_expanded_status);
        mFriday_scheduler_image_expanded_status = view.findViewById(R.id.friday_scheduler_image_expanded_status);
        mSaturday_scheduler_image_expanded_status = view.findViewById(R.id.saturday_scheduler_image_expanded_status);

        // Container for all day sections; it is made visible only below, when a schedule is
        // already held from an earlier load.
        LinearLayout parentLayout = view.findViewById(R.id.containerLayout);
        mSundayHeaderLayout = view.findViewById(R.id.sundayHeaderLayout);
        mMondayHeaderLayout = view.findViewById(R.id.mondayHeaderLayout);
        mTuesdayHeaderLayout = view.findViewById(R.id.tuesdayHeaderLayout);
        mWednesdayHeaderLayout = view.findViewById(R.id.wednesdayHeaderLayout);
        mThursdayHeaderLayout = view.findViewById(R.id.thursdayHeaderLayout);
        mFridayHeaderLayout = view.findViewById(R.id.fridayHeaderLayout);
        mSaturdayHeaderLayout = view.findViewById(R.id.saturdayHeaderLayout);

        // Each list gets its layout manager here, before prepareSchedule sets any adapter on it.
        mSunday_recyclerView = view.findViewById(R.id.sunday_recyclerView);
        setRecyclerViewProperties(mSunday_recyclerView);
        mMonday_recyclerView = view.findViewById(R.id.monday_recyclerView);
        setRecyclerViewProperties(mMonday_recyclerView);
        mTuesday_recyclerView = view.findViewById(R.id.tuesday_recyclerView);
        setRecyclerViewProperties(mTuesday_recyclerView);
        mWednesday_recyclerView = view.findViewById(R.id.wednesday_recyclerView);
        setRecyclerViewProperties(mWednesday_recyclerView);
        mThursday_recyclerView = view.findViewById(R.id.thursday_recyclerView);
        setRecyclerViewProperties(mThursday_recyclerView);
        mFriday_recyclerView = view.findViewById(R.id.friday_recyclerView);
        setRecyclerViewProperties(mFriday_recyclerView);
        mSaturday_recyclerView = view.findViewById(R.id.saturday_recyclerView);
        setRecyclerViewProperties(mSaturday_recyclerView);

        // Sunday toggles like the other days but never scrolls itself into view. A visibility of
        // INVISIBLE matches neither branch, so a click then changes nothing.
        mSundayHeaderLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mSunday_recyclerView.getVisibility() == View.GONE) {
                    mSunday_scheduler_image_expanded_status.setImageResource(R.drawable.ic_collapse_row_orange);
                    mSunday_recyclerView.setVisibility(View.VISIBLE);

                } else if (mSunday_recyclerView.getVisibility() == View.VISIBLE) {
                    mSunday_scheduler_image_expanded_status.setImageResource(R.drawable.ic_expand_row_orange);
                    mSunday_recyclerView.setVisibility(View.GONE);
                }
            }
        });

        mMondayHeaderLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mMonday_recyclerView.getVisibility() == View.GONE) {
                    mMonday_scheduler_image_expanded_status.setImageResource(R.drawable.ic_collapse_row_orange);
                    mMonday_recyclerView.setVisibility(View.VISIBLE);
                    // Monday's first expansion uses the 800 ms scroll and clears the flag; every
                    // later expansion in this instance uses the 100 ms scroll.
                    if(mondayFirstTime){
                        mondayFirstTime =false;
                        // The header's parent is cast to LinearLayout and its bounds become the
                        // area to show, read relative to the header itself.
                        scrollToRowFirstTime(mScrollView, (LinearLayout) mMondayHeaderLayout.getParent(), mMondayHeaderLayout);
                    }else{
                        scrollToRow(mScrollView, (LinearLayout) mMondayHeaderLayout.getParent(), mMondayHeaderLayout);
                    }


                } else if (mMonday_recyclerView.getVisibility() == View.VISIBLE) {
                    mMonday_scheduler_image_expanded_status.setImageResource(R.drawable.ic_expand_row_orange);
                    mMonday_recyclerView.setVisibility(View.GONE);
                }
            }
        });

        mTuesdayHeaderLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mTuesday_recyclerView.getVisibility() == View.GONE) {
                    mTuesday_scheduler_image_expanded_status.setImageResource(R.drawable.ic_collapse_row_orange);

                    mTuesday_recyclerView.setVisibility(View.VISIBLE);
                    // Same first-time and later split as Monday, driven by Tuesday's own flag.
                    if(tuesdayFirstTime){
                        tuesdayFirstTime =false;
                        scrollToRowFirstTime(mScrollView, (LinearLayout) mTuesdayHeaderLayout.getParent(), mTuesdayHeaderLayout);
                    }else{
                        scrollToRow(mScrollView, (LinearLayout) mTuesdayHeaderLayout.getParent(), mTuesdayHeaderLayout);
                    }
                } else if (mTuesday_recyclerView.getVisibility() == View.VISIBLE) {
                    mTuesday_scheduler_image_expanded_status.setImageResource(R.drawable.ic_expand_row_orange);
                    mTuesday_recyclerView.setVisibility(View.GONE);
                }
            }
        });

        mWednesdayHeaderLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mWednesday_recyclerView.getVisibility() == View.GONE) {
                    mWednesday_scheduler_image_expanded_status.setImageResource(R.drawable.ic_collapse_row_orange);
                    mWednesday_recyclerView.setVisibility(View.VISIBLE);
                    // Wednesday keeps its own flag, so expanding another day first does not change
                    // which delay Wednesday gets.
                    if(wednesdayFirstTime){
                        wednesdayFirstTime =false;
                        scrollToRowFirstTime(mScrollView, (LinearLayout) mWednesdayHeaderLayout.getParent(), mWednesdayHeaderLayout);
                    }else{
                        scrollToRow(mScrollView, (LinearLayout) mWednesdayHeaderLayout.getParent(), mWednesdayHeaderLayout);
                    }
                } else if (mWednesday_recyclerView.getVisibility() == View.VISIBLE) {
                    mWednesday_scheduler_image_expanded_status.setImageResource(R.drawable.ic_expand_row_orange);
                    mWednesday_recyclerView.setVisibility(View.GONE);
                }
            }
        });

        mThursdayHeaderLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mThursday_recyclerView.getVisibility() == View.GONE) {
                    mThursday_scheduler_image_expanded_status.setImageResource(R.drawable.ic_collapse_row_orange);
                    mThursday_recyclerView.setVisibility(View.VISIBLE);
                    if(thursdayFirstTime){
                        thursdayFirstTime =false;
                        scrollToRowFirstTime(mScrollView, (LinearLayout) mThursdayHeaderLayout.getParent(), mThursdayHeaderLayout);
                    }else{
                        scrollToRow(mScrollView, (LinearLayout) mThursdayHeaderLayout.getParent(), mThursdayHeaderLayout);
                    }
                } else if (mThursday_recyclerView.getVisibility() == View.VISIBLE) {
                    mThursday_scheduler_image_expanded_status.setImageResource(R.drawable.ic_expand_row_orange);
                    mThursday_recyclerView.setVisibility(View.GONE);
                }
            }
        });

        mFridayHeaderLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mFriday_recyclerView.getVisibility() == View.GONE) {
                    mFriday_scheduler_image_expanded_status.setImageResource(R.drawable.ic_collapse_row_orange);
                    mFriday_recyclerView.setVisibility(View.VISIBLE);
                    if(fridayFirstTime){
                        fridayFirstTime =false;
                        scrollToRowFirstTime(mScrollView, (LinearLayout) mFridayHeaderLayout.getParent(), mFridayHeaderLayout);
                    }else{
                        scrollToRow(mScrollView, (LinearLayout) mFridayHeaderLayout.getParent(), mFridayHeaderLayout);
                    }
                } else if (mFriday_recyclerView.getVisibility() == View.VISIBLE) {
                    mFriday_scheduler_image_expanded_status.setImageResource(R.drawable.ic_expand_row_orange);
                    mFriday_recyclerView.setVisibility(View.GONE);
                }

            }
        });

        mSaturdayHeaderLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (mSaturday_recyclerView.getVisibility() == View.GONE) {
                    mSaturday_scheduler_image_expanded_status.setImageResource(R.drawable.ic_collapse_row_orange);
                    mSaturday_recyclerView.setVisibility(View.VISIBLE);
                    if(saturdayFirstTime){
                        saturdayFirstTime =false;
                        scrollToRowFirstTime(mScrollView, (LinearLayout) mSaturdayHeaderLayout.getParent(),mSaturdayHeaderLayout);
                    }else{
                        scrollToRow(mScrollView, (LinearLayout) mSaturdayHeaderLayout.getParent(), mSaturdayHeaderLayout);
                    }
                } else if (mSaturday_recyclerView.getVisibility() == View.VISIBLE) {
                    mSaturday_scheduler_image_expanded_status.setImageResource(R.drawable.ic_expand_row_orange);
                    mSaturday_recyclerView.setVisibility(View.GONE);
                }
            }

        });

        // Fills the new view at once from a schedule held by an earlier load; the fetch started
        // above may replace it when its reply comes.
        if(mRadioScheduleModelList != null && mRadioScheduleModelList.size() > 0) {
            parentLayout.setVisibility(View.VISIBLE);
            prepareSchedule(mRadioScheduleModelList);
        }


        return view;
    }


    /**
     * Builds the schedule from the bundled schedule.json asset, but only while no API list is
     * held. The file must hold an object with a "schedule" array whose items have a "day" string
     * and an "events" array of objects with string fields show_id, show_time, show_time_end and
     * show_title.
     */
    public void setRadioScheduleModelListFromLocal(){
        Log.e("Testing", "setRadioScheduleModelListFromLocal: Local shedule" );
        if (mRadioScheduleModelListFromAPI == null || mRadioScheduleModelListFromAPI.size() < 1) {
            try {
                JSONObject jsonObject = new JSONObject(loadJSONFromAsset());
                JSONArray jsonArray = jsonObject.getJSONArray("schedule");
                // The static list is replaced before parsing starts, so after a parse error it
                // keeps only the days read in full before the failure.
                mRadioScheduleModelList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject dayObject = jsonArray.getJSONObject(i);
                    Log.d("day-->", dayObject.getString("day"));
                    String day = dayObject.getString("day");
                    JSONArray events = dayObject.getJSONArray("events");


                    RadioScheduleModel radioScheduleModel = new RadioScheduleModel();
                    radioScheduleModel.setDay(day);

                    List<RadioScheduleEvent> mEventList = new ArrayList<>();
                    // Events keep the file's order; no sorting or removal of duplicates happens
                    // here or in prepareSchedule.
                    for (int j = 0; j < events.length(); j++) {
                        JSONObject eventJSONObject = events.getJSONObject(j);
                        String show_id = eventJSONObject.getString("show_id");
                        String show_time = eventJSONObject.getString("show_time");
                        String show_time_end = eventJSONObject.getString("show_time_end");
                        String show_title = eventJSONObject.getString("show_title");
                        RadioScheduleEvent radioScheduleEvent = new RadioScheduleEvent();
                        radioScheduleEvent.setShowId(show_id);
                        radioScheduleEvent.setShowTime(show_time);
                        radioScheduleEvent.setShowTimeEnd(show_time_end);
                        radioScheduleEvent.setShowTitle(show_title);
                       mEventList.add(radioScheduleEvent);
                    }
                    radioScheduleModel.setEvents(mEventList);
                    mRadioScheduleModelList.add(radioScheduleModel);
                }
            } catch (JSONException | NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the whole asset into one buffer sized from available() and decodes it as UTF-8;
     * returns null when the file cannot be opened or read.
     */
    public String loadJSONFromAsset() {
        String json = null;
        try {
            InputStream is = getActivity().getAssets().open("schedule.json");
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

    /**
     * Fetches the schedule through the Retrofit interface built by APIClient.getRadioSchedule().
     * Only a 200 reply with a non-null body changes anything; other codes and failures leave the
     * held list and the lists on screen as they were.
     */
    void loadSchedule(){
        APIInterface apiInterface = APIClient.getRadioSchedule().create(APIInterface.class);
        Call<schedule> call = apiInterface.getSchedule();

        call.enqueue(new Callback<schedule>() {
            @Override
            public void onResponse(Call call, Response response) {
                // A reply that comes after the tab has left its activity has nothing to show.
                if (getActivity() == null) return;
                // Any other status code is ignored without logging.
                if(response.code() == 200){
                    schedule scheduleResponse = (schedule) response.body();

                    if(scheduleResponse != null) {
                        // Overwrites the static list, so views built later by any instance start
                        // from this reply.
                        mRadioScheduleModelList = Arrays.asList(scheduleResponse.getSchedule());

                        Log.i("TAG", "mRadioScheduleModelList: " + mRadioScheduleModelList);

                        // An empty schedule array skips prepareSchedule, leaving the earlier
                        // adapters and header visibility in place.
                        if(mRadioScheduleModelList != null && mRadioScheduleModelList.size() > 0) {
                            prepareSchedule(mRadioScheduleModelList);
                        }
                        }

                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                // Logs and cancels; no retry is made and the user sees no message.
                Log.e("test", "onFailure: ",t );
                call.cancel();
            }
        });
    }

    /**
     * Groups events by day with a case-insensitive match on getDay(), so "MONDAY" and "monday"
     * both land in Monday, and entries with any other day name are dropped. Several entries for
     * one day are joined in list order: two "Monday" entries with 2 and 3 events give Monday a
     * list of 5 rows. The parameter hides the static field of the same name, so only the list
     * passed in is used.
     */
    private void prepareSchedule(List<RadioScheduleModel> mRadioScheduleModelList) {

        List<RadioScheduleEvent> SundayScheduleEventList = new ArrayList<>();
        List<RadioScheduleEvent> MondayScheduleEventList = new ArrayList<>();
        List<RadioScheduleEvent> TuesdayScheduleEventList = new ArrayList<>();
        List<RadioScheduleEvent> WednesdayScheduleEventList = new ArrayList<>();
        List<RadioScheduleEvent> ThursdayScheduleEventList = new ArrayList<>();
        List<RadioScheduleEvent> FridayScheduleEventList = new ArrayList<>();
        List<RadioScheduleEvent> SaturdayScheduleEventList = new ArrayList<>();

        for (RadioScheduleModel radioScheduleModel : mRadioScheduleModelList) {
            if (radioScheduleModel.getDay().equalsIgnoreCase("Sunday")) {
                SundayScheduleEventList.addAll(radioScheduleModel.getEvents());
            } else if (radioScheduleModel.getDay().equalsIgnoreCase("Monday")) {
                MondayScheduleEventList.addAll(radioScheduleModel.getEvents());
            } else if (radioScheduleModel.getDay().equalsIgnoreCase("Tuesday")) {
                TuesdayScheduleEventList.addAll(radioScheduleModel.getEvents());
            } else if (radioScheduleModel.getDay().equalsIgnoreCase("Wednesday")) {
                WednesdayScheduleEventList.addAll(radioScheduleModel.getEvents());
            } else if (radioScheduleModel.getDay().equalsIgnoreCase("Thursday")) {
                ThursdayScheduleEventList.addAll(radioScheduleModel.getEvents());
            } else if (radioScheduleModel.getDay().equalsIgnoreCase("Friday")) {
                FridayScheduleEventList.addAll(radioScheduleModel.getEvents());
            } else if (radioScheduleModel.getDay().equalsIgnoreCase("Saturday")) {
                SaturdayScheduleEventList.addAll(radioScheduleModel.getEvents());
            }
        }

        // Each non-empty day gets a new adapter, which replaces any adapter set by an earlier
        // call. The day name passed to it is fixed here rather than taken from the data, so its
        // case does not depend on the source.
        if(SundayScheduleEventList.size() > 0) {
            ViewPagerScheduleRecyclerViewAdapter Sunday_ViewPagerScheduleRecyclerViewAdapter = new ViewPagerScheduleRecyclerViewAdapter(getContext(), SundayScheduleEventList, "Sunday");
            // The adapter reports alarm actions to this fragment, which forwards them to the host.
            Sunday_ViewPagerScheduleRecyclerViewAdapter.setAlarmManagerListener(this);
            mSunday_recyclerView.setAdapter(Sunday_ViewPagerScheduleRecyclerViewAdapter);
            mSundayHeaderLayout.setVisibility(View.VISIBLE);
        }else{
            // A day without events hides its header; a later call with events shows it again.
            mSundayHeaderLayout.setVisibility(View.GONE);
        }

        if(MondayScheduleEventList.size() > 0) {
            ViewPagerScheduleRecyclerViewAdapter Monday_ViewPagerScheduleRecyclerViewAdapter = new ViewPagerScheduleRecyclerViewAdapter(getContext(), MondayScheduleEventList, "Monday");
            Monday_ViewPagerScheduleRecyclerViewAdapter.setAlarmManagerListener(this);
            mMonday_recyclerView.setAdapter(Monday_ViewPagerScheduleRecyclerViewAdapter);
            mMondayHeaderLayout.setVisibility(View.VISIBLE);
        }else{
            mMondayHeaderLayout.setVisibility(View.GONE);
        }

        if(TuesdayScheduleEventList.size() > 0) {
            ViewPagerScheduleRecyclerViewAdapter Tuesday_ViewPagerScheduleRecyclerViewAdapter = new ViewPagerScheduleRecyclerViewAdapter(getContext(), TuesdayScheduleEventList, "Tuesday");
            Tuesday_ViewPagerScheduleRecyclerViewAdapter.setAlarmManagerListener(this);
            mTuesday_recyclerView.setAdapter(Tuesday_ViewPagerScheduleRecyclerViewAdapter);
            mTuesdayHeaderLayout.setVisibility(View.VISIBLE);
        }else{
            mTuesdayHeaderLayout.setVisibility(View.GONE);
        }

        if(WednesdayScheduleEventList.size() > 0) {
            ViewPagerScheduleRecyclerViewAdapter Wednesday_ViewPagerScheduleRecyclerViewAdapter = new ViewPagerScheduleRecyclerViewAdapter(getContext(), WednesdayScheduleEventList, "Wednesday");
            Wednesday_ViewPagerScheduleRecyclerViewAdapter.setAlarmManagerListener(this);
            mWednesday_recyclerView.setAdapter(Wednesday_ViewPagerScheduleRecyclerViewAdapter);
            mWednesdayHeaderLayout.setVisibility(View.VISIBLE);
        }else{
            mWednesdayHeaderLayout.setVisibility(View.GONE);
        }

        if(ThursdayScheduleEventList.size() > 0) {
            ViewPagerScheduleRecyclerViewAdapter Thursday_ViewPagerScheduleRecyclerViewAdapter = new ViewPagerScheduleRecyclerViewAdapter(getContext(), ThursdayScheduleEventList, "Thursday");
            Thursday_ViewPagerScheduleRecyclerViewAdapter.setAlarmManagerListener(this);
            mThursday_recyclerView.setAdapter(Thursday_ViewPagerScheduleRecyclerViewAdapter);
            mThursdayHeaderLayout.setVisibility(View.VISIBLE);
        }else{
            mThursdayHeaderLayout.setVisibility(View.GONE);
        }

        if(FridayScheduleEventList.size() > 0) {
            ViewPagerScheduleRecyclerViewAdapter Friday_ViewPagerScheduleRecyclerViewAdapter = new ViewPagerScheduleRecyclerViewAdapter(getContext(), FridayScheduleEventList, "Friday");
            Friday_ViewPagerScheduleRecyclerViewAdapter.setAlarmManagerListener(this);
            mFriday_recyclerView.setAdapter(Friday_ViewPagerScheduleRecyclerViewAdapter);
            mFridayHeaderLayout.setVisibility(View.VISIBLE);
        }else{
            mFridayHeaderLayout.setVisibility(View.GONE);
        }

        if(SaturdayScheduleEventList.size() > 0) {
            ViewPagerScheduleRecyclerViewAdapter Saturday_ViewPagerScheduleRecyclerViewAdapter = new ViewPagerScheduleRecyclerViewAdapter(getContext(), SaturdayScheduleEventList, "Saturday");
            Saturday_ViewPagerScheduleRecyclerViewAdapter.setAlarmManagerListener(this);
            mSaturday_recyclerView.setAdapter(Saturday_ViewPagerScheduleRecyclerViewAdapter);
            mSaturdayHeaderLayout.setVisibility(View.VISIBLE);
        }else{
            mSaturdayHeaderLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Captures the host so alarm requests can reach it. If the host does not implement
     * AlarmManagerListener, the cast fails, the error is printed and the field keeps its previous
     * value.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Instantiate the alarmManagerListener so we can send events to the host
            alarmManagerListener = (AlarmManagerListener) context;
        } catch (ClassCastException e) {
            // The context doesn't implement the interface
            e.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        // Drops the host reference so a detached fragment holds no link to its old activity.
        super.onDetach();
        alarmManagerListener = null;
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        // Only records that the tab has been shown once; loading the schedule does not depend on
        // visibility.
        super.setUserVisibleHint(visible);
        if(visible) {
            if (isScheduleTabShown == false) {
                isScheduleTabShown = true;
            }
        }
    }

    /**
     * Called by the day adapters; passes the show id, time, day and title unchanged to the host
     * captured in onAttach. The host field is null before onAttach and after onDetach.
     */
    @Override
    public void setAlarm(int showId, String time, String day, String showTitle) {
        alarmManagerListener.setAlarm(showId, time, day, showTitle);
    }

    @Override
    public void cancelAlarm(int showId) {
        alarmManagerListener.cancelAlarm(showId);
    }


    /**
     * After 100 ms, takes layoutToShow's bounds within its own parent and asks the scroll view to
     * bring that rectangle, read relative to linearLayout, on screen; false asks for a smooth
     * scroll rather than a jump. The delay lets the visibility change reach a layout pass before
     * the bounds are read.
     */
    private void scrollToRow(final NestedScrollView scrollView, final LinearLayout layoutToShow, final LinearLayout linearLayout) {
        scrollView.postDelayed(new Runnable() {
            public void run() {
                Rect loc = new Rect();
                layoutToShow.getHitRect(loc);
                scrollView.requestChildRectangleOnScreen(linearLayout, loc, false);
            }
        }, 100);
    }

    /**
     * Same steps as scrollToRow but waits 800 ms; the header handlers call it once per day, on
     * that day's first expansion.
     */
    private void scrollToRowFirstTime(final NestedScrollView scrollView, final LinearLayout layoutToShow, final LinearLayout linearLayout) {
        scrollView.postDelayed(new Runnable() {
            public void run() {
                Rect loc = new Rect();
                layoutToShow.getHitRect(loc);
                scrollView.requestChildRectangleOnScreen(linearLayout, loc, false);
            }
        }, 800);
    }

    /**
     * setHasFixedSize(true) tells each list that its own size does not change with the adapter's
     * contents, and the LinearLayoutManager lays the rows out vertically.
     */
    private void setRecyclerViewProperties(RecyclerView mRecyclerView){
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }
}
