/*
 * Holds one user's profile, as filled by GetUserInfoTask, and offers static getters and setters
 * that keep fields as strings in preferences through CookiesTools under keys uid_sp, username_sp,
 * selmetra_sp and flag_sp. Numeric values are parsed back to int only when isNumeric accepts them,
 * otherwise 0 is returned.
 */
package com.selmetra.cookie_manager_jar;

import android.content.Context;

public class LoginInfo {
	// 用户ID
	public int uid;
	// 用户名
	public String username;
	// 果子
	public String extcredits4;
	// 头像
	public String imgUrl;
	// 执行标志
	public int flag = 0; 

	public int num;
	
	//读取用户ID
	public static int getUid(Context mContext){
		int LinfoUid = 0;
		String uidstr =  CookiesTools.readSpStr("uid_sp", "0",mContext);
		// A stored value that fails isNumeric leaves uid at 0.
		if (CookiesTools.isNumeric(uidstr)){
			LinfoUid = Integer.parseInt(uidstr);
		}
		return LinfoUid;
	}
	//读取用户名
	public static String getUsername(Context mContext){
		String username = "";
		// An unset username reads as "0", while one cleared by clearInfo reads as empty.
		username =  CookiesTools.readSpStr("username_sp", "0",mContext);
		return username;
	}
	//读取果子
	public static String getSelmetra(Context mContext){
		String selmetra = "";
		selmetra =  CookiesTools.readSpStr("selmetra_sp", "0",mContext);
		return selmetra;
	}
	//读取flag
	public static int getFlag(Context mContext) {
		int flag = 0;
		String flagstr =  CookiesTools.readSpStr("flag_sp", "0",mContext);
		if (CookiesTools.isNumeric(flagstr)){
			flag = Integer.parseInt(flagstr);
		}
		return flag;
	}
	
	//set flags
	public static void setFlag(Context mContext ,String flag) {
		CookiesTools.writeSpStr("flag_sp", flag, mContext);
	}
	
	//set uid
	public static void setUid(Context mContext ,String uids) {
		CookiesTools.writeSpStr("uid_sp", uids, mContext);
	}
	
	//set username
	public static void setUsername(Context mContext ,String username) {
		CookiesTools.writeSpStr("username_sp", username, mContext);
	}
	
	//set selmetra
	public static void setSelmetra(Context mContext ,String selmetra) {
		CookiesTools.writeSpStr("selmetra_sp", selmetra, mContext);
	}
	
	//clear sharepref
	public static void clearInfo(Context mContext) {
		// Resets uid, username and selmetra only; flag_sp keeps its value.
		CookiesTools.writeSpStr("uid_sp", "0", mContext);
		CookiesTools.writeSpStr("username_sp", "", mContext);
		CookiesTools.writeSpStr("selmetra_sp", "0", mContext);
	}
	
	
}
