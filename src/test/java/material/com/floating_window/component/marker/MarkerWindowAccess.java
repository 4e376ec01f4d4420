package material.com.floating_window.component.marker;

/**
 * Lets the overlay tests reach the marker view's renderer, which is package-private.
 */
public class MarkerWindowAccess {
    public static MarkerRenderer renderer(MarkerFloatingView view) {
        return view.renderer;
    }
}
