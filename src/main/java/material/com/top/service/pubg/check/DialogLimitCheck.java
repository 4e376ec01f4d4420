package material.com.top.service.pubg.check;

import material.com.top.service.pubg.PubgDialogStats;

/**
 * Passes while the tip has been shown fewer than MAX_DIALOGS times in all.
 */
public class DialogLimitCheck implements Check {
    static final int MAX_DIALOGS = 3;
    private final PubgDialogStats stats;

    public DialogLimitCheck(PubgDialogStats stats) {
        this.stats = stats;
    }

    @Override
    public CheckResult check() {
        int count = stats.getDialogCount();
        return new CheckResult(count < MAX_DIALOGS, "dialogs shown " + count);
    }
}
