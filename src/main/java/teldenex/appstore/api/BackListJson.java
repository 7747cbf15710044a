/*
 * Builds a two-day playback schedule for one channel by scraping a program web page. getList calls
 * getDoc once per day. getDoc moves the date back one day on each call through the day counter,
 * and it records the date and weekday strings that getList then uses as the day's label. Links
 * whose text carries the "回看" marker become BackItems. A day whose page cannot be fetched gets a
 * single placeholder item.
 */
package teldenex.appstore.api;

import android.content.Context;

import com.selmetra.appstore.R;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import com.selmetra.appstore.bean.Back;
import com.selmetra.appstore.bean.BackItem;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class BackListJson {
	/**
	 * Weekday names, reloaded from resources by every constructor. They are indexed by
	 * Calendar.DAY_OF_WEEK minus one, so Sunday sits at 0.
	 */
	public static String[] WEEK;
    public static final int WEEKDAYS = 2;
	private Back backlist = new Back();
	private String tvId;
	private String dayTime;
	private String weekTime;
	/**
	 * Day offset for the next getDoc call. It starts at 0 and drops by one on each call, so the
	 * first call covers today and the second covers yesterday.
	 */
	private int day;
	private Context mContext;

	public BackListJson(String tvId,Context con){
		this.tvId = tvId;
		this.mContext = con;
		WEEK =mContext.getResources().getStringArray(R.array.week);
	}
	public Back getList() {

		// Each pass shifts the date through getDoc and appends to backlist, so calling getList
		// twice on one instance yields four days.
		for (int ii =0; ii < WEEKDAYS; ii++) {
			Document doc = getDoc();
			ArrayList<BackItem> list = new ArrayList<BackItem>();
			if(doc==null){
				BackItem noInfo = new BackItem();
				noInfo.title = mContext.getResources().getString(R.string.back_no);
				noInfo.startTime = "";
				noInfo.endTime = "";
				list.add(noInfo);
			}
			if(doc!=null&&doc.select("a[class]")!=null){
				Elements links = doc.select("a[class]");
				for (Element link : links) {
					BackItem item = new BackItem();
					// The marker must sit at characters 5 and 6 of the link text, and the title is
					// taken from character 7 onward.
					if(link.text().length()>=7&&link.text().substring(5, 7).equals("回看")){
						item.startTime = link.attr("starttime").toString();
						item.endTime = link.attr("endtime").toString();
						item.title = link.text().substring(7, link .text().length()).toString();
						list.add(item);
					}
				}
			}
			// substring(5) drops the year and its dash, keeping month and day, and the weekday
			// name is then appended.
			backlist.timeList.add(dayTime.substring(5) + "-" + weekTime);
			backlist.backList.add(list);
		}
  
		return backlist;
	}

	public Document getDoc() {
		Document doc = null;
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, day--);
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		dayTime = df.format(cal.getTime());
		int dayIndex=cal.get(Calendar.DAY_OF_WEEK);//获取的是1-7其中1代表周日
		if(dayIndex>=1||dayIndex<=2)
			weekTime=BackListJson.WEEK[dayIndex-1];

		if(tvId!=null&&!tvId.equals(""))
			try {
				doc = Jsoup.connect(
						"http://tv.cntv.cn/index.php?action=zhibo-jiemu2&channel="
								+ tvId + "&date=" + dayTime).get();
			} catch (IOException e) {
				e.printStackTrace();
			}
		return doc;
	}
}
