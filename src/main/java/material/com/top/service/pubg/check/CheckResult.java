package material.com.top.service.pubg.check;

/**
 * The outcome of a check: success, or failure with the reason in the message.
 */
public class CheckResult {
    private final boolean success;
    private final String message;

    public CheckResult(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
