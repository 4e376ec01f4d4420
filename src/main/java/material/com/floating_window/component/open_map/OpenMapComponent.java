package material.com.floating_window.component.open_map;

import android.content.Context;

import material.com.floating_window.component.BaseComponent;

/**
 * The "open_map" component that ComponentManager builds. Nothing in the app requests it or says what
 * the open map window shows, so it has no view: each step only keeps the shown state.
 */
public class OpenMapComponent extends BaseComponent {

    public OpenMapComponent(Context context) {
        super(context);
    }

    @Override
    public void createView() {
        setShown(true);
    }

    @Override
    public void destroyView() {
        setShown(false);
    }

    @Override
    public void refresh() {
        setShown(false);
    }
}
