/*
 * Drives the home screen's radio under Robolectric and checks play state on three signals at once:
 * the play/pause label, the service's radiopaused flag and a hidden progress arc, which
 * assertPlaying bundles. Tests register playable stream URLs with Host.addMedia before
 * Host.launch, click views, and advance time with Host.idleFor so stream preparation can finish.
 * The assertions read static fields on HomeActivity and ViewPagerNowPlayingTab, so tests set and
 * read that shared state directly. The now-and-next test serves JSON from a MockWebServer and
 * swaps the body between rounds.
 */
package com.app.radioislam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.app.radioislam.activities.HomeActivity;
import com.app.radioislam.customviews.SeekArc;
import com.app.radioislam.fragments.ViewPagerNowPlayingTab;
import com.app.radioislam.webservices.APIClient;
import com.app.radioislam.webservices.APIInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Live radio, volume, now and next titles.
 */
@RunWith(RobolectricTestRunner.class)
public class RadioPlaybackTest {

    /**
     * Second stream URL, added as playable media so that switching quality to low has a stream to
     * prepare.
     */
    private static final String LIVE_B = "http://stream-host.example:8000/live_b";

    @Test
    public void playPauseResumeQualityAndCloseTheRadio() throws Exception {
        // The error test launches without adding any media and expects playback to fail, so these
        // two registrations are what let preparation succeed here.
        Host.addMedia(AppController.STREAMING_URL);
        Host.addMedia(LIVE_B);
        Host host = Host.launch();
        // Before the service is bound, a quality choice has no player to change.
        HomeActivity.mediaPlayerService = null;
        host.home.findViewById(R.id.radio_low).performClick();
        host.home.findViewById(R.id.radio_high).performClick();
        // Restores the service reference so the clicks below reach the running player.
        HomeActivity.mediaPlayerService = host.player.get();
        View button = host.home.findViewById(R.id.play_pause_view);

        // The first click starts a fetch: the progress arc shows and the seek arc hides until the
        // stream is prepared.
        button.performClick();
        assertEquals(View.VISIBLE, ViewPagerNowPlayingTab.progressArc.getVisibility());
        assertEquals(View.GONE, ViewPagerNowPlayingTab.seekArc.getVisibility());
        // 600 ms of idle time lets preparation finish; assertPlaying also requires the progress
        // arc to be hidden by then.
        Host.idleFor(600);
        assertPlaying(true);
        // The foreground notification's text must match the program name shown on screen.
        Notification notification = shadowOf(host.player.get()).getLastForegroundNotification();
        assertEquals(host.home.viewPagerNowPlayingTab.mProgramNameTextView.getText().toString(),
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Pause, then resume: resuming a stream that is already prepared shows no progress arc,
        // even straight after the click.
        button.performClick();
        assertPlaying(false);
        button.performClick();
        assertEquals(View.GONE, ViewPagerNowPlayingTab.progressArc.getVisibility());
        assertPlaying(true);

        // Choosing low quality while playing sets radio_url to LIVE_B and starts a new fetch, so
        // the progress arc shows again until idle time passes.
        host.home.findViewById(R.id.radio_low).performClick();
        assertEquals(LIVE_B, HomeActivity.mediaPlayerService.radio_url);
        assertEquals(View.VISIBLE, ViewPagerNowPlayingTab.progressArc.getVisibility());
        Host.idleFor(600);
        assertPlaying(true);

        notification = shadowOf(host.player.get()).getLastForegroundNotification();
        // Action index 1 of the notification is the close action; replaying its saved intent
        // through startCommand must stop playback and finish the home activity.
        Intent close = shadowOf(notification.actions[1].actionIntent).getSavedIntent();
        host.player.withIntent(close).startCommand(0, 2);
        assertPlaying(false);
        assertTrue(host.home.isFinishing());
    }

    @Test
    public void aFetchDroppedAndStartedAgainLeavesNoSpinnerRunning() throws Exception {
        Host.addMedia(AppController.STREAMING_URL);
        Host host = Host.launch();
        // A real cached pool replaces the AsyncTask executor, so spinner tasks run on their own
        // threads and getActiveCount can show whether any is still running.
        final ThreadPoolExecutor spinners = (ThreadPoolExecutor) Executors.newCachedThreadPool();
        ShadowPausedAsyncTask.overrideExecutor(spinners);
        // Play, drop the fetch, play again: the second fetch's spinner stops when playback starts.
        View button = host.home.findViewById(R.id.play_pause_view);
        // Three clicks: play starts a fetch, the second drops it, the third starts another.
        button.performClick();
        button.performClick();
        button.performClick();
        Host.idleFor(600);
        assertPlaying(true);
        // A spinner left running by the dropped fetch would keep the active count above zero and
        // this wait would never end.
        Host.waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return spinners.getActiveCount() == 0;
            }
        });
    }

    @Test
    public void offlinePlayStopsAndTellsTheUser() throws Exception {
        Host host = Host.launch();
        // Connectivity is switched off only after launch, so the click meets the offline check
        // rather than startup.
        AppStartTest.setConnected(false);
        host.home.findViewById(R.id.play_pause_view).performClick();
        assertPlaying(false);
        assertEquals("No internet connection", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void aPlayerErrorReturnsToPlayAndShowsTheDialog() throws Exception {
        Host host = Host.launch();
        // No media was added for the stream, so preparation fails during idle and the error path
        // must put the control back to Play and show a dialog.
        host.home.findViewById(R.id.play_pause_view).performClick();
        Host.idleFor(600);
        assertPlaying(false);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void volumeArcSetsTheMusicVolumeAndFollowsTheVolumeKeys() throws Exception {
        Host host = Host.launch();
        AudioManager audio = (AudioManager) host.home.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        SeekArc arc = ViewPagerNowPlayingTab.seekArc;
        TextView volume = host.home.viewPagerNowPlayingTab.volView;

        // Nine o'clock is a fifth of the way along the arc, twelve o'clock half of it.
        touch(arc, MotionEvent.ACTION_DOWN, 1, arc.getHeight() / 2f);
        assertEquals(View.VISIBLE, volume.getVisibility());
        assertEquals(Math.round(max / 5f), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        touch(arc, MotionEvent.ACTION_MOVE, arc.getWidth() / 2f, 1);
        assertEquals(Math.round(max / 2f), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals("Vol " + (int) (Math.round(max / 2f) * 100f / max) + "%", volume.getText().toString());
        touch(arc, MotionEvent.ACTION_UP, arc.getWidth() / 2f, 1);
        // Lifting the finger hides the label as INVISIBLE, which keeps its layout space.
        assertEquals(View.INVISIBLE, volume.getVisibility());

        // The expected label is for level 1, the value set just before, so onKeyDown shows the
        // stream's current level and does not add a step itself; with max 15 that is (int) 6.67 =
        // "Vol 6%".
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
        host.home.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals("Vol " + (int) (100f / max) + "%", volume.getText().toString());
    }

    @Test
    public void nowAndNextComeOnOpenOnReconnectAndEveryMinuteFromTheService() throws Exception {
        // A one-element array lets the anonymous dispatcher read whatever body the test put there
        // last, on every request.
        final String[] upcoming = {shows("-Quran Hour", "Youth-Forum - Live")};
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return request.getPath().equals("/api/upcoming")
                        ? new MockResponse().setBody(upcoming[0]) : new MockResponse().setResponseCode(404);
            }
        });
        // Host.start takes the mock server's base URL, so the app's upcoming-programs requests
        // land on this dispatcher.
        final Host host = Host.start(server.url("/").toString());
        final TextView now = host.home.viewPagerNowPlayingTab.mProgramNameTextView;
        // The leading dash of "-Quran Hour" is dropped in the shown title.
        waitForTitle(now, "Quran Hour");
        // Only the first dash of a title goes.
        assertEquals("Next: YouthForum - Live", host.home.viewPagerNowPlayingTab.mNextProgramTextView.getText().toString());

        upcoming[0] = shows("Midday Talk", "Evening Stories");
        // A connectivity broadcast makes the home screen fetch again, which picks up the new body.
        host.home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitForTitle(now, "Midday Talk");

        // The service waits a minute a round; a new start or its end wakes the running round
        // for one last request, and no round is left behind.
        upcoming[0] = shows("Night Reflections", "Morning Recitation");
        // The factory keeps the one thread it makes in poller, so the loop below can watch that
        // thread's state.
        final Thread[] poller = new Thread[1];
        final ThreadPoolExecutor rounds = (ThreadPoolExecutor) Executors.newFixedThreadPool(1, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                poller[0] = new Thread(runnable);
                return poller[0];
            }
        });
        ShadowPausedAsyncTask.overrideExecutor(rounds);
        // The loop waits until the poller thread is TIMED_WAITING, meaning the round has made its
        // request and sleeps in its minute wait.
        host.names.startCommand(0, 1);
        while (poller[0] == null || poller[0].getState() != Thread.State.TIMED_WAITING) {
            Thread.sleep(10);
        }
        host.names.startCommand(0, 2);
        host.names.destroy();
        waitForTitle(now, "Night Reflections");
        // The pool must be idle with nothing queued, so neither the second start nor destroy
        // leaves another round pending.
        Host.waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return rounds.getActiveCount() == 0 && rounds.getQueue().isEmpty();
            }
        });
        // The foreground notification takes up the newest title too.
        assertEquals("Night Reflections", shadowOf(host.player.get()).getLastForegroundNotification()
                .extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The request built by getURL resolves to the server's /api/ path, tying APIClient to the
        // URL passed to Host.start.
        assertEquals(server.url("/api/"), APIClient.getRadioUpcomingPrograms().create(APIInterface.class)
                .getURL().request().url());
        server.shutdown();
    }

    /**
     * Two-entry JSON array: the first entry is the current show, the second the next one, both
     * with fixed times.
     */
    private static String shows(String now, String next) {
        return "[{\"show_time\":\"9:00 AM\",\"show_time_end\":\"10:00 AM\",\"show_title\":\"" + now + "\"},"
                + "{\"show_time\":\"10:00 AM\",\"show_time_end\":\"11:00 AM\",\"show_title\":\"" + next + "\"}]";
    }

    private static void waitForTitle(final TextView view, final String title) {
        Host.waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return view.getText().toString().equals(title);
            }
        });
    }

    /**
     * Shared with TimerTest; playing means a Pause label, radiopaused false and no visible
     * progress arc, and stopped means the opposite label and flag.
     */
    static void assertPlaying(boolean playing) {
        assertEquals(playing ? "Pause" : "Play", ViewPagerNowPlayingTab.mPlayPauseText.getText().toString());
        assertEquals(!playing, HomeActivity.mediaPlayerService.radiopaused);
        assertFalse(ViewPagerNowPlayingTab.progressArc.getVisibility() == View.VISIBLE);
    }

    /**
     * Down time and event time are the same instant and meta state is 0; the event goes straight
     * to the view's dispatchTouchEvent.
     */
    private static void touch(View view, int action, float x, float y) {
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0));
    }
}
