package material.com.floating_window.component.start_game;

import android.content.Context;

import material.com.floating_window.component.BaseComponent;

/**
 * The "start_game" component that ComponentManager builds. Nothing in the app requests it or says what
 * the start game window shows, so it has no view: each step only keeps the shown state.
 */
public class StartGameComponent extends BaseComponent {

    public StartGameComponent(Context context) {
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
