/*
 * A presenter for one game tag that stores supply groups and toggles flight-route arrows on the
 * "marker" component. It places no marker of its own. flightRouteShown mirrors the state last sent
 * to that component, and the toggle reads it.
 */
package material.com.floating_window.overlay;

import android.content.Context;

import com.garsario.data.entity.SupplyGroupEntity;
import com.oz.libscreenlocation.model.Bounds;

import material.com.floating_window.component.ComponentManager;
import material.com.floating_window.component.marker.MarkerWindow;

import java.util.List;
import java.util.Map;

public class SupplyWindow extends FloatingWindowPresenter {
    private boolean ready  = false;
    /**
     * Whether the flight-route arrows show; the marker view starts with them shown.
     */
    private boolean flightRouteShown = true;
    public SupplyWindow(Context context,String tag) {
        super(context,tag);
    }

    @Override
    public void setSupplyGroups(List<SupplyGroupEntity> supplyGroups) {

        // Stored before the hook runs, so onSupplyGroupsLoaded overrides can read the field; the
        // parent sees the groups last.
        this.supplyGroups = supplyGroups;
        onSupplyGroupsLoaded(supplyGroups);
        super.setSupplyGroups(supplyGroups);
    }

    @Override
    public void showMarkerAt(Bounds bounds, float radio, float diff, Map<String, String> labelData, boolean isAlignRight, int marginRight2) {
        // Skips the parent's marker placement entirely.
        return;
    }

    List<SupplyGroupEntity> supplyGroups ;
    public void onSupplyGroupsLoaded(List<SupplyGroupEntity> supplyGroups) {

    }

    public void onShow2() {

    }
    /**
     * Shows or hides the flight-route arrows over the markers.
     */
    public void setVisible(boolean visible) {
        // The flag is updated before the component call, so the toggle reads the state just sent.
        flightRouteShown = visible;
        ((MarkerWindow) ComponentManager.getInstance().getComponent(context, "marker")).setFlightState(visible);
    }

    /**
     * Each call flips the last state, so repeated calls alternate hide and show, starting from
     * hidden.
     */
    public void onFlightRouteToggled() {
        setVisible(!flightRouteShown);
    }

    @Override
    public String getWindowTag() {
        return "com.tencent.ig";
    }
}
