/*
 * Derives pixel sizes for the app store's screens (title bar, home gallery grid, popup prompt,
 * search page keyboard and results, install page, push dialog) from the display size that
 * initialDevice stores in static fields. Most sizes are the display width or height divided by a
 * fixed *_PER or count constant, and many getters build on others, so one change to a base spacing
 * moves every size built from it. Five getters cache their first result in private static fields
 * marked -1 until set. When no metrics were read, getters return 0 or a LayoutParams constant
 * instead of a size.
 */
package com.selmetra.appstore.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;

import com.selmetra.appstore.R;
import com.selmetra.appstore.help.VersionUtils;

import java.lang.reflect.Field;

/** 
 * 设备尺寸相关
 */
public class SizeUtils {
	/**
	 * Divisors, not percentages: a 1920 px wide screen gives a 1920 / 30 = 64 px left and right
	 * margin.
	 */
	public final static int HOME_LR_MARGIN_WIDTH_PER = 30;
	public final static int HOME_TB_MARGIN_HEIGHT_PER = 28;

	//控制是否显示下划线..
	public final static boolean HAS_TBMARGIN = true;
	//控制是否有键盘下划线
	//建议关闭
	public final static boolean HAS_ROWSPACING = false;

	public final static int SEARACH_BOX_HEIGHT_PER = 10;

	public final static boolean sShowStatusBar = true;
	public static final int VIEW_WH_WRAP = LayoutParams.WRAP_CONTENT;
	public static final int VIEW_WH_FILL = LayoutParams.FILL_PARENT;
	/**
	 * Written only by initialDevice; until then both stay 0 and sDENSITY stays 0.
	 */
	public static int sDISPLAY_WIDTH = 0;
	public static int sDISPLAY_HEIGHT = 0;
	public static float sDENSITY;
	/**
	 * Starts true, so every guarded getter returns its fallback until initialDevice has read
	 * metrics.
	 */
	public static boolean sDISPLAY_METRICS_NULL = true;
	public static final int SPACING_MARGIN_PADDING_BASENUM = 0;

	/**
	 * Caches for the spacing, text height and gallery item width getters. -1 means not yet
	 * computed, and nothing here resets them, so a value computed before initialDevice (0, or
	 * WRAP_CONTENT for the width) stays for the life of the process.
	 */
	private static int OLD_ROW = -1;
	private static int NEW_CLUMN = -1;
	private static int NEW_ROW = -1;
	private static int OLD_TEXTHEIGHT = -1;
	private static int OLD_GALLERY_IMAGE_WIDTH = -1;

	/**
	 * Must run before any getter: every size here is derived from sDISPLAY_WIDTH/HEIGHT and
	 * sDENSITY, and the cached getters keep whatever they compute on first call. Returns false when
	 * the context is null.
	 */
	public static final boolean initialDevice(Activity context) {
		DisplayMetrics dm = getDisplayMetrics(context);
		sDISPLAY_METRICS_NULL = (dm == null);
		if (sDISPLAY_METRICS_NULL) {
			return false;
		}
		sDISPLAY_WIDTH = dm.widthPixels;

		// On these versions the status bar height is added, so sDISPLAY_HEIGHT can exceed the
		// reported heightPixels.
		if (VersionUtils.hasGingerbreadMR1()) {
			sDISPLAY_HEIGHT = dm.heightPixels + getStatusBarheight(context);
		} else {
			sDISPLAY_HEIGHT = dm.heightPixels;
		}
		sDENSITY = dm.density;
		Logo.v("TAG", "DM:" + dm + ",sDISPLAY_METRICS_NULL:" + sDISPLAY_METRICS_NULL + "|||" + context.getResources().getDisplayMetrics().heightPixels);
		return sDISPLAY_METRICS_NULL ? false : true;
	}

	public static final int getLost() {
		// Remainder of the gallery group height over the three home rows. For example, 972 % 3 = 0
		// on a 1080 px high screen with a 108 px title.
		return getGalleryGroupHeightPX() % 3;
	}

	/**
	 * Reads the platform's internal status_bar_height dimension id by reflection and resolves it
	 * through the context's resources. Any failure along the way is logged and yields 0.
	 */
	public static final int getStatusBarheight(Context context) {
		Class<?> c = null;
		Object obj = null;
		Field field = null;
		int resId = 0;
		int StatusBar_Height = 0;
		try {
			c = Class.forName("com.android.internal.R$dimen");
			obj = c.newInstance();
			field = c.getField("status_bar_height");
			resId = Integer.parseInt(field.get(obj).toString());
			StatusBar_Height = context.getResources().getDimensionPixelSize(resId);
			Logo.v("TAG", "StatusBar" + StatusBar_Height + "||" + resId);
		} catch (Exception e) {
			Logo.v("TAG", "get status bar height fail");
			e.printStackTrace();
		}
		return StatusBar_Height;
	}

