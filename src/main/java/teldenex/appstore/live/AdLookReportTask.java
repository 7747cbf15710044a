package teldenex.appstore.live;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/** Records that a carousel programme was watched, in adsalilive.txt, which the daily upload sends. */
class AdLookReportTask implements Runnable {
	private final VideoPlayerActivity activity;
	private final String adName;

	AdLookReportTask(VideoPlayerActivity activity, String adName) {
		this.activity = activity;
		this.adName = adName;
	}

	@Override
	public void run() {
		try {
			FileWriter out = new FileWriter(new File(activity.filesDirPath, "adsalilive.txt"), true);
			out.write(adName + "\t" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + "\n");
			out.close();
		} catch (Exception e) {
			// the record is lost
		}
	}
}
