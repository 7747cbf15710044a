package teldenex.appstore.wedgit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selmetra.appstore.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Rows of a WheelLinearLayout. This one binds maps to text views like a SimpleAdapter; each row is
 * focusable, tagged with its list position and given the key listener. FLAG is the number of
 * padding rows before the first item (none here).
 */
public class WheelAdapter extends BaseAdapter {
	public int FLAG = 0;
	protected final Context context;
	protected final int itemWidth;
	protected final int itemHeight;
	protected final View.OnKeyListener keyListener;
	private List<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
	private String[] from;
	private int[] to;

	public WheelAdapter(Context context, List<HashMap<String, String>> data, String[] from, int[] to, int itemWidth,
			int itemHeight, View.OnKeyListener keyListener) {
		this(context, itemWidth, itemHeight, keyListener);
		this.data = data;
		this.from = from;
		this.to = to;
	}

	protected WheelAdapter(Context context, int itemWidth, int itemHeight, View.OnKeyListener keyListener) {
		this.context = context;
		this.itemWidth = itemWidth;
		this.itemHeight = itemHeight;
		this.keyListener = keyListener;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = LayoutInflater.from(context).inflate(R.layout.mediacontrol_type_item, parent, false);
		for (int i = 0; i < from.length; i++) {
			((TextView) row.findViewById(to[i])).setText(data.get(position).get(from[i]));
		}
		return bind(row, position);
	}

	/** Sizes the row, tags it with its item position and makes it take keys. */
	protected View bind(View row, int position) {
		row.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemHeight));
		row.setTag(position);
		row.setFocusable(true);
		row.setOnKeyListener(keyListener);
		return row;
	}
}
