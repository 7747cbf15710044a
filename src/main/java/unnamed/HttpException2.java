package unnamed;

public class HttpException2 extends RuntimeException {
    private int code;
    private String message;

    public HttpException2(int code, String message) {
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
