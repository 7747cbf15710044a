package com.selmetra.appstore.push;

import java.util.Map;

/**
 * Callbacks from the push server. onStart gets a null ip when verification fails. onPush is called
 * from both the /tuisong GET route, where status is 1 or 0, and the POST upload handler, where it
 * is an upload code.
 */
public interface OnPushListener {

	/**
	 * 服务启动之后回调方法
	 * 
	 * @param ip
	 *            当前设备IP地址
	 * @param port
	 *            服务启动端口
	 * @param status
	 *            服务启动状态: 如果为0则表示成功,如果大于0表示失败,并且会返回错误码
	 */
	void onStart(String ip, int port, int status);

	/**
	 * 服务停止之后回调方法
	 * 
	 * @param account
	 *            操作账号
	 * @param status
	 *            表示停止状态
	 */
	void onStop(String account, int status);

	/**
	 * 接收上传文件成功之后回调方法
	 * 
	 * @param filePath
	 *            上传成功的文件路径
	 * @param params
	 *            上传成功的文件信息
	 * @param status
	 *            上传成功的状态码, 大于0表示上传成功, 小于或等于零说明上传失败
	 */
	void onPush(String filePath, Map<String, String> params, int status);

	/**
	 * 上传文件时块时回调, 便于更新界面进度
	 * 
	 * @param read
	 *            已经读取的数据大小
	 * @param total
	 *            上传文件的总大小
	 */
	void onProgress(long read, long total);

	/**
	 * 服务停止回调方法
	 * 
	 * @param status
	 *            表示状态码, 等于0表示成功, 大于0表示失败
	 */
	void onFinish(int status);
}
