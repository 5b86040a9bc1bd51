/*
 * Robolectric tests of the pull push: startWork must start PullService in the foreground, and each
 * alarm leads to a pull from the test server whose outcome is logged under the Unity tag. The
 * tests fire each alarm by hand through its PendingIntent, and move time forward by editing
 * last_pull_time in shared preferences.
 */
package com.velvato.game.push;

import static com.velvato.game.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.velvato.game.TestSupport;

import java.net.ServerSocket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    /** startWork as the game calls it, then the service built from the intent it started. */
    private void start(String url) {
        KJPushManager.create().startWork(app, MyReceiver.class, "test-device", url);
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals("com.velvato.game.push.service.pull_service", intent.getAction());
        assertEquals(PullService.class.getName(), intent.getComponent().getClassName());
        // Builds the service from the started intent and delivers one start command, with flags 0
        // and start id 1.
        PullService service = Robolectric.buildService(PullService.class, intent).create().startCommand(0, 1).get();
        // Android makes it foreground only for a non-zero id and a notification on a channel
        assertNotEquals(0, shadowOf(service).getLastForegroundNotificationId());
        assertEquals("2019", shadowOf(service).getLastForegroundNotification().getChannelId());
    }

    private void alarm() throws Exception {
        // Sends the PendingIntent of the next scheduled alarm as if it went off, then idles the
        // main looper for half a second.
        shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm().operation.send();
        settle();
    }

    /**
     * Matches the start of each message under the Unity tag, not any part of it as
     * TestSupport.count does.
     */
    private static long count(String text) {
        return logs("Unity").stream().filter(m -> m.startsWith(text)).count();
    }

    @Test
    public void pullShowsDueItemOnce() throws Exception {
        start("http://localhost:8680/push/pull");
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        alarm();
        settle(() -> count("getsucc:2") == 1);
        assertEquals("test-device", server().getLastForm("push/pull").get("imei"));

        // 20 s later the receiver would pull again; set last_pull_time back as those 20 s would.
        app.getSharedPreferences("data", Context.MODE_PRIVATE).edit()
                .putLong("last_pull_time", System.currentTimeMillis() - KJPushConfig.PULL_INTERNAL).commit();
        alarm();
        // After the second alarm there is still exactly one notification titled "Due now".
        assertEquals(1, shadowOf(nm).getAllNotifications().stream()
                .filter(n -> "Due now".equals(n.extras.getString("android.title"))).count());
        settle(() -> count("getsucc:2") == 2);

        nm.cancelAll();
        // With the notifications cleared, one more alarm must not bring any of them back.
        alarm();
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void failedPullRetriesAndStopWork() throws Exception {
        int port;
        // The port was free a moment ago and its socket is closed at once, so the pull finds
        // nothing listening and fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        start("http://localhost:" + port + "/push/pull");
        alarm();
        settle(() -> count("onFailure") >= 1);
        settle();
        // Robolectric hands the alarm to the dynamically registered MyReceiver too, so one alarm may fail twice
        long failures = count("onFailure");
        alarm();
        settle(() -> count("onFailure") > failures);

        assertEquals(1, shadowOf(app).getRegisteredReceivers().stream()
                .filter(w -> w.intentFilter.hasAction(Intent.ACTION_SCREEN_OFF)).count());
        // stopWork unregisters the one screen-off receiver that working registered.
        KJPushManager.create().stopWork();
        assertEquals(0, shadowOf(app).getRegisteredReceivers().stream()
                .filter(w -> w.intentFilter.hasAction(Intent.ACTION_SCREEN_OFF)).count());
    }
}
