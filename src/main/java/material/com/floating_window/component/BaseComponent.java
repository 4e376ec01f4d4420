/*
 * Abstract base for floating-window components. The constructor stores the context and fetches a
 * window manager from ComponentFactory. Subclasses supply view creation, removal and refresh, and
 * the shared flags record whether the component is shown, locked or attached.
 */
package material.com.floating_window.component;

import android.content.Context;
import android.view.WindowManager;

import material.com.floating_window.util.ComponentFactory;

public abstract class BaseComponent {
    protected boolean shown = false;
    public boolean locked = false;
    /**
     * Set once the component's view has been added to the window manager, cleared on removal.
     */
    public boolean attached = false;
    protected Context context;
    protected WindowManager windowManager;

    public BaseComponent(Context context) {
        this.context = context;
        windowManager = ComponentFactory.getWindowManager(this.context);
    }

    public abstract void createView();

    public abstract void destroyView();

    /**
     * Only sets the shown flag; putting a view on screen is left to subclasses.
     */
    public void show() {
        setShown(true);
    }

    public abstract void refresh();

    public boolean isShown() {
        return this.shown;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }
}
