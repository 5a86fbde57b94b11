/*
 * Launches the app the way a tap on its home screen icon would. It asks the package manager for
 * the launch intent and builds whatever activity class that intent names, so the test follows the
 * manifest's launcher and not a fixed class. It then runs about five seconds of real and looper
 * time. Finally it draws the window's decor view into a bitmap and saves it as a PNG.
 */
package com.quateria.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: Robolectric, the host, creates the application and launches the manifest's launcher
 * activity as a phone would, runs its main looper for a few seconds and writes a screenshot to
 * target/start.png. Run with: mvn -B test -Dtest=Start (with the server stand-in running).
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Fifty rounds of a 100 ms real sleep plus 100 ms of looper time: the sleep lets work on
        // other threads progress, and idling delivers what that work posted to the main thread.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        View screen = activity.getWindow().getDecorView();
        // The size comes from the laid-out decor view, so drawing has to wait until setup and the
        // idle loop have run. ARGB_8888 keeps full colour and alpha; PNG is lossless, so the
        // quality value 100 has no effect.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
