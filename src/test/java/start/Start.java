package start;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: Robolectric is the app's host, and this does the host's part, like Android's am.
 * Robolectric boots the Application that the manifest names; then, with no arguments, the launcher
 * Activity starts. Arguments (system property start.args, words split on blanks):
 *   activity CLASS [key=value ...]            start an activity
 *   service CLASS [ACTION] [key=value ...]    start a service with an action and extras
 *   broadcast ACTION [key=value ...]          send a broadcast
 *   query URI | insert URI key=value ... | call AUTHORITY METHOD [ARG] [key=value ...]
 *                                             a content-provider call (call: the extras Bundle)
 *   window PACKAGE [CALL ...]                 the in-game overlay presenter for a game, then its
 *                                             no-argument calls in order (e.g. onShow onResume)
 *   an extra is key=value (a string), key:int=1 or key:bool=true
 *   frames=FILE[,FILE...] (anywhere)        the screen's frames, image files or folders, one per read
 *   foreground=PACKAGE (anywhere)            the app in front, as usage access shows it
 *   click=ID (anywhere, repeatable)           the user taps the screen's view with that id name
 *   leave (anywhere)                          then the user leaves the app (Home): the activity stops
 *   wait=MS (anywhere)                        let background work run that long before printing
 *                                             (before the call, for query, insert and call)
 * Like Android, the host then runs each service that the app started and its manifest declares.
 * Unless gamera.server names one, the local stand-in server (stubs/server) starts first, and the
 * app's hosts point at it. It prints the log lines, the top activity's view tree (id names and texts), the overlay windows,
 * the notifications, the intents the app started next, and the cursor rows or call results.
 * Run: bash .build/start.sh [arguments]
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    public static void main(String[] args) {
        System.setProperty("start.args", String.join(" ", args));
        Result result = JUnitCore.runClasses(Start.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        if (System.getProperty("gamera.server") == null) {
            // the maker's servers: the local stand-in, which the setting gamera.server points the app at
            new server.StubServer(0).start();
        }
        List<String> words = new ArrayList<>();
        long wait = 0;
        String foreground = null;
        List<String> clicks = new ArrayList<>();
        boolean leave = false;
        for (String word : System.getProperty("start.args", "").trim().split("\\s+")) {
            if (word.startsWith("wait=")) {
                wait = Long.parseLong(word.substring(5));
            } else if (word.startsWith("frames=")) {
                // the screen's frames: image files (stubs/com/oz/screencapture/device/ScreenReader)
                System.setProperty("gamera.frames", word.substring(7));
            } else if (word.startsWith("click=")) {
                clicks.add(word.substring(6));
            } else if (word.equals("leave")) {
                leave = true;
            } else if (word.startsWith("foreground=")) {
                foreground = word.substring(11);
            } else if (!word.isEmpty()) {
                words.add(word);
            }
        }
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("== application: " + app.getClass().getName());
        if (foreground != null) {
            // the app in front, as usage access shows it to the app
            shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                    AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
            long now = System.currentTimeMillis();
            shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE)).addUsageStats(
                    UsageStatsManager.INTERVAL_DAILY, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                            .setPackageName(foreground).setLastTimeUsed(now).setFirstTimeStamp(now - 1000).setLastTimeStamp(now).build());
        }
        String verb = words.isEmpty() ? "launch" : words.get(0);
        if (verb.equals("query") || verb.equals("insert") || verb.equals("call")) {
            // a provider answers at once: the wait lets the app's start run before the call
            settle(wait);
            wait = 0;
        }
        Activity activity = null;
        switch (verb) {
            case "launch": {
                Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
                if (intent == null) {
                    System.out.println("== no launcher activity in the manifest");
                    break;
                }
                activity = startActivity(intent);
                break;
            }
            case "activity": {
                Intent intent = new Intent().setComponent(new ComponentName(app, words.get(1)));
                putExtras(intent, words, 2);
                activity = startActivity(intent);
                break;
            }
            case "service": {
                Intent intent = new Intent().setComponent(new ComponentName(app, words.get(1)));
                int from = 2;
                if (words.size() > 2 && !words.get(2).contains("=")) {
                    intent.setAction(words.get(2));
                    from = 3;
                }
                putExtras(intent, words, from);
                @SuppressWarnings("unchecked")
                Class<? extends android.app.Service> type = (Class<? extends android.app.Service>) Class.forName(words.get(1));
                ServiceController<? extends android.app.Service> controller = Robolectric.buildService(type, intent).create();
                services.put(words.get(1), controller);
                controller.startCommand(0, ++startId);
                System.out.println("== service started: " + intent);
                break;
            }
            case "broadcast": {
                Intent intent = new Intent(words.get(1)).setPackage(app.getPackageName());
                putExtras(intent, words, 2);
                app.sendBroadcast(intent);
                System.out.println("== broadcast sent: " + intent);
                break;
            }
            case "query": {
                printRows(app.getContentResolver().query(Uri.parse(words.get(1)), null, null, null, null));
                break;
            }
            case "insert": {
                ContentValues values = new ContentValues();
                for (int i = 2; i < words.size(); i++) {
                    String[] kv = words.get(i).split("=", 2);
                    values.put(kv[0], kv[1]);
                }
                System.out.println("== inserted: " + app.getContentResolver().insert(Uri.parse(words.get(1)), values));
                break;
            }
            case "call": {
                boolean hasArg = words.size() > 3 && !words.get(3).contains("=");
                Intent extras = new Intent().putExtras(new Bundle());
                putExtras(extras, words, hasArg ? 4 : 3);
                Bundle bundle = app.getContentResolver().call(Uri.parse("content://" + words.get(1)),
                        words.get(2), hasArg ? words.get(3) : null, extras.getExtras());
                System.out.println("== call result: " + describe(bundle));
                break;
            }
            case "window": {
                // Looked up by name: the overlay classes are not in every build.
                Object presenter = Class.forName("material.com.floating_window.WindowProvider")
                        .getMethod("getWindow", Context.class, String.class).invoke(null, app, words.get(1));
                for (String call : words.subList(2, words.size())) {
                    presenter.getClass().getMethod(call).invoke(presenter);
                }
                System.out.println("== overlay presenter: " + presenter.getClass().getName());
                break;
            }
            default:
                throw new IllegalArgumentException("unknown verb " + verb);
        }
        runStartedServices(app);
        for (String id : clicks) {
            View view = activity == null ? null : activity.findViewById(app.getResources().getIdentifier(id, "id", app.getPackageName()));
            System.out.println("== tap " + id + (view != null && view.performClick() ? "" : ": nothing to tap there"));
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (leave && controller != null) {
            controller.pause().stop();
            System.out.println("== left the app");
        }
        settle(wait);
        runStartedServices(app);
        if (activity != null) {
            System.out.println("== screen: " + activity.getClass().getName());
            printTree(activity.getWindow().getDecorView(), "  ");
        }
        printOverlays(app, activity);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification posted : shadowOf(notifications).getAllNotifications()) {
            Intent opens = posted.contentIntent == null ? null : shadowOf(posted.contentIntent).getSavedIntent();
            System.out.println("== notification: " + shadowOf(posted).getContentTitle() + " | " + shadowOf(posted).getContentText()
                    + (opens == null ? "" : " | opens " + opens + " " + describe(opens.getExtras())));
        }
        printStarted(app);
    }

    private static ActivityController<? extends Activity> controller;

    private static Activity startActivity(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(type, intent).setup();
        return controller.get();
    }

    private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private static int startId;

    /** The host's part: each service the app started runs, once created, if the manifest declares it. */
    private static void runStartedServices(Application app) throws Exception {
        ShadowApplication shadow = shadowOf(app);
        for (Intent next; (next = shadow.getNextStartedService()) != null; ) {
            ComponentName component = next.getComponent();
            if (component == null || !app.getPackageName().equals(component.getPackageName())) {
                System.out.println("== started service (outside the app): " + next);
                continue;
            }
            try {
                app.getPackageManager().getServiceInfo(component, 0);
            } catch (PackageManager.NameNotFoundException e) {
                System.out.println("== started service not in the manifest, not run: " + next);
                continue;
            }
            ServiceController<? extends Service> controller = services.get(component.getClassName());
            if (controller == null) {
                @SuppressWarnings("unchecked")
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(component.getClassName());
                controller = Robolectric.buildService(type, next).create();
                services.put(component.getClassName(), controller);
            }
            controller.withIntent(next).startCommand(0, ++startId);
            System.out.println("== service ran: " + next + " " + describe(next.getExtras()));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void putExtras(Intent intent, List<String> words, int from) {
        for (int i = from; i < words.size(); i++) {
            String[] kv = words.get(i).split("=", 2);
            if (kv.length == 2 && kv[0].endsWith(":int")) {
                intent.putExtra(kv[0].substring(0, kv[0].length() - 4), Integer.parseInt(kv[1]));
            } else if (kv.length == 2 && kv[0].endsWith(":bool")) {
                intent.putExtra(kv[0].substring(0, kv[0].length() - 5), Boolean.parseBoolean(kv[1]));
            } else if (kv.length == 2) {
                intent.putExtra(kv[0], kv[1]);
            }
        }
    }

    private static void settle(long wait) throws InterruptedException {
        // the app's clock moves on with the wait, in steps that let its worker threads run
        for (long waited = 0; waited < wait; waited += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void printRows(Cursor cursor) {
        if (cursor == null) {
            System.out.println("== no cursor");
            return;
        }
        System.out.println("== rows: " + cursor.getCount() + " " + String.join(",", cursor.getColumnNames()));
        while (cursor.moveToNext()) {
            StringBuilder row = new StringBuilder("  ");
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                row.append(i == 0 ? "" : " | ").append(cursor.getType(i) == Cursor.FIELD_TYPE_BLOB ? "<blob>" : cursor.getString(i));
            }
            System.out.println(row);
        }
        cursor.close();
    }

    private static String describe(Bundle bundle) {
        if (bundle == null) {
            return "null";
        }
        StringBuilder text = new StringBuilder("{");
        for (String key : bundle.keySet()) {
            text.append(text.length() == 1 ? "" : ", ").append(key).append('=').append(bundle.get(key));
        }
        return text.append('}').toString();
    }

    private static void printOverlays(Context context, Activity activity) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Object shadow = org.robolectric.shadow.api.Shadow.extract(manager);
        if (shadow instanceof ShadowWindowManagerImpl) {
            List<View> views = ((ShadowWindowManagerImpl) shadow).getViews();
            for (View view : views) {
                if (activity != null && view == activity.getWindow().getDecorView()) {
                    continue;
                }
                System.out.println("== overlay window:");
                printTree(view, "  ");
            }
        }
    }

    private static void printStarted(Application app) {
        ShadowApplication shadow = shadowOf(app);
        for (Intent next; (next = shadow.getNextStartedActivity()) != null; ) {
            System.out.println("== started activity: " + next + " " + describe(next.getExtras()));
        }
        for (Intent next; (next = shadow.getNextStartedService()) != null; ) {
            System.out.println("== started service: " + next + " " + describe(next.getExtras()));
        }
        for (Intent next : shadow.getBroadcastIntents()) {
            System.out.println("== sent broadcast: " + next + " " + describe(next.getExtras()));
        }
    }

    private static void printTree(View view, String indent) {
        if (view.getVisibility() == View.GONE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException e) {
                line.append(" #").append(view.getId());
            }
        }
        if (view.getVisibility() == View.INVISIBLE) {
            line.append(" (invisible)");
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTree(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
