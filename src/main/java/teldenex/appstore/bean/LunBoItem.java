/*
 * Mutable record of id, url, time, title and source, each starting as an empty string.
 */
package teldenex.appstore.bean;

public class LunBoItem {
	public String id = "";
	public String url = "";
	public String time = "";
	public String title = "";
	public String sourceFrom = "";
}
