package teldenex.appstore.wedgit;

import android.content.Context;
import android.view.View;

/** The menu's first wheel: function, channel management, change source; each with its icon. */
public class MenuAdapter extends PaddedWheelAdapter {
	private final String[] contents;
	private final int[] icons;

	public MenuAdapter(Context context, String[] contents, int itemWidth, int itemHeight, int[] icons,
			View.OnKeyListener keyListener) {
		super(context, itemWidth, itemHeight, keyListener);
		this.contents = contents;
		this.icons = icons;
	}

	@Override
	protected int getItemCount() {
		return contents.length;
	}

	@Override
	protected String getText(int item) {
		return contents[item];
	}

	@Override
	protected int getImage(int item) {
		return item < icons.length ? icons[item] : 0;
	}
}
