/*
 * Starts and stops the single shared file server and turns start failures into Constant reason
 * codes. An IOException from start becomes REASON_PORT_EXISTS, which drives PushLauncher's retry
 * on the next port. Other exceptions become REASON_PARAMS_ILLEGAL, and a start while the flag is
 * set becomes REASON_SERVER_STARTED.
 */
package com.selmetra.appstore.push;

import java.io.IOException;

/**
 * 服务启动和关闭帮助类
 * 
 */
public class ServerRunner {
	/**
	 * 该成员变量表示服务当前的启动服务 默认未启动
	 */
	static boolean serverIsRunning = false;

	private static SimpleFileServer server;

	/**
	 * 启动Web服务
	 * 
	 * @param port
	 *            端口号
	 * @return 如果成功启动返回REASON_SUCCESS, 失败返回对应的错误原因
	 */
	static int startServer(int port) {
		int status = Constant.REASON_SUCCESS;
		server = SimpleFileServerFactory.getInstance(port);
		try {
			// The static flag, not the server object, decides whether to start; only stopServer
			// clears it.
			if (!serverIsRunning) { // 如果服务未启动则启动服务
				Constant.PORT = port;
				server.start();
				serverIsRunning = true;
			} else {
				// 当前服务已启动
				status = Constant.REASON_SERVER_STARTED;
			}
		} catch (IOException e) {
			e.printStackTrace();
			Utils.showLog(Constant.logTag, "\ufffd\u02ff\ufffd:" + port + "," + e.getMessage());
			status = Constant.REASON_PORT_EXISTS;
		} catch (IllegalArgumentException e) {
			Utils.showLog(Constant.logTag, "\ufffd\u02ff\ufffd:" + port + "," + e.getMessage());
			e.printStackTrace();
			status = Constant.REASON_PARAMS_ILLEGAL;
		} catch ( Exception e ) {
			Utils.showLog(Constant.logTag, "\ufffd\u02ff\ufffd:" + port + "," + e.getMessage());
			e.printStackTrace();
			status = Constant.REASON_PARAMS_ILLEGAL;
		}
		return status;
	}

	/**
	 * 关闭Web服务
	 */
	static void stopServer() {
		// Does nothing before the first start. Otherwise it stops the stored server and clears the
		// flag so a later startServer can start again.
		if (server != null) {
			server.stop();
			serverIsRunning = false;
		}
	}
}
