/*
 * Gathers the store's shared static values: server endpoint strings, integer codes for messages
 * and states, intent extra keys, and the 1920x1080 design size that MeasureUtil scales against.
 * Many URLs end in an open parameter such as "channel=" or "id=", so callers append the value;
 * others already carry every parameter. Integer codes repeat across groups (4, 5 and 11 each
 * appear several times), so a code only has meaning inside its own group. TUIJIAN and CHANNEL are
 * the only non-final fields and can change at runtime.
 */
package teldenex.appstore.util;

/**
 * 常量类
 */
public final class Constant {
	// 获取默认页（推荐或应用）
	public static int TUIJIAN = 2;

	/**
	 * Maps the flag onto TUIJIAN: true stores 2 and false stores 1, so the initial value 2 matches
	 * passing true. The field is public and non-final, so a direct write bypasses this mapping.
	 */
	public static void setDefaultPage(boolean isTuijian) {
		Constant.TUIJIAN = isTuijian ? 2 : 1;
	}

	// 渠道号
	public static String CHANNEL = "";
	// 是否中兴
	public static final String IS_ZTE = "";
	/**
	 * Compile-time switch read by url_ad below; while it is true, url_ad holds the same number=2
	 * image address as web_url_ad.
	 */
	public static final boolean isWebAd = true;
	public static final String Mifeng = "mifeng";
	public static final String Bestv = "bestv";
	public static final String VST = "vst";
	public static final String CODE = "7postore";
	public static final String MD5_CODE = "7po";
	// 升级版本号
	public static final String VERSIONCODE = "83";

	// 升级保存在本文件里
	public static final String DATA_TXT_NAME = "kantvstore.txt";
	// 点播升级lua
	public static final int UPDATE_LUA_CONTENT = 123;

	/**
	 * 应用圈跳转界面参数
	 */
	public static final String HOT_VIDEO_SEARCH_URL = "http://store.vendor.example/api/video/interface?mod=heji&slug=video_search&page=1&limit=20&channel=";
	/**
	 * Paging is fixed at page 1 with 20 items; only the channel value is left for the caller to
	 * append.
	 */
	public static final String HOT_SEARCH_URL = "http://store.vendor.example/api/interface?mod=heji&slug=search&page=1&limit=20&channel=";

	/**
	 * 存储名称
	 */
	public static final String SHARE_NAME = "kantvstore";
	public static final String WEB_PROPERTY = "7poStore";

	/**
	 * Ends in an open channel parameter, unlike the two ranking URLs below, which already fix
	 * their channel, so appending another would repeat the parameter.
	 */
	public static final String ALL_PAGE_INFO = "http://store.vendor.example/api/v5/interface?mod=allpageinfo&channel=";
	public static final String GAME_RANK_URL = "http://store.vendor.example/api/v5/interface?mod=itemdetail&cate=4&slug=game_hot_list&channel=QIPO_Web";
	public static final String GAME_NEW_URL = "http://store.vendor.example/api/v5/interface?mod=itemdetail&cate=4&slug=game_new_list&channel=QIPO_Web";

	/**
	 * 获取游戏列表
	 */
	public static final String GAME_LIST_APP = "http://store.vendor.example/api/v5/interface?mod=promotion&slug=selmetra&channel=";

	/**
	 * 推荐应用列表
	 */
	public static final String RECOMM_APP = "http://store.vendor.example/api/interface?mod=heji&slug=zhuangji&kai_ji=yes&channel=";

	/**
	 * Carries all of its parameters already and has no open value at the end.
	 */
	public static final String game_add_selmetra = "http://store.vendor.example/api/v5/interface?mod=callback&act=downloaded&slug=selmetra";

	/**
	 * 更新接口
	 */
	public static final String url_update = "http://store.vendor.example/api/store/update?channel=";
	/**
	 * 应用更新地址
	 */
	public static final String apk_update = "http://store.vendor.example/api/interface?mod=checkupdated&channel=";
	/**
	 * 各渠道应用商店需要添加在这里获取各应用跳转path及channl
	 */
	public static final String DATA_URL = "http://store.vendor.example/api/interface";

	/**
	 * 应用商店
	 */
	public static final String HuaShu = "huashu";
	public static final String Moli = "moli";
	public static final String MoreTV = "moretv";
	/**
	 * 视频
	 */
	public static final String YouKu = "youku";
	public static final String CIBN = "cibntv";
	/**
	 * 我的应用推荐
	 */
	public static final String MYAPP_RECOMM = "http://store.vendor.example/api/my_app_recommend/interface?channel=";

	/**
	 * The integer codes from here on are identifiers, not ordered values; compare them only by
	 * equality within the group that defines them.
	 */
	public final static int START_PLAYER = 20;// 转发清晰度切换消息
	public final static int SYN = 9;// 同步服务器数据
	public final static int PLAY_SERCH_CHANNEL = 48;// 遥控器播放频道
	public final static int SEARCH = 10;

