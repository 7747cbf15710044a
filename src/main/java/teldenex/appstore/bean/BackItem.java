/*
 * Plain mutable record for one listing: date, channel, times, title, duration, menu id and a
 * subscription flag.
 */
package teldenex.appstore.bean;

public class BackItem {;
	public int id;
	public String date;
	public String channelString;
	public String startTime;
	public String endTime;
	public String title;
	public String duration;
	public String keyWord;
	public int menuId;
	public boolean isSubcribe;
}
