package teldenex.appstore.wedgit;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

import teldenex.appstore.b.ChannelInfo;

/** The program wheel: a channel's schedule from `offset` on, time and title; the first row marked when it is on now. */
public class ProgramAdapter extends PaddedWheelAdapter {
	private final ArrayList<ChannelInfo> programs;
	private final int offset;
	private final boolean showCurrent;

	public ProgramAdapter(Context context, ArrayList<ChannelInfo> programs, int itemWidth, int itemHeight, int offset,
			View.OnKeyListener keyListener, boolean showCurrent) {
		super(context, itemWidth, itemHeight, keyListener);
		this.programs = programs == null ? new ArrayList<ChannelInfo>() : programs;
		this.offset = Math.max(0, Math.min(offset, this.programs.size()));
		this.showCurrent = showCurrent;
		FLAG = 0;
	}

	@Override
	protected int getItemCount() {
		return programs.size() - offset;
	}

	@Override
	protected String getText(int item) {
		ChannelInfo info = programs.get(offset + item);
		return info.time + " " + info.title;
	}

	@Override
	protected int getImage(int item) {
		return showCurrent && item == 0 ? com.selmetra.appstore.R.drawable.fun_select : 0;
	}
}
