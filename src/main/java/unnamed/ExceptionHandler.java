package unnamed;

import retrofit2.HttpException;

/**
 * Turns any failure of a request into a RequestError: a status error keeps its code and message,
 * an HTTP error its response code, anything else gets code 1.
 */
public class ExceptionHandler {

    public static RequestError handleException(Throwable e) {
        if (e instanceof RequestError) {
            return (RequestError) e;
        }
        RequestError error;
        if (e instanceof StatusException) {
            error = new RequestError(e, ((StatusException) e).getCode());
            error.setMessage(((StatusException) e).getErrorMessage());
        } else if (e instanceof HttpException) {
            error = new RequestError(e, ((HttpException) e).code());
            error.setMessage(e.getMessage());
        } else {
            error = new RequestError(e, 1);
            error.setMessage(e.getMessage());
        }
        return error;
    }
}
