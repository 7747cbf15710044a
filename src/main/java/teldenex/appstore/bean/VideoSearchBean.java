/*
 * Holds a search total, a String-keyed map of VideoSourceTypeItem and a VideoSearchItem list; both
 * collections start null.
 */
package teldenex.appstore.bean;

import com.mx.renrolix.item.VideoSearchItem;
import com.mx.renrolix.item.VideoSourceTypeItem;

import java.util.ArrayList;
import java.util.HashMap;

public class VideoSearchBean {
	public int totalNum;
	public HashMap<String, VideoSourceTypeItem> sourceType = null;
	public ArrayList<VideoSearchItem> sourceItemList = null;
}
