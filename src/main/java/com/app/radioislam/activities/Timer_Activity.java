/*
 * Sleep-timer screen: hours and minutes are typed on an on-screen number pad, validated, saved
 * with the start time in the default SharedPreferences under "data", "hours", "min" and "finish",
 * and Timer_Service is then started. A broadcast receiver, registered in onCreate and unregistered
 * in onDestroy, shows each "time" value the service sends and, on "00:00:01", stops the service,
 * clears the keys, resets the screen and calls HomeActivity's pause_method. Cancel performs the
 * same reset without that call. When the screen is reopened, init rebuilds the running or idle
 * layout from the saved keys.
 */
package com.app.radioislam.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cat.xojan.numpad.NumPadButton;
import cat.xojan.numpad.NumPadView;
import cat.xojan.numpad.OnNumPadClickListener;

import com.app.radioislam.AppController;
import com.app.radioislam.R;
import com.app.radioislam.customviews.ProgressArc;
import com.app.radioislam.services.Timer_Service;
import com.app.radioislam.utils.LocaleHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Timer_Activity extends AppCompatActivity implements View.OnClickListener {

    private Button btn_start, btn_cancel;
    private EditText edt_hr, edt_min;
    private TextView timer_status, tv_timer;
    /**
     * Created in init and used by the receiver and the button handlers; each write is committed at
     * once so the stored state is settled before the service is started or stopped.
     */
    private SharedPreferences.Editor mEditor;
    private LinearLayout lin_timer, layout_timer_on;
    private View edit_text_seperator;
    private RelativeLayout timer_round;
    /**
     * Entry comes only from this pad; the soft keyboard is suppressed on both fields.
     */
    private NumPadView customNumberPad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timer);

        TextView backText = findViewById(R.id.text_toolbar_back_label);

        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // init must run before listener and before the receiver is registered, because both use
        // the views that init looks up.
        init();
        listener();

        // Registered with the action that Timer_Service exposes, so countdown ticks reach this
        // screen only while it exists; onDestroy removes it.
        registerReceiver(broadcastReceiver, new IntentFilter(
                Timer_Service.str_receiver));
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
        LocaleHelper.setLocale(this, AppController.LANGUAGE);
    }

    private void init() {
        btn_start = findViewById(R.id.btn_timer);
        tv_timer = findViewById(R.id.tv_timer);
        timer_status = findViewById(R.id.timer_status_off);

        edt_hr = findViewById(R.id.edt_hr);
        edt_min = findViewById(R.id.edt_min);

        btn_cancel = findViewById(R.id.btn_cancel);
        lin_timer = findViewById(R.id.lin_timer);
        timer_round = findViewById(R.id.timer_round);

        layout_timer_on = findViewById(R.id.layout_timer_on);
        edit_text_seperator = findViewById(R.id.edit_text_seperator);

        ProgressArc progressArc = findViewById(R.id.progressArc);
        // The arc is found only to disable it, so it takes no input; it is not kept in a field.
        progressArc.setEnabled(false);

        // setShowSoftInputOnFocus exists only from API 21; on older devices the click listeners
        // below are what hide the keyboard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            edt_min.setShowSoftInputOnFocus(false);
            edt_hr.setShowSoftInputOnFocus(false);
        }

        edt_hr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide_keyboard(edt_hr);
            }
        });

        edt_min.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide_keyboard(edt_min);
            }
        });

        // Idle defaults; the preference restore at the end of init may switch to the running
        // layout.
        btn_cancel.setVisibility(View.GONE);
        tv_timer.setText("");


        //Number Pad click listener.
        customNumberPad = findViewById(R.id.custom_number_pad);
        customNumberPad.setNumberPadClickListener(new OnNumPadClickListener() {
            @Override
            public void onPadClicked(NumPadButton button) {

                InputMethodManager imm = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);

                String rawValue = button.toString();

                // The button's string form chooses the action: "CUSTOM_BUTTON_1" resets both
                // fields to "00", any other button contributes the single character at index 4 as
                // the digit.
                if (rawValue.equalsIgnoreCase("CUSTOM_BUTTON_1")) {

                    edt_hr.setText("00");
                    edt_min.setText("00");

                } else {

                    digit = rawValue.substring(4, 5);

                    try {

                        // With no focused view getCurrentFocus returns null, the
                        // NullPointerException is caught below and the digit is dropped. Focus on
                        // the hours field routes the digit there; any other focused view,
                        // including the start button, routes it to minutes.
                        if (getCurrentFocus().getId() == edt_hr.getId()) {

                            imm.hideSoftInputFromWindow(edt_hr.getWindowToken(), 0);
                            imm.hideSoftInputFromWindow(edt_min.getWindowToken(), 0);

                            // Each field acts as a two-digit buffer: empty takes the digit, one
                            // digit appends it, two digits start over. For example "1" then "5"
                            // gives "15", and a further "3" gives "3".
                            if (edt_hr.getText().length() == 0) {

                                edt_hr.setText(digit);

                                edt_hr.setSelection(edt_hr.getText().length());

                                edt_hr.requestFocus();


                            } else if (edt_hr.getText().length() == 1) {

                                edt_hr.setSelection(edt_hr.getText().length());

                                edt_hr.setText(edt_hr.getText().toString() + digit);

                                // Focus is cleared and requested again on the same field, so it
                                // stays on hours; a third digit restarts hours rather than moving
                                // to minutes.
                                edt_hr.clearFocus();
                                edt_hr.requestFocus();

                            } else if (edt_hr.getText().length() == 2) {

                                edt_hr.setText(digit);

                                edt_hr.setSelection(edt_hr.getText().length());

                            }


                        } else {

                            imm.hideSoftInputFromWindow(edt_hr.getWindowToken(), 0);
                            imm.hideSoftInputFromWindow(edt_min.getWindowToken(), 0);

                            if (edt_min.getText().length() == 0) {

                                edt_min.setText(digit);

                                edt_min.setSelection(edt_min.getText().length());

                            } else if (edt_min.getText().length() == 1) {

                                edt_min.setSelection(edt_min.getText().length());

                                edt_min.setText(edt_min.getText().toString() + digit);

                                // After the second minute digit focus moves to the start button; a
                                // further digit still lands in minutes, where the two-digit case
                                // restarts it, for example "45" then "2" gives "2".
                                edt_min.clearFocus();

                                btn_start.requestFocus();

                            } else if (edt_min.getText().length() == 2) {

                                edt_min.setText(digit);

                                edt_min.setSelection(edt_min.getText().length());

                            }

                        }

                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }

                }
            }

        });

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        mEditor = prefs.edit();

        //Restore the timer state saved in preferences.
        try {
            // Restore cases: empty "data" shows the idle controls; non-empty "data" with "finish"
            // true shows the running layout; non-empty "data" with "finish" false shows the idle
            // buttons. The idle branches reset only the buttons and the text, and other views keep
            // their layout defaults.
            String check_data = prefs.getString("data", "");

            if (check_data.matches("")) {

                btn_start.setEnabled(true);
                btn_cancel.setVisibility(View.GONE);
                btn_start.setVisibility(View.VISIBLE);
                tv_timer.setText("");

            } else if (prefs.getBoolean("finish", false)) {

                btn_start.setEnabled(false);
                lin_timer.setVisibility(View.GONE);
                customNumberPad.setVisibility(View.GONE);
                edit_text_seperator.setVisibility(View.GONE);
                timer_round.setVisibility(View.VISIBLE);
                timer_status.setVisibility(View.GONE);

                tv_timer.setVisibility(View.VISIBLE);
                layout_timer_on.setVisibility(View.VISIBLE);
                btn_cancel.setVisibility(View.VISIBLE);
                btn_start.setVisibility(View.GONE);

            } else {

                btn_start.setEnabled(true);
                tv_timer.setText("");
                btn_cancel.setVisibility(View.GONE);
                btn_start.setVisibility(View.VISIBLE);

            }

        } catch (Exception e) {
            // Any failure while reading the keys, for example a key stored with another type, is
            // logged and the idle defaults set above remain.
            e.printStackTrace();
        }
    }


    /**
     * Last digit taken from the pad; written and read only inside the pad listener.
     */
    private String digit;

    private void hide_keyboard(EditText editText) {

        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);

    }


    //Listener for start and cancel button of timer activity.
    private void listener() {
        btn_start.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            //Show the time left and reset the timer screen when the countdown ends.
            String timeleft = intent.getStringExtra("time");
            // The text is shown as sent; the service's own format decides what appears.
            tv_timer.setText(timeleft);

            // The end is detected only by this exact text, so the reset below runs only if the
            // service sends "00:00:01".
            if (timeleft.equalsIgnoreCase("00:00:01")) {

                stopService(new Intent(getApplicationContext(), Timer_Service.class));

                layout_timer_on.setVisibility(View.GONE);
                timer_status.setVisibility(View.VISIBLE);
                lin_timer.setVisibility(View.VISIBLE);
                customNumberPad.setVisibility(View.VISIBLE);

                // Same reset of the four keys as cancel, so a later init finds empty "data" and
                // shows the idle screen.
                mEditor.putBoolean("finish", false).commit();
                mEditor.putString("data", "").commit();
                mEditor.putString("hours", "").commit();
                mEditor.putString("min", "").commit();

                btn_start.setEnabled(true);
                tv_timer.setText("");
                btn_cancel.setVisibility(View.GONE);
                btn_start.setVisibility(View.VISIBLE);
                timer_round.setVisibility(View.GONE);

                HomeActivity.getInstance().pause_method("0:0:0");

            }

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is assigned when the activity is constructed, so the receiver registered in
        // onCreate is the one removed here.
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }
    }

    //Button click listener for start and cancel button of the timer activity.
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:

                // Stopping the service first keeps further ticks from being sent while the screen
                // and keys are reset.
                stopService(new Intent(getApplicationContext(), Timer_Service.class));
                layout_timer_on.setVisibility(View.GONE);
                timer_status.setVisibility(View.VISIBLE);
                lin_timer.setVisibility(View.VISIBLE);
                customNumberPad.setVisibility(View.VISIBLE);

                mEditor.putBoolean("finish", false).commit();
                mEditor.putString("data", "").commit();
                mEditor.putString("hours", "").commit();
                mEditor.putString("min", "").commit();

                btn_start.setEnabled(true);
                tv_timer.setText("");
                btn_cancel.setVisibility(View.GONE);
                btn_start.setVisibility(View.VISIBLE);
                timer_round.setVisibility(View.GONE);


                break;

            case R.id.btn_timer:

                String str_hr = edt_hr.getText().toString();
                String str_min = edt_min.getText().toString();
                // A field left empty counts as "00".
                if (str_hr.equals("")) str_hr = "00";
                if (str_min.equals("")) str_min = "00";

                // Both fields at "00" means no duration was chosen. A single "0" does not match
                // and goes on to parsing.
                if (str_hr.equalsIgnoreCase("00") && str_min.equalsIgnoreCase("00")) {
                    Toast.makeText(getApplicationContext(), R.string.select_value_for_timer, Toast.LENGTH_SHORT).show();
                } else {

                    // "finish" is set before the range check; if the check fails, "data" stays
                    // empty, so a later init still restores the idle screen.
                    mEditor.putBoolean("finish", true).commit();
                    mEditor.putString("data", "").commit();
                    mEditor.putString("hours", "").commit();
                    mEditor.putString("min", "").commit();


                    if (!str_hr.equals("")) {

                        int hr = Integer.valueOf(str_hr);
                        int min = Integer.valueOf(str_min);

                        // Hours 0 to 24 and minutes 0 to 59 are accepted; for example 24:59 passes
                        // and gives 1499 minutes, while 25:00 or 01:60 shows the invalid-time
                        // toast and starts nothing.
                        if (hr <= 24 && min < 60) {

                            btn_cancel.setVisibility(View.VISIBLE);
                            btn_start.setVisibility(View.GONE);
                            btn_start.setEnabled(false);
                            tv_timer.setText("");

                            Calendar calendar = Calendar.getInstance();
                            SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
                            // Only the wall-clock time of day of the start is saved, in 24-hour
                            // HH:mm:ss form, with no date.
                            mEditor.putString("data", dateFormat.format(calendar.getTime())).commit();

                            //Total duration in minutes, stored for the timer service.
                            // The total duration is stored under "hours" in minutes, despite the
                            // key name; for example 2 h 30 min gives "150". The minutes alone are
                            // also stored under "min".
                            String final_time = String.valueOf(Integer.parseInt(str_hr) * 60L + Integer.parseInt(str_min));
                            mEditor.putString("hours", final_time).commit();
                            mEditor.putString("min", str_min).commit();

                            lin_timer.setVisibility(View.GONE);
                            customNumberPad.setVisibility(View.GONE);
                            edit_text_seperator.setVisibility(View.GONE);

                            timer_round.setVisibility(View.VISIBLE);
                            timer_status.setVisibility(View.GONE);

                            tv_timer.setVisibility(View.VISIBLE);
                            layout_timer_on.setVisibility(View.VISIBLE);

                            // Started only after every key has been committed, so the start time
                            // and duration are already stored when the service is created.
                            startService(new Intent(getApplicationContext(), Timer_Service.class));

                        } else {
                            Toast.makeText(getApplicationContext(), R.string.select_valid_time_for_timer, Toast.LENGTH_SHORT).show();
                        }
                    }

                }

                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {

        Intent output = new Intent();
        // Returns the countdown text under "MyData", which is empty when no countdown is shown.
        output.putExtra("MyData", tv_timer.getText().toString());
        setResult(RESULT_OK, output);

        super.onBackPressed();
    }
}