	/**
	 * 直播
	 */
	public final static int FORMAT = 19;// 清晰度
	public final static int COLLECT = 21;// 电影收藏
	public final static int CHANGE_COLLECT = 22;// 改变电影收藏的位置
	/**
	 * 收藏app
	 */
	public final static int POWER_COLLECT = 23;// 一键收藏
	public final static int COLLECT_CHECK = 7;// 选中收藏频道

	public final static int REFRUSH = 24;// 刷新
	/**
	 * Input styles are numbered 1 to 5 consecutively, from remote through phone.
	 */
	public final static int STYLE_REMOTE = 1;// 遥控器界面
	public final static int STYLE_MOUSE = 2;// 鼠标界面
	public final static int STYLE_BODY = 3;// 体感界面
	public final static int STYLE_HANDLE = 4;// 手柄界面
	public final static int STYLE_TELEPHONE = 5;// 手机端
	public final static int CHANGE_SIZE = 12;// 改变界面大小
	public final static int SPEED = 15;// 网速
	public final static int XMLFILE_DOWNLOADED = 14;

	/**
	 * 播放类型等变化
	 */
	public final static int PLAY_TYPE = 13;// 播放类型等变化
	public final static int PLAY_CHANGE = 6;// 切换电影播放
	public final static int PLAY_SELECT = 5;// 直接选择的电影播放
	public final static int PLAY_NEXT_TV = 4;// 播放下一集
	/**
	 * 资源切换
	 */
	public final static int CHANGE_SOURCE = 11;
	/**
	 * Reuses 0, the same value as ON and OUTPUTWAY_DESC.
	 */
	public final static int MYAPP = 0;// 我的应用
	public static final int TYPE_APP_COLLECTION = 3;// 应用收藏
	public static final int TYPE_APP = 5;// 应用
	public final static int TYPE_TIME = 18;// 时间
	public final static int KUAIBO = 1;// 快播
	public final static int CUSTOM = 40;// 客户定制
	/**
	 * Shares the value 11 with CHANGE_SOURCE.
	 */
	public static final int RETURN_CHOICE = 11;
	/**
	 * Intent extra keys; the sender and the receiver must use the same constant for the value to
	 * be found.
	 */
	public static final String INTENT_NAME_PARAM = "name";
	public static final String INTENT_PKGNAME_PARAM = "pkgname";
	public static final String INTENT_ALL_SELECT_PARAM = "allselect";
	public static final String INTENT_ALL_TYPE_PARAM = "alltypes";
	public static final String INTENT_ALL_KIND_PARAM = "allkind";
	public static final String INTENT_ALL_URL_PARAM = "allurls";
	public static final String INTENT_NAME_URL_PARAM = "infourl";
	public static final String DETAIL_BG_URL_PARAM = "bgurl";
	/**
	 * Held as the string "-1", so it is compared as text, not as a number.
	 */
	public static final String INVALID_PKG = "-1";

	/**
	 * 置顶服务
	 */
	public static final int SHOW_TIP = 70;
	public static final int DISMISS_TIP = 71;

	/**
	 * 自己服务器
	 */
	public static final String self_server = "http://zb.vendor.example/";
	/**
	 * url_ad is fixed when the class loads: because isWebAd is true it takes the number=2 image
	 * address, and it becomes self_built only if isWebAd is false.
	 */
	public static final String self_built = "http://live.vendor.example/liveInterfaceRec.php";
	public static final String url_ad = isWebAd ? "http://live.vendor.example/liveInterfaceImg.php?number=2"
			: self_built;
	public static final String url_tv_new = "http://live.vendor.example/liveInterface.php";
	public static final String web_url_ad = "http://live.vendor.example/liveInterfaceImg.php?number=2";// 横图
	public static final String other_url_ad = "http://live.vendor.example/liveInterfaceImg.php?number=1";
	/**
	 * Starts with '&', so it is appended to a URL that already has a query string.
	 */
	public static final String epg_suffix = "&isrec=1";

	/**
	 * 推荐直播
	 */
	public static final String RECOMMEDN_LIVE = "http://store.vendor.example/api/interface?mod=heji&slug=recomend_live&page=1&limit=20&channel=QIPO_Web";
	/**
	 * 点播
	 */
	public static final String VIDEO_SEARCH = "http://store.vendor.example/api/video/search?ver="
			+ Constant.VERSIONCODE + "&keyword=";
	public static final String VIDEO_RECOMMEND_URL = "http://store.vendor.example/api/dianbo/interface?mod=home";
	// 退出点播
	public static final int EXIT_DIANBO = 63;

	public static final String RECOMM_LIVE = "http://store.vendor.example/api/direct_broadcast_replace/interface";

	public static final String statistics_url = "http://www.tvportal.example/zbuploadsfile.php";
	public static final String error_url = "http://cdn.vendor.example/alilive_error.flv";

	public static final String DEFAULT_LIVE_PACKAGE = "com.example.teldenex.store.shotcut";

