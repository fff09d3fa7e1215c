/*
 * Shows one day's radio schedule as rows with a title, a time range and a reminder switch. The
 * switch state is read from and written to shared preferences keyed by the show id. Toggling also
 * asks the optional AlarmManagerListener to set or cancel an alarm, using the show id parsed as an
 * int as the alarm id. The day string given to the constructor is passed to setAlarm.
 */
package com.app.radioislam.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.radioislam.R;
import com.app.radioislam.interfaces.AlarmManagerListener;
import com.app.radioislam.model.RadioScheduleEvent;
import com.app.radioislam.utils.SharedPrefsUtils;
import com.suke.widget.SwitchButton;

import java.util.List;

public class ViewPagerScheduleRecyclerViewAdapter extends RecyclerView.Adapter<ViewPagerScheduleRecyclerViewAdapter.ViewHolder> {
    private Context mContext;
    private List<RadioScheduleEvent> mRadioScheduleEvents;
    private String mDay;
    private AlarmManagerListener mAlarmManagerListener;
    public ViewPagerScheduleRecyclerViewAdapter(Context context, List<RadioScheduleEvent> radioScheduleEvents, String day) {
        this.mContext = context;
        this.mRadioScheduleEvents = radioScheduleEvents;
        this.mDay = day;
    }

    /**
     * Optional: without a listener, toggling changes only the stored preference and the label.
     */
    public void setAlarmManagerListener(AlarmManagerListener alarmManagerListener){
        this.mAlarmManagerListener = alarmManagerListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_recycler_view, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int i) {
        viewHolder.showTitleTextView.setText(mRadioScheduleEvents.get(i).getShowTitle());
        // The start and end times are joined with " - ", e.g. "10:00 - 11:00".
        viewHolder.showEndTimeTextView.setText(mRadioScheduleEvents.get(i).getShowTime() + " - " + mRadioScheduleEvents.get(i).getShowTimeEnd() );

        // The default is false, so a show that was never toggled starts with its reminder off.
        if (SharedPrefsUtils.getBooleanPreference(mContext, mRadioScheduleEvents.get(i).getShowId(), false)) {
            viewHolder.mSwitchReminder.setChecked(true);
            viewHolder.mTextReminder.setText(R.string.schedule_page_reminder_on_text);
        } else {
            viewHolder.mSwitchReminder.setChecked(false);
            viewHolder.mTextReminder.setText(R.string.schedule_page_reminder_off_text);
        }

        viewHolder.mSwitchReminder.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // The same show id string is both the preference key and, parsed with parseInt,
                // the alarm id. A non-numeric id throws NumberFormatException here.
                int reminderId = Integer.parseInt(mRadioScheduleEvents.get(viewHolder.getAdapterPosition()).getShowId());
                if (isChecked) {
                    viewHolder.mTextReminder.setText(R.string.schedule_page_reminder_on_text);
                    // getAdapterPosition reads the row's current position at toggle time, not the
                    // position captured when the row was bound.
                    SharedPrefsUtils.setBooleanPreference(mContext, mRadioScheduleEvents.get(viewHolder.getAdapterPosition()).getShowId(), true);
                    if (mAlarmManagerListener != null) {
                        // The alarm receives the show's start time, this adapter's day and the
                        // show title.
                        mAlarmManagerListener.setAlarm(reminderId, mRadioScheduleEvents.get(viewHolder.getAdapterPosition()).getShowTime(), mDay, mRadioScheduleEvents.get(viewHolder.getAdapterPosition()).getShowTitle());
                    }
                } else {
                    viewHolder.mTextReminder.setText(R.string.schedule_page_reminder_off_text);
                    SharedPrefsUtils.setBooleanPreference(mContext, mRadioScheduleEvents.get(viewHolder.getAdapterPosition()).getShowId(), false);
                    if (mAlarmManagerListener != null) {
                        // Cancelling needs only the id, so it must match the one used when the
                        // alarm was set.
                        mAlarmManagerListener.cancelAlarm(reminderId);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // One row per schedule event in the list passed in.
        return mRadioScheduleEvents.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView showTitleTextView;
        TextView showEndTimeTextView;
        SwitchButton mSwitchReminder;
        ImageView mImageReminder;
        TextView mTextReminder;

        ViewHolder(View itemView) {
            super(itemView);
            showTitleTextView = itemView.findViewById(R.id.showTitleTextView);
            showEndTimeTextView = itemView.findViewById(R.id.showEndTimeTextView);
            mSwitchReminder = itemView.findViewById(R.id.scheduler_reminder_switch);
            mImageReminder = itemView.findViewById(R.id.scheduler_reminder_icon);
            mTextReminder = itemView.findViewById(R.id.scheduler_reminder_text);
        }
    }
}
