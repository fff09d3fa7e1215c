/*
 * Checks the schedule tab built from a served week, reminder switches that set AlarmManager alarms
 * which ReminderReceiver turns into notifications, how HomeActivity.setAlarm reads times and day
 * names, how days are grouped, and the schedule loaded from a local asset. Tests first wait until
 * a day's RecyclerView has an adapter, which marks the fetched week as applied, then expand day
 * sections by clicking headers and idling so rows are laid out. assertAlarmAt checks day, hour and
 * minute in the default time zone and that the alarm falls after now and within the next week.
 */
package com.app.radioislam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.radioislam.fragments.ViewPagerScheduleTab;
import com.app.radioislam.receivers.ReminderReceiver;
import com.app.radioislam.utils.BasicUtils;
import com.app.radioislam.utils.SharedPrefsUtils;
import com.suke.widget.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Week schedule, show reminders, local schedule, and the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {

    /**
     * 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms; the long literal keeps the product out of int
     * range.
     */
    private static final long WEEK_MS = 7L * 24 * 60 * 60 * 1000;

    @Test
    public void scheduleTabListsTheServedWeekInDaysThatExpandAndCollapse() throws Exception {
        Host host = Host.launch();
        View tab = host.tab(ViewPagerScheduleTab.class).getView();
        RecyclerView monday = waitForDay(tab, R.id.monday_recyclerView);
        for (int list : new int[]{R.id.sunday_recyclerView, R.id.tuesday_recyclerView, R.id.wednesday_recyclerView,
                R.id.thursday_recyclerView, R.id.friday_recyclerView, R.id.saturday_recyclerView}) {
            // Every other day of the week that Host serves has six shows.
            assertEquals(6, ((RecyclerView) tab.findViewById(list)).getAdapter().getItemCount());
        }
        // Days start collapsed and open only on a header click.
        assertEquals(View.GONE, monday.getVisibility());
        tab.findViewById(R.id.mondayHeaderLayout).performClick();
        // One second of idle time lets the expansion finish, so rows exist before getChildAt reads
        // them.
        Host.idleFor(1000);
        assertEquals(View.VISIBLE, monday.getVisibility());
        assertEquals("Night Reflections", text(monday.getChildAt(0), R.id.showTitleTextView));
        // The end time view holds the full "start - end" range.
        assertEquals("12:00 AM - 6:00 AM", text(monday.getChildAt(0), R.id.showEndTimeTextView));
        tab.findViewById(R.id.mondayHeaderLayout).performClick();
        assertEquals(View.GONE, monday.getVisibility());
    }

    @Test
    public void reminderSwitchSetsTheAlarmThatNotifiesAndCancelsIt() throws Exception {
        Host host = Host.launch();
        View tab = host.tab(ViewPagerScheduleTab.class).getView();
        RecyclerView monday = waitForDay(tab, R.id.monday_recyclerView);
        tab.findViewById(R.id.mondayHeaderLayout).performClick();
        Host.idleFor(1000);
        // The fourth row of Monday is the show this test switches on.
        View midday = monday.getChildAt(3);
        assertEquals("Midday Talk", text(midday, R.id.showTitleTextView));
        SwitchButton reminder = midday.findViewById(R.id.scheduler_reminder_switch);

        reminder.toggle();
        Host.idleFor(500);
        assertEquals("Reminder on", text(midday, R.id.scheduler_reminder_text));
        // Turning the switch on also keeps a true boolean preference under this key.
        assertTrue(SharedPrefsUtils.getBooleanPreference(host.home, "513", false));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms(host).getNextScheduledAlarm();
        // The reminder alarm is set for Monday at 12:30.
        assertAlarmAt(alarm, Calendar.MONDAY, 12, 30);

        // Delivering the alarm's saved intent to ReminderReceiver posts a notification naming the
        // show.
        new ReminderReceiver().onReceive(host.home, shadowOf(alarm.operation).getSavedIntent());
        NotificationManager notifications = (NotificationManager) host.home.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("It's time to start Midday Talk.", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Switching off cancels the alarm, leaving none scheduled.
        reminder.toggle();
        Host.idleFor(500);
        assertEquals("Reminder off", text(midday, R.id.scheduler_reminder_text));
        assertTrue(alarms(host).getScheduledAlarms().isEmpty());
    }

    @Test
    public void setAlarmReadsTwelveHourTimesAndMovesPassedShowsToNextWeek() throws Exception {
        Host host = Host.launch();
        // Times may use a colon or a dot and day names any case: "9.00 PM" gives 21:00, "12:30 PM"
        // keeps hour 12, "12:00 AM" gives 0, and the unknown "Funday" lands on Sunday.
        host.home.setAlarm(1, "9:00 AM", "Monday", "Morning");
        host.home.setAlarm(2, "9.00 PM", "tuesday", "Evening");
        host.home.setAlarm(3, "12:30 PM", "Wednesday", "Noon");
        host.home.setAlarm(4, "12:00 AM", "Funday", "Midnight");
        // Alarms are matched by their PendingIntent request code, which is setAlarm's first
        // argument.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms(host).getScheduledAlarms()) {
            switch (shadowOf(alarm.operation).getRequestCode()) {
                case 1: assertAlarmAt(alarm, Calendar.MONDAY, 9, 0); break;
                case 2: assertAlarmAt(alarm, Calendar.TUESDAY, 21, 0); break;
                case 3: assertAlarmAt(alarm, Calendar.WEDNESDAY, 12, 30); break;
                default: assertAlarmAt(alarm, Calendar.SUNDAY, 0, 0); break;
            }
        }
        // All four calls leave their own alarm; none replaces another.
        assertEquals(4, alarms(host).getScheduledAlarms().size());
        // getDay maps SATURDAY to 7, the same value as Calendar.SATURDAY.
        assertEquals(7, BasicUtils.getDay("SATURDAY"));
    }

    @Test
    public void daysAreGroupedByNameAndEmptyOrUnknownDaysDropped() throws Exception {
        // The week holds a lowercase "monday", an unknown day, an empty Sunday and a second
        // "Monday".
        final String week = "{\"schedule\":["
                + "{\"day\":\"monday\",\"events\":[" + show(1, "A") + "]},"
                + "{\"day\":\"Funday\",\"events\":[" + show(2, "B") + "]},"
                + "{\"day\":\"Sunday\",\"events\":[]},"
                + "{\"day\":\"Monday\",\"events\":[" + show(3, "C") + "]}]}";
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return request.getPath().equals("/schedule.json")
                        ? new MockResponse().setBody(week) : new MockResponse().setResponseCode(404);
            }
        });
        Host host = Host.start(server.url("/").toString());
        final View tab = host.tab(ViewPagerScheduleTab.class).getView();
        // Tuesday is missing from this week, so its header hiding shows the served week has been
        // applied.
        Host.waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return tab.findViewById(R.id.tuesdayHeaderLayout).getVisibility() == View.GONE;
            }
        });
        // "monday" and "Monday" merge into one day holding A and C; B's unknown day and the empty
        // Sunday leave no list.
        assertEquals(2, ((RecyclerView) tab.findViewById(R.id.monday_recyclerView)).getAdapter().getItemCount());
        for (int header : new int[]{R.id.sundayHeaderLayout, R.id.wednesdayHeaderLayout, R.id.thursdayHeaderLayout,
                R.id.fridayHeaderLayout, R.id.saturdayHeaderLayout}) {
            assertEquals(View.GONE, tab.findViewById(header).getVisibility());
        }
        assertEquals(View.VISIBLE, tab.findViewById(R.id.mondayHeaderLayout).getVisibility());
        server.shutdown();
    }

    @Test
    public void localScheduleComesFromTheAsset() throws Exception {
        // The base URL here is not served by this test, so the schedule must come from the asset.
        Host host = Host.start("http://127.0.0.1:9/");
        // A fresh fragment added afterwards lists the asset's Monday shows, so it reads the list
        // loaded here.
        host.tab(ViewPagerScheduleTab.class).setRadioScheduleModelListFromLocal();
        ViewPagerScheduleTab local = ViewPagerScheduleTab.newInstance("Schedule");
        host.home.getSupportFragmentManager().beginTransaction().add(R.id.container, local).commitNow();
        RecyclerView monday = local.getView().findViewById(R.id.monday_recyclerView);
        local.getView().findViewById(R.id.mondayHeaderLayout).performClick();
        Host.idleFor(1000);
        assertEquals(5, monday.getAdapter().getItemCount());
        assertEquals("Morning Recitation", text(monday.getChildAt(0), R.id.showTitleTextView));
    }

    /**
     * One event JSON with the given id and title at a fixed 9:00 to 10:00 AM slot.
     */
    private static String show(int id, String title) {
        return "{\"show_id\":\"" + id + "\",\"show_time\":\"9:00 AM\",\"show_time_end\":\"10:00 AM\",\"show_title\":\"" + title + "\"}";
    }

    private static RecyclerView waitForDay(View tab, int list) {
        final RecyclerView day = tab.findViewById(list);
        Host.waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return day.getAdapter() != null;
            }
        });
        return day;
    }

    /**
     * The alarm falls on that day and time, within the coming week.
     */
    private static void assertAlarmAt(ShadowAlarmManager.ScheduledAlarm alarm, int day, int hour, int minute) {
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(day, at.get(Calendar.DAY_OF_WEEK));
        assertEquals(hour, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(minute, at.get(Calendar.MINUTE));
        long now = System.currentTimeMillis();
        assertTrue(alarm.triggerAtTime > now && alarm.triggerAtTime <= now + WEEK_MS);
    }

    private static ShadowAlarmManager alarms(Host host) {
        return shadowOf((AlarmManager) host.home.getSystemService(Context.ALARM_SERVICE));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
