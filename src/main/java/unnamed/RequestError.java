/*
 * Checked exception that carries a numeric code with the wrapped cause; RequestCallback uses code
 * 1 for errors it wraps.
 */
package unnamed;

public class RequestError extends Exception {

    private int code;
    private String message;

    public RequestError() {
        super();
    }

    public RequestError(Throwable cause, int code) {
        super(cause);
        this.code = code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
