/*
 * Declares the store's HTTP endpoints for Retrofit, which RequestManager turns into a working
 * implementation with Gson conversion and RxJava2 Observables. Each call is cold: nothing is sent
 * until its Observable is subscribed, for example through RequestManager.subscribe. Gson parses
 * typed results from JSON, while ResponseBody results hand the raw body to the caller to parse.
 * Several methods hit the same path and differ only in their mod, act and slug parameters.
 */
package unnamed;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

import com.selmetra.appstore.bean.AppUpDateBean;
import com.selmetra.appstore.bean.MovieRankBean;
import com.selmetra.appstore.bean.RankBean;
import com.selmetra.appstore.bean.RecommendBean;
import com.selmetra.appstore.bean.TVLiveBean;

public interface ApiService {
    /**
     * Form-encoded POST, so mod and channel go in the request body rather than the URL.
     */
    @FormUrlEncoded
    @POST("api/interface")
    Observable<RankBean> getRank(@Field("mod") String modTypeName,
                         @Field("channel") String channel);

    @FormUrlEncoded
    @POST("api/interface")
    Observable<StatusBean> postInfo(@Query("mod") String mod, @Field("info") String info);

    @GET("api/my_app_recommend/interface")
    Observable<ResponseBody> getMyAppRecommend(@Query("channel") String channel);

    @GET("api/v5/interface")
    Observable<StatusBean> postAction(@Query("mod") String mod,
                              @Query("act") String act,
                              @Query("channel") String channel,
                              @Query("id") int id);

    @GET("api/interface")
    Observable<RecommendBean> getRecommend(@Query("mod") String mod, @Query("slug") String slug,
                                   @Query("kai_ji") String kaiJ, @Query("channel") String channel);

    @GET("api/v5/interface")
    Observable<ResponseBody> getCateApps(@Query("mod") String mod,
                       @Query("slug") String slug,
                       @Query("cate") int cate,
                       @Query("channel") String channel);

    @GET("api/v5/interface")
    Observable<MovieRankBean> getMovieRank(@Query("mod") String modTypeName,
                                   @Query("slug") String slugTypeName,
                                   @Query("version") int type,
                                   @Query("channel") String channel);

    @GET("api/v5/interface")
    Observable<ResponseBody> getSlugApps(@Query("mod") String mod,
                       @Query("slug") String slug,
                       @Query("channel") String channel);

    /**
     * The ETag goes in If-None-Match. Wrapping the result in Response means a 304 or other non-2xx
     * reply arrives as an item whose code and headers the caller can check, not as an error.
     */
    @GET("api/v5/interface")
    Observable<Response<Object>> getUpdateIfChanged(@Header("If-None-Match") String eTag,
                                      @Query("mod") String mod,
                                      @Query("channel") String channel,
                                      @Query("version") String version,
                                      @Query("packages") String pkgs);

    @GET("api/interface")
    Observable<AppUpDateBean> checkUpdate(@Query("mod") String mode,
                                  @Query("channel") String channel,
                                  @Query("packages") String pkgs);

    @GET("api/store/update")
    Observable<ResponseBody> getStoreUpdate(@Query("channel") String channel);

    @GET("api/direct_broadcast_replace/interface")
    Observable<TVLiveBean> getTvLive();

    @GET("api/v5/interface")
    Observable<ResponseBody> doAuction(@Query("mod") String mod,
                     @Query("act") String act,
                     @Query("slug") String slug,
                     @Query("channel") String channel,
                     @Query("client_id") String clientId,
                     @Query("id") int appId,
                     @Query("user_id") int userId);
    @GET
    Observable<ResponseBody> getByUrl(@Url String url);
}
