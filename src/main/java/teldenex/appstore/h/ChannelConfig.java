package teldenex.appstore.h;

/** The distribution channel label sent with the player's analytics events. */
public class ChannelConfig {
	public static String channelLabel = "teldenex";
}
