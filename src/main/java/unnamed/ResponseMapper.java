package unnamed;

public class ResponseMapper<T> implements ju<Throwable, iw<T>> {
    @Override
    public iw<T> a(Throwable throwable) {
        // turns the failure into an error stream
        return iw.b(ExceptionHandler.handleException(throwable));
    }
}
