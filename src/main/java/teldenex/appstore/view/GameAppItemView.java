/*
 * Builds a vertical tile: a horizontally centred cover image, a centred title beneath it and, when
 * the image attributes ask for it, a star rating row. The sizes and the optional background come
 * from styled attributes, and the stored fixed size is applied to this view's layout params on the
 * first measure. Callers set the title and star level and load the cover through getCoverImage.
 */
package teldenex.appstore.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selmetra.appstore.AppStyleable;
import com.selmetra.appstore.R;

import teldenex.appstore.util.BitmapUtil;
import teldenex.appstore.util.ScreenUtil;

public class GameAppItemView extends RelativeLayout {

	private boolean measured = false;
	private int fixedWidth = 0;
	private int fixedHeight = 0;

	private boolean initialized = false;

	private SimpleDraweeView coverImage;
	  private MarqueeTextView titleText;
	  private StarLinearLayout starLayout;

	public GameAppItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(context, attrs);
	}

	public GameAppItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(context, attrs);
	}

	public GameAppItemView(Context context) {
		// Builds no children, so the setters do nothing and getCoverImage returns null.
		super(context);
	}

	private void initAttributes(Context context, AttributeSet attrs) {

		if (initialized) {
			return;
		}
		initialized = true;

		TypedArray a = context.obtainStyledAttributes(attrs,
				AppStyleable.sizeAttrs);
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
		// Index 8 of the image group decides whether the star row is built; it defaults to false.
		boolean startLayout = a.getBoolean(8, false);

		imageWidth = (int) ScreenUtil
				.scaleX(imageWidth);
		imageHeight = (int) ScreenUtil
				.scaleY(imageHeight);

		a.recycle();

		fixedWidth = (int) ScreenUtil
				.scaleX(fixedWidth);
		fixedHeight = (int) ScreenUtil
				.scaleY(fixedHeight);
		
		// A resource id of 0 means the attribute is absent, so the default background stays;
		// otherwise the resource is loaded as an ARGB_8888 bitmap and wrapped as the background.
		if (background > 0) {
			setBackgroundDrawable(new BitmapDrawable(BitmapUtil.loadBitmap(getContext(),background, Bitmap.Config.ARGB_8888)));
		}
		
		coverImage = new SimpleDraweeView(context);
		coverImage.setId(1);
		coverImage.setScaleType(ImageView.ScaleType.FIT_XY);
		RelativeLayout.LayoutParams coverImageLayoutParams = new LayoutParams(
				imageWidth, imageHeight);
		// Ids 1 and 2 anchor the title and star rows; the cover's top margin is the index 4 image
		// attribute, scaled vertically.
		coverImageLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		coverImageLayoutParams.topMargin = (int) ScreenUtil
				.scaleY(topMargin);
		this.addView(coverImage, coverImageLayoutParams);

		titleText = new MarqueeTextView(context);
		titleText.setTextColor(getResources().getColor(R.color.white));
		titleText.setId(2);
		titleText.setGravity(Gravity.CENTER);
		applyTextSize(this.titleText);
		// The title takes the cover's scaled width and centres its text, so it stays in line with
		// the image above it.
		RelativeLayout.LayoutParams detailParams = new LayoutParams(
				imageWidth, LayoutParams.WRAP_CONTENT);
		detailParams.addRule(RelativeLayout.BELOW,1);
		detailParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		detailParams.topMargin = (int) ScreenUtil
				.scaleY(10);
		this.addView(titleText, detailParams);

		if (startLayout)
		{
			 // Spacing between the five stars within the star row width
			 int starWidth = (int) (getResources().getDimensionPixelSize(R.dimen.star_linear_width) - getResources().getDimensionPixelSize(R.dimen.star_width)*5) ;
			 float starMargin=(float) (starWidth / 4f);
			 // Example: a 200 px row with 30 px stars leaves 50 px over four gaps, so 12.5 px
			 // before scaling and truncation to int.
			 starLayout = new StarLinearLayout(context,(int)ScreenUtil.scaleX(starMargin));
			
			LayoutParams starParams = new LayoutParams((int)ScreenUtil.scaleX(getResources().getDimensionPixelSize(R.dimen.star_linear_width)), LayoutParams.WRAP_CONTENT);
			starParams.addRule(RelativeLayout.BELOW,2);
			starParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			starParams.topMargin = (int) ScreenUtil
					.scaleY(10);
			this.addView(starLayout, starParams);
		}

	}

	/**
	 * Fixed at 23 scaled pixels.
	 */
	private static void applyTextSize(TextView target) {
		if (target != null) {
			target.setTextSize(23);
		}
	}

	public final void setTitleSelected(boolean selected) {
		this.titleText.setSelected(selected);
	}

	/**
	 * starLayout is null unless index 8 was true, and then the level is ignored.
	 */
	public final void setStarLevel(int level)
	{
		if (this.starLayout != null)
		     this.starLayout.setRating(level);
	}
	
	public final void setTitleText(String title)
	{
		if (this.titleText != null)
			this.titleText.setText(title);
	}

	public final SimpleDraweeView getCoverImage() {
		return coverImage;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}

	/**
	 * First measure only: scales the margins the parent set and applies the fixed width and height
	 * when they are above 0, then measures as usual.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (!measured) {
			measured = true;
			ViewGroup.LayoutParams params = this.getLayoutParams();
			if (params != null && params instanceof ViewGroup.MarginLayoutParams) {
				ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) params;
				margin.bottomMargin = (int) ScreenUtil.scaleY(margin.bottomMargin);
				margin.topMargin = (int) ScreenUtil.scaleY(margin.topMargin);
				margin.leftMargin = (int) ScreenUtil.scaleX(margin.leftMargin);
				margin.rightMargin = (int) ScreenUtil.scaleX(margin.rightMargin);
				if (fixedWidth > 0)
				{
					params.width = fixedWidth;
				}

				if (fixedHeight > 0)
				{
					params.height = fixedHeight;
				}
			}
			// The measured flag keeps the layout requested here from scaling the margins a second
			// time.
			this.setLayoutParams(params);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

	}

	@Override
	protected void drawableStateChanged() {

		super.drawableStateChanged();
	}

}
