/*
 * Lazily creates one shared Retrofit ApiService and runs requests on it with threading and
 * activity lifecycle handling. getInstance and getApiService use double-checked locking, so the
 * service is built once even when threads race. subscribe takes an Observable built from
 * getApiService() together with the activity and the observer.
 */
package unnamed;

import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.components.support.RxFragmentActivity;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class RequestManager {

    /**
     * Adds fixed headers to every request. addHeader appends while header replaces, so User-Agent
     * ends up as the single value SitehostStore.
     */
    private Interceptor httpClient = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            return chain.proceed(chain.request().newBuilder()
                    .addHeader("User-Agent", "Mozilla/4.0 (compatible; MSIE 5.5; Windows 98)")
                    .addHeader("Content-Type", "application/x-www-form-urlencoded")
                    .addHeader("Cache-Control", "no-cache")
                    .addHeader("Connection", "Keep-Alive")
                    .header("Accept", "image/gif, image/x-xbitmap, image/jpeg, image/pjpeg, */*")
                    .header("User-Agent","SitehostStore")
                    .build());
        }
    };


    public static RequestManager getInstance() {
        // The volatile field and the second null check inside the lock stop two racing threads
        // from creating two managers.
        if (instance == null) {
            synchronized (RequestManager.class) {
                if (instance == null)
                    instance = new RequestManager();
            }
        }
        return instance;
    }

    private volatile static RequestManager instance;
    private ApiService apiService;

    public ApiService getApiService() {
        if (apiService == null) {
            synchronized (RequestManager.class) {
                if (apiService == null)
                    apiService = new Retrofit.Builder()
                            .addConverterFactory(GsonConverterFactory.create())
                            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                            .baseUrl(ApiConfig.baseUrl)
                            .client(buildHttpClient())
                            .build()
                            .create(ApiService.class);
            }
        }
        return apiService;
    }


    /**
     * Building the service here means getInstance returns a ready manager.
     */
    private RequestManager() {
        getApiService();
    }

    /**
     * Connect, write and read each time out after 15 seconds.
     */
    private OkHttpClient buildHttpClient() {
        return new OkHttpClient.Builder()
                .connectTimeout(15000L, TimeUnit.MILLISECONDS)
                .writeTimeout(15000L, TimeUnit.MILLISECONDS)
                .readTimeout(15000L, TimeUnit.MILLISECONDS).addInterceptor(httpClient)
                .build();
    }

    /**
     * Work runs on the IO scheduler and results reach mCallback on the main thread.
     * bindUntilEvent(DESTROY) ends the stream when the activity is destroyed, so no callbacks
     * arrive after that.
     */
    public <T>  void subscribe(RxFragmentActivity activity, Observable<T> requestObservable,Observer<T> mCallback) {
                requestObservable.subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(activity.<T>bindUntilEvent(ActivityEvent.DESTROY)).subscribe(mCallback);
    }


}
