package teldenex.appstore.b;

import java.util.ArrayList;

/** One live channel (or one carousel programme of the rec list, menu 102) as the player lists it. */
public class ChannelItem {
	public String id = "";
	public String channelId = "";
	public String number = "";
	public String name = "";
	public String index = "";
	public String menuIds = "";
	public String type = "";
	public String icon = "";
	public String mark = "";
	public String epg = "";
	public String groupKey = "";
	public String loopDuration = "";
	public int sourceCount;
	public ArrayList<String> sourceUrls = new ArrayList<String>();
}
