/*
 * Follows the app's own navigation from SplashActivity. After each screen is built, startedWithin
 * polls the application's queue of started activities, and the loop builds the next activity from
 * the intent it finds. The chain ends when no new activity appears within five seconds. The last
 * screen's decor view is then measured, laid out and drawn into a 480 by 800 ARGB bitmap.
 */
package com.mitarel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.mitarel.controller.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (not part of the test suite): launches the app from SplashActivity, as a fresh install,
 * against the AppServer stand-in, follows the screens it opens by itself, then prints the screen
 * reached with its visible texts and saves a picture of it to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    @Test
    public void launch() throws Exception {
        // Both helpers run before SplashActivity is built, so its first checks already see the
        // server data and networks.
        AppTestSupport.serverData();
        AppTestSupport.nameNetworks();
        System.out.println("AppServer stand-in at " + System.getProperty("appserver.url") + ", data " + System.getProperty("appserver.data"));
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next;
        // Each pass replaces screen with the newest activity, so only the last screen reached is
        // measured and printed.
        while ((next = startedWithin(5000)) != null) {
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        View root = screen.getWindow().getDecorView();
        // EXACTLY specs force the decor view to 480 by 800, and layout at the same bounds gives
        // draw a size that matches the bitmap.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap picture = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen reached: " + screen.getClass().getSimpleName() + " (" + screen.getTitle() + ")");
        System.out.println("Visible texts: " + AppTestSupport.visibleTexts(root));
        System.out.println("Picture: " + png.getAbsolutePath());
    }

    /**
     * Polls for up to millis milliseconds. Each empty round sleeps 10 ms and idles the main looper
     * so posted work can run. It returns the intent, or null on timeout. getNextStartedActivity
     * removes the intent it returns, so each started screen is followed only once.
     */
    private static Intent startedWithin(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) == null
                && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        return next;
    }
}
