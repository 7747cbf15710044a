/*
 * Mutable record of an app's package, name, info URL, tag and icon, all starting empty.
 */
package teldenex.appstore.bean;

public class VideoSourceType {
	public String packageName = "";
	public String appName = "";
	public String appInfoUrl = "";
	public String tagName = "";
	public String icon="";
}
