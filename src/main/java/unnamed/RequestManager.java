package unnamed;

import com.trello.rxlifecycle2.components.support.RxFragmentActivity;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class RequestManager {

    private sy httpClient = new sy() {
        @Override
        public tg a(a chain) throws IOException {
            return chain.a(chain.a().e()
                    .a("User-Agent", "Mozilla/4.0 (compatible; MSIE 5.5; Windows 98)")
                    .a("Content-Type", "application/x-www-form-urlencoded")
                    .a("Cache-Control", "no-cache")
                    .a("Connection", "Keep-Alive")
                    .b("Accept", "image/gif, image/x-xbitmap, image/jpeg, image/pjpeg, */*")
                    .b("User-Agent","SitehostStore")
                    .a());
        }
    };


    public static RequestManager getInstance() {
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
                    apiService = new zu.a()
                            .a(aaf.a())
                            .a(aae.a())
                            .a(ApiConfig.baseUrl)
                            .a(buildHttpClient())
                            .a()
                            .a(ApiService.class);
            }
        }
        return apiService;
    }


    private RequestManager() {
        getApiService();
    }

    private tb buildHttpClient() {
        return new tb.a()
                .a(15000L, TimeUnit.SECONDS)
                .c(15000L, TimeUnit.SECONDS)
                .b(15000L, TimeUnit.SECONDS).a(httpClient)
                .a();
    }

    public <T>  void subscribe(RxFragmentActivity activity, iw<T> requestObservable,iz<T> mCallback) {
                requestObservable.b(lx.a())
                        .c(lx.a())
                        .a(jd.a())
                        .a(activity.a(in.DESTROY)).a(mCallback);
    }


}
