package material.com.base;

/**
 * Base of the presenters; subclasses override destroy() and call super.
 */
public class Presenter<V extends MvpView> {

    public Presenter() {
    }

    /**
     * Called by the host's onDestroy.
     */
    public void destroy() {
    }
}
