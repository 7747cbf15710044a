package teldenex.appstore.b;

import java.util.ArrayList;

/** A channel's schedule, one list of programmes per day starting today. */
public class DaySchedule {
	public ArrayList<ArrayList<ChannelInfo>> days = new ArrayList<ArrayList<ChannelInfo>>();
}
