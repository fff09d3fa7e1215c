/*
 * Exercises the podcast tab end to end: playing episodes from the stream or from a downloaded
 * file, downloading with its progress control, deleting, sharing, and the download failures that
 * must leave the control reset and no file behind. Most tests run against the station server
 * through Host.launch; those that need odd titles or failing audio start the app against a
 * MockWebServer from feedServer and wait for its four-item feed with waitForFeed. Playback works
 * only because Host.addMedia registers each source with Robolectric's MediaPlayer before the play
 * click. row, assertPlaying and touch reach and drive the row views by child position, and
 * downloads gives the folder files are placed in or read from.
 */
package com.app.radioislam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.app.radioislam.fragments.ViewPagerPodcastTab;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * Streamed episodes, downloads, deleting, sharing, and the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class PodcastTest {

    /**
     * Title of the feed's first episode; its downloaded file is named with this title plus .mp3.
     */
    private static final String FIRST = "Friday Sermon - Patience";

    @Test
    public void episodeStreamsWithItsStripAndPausesResumesAndSeeks() throws Exception {
        // Registered before launch under the encoded address the test expects the player to
        // receive, spaces as %20; an unregistered source would not prepare.
        Host.addMedia(Host.server().url() + "media/Friday%20Sermon%20-%20Patience.mp3");
        Host host = Host.launch();
        ViewGroup play = row(host.home.viewPagerPodcastTab.podlister1, 0).findViewById(R.id.podcast_play);
        play.performClick();
        // Right after the click the control's first child shows while the source prepares.
        assertEquals(View.VISIBLE, play.getChildAt(0).getVisibility());
        assertEquals(FIRST, ViewPagerPodcastTab.trackname.getText().toString());
        // 600 ms passes the 500 ms preparation set in Host.addMedia, so the episode is playing
        // afterwards.
        Host.idleFor(600);
        assertPlaying(play, true);
        // EPISODE_MS is 3000, shown as hours:minutes:seconds without padding.
        assertEquals("0:0:3", ViewPagerPodcastTab.tracklength.getText().toString());
        Host.idleFor(1000);
        // Preparation ended 500 ms into the first 600, so 1000 ms more puts playback near 1100 ms,
        // which shows as 1 second.
        assertEquals("0:0:1", ViewPagerPodcastTab.tracktime.getText().toString());

        SeekBar seek = ViewPagerPodcastTab.podcast_seek;
        // Positions are measured inside the padding, so a fraction of width lands on the same
        // fraction of the track.
        float left = seek.getPaddingLeft();
        float width = seek.getWidth() - left - seek.getPaddingRight();
        touch(seek, MotionEvent.ACTION_DOWN, left + width / 2);
        touch(seek, MotionEvent.ACTION_MOVE, left + width * 5 / 6);
        // Releasing at five sixths of 3000 ms seeks to 2500 ms, which shows as 2 seconds.
        touch(seek, MotionEvent.ACTION_UP, left + width * 5 / 6);
        assertEquals("0:0:2", ViewPagerPodcastTab.tracktime.getText().toString());

        // Each click toggles, so two clicks pause and then resume.
        play.performClick();
        assertPlaying(play, false);
        play.performClick();
        assertPlaying(play, true);
    }

    @Test
    public void episodeDownloadsIsListedAndPlaysFromItsFile() throws Exception {
        final Host host = Host.launch();
        View download = row(host.home.viewPagerPodcastTab.podlister1, 0).findViewById(R.id.pod_dwnload);
        // With the network reported down the click only shows a toast and no download starts.
        AppStartTest.setConnected(false);
        download.performClick();
        assertEquals("Please check Network!", ShadowToast.getTextOfLatestToast());

        AppStartTest.setConnected(true);
        // The media permissions are granted before the second click, which must then download.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_IMAGES);
        download.performClick();
        // The download runs off the main thread, so the looper is idled until the downloads list
        // shows one row.
        Host.waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return host.home.viewPagerPodcastTab.podlister2.getAdapter().getItemCount() == 1;
            }
        });
        File file = new File(downloads(), FIRST + ".mp3");
        // The saved file must be as long as the source file in the station data.
        assertEquals(new File(Host.STATION_DATA, "media/" + FIRST + ".mp3").length(), file.length());
        // The feed row's download control hides once its file exists.
        assertEquals(View.INVISIBLE, download.getVisibility());

        // The local path is registered so the shadowed player can prepare the downloaded file.
        Host.addMedia(file.getAbsolutePath());
        ViewGroup play = row(host.home.viewPagerPodcastTab.podlister2, 0).findViewById(R.id.podcast_play);
        play.performClick();
        Host.idleFor(600);
        assertPlaying(play, true);
        // Played from the file, the track name is the file name, extension included.
        assertEquals(FIRST + ".mp3", ViewPagerPodcastTab.trackname.getText().toString());
    }

    @Test
    public void downloadedEpisodeIsDeletedAfterConfirmation() throws Exception {
        File file = new File(downloads(), FIRST + ".mp3");
        // An empty file under the first title's name is enough for the episode to count as
        // downloaded.
        new FileOutputStream(file).close();
        Host host = Host.launch();
        View feedDownload = row(host.home.viewPagerPodcastTab.podlister1, 0).findViewById(R.id.pod_dwnload);
        assertEquals(View.INVISIBLE, feedDownload.getVisibility());

        // A long click on the downloads row asks for confirmation in a dialog, and its positive
        // button confirms.
        row(host.home.viewPagerPodcastTab.podlister2, 0).performLongClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the delete the file is gone, the downloads list is empty and the feed row's
        // download control is back.
        Host.idleFor(300);
        assertFalse(file.exists());
        assertEquals(0, host.home.viewPagerPodcastTab.podlister2.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, feedDownload.getVisibility());
    }

    @Test
    public void aDownloadIsDeletedWhenTheFeedFailedToLoad() throws Exception {
        File file = new File(downloads(), FIRST + ".mp3");
        new FileOutputStream(file).close();
        // The feed can't load from this root, while the download folder still holds the file.
        final Host offline = Host.start("http://127.0.0.1:9/");
        Host.waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return !offline.home.viewPagerPodcastTab.loadcompleted;
            }
        });
        // As when the system's delete request comes back (request code 1001).
        file.delete();
        // The downloads list must drop the file even though the feed never loaded.
        offline.home.viewPagerPodcastTab.deleted(file);
        assertEquals(0, offline.home.viewPagerPodcastTab.podlister2.getAdapter().getItemCount());
    }

    @Test
    public void aRowWhoseFileLeftTheFolderHasItsDownloadButtonBack() throws Exception {
        File file = new File(downloads(), FIRST + ".mp3");
        new FileOutputStream(file).close();
        Host host = Host.launch();
        assertEquals(View.INVISIBLE, row(host.home.viewPagerPodcastTab.podlister1, 0).findViewById(R.id.pod_dwnload).getVisibility());
        file.delete();
        // After poddownloadfinished, the row whose file is gone must show its download control
        // again.
        host.home.poddownloadfinished();
        assertEquals(View.VISIBLE, row(host.home.viewPagerPodcastTab.podlister1, 0).findViewById(R.id.pod_dwnload).getVisibility());
    }

    @Test
    public void episodeIsSharedWithItsTitle() throws Exception {
        Host host = Host.launch();
        row(host.home.viewPagerPodcastTab.podlister1, 0).findViewById(R.id.pod_share).performClick();
        Intent share = shadowOf(host.home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text opens with the episode title on its own line.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(FIRST + "\nTo hear this podcast"));
    }

    @Test
    public void aFileNamedFromTheTitleWithDashesForColonsIsPlayedInsteadOfTheStream() throws Exception {
        // The title "Ep 1: Intro" maps to this file name, its colon turned into a dash.
        File file = new File(downloads(), "Ep 1- Intro.mp3");
        new FileOutputStream(file).close();
        Host.addMedia(file.getAbsolutePath());
        // An empty audio response is enough, since the file, not the stream, must be played.
        MockWebServer server = feedServer(new MockResponse());
        Host host = Host.start(server.url("/").toString());
        waitForFeed(host);
        // Row 1 is the "Ep 1: Intro" item of feedServer's feed.
        View row = row(host.home.viewPagerPodcastTab.podlister1, 1);
        assertEquals(View.INVISIBLE, row.findViewById(R.id.pod_dwnload).getVisibility());
        ViewGroup play = row.findViewById(R.id.podcast_play);
        play.performClick();
        Host.idleFor(600);
        assertPlaying(play, true);
        assertEquals("Ep 1- Intro.mp3", ViewPagerPodcastTab.trackname.getText().toString());
        server.shutdown();
    }

    @Test
    public void refusedFailedAndCancelledDownloadsResetTheControlAndLeaveNoFile() throws Exception {
        // 64 KiB sent at 1024 bytes a second takes 64 seconds, so the slow download is still
        // running when it is cancelled.
        MockWebServer server = feedServer(new MockResponse().setBody(new Buffer().write(new byte[64 * 1024]))
                .throttleBody(1024, 1, java.util.concurrent.TimeUnit.SECONDS));
        final Host host = Host.start(server.url("/").toString());
        waitForFeed(host);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_IMAGES);

        // Row 0's title "../escape" would place the file outside the download folder, so the test
        // expects no such file beside it and the control reset.
        ViewGroup escape = row(host.home.viewPagerPodcastTab.podlister1, 0).findViewById(R.id.pod_dwnload);
        escape.performClick();
        waitForWorkerStop(escape);
        assertFalse(new File(downloads().getParentFile(), "escape.mp3").exists());
        assertEquals(View.VISIBLE, escape.getVisibility());

        // A folder in the file's place: the file can't be opened.
        new File(downloads(), "Ep 1- Intro.mp3").mkdir();
        // Row 1's file name is now taken by a folder, so its download must fail and reset the
        // control.
        ViewGroup blocked = row(host.home.viewPagerPodcastTab.podlister1, 1).findViewById(R.id.pod_dwnload);
        blocked.performClick();
        waitForWorkerStop(blocked);
        assertEquals(View.VISIBLE, blocked.getVisibility());

        // Row 3's audio is answered with 404.
        final ViewGroup missing = row(host.home.viewPagerPodcastTab.podlister1, 3).findViewById(R.id.pod_dwnload);
        missing.performClick();
        // No view change marks this failure, so the test idles through 500 ms of wall time before
        // checking the control.
        final long asked = System.currentTimeMillis();
        Host.waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return System.currentTimeMillis() > asked + 500;
            }
        });
        assertEquals(View.VISIBLE, missing.getVisibility());
        assertEquals(View.VISIBLE, missing.getChildAt(0).getVisibility());

        // Row 2 uses the throttled audio, and child 1 showing means its download is under way.
        final ViewGroup slow = row(host.home.viewPagerPodcastTab.podlister1, 2).findViewById(R.id.pod_dwnload);
        slow.performClick();
        Host.waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return slow.getChildAt(1).getVisibility() == View.VISIBLE;
            }
        });
        // A second click on a running download cancels it.
        slow.performClick();
        Host.waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return slow.getChildAt(0).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(View.VISIBLE, slow.getVisibility());
        // Cancelling must leave no partial file and no downloads row.
        assertFalse(new File(downloads(), "Slow- Episode.mp3").exists());
        assertEquals(0, host.home.viewPagerPodcastTab.podlister2.getAdapter().getItemCount());
        server.shutdown();
    }

    /**
     * A feed of four items: a name that leaves the download folder, "Ep 1: Intro" and
     * "Slow: Episode", whose audio is the given response, and "Missing", whose audio is not found.
     */
    private static MockWebServer feedServer(final MockResponse audio) throws IOException {
        // Routes by path: the feed path the podcast client is expected to ask for, the shared
        // audio, and 404 for every other path, which Missing's enclosure gets.
        final MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().equals("/feeds/station-rss")) {
                    // Enclosure addresses point back at this same server, so downloads reach the
                    // dispatcher too.
                    String url = server.url("/media/audio.mp3").toString();
                    return new MockResponse().setBody("<rss><channel><title>Feed</title>"
                            + item("../escape", url) + item("Ep 1: Intro", url) + item("Slow: Episode", url)
                            + item("Missing", server.url("/media/missing.mp3").toString())
                            + "</channel></rss>");
                }
                return request.getPath().equals("/media/audio.mp3") ? audio : new MockResponse().setResponseCode(404);
            }
        });
        return server;
    }

    private static String item(String title, String url) {
        // Titles go into the XML unescaped, and each length of 65536 matches the throttled body's
        // size.
        return "<item><title>" + title + "</title><enclosure url=\"" + url + "\" length=\"65536\"/></item>";
    }

    /**
     * The worker shows "0%" before it fails or refuses the name, and the stop comes after.
     */
    private static void waitForWorkerStop(final ViewGroup download) {
        Host.waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                // Child 1 of the control is a group whose second child is the percent text.
                TextView percent = (TextView) ((ViewGroup) download.getChildAt(1)).getChildAt(1);
                // Both parts are read in one condition on each idle round, so the wait ends only
                // when the percent and the reset control are seen together.
                return percent.getText().toString().equals("0%") && download.getChildAt(0).getVisibility() == View.VISIBLE;
            }
        });
    }

    private static void waitForFeed(final Host host) {
        Host.waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                // Four rows is the whole of feedServer's feed.
                return host.home.viewPagerPodcastTab.podlister1.getAdapter().getItemCount() == 4;
            }
        });
    }

    private static File downloads() {
        // mkdirs lets tests place files in the folder before the app starts and does nothing when
        // it already exists.
        File folder = new File(RuntimeEnvironment.getApplication().getDataDir(), "RadioIslamData");
        folder.mkdirs();
        return folder;
    }

    private static View row(RecyclerView list, int position) {
        // 200 ms, two Host.idleFor steps, lets the list lay out its rows; findViewByPosition
        // returns null for a row not laid out.
        Host.idleFor(200);
        return list.getLayoutManager().findViewByPosition(position);
    }

    private static void assertPlaying(ViewGroup play, boolean playing) {
        // Child 0 is gone in both states, child 2 shows only while paused, and child 1's drawable
        // is checked by the resource it was created from.
        assertEquals(View.GONE, play.getChildAt(0).getVisibility());
        assertEquals(playing ? View.INVISIBLE : View.VISIBLE, play.getChildAt(2).getVisibility());
        assertEquals(playing ? R.drawable.ic_pause_24dp : R.drawable.ic_play_24dp,
                shadowOf(((android.widget.ImageView) play.getChildAt(1)).getDrawable()).getCreatedFromResId());
    }

    private static void touch(View view, int action, float x) {
        // Each event is stamped with the current uptime and placed at the view's vertical middle.
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, view.getHeight() / 2f, 0));
    }
}
