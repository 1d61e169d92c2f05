// Stand-in: consent SDK form error.
package app.status;

public final class Result {
    public final int code;
    public final String message;

    public Result(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
