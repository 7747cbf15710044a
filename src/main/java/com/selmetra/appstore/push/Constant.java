/*
 * Shared status codes and mutable settings for the embedded push file server. Codes fall into
 * bands: 0 to 4 for server start results, 10 to 15 for upload outcomes, 20 to 45 for install
 * results, and 60 to 62 for upload-status values. BASE_DIR, IP_ADDRESS and PORT are written during
 * startup by PushLauncher.verify and ServerRunner.startServer, and are read later while requests
 * are served. Startup must therefore finish before any request relies on them.
 */
package com.selmetra.appstore.push;

import java.util.HashMap;
import java.util.Map;

public class Constant {
    public static final int REASON_PARAMS_ILLEGAL = 1; // 参数不合法, 比如文件存储目录不存在等原因导致
    public static final int REASON_NO_IP_ADDRESS = 2; // 当前设备没有获取到IP地址,可能没接入wifi或者其他原因
    public static final int REASON_PORT_EXISTS = 3; // 端口已经存在
    public static final int REASON_SERVER_STARTED = 4; // 服务已经启动
    public static final int REASON_SUCCESS = 0; // 表示服务启动成功

    /**
     * In the server's upload handler, only UPLOAD_SUCCESS survives. A request that arrives with
     * 11, for example, or a success whose APK yields no icon path (first turned into 15), is
     * finally reported as UPLOAD_FILE_NOT_FOUND.
     */
    public static final int UPLOAD_SUCCESS = 10; // 上传成功
    public static final int UPLOAD_INSUFFICIENT_STORAGE_SPACE = 11; // 剩余磁盘空间不足
    public static final int UPLOAD_NETWORK_INTERRUPTION = 12; // 网络连接中断
    public static final int UPLOAD_FILE_NOT_FOUND = 13; // 文件接收失败，本地存储错误
    public static final int UPLOAD_FILE_ALREADY_EXISTS = 14; // 文件已经存在
    public static final int UPLOAD_FILE_FORMAT_ERROR = 15; // 文件格式错误

    public static final int INSTALL_SUCCEEDED = 20;//安装应用成功
    public static final int FORWARD_LOCK_PACKAGE = 21;//游览版本
    public static final int INSTALL_FAILED_ALREADY_EXISTS = 22;//应用已经存在
    public static final int INSTALL_FAILED_CONFLICTING_PROVIDER = 23;//某些provider已经安装
    public static final int INSTALL_FAILED_DEXOPT = 24;//DEX优化验证失败或版本过低
    public static final int INSTALL_FAILED_DUPLICATE_PACKAGE = 25;//应用中的已经定义软件包，
    public static final int INSTALL_FAILED_INSUFFICIENT_STORAGE = 26;//安装失败的空间不足
    public static final int INSTALL_FAILED_INVALID_APK = 27;//无效的APK
    public static final int INSTALL_FAILED_INVALID_URI = 28;//URI伪造
    public static final int INSTALL_FAILED_MISSING_SHARED_LIBRARY = 29;//没有发现所需的共享库
    public static final int INSTALL_FAILED_NO_SHARED_USER = 30;//请求的共享用户不存在
    public static final int INSTALL_FAILED_OLDER_SDK = 31;//系统SDK版本过老
    public static final int INSTALL_FAILED_REPLACE_COULDNT_DELETE = 32;//删除旧的替换应用程序失败
    public static final int INSTALL_FAILED_SHARED_USER_INCOMPATIBLE = 33;//请求的共享用户签名不匹配
    public static final int INSTALL_FAILED_UPDATE_INCOMPATIBLE = 34;//当前已安装的版本与包的版本签名不匹配
    public static final int INSTALL_PARSE_FAILED_BAD_MANIFEST = 35;//清单不被软件包解析
    public static final int INSTALL_PARSE_FAILED_BAD_PACKAGE_NAME = 36;//软件包中指定的包名无效
    public static final int INSTALL_PARSE_FAILED_BAD_SHARED_USER_ID = 37;//共用UID此包中指定的名称无效
    public static final int INSTALL_PARSE_FAILED_CERTIFICATE_ENCODING = 38;//无法解析签名证书编码
    public static final int INSTALL_PARSE_FAILED_INCONSISTENT_CERTIFICATES = 39;//此包中的多个APK文件证书不一致
    public static final int INSTALL_PARSE_FAILED_MANIFEST_EMPTY = 40;//此前没有在软件包中找到文件，路径或标记
    public static final int INSTALL_PARSE_FAILED_MANIFEST_MALFORMED = 41;//文件不能被正确的解析的的
    public static final int INSTALL_PARSE_FAILED_NOT_APK = 42;//当前软件包不是一个APK
    public static final int INSTALL_PARSE_FAILED_NO_CERTIFICATES = 43;//该软件包的所有的APK文件不签名的证书
    public static final int INSTALL_PARSE_FAILED_UNEXPECTED_EXCEPTION = 44;//发生意外异常获取包解析器
    public static final int REPLACE_EXISTING_PACKAGE = 45;//已经找到软件包
    /**
     * The /tuisong handler compares upload_status against these numbers as text. "60" yields reply
     * status 1; "61", "62" or any other value yields 0.
     */
    public static final int UPLOADURL_SUCCESS = 60;
    public static final int UPLOADURL_URL_NULL = 61;
    public static final int UPLOADURL_URL_NO_USE = 62;

    /**
     * Placeholder inside main.html that the root GET handler replaces with the http address built
     * from IP_ADDRESS and PORT.
     */
    static final String LOCALHOST = "#{domain}";
    // 图标存储的文件夹
    static final String ICON_STORAGE = "icons";

    //临时文件存放空间
    static final String TEMP_STORAGE = "temps";

    // 文件存储的目录
    static String BASE_DIR = "/";

    // 本机IP地址
    public static String IP_ADDRESS = "";

    //保存已经安装的应用
    static final Map<String, Integer> installeds = new HashMap<String, Integer>(1);

    /**
     * Port of the last start attempt, written by ServerRunner just before start. It stays 0 until
     * then, and the root page builds its address from it.
     */
    static int PORT = 0;

    /**
     * Tag passed to the showLog calls in PushLauncher and ServerRunner.
     */
    public static String logTag = "\ufffd\ufffd\ufffd\u0377\ufffd\ufffd\ufffd";
}
