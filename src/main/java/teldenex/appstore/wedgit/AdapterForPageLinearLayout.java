/*
 * Pages a list of app entries into screens of 12 (4 columns × 3 rows). The outer adapter reports
 * one item per page, and getView cuts that page's entries from apkInfos and binds them to a
 * GridView through MyGridAdapter, which shows the icon, name and star score for each cell. The
 * constructor's listeners go to every page grid, and each grid is tagged with its page index.
 * Separately, setClickInfo records an entry, and installClickApk later launches the system
 * installer for that entry's package file, if the file is present.
 */
package teldenex.appstore.wedgit;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selmetra.appstore.R;
import com.mx.renrolix.item.ApkInfoItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import teldenex.appstore.util.BitmapManager;
import teldenex.appstore.util.MeasureUtil;
import teldenex.appstore.view.MarqueeTextView;
import teldenex.appstore.view.StarLinearLayout;

/**
 * 
 * 12个Item
 * 
 */
public class AdapterForPageLinearLayout extends BaseAdapter {
	private Context mcContext;
	private LayoutInflater mInflater;
	private List<ApkInfoItem> apkInfos;
	public static final int GRIDVIEW_COLUMNS = 4; // 单行的item数量
	private View.OnFocusChangeListener mChangeListener;
	private AdapterView.OnItemSelectedListener mSelectedListener;
	private AdapterView.OnItemClickListener mItemClickListener;
	private View.OnKeyListener mKeyListener;
	/**
	 * Entry chosen for install; set by setClickInfo and cleared once installClickApk launches the
	 * installer.
	 */
	private ApkInfoItem clickInfo = null;
	private BitmapManager mBitmapManager;
	/**
	 * Page count from the caller; −1, the value the shorter constructor passes, means derive it
	 * from the list.
	 */
	private int totalCount = -1;

	public AdapterForPageLinearLayout() {

	}

	public AdapterForPageLinearLayout(Context context, List<ApkInfoItem> infos,
			View.OnFocusChangeListener changeListener,
			AdapterView.OnItemSelectedListener selectedListener, AdapterView.OnItemClickListener click,
			View.OnKeyListener keyListener) {
		this(context, infos, changeListener, selectedListener, click,
				keyListener, -1);
	}
	public AdapterForPageLinearLayout(Context context, List<ApkInfoItem> infos,
			View.OnFocusChangeListener changeListener,
			AdapterView.OnItemSelectedListener selectedListener, AdapterView.OnItemClickListener click,
			View.OnKeyListener keyListener, int count) {
		this.mcContext = context;
		mInflater = LayoutInflater.from(context);
		this.apkInfos = infos;
		mChangeListener = changeListener;
		mSelectedListener = selectedListener;
		mItemClickListener = click;
		mKeyListener = keyListener;
		this.totalCount = count;
		// The BitmapManager is taken as a shared instance here rather than passed in.
		mBitmapManager = BitmapManager.getInstance();
	}

