package start;

import android.Manifest;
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
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.oz.screencapture.recorder.auto.DeviceShadows;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Stream;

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
 *                                             (the video encoders get the same frames, 0.5 s apart)
 *   foreground=PACKAGE (anywhere)            the app in front, as usage access shows it
 *   consent=no (anywhere)                     the user refuses the screen-capture consent (default: allows)
 *   pref:FILE:KEY=VALUE (anywhere)            a setting saved before this run, typed as an extra
 *   wait=MS, tap=ID (after the verb, in order) let background work run that long; tap the shown view
 *                                             with that id name in the windows on screen, topmost first
 *                                             (for query, insert and call: before the call)
 *   leave (in order with wait and tap)        the user leaves the app (Home): its activities stop
 * Unless gamera.server names one, the local stand-in server (stubs/server) starts first, and the
 * app's hosts point at it. The host's part: external storage is mounted (with the disk's free
 * space) and the app holds the storage permissions that its package manager reports granted, the
 * video encoder and MP4 writer are the device shadows, the activities and services that the app
 * starts in its own package and its manifest declares run (one instance of a service for all its
 * starts; binds reach the app's services), and the screen-capture consent is answered.
 * It prints the log lines, the top activity's view tree (id names and texts), the overlay windows,
 * the notifications, the intents the app started elsewhere, the cursor rows or call results, and
 * the videos left.
 * Run: bash .build/start.sh [arguments]
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DeviceShadows.ShadowScreenCodec.class, DeviceShadows.ShadowMp4Muxer.class})
public class Start {
    private boolean consent = true;
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private final List<String> started = new ArrayList<>();
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();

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
        List<String> steps = new ArrayList<>();
        List<String> prefs = new ArrayList<>();
        String foreground = null;
        for (String word : System.getProperty("start.args", "").trim().split("\\s+")) {
            if (word.startsWith("wait=") || word.startsWith("tap=") || word.equals("leave")) {
                steps.add(word);
            } else if (word.startsWith("frames=")) {
                // the screen's frames: image files (stubs/com/oz/screencapture/device/ScreenReader),
                // and the same frames for the video encoders, one each 0.5 s (the guard's frame interval)
                System.setProperty("gamera.frames", word.substring(7));
                DeviceShadows.give(word.substring(7), 500_000);
            } else if (word.startsWith("consent=")) {
                consent = !"no".equals(word.substring(8));
            } else if (word.startsWith("pref:")) {
                prefs.add(word.substring(5));
            } else if (word.startsWith("foreground=")) {
                foreground = word.substring(11);
            } else if (!word.isEmpty()) {
                words.add(word);
            }
        }
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("== application: " + app.getClass().getName());
        // the device's external storage: mounted, with the disk's free space
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File card = Environment.getExternalStorageDirectory();
        card.mkdirs();
        int blocks = (int) Math.min(Integer.MAX_VALUE, card.getUsableSpace() / ShadowStatFs.BLOCK_SIZE);
        ShadowStatFs.registerStats(card, blocks, blocks, blocks);
        // the storage permissions that the app's package manager reports granted, granted to its own checks too
        for (String permission : new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}) {
            if (app.getPackageManager().checkPermission(permission, app.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                shadowOf(app).grantPermissions(permission);
            }
        }
        // binds reach the app's own services
        System.setProperty("robolectric.bindRealServices", "true");
        for (String pref : prefs) {
            // a setting saved before this run: FILE:KEY=VALUE, typed as extras are
            String[] fileKey = pref.split(":", 2);
            Intent holder = new Intent();
            putExtras(holder, Collections.singletonList(fileKey[1]), 0);
            Bundle value = holder.getExtras();
            SharedPreferences.Editor editor = app.getSharedPreferences(fileKey[0], Context.MODE_PRIVATE).edit();
            for (String key : value.keySet()) {
                Object v = value.get(key);
                if (v instanceof Boolean) {
                    editor.putBoolean(key, (Boolean) v);
                } else if (v instanceof Integer) {
                    editor.putInt(key, (Integer) v);
                } else {
                    editor.putString(key, (String) v);
                }
            }
            editor.commit();
        }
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
            // a provider answers at once: the steps let the app's start run before the call
            steps(app, steps);
            steps.clear();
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
                serve(intent);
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
        settle(app, 0);
        steps(app, steps);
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
        printVideos(app);
    }

    private void steps(Application app, List<String> steps) throws Exception {
        for (String step : steps) {
            if (step.startsWith("tap=")) {
                tap(app, step.substring(4));
            } else if (step.equals("leave")) {
                for (ActivityController<? extends Activity> shown : activities) {
                    shown.pause().stop();
                }
                System.out.println("== left the app");
            }
            settle(app, step.startsWith("wait=") ? Long.parseLong(step.substring(5)) : 0);
        }
    }

    private Activity startActivity(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        answerConsent(controller.get());
        activities.add(controller);
        return controller.get();
    }

    /** Starts one of the app's services as the system does: one instance, created by its first start. */
    private void serve(Intent intent) throws ClassNotFoundException {
        String name = intent.getComponent().getClassName();
        if (!services.containsKey(name)) {
            @SuppressWarnings("unchecked")
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(name);
            services.put(name, Robolectric.buildService(type, intent).create());
        }
        services.get(name).withIntent(intent).startCommand(0, 1);
    }

    /** The system's screen-capture consent, answered as the user would: allowed, or refused with consent=no. */
    private void answerConsent(Activity activity) {
        Intent consentScreen = ((MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE))
                .createScreenCaptureIntent();
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        if (asked != null && asked.intent.filterEquals(consentScreen)) {
            System.out.println("== screen-capture consent: " + (consent ? "allowed" : "refused"));
            shadowOf(activity).receiveResult(asked.intent, consent ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
                    consent ? DeviceShadows.grant() : null);
        }
    }

    /** Runs the activities and services that the app started in its own package; the others are printed. */
    private void host(Application app) throws ClassNotFoundException {
        // finished activities end, and their windows that are left (dialogs) with them
        activities.removeIf(finished -> finished.get().isFinishing() && finished.pause().stop().destroy() != null);
        WindowManager manager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        for (View window : new ArrayList<>(((ShadowWindowManagerImpl) Shadow.extract(manager)).getViews())) {
            Context owner = window.getContext();
            while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            if (owner instanceof Activity && ((Activity) owner).isDestroyed()) {
                manager.removeViewImmediate(window);
            }
        }
        ShadowApplication shadow = shadowOf(app);
        for (Intent next; (next = shadow.getNextStartedActivity()) != null; ) {
            if (own(app, next)) {
                startActivity(next);
            } else {
                started.add("== started activity: " + next + " " + describe(next.getExtras()));
            }
        }
        for (Intent next; (next = shadow.getNextStartedService()) != null; ) {
            if (own(app, next) && !declared(app, next)) {
                started.add("== started service not in the manifest, not run: " + next);
            } else if (own(app, next)) {
                serve(next);
            } else {
                started.add("== started service: " + next + " " + describe(next.getExtras()));
            }
        }
    }

    private static boolean own(Context context, Intent intent) {
        return intent.getComponent() != null && context.getPackageName().equals(intent.getComponent().getPackageName());
    }

    private static boolean declared(Context context, Intent service) {
        try {
            context.getPackageManager().getServiceInfo(service.getComponent(), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Taps the first shown view with that id name in the windows on screen, as the user would. */
    private static void tap(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "id", context.getPackageName());
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        List<View> windows = new ArrayList<>(((ShadowWindowManagerImpl) Shadow.extract(manager)).getViews());
        Collections.reverse(windows); // the newest window is on top
        for (View root : windows) {
            View view = root.findViewById(id);
            if (view != null && view.isShown()) {
                System.out.println("== tapped: " + name);
                view.performClick();
                return;
            }
        }
        System.out.println("== nothing shown to tap: " + name);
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

    private void settle(Application app, long wait) throws Exception {
        // the app's clock moves on with the wait, in steps that let its worker threads run; at
        // each step the host runs what the app started
        for (long waited = 0; ; waited += 100) {
            shadowOf(Looper.getMainLooper()).idle();
            host(app);
            shadowOf(Looper.getMainLooper()).idle();
            if (waited >= wait) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    /** The videos that the app left on the device's storage, with their length. */
    private static void printVideos(Application app) throws IOException {
        Path device = app.getDataDir().getParentFile().toPath();
        try (Stream<Path> files = Files.walk(device)) {
            for (Path video : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".mp4"))::iterator) {
                String length;
                try {
                    Track track = MovieCreator.build(video.toString()).getTracks().get(0);
                    length = String.format(Locale.US, "%d frames, %.1f s", track.getSamples().size(),
                            track.getDuration() / (double) track.getTrackMetaData().getTimescale());
                } catch (Exception | Error notMp4) {
                    length = "not an MP4";
                }
                System.out.println("== video: " + device.relativize(video) + " " + Files.size(video) + " bytes, " + length);
            }
        }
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

    private void printStarted(Application app) {
        started.forEach(System.out::println);
        for (Intent next : shadowOf(app).getBroadcastIntents()) {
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
