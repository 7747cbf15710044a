package com.selmetra.appstore.push;

/**
 * SimpleFileServer工厂类, 为确保SimpleServer只被实例化单例
 * 
 * @see SimpleFileServer
 * 
 */
public class SimpleFileServerFactory {
	private static SimpleFileServer server;

	/**
	 * 获取一个SimpleFileServer的instance, 为了保证只有一个SimpleFileServer
	 * 
	 * @param port
	 *            首次创建实例时使用的端口
	 * @return 如果实例不存在则创建一个新的实例, 否则返回已有的实例
	 */
	static SimpleFileServer getInstance(int port) {
		// A different port replaces the cached server, so each retry in PushLauncher gets a new
		// instance.
		if (server == null || server.getListeningPort() != port) {
			server = new SimpleFileServer(port);
		}
		return server;
	}
}