	/**
	 * Returns null for a null context, which initialDevice turns into sDISPLAY_METRICS_NULL.
	 */
	public static final DisplayMetrics getDisplayMetrics(Context context) {
		DisplayMetrics dm = null;

		if (context != null) {
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			Display d = wm.getDefaultDisplay(); // 获取屏幕宽、高
			dm = new DisplayMetrics();
			d.getMetrics(dm);

		}
		return dm;
	}

	public static final int getRowSpacingPXNew() {
		boolean ispass = (NEW_ROW == -1);
		if (ispass) {
			// 1080 / 25 = 43 px on a 1080 px high screen. This is the spacing used by the search,
			// install and popup sizes.
			NEW_ROW = sDISPLAY_METRICS_NULL ? 0 : sDISPLAY_HEIGHT / ROW_SPACING_HEIGHT_PER_NEW;
		}

		return NEW_ROW;
	}

	public static final int getRowsSpacingPXNew() {
		return sDISPLAY_METRICS_NULL ? 0 : getRowSpacingPXNew() * 3;
	}

	public static final int getClumnSpacingPXNew() {
		boolean ispass = (NEW_CLUMN == -1);
		if (ispass) {
			// Divides the height, not the width. For example, 1080 / 20 = 54.
			NEW_CLUMN = sDISPLAY_METRICS_NULL ? 0 : sDISPLAY_HEIGHT / CLUMN_SPACING_WIDTH_PER;
		}

		return NEW_CLUMN;
	}

	public static final int getClumnsSpacingPXNew() {
		return getClumnSpacingPXNew() * 4;
	}

	public static final int getTitleHeightPX() {
		return sDISPLAY_METRICS_NULL ? VIEW_WH_WRAP : sDISPLAY_HEIGHT / TITLE_HEIGHT_PER;
	}

	public static final int getGalleryAndTitleHeightPX() {
		// Splits the gallery area, minus four column spacings, among HOME_SHOW_ROWS rows. For
		// example, (972 - 18 * 4) / 3 = 300 px per row.
		return sDISPLAY_METRICS_NULL ? VIEW_WH_WRAP : (getGalleryGroupHeightPX() - (getClumnSpacingPX() << 2)) / HOME_SHOW_ROWS;
	}

	public static final int getGalleryGroupHeightPX() {
		return sDISPLAY_METRICS_NULL ? VIEW_WH_WRAP : sDISPLAY_HEIGHT - getTitleHeightPX();
	}

	public static final int getTitleAndGallerySpacingPX() {
		return HAS_TBMARGIN ? 0 : 0;
	}

	public static final int getTypeTitleHeightPX() {
		return getRowSpacingPXNew();
	}

	public static final int getHomeTBMarginPX() {
		return sDISPLAY_METRICS_NULL ? 0 : (HAS_TBMARGIN ? (sDISPLAY_HEIGHT / HOME_TB_MARGIN_HEIGHT_PER) : 0);
	}

	public static final int getRowSpacingPX() {
		boolean ispass = (OLD_ROW == -1);
		if (ispass) {
			// Old row spacing, 1080 / 60 = 18 px. The column spacing getters reuse it.
			OLD_ROW = sDISPLAY_METRICS_NULL ? 0 : sDISPLAY_HEIGHT / ROW_SPACING_HEIGHT_PER;
		}

		return OLD_ROW;
	}

	public static final int getRowsSpacingPX() {
		return sDISPLAY_METRICS_NULL ? 0 : getRowSpacingPX() * 3;
	}

	public static final int getGalleryHeightPX(Context context) {
		// The row height minus the measured text title height leaves the space for the images.
		return sDISPLAY_METRICS_NULL ? VIEW_WH_WRAP : getGalleryAndTitleHeightPX() - getTextTitleHeight(context);
	}

	public static final int getGalleryItemHeightPX(Context context) {
		// Keeps 9/11 of the gallery height. For example, 240 becomes 196.
		return (int) (getGalleryHeightPX(context) * (9f / 11));
	}

