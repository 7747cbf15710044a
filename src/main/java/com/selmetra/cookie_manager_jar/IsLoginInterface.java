/*
 * Callback receiving a fetched LoginInfo, which can be null.
 */
package com.selmetra.cookie_manager_jar;

public interface IsLoginInterface {
	void setReturn(LoginInfo info);
}
