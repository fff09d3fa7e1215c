/*
 * Tests the sleep timer: numpad entry and its checks in Timer_Activity, the countdown shown on the
 * timer screen and on home, the radio stopping at the end, and reopening or cancelling a running
 * timer. The activity asks for Timer_Service through startService; Robolectric only records that
 * intent, so startTimerService takes it and builds the service by hand. Time passes through
 * Host.idleFor, and numpad keys are found by their button labels.
 */
package com.app.radioislam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.app.radioislam.activities.Timer_Activity;
import com.app.radioislam.services.Timer_Service;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

/**
 * Sleep timer: entry, checks, countdown, the stop at its end, cancel and the kept state.
 */
@RunWith(RobolectricTestRunner.class)
public class TimerTest {

    @Test
    public void countdownShowsOnBothScreensAndStopsThePlayingRadioAtItsEnd() throws Exception {
        Host.addMedia(AppController.STREAMING_URL);
        Host host = Host.launch();
        host.home.findViewById(R.id.play_pause_view).performClick();
        Host.idleFor(600);
        RadioPlaybackTest.assertPlaying(true);

        Timer_Activity timer = Robolectric.buildActivity(Timer_Activity.class).setup().get();
        // One minute: hours 00, minutes 01.
        enter(timer, "00", "01");
        timer.findViewById(R.id.btn_timer).performClick();
        startTimerService();
        Host.idleFor(30000);
        String left = text(timer, R.id.tv_timer);
        // Thirty seconds into a sixty-second timer; 29 to 31 allows for where the tick falls.
        assertTrue(left, left.matches("00:00:(29|30|31)"));
        // Home shows the same remaining time behind a "Sleep timer: " prefix.
        assertEquals("Sleep timer: " + left, host.home.viewPagerNowPlayingTab.running_time.getText().toString());

        // 61 s in total passes the end: the text clears, the start button returns, home hides its
        // timer line and the radio is paused.
        Host.idleFor(31000);
        assertEquals("", text(timer, R.id.tv_timer));
        assertEquals(View.VISIBLE, timer.findViewById(R.id.btn_timer).getVisibility());
        assertEquals(View.GONE, host.home.viewPagerNowPlayingTab.running_time.getVisibility());
        RadioPlaybackTest.assertPlaying(false);
    }

    @Test
    public void numpadEntryIsCheckedBeforeTheTimerStarts() throws Exception {
        Timer_Activity timer = Robolectric.buildActivity(Timer_Activity.class).setup().get();
        enter(timer, "25", "00");
        // Clear resets both fields to "00", so the next click finds no value.
        press(timer, "Clear");
        assertEquals("00", text(timer, R.id.edt_hr));
        assertEquals("00", text(timer, R.id.edt_min));
        timer.findViewById(R.id.btn_timer).performClick();
        assertEquals("Please select a value for the timer", ShadowToast.getTextOfLatestToast());

        enter(timer, "25", "00");
        timer.findViewById(R.id.btn_timer).performClick();
        // 25 hours is rejected, and 24:60 is rejected for its 60 minutes; the toast is reset first
        // so the message comes from this click.
        assertEquals("Please select a valid time: up to 24 hours and 59 minutes", ShadowToast.getTextOfLatestToast());
        enter(timer, "24", "60");
        ShadowToast.reset();
        timer.findViewById(R.id.btn_timer).performClick();
        assertEquals("Please select a valid time: up to 24 hours and 59 minutes", ShadowToast.getTextOfLatestToast());
        // No rejected entry asks for the service.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

        // A field left empty counts as zero.
        Timer_Activity hourOnly = Robolectric.buildActivity(Timer_Activity.class).setup().get();
        focus(hourOnly, R.id.edt_hr);
        press(hourOnly, "1");
        hourOnly.findViewById(R.id.btn_timer).performClick();
        // One hour with an empty minute field is stored as 1 × 60 + 0 = "60".
        assertEquals("60", PreferenceManager.getDefaultSharedPreferences(hourOnly).getString("hours", ""));
        // Consumes the service intent this start asked for.
        startTimerService();
    }

