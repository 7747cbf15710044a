/*
 * Collects the store's endpoint URLs, plus values shared by the request code such as the
 * User-Agent string, preference and cache file names, and type codes. Most URLs are built at class
 * initialization by concatenating CHANNEL, so they keep the value it had at that moment. Category
 * lists use mod=mycate with a slug and page=1&limit=20, while gamestyle lists use a numeric
 * category, limit=60 and no channel. Every URL repeats the host literally, so moving the API host
 * means editing each constant.
 */
package com.mx.renrolix.datafactory;

public class UrlConst {

    /**
     * Not final: the static final URLs below copy its value when the class initializes, so
     * reassigning it later changes only code that reads CHANNEL directly, such as the form fields
     * in AllPageRequest.
     */
    public  static String CHANNEL = "SHOP_Web";

    public static final String IS_ZTE = "";
    /**
     * Ends at channel= and needs a value appended; ALL_PAGE appends CHANNEL.
     */
    public static final String ALL_PAGE_INFO = "http://store.appshop.example/api/v5/interface?mod=allpageinfo&channel=";
    /**
     * Resolves to ...?mod=allpageinfo&channel=SHOP_Web; since it already has a query string,
     * parameters appended with &, as updateAllApps does, fit onto it.
     */
    public static final String ALL_PAGE = ALL_PAGE_INFO + CHANNEL;

    /**
     * Sent as the User-Agent header by every request method in AllPageRequest.
     */
    public static final String WEB_PROPERTY = "AppShopStore";
    public static final String SHARE_NAME = "mxstore";
    public static final String DATA_TXT_NAME = "mxstore.txt";
    public static final String DATA_TXT_NAME_COLUMN = "mxstorecolumn.txt";
    public static final String DATA_TXT_NAME_DETAIL = "mxstoredetail.txt";
    public static final int TYPE_APP_COLLECTION = 3;
    public static final int TYPE_APP = 5;

    /**
     * updateAllApps writes the literal packages rather than reading this constant, so changing
     * this alone does not change that request.
     */
    public static final String UPDATE_PARAM = "packages";

    //直播
    public static final String VIDEO_LIVE = "http://store.appshop.example/api/interface?mod=mycate&slug=zhibo&page=1&limit=20&channel=" + CHANNEL;
    //点播
    public static final String VIDEO_VOD = "http://store.appshop.example/api/interface?mod=mycate&slug=dianbo&page=1&limit=20&channel=" + CHANNEL;
    //音乐
    public static final String VIDEO_MUSIC = "http://store.appshop.example/api/interface?mod=mycate&slug=music&page=1&limit=20&channel=" + CHANNEL;
    //特色
    public static final String VIDEO_SPEC = "http://store.appshop.example/api/interface?mod=mycate&slug=tese&page=1&limit=20&channel=" + CHANNEL;

    //棋牌
    public static final String GAME_CHESS = "http://store.appshop.example/api/interface?mod=mycate&slug=qipaiyouxi&page=1&limit=20&channel=" + CHANNEL;
    //ACT
    public static final String GAME_ACT = "http://store.appshop.example/api/interface?mod=mycate&slug=dongzuoyouxi&page=1&limit=20&channel=" + CHANNEL;
    //竞速
    public static final String GAME_RACE = "http://store.appshop.example/api/interface?mod=mycate&slug=jingsuyouxi&page=1&limit=20&channel=" + CHANNEL;
    //益智
    public static final String GAME_QUIZ = "http://store.appshop.example/api/interface?mod=mycate&slug=yizhiyouxi&page=1&limit=20&channel=" + CHANNEL;
    //摇杆
    public static final String GAME_JOYSTICK = "http://store.appshop.example/api/interface?mod=gamestyle&category=4&page=1&limit=60";
    //鼠标
    public static final String GAME_MOUSE = "http://store.appshop.example/api/interface?mod=gamestyle&category=2&page=1&limit=60";
    //遥控器
    public static final String GAME_REMOTER = "http://store.appshop.example/api/interface?mod=gamestyle&category=1&page=1&limit=60";



    //亲子儿歌
    public static final String EDU_CARTOON = "http://store.appshop.example/api/interface?mod=mycate&slug=erge&page=1&limit=20&channel=" + CHANNEL;
    //少儿益智
    public static final String EDU_QUIZ = "http://store.appshop.example/api/interface?mod=mycate&slug=yizhi&page=1&limit=20&channel=" + CHANNEL;
    //亲子阅读
    public static final String EDU_READ = "http://store.appshop.example/api/interface?mod=mycate&slug=ertong&page=1&limit=20&channel=" + CHANNEL;
    //少儿课堂
    public static final String EDU_CLASS = "http://store.appshop.example/api/interface?mod=mycate&slug=kecheng&page=1&limit=20&channel=" + CHANNEL;

    //信息服务
    public static final String TOOL_SERVICE = "http://store.appshop.example/api/interface?mod=mycate&slug=shenghuo&page=1&limit=20&channel=" + CHANNEL;
    //健康管理
    public static final String TOOL_HEALTH = "http://store.appshop.example/api/interface?mod=mycate&slug=jiankang&page=1&limit=20&channel=" + CHANNEL;
    //新闻资讯
    public static final String TOOL_NEWS = "http://store.appshop.example/api/interface?mod=mycate&slug=zixun&page=1&limit=20&channel=" + CHANNEL;
    //系统工具
    public static final String TOOL_SYSTEM = "http://store.appshop.example/api/interface?mod=mycate&slug=xitong&page=1&limit=20&channel=" + CHANNEL;


    //应用搜索
    public static final String SEARCH_URL = "http://store.appshop.example/api/interface?mod=dser&limit=60&channel=" + CHANNEL + "&keyword=";

    /**
     * Base with no query; APP_COMMIT adds ?mod=box to it, and besides ALL_PAGE it is the only URL
     * here derived from another constant.
     */
    public static final String DATA_URL = "http://store.appshop.example/api/interface";

    //获取最新应用接口
    public static final String GAME_NEW_URL = "http://store.appshop.example/api/v5/interface?mod=itemdetail&cate=4&slug=game_new_list&channel=" + CHANNEL;

    //获取排行应用接口
    public static final String GAME_RANK_URL = "http://store.appshop.example/api/v5/interface?mod=itemdetail&cate=4&slug=game_hot_list&channel=" + CHANNEL;

    //获取检测应用接口
    public static final String apk_update = "http://store.appshop.example/api/interface?mod=checkupdated&channel=" + CHANNEL;

    //提交已有的应用列表
    public static final String APP_COMMIT = DATA_URL + "?mod=box";

    // 推荐直播、首页活动区
    public static final String RECOMMEDN_LIVE = "http://store.appshop.example/api/interface?mod=heji&slug=recomend_live&page=1&limit=20&channel=" + CHANNEL;

    //推荐应用
    public static final String RECOMM_APP = "http://store.appshop.example/api/interface?mod=heji&slug=zhuangji&kai_ji=yes&channel=" + CHANNEL;
    /**
     * Unlike the other endpoints, this one carries neither a query string nor a channel.
     */
    public static final String RECOMM_LIVE = "http://store.appshop.example/api/direct_broadcast_replace/interface";
    /**
     * Bare host name, matching the host inside the URLs above.
     */
    public static final String CDN_NAME = "store.appshop.example";

}
