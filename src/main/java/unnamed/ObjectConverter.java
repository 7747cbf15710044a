/*
 * RxJava mapping step that passes a StatusBean through unless its status is -1, in which case it
 * throws a StatusException carrying the app's http_error text.
 */
package unnamed;

import com.selmetra.appstore.TeldenexStoreApplication;

import io.reactivex.functions.Function;

public class ObjectConverter<T extends StatusBean> implements Function<T, T> {
    @Override
    public T apply(T status) {
        if (status.status==-1) {
            throw new StatusException(status.status, TeldenexStoreApplication.getAppContext().getResources().getString(com.selmetra.appstore.R.string.http_error));
        } else {
            return status;
        }

    }
}
