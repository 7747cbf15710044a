/*
 * Request handler for the embedded HTTP server. GET requests are routed by URI. Icon PNGs are read
 * from BASE_DIR after a containment check. Other .png, .css and .js names, and any unmatched path,
 * are streamed from bundled resources. /tuisong and /tv/checkisinstall answer status queries, and
 * a URI shorter than two characters returns main.html with its address filled in. Every non-GET
 * request is treated as a finished upload: the named file is parsed as an APK, its icon is
 * extracted, the listener is told through onPush, and a result string is returned. Both paths read
 * the LaunchHelper that PushLauncher stored.
 */
package com.selmetra.appstore.push;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.format.Formatter;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * NanoHTTPD服务实现类 所有的GET/POST请求的逻辑处理方法都在此处
 * 
 * @see NanoHTTPD
 */
public class SimpleFileServer extends NanoHTTPD {

	/**
	 * 构造一个SimpleFileServer实例
	 * 
	 * @param port
	 *            服务端口
	 */
	public SimpleFileServer(int port) {
		super(port);
	}

	/**
	 * NanoHTTPD子类必须实现的服务方法重写此方法可以处理自己的请求逻辑处理
	 * 
	 * @param uri
	 *            请求的uri
	 * @param method
	 *            请求方式
	 * @param header
	 *            请求头
	 * @param parms
	 *            POST请求中的键值参数 Post请求中文件的信息
	 * @param files
	 *            POST请求中的文件信息, 其中Key是表单控件name的属性值,value是临时文件路径
	 */
	@Override
	public Response serve(String uri, Method method,
			Map<String, String> header, Map<String, String> parms,
			Map<String, String> files) {
		Response response;
		if (Method.GET.equals(method)) { // GET请求
			// A null, empty or one-character URI such as "/" skips routing and gets the main page.
			if (uri != null && uri.length() >= 2) {
				if (uri.endsWith(".png")) { // 如果是png图片
					// This is a substring test, so any .png URI containing "icons" is read from
					// disk. For example, "/icons/a.png" maps to BASE_DIR + "/icons/a.png", and a
					// path outside BASE_DIR gets a null body.
					if (uri.contains(Constant.ICON_STORAGE)) { // 如果是应用的icon文件
						String iconFile = Constant.BASE_DIR + uri;
						response = new Response(Response.Status.OK,
								"image/png", isInsideBaseDir(iconFile)
										? ResourceGetter.getInstance().getIcon(iconFile)
										: null);
					} else {
						// substring(1) drops the leading slash so the name resolves beside
						// ResourceGetter in its package.
						response = new Response(Response.Status.OK,
								"image/png", ResourceGetter.getInstance()
										.getInputStream(uri.substring(1)));
					}
				} else if (uri.endsWith(".css")) { // 如果是css样式文件
					response = new Response(Response.Status.OK, "text/css",
							ResourceGetter.getInstance().getInputStream(
									uri.substring(1)));
				} else if (uri.endsWith(".js")) { // 如果是js文件
					response = new Response(Response.Status.OK,
							"application/x-javascript", ResourceGetter
									.getInstance().getInputStream(
											uri.substring(1)));
				} else if (uri.equalsIgnoreCase("/tuisong")) {
					String filepath = "";

					String ustatus = parms.get("upload_status");

					int status = 0;

					// Example: upload_status=60 with callback=cb gives status 1 and the body
					// cb({"status":1}). Values 61, 62 or anything else leave status 0.
					if ( ustatus.toString().equals("60")){
						status = 1;
					} else if ( ustatus.toString().equals("61")){
						status = 0;
					}else if ( ustatus.toString().equals("62")){
						status = 0;
					}

					String callback = parms.get("callback");

					OnPushListener listener = PushLauncher.getInstance()
							.getLaunchHelpler().getOnPushListener();
					if (listener != null) {
						listener.onPush(filepath, files, status);
					}
					// JSONP-style reply: the callback name wrapped around a status object.
					String data = callback + "({\"status\":" + status + "})";
					response = new Response(data);

				} else if (uri.equalsIgnoreCase("/tv/checkisinstall")) { // 请求检查设备应用是否已经安装
					// 返回installed code

					String id = parms.get("upload_id");

					String data = "";

					int installstatus = 0;
					// The id must be non-empty and its resolved path must stay inside BASE_DIR
					// before the file is touched.
					if (id != null && id.length() > 0
							&& isInsideBaseDir(Constant.BASE_DIR + "/" + id)) {
						Integer code = Constant.installeds.get(id);
						String filePath = Constant.BASE_DIR + "/" + id;
						Context context = PushLauncher.getInstance()
								.getLaunchHelpler().getContext();
						File apk = new File(filePath);
						if (apk.exists()) {
							String fileSize = Formatter.formatFileSize(context,
									apk.length());
							PackageInfo packageInfo = Utils.getApkInfo(context,
									filePath);
							boolean isInstalled = false;
							// A stored code of 1 reports installed (1). Any other stored code, or
							// no record, reports 2.
							if (code != null) { // 存在安装记录时读取安装状态
								// 1代表的安装成功
								installstatus = code;
								if (installstatus == 1) {
									isInstalled = true;
								} else {
									isInstalled = false;
								}
							}

							data = Utils
									.getInstallResult(
											isInstalled ? 1 : 2,
											packageInfo.applicationInfo.name,
											packageInfo.packageName, fileSize,
											packageInfo.versionName,
											packageInfo.versionCode, 0, 0);
							// Only when an install record exists is the APK deleted and the built
							// result returned. Without a record the result is discarded and the
							// reply falls through to "{}".
							if (code != null) {
								apk.delete();
								response = new Response(Response.Status.OK,
										"application/json", data);
								return response;
							}

						}
					}
					data = "{}";
					response = new Response(Response.Status.OK,
							"application/json", data);

				} else { // 访问html网页的请求路由
					response = new Response(Response.Status.OK, "text/html",
							ResourceGetter.getInstance().getInputStream(
									uri.substring(1)));
				}
			} else { // 访问根路径的时候
				// main.html is read whole as a string so its "#{domain}" placeholder can be
				// replaced with the address built from IP_ADDRESS and PORT.
				response = new Response(ResourceGetter.getInstance()
						.getHtml("main.html").replace(
								Constant.LOCALHOST,
								Utils.getHttpAddress("http",
										Constant.IP_ADDRESS, Constant.PORT)));
			}

		} else { // POST请求
			// The form's "file" entry names the file under BASE_DIR. upload_status must be present
			// and numeric, because Integer.parseInt throws on null or non-numeric text.
			String fileName = files.get("file");
			int status = Integer.parseInt(parms.get("upload_status"));
			String filePath = Constant.BASE_DIR + "/" + fileName;
			Context context = PushLauncher.getInstance().getLaunchHelpler()
					.getContext();
			String iconPath = "";
			// Icon extraction runs only for a reported success. No icon path turns the upload into
			// UPLOAD_FILE_FORMAT_ERROR, which ends as not found below.
			if (status == Constant.UPLOAD_SUCCESS) {
				iconPath = Utils.getApkIconPath(context, filePath);
				if (iconPath != null) {
					Utils.getApkIcon(context, filePath,
							Constant.BASE_DIR + iconPath);
				} else
					status = Constant.UPLOAD_FILE_FORMAT_ERROR;
			}

			// Reset so the reply carries the stored icon path computed below, and stays empty on
			// failure.
			iconPath = "";
			File apk = new File(filePath);

			String fileSize = "", packageName = "", apkname = "", versionName = "";

			if (apk.exists() && status == Constant.UPLOAD_SUCCESS) {
				fileSize = Formatter.formatFileSize(context, apk.length());
				PackageInfo packageInfo = Utils.getApkInfo(context, filePath);
				Map<String, String> params = new HashMap<String, String>(3);
				apkname = Utils.getApkName(context, packageInfo);
				packageName = packageInfo.packageName;
				versionName = packageInfo.versionName;
				iconPath = Utils.getLocalIconPath(packageName, versionName);
				params.put("appName", apkname);
				params.put("versionName", versionName);
				params.put("packageName", packageName);
				params.put("fileName", fileName);
				params.put("filePath", filePath);
				params.put("iconPath", iconPath);
				OnPushListener listener = PushLauncher.getInstance()
						.getLaunchHelpler().getOnPushListener();
				if (listener != null) {
					listener.onPush(filePath, params, status);
				}
			} else {
				// Covers every earlier failure, including the format error set above.
				status = Constant.UPLOAD_FILE_NOT_FOUND; // 文件未找到
			}

			boolean successed = status == Constant.UPLOAD_SUCCESS ? true
					: false;
			String data = Utils.getUploadResult(fileName, status, successed,
					apkname, packageName, fileSize, versionName, iconPath);
			response = new Response(Response.Status.OK,
					"text/plain; charset=utf-8", data);
		}
		return response;
	}

	/**
	 * Canonical paths resolve ".." and symbolic links before comparing. Adding the separator to
	 * the prefix keeps a sibling such as /data/appsX from passing as inside /data/apps. An
	 * IOException counts as outside.
	 */
	private static boolean isInsideBaseDir(String path) {
		try {
			String base = new File(Constant.BASE_DIR).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base
					+ File.separator;
			return target.equals(base) || target.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}
}
