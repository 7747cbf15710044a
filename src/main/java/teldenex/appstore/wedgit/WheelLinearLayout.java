package teldenex.appstore.wedgit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The controller's seven-row wheel: every adapter row is a child; the selected row (`getPosition`)
 * is kept in the middle, the fourth row, by scrolling. Rows before the adapter's FLAG are padding.
 */
public class WheelLinearLayout extends LinearLayout {
	private WheelAdapter adapter;
	private int position;
	private int rowHeight;

	public WheelLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			addView(adapter.getView(i, null, this));
		}
		rowHeight = adapter.itemHeight;
		resetScroll();
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public int getPosition() {
		return position;
	}

	/** Moves the selection one row: down for a positive step, up for a negative one. */
	public void scrollItems(int step) {
		if (step != 0) {
			rowHeight = Math.abs(step);
		}
		int first = adapter == null ? 0 : adapter.FLAG;
		int last = getChildCount() - 1 - first;
		int next = position + (step > 0 ? 1 : step < 0 ? -1 : 0);
		if (next >= first && next <= last) {
			position = next;
			scrollTo(0, (position - 3) * rowHeight);
		}
		focusCenter();
	}

	public void resetScroll() {
		position = adapter == null ? 0 : adapter.FLAG;
		scrollTo(0, (position - 3) * rowHeight);
	}

	public void focusCenter() {
		View child = getChildAt(position);
		if (child != null) {
			child.requestFocus();
		}
	}
}
