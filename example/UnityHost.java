/*
 * Drives the app inside Robolectric from a text script. It starts the local server, sets up
 * GameActivity, then sends each line to one of two methods: unity() calls a static GameSDKManager
 * method by name, and host() takes lines that start with "!" and acts as the player and the
 * system. After startup and after every line, land() drains queued work, builds the activities and
 * services the app started, and prints anything new. State carries across lines in the fields:
 * land() records the latest WebActivity in page for "!page", and shown keeps each printed object
 * from being printed twice.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Toast;

import com.dalvibex.international.sdk.ui.WebActivity;
import com.dalvibex.international.server.GameServer;
import com.velvato.game.GameActivity;
import com.velvato.game.push.KJPushManager;
import com.velvato.game.push.MyReceiver;
import com.velvato.game.sdks.GameSDKManager;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start of the game here: plays the host's part, Android (Robolectric) and Unity's scripts, and
 * no more. It starts the server stand-in on port 8680, launches GameActivity, then runs the file
 * named by -Dcalls one line at a time (see README.md):
 *   mvn -B test -Dtest=UnityHost -Dcalls=example/calls.txt
 * Surefire picks it up only when asked by name.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<GameActivity> game;
    /**
     * Null until land() has built a WebActivity, so "!page" needs a page opened by an earlier
     * line.
     */
    private WebActivity page;
    private GameServer server;
    /**
     * Compares by reference, so a notification, toast or dialog object is printed once however
     * many land() rounds see it.
     */
    private final Set<Object> shown = Collections.newSetFromMap(new IdentityHashMap<>());
    /**
     * Last start id handed to a service; land() increments it first, so the first service gets 1.
     */
    private int startId;

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        // Stopped in the finally block below, so the port is released even when a script line
        // throws.
        server = GameServer.start(8680);
        try {
            // setup() takes the activity through create, start and resume; the land() that follows
            // lets whatever that queued settle before the first line runs.
            game = Robolectric.buildActivity(GameActivity.class).setup();
            land();
            // The path comes from the "calls" system property, defaulting to example/calls.txt;
            // the whole file is read before any line runs.
            for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "example/calls.txt")))) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                System.out.println("> " + line);
                // Splits at the first space only, e.g. "!push a b c" gives "!push" and "a b c";
                // host lines then drop the "!", leaving the command "push".
                String[] words = line.split(" ", 2);
                String rest = words.length > 1 ? words[1] : "";
                if (line.startsWith("!")) {
                    host(words[0].substring(1), rest);
                } else {
                    unity(words[0], rest);
                }
                land();
            }
        } finally {
            server.stop();
        }
    }

    /** Calls GameSDKManager as Unity's scripts do and prints what it returns. */
    private void unity(String name, String rest) throws Exception {
        // Takes the first public method with this name whose first parameter is not a Context, so
        // overloads taking a Context are never chosen.
        for (Method method : GameSDKManager.class.getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            if (!method.getName().equals(name) || (types.length > 0 && types[0] == Context.class)) {
                continue;
            }
            Object[] args = new Object[types.length];
            // One parameter takes the whole rest, parsed with Boolean.parseBoolean when boolean,
            // so only "true" in any case gives true. Two parameters get the rest split at its
            // first space, e.g. "a b c" gives "a" and "b c". With no parameters the rest is
            // ignored.
            if (types.length == 1) {
                args[0] = types[0] == boolean.class ? (Object) Boolean.parseBoolean(rest) : rest;
            } else if (types.length == 2) {
                String[] two = rest.split(" ", 2);
                args[0] = two[0];
                args[1] = two.length > 1 ? two[1] : "";
            }
            Object result = method.invoke(null, args);
            if (method.getReturnType() != void.class) {
                System.out.println("= " + result);
            }
            return;
        }
        System.out.println("no such call: " + name);
    }

    /** The player's and Android's part. */
    private void host(String command, String rest) throws Exception {
        switch (command) {
            case "page": {
                String[] two = rest.split(" ", 2);
                // The WebView is found as the first child of the page's content view; its
                // JavaScript interface registered as "wan" is the bridge called below.
                WebView webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
                Object bridge = shadowOf(webView).getJavascriptInterface("wan");
                // Every public bridge method with the name is invoked: those without parameters
                // get no argument, the others get the rest of the line, or "" when none was given.
                for (Method method : bridge.getClass().getMethods()) {
                    if (method.getName().equals(two[0])) {
                        if (method.getParameterCount() == 0) {
                            method.invoke(bridge);
                        } else {
                            method.invoke(bridge, two.length > 1 ? two[1] : "");
                        }
                    }
                }
                break;
            }
            case "grant": {
                String[] permissions = rest.split(" ");
                int[] results = new int[permissions.length];
                Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
                shadowOf(app).grantPermissions(permissions);
                // Permissions are granted on the application before the result is delivered, so a
                // check made from the handler already sees them; request code 2 goes with
                // PERMISSION_GRANTED for each permission, in the listed order.
                game.get().onRequestPermissionsResult(2, permissions, results);
                break;
            }
            // Acts on the most recent dialog: "ok" clicks its positive button, any other word the
            // negative one.
            case "dialog":
                ((AlertDialog) ShadowAlertDialog.getLatestDialog())
                        .getButton("ok".equals(rest) ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE)
                        .performClick();
                break;
            case "stop":
                game.pause().stop();
                break;
            case "restart":
                game.restart().resume();
                break;
            case "push": {
                // Needs two words after the command, since two[1] is read without a check.
                String[] two = rest.split(" ", 2);
                KJPushManager.create().startWork(game.get(), MyReceiver.class, two[0], two[1]);
                break;
            }
            case "alarm": {
                ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
                // Fires the alarm due next, so one must be scheduled.
                alarms.fireAlarm(alarms.peekNextScheduledAlarm());
                break;
            }
            case "webpay":
                server.setWebPay("on".equals(rest));
                break;
            default:
                System.out.println("no such command: !" + command);
        }
    }

    /**
     * Lets pending work land (main looper, HTTP answers), creates what the app started as Android
     * would, and shows new notifications, toasts and dialogs, until nothing has happened for half a second.
     */
    @SuppressWarnings("unchecked")
    private void land() throws Exception {
        // Each round sleeps 50 ms, and any activity sets quiet to 0, which the loop's increment
        // turns into 1. The method returns after nine quiet rounds in a row, about 450 ms after
        // the last activity.
        for (int quiet = 0; quiet < 10; quiet++) {
            // The sleep gives OkHttp's threads time to answer; their results reach the app as
            // tasks posted to the main looper, which idle() runs.
            Thread.sleep(50);
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).idle();
                quiet = 0;
            }
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
                quiet = 0;
                // Intents without a component are resolved by the system, not by a class of the
                // app, so they are only printed.
                if (intent.getComponent() == null) {
                    // a system screen, such as the permission request that "!grant" answers
                    System.out.println("[android] system screen " + intent.getAction());
                    continue;
                }
                Activity activity = Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
                System.out.println("[android] shows " + activity.getClass().getSimpleName() + " " + intent.getExtras());
                if (activity instanceof WebActivity) {
                    page = (WebActivity) activity;
                }
            }
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                // Assumes every started service intent names its component; each service is
                // created and then gets one start command with flags 0.
                Robolectric.buildService((Class<Service>) Class.forName(intent.getComponent().getClassName()), intent).create().startCommand(0, ++startId);
                System.out.println("[android] started " + intent.getComponent().getShortClassName());
                quiet = 0;
            }
            NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            for (Notification notification : shadowOf(manager).getAllNotifications()) {
                if (shown.add(notification)) {
                    System.out.println("[android] notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                            + " - " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
                }
            }
            // Only the latest toast is checked, so when two toasts appear within one round only
            // the second is printed.
            Toast toast = ShadowToast.getLatestToast();
            if (toast != null && shown.add(toast)) {
                System.out.println("[android] toast: " + ShadowToast.getTextOfLatestToast());
            }
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            // A dialog is printed only while showing, so one dismissed before this check is never
            // printed.
            if (dialog != null && dialog.isShowing() && shown.add(dialog)) {
                System.out.println("[android] " + dialog.getClass().getSimpleName() + ": " + shadowOf(dialog).getMessage());
            }
        }
    }
}
