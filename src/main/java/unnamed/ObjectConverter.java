package unnamed;

import com.selmetra.appstore.TeldenexStoreApplication;

public class ObjectConverter<T extends StatusBean> implements ju<T, T> {
    @Override
    public T a(T status) {
        if (status.status==-1) {
            throw new HttpException2(status.status, TeldenexStoreApplication.getAppContext().getResources().getString(com.selmetra.appstore.R.string.http_error));
        } else {
            return status;
        }

    }
}
