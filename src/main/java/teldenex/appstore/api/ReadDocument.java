/*
 * Reads a UTF-8 channel list file line by line. Each "name|address" or "name,address" line becomes
 * a Channel with a single URL.
 */
package teldenex.appstore.api;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import com.selmetra.appstore.bean.Channel;

/**
 * 解析频道列表文本，每行为 名称|地址 或 名称,地址
 *
 */
public class ReadDocument {
	/**
	 * Returns null when the file cannot be opened or read.
	 */
	public static ArrayList<Channel> readDocument(Context context, String path) {
		try {
			BufferedReader br = null;
			ArrayList<Channel> list = new ArrayList<Channel>();
			br = new BufferedReader(new InputStreamReader(
					new FileInputStream(path), "utf-8"));
			String line = br.readLine();
			while (line != null) {
				// A line counts only when it splits into exactly two parts. "A|u" gives the title
				// "A", while "A|u|v" has three parts and falls through to the comma split.
				// Trailing empty parts are dropped, so "A|" is skipped.
				String[] temp = line.trim().split("\\|");
				if (temp.length == 2) {
					Channel item = new Channel();
					// Entries from this file get fixed values: id "-1", one source, and the
					// literal string "null" as tvId.
					item.id = "-1";
					item.title = temp[0];
					item.tn = 1;
					item.tvId = "null";
					ArrayList<String> urlList = new ArrayList<String>();
					urlList.add(temp[1]);
					item.urlList = urlList;
					list.add(item);
					line = br.readLine();
					continue;
				}
				temp = line.trim().split(",");
				if (temp.length == 2) {
					Channel item = new Channel();
					item.id = "-1";
					item.title = temp[0];
					item.tn = 1;
					item.tvId = "null";
					ArrayList<String> urlList = new ArrayList<String>();
					urlList.add(temp[1]);
					item.urlList = urlList;
					list.add(item);
				}
				line = br.readLine();
			}
			br.close();
			return list;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
}
