/*
 * Error-recovery function of the shape onErrorResumeNext takes; it replaces any Throwable with the
 * error ExceptionHandler produces.
 */
package unnamed;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

public class ResponseMapper<T> implements Function<Throwable, ObservableSource<T>> {
    @Override
    public ObservableSource<T> apply(Throwable throwable) {
        // turns the failure into an error stream
        return Observable.error(ExceptionHandler.handleException(throwable));
    }
}
