/*
 * Bootstraps each app process. onCreate sets up logging, Firebase, reporting and the database on
 * the calling thread, then hands app-link fetching, startup checks and a process-name check to a
 * runnable via the inherited execute. The process check resolves the name on an io thread and
 * handles it on the main thread: initProcess runs for every name, and the hard-coded main process
 * name also gets a fresh UUID, attribution tracking, completion of the shared subject and
 * keep-alive. Other processes store a core-state flag, and names containing worker also store
 * their pid and name. initSdk starts the capture service or falls back to keep-alive.
 */
package material.com.top.app;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.garsario.data.base.AppDatabase;
import com.garsario.data.config.AbTestConfig;
import com.facebook.applinks.AppLinkData;
import com.flurry.android.FlurryAgent;
import com.oz.config.AppPrefs;
import com.oz.keepalive.launch.ServiceLauncher;
import com.oz.keepalive.strategy.KeepAliveStrategy;
import com.oz.report.ReportFacade;
import com.oz.report.identity.UserIdHelper;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.CsvFormatStrategy;
import com.orhanobut.logger.DiskLogAdapter;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.Map;
import java.util.UUID;

import material.com.base.app.BaseApplication;
import material.com.base.util.AppIconUtil;
import material.com.base.util.FileLogUtils;
import material.com.base.rx.EmptyObserver;
import material.com.top.startup.FirebaseHelper;
import material.com.top.startup.StartupChecks;
import material.com.top.ui.activity.MainActivity;

public class BigFootApplication extends BaseApplication {
    private final static String TAG = "BigFootApplication";

    /**
     * Created lazily by getSubject and completed by the main-process branch of the process check;
     * a subscriber arriving after that gets onComplete at once, since PublishSubject passes on its
     * terminal event.
     */
    PublishSubject<Integer> subject;

    public PublishSubject<Integer> getSubject() {
        if (subject == null) {
            subject = PublishSubject.create();
        }
        return subject;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Timing is off, so the logTime calls below print nothing; initLogger reads this flag to
        // pick its stack settings, so it has to be set first.
        AppTimer.setEnabled(false);
        initLogger();
        AppTimer.logTime("application oncreate start");
        FirebaseHelper.initialize(getApplicationContext());
        ReportFacade.init(this, "NewGamera", false, false);
        AppDatabase.getInstance();
        // Work in this runnable does not have to finish before onCreate returns; startProcessCheck
        // moves its own lookup to an io thread anyway.
        execute(new Runnable() {
            @Override
            public void run() {
                initAppLinks();
                StartupChecks.runChecks();
                startProcessCheck();
            }
        });
        AppTimer.logTime("application oncreate end");
    }

    /**
     * Strips the four dashes from a random UUID, so the 36-character form becomes 32 hex
     * characters.
     */
    private String generateUuid() {
        UUID uuid = UUID.randomUUID();
        String value = uuid.toString();
        value = value.replaceAll("-", "");
        return value;
    }

