package material.com.top.service.pubg.check;

import java.util.Calendar;

import material.com.top.service.pubg.PubgDialogStats;

/**
 * Passes unless the tip was already shown today (local date), so it shows at most once a day.
 */
public class TodayDialogCheck implements Check {
    private final PubgDialogStats stats;

    public TodayDialogCheck(PubgDialogStats stats) {
        this.stats = stats;
    }

    @Override
    public CheckResult check() {
        Calendar now = Calendar.getInstance();
        Calendar last = Calendar.getInstance();
        last.setTimeInMillis(stats.getLastDialogTime());
        boolean shownToday = now.get(Calendar.YEAR) == last.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == last.get(Calendar.DAY_OF_YEAR);
        return new CheckResult(!shownToday, shownToday ? "already shown today" : "not shown today");
    }
}
