/*
 * Splits a list of video details into pages of up to twelve entries and returns one view per page,
 * each holding a two-column GridView. The outer getView copies the page's slice of the list and
 * hands it to a new MyGridAdapter. It also tags the grid with the page index, which the inner
 * adapter reads to number titles across pages. The focus, selection, click and key listeners given
 * to the constructor are attached to every page's grid, and focus ids are set so that right stays
 * in the grid and down stays on the last page.
 */
package teldenex.appstore.wedgit;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.selmetra.appstore.R;

import java.util.ArrayList;
import java.util.List;

import teldenex.appstore.bean.VideoDetailsInfo;
import teldenex.appstore.util.MeasureUtil;
import teldenex.appstore.view.MarqueeTextView;

public class AdapterForVarietyPageLinearLayout extends BaseAdapter {
	/**
	 * Full list that getCount and getView page through.
	 */
	private List<VideoDetailsInfo> apkInfos;
	private Context mcContext;
	private LayoutInflater mInflater;
	/**
	 * Together with GRIDVIEW_LINES this gives the page size of 2 * 6 = 12 entries.
	 */
	public static final int GRIDVIEW_COLUMNS = 2;
	public static final int GRIDVIEW_LINES = 6;
	/**
	 * The four listeners are shared by every page's grid.
	 */
	private View.OnFocusChangeListener mChangeListener;
	private AdapterView.OnItemSelectedListener mSelectedListener;
	private AdapterView.OnItemClickListener mItemClickListener;
	private View.OnKeyListener mKeyListener;
	
	public AdapterForVarietyPageLinearLayout(Context context,
			List<VideoDetailsInfo> apkInfos,
			View.OnFocusChangeListener mFocusChangeListener,
			AdapterView.OnItemSelectedListener mSelectedListener,
			AdapterView.OnItemClickListener mItemClickListener,
			View.OnKeyListener mKeyListener) {
		super();
		this.mcContext = context;
		mInflater = LayoutInflater.from(context);
		this.apkInfos = apkInfos;
		this.mChangeListener = mFocusChangeListener;
		this.mSelectedListener = mSelectedListener;
		this.mItemClickListener = mItemClickListener;
		this.mKeyListener = mKeyListener;
	}
	
	public AdapterForVarietyPageLinearLayout() {
		
	}

	/** One page per GRIDVIEW_COLUMNS * GRIDVIEW_LINES items, rounded up. */
	@Override
	public int getCount() {
		// For example, 25 items gives 25 % 12 = 1, so 25 / 12 + 1 = 3 pages, and 24 items gives
		// exactly 2 pages. An empty list gives 0 pages.
		return apkInfos.size() % (GRIDVIEW_COLUMNS * GRIDVIEW_LINES) == 0 ? apkInfos
				.size() / (GRIDVIEW_COLUMNS * GRIDVIEW_LINES) : apkInfos.size()
				/ (GRIDVIEW_COLUMNS * GRIDVIEW_LINES) + 1;
	}

