/*
 * Unchecked error with a status code and a message, read through getCode and getErrorMessage
 * because getMessage is not given the message.
 */
package unnamed;

public class StatusException extends RuntimeException {
    private int code;
    private String message;

    public StatusException(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getErrorMessage() {
        return message;
    }
}
