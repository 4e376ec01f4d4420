package material.com.top.service.pubg.check;

import com.garsario.data.config2.DataConfig;

/**
 * Passes while the remote config switch for the PUBG tip is on.
 */
public class OnlineConfigCheck implements Check {
    @Override
    public CheckResult check() {
        boolean on = DataConfig.getInstance().isSwitchPubgDetectorTip();
        return new CheckResult(on, on ? "online switch on" : "online switch off");
    }
}
