/*
 * Lazily created singleton that checks a LaunchHelper and starts the shared file server with it.
 * startService runs verify first, which also sets BASE_DIR and IP_ADDRESS and creates the icon and
 * temp folders. It then starts on the requested port and retries the following ports while the
 * result is REASON_PORT_EXISTS. It writes the final port, status, IP and address back into the
 * helper and reports them through onStart. The stored helper is what request handling later reads
 * for its listener and Context.
 */
package com.selmetra.appstore.push;

public class PushLauncher {

	private static PushLauncher mPushLauncher = null;
	private LaunchHelper launchHelper = null;

	private PushLauncher() {
	}

	public static PushLauncher getInstance() {
		if (mPushLauncher == null) {
			mPushLauncher = new PushLauncher();
		}
		return mPushLauncher;
	}

	/**
	 * 启动推送服务
	 * 
	 * @param helper
	 *            LaunchHelper实例
	 */
	public void startService(LaunchHelper helper) {

		// A null helper returns silently, since there is no listener to notify.
		if (null == helper) {
			return;
		}

		int verifyStatus = verify(helper);
		// On a failed check the listener receives a null address and the requested port, and the
		// previously stored helper is kept.
		if (verifyStatus != Constant.REASON_SUCCESS) {
			Utils.showLog(Constant.logTag, "helper\ufffd\ufffd\u05a4\u02a7\ufffd\ufffd!");
			// 验证失败
			helper.setStatus(verifyStatus);
			if (helper.getOnPushListener() != null) {
				helper.getOnPushListener().onStart(null, helper.getPort(),
						verifyStatus);
			}
			return;
		} else {
			// 验证成功
			this.launchHelper = helper;
			int port = helper.getPort();
			int status = ServerRunner.startServer(helper.getPort());
			int count = 0;
			// Example: 8080 and 8081 busy and 8082 free ends at port 8082 after two retries. If
			// all ten retries fail, the port ends at 8090 with the status still
			// REASON_PORT_EXISTS.
			while (status == Constant.REASON_PORT_EXISTS && count < 10) {
				port += 1;
				status = ServerRunner.startServer(port);
				count++;
			}

			helper.setStatus(status);
			helper.setPort(port);

			// Built from the post-retry port even when the final status is a failure.
			String httpAddress = Utils.getHttpAddress("http", Constant.IP_ADDRESS,
					helper.getPort());
			helper.setIp(Constant.IP_ADDRESS);
			helper.setHttpAddress(httpAddress);
			Utils.showLog(Constant.logTag, "ip:" + httpAddress + ",port:" + port);
			if (helper.getOnPushListener() != null) {
				helper.getOnPushListener().onStart(httpAddress, port, status);
			}
		}
	}

	/**
	 * 停止推送服务
	 */
	public void stopService() {
		ServerRunner.stopServer();
	}

	/**
	 * 返回创建PushLauncher时使用的LaunchHelper
	 * 
	 * @return LaunchHelper
	 */
	public LaunchHelper getLaunchHelpler() {
		return this.launchHelper;
	}

	/**
	 * 验证参数是否合法
	 * 
	 * @param helper
	 *            待验证的LaunchHelper
	 * @return 参数非法, 返回REASON_PARAMS_ILLEGAL 没有IP地址, 返回REASON_NO_IP_ADDRESS 初始成功时,
	 *         返回REASON_SUCCESS
	 */
	private int verify(LaunchHelper helper) {
		int reason = Constant.REASON_SUCCESS; // 默认成功
		if (helper != null) {
			// Checks do not stop early; each later failure overwrites reason, so a missing IP wins
			// over a bad port. The directories are created even when the port is rejected. Ports
			// 5000 and below count as illegal.
			if (helper.getPort() <= 5000) {
				// 端口非法
				reason = Constant.REASON_PARAMS_ILLEGAL;
			}
			if (helper.getSaveDir() != null
					&& helper.getSaveDir().trim().length() > 0) {
				Constant.BASE_DIR = helper.getSaveDir();
				FileAccessUtil.createDir(Constant.BASE_DIR,
						Constant.ICON_STORAGE);
				FileAccessUtil.createDir(Constant.BASE_DIR,
						Constant.TEMP_STORAGE);
			} else {
				// 保存文件路径非法
				reason = Constant.REASON_PARAMS_ILLEGAL;
			}

			String ip = Utils.getLocalIPAddress();
			if (ip != null && ip.length() > 0) {
				Constant.IP_ADDRESS = ip;
			} else {
				// 当前设备没有IP地址
				reason = Constant.REASON_NO_IP_ADDRESS;
			}
		} else {
			reason = Constant.REASON_PARAMS_ILLEGAL;
		}
		return reason;
	}
}
