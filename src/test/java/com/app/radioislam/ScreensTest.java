/*
 * Covers three screens apart from the radio: the website activity's WebView and its client
 * callbacks, the donation activity's result handed back to home, and PlayPauseButton's images and
 * listeners, both with defaults and with attributes. image reads the resource id a drawable was
 * created from, so tests compare resource ids, not pixels. Time is advanced with Host.idleFor
 * where the button animates.
 */
package com.app.radioislam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.app.radioislam.activities.Donation_Activity;
import com.app.radioislam.activities.VisitWebsiteActivity;
import com.app.radioislam.customviews.PlayPauseButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * Website, donation page, the play/pause control.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void websiteLoadsInTheWebViewAndKeepsLinksThere() {
        VisitWebsiteActivity site = Robolectric.buildActivity(VisitWebsiteActivity.class).setup().get();
        WebView web = site.findViewById(R.id.webView_visit_website);
        assertEquals(AppController.WEBSITE_URL, shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The client callbacks are called directly to show the progress bar appearing while a page
        // loads and hiding once it finishes.
        client.onPageStarted(web, AppController.WEBSITE_URL, null);
        assertEquals(View.VISIBLE, site.findViewById(R.id.progressBar).getVisibility());
        client.onPageFinished(web, AppController.WEBSITE_URL);
        assertEquals(View.GONE, site.findViewById(R.id.progressBar).getVisibility());
        // Returning true with the new URL as the last loaded one means links open inside the same
        // WebView.
        assertTrue(client.shouldOverrideUrlLoading(web, AppController.WEBSITE_URL + "/about"));
        assertEquals(AppController.WEBSITE_URL + "/about", shadowOf(web).getLastLoadedUrl());
        // Back with no page history finishes the activity.
        site.onBackPressed();
        assertTrue(site.isFinishing());
    }

    @Test
    public void donationBackReturnsOkAndHomeHidesTheTimerText() throws Exception {
        Host host = Host.launch();
        ((android.view.ViewGroup) host.home.findViewById(R.id.drawer_items)).getChildAt(5).performClick();
        ShadowActivity.IntentForResult started = shadowOf(host.home).getNextStartedActivityForResult();

        // The donation activity is built with the intent home started, as Android would launch it.
        Donation_Activity donation = Robolectric.buildActivity(Donation_Activity.class, started.intent).setup().get();
        donation.findViewById(R.id.text_toolbar_back_label).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(donation).getResultCode());
        // The timer text is made visible first, so INVISIBLE after the result proves the result
        // handler hides it.
        host.home.viewPagerNowPlayingTab.running_time.setVisibility(View.VISIBLE);
        shadowOf(host.home).receiveResult(started.intent, shadowOf(donation).getResultCode(),
                shadowOf(donation).getResultIntent());
        assertEquals(View.INVISIBLE, host.home.viewPagerNowPlayingTab.running_time.getVisibility());
    }

    @Test
    public void playPauseButtonTogglesBetweenItsImages() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PlayPauseButton standard = new PlayPauseButton(activity);
        assertEquals(R.drawable.ic_orange_play_btn, image(standard));
        // Index 0 records onChanged, index 1 records the end of the animation.
        final boolean[] heard = new boolean[2];
        standard.setOnChangeListener(new PlayPauseButton.OnChangeListener() {
            @Override
            public void onChanged(PlayPauseButton view, boolean isPlaying) {
                heard[0] = isPlaying;
            }
        });
        standard.setOnAnimationEndListener(new PlayPauseButton.OnAnimationEndListener() {
            @Override
            public void onAnimationEnd(PlayPauseButton view, boolean isPlaying) {
                heard[1] = isPlaying;
            }
        });
        // onChanged fires on the click itself; the animation end and the pause image come only
        // after idle time.
        standard.performClick();
        assertTrue(heard[0]);
        Host.idleFor(1000);
        assertTrue(heard[1]);
        assertEquals(R.drawable.ic_orange_pause_btn, image(standard));

        // With animate_pause false the second button shows its pause image right on the click,
        // while going back to play still needs idle time.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.play_resource, "@drawable/ic_play_24dp")
                .addAttribute(R.attr.pause_resource, "@drawable/ic_pause_24dp")
                .addAttribute(R.attr.animate_pause, "false")
                .build();
        PlayPauseButton button = new PlayPauseButton(activity, attrs);
        assertEquals(R.drawable.ic_play_24dp, image(button));
        button.performClick();
        assertTrue(button.isPlaying());
        assertEquals(R.drawable.ic_pause_24dp, image(button));
        button.performClick();
        Host.idleFor(1000);
        assertEquals(R.drawable.ic_play_24dp, image(button));
    }

    private static int image(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }
}
