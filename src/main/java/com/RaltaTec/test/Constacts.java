/*
 * Holds mutable static file paths and server query prefixes. Callers append parameters to the
 * query prefixes. TestServer joins the file paths to storage directory roots.
 */
package com.RaltaTec.test;

public class Constacts {
	public static   String BBCID_FILE="/wappush_file.txt";//绑定文件地址.可能不存在
	/**
	 * The private paths repeat the public relative names. TestServer places them under the data or
	 * system directory instead of external storage.
	 */
	public static   String BBCID_PRIVATE_FILE="/wappush_file.txt";
	public static   String NAME_FILE="/wappush_name.txt";//账户文件地址
	public static   String NAME_PRIVATE_FILE="/wappush_name.txt";
	/**
	 * These four account prefixes are identical and end in an open keyb= parameter. The identifier
	 * is appended directly, and any later parameters start with '&'.
	 */
	public static   String GET_KEYCODE_URL="http://my.appstore.example/member/tuitui_client.php?actiont=getucode&keyb=";
	public static   String BINGDING_URL="http://my.appstore.example/member/tuitui_client.php?actiont=getucode&keyb=";
	public static   String DOWNLOADPERMISSION_USER_URL="http://my.appstore.example/member/tuitui_client.php?actiont=getucode&keyb=";
	public static   String DOWNLOADPERMISSION_URL="http://my.appstore.example/member/tuitui_client.php?actiont=getucode&keyb=";
	/**
	 * This prefix ends in '?', so TestServer appends "tag=..." without a separator.
	 */
	public static String  URL="http://my.appstore.example/api/check/checkapk.php?";//应用视频接口. 
	public static String BLANCE="http://my.appstore.example/api/check/checkmoney.php?uname=";//查找余额.
	public static String Pay="http://my.appstore.example/api/check/checkprice.php?ukey=";//扣费
	public static String GET_PERMISSIONFORAPP="http://vip.appstore.example/api/check/checkapkb.php?";
	
	
	
	
}
