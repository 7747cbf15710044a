package teldenex.appstore.b;

/** One programme of a carousel channel: played from `startTime` (seconds into the loop) for `duration` seconds. */
public class AdItem implements Cloneable {
	public String id = "";
	public String name = "";
	public String url = "";
	public String startTime = "0";
	public String duration = "0";
	public String downloadUrl = "";
	public String qrimg = "";
	public boolean downloadable;

	@Override
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}
}
