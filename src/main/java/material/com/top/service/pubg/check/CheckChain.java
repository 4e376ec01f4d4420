package material.com.top.service.pubg.check;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs its checks in the order they were added and stops at the first failure, whose result it
 * returns. An empty chain succeeds.
 */
public class CheckChain implements Check {
    private final List<Check> checks = new ArrayList<>();

    public CheckChain add(Check check) {
        checks.add(check);
        return this;
    }

    public CheckChain addAll(CheckChain chain) {
        checks.addAll(chain.checks);
        return this;
    }

    @Override
    public CheckResult check() {
        for (Check check : checks) {
            CheckResult result = check.check();
            if (!result.isSuccess()) {
                return result;
            }
        }
        return new CheckResult(true, "all passed");
    }
}