	public static final int getGalleryItemWidthPX() {
		boolean ispass = (OLD_GALLERY_IMAGE_WIDTH == -1);
		if (ispass) {
			// The screen width minus two outer spacings and four inner spacings, split over five
			// columns. For example, (1920 - 108 - 216) / 5 = 319.
			OLD_GALLERY_IMAGE_WIDTH = sDISPLAY_METRICS_NULL ? VIEW_WH_WRAP : (sDISPLAY_WIDTH - getClumnSpacingPXNew() * 2 - getClumnsSpacingPXNew()) / HOME_SHOW_CLUMNS;
		}

		return OLD_GALLERY_IMAGE_WIDTH;
	}

	public static final int getGalleryItemSelectedHeightPX(Context context) {
		return getGalleryHeightPX(context);
	}

	public static final int getPopupPropmtX() {
		// The x offset three item widths and three spacings in. For example, (54 + 319) * 3 =
		// 1119.
		return (getClumnSpacingPXNew() + getGalleryItemWidthPX()) * 3;
	}

	public static final int getPopupPropmtY(Context context) {
		// The space above one gallery row and two old row spacings. For example, 1080 - (36 + 300)
		// = 744.
		return sDISPLAY_HEIGHT - ((getRowSpacingPX() << 1) + getGalleryAndTitleHeightPX());
	}

	public static final int getGalleryImageHeightPX(Context context) {
		// The shift by two and the division by four cancel for these sizes, so this is the item
		// height less four times 8 dp.
		return (getGalleryItemHeightPX(context) << 2) / 4 - (getDP2PX(GALLERY_ITEM_IMAGE_HEIGHT_PER) << 2);
	}

	public static final int getSpecialGalleryImageHeightPX(Context context) {
		return getGalleryItemHeightPX(context) - (getDP2PX(GALLERY_ITEM_IMAGE_HEIGHT_PER) << 2);
	}

	public static final int getGalleryImageWidthPX() {
		return getGalleryItemWidthPX() - (getDP2PX(GALLERY_ITEM_MARGIN) << 1);
	}

	public static final int getGalleryImageselectedHeightPX(Context context) {
		// The selected sizes enlarge the normal ones by 10/9. For example, 319 * 10 / 9 = 354.
		return getGalleryImageHeightPX(context) * 10 / 9;
	}

	public static final int getGalleryImageSelectedWidthPX() {
		return getGalleryImageWidthPX() * 10 / 9;
	}

	public static final int getGalleryItemSelectedWidthPX() {
		return getGalleryItemWidthPX() * 10 / 9;
	}

	public static final int getPopupPromptHeightPX() {
		return (sDISPLAY_METRICS_NULL ? VIEW_WH_WRAP : (getGalleryAndTitleHeightPX() + getClumnSpacingPX()));
	}

	public static final int getHomeLRMarginPX() {
		return sDISPLAY_METRICS_NULL ? 0 : sDISPLAY_WIDTH / HOME_LR_MARGIN_WIDTH_PER;
	}

	public static final int getClumnSpacingPX() {
		return getRowSpacingPX();
	}

	public static final int getClumnsSpacingPX() {
		return getClumnSpacingPX() * (HOME_SHOW_CLUMNS - 1);
	}

	public static final int STANDARD_WIDTH = 16;
	public static final int STANDARD_HEIGHT = 9;

	public static final float getStandardWHRatio() {
		return STANDARD_WIDTH / (float) STANDARD_HEIGHT;
	}

	public static final float getDeviceWHRatio() {
		return sDISPLAY_METRICS_NULL ? getStandardWHRatio() : sDISPLAY_WIDTH / (float) sDISPLAY_HEIGHT;
	}

	/**
	 * The width-to-height ratio scaled to a height of 9. For example, 1920 / 1080 * 9 rounds to
	 * 16.
	 */
	public static final int getDeviceHRatio() {
		return Math.round(getDeviceWHRatio() * STANDARD_HEIGHT);
	}

	public static final int getPopupPromptWidthPX() {
		// Room for two gallery items with their spacings plus one more spacing. For example, (319
		// + 43) * 2 + 43 = 767.
		return sDISPLAY_METRICS_NULL ? VIEW_WH_WRAP : ((getGalleryItemWidthPX() + getRowSpacingPXNew()) << 1) + getRowSpacingPXNew();
	}

	public static final int getSearchBoxHeightPX() {
		return sDISPLAY_METRICS_NULL ? VIEW_WH_WRAP : sDISPLAY_HEIGHT / SEARACH_BOX_HEIGHT_PER;
	}

	public static final int getDP2PX(int dpValue) {
		// Uses the cached sDENSITY, so this returns 0 before initialDevice. It truncates, unlike
		// dip2px, which rounds.
		return (int) (dpValue * sDENSITY);
	}

