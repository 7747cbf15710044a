/*
 * Builds its child views in code from styled attributes and positions them with RelativeLayout
 * rules keyed on hard-coded ids. initAttributes reads the size and image dimensions, passes them
 * through ScreenUtil.scaleX or scaleY, and adds the cover, title, name and star views. On its
 * first measure, onMeasure rewrites the layout params the parent gave this view, using the fixed
 * size stored earlier.
 */
package teldenex.appstore.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selmetra.appstore.AppStyleable;
import com.selmetra.appstore.R;

import teldenex.appstore.util.ScreenUtil;

/**
 * Tile with a cover image on the left and, to its right, a marquee title, a name line and a star
 * row. The one-argument constructor builds the children from the default attributes.
 */
public class DetailAboutItem extends RelativeLayout {

	
	private boolean measured = false;
	/**
	 * Fixed size from the size attributes, already scaled; 0 means unset, and onMeasure then keeps
	 * the size the parent's params give.
	 */
	private int fixedWidth = 0;
	private int fixedHeight = 0;
	
	/**
	 * Guards initAttributes so that a second call cannot add another copy of every child.
	 */
	private boolean initialized = false;
	
	private SimpleDraweeView coverImage;
	private MarqueeTextView titleText;
	private StarLinearLayout starLayout;
	