	@Override
	public Object getItem(int position) {
		// Returns the page index itself, not data.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The view is inflated without a parent, so its size comes from the LayoutParams set
			// below.
			convertView = mInflater.inflate(R.layout.all_page_wheel_item, null);
		}
		// Every page has the same fixed size, scaled from design units by MeasureUtil.
		LinearLayout.LayoutParams pa = new LinearLayout.LayoutParams(
				(int) MeasureUtil.getWidthSize(1430.0F),
				(int) MeasureUtil.getHeightSize(913.0F));
		// The end index is clamped to the list size. For 25 items, page 2 takes indices 24 to
		// min(36, 25) = 25, which is one entry. Copying the subList gives the grid its own list
		// rather than a view backed by apkInfos.
		List<VideoDetailsInfo> subLis = new ArrayList<VideoDetailsInfo>(
				apkInfos.subList(
						position * GRIDVIEW_COLUMNS * GRIDVIEW_LINES,
						(position + 1) * GRIDVIEW_COLUMNS * GRIDVIEW_LINES > apkInfos
								.size() ? apkInfos.size() : (position + 1)
								* GRIDVIEW_COLUMNS * GRIDVIEW_LINES));
		convertView.setLayoutParams(pa);
		GridView gridView = (GridView) convertView
				.findViewById(R.id.app_item_gridview);
		// The negative spacing pulls the two columns toward each other by a scaled 80 units.
		gridView.setHorizontalSpacing((int) -MeasureUtil
				.getWidthSize(80.0F));
		gridView.setVerticalSpacing((int) MeasureUtil
				.getHeightSize(5.0F));
		gridView.setNumColumns(GRIDVIEW_COLUMNS);
		// A new inner adapter is built on every call, even for a recycled page view. Each cell is
		// 618 x 108 design units.
		gridView.setAdapter(new MyGridAdapter(subLis, (int) MeasureUtil
				.getWidthSize(618.0F),
				(int) MeasureUtil
						.getHeightSize(108.0F)));
		gridView.setOnItemSelectedListener(mSelectedListener);
		// MyGridAdapter.getView reads this page index from its parent to number titles.
		gridView.setTag(position);
		gridView.setOnFocusChangeListener(mChangeListener);
		// Colour 0 is fully transparent, so no selector highlight is drawn over items.
		gridView.setSelector(new ColorDrawable(0));
		// Pointing right-focus at the grid itself keeps a right key press inside it.
		gridView.setNextFocusRightId(gridView.getId());
		gridView.setOnItemClickListener(mItemClickListener);
		RelativeLayout.LayoutParams gridViewPa = (RelativeLayout.LayoutParams) gridView
				.getLayoutParams();
		gridViewPa.leftMargin = (int) MeasureUtil
				.getWidthSize(100.0F);
		gridViewPa.topMargin = (int) MeasureUtil
				.getHeightSize(120.0F);
		gridView.setLayoutParams(gridViewPa);
		// Only the last page keeps down-focus on itself. Other pages use NO_ID, which leaves the
		// move to the default focus search.
		if (position == getCount() - 1) {
			gridView.setNextFocusDownId(gridView.getId());
		} else {
			gridView.setNextFocusDownId(View.NO_ID);
		}
		 gridView.setFocusable(false);
		gridView.setOnKeyListener(mKeyListener);
		return convertView;
	}

	/**
	 * Inner, non-static class, so it uses the outer mcContext to inflate item views.
	 */
	public class MyGridAdapter extends BaseAdapter {

		private List<VideoDetailsInfo> apkList;
		private int height, width;

		public MyGridAdapter(List<VideoDetailsInfo> videoList, int width,
				int height) {
			this.apkList = videoList;
			this.height = height;
			this.width = width;
		}

		@Override
		public int getCount() {
			return apkList.size();
		}

		@Override
		public Object getItem(int position) {
			return apkList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mcContext).inflate(
						R.layout.variety_grid_item, null);
				// The item view's id records the position it was last bound to.
				convertView.setId(position);
			} else {
				if (convertView.getId() == position) {
					// A recycled view whose id already equals this position is returned without
					// rebinding its title, size or background.
					return convertView;
				} else
					convertView.setId(position);
			}
			// the parent grid's tag holds its page index
			int parentPos = (Integer) parent.getTag();
			VideoDetailsInfo apkInfo = apkList.get(position);
			MarqueeTextView nameText = (MarqueeTextView) convertView
					.findViewById(R.id.variety_item_title);
			// The number is global across pages. For example, page 1, position 3 gives 1 * 12 + 3
			// + 1 = 16, followed by a separator character and the title.
			nameText.setText(new StringBuilder()
					.append(parentPos
							* (GRIDVIEW_COLUMNS * GRIDVIEW_LINES) + position + 1).append("\u3001").append(apkInfo.title)
					.toString());
			// A bare float size is in scaled pixels.
			nameText.setTextSize(21);
			RelativeLayout.LayoutParams nameTextPa = (RelativeLayout.LayoutParams) nameText
					.getLayoutParams();
			nameTextPa.width = (int) MeasureUtil
					.getWidthSize(550.0F);
			nameText.setLayoutParams(nameTextPa);
			// The width and height were already scaled by the outer getView.
			AbsListView.LayoutParams pa = new AbsListView.LayoutParams(width,
					height);
			convertView.setLayoutParams(pa);
			convertView.setBackgroundResource(R.drawable.variety_item_bg);
			return convertView;
		}
	}
}
