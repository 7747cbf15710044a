package teldenex.appstore.a;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import teldenex.appstore.b.ChannelItem;

/** The rec list from the copy saved in files/qipotv/7potv1.xml; an empty list when there is none. */
public class LocalVideoLoader extends RemoteVideoLoader {
	public ArrayList<ChannelItem> loadRecVideos(Context context) {
		File file = ChannelLoader.cacheFile(context, "7potv1.xml");
		try {
			if (file.exists()) {
				return parse(ChannelLoader.read(new FileInputStream(file)));
			}
		} catch (Exception e) {
			// an unreadable copy counts as none
		}
		return new ArrayList<ChannelItem>();
	}
}