    @Test
    public void runningTimerComesBackOnReopeningAndCancelEndsTheTicks() throws Exception {
        Timer_Activity timer = Robolectric.buildActivity(Timer_Activity.class).setup().get();
        enter(timer, "00", "05");
        timer.findViewById(R.id.btn_timer).performClick();
        ServiceController<Timer_Service> service = startTimerService();
        Host.idleFor(2000);
        // Back hands the remaining time on screen back as the "MyData" extra.
        timer.onBackPressed();
        assertEquals(text(timer, R.id.tv_timer), shadowOf(timer).getResultIntent().getStringExtra("MyData"));

        // The reopened screen shows the cancel button and ring from the kept state; after about
        // three seconds of a five-minute timer it reads 00:04:xx.
        Timer_Activity reopened = Robolectric.buildActivity(Timer_Activity.class).setup().get();
        assertEquals(View.VISIBLE, reopened.findViewById(R.id.btn_cancel).getVisibility());
        assertEquals(View.VISIBLE, reopened.findViewById(R.id.timer_round).getVisibility());
        Host.idleFor(1000);
        assertTrue(text(reopened, R.id.tv_timer).startsWith("00:04:"));

        // Cancel asks for the service to stop; destroying it here runs its end as Android would,
        // after which the text clears and the start button returns.
        reopened.findViewById(R.id.btn_cancel).performClick();
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(Timer_Service.class.getName(), stopped.getComponent().getClassName());
        service.destroy();
        Host.idleFor(3000);
        assertEquals("", text(reopened, R.id.tv_timer));
        assertEquals(View.VISIBLE, reopened.findViewById(R.id.btn_timer).getVisibility());
    }

    /**
     * Types the hours into the hour field and the minutes into the minute field on the numpad.
     */
    private static void enter(Timer_Activity timer, String hours, String minutes) {
        // Each field takes two key presses, first digit then second, so both strings need exactly
        // two characters.
        focus(timer, R.id.edt_hr);
        press(timer, hours.substring(0, 1));
        press(timer, hours.substring(1));
        focus(timer, R.id.edt_min);
        press(timer, minutes.substring(0, 1));
        press(timer, minutes.substring(1));
    }

    /**
     * The field that the user taps takes the focus; Robolectric's activity reports it as set here.
     */
    private static void focus(Timer_Activity timer, int id) {
        View field = timer.findViewById(id);
        field.requestFocus();
        shadowOf(timer).setCurrentFocus(field);
    }

    private static void press(Timer_Activity timer, String label) {
        ViewGroup pad = timer.findViewById(R.id.custom_number_pad);
        // The pad's children are rows, each a ViewGroup of Buttons; the first button whose label
        // matches is clicked.
        for (int row = 0; row < pad.getChildCount(); row++) {
            ViewGroup keys = (ViewGroup) pad.getChildAt(row);
            for (int key = 0; key < keys.getChildCount(); key++) {
                if (((Button) keys.getChildAt(key)).getText().toString().equals(label)) {
                    keys.getChildAt(key).performClick();
                    return;
                }
            }
        }
        // A label with no matching key fails the test at once.
        throw new AssertionError("no key " + label);
    }

    /**
     * Creates and starts the service that Timer_Activity asked for, as Android would.
     */
    private static ServiceController<Timer_Service> startTimerService() {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(Timer_Service.class.getName(), started.getComponent().getClassName());
        // Start id 1 is passed, as for a first start.
        return Robolectric.buildService(Timer_Service.class, started).create().startCommand(0, 1);
    }

    private static String text(Timer_Activity timer, int id) {
        return ((TextView) timer.findViewById(id)).getText().toString();
    }
}
