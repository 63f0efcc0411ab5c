package com.mitarel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import appserver.AppServer;

/** Shared by the tests and the start: the AppServer stand-in, waiting, started activities, texts. */
public final class AppTestSupport {
    private AppTestSupport() {
    }

    /**
     * Starts the AppServer stand-in once per JVM on a free port of this machine, over a copy of its
     * shipped data, and points the app at it (before UrlConstants is first read). Returns the data
     * folder that the server reads.
     */
    public static synchronized File serverData() throws IOException {
        String dir = System.getProperty("appserver.data");
        if (dir == null) {
            File shipped = new File("stubs/appserver/data");
            File data = Files.createTempDirectory("appserver").toFile();
            new File(data, "images").mkdir();
            for (String name : new String[]{"users.txt", "quotes.txt", "images/logo.png"}) {
                Files.copy(new File(shipped, name).toPath(), new File(data, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            HttpServer server = AppServer.start(0, data);
            System.setProperty("appserver.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/AppServer/");
            System.setProperty("appserver.data", dir = data.getPath());
        }
        return new File(dir);
    }

    /**
     * Names the device's networks as a real device does; Robolectric's default networks (mobile
     * data connected) have no type name, which the app reads.
     */
    public static void nameNetworks() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo info : cm.getAllNetworkInfo()) {
            ReflectionHelpers.setField(info, "mTypeName", info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
    }

    /** Runs the main looper until the condition holds, while background work goes on. */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Waits for the app to start another activity and returns its Intent. */
    public static Intent nextStartedActivity() throws Exception {
        final Intent[] started = new Intent[1];
        waitFor("an activity to start", () -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }

    /** The texts of every shown TextView (buttons and fields included) under view. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            String text = tv.getText().length() > 0 ? tv.getText().toString() : tv.getHint() == null ? "" : "[" + tv.getHint() + "]";
            if (!text.isEmpty()) {
                texts.add(text);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Installs a camera app, so that the screens' photo buttons start it. */
    public static void installCamera() {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "Camera";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    /**
     * The camera app writes a 4000 x 3000 photo to the capture Intent's output file; returns the
     * width of the picture that view then shows, once the screen has the result.
     */
    public static int photoWidth(Activity screen, Intent capture, ImageView view) {
        try {
            ImageIO.write(new BufferedImage(4000, 3000, BufferedImage.TYPE_INT_RGB), "jpg", new File(capture.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getPath()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        shadowOf(screen).receiveResult(capture, Activity.RESULT_OK, null);
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth();
    }
}
