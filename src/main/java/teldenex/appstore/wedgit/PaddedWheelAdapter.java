package teldenex.appstore.wedgit;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Rows of the menu wheels: three padding rows, then one row per item, then three padding rows, so
 * the first and last items can sit in the middle row. An item row is a RelativeLayout holding
 * an ImageView (icon or selection mark) and the item's text.
 */
public abstract class PaddedWheelAdapter extends WheelAdapter {
	protected PaddedWheelAdapter(Context context, int itemWidth, int itemHeight, View.OnKeyListener keyListener) {
		super(context, itemWidth, itemHeight, keyListener);
		FLAG = 3;
	}

	protected abstract int getItemCount();

	protected abstract String getText(int item);

	/** The row's image: an icon or a selection mark; 0 for none. */
	protected abstract int getImage(int item);

	@Override
	public int getCount() {
		return getItemCount() + 2 * FLAG;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int item = position - FLAG;
		if (item < 0 || item >= getItemCount()) {
			View pad = new View(context);
			pad.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemHeight));
			return pad;
		}
		RelativeLayout row = new RelativeLayout(context);
		ImageView image = new ImageView(context);
		if (getImage(item) != 0) {
			image.setImageResource(getImage(item));
		}
		image.setId(View.generateViewId());
		RelativeLayout.LayoutParams ip = new RelativeLayout.LayoutParams(itemHeight / 2, itemHeight / 2);
		ip.addRule(RelativeLayout.CENTER_VERTICAL);
		row.addView(image, ip);
		TextView text = new TextView(context);
		text.setText(getText(item));
		text.setTextColor(Color.WHITE);
		RelativeLayout.LayoutParams tp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		tp.addRule(RelativeLayout.CENTER_VERTICAL);
		tp.addRule(RelativeLayout.RIGHT_OF, image.getId());
		row.addView(text, tp);
		return bind(row, item);
	}
}