    /**
     * Runs on the main thread for whatever name the process check delivers. The package is the
     * text before the first colon, so com.example:worker stores com.example, and a name without a
     * colon is stored whole; a null name throws inside split, which is only printed, and the
     * remaining calls still run. AbTestConfig gets true only for the exact hard-coded main process
     * name.
     */
    private void initProcess(String name) {
        FirebaseHelper.setAnalyticsUserId(BigFootApplication.this);
        try {
            String pkg = name.split(":")[0];
            AppPrefs.setGameValue("app_pkg", pkg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppPrefs.setGameValue("app_mainact", MainActivity.class.getName());
        initFlurry();
        AbTestConfig.setMainProcess("com.ozteam.gamera".equals(name));
    }

    /**
     * Starts the capture service only when key_core_alive is Y, ignoring case; from API 26 it is
     * started as a foreground service, because background service starts are restricted there.
     * Otherwise it writes a file log line and falls back to keep-alive. The stored value must be
     * non-null, since equalsIgnoreCase is called on it.
     */
    void startCaptureService() {
        String state = AppPrefs.getGameValue("key_core_alive");
        if (state.equalsIgnoreCase("Y")) {
            String pkgName = BaseApplication.getInstance().getPackageName();
            // An explicit component built from the class name string, so the service is addressed
            // in this package without a compile-time reference.
            ComponentName cn = new ComponentName(pkgName, "com.oz.screencapture.GameGuardService");
            Intent intent = new Intent("com.oz.screencapture.start_moniter");
            intent.setComponent(cn);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                BaseApplication.getInstance().startForegroundService(intent);
            } else {
                BaseApplication.getInstance().startService(intent);
            }
        } else {
            FileLogUtils.write(TAG, "no need to start capture service");
            startKeepAlive();
        }
    }

    void startKeepAlive() {
        // the launcher counts the revivals and schedules the keep-alive job around the start
        new ServiceLauncher(this).runKeepAlive(new Runnable() {
            @Override
            public void run() {
                KeepAliveStrategy.onGameOutScreen(getApplicationContext(), false);
            }
        });
    }

    /**
     * The listener only writes failures to the file log; successful conversion and attribution
     * data are ignored. The customer user id is set before startTracking so that the tracked
     * session carries it. This runs only from the main-process branch of the process check.
     */
    private void initAppsFlyer() {
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
            }

            @Override
            public void onInstallConversionFailure(String errorMessage) {

                FileLogUtils.write("AppsFlyer_4.8.15", "error getting conversion data: " + errorMessage);

            }

            @Override
            public void onAppOpenAttribution(Map<String, String> attributionData) {

            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                FileLogUtils.write("AppsFlyer_4.8.15", "error onAttributionFailure : " + errorMessage);
            }
        };
        AppsFlyerLib.getInstance().init("YOUR_APPSFLYER_DEV_KEY", conversionListener, getApplicationContext());
        AppsFlyerLib.getInstance().setCustomerUserId(UserIdHelper.getUserId(this));
        AppsFlyerLib.getInstance().startTracking(this);
    }

    /**
     * The try/catch keeps a failure to start either service from reaching the caller. When capture
     * is off, startCaptureService has already called startKeepAlive, so keep-alive is requested
     * twice on that path.
     */
    @Override
    public void initSdk() {
        try {
            startCaptureService();
            startKeepAlive();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Enables logging and uncaught-exception capture with a 10000 ms session continuation window,
     * so returning within 10 s resumes the same session; initProcess calls this, so every process
     * builds the agent.
     */
    private void initFlurry() {
        new FlurryAgent.Builder()
                .withLogEnabled(true)
                .withCaptureUncaughtExceptions(true)
                .withContinueSessionMillis(10000L)
                .withLogLevel(2).build(this, "YOUR_FLURRY_API_KEY");
    }

    /**
     * With timing disabled, each console entry shows one stack method after skipping 7 frames;
     * with timing enabled it shows none. A CSV disk adapter is added only when MSG_DEBUG_INFO_SHOW
     * is set, and in that case messages still reach the file even though the console adapter drops
     * them.
     */
    private void initLogger() {
        PrettyFormatStrategy formatStrategy = PrettyFormatStrategy.newBuilder().showThreadInfo(false).methodCount(!AppTimer.isEnabled() ? 1 : 0).methodOffset(AppTimer.isEnabled() ? 0 : 7).tag("Bigfoot").build();
        // The console adapter never reports a message as loggable.
        Logger.addLogAdapter(new AndroidLogAdapter(formatStrategy) {
            @Override
            public boolean isLoggable(int priority, @Nullable String tag) {
                return false;
            }
        });
        if (AppPrefs.getKeepAliveFlag("MSG_DEBUG_INFO_SHOW", false)) {
            CsvFormatStrategy diskStrategy = CsvFormatStrategy.newBuilder().tag("Bigfoot-DEV").build();
            Logger.addLogAdapter(new DiskLogAdapter(diskStrategy));
        }
    }

    /**
     * Cached per process, because each Android process holds its own copy of this static field.
     */
    private static String processName;

    /**
     * Resolved lazily; an empty result is not kept, so the lookup runs again on the next call.
     */
    public static String currentProcessName() {
        if (TextUtils.isEmpty(processName)) {
            processName = AppIconUtil.getProcessName(getContext());
        }
        return processName;
    }

    /**
     * The handler discards the fetched data, so only the fetch request itself takes effect.
     */
    private void initAppLinks() {
        AppLinkData.fetchDeferredAppLinkData(BigFootApplication.this, new AppLinkData.CompletionHandler() {
            @Override
            public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
            }
        });
    }

    /**
     * The lookup runs on an io thread and the handler on the main thread, so initProcess and the
     * prefs writes below run on the main looper.
     */
    private void startProcessCheck() {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) {
                emitter.onNext(currentProcessName());
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new EmptyObserver() {
            @Override
            public void onNext(Object o) {
                handleProcessName((String) o);
            }

            public void handleProcessName(String name) {
                BigFootApplication.this.initProcess(name);
                if ("com.ozteam.gamera".equals(name)) {
                    AppPrefs.setHeatUuid(generateUuid());
                    initAppsFlyer();
                    // Completing the subject tells its subscribers that main-process setup has
                    // reached this point.
                    getSubject().onComplete();
                    startKeepAlive();
                } else {
                    // Every other process, a null name included, stores N for key_state_core.
                    AppPrefs.setGameValue("key_state_core", "N");
                    Logger.d("separated process: %s", name);
                    // Only names containing worker store their pid and name; if key_core_alive is
                    // also Y, a failure line is logged.
                    if (!TextUtils.isEmpty(name) && name.contains("worker")) {
                        AppPrefs.setGameLong("process_capture_id", android.os.Process.myPid());
                        AppPrefs.setGameValue("process_capture_name", name);
                        String isAlive = AppPrefs.getGameValue("key_core_alive");
                        if (isAlive.equalsIgnoreCase("Y")) {
                            String result = "keep alive : Failed----------";
                            Logger.d((Object) result);
                        }
                    }
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
