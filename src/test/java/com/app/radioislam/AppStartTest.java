/*
 * Drives the app through Robolectric from its launcher start. Host.launch or Host.start builds the
 * splash and home activities with both services bound, then each test clicks real views and reads
 * back what the shadows recorded: started intents, permission requests, toasts and dialogs.
 * Network answers come from the station server that Host points APIClient at, so Host.waitFor
 * idles the main looper until the loaded data shows. The drawer's slide and any posted work
 * advance only while the looper is idled, which settle and drawerItem do after each click.
 * setConnected is shared with the podcast tests to switch the reported network on and off.
 */
package com.app.radioislam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.app.radioislam.activities.Donation_Activity;
import com.app.radioislam.activities.HomeActivity;
import com.app.radioislam.activities.Timer_Activity;
import com.app.radioislam.activities.VisitWebsiteActivity;
import com.app.radioislam.fragments.ViewPagerPodcastTab;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/**
 * Start, home toolbar and drawer, drawer items, connectivity.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherReachesHomeWithThreeFilledTabsInEnglish() throws Exception {
        // Returns only once the podcast list has items and the now-playing name is filled, so
        // every assertion below reads loaded state.
        Host host = Host.launch();
        NotificationManager notifications = (NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Both notification channels must exist by the time home is up, each looked up by the id
        // kept in the string resources.
        assertNotNull(notifications.getNotificationChannel(host.home.getString(R.string.service_Notification_id)));
        assertNotNull(notifications.getNotificationChannel(host.home.getString(R.string.firebase_notification_id)));
        // The home activity's own resources, not the device's, must resolve in English.
        assertEquals("en", host.home.getResources().getConfiguration().getLocales().get(0).getLanguage());
        ViewPager pager = host.home.findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        // Three is the number of items in the station data's feed, and the adapter must count
        // every one.
        assertEquals(3, host.home.viewPagerPodcastTab.podlister1.getAdapter().getItemCount());
        // The static flag and the activity's own flag must both be set once Host's two bindings
        // have connected.
        assertTrue(HomeActivity.serviceBound);
        assertTrue(host.home.backgroundServiceBound);
    }

    @Test
    public void notificationsAreAskedForOnceTheMediaPermissionsAreGranted() throws Exception {
        Host host = Host.launch();
        // The first permission request made on start carries request code 1.
        assertEquals(1, shadowOf(host.home).getLastRequestedPermission().requestCode);
        // The permissions are granted on the application shadow and the callback gets empty
        // arrays, so the grant alone must lead to the request with code 2.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_IMAGES);
        host.home.onRequestPermissionsResult(1, new String[0], new int[0]);
        ShadowActivity.PermissionsRequest asked = shadowOf(host.home).getLastRequestedPermission();
        assertEquals(2, asked.requestCode);
        // A refusal is final: it does not ask again.
        host.home.onRequestPermissionsResult(2, new String[]{Manifest.permission.POST_NOTIFICATIONS},
                new int[]{PackageManager.PERMISSION_DENIED});
        // assertSame holds only if nothing was requested after the refusal, since any new request
        // would replace the last one recorded.
        assertSame(asked, shadowOf(host.home).getLastRequestedPermission());
    }

    @Test
    public void toolbarSharesTheAppAndOpensAndClosesTheDrawer() throws Exception {
        Host host = Host.launch();
        Toolbar toolbar = host.home.findViewById(R.id.toolbar_home_main_custom);
        assertNotNull(((android.widget.ImageView) toolbar.findViewById(R.id.toolBarLogo)).getDrawable());

        // The share button starts a chooser that wraps the real intent, so the wrapped intent is
        // unpacked before its text is read.
        toolbar.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(host.home).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.app.radioislam"));

        DrawerLayout drawer = host.home.findViewById(R.id.drawer_layout);
        // The navigation icon is found by type, as the toolbar's ImageButton child, rather than by
        // id.
        navigationButton(toolbar).performClick();
        // Without settle the drawer would stay mid-slide, since no frames are drawn.
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        host.home.findViewById(R.id.drawer_close).performClick();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void drawerItemsOpenTheirScreens() throws Exception {
        Host host = Host.launch();
        ViewPager pager = host.home.findViewById(R.id.view_pager);
        ((ViewGroup) host.home.findViewById(R.id.tab_titles)).getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(host.tab(ViewPagerPodcastTab.class).getUserVisibleHint());
        // Drawer item 0 takes the pager back to its first page.
        drawerItem(host, 0);
        assertEquals(0, pager.getCurrentItem());

        drawerItem(host, 1);
        // With the chat app's package not installed, item 1 shows a toast and sends the user to
        // its store page instead.
        assertEquals("Please install Whatsapp", ShadowToast.getTextOfLatestToast());
        assertEquals("market://details?id=com.whatsapp", shadowOf(host.home).getNextStartedActivity().getDataString());
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        // Once the package is known to the shadowed package manager, the same item opens the chat
        // screen directly.
        shadowOf(host.home.getPackageManager()).installPackage(whatsapp);
        drawerItem(host, 1);
        assertEquals("com.whatsapp.Conversation",
                shadowOf(host.home).getNextStartedActivity().getComponent().getClassName());

        // getNextStartedActivity removes the intent it returns, so each check reads only the
        // activity started by the click just before it.
        drawerItem(host, 2);
        assertEquals("market://details?id=com.app.radioislam", shadowOf(host.home).getNextStartedActivity().getDataString());
        drawerItem(host, 3);
        assertEquals(VisitWebsiteActivity.class.getName(), shadowOf(host.home).getNextStartedActivity().getComponent().getClassName());
        drawerItem(host, 4);
        // The timer and donation screens are started for a result, so they are read from the
        // for-result queue.
        assertEquals(Timer_Activity.class.getName(), shadowOf(host.home).getNextStartedActivityForResult().intent.getComponent().getClassName());
        drawerItem(host, 5);
        assertEquals(Donation_Activity.class.getName(), shadowOf(host.home).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void offlineStartShowsTheDialogAndReconnectingReloadsFeedAndTitles() throws Exception {
        // The network is reported down before start, and Host.start is used rather than launch,
        // since launch would wait for feed data that can't arrive from this root.
        setConnected(false);
        final Host host = Host.start("http://127.0.0.1:9/");
        // Idles the looper until loadcompleted reads false, as the failed start leaves it.
        Host.waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return !host.home.viewPagerPodcastTab.loadcompleted;
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("No internet connection",
                ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        // With no schedule loaded, the now-playing name stays empty.
        assertEquals("", host.home.viewPagerNowPlayingTab.mProgramNameTextView.getText().toString());

        // The property must point at the station server before the broadcast: APIClient reads it
        // each time it builds a client, so the reload goes to the running server.
        Host.server();
        setConnected(true);
        // The connectivity broadcast alone must start the reload, and both the feed and the
        // program name must come back.
        host.home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Host.waitFor(new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return host.home.viewPagerPodcastTab.podlister1.getAdapter().getItemCount() == 3
                        && host.home.viewPagerNowPlayingTab.mProgramNameTextView.getText().length() > 0;
            }
        });
    }

    /**
     * Replaces the active network the shadowed ConnectivityManager reports with an available Wi-Fi
     * entry, connected or disconnected in both its detailed and plain state.
     */
    static void setConnected(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    /**
     * Runs the drawer's slide as frames would: Robolectric draws none.
     */
    private static void settle(DrawerLayout drawer) {
        // Twenty steps of 100 ms give the slide two seconds of looper time, and computeScroll
        // after each step moves the drawer on as a drawn frame would.
        for (int frame = 0; frame < 20; frame++) {
            Host.idleFor(100);
            drawer.computeScroll();
        }
    }

    /**
     * Returns the first ImageButton child, the type Toolbar uses for its navigation icon, and
     * fails the test when there is none.
     */
    private static View navigationButton(Toolbar toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                return toolbar.getChildAt(i);
            }
        }
        throw new AssertionError("no navigation button");
    }

    /**
     * Clicks the drawer row at the given index, then runs 300 ms of looper time, three
     * Host.idleFor steps, so work posted by the click has run before the caller checks.
     */
    private static void drawerItem(Host host, int position) {
        ((ViewGroup) host.home.findViewById(R.id.drawer_items)).getChildAt(position).performClick();
        Host.idleFor(300);
    }
}
