/*
 * Plain holder pairing an int type code with a result string.
 */
package com.selmetra.cookie_manager_jar;

public class NetworkInfo {
	public int type;  
	public String result;
}
