/*
 * Follows push handling from end to end. A broadcast reaches GCMReceiver, which starts
 * GCMIntentService. runStartedService builds that service from the started intent, runs one start
 * command and waits for it to stop itself. It then idles the main looper so the work it posted
 * lands. One test checks that the registration id is stored and sent to the server; the other
 * checks that a message is broadcast again and posted as a notification.
 */
package com.quateria.app.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.quateria.app.AppTestRunner;
import com.quateria.app.datacontrollers.Constants;
import com.quateria.app.myapplicaton.MyApplication;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Push registration and messages, as the manifest joins MainActivity, GCMReceiver and GCMIntentService. */
@RunWith(AppTestRunner.class)
public class PushTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Runs the service GCMReceiver started for the last push intent, and waits for its worker thread. */
    private Intent runStartedService() throws Exception {
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GCMIntentService.class.getName(), started.getComponent().getClassName());
        GCMIntentService service = Robolectric.buildService(GCMIntentService.class, started).create().startCommand(0, 1).get();
        // Polls up to 100 times at 50 ms, about 5 s, for the service's worker to call stopSelf.
        // There is no assert here, so if the service never stops, the checks that follow fail
        // instead.
        for (int i = 0; i < 100 && !shadowOf(service).isStoppedBySelf(); i++)
            Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        return started;
    }

    @Test
    public void firstStartRegistersStoresIdAndSendsItToServer() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        String id = runStartedService().getStringExtra("registration_id");
        assertEquals(id, MyApplication.myDeviceId());
        // Asks the server for its device list to confirm that the registration id reached it.
        HttpURLConnection c = (HttpURLConnection) new URL("http://server.example/index.php/api/device/list").openConnection();
        try (InputStream in = c.getInputStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains(id));
        }
    }

    @Test
    public void pushMessageIsBroadcastAndNotifiedOpeningHome() throws Exception {
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName()).putExtra("message", "Trail closed"));
        shadowOf(Looper.getMainLooper()).idle();
        runStartedService();
        // Index 1: the first recorded broadcast is the RECEIVE intent sent above, and the second
        // is the app's display broadcast.
        Intent shown = shadowOf(app).getBroadcastIntents().get(1);
        assertEquals(Constants.DISPLAY_MESSAGE_ACTION, shown.getAction());
        assertEquals("Trail closed", shown.getStringExtra(Constants.EXTRA_MESSAGE));
        List<Notification> all = shadowOf((NotificationManager) app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals("Trail closed", all.get(0).extras.getString(Notification.EXTRA_TEXT));
        // The notification's PendingIntent opens MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(all.get(0).contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
