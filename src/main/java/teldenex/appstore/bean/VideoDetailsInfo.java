/*
 * Serializable, cloneable holder for a playable URL and its display title.
 */
package teldenex.appstore.bean;

import java.io.Serializable;

/**
 * 视频详情的信息结构
 */
public class VideoDetailsInfo implements Serializable, Cloneable{

	private static final long serialVersionUID = -7943803951433332123L;
	public String url;
	public String title;//播放的时候显示的标题
	
	/**
	 * Both Strings are replaced with fresh copies after super.clone. The caught exception cannot
	 * occur because the class is Cloneable, and it would yield null.
	 */
	@Override
	protected Object clone() throws CloneNotSupportedException {
		VideoDetailsInfo appinfo = null;
		try {
			appinfo = (VideoDetailsInfo) super.clone();

			appinfo.url = copyString(url);
			appinfo.title = copyString(title);
		}
		catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return appinfo;
	}
	private String copyString(String str) {
		return str == null? null : new String(str);
	}
}
