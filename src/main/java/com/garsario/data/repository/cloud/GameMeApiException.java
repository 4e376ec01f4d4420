/*
 * Carries a numeric error code with an optional message; callers pass HTTP status codes or -24 for
 * request failures.
 */
package com.garsario.data.repository.cloud;

public class GameMeApiException extends Exception {
    protected int code = 200;

    public GameMeApiException(int code) {
        super();
        this.code = code;
    }

    public GameMeApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    @Override
    public String toString() {
        return "GameMeApiException{" +
                "code=" + code +
                "msg=" + getMessage() +
                '}';
    }
}
