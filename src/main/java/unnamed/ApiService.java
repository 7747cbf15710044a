package unnamed;

import com.selmetra.appstore.bean.AppUpDateBean;
import com.selmetra.appstore.bean.MovieRankBean;
import com.selmetra.appstore.bean.RankBean;
import com.selmetra.appstore.bean.RecommendBean;
import com.selmetra.appstore.bean.TVLiveBean;

public interface ApiService {
    @aam
    @aaw(a = "api/interface")
    iw<RankBean> getRank(@aak(a = "mod") String modTypeName,
                         @aak(a = "channel") String channel);

    @aam
    @aaw(a = "api/interface")
    iw<StatusBean> postInfo(@abb(a = "mod") String mod, @aak(a = "info") String info);

    @aan(a = "api/my_app_recommend/interface")
    iw<th> getMyAppRecommend(@abb(a = "channel") String channel);

    @aan(a = "api/v5/interface")
    iw<StatusBean> postAction(@abb(a = "mod") String mod,
                              @abb(a = "act") String act,
                              @abb(a = "channel") String channel,
                              @abb(a = "id") int id);

    @aan(a = "api/interface")
    iw<RecommendBean> getRecommend(@abb(a = "mod") String mod, @abb(a = "slug") String slug,
                                   @abb(a = "kai_ji") String kaiJ, @abb(a = "channel") String channel);

    @aan(a = "api/v5/interface")
    iw<th> getCateApps(@abb(a = "mod") String mod,
                       @abb(a = "slug") String slug,
                       @abb(a = "cate") int cate,
                       @abb(a = "channel") String channel);

    @aan(a = "api/v5/interface")
    iw<MovieRankBean> getMovieRank(@abb(a = "mod") String modTypeName,
                                   @abb(a = "slug") String slugTypeName,
                                   @abb(a = "version") int type,
                                   @abb(a = "channel") String channel);

    @aan(a = "api/v5/interface")
    iw<th> getSlugApps(@abb(a = "mod") String mod,
                       @abb(a = "slug") String slug,
                       @abb(a = "channel") String channel);

    @aan(a = "api/v5/interface")
    iw<zt<Object>> getUpdateIfChanged(@aaq(a = "If-None-Match") String eTag,
                                      @abb(a = "mod") String mod,
                                      @abb(a = "channel") String channel,
                                      @abb(a = "version") String version,
                                      @abb(a = "packages") String pkgs);

    @aan(a = "api/interface")
    iw<AppUpDateBean> checkUpdate(@abb(a = "mod") String mode,
                                  @abb(a = "channel") String channel,
                                  @abb(a = "packages") String pkgs);

    @aan(a = "api/store/update")
    iw<th> getStoreUpdate(@abb(a = "channel") String channel);

    @aan(a = "api/direct_broadcast_replace/interface")
    iw<TVLiveBean> getTvLive();

    @aan(a = "api/v5/interface")
    iw<th> doAuction(@abb(a = "mod") String mod,
                     @abb(a = "act") String act,
                     @abb(a = "slug") String slug,
                     @abb(a = "channel") String channel,
                     @abb(a = "client_id") String clientId,
                     @abb(a = "id") int appId,
                     @abb(a = "user_id") int userId);
    @aan
    iw<th> getByUrl(@abf String url);
}