	private LoadTextView nameText;
	private LoadTextView detailText;
	public DetailAboutItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(context, attrs);
	}

	public DetailAboutItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(context, attrs);
	}

	public DetailAboutItem(Context context) {
		super(context);
		initAttributes(context, null);
	}
	
	/**
	 * Reads three styled attribute groups in turn, recycling each TypedArray before obtaining the
	 * next, then creates the children and gives each its id before any rule refers to it.
	 */
	private void initAttributes(Context context, AttributeSet attrs) {

		if (initialized) {
			return;
		}
		initialized = true;

		TypedArray a = context.obtainStyledAttributes(attrs,
				AppStyleable.sizeAttrs);
		// In the size group, index 1 is taken as the width and index 2 as the height; both default
		// to 0 when the attribute is absent.
		fixedWidth = a.getDimensionPixelSize(1, 0);
		fixedHeight = a.getDimensionPixelSize(2, 0);
		int background = a.getResourceId(0, 0);

		a.recycle();

		a = context.obtainStyledAttributes(attrs, AppStyleable.focusAttrs);
		int focusImageId = a.getResourceId(0, 0);
		a.recycle();

		a = context.obtainStyledAttributes(attrs, AppStyleable.imageAttrs);
		int imageWidth = a.getDimensionPixelSize(0, 0);
		int imageHeight = a.getDimensionPixelSize(1, 0);
		int topMargin = a.getDimensionPixelSize(4, 0);

		ImageView view = new ImageView(context);
		view.setScaleType(ImageView.ScaleType.FIT_XY);
	
		imageWidth = (int) ScreenUtil.scaleX(imageWidth);
		imageHeight = (int) ScreenUtil.scaleY(imageHeight);

		a.recycle();

		// Scaling once here lets onMeasure use fixedWidth and fixedHeight as final pixel sizes.
		fixedWidth = (int) ScreenUtil
				.scaleX(fixedWidth);
		fixedHeight = (int) ScreenUtil
				.scaleY(fixedHeight);

		coverImage = new SimpleDraweeView(context);
		coverImage.setId(17);
		coverImage.setScaleType(ImageView.ScaleType.FIT_XY);
		
		titleText = new MarqueeTextView(context);
		titleText.setTextColor(getResources().getColor(R.color.white));
	
		// Ids 17, 18 and 19 anchor the RIGHT_OF and BELOW rules below, so changing one means
		// changing every rule that names it.
		titleText.setId(18);
		
		// TextView.setTextSize(float) takes scaled pixels, so this size follows the font scale
		// rather than ScreenUtil.
		applyTextSize(20, this.titleText);
		
		nameText = new LoadTextView(context);
		nameText.setTextColor(getResources().getColor(R.color.white));
	
		nameText.setId(19);
		
		applyTextSize(20, this.nameText);
		
		detailText = new LoadTextView(context);
		detailText.setTextColor(getResources().getColor(R.color.white));
		detailText.setId(20);
		
		applyTextSize(15, this.detailText);
		
		RelativeLayout.LayoutParams coverImageLayoutParams = new LayoutParams(imageWidth,
				imageHeight);
		coverImageLayoutParams.leftMargin = (int) ScreenUtil.scaleX(50);
		coverImageLayoutParams.topMargin = (int) ScreenUtil.scaleX(50);
		this.addView(coverImage, coverImageLayoutParams);

		RelativeLayout.LayoutParams titleLayoutParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleLayoutParams.addRule(RelativeLayout.RIGHT_OF,17);
		titleLayoutParams.leftMargin = (int) ScreenUtil.scaleX(20);
		titleLayoutParams.topMargin = (int) ScreenUtil.scaleY(46);
		// A fixed scaleX(200) width replaces WRAP_CONTENT, so a long title cannot widen the tile.
		titleLayoutParams.width= (int) ScreenUtil
				.scaleX(200);
		this.addView(titleText, titleLayoutParams);

		RelativeLayout.LayoutParams nameParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		nameParams.addRule(RelativeLayout.RIGHT_OF,17);
		// Below the title and right of the cover, forming a column that the star row continues.
		nameParams.addRule(RelativeLayout.BELOW,18);
		nameParams.leftMargin = (int) ScreenUtil.scaleX(20);
		nameParams.topMargin = (int) ScreenUtil.scaleY(5);
		this.addView(nameText, nameParams);
		
		
		// Spacing between the five stars within the star row width
		int starWidth = (int) (getResources().getDimensionPixelSize(
				R.dimen.star_linear_width) - getResources().getDimensionPixelSize(
				R.dimen.star_width) * 5);
		// Example: a 200 px row with 30 px stars leaves 200 - 150 = 50 px, split over the four
		// gaps between five stars to give 12.5 px, then scaled and truncated to int.
		float margin= (float) (starWidth / 4f);
		this.starLayout = new StarLinearLayout(context,(int) ScreenUtil.scaleX(margin));
		
		LayoutParams starParams = new LayoutParams(
				(int) ScreenUtil.scaleX(getResources().getDimensionPixelSize(
						R.dimen.star_linear_width)),
				LayoutParams.WRAP_CONTENT);
		starParams.addRule(RelativeLayout.BELOW,19);
		starParams.addRule(RelativeLayout.RIGHT_OF,17);
		starParams.leftMargin = (int) ScreenUtil.scaleX(20);
		starParams.topMargin = (int) ScreenUtil.scaleY(5);
		this.addView(starLayout, starParams);
	

		RelativeLayout.LayoutParams focusLayoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	

	}

	private static void applyTextSize(float size, TextView target) {
		if (target != null) {
			target.setTextSize(size);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}


	

	/**
	 * On the first pass only, scales the four margins of the params this view was given and, when
	 * fixedWidth or fixedHeight is above 0, replaces the width or height; params that are not
	 * MarginLayoutParams keep their margins.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (!measured) {
			measured = true;
			ViewGroup.LayoutParams params = this.getLayoutParams();
			if (params != null
					&& params instanceof ViewGroup.MarginLayoutParams) {
				ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) params;
				margin.bottomMargin = (int) ScreenUtil
						.scaleY(margin.bottomMargin);
				margin.topMargin = (int) ScreenUtil
						.scaleY(margin.topMargin);
				margin.leftMargin = (int) ScreenUtil
						.scaleX(margin.leftMargin);
				margin.rightMargin = (int) ScreenUtil
						.scaleX(margin.rightMargin);

				if (fixedWidth > 0) {
					params.width = fixedWidth;
				}

				if (fixedHeight > 0) {
					params.height = fixedHeight;
				}

			}
			// setLayoutParams requests another layout, and the measured flag stops that pass from
			// scaling the margins again, which would otherwise compound on every measure.
			this.setLayoutParams(params);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

	}

	@Override
	protected void drawableStateChanged() {

		super.drawableStateChanged();
	

	}

}
