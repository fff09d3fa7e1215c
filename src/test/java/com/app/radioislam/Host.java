package com.app.radioislam;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;



import com.app.radioislam.activities.HomeActivity;
import com.app.radioislam.activities.SplashScreenActivity;
import com.app.radioislam.services.MediaPlayerService;
import com.app.radioislam.services.UpdateProgramNamesService;
import com.app.radioislam.webservices.APIClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import station.StationServer;

/**
 * Does the host's part for the tests and the start: the station server stand-in, media info for
 * Robolectric's MediaPlayer, and the services that Android would create and bind.
 */
public final class Host {

    /**
     * This is a relative path, resolved against the directory the tests run in.
     */
    public static final File STATION_DATA = new File("stubs/station-data");
    /**
     * 3000 ms is shown by the app as 0:0:3.
     */
    public static final int EPISODE_MS = 3000;

    private static StationServer sServer;

    public ServiceController<MediaPlayerService> player;
    public ServiceController<UpdateProgramNamesService> names;
    public HomeActivity home;

    /**
     * Points the app at the station server, started once on 127.0.0.1.
     */
    public static StationServer server() throws IOException {
        // One server serves every test in the JVM, and it is never stopped here.
        if (sServer == null) {
            sServer = StationServer.start(STATION_DATA);
        }
        // The property is set on every call, since start may have pointed it at another root.
        System.setProperty(APIClient.STATION_SERVER_PROPERTY, sServer.url());
        return sServer;
    }

    /**
     * Lets the shadowed MediaPlayer know a source: it prepares in 500 ms and lasts EPISODE_MS.
     */
    public static void addMedia(String source) {
        // MediaInfo takes the duration and then the preparation delay, so this is 3000 ms long and
        // prepared after 500 ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source),
                new ShadowMediaPlayer.MediaInfo(EPISODE_MS, 500));
    }

    /**
     * Launches the app against the station server and waits until the three tabs have their data.
     */
    public static Host launch() throws IOException {
        Host host = start(server().url());
        waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return host.home.viewPagerPodcastTab.podlister1.getAdapter().getItemCount() > 0
                        && host.home.viewPagerNowPlayingTab.mProgramNameTextView.getText().length() > 0;
            }
        });
        return host;
    }

    /**
     * Launches the app as the launcher would, against the given server root: the splash hands
     * over to HomeActivity, whose services are created and bound as Android would. The name
     * poller's start is left to the tests that want it, since its loop waits a minute a round.
     */
    public static Host start(String serverUrl) {
        // The property is set before any activity is built, since APIClient reads it as each
        // client is built.
        System.setProperty(APIClient.STATION_SERVER_PROPERTY, serverUrl);
        Host host = new Host();
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadowApp = shadowOf(app);
        // The services are created first, so their binders exist when the activities bind.
        host.player = Robolectric.buildService(MediaPlayerService.class).create();
        host.names = Robolectric.buildService(UpdateProgramNamesService.class).create();
        // With the binders registered, the app's bindService connects to these same instances.
        shadowApp.setComponentNameAndServiceForBindServiceForIntent(new Intent(app, MediaPlayerService.class),
                new ComponentName(app, MediaPlayerService.class), host.player.get().onBind(null));
        shadowApp.setComponentNameAndServiceForBindServiceForIntent(new Intent(app, UpdateProgramNamesService.class),
                new ComponentName(app, UpdateProgramNamesService.class), host.names.get().onBind(null));

        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // Three seconds of looper time is enough for the splash to start HomeActivity.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        // Only create runs here, so queued service starts can be delivered before start and
        // resume.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class,
                shadowOf(splash).getNextStartedActivity()).create();
        // As on a device, the service's start comes before any answer from the network.
        Intent started;
        // Every queued start is drained, but only MediaPlayerService's is delivered, with flags 0
        // and start id 1.
        while ((started = shadowApp.getNextStartedService()) != null) {
            if (started.getComponent().getClassName().equals(MediaPlayerService.class.getName())) {
                host.player.withIntent(started).startCommand(0, 1);
            }
        }
        // postCreate and visible run as on a device, so the views are attached and laid out.
        host.home = home.start().postCreate(null).resume().visible().get();
        return host;
    }

    /**
     * The page of the home pager that is of the given class.
     */
    public <T extends Fragment> T tab(Class<T> type) {
        // The pager's pages are children of the fragment in R.id.container, not of the activity's
        // fragment manager.
        Fragment homeFragment = home.getSupportFragmentManager().findFragmentById(R.id.container);
        for (Fragment page : homeFragment.getChildFragmentManager().getFragments()) {
            if (type.isInstance(page)) {
                return type.cast(page);
            }
        }
        throw new AssertionError(type + " not found");
    }

    /**
     * Runs the main looper for the given time, in steps, as a device's clock would.
     */
    public static void idleFor(long millis) {
        // Time runs in 100 ms steps, rounding up, so 250 runs three steps, 300 ms in all.
        for (long step = 0; step < millis; step += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Runs the main looper until the condition holds, while the network threads answer.
     */
    public static void waitFor(BooleanSupplier condition) {
        // The timeout is 10 seconds of wall-clock time, because the network threads run in real
        // time.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // idle runs the callbacks Retrofit posts to the main thread.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                // The 20 ms pause gives background threads time to answer.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
