/*
 * Serializable bundle of server, ids, an integer-keyed menu and a Channel list; every field starts
 * null.
 */
package teldenex.appstore.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class TvList implements Serializable{
	public static final long serialVersionUID = 1L;
	public String server ;
	public ArrayList<Integer> ids;
	public HashMap<Integer, String> menu;
	public ArrayList<Channel>channels;
}
