package teldenex.appstore.wedgit;

import android.content.Context;
import android.view.View;

import com.selmetra.appstore.R;

import java.util.List;

/** The menu's second wheel: a list of options (on/off, sources, lists) with the chosen one marked. */
public class ChannelAdapter extends PaddedWheelAdapter {
	private final List<String> options;
	private final int selected;

	public ChannelAdapter(Context context, List<String> options, int selected, int itemWidth, int itemHeight,
			View.OnKeyListener keyListener) {
		super(context, itemWidth, itemHeight, keyListener);
		this.options = options;
		this.selected = selected;
	}

	@Override
	protected int getItemCount() {
		return options.size();
	}

	@Override
	protected String getText(int item) {
		return options.get(item);
	}

	@Override
	protected int getImage(int item) {
		return item == selected ? R.drawable.fun_select : R.drawable.fun_noselect;
	}
}
