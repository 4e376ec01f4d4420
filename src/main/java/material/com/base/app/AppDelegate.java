package material.com.base.app;

/**
 * A part of the application's start-up that subclasses fill in init().
 */
public class AppDelegate {

    protected final BaseApplication application;

    public AppDelegate(BaseApplication application) {
        this.application = application;
    }

    public void init() {
    }
}