	public static final int INSTALL_LR_MARGIN = 8;

	public static final int getInstallLRMargin() {
		return sDISPLAY_METRICS_NULL ? 0 : sDISPLAY_WIDTH / INSTALL_LR_MARGIN;
	}

	public static final int moveHeight() {
		return (sDISPLAY_METRICS_NULL ? 0 : (sDISPLAY_HEIGHT - getTitleHeightPX() - getClumnSpacingPX()) / HOME_SHOW_ROWS);
	}

	public static final int getInstallGalleryWidth() {
		return (sDISPLAY_METRICS_NULL ? 0 : (sDISPLAY_WIDTH >> 2));
	}

	public static final int getKeybroadWidthPX() {
		// The keyboard takes a third of the width left after one spacing and both page margins.
		// For example, (1920 - 43 - 108) / 3 = 589.
		return sDISPLAY_METRICS_NULL ? VIEW_WH_WRAP : (sDISPLAY_WIDTH - getRowSpacingPXNew() - (getSearchPageMarginPX() << 1)) / 3;
	}

	public static final int getSearchboxHeightPX() {
		return sDISPLAY_METRICS_NULL ? VIEW_WH_WRAP : getKeyHeightPX() << 1;
	}

	public static final int getSearchPageMarginPX() {
		return sDISPLAY_METRICS_NULL ? 0 : getTitleHeightPX() >> 1;
	}

	public static final int getSearchResultWidthPX() {
		// The result list takes the rest of that width. For example, 1920 - 43 - 108 - 589 = 1180.
		return sDISPLAY_METRICS_NULL ? VIEW_WH_WRAP : sDISPLAY_WIDTH - getRowSpacingPXNew() - (getSearchPageMarginPX() << 1) - getKeybroadWidthPX();
	}

	public static final int getSearchPageHeightPX() {
		// For example, 1080 - 108 - 2 * 54 = 864. The key height is a tenth of this, 86 px.
		return sDISPLAY_METRICS_NULL ? VIEW_WH_WRAP : sDISPLAY_HEIGHT - getTitleHeightPX() - (getSearchPageMarginPX() << 1);
	}

	public static final int getKeyHeightPX() {
		return sDISPLAY_METRICS_NULL ? VIEW_WH_WRAP : getSearchPageHeightPX() / 10;
	}

	public static final int getKeyWidthPX() {
		return sDISPLAY_METRICS_NULL ? VIEW_WH_WRAP : getKeybroadWidthPX() / 7;
	}

	public static final int getKeySpacingPX() {
		return sDISPLAY_METRICS_NULL ? 0 : getKeyWidthPX() / 7;
	}

	public static final int getSearchboxMarginPX() {
		// Half of what is left of a key's height after three key spacings. For example, (86 - 36)
		// >> 1 = 25 with 12 px spacing.
		return sDISPLAY_METRICS_NULL ? 0 : (getKeyHeightPX() - (getKeySpacingPX() << 1) - getKeySpacingPX()) >> 1;
	}

	public static final int getSearchTitleHeightPX() {
		return sDISPLAY_METRICS_NULL ? VIEW_WH_WRAP : (getRowSpacingPXNew() + (getRowSpacingPXNew() >> 1));
	}

	public static final int getSearchResultHeightPX() {
		// Takes away two and a half new row spacings, for the title and its gaps. The list item
		// height is an eighth of the result.
		return sDISPLAY_METRICS_NULL ? VIEW_WH_WRAP : getSearchPageHeightPX() - ((getRowSpacingPXNew() << 1) + (getRowSpacingPXNew() >> 1));
	}

	public static final int getListItemHeightPX() {
		return sDISPLAY_METRICS_NULL ? VIEW_WH_WRAP : getSearchResultHeightPX() >> 3;
	}

	public static final int getInstallAppInfoHeight() {
		return sDISPLAY_METRICS_NULL ? VIEW_WH_WRAP : getInstallAppDescHeight() << 1;
	}

	public static final int getInstallAppDescHeight() {
		// The height left after two title heights and three spacings, split over the home rows.
		// The app info block is twice this.
		return sDISPLAY_METRICS_NULL ? VIEW_WH_WRAP : (sDISPLAY_HEIGHT - (getTitleHeightPX() << 1) - (getRowSpacingPXNew() * 3)) / HOME_SHOW_ROWS;
	}

