package teldenex.appstore.b;

/** One programme of a channel's schedule: start time "HH:mm" and title. */
public class ChannelInfo {
	public String time = "";
	public String title = "";
}
