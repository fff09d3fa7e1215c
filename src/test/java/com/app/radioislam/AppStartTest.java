package com.app.radioislam;

import static org.junit.Assert.assertEquals;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherReachesHomeWithThreeTabs() throws Exception {
        Host host = Host.launch();
        assertEquals("Now Playing", "x" + host.home.viewPagerNowPlayingTab.mProgramNameTextView.getText());
    }
}
