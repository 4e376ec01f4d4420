package material.com.top.service.pubg.check;

/**
 * One condition of a CheckChain.
 */
public interface Check {
    CheckResult check();
}
