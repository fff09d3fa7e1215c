/*
 * Launches the app, starts the names service once, expands every schedule day and, after a second
 * of main-looper time, prints the visible text of the three tab containers and draws the decor
 * view into a PNG. print walks the view tree depth first and skips any view that is not VISIBLE
 * along with all its children, so only what a user could see is printed. Native graphics mode and
 * the fixed screen qualifiers give a real bitmap at a set size.
 */
package com.app.radioislam;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The README's start: runs the app on Robolectric against the station server stand-in, prints
 * what the three tabs show and saves the home screen as target/home.png. It is not part of the
 * test run: mvn test -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Host host = Host.launch();
        // Starting the names service fetches the now and next titles shown on the first tab.
        host.names.startCommand(0, 1);
        View schedule = host.home.findViewById(R.id.parent_scroll_view_scheduler);
        for (int id : new int[]{R.id.sundayHeaderLayout, R.id.mondayHeaderLayout, R.id.tuesdayHeaderLayout,
                R.id.wednesdayHeaderLayout, R.id.thursdayHeaderLayout, R.id.fridayHeaderLayout, R.id.saturdayHeaderLayout}) {
            schedule.findViewById(id).performClick();
        }
        // One second of main-looper time lets the day sections finish expanding before the text is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        System.out.println("Server: " + Host.server().url());
        System.out.println("== Now Playing");
        print(host.home.findViewById(R.id.linearcontainer));
        System.out.println("== Schedule");
        print(schedule);
        System.out.println("== Podcast");
        print(host.home.findViewById(R.id.nested_scroll));

        View screen = host.home.getWindow().getDecorView();
        // The bitmap matches the decor view's laid-out size; PNG is lossless, so the quality value
        // of 100 has no effect.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/home.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Home screen saved as " + png.getAbsolutePath());
    }

    private static void print(View view) {
        // INVISIBLE and GONE both end the walk for this branch.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty text views are left out of the output.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