	/**
	 * 调用统计地址
	 */
	public static final String apk_done_count = "http://store.vendor.example/api/v5/interface?mod=callback&act=downloaded&id=";
	/**
	 * 应用温馨提交
	 */
	public static final String app_commit = "http://store.vendor.example/api/interface?mod=box";
	public final static int RELOAD = 16;// reload网速
	public final static int RELEASE = 17;// 归还缓存资源
	public final static int SEND_TIME = 37;
	/**
	 * Design resolution that MeasureUtil divides the real screen size by; a 1280x720 screen gives
	 * width and height ratios of about 0.667, so a 300 px design size becomes 200 px.
	 */
	public final static int TEMPLE_SCREEN_WIDTH = 1920;// 模板屏幕宽度
	public final static int TEMPLE_SCREEN_HEIGHT = 1080;// 模板屏幕高度
	public final static int BACK_WAIT = 28;// 返回老的wait
	public final static int BACK_LOADING = 27;
	public final static int ERROR_URL = 29;// 源错误
	public final static int HOT_TV = 30;// 大家都在看
	public final static int REQUEST_TIME = 31;// 播放偏好的时间
	public final static int WATTING = 32;// 等待图片
	/**
	 * The loading codes are not in time order: 0 sec is 35, 10 sec is 33 and 20 sec is 34.
	 */
	public final static int LOADING_10SEC = 33;
	public final static int LOADING_0SEC = 35;// 第0sec开始
	public final static int LOADING_20SEC = 34;
	public final static int WAIT_LONG = 39;// 长的等待
	public final static int DIALOG_DISMISS = 38;
	public final static int LOADING_NEXT = 36;// 播放下一条
	public final static int UNBINDING = 26;// 滑动解绑
	public final static int USER_DIALOG = 25;
	public final static int LUNBO_LOADING = 41;
	public final static int LUNBO_WAIT = 42;
	public final static int DOUBLE_BUFFER = 43;// 同时缓冲
	public final static int USER_LIST_CHANGE = 44;// 外部切换服务器
	public final static int CHANGE_ASPECT_RATIO = 58;
	public final static int CHANGE_LEFT_RIGHT = 59;
	public final static int CHANGE_UP_DOWN = 64;
	public final static int SMART_SWITCH_CHANNEL = 45;
	public final static int FILE = 47;// 设置文件

	public final static int LOADIMAGEDISMISS = 52;
	/**
	 * 缓冲状态
	 */
	public static final int MEDIA_INFO_BUFFERING_START = 500;// 开始缓冲
	public static final int MEDIA_INFO_BUFFERING_END = 501;// 结束缓冲

	/**
	 * Shares 4 with PLAY_NEXT_TV and STYLE_HANDLE; REFALSH_ADAPTER likewise shares 5 with
	 * PLAY_SELECT, TYPE_APP and STYLE_TELEPHONE.
	 */
	public static final int REFALSH_HISTORY = 4;
	public final static int REFALSH_ADAPTER = 5;// 刷新适配器
	public final static int SAVE_CHANNEL = 110;// 保存频道
	/**
	 * 下载相关
	 */
	// 服务器请求的结果
	public static final int REQUEST_ERROR = 3;
	// 请求备份频道失败
	public static final int REQUEST_CHANNELS_FAIL = 2;
	// 请求备份频道成功
	public static final int REQUEST_CHANNELS_SUCCESS = 1;
	// 世界杯弹窗
	public static final int WORLD_CUP_DIALOG = 60;
	// 下载完成
	public static final int DOWNLOAD_COMPLETE = 46;
	// 世界杯比分请求
	public static final int WORLD_CUP_SCORE = 61;
	// 点播recy显示不同状态
	public static final int ON = 0;
	public static final int OFF = 1;
	// 新vip弹窗
	public static final int VIPDIALOG = 333;
	public static final int SELF_REFULSH = 66;// 自己服务器返回的数据刷新移植频道
	public static final int NEXT_LUA = 67;// 获取下一个lua
	public static final int BEGIN_FIRST_PALY = 68;// 开始播放第一个频道
	public static final int PALY = 69;// 播放同步label和点播
	public static final int LONG_COLLECT = 65;// 向左或想右设置yuidingshi频道为网络源

	/**
	 * 统计来源,订阅次数
	 */
	public static final int SUBCRIBE_STATISTICS = 62;
	public final static int DELAY_MODE = 50;
	public final static int P2P_MODE = 51;
	public final static int AD_DOWNLOAD_COMPELETE = 57;
	public final static int START_ALARM = 56;
	public final static int CANCEL_ALARM = 55;
	/**
	 * lua版本
	 */
	public final static int LUA_VERSION = 1;
	/**
	 * 排序方式
	 */
	public final static int OUTPUTWAY_DESC = 0;
	/**
	 * Sort order flags: 0 means descending and 1 means ascending.
	 */
	public final static int OUTPUTWAY_ASC = 1;

	/**
	 * Throwing here blocks instantiation even through reflection, since the class only serves its
	 * static members.
	 */
	private Constant() {
		throw new SecurityException("Are not allowed to create an instance!");
	}
}
