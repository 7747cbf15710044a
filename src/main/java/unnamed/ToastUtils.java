package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.selmetra.appstore.TeldenexStoreApplication;

/**
 * Shows a toast from any thread, on the main thread, with the application context.
 */
public class ToastUtils {

    public static void showToast(final String msg) {
        if (TextUtils.isEmpty(msg) || TeldenexStoreApplication.getAppContext() == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(TeldenexStoreApplication.getAppContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
