package teldenex.appstore.wedgit;

import android.content.Context;
import android.view.View;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

import teldenex.appstore.b.ChannelItem;
import teldenex.appstore.b.DaySchedule;
import teldenex.appstore.h.LoadTask;

/** The menu's favourites wheel: number and name of each favourite channel. */
public class FavoriteAdapter extends PaddedWheelAdapter {
	final ArrayList<ChannelItem> channels;
	final HashMap<String, SoftReference<DaySchedule>> scheduleCache;
	final ArrayList<LoadTask> pendingTasks;

	public FavoriteAdapter(Context context, ArrayList<ChannelItem> channels, int itemWidth, int itemHeight,
			View.OnKeyListener keyListener, HashMap<String, SoftReference<DaySchedule>> scheduleCache,
			ArrayList<LoadTask> pendingTasks) {
		super(context, itemWidth, itemHeight, keyListener);
		this.channels = channels == null ? new ArrayList<ChannelItem>() : channels;
		this.scheduleCache = scheduleCache;
		this.pendingTasks = pendingTasks;
	}

	@Override
	protected int getItemCount() {
		return channels.size();
	}

	@Override
	protected String getText(int item) {
		return channels.get(item).number + " " + channels.get(item).name;
	}

	@Override
	protected int getImage(int item) {
		return 0;
	}
}
