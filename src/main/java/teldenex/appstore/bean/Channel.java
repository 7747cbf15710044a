/*
 * Serializable, mutable record for one channel: every String field starts as an empty string and
 * the ints at 0, so readers need no null checks on them, while urlList, urlNameList and p2pList
 * stay null until assigned.
 */
package teldenex.appstore.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class Channel implements Serializable{
	public static final long serialVersionUID = 1L;
	public String numid = "";
	public String img = "";
	public String id = "";
	public String title = "";
	public String url = "";
	public String icon = "";
	public String mark = "";
	public String epg = "";
	public String replay = "";
	public String cid = "";
	public int tn = 0;
	public String type ="";
	public String himg = "";
	public String code = "";
	public boolean isLoop = false;
	public String server = "";
	public String format = "";
	public String tvId = "";
	public String newestContent = "";
	public int prioritySource = 0;//是否优先考虑非P2P源播放
	public String durcation = "";

	public ArrayList<String> urlList;
	public ArrayList<String> urlNameList;
	public ArrayList<String> p2pList;
}
