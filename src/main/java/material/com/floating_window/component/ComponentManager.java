/*
 * Process-wide registry that creates floating-window components on demand from a string key and
 * caches them, so each key maps to one instance for the life of the singleton. Callers get the
 * manager through getInstance and then call getComponent with a key. The first call for a key
 * builds the matching BaseComponent subclass with the given context, and later calls return that
 * cached object. Unknown keys yield null and are not cached.
 */
package material.com.floating_window.component;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import material.com.floating_window.component.autorecord_preview_view.AutoRecorderPreviewWindow;
import material.com.floating_window.component.capture_result_view.CaptureResultWindow;
import material.com.floating_window.component.exit_view.ExitAlertComponent;
import material.com.floating_window.component.floating_record_view.RecordComponent;
import material.com.floating_window.component.floating_view.FloatingViewComponent;
import material.com.floating_window.component.fullscreen_image_view.FullScreenWindow;
import material.com.floating_window.component.marker.MarkerWindow;
import material.com.floating_window.component.marker_setting.MakerSettingController;
import material.com.floating_window.component.open_map.OpenMapComponent;
import material.com.floating_window.component.setting_view.SettingComponent;
import material.com.floating_window.component.start_game.StartGameComponent;
import material.com.floating_window.component.strategy.StrategyComponent;
import material.com.floating_window.component.top_setting_view.TopSettingController;

public class ComponentManager {
    /**
     * Cache of built components, keyed by the same strings the switch accepts. No code in this
     * class removes entries, so a component lives as long as this manager.
     */
    Map<String, BaseComponent> components = new HashMap<String, BaseComponent>();
    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed manager
     * to other threads.
     */
    private static volatile ComponentManager instance;

    private ComponentManager() {

    }

    /**
     * Double-checked locking: the unsynchronized first check skips the lock once the instance
     * exists. The second check inside the lock stops two threads that both saw null from each
     * creating a manager.
     */
    public static ComponentManager getInstance() {
        if (instance == null) {
            synchronized (ComponentManager.class) {
                if (instance == null) {
                    instance = new ComponentManager();
                }
            }
        }

        return instance;
    }

    /**
     * The context is used only when a key is first built, so a later call with a different context
     * gets the component created with the first one. A null key gets past containsKey on the
     * HashMap but makes the string switch throw NullPointerException.
     */
    public BaseComponent getComponent(Context context, String which) {
        if (components.containsKey(which)) {
            return components.get(which);
        }

        BaseComponent component = null;

        // Each case builds and caches its component. A key with no case, for example "settings"
        // instead of "setting", falls through with component still null.
        switch (which) {
            case "auto_record_preview":
                component = new AutoRecorderPreviewWindow(context);
                components.put(which, component);
                break;

            case "capture_result":
                component = new CaptureResultWindow(context);
                components.put(which, component);
                break;

            case "exit":
                component = new ExitAlertComponent(context);
                components.put(which, component);
                break;

            case "floating_record":
                component = new RecordComponent(context);
                components.put(which, component);

                break;

            case "floating":
                component = new FloatingViewComponent(context);
                components.put(which, component);
                break;

            case "fullscreen_image":
                component = new FullScreenWindow(context);
                components.put(which, component);
                break;

            case "marker":
                component = new MarkerWindow(context);
                components.put(which, component);
                break;

            case "marker_setting":
                component = new MakerSettingController(context);
                components.put(which, component);
                break;

            case "open_map":
                component = new OpenMapComponent(context);
                components.put(which, component);
                break;

            case "setting":
                component = new SettingComponent(context);
                components.put(which, component);
                break;

            case "start_game":
                component = new StartGameComponent(context);
                components.put(which, component);
                break;

            case "strategy":
                component = new StrategyComponent(context);
                components.put(which, component);
                break;

            case "top_setting":
                component = new TopSettingController(context);
                components.put(which, component);
                break;

        }
        return component;
    }


}
