package material.com.top.service.pubg.check;

import android.text.format.DateUtils;

import material.com.top.service.pubg.PubgDialogStats;

/**
 * Passes unless the tip was already shown today (local time), so it shows at most once a day.
 */
public class TodayDialogCheck implements Check {
    private final PubgDialogStats stats;

    public TodayDialogCheck(PubgDialogStats stats) {
        this.stats = stats;
    }

    @Override
    public CheckResult check() {
        boolean shownToday = DateUtils.isToday(stats.getLastDialogTime());
        return new CheckResult(!shownToday, shownToday ? "already shown today" : "not shown today");
    }
}
