package teldenex.appstore.b;

import java.util.ArrayList;
import java.util.HashMap;

/** The live channel list: channels, menu (class) ids and titles, and the server the icons are under. */
public class ChannelData {
	public ArrayList<ChannelItem> channels = new ArrayList<ChannelItem>();
	public ArrayList<Integer> menuIds = new ArrayList<Integer>();
	public HashMap<Integer, String> menuTitles = new HashMap<Integer, String>();
	public String tag = "";
}