	/**
	 * 页数，每页3行X4列
	 */
	@Override
	public int getCount() {
		// A nonnegative totalCount wins; otherwise the page count is the ceiling of size/12, so 24
		// entries give 2 pages and 25 give 3.
		return this.totalCount >= 0 ? totalCount : apkInfos.size()
				% (GRIDVIEW_COLUMNS * 3) == 0 ? apkInfos.size()
				/ (GRIDVIEW_COLUMNS * 3) : apkInfos.size()
				/ (GRIDVIEW_COLUMNS * 3) + 1;

	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.all_page_wheel_item, null);
		}

		// Each page spans the full screen width; its height is the all_page_wheel_height dimension
		// passed through MeasureUtil height scaling.
		LinearLayout.LayoutParams pa = new LinearLayout.LayoutParams(
				MeasureUtil.getScreenWidth(), (int) MeasureUtil
						.getHeightSize(mcContext.getResources()
								.getDimensionPixelSize(R.dimen.all_page_wheel_height)));
		convertView.setLayoutParams(pa);
		GridView gridView = (GridView) convertView
				.findViewById(R.id.app_item_gridview);
		// Negative horizontal spacing overlaps the cells in a row, while vertical spacing stays
		// positive.
		gridView.setHorizontalSpacing((int) -MeasureUtil.getWidthSize(150));
		gridView.setVerticalSpacing((int) MeasureUtil.getHeightSize(25));
		gridView.setNumColumns(GRIDVIEW_COLUMNS);
		// This page's slice runs from position*12 up to min((position+1)*12, size), so with 25
		// entries page 2 holds only subList(24, 25). When totalCount is given, every page index
		// below it must start inside the list.
		ArrayList<ApkInfoItem> subLis = new ArrayList<ApkInfoItem>(apkInfos.subList(position
				* GRIDVIEW_COLUMNS * 3, (position + 1) * GRIDVIEW_COLUMNS * 3 > apkInfos
				.size() ? apkInfos.size() : (position + 1) * GRIDVIEW_COLUMNS * 3));
		gridView.setAdapter(new MyGridAdapter(subLis, (int) MeasureUtil
				.getWidthSize(462), (int)MeasureUtil.getHeightSize(262)));
		gridView.setOnItemSelectedListener(mSelectedListener);
		// Page index for the shared listeners.
		gridView.setTag(position);
		gridView.setOnFocusChangeListener(mChangeListener);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// Right focus points back at the grid, so D-pad right stays inside it.
		gridView.setNextFocusRightId(gridView.getId());
		gridView.setOnItemClickListener(mItemClickListener);
		RelativeLayout.LayoutParams gridViewPa = (android.widget.RelativeLayout.LayoutParams) gridView
				.getLayoutParams();
		gridViewPa.leftMargin = (int) MeasureUtil
				.getWidthSize(mcContext.getResources()
						.getDimensionPixelSize(R.dimen.all_page_wheel_left));
		gridView.setLayoutParams(gridViewPa);
		// Only the last page is given a down-focus target, and that target is the grid itself.
		if (position == (getCount() - 1)) {
			gridView.setNextFocusDownId(gridView.getId());

		}
		gridView.setFocusable(false);
		gridView.setOnKeyListener(mKeyListener);
		return convertView;
	}

	public void setClickInfo(ApkInfoItem info) {
		this.clickInfo = info;
	}

	public void installClickApk() {
		if (clickInfo != null) {
			// Expects the package at the app files directory under the entry name plus .apk; if
			// the file is not there, nothing happens and clickInfo stays set, so a later call can
			// try again.
			File file = new File(mcContext.getFilesDir(),
					clickInfo.getName() + ".apk");
			if (file.exists()) {
				Intent i = new Intent(Intent.ACTION_VIEW);
				// From N on the installer gets a content URI with read permission rather than a
				// path into app-private files.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					// The FileProvider authority is read from the file_provider string and has to
					// match a provider declared for the app, or getUriForFile fails.
					i.setDataAndType(FileProvider.getUriForFile(mcContext, mcContext.getString(R.string.file_provider), file),
							"application/vnd.android.package-archive");
				} else {
					i.setDataAndType(Uri.parse("file://" + file.toString()),
							"application/vnd.android.package-archive");
				}
				mcContext.startActivity(i);
				// Cleared only after startActivity returns, so one recorded entry launches the
				// installer once.
				clickInfo = null;
			}
		}
	}

	/**
	 * Binds one page's entries to cells sized width×height, each with an icon, a marquee name and
	 * a star row.
	 */
	public class MyGridAdapter extends BaseAdapter {
		private List<ApkInfoItem> apkList;
		private int height;
		private int width;

		public MyGridAdapter(List<ApkInfoItem> list, int width, int height) {
			this.apkList = list;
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
						R.layout.app_grid_item, null);
				convertView.setId(position);

			} else {
				// A recycled view whose id already equals position is returned unchanged, without
				// rebinding.
				if (convertView.getId() == position) {
					return convertView;
				} else {
					convertView.setId(position);
				}
			}
			ApkInfoItem apkInfo = apkList.get(position);
			SimpleDraweeView image = (SimpleDraweeView) convertView
					.findViewById(R.id.grid_item_icon);
			RelativeLayout.LayoutParams imagePa = (RelativeLayout.LayoutParams) image
					.getLayoutParams();
			imagePa.width = (int) MeasureUtil.getWidthSize(160);
			// Both sides use the width scale, which keeps the 160-unit icon square.
			imagePa.height = (int) MeasureUtil.getWidthSize(160);
			imagePa.leftMargin = (int) MeasureUtil.getHeightSize(51);
			imagePa.rightMargin = (int) MeasureUtil.getHeightSize(15);
			image.setLayoutParams(imagePa);
			// The icon is fetched by the Fresco view from the entry's URL rather than through
			// BitmapManager.
			image.setImageURI(Uri.parse(apkInfo.getIconUrl()));
			MarqueeTextView nameText = (MarqueeTextView) convertView
					.findViewById(R.id.grid_item_name);
			nameText.setText(apkInfo.getName());
			nameText.setTextSize(21);
			RelativeLayout.LayoutParams nameTextPa = (RelativeLayout.LayoutParams) nameText
					.getLayoutParams();
			nameTextPa.width = (int) MeasureUtil.getWidthSize(200);
			nameText.setLayoutParams(nameTextPa);
			StarLinearLayout starLinear = (StarLinearLayout) convertView
					.findViewById(R.id.grid_item_star_linear);
			// The star row is filled from the entry's score.
			starLinear.setScore(apkInfo.getScore());

			AbsListView.LayoutParams pa = new AbsListView.LayoutParams(width,
					height);
			convertView.setLayoutParams(pa);
			return convertView;
		}
	}

}