	public static final int getGalleryCapturesWidth() {
		return sDISPLAY_METRICS_NULL ? VIEW_WH_WRAP : sDISPLAY_WIDTH - (getGalleryLRButtonWidth() << 1);
	}

	public static final int getGalleryCapturesHeight() {
		return sDISPLAY_METRICS_NULL ? VIEW_WH_WRAP : sDISPLAY_HEIGHT - (getRowSpacingPXNew() << 1);
	}

	public static final int getGalleryLRButtonWidth() {
		return sDISPLAY_METRICS_NULL ? VIEW_WH_WRAP : sDISPLAY_WIDTH / 10;
	}

	public static final int getHomeRowSpacingHeight() {
		return getClumnSpacingPX();
	}

	public static final int getHomeTypeTitleHeight(Context context) {
		return getTextTitleHeight(context);
	}

	/**
	 * Measures the line height of a 22 dp font with a centred Paint, from top to bottom plus 4 px.
	 * The dp size is converted with the context's density, so this works even before
	 * initialDevice, and the first result is cached.
	 */
	public static final int getTextTitleHeight(Context context) {
		boolean ispass = (OLD_TEXTHEIGHT == -1);
		if (ispass) {
			Paint paint = new Paint();
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setTextSize(dip2px(context, 22));
			Paint.FontMetrics fontMetrics = paint.getFontMetrics();
			OLD_TEXTHEIGHT = (int) (fontMetrics.bottom - fontMetrics.top + 4);
		}

		return OLD_TEXTHEIGHT;
	}

	public static final int getGalleryButtonWidth() {
		// Spacing is taken from the arrow button width. For example, 192 - 129 = 63.
		return getGalleryLRButtonWidth() - (getRowSpacingPXNew() * 3);
	}

	public static final int getOneHalfRowWidth() {
		return (getRowSpacingPXNew() * 3) >> 1;
	}

	/**
	 * Each of these divides the display height, except CLUMN_SPACING_WIDTH_PER, which
	 * getClumnSpacingPXNew also applies to the height.
	 */
	public final static int ROW_SPACING_HEIGHT_PER = 60;
	public final static int ROW_SPACING_HEIGHT_PER_NEW = 25;
	public final static int ROW_HOME_SPACING_HEIGHT_PER = 40;
	public final static int TITLE_HEIGHT_PER = 10;
	public final static int GALLERY_ITEM_MARGIN = 6;
	public final static int GALLERY_ITEM_IMAGE_HEIGHT_PER = 8;
	public final static int GALLERY_SCALE = 9;

	public final static int ROW_KEYNUM = 11;
	public final static int CLUMN_SPACING_WIDTH_PER = 20;
	public final static int HOME_SHOW_ROWS = 3;
	public final static int HOME_SHOW_CLUMNS = 5;

	/**
	 * Rounds to the nearest pixel by adding 0.5 before the cast. px2dip does the same the other
	 * way.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * Reads the default display's metrics on each call and truncates, so 1.5 density turns 3 dp
	 * into 4 px, where dip2px gives 5.
	 */
	public static final int dp2px(Context context, int dpValue) {
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metric = new DisplayMetrics();
		Display display = windowManager.getDefaultDisplay();
		display.getMetrics(metric);
		return (int) (dpValue * metric.density);
	}

	public static final int px2dp(Context context, int pxValue) {
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metric = new DisplayMetrics();
		Display display = windowManager.getDefaultDisplay();
		display.getMetrics(metric);
		return (int) (pxValue / metric.density);
	}

	public static final int getKeybroadRowLRMargin(Context context) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, only the drawable's size is read into opts and no bitmap is
		// kept.
		BitmapFactory.decodeResource(context.getResources(), R.drawable.key_focused, opts);

		int  rowMargin = (sDISPLAY_WIDTH - opts.outWidth * ROW_KEYNUM) / ROW_KEYNUM;
		Logo.v("tAB", rowMargin+"|"+sDISPLAY_WIDTH+"|"+opts.outWidth * ROW_KEYNUM+"|"+ sDISPLAY_HEIGHT);
		// One fifth of the focused key image's width.
		return (opts.outWidth / 5);
	}

	
	public static int getPushDialogW(){
		// Two thirds of each screen side. For example, 1280 x 720 on 1920 x 1080.
		return sDISPLAY_METRICS_NULL ? VIEW_WH_WRAP : 2 * sDISPLAY_WIDTH / 3;
	}
	
	public static int getPushDialogH(){
		return sDISPLAY_METRICS_NULL ? VIEW_WH_WRAP : 2 * sDISPLAY_HEIGHT / 3;
	}
}
