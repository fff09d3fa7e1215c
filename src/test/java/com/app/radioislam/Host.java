package com.app.radioislam;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;



import com.app.radioislam.activities.HomeActivity;
import com.app.radioislam.activities.SplashScreenActivity;
import com.app.radioislam.services.MediaPlayerService;
import com.app.radioislam.services.UpdateProgramNamesService;
import com.app.radioislam.webservices.APIClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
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

    public static final File STATION_DATA = new File("stubs/station-data");
    public static final int EPISODE_MS = 3000;

    private static StationServer sServer;

    public ServiceController<MediaPlayerService> player;
    public ServiceController<UpdateProgramNamesService> names;
    public HomeActivity home;

    /**
     * Points the app at the station server, started once on 127.0.0.1.
     */
    public static StationServer server() throws IOException {
        if (sServer == null) {
            sServer = StationServer.start(STATION_DATA);
        }
        System.setProperty(APIClient.STATION_SERVER_PROPERTY, sServer.url());
        return sServer;
    }

    /**
     * Lets the shadowed MediaPlayer know a source: it prepares in 500 ms and lasts EPISODE_MS.
     */
    public static void addMedia(String source) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source),
                new ShadowMediaPlayer.MediaInfo(EPISODE_MS, 500));
    }

    /**
     * Launches the app as the launcher would and waits on the home screen until the three tabs
     * have their data.
     */
    public static Host launch() throws IOException {
        Host host = new Host();
        server();
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadowApp = shadowOf(app);
        host.player = Robolectric.buildService(MediaPlayerService.class).create();
        host.names = Robolectric.buildService(UpdateProgramNamesService.class).create();
        shadowApp.setComponentNameAndServiceForBindServiceForIntent(new Intent(app, MediaPlayerService.class),
                new ComponentName(app, MediaPlayerService.class), host.player.get().onBind(null));
        shadowApp.setComponentNameAndServiceForBindServiceForIntent(new Intent(app, UpdateProgramNamesService.class),
                new ComponentName(app, UpdateProgramNamesService.class), host.names.get().onBind(null));

        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        Intent home = shadowOf(splash).getNextStartedActivity();
        host.home = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        // MediaPlayerService is started with the now-playing title; the name poller is left to
        // the tests that want it.
        Intent started;
        while ((started = shadowApp.getNextStartedService()) != null) {
            if (started.getComponent().getClassName().equals(MediaPlayerService.class.getName())) {
                host.player.withIntent(started).startCommand(0, 1);
            }
        }
        waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return host.home.viewPagerPodcastTab != null
                        && host.home.viewPagerPodcastTab.podlister1.getAdapter() != null
                        && host.home.viewPagerPodcastTab.podlister1.getAdapter().getItemCount() > 0
                        && host.home.viewPagerNowPlayingTab.mProgramNameTextView.getText().length() > 0;
            }
        });
        return host;
    }

    /**
     * Runs the main looper until the condition holds, while the network threads answer.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
