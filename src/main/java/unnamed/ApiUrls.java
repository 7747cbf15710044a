/*
 * Holds fixed request URLs for a remote HTTP API as static string constants, each made by joining
 * ApiConfig.baseUrl with a path and query string. The three search URLs end with an open parameter
 * (keyword= or channel=), so callers append the value straight after the string. The category-list
 * URLs carry their own paging values and, except the gamestyle ones, end with
 * GlobalConfig.channel.
 */
package unnamed;

public class ApiUrls {
    /**
     * All of these are built once when the class loads, from ApiConfig.baseUrl, which must end
     * with a slash.
     */
    public static final String apiInterfaceUrl =  ApiConfig.baseUrl + "api/interface";
    public static final String apiV5InterfaceUrl = ApiConfig.baseUrl + "api/v5/interface";

    /**
     * Only the search keyword is left open; ver=93 is fixed into the string, so a caller must
     * append an already URL-encoded keyword.
     */
    public static final String videoSearchUrl = ApiConfig.baseUrl + "api/video/search?ver=93&keyword=";
    /**
     * Paging is fixed at page 1 with 20 items; the channel value is appended by the caller rather
     * than taken from GlobalConfig.
     */
    public static final String hejiSearchUrl = ApiConfig.baseUrl + "api/interface?mod=heji&slug=search&page=1&limit=20&channel=";
    public static final String hejiVideoSearchUrl = ApiConfig.baseUrl + "api/video/interface?mod=heji&slug=video_search&page=1&limit=20&channel=";
    //菜单列表
    public static final String myCateAllUrl = ApiConfig.baseUrl + "api/v5/interface?mod=mycate&cate_name=all&sort_type=new&flag=all&channel=" + GlobalConfig.channel;
    public static final String myCateQipaiUrl = ApiConfig.baseUrl + "api/interface?mod=mycate&slug=qipaiyouxi&page=1&limit=20&channel=" + GlobalConfig.channel;//棋牌游戏
    public static final String myCateJingsuUrl = ApiConfig.baseUrl + "api/interface?mod=mycate&slug=jingsuyouxi&page=1&limit=20&channel=" + GlobalConfig.channel;//竞速游戏
    public static final String myCateDongzuoUrl = ApiConfig.baseUrl + "api/interface?mod=mycate&slug=dongzuoyouxi&page=1&limit=20&channel=" + GlobalConfig.channel;//动作游戏
    public static final String myCateYizhiYouxiUrl = ApiConfig.baseUrl + "api/interface?mod=mycate&slug=yizhiyouxi&page=1&limit=20&channel=" + GlobalConfig.channel;//益智游戏

    /**
     * The gamestyle requests take no channel and ask for 60 items per page instead of 20; only the
     * category number differs between these three.
     */
    public static final String gameStyleCategory1Url = ApiConfig.baseUrl + "api/interface?mod=gamestyle&category=1&page=1&limit=60"; //游戏类型——接口 start category=1
    public static final String gameStyleCategory4Url = ApiConfig.baseUrl + "api/interface?mod=gamestyle&category=4&page=1&limit=60"; //游戏类型——接口 start category=4
    public static final String gameStyleCategory2Url = ApiConfig.baseUrl + "api/interface?mod=gamestyle&category=2&page=1&limit=60"; //游戏类型——接口 start category=2

    public static final String myCateErgeUrl = ApiConfig.baseUrl + "api/interface?mod=mycate&slug=erge&page=1&limit=20&channel=" + GlobalConfig.channel;//儿歌

    public static final String myCateYizhiUrl = ApiConfig.baseUrl + "api/interface?mod=mycate&slug=yizhi&page=1&limit=20&channel=" + GlobalConfig.channel;//益智
    public static final String myCateErtongUrl = ApiConfig.baseUrl + "api/interface?mod=mycate&slug=ertong&page=1&limit=20&channel=" + GlobalConfig.channel;//儿童
    public static final String myCateKechengUrl = ApiConfig.baseUrl + "api/interface?mod=mycate&slug=kecheng&page=1&limit=20&channel=" + GlobalConfig.channel;//课程
    public static final String myCateShenghuoUrl = ApiConfig.baseUrl + "api/interface?mod=mycate&slug=shenghuo&page=1&limit=20&channel=" + GlobalConfig.channel;//生活
    public static final String myCateZixunUrl = ApiConfig.baseUrl + "api/interface?mod=mycate&slug=zixun&page=1&limit=20&channel=" + GlobalConfig.channel;//资讯
    public static final String myCateXitongUrl = ApiConfig.baseUrl + "api/interface?mod=mycate&slug=xitong&page=1&limit=20&channel=" + GlobalConfig.channel;//系统
    public static final String myCateJiankangUrl = ApiConfig.baseUrl + "api/interface?mod=mycate&slug=jiankang&page=1&limit=20&channel=" + GlobalConfig.channel;//健康
    public static final String myCateZhiboUrl = ApiConfig.baseUrl + "api/interface?mod=mycate&slug=zhibo&page=1&limit=20&channel=" + GlobalConfig.channel;//直播
    public static final String myCateDianboUrl = ApiConfig.baseUrl + "api/interface?mod=mycate&slug=dianbo&page=1&limit=20&channel=" + GlobalConfig.channel;//点播
    public static final String myCateMusicUrl = ApiConfig.baseUrl + "api/interface?mod=mycate&slug=music&page=1&limit=20&channel=" + GlobalConfig.channel; //音乐
    public static final String myCateTeseUrl = ApiConfig.baseUrl + "api/interface?mod=mycate&slug=tese&page=1&limit=20&channel=" + GlobalConfig.channel; //特色
}
