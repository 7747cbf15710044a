/*
 * Builds a tile in code that shows a cover image, a title, a price and a gold icon, all placed
 * with RelativeLayout rules on hard-coded ids. initAttributes creates the children and stores a
 * fixed size that onMeasure applies to this view's own layout params on the first pass. Callers
 * fill the tile through setTitleText, setPriceText and getCoverImage. Only the constructors that
 * take attributes build the children.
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

import com.selmetra.appstore.AppStyleable;
import com.selmetra.appstore.R;

import teldenex.appstore.util.ScreenUtil;

public class GameAboutItem extends RelativeLayout {

	
	private boolean measured = false;
	private int fixedWidth = 0;
	private int fixedHeight = 0;
	private ImageView goldIcon;
	
	/**
	 * Keeps initAttributes from adding the children a second time.
	 */
	private boolean initialized = false;
	
	private ImageView coverImage;
	
	private MarqueeTextView titleText;
	
	private LoadTextView priceText;
	
	public GameAboutItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(context, attrs);
	}

	public GameAboutItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(context, attrs);
	}

	/**
	 * Builds no children, so titleText and priceText stay null, the text setters do nothing, and
	 * getCoverImage returns null.
	 */
	public GameAboutItem(Context context) {
		super(context);
	}
	
	private void initAttributes(Context context, AttributeSet attrs) {

		if (initialized) {
			return;
		}
		initialized = true;

		TypedArray a = context.obtainStyledAttributes(attrs,
				AppStyleable.sizeAttrs);
		// Index 1 of the size group is read as width and index 2 as height, each 0 when absent.
		fixedWidth = a.getDimensionPixelSize(1, 0);
		fixedHeight = a.getDimensionPixelSize(2, 0);

		a.recycle();

		a = context.obtainStyledAttributes(attrs, AppStyleable.focusAttrs);
		a.recycle();

		a = context.obtainStyledAttributes(attrs, AppStyleable.imageAttrs);
		int imageWidth = a.getDimensionPixelSize(0, 0);
		int imageHeight = a.getDimensionPixelSize(1, 0);

		ImageView view = new ImageView(context);
		view.setScaleType(ImageView.ScaleType.FIT_XY);
		
		
		imageWidth = (int) ScreenUtil
				.scaleX(imageWidth);
		imageHeight = (int) ScreenUtil
				.scaleY(imageHeight);

		a.recycle();

		fixedWidth = (int) ScreenUtil
				.scaleX(fixedWidth);
		fixedHeight = (int) ScreenUtil
				.scaleY(fixedHeight);

		coverImage = new ImageView(context);
		coverImage.setId(33);
		coverImage.setScaleType(ImageView.ScaleType.FIT_XY);
		RelativeLayout.LayoutParams coverImageLayoutParams = new LayoutParams(
				imageWidth, imageHeight);
		// The cover is centred vertically and inset scaleX(40) from the left; ids 33, 34 and 35
		// anchor the rules for the title, price and icon.
		coverImageLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		coverImageLayoutParams.leftMargin = (int) ScreenUtil
				.scaleX(40);
		this.addView(coverImage, coverImageLayoutParams);
		
		titleText = new MarqueeTextView(context);
		titleText.setTextColor(getResources().getColor(R.color.white));
		titleText.setId(34);
		
		applyTextSize(this.titleText);
		
		RelativeLayout.LayoutParams titleLayoutParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleLayoutParams.addRule(RelativeLayout.RIGHT_OF,33);
		// ALIGN_TOP ties the title's top to the cover's top, and the scaleY(15) margin drops it
		// below that edge.
		titleLayoutParams.addRule(RelativeLayout.ALIGN_TOP,33);
		titleLayoutParams.leftMargin = (int) ScreenUtil
				.scaleX(25);
		titleLayoutParams.topMargin = (int) ScreenUtil
				.scaleY(15);
		titleLayoutParams.width= (int) ScreenUtil
				.scaleX(200);
		this.addView(titleText, titleLayoutParams);

		priceText = new LoadTextView(context);
		priceText.setTextColor(0xfffeed6a);
		priceText.setId(35);
		
		applyTextSize(this.priceText);
		
		RelativeLayout.LayoutParams priceParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		priceParams.addRule(RelativeLayout.RIGHT_OF,33);	
		// The price goes under the title and right of the cover, so its left edge lines up with
		// the title's.
		priceParams.addRule(RelativeLayout.BELOW,34);
		priceParams.leftMargin = (int) ScreenUtil
				.scaleX(25);
		priceParams.topMargin = (int) ScreenUtil
				.scaleY(15);
		this.addView(priceText, priceParams);
		
		goldIcon = new ImageView(context);
		goldIcon.setScaleType(ImageView.ScaleType.FIT_XY);
		
		RelativeLayout.LayoutParams goldIconParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
		// The icon follows the price on the same line, so a longer price pushes it right; its
		// scaleY(25) top margin is larger than the price's 15.
		goldIconParams.addRule(RelativeLayout.RIGHT_OF,35);
		goldIconParams.addRule(RelativeLayout.BELOW,34);
		goldIconParams.leftMargin=(int) ScreenUtil
				.scaleX(15);
		goldIconParams.topMargin=(int) ScreenUtil
				.scaleY(25);
		goldIcon.setBackgroundResource(R.drawable.choujiang_gold);
		this.addView(goldIcon, goldIconParams);
		
		RelativeLayout.LayoutParams focusLayoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		// Added last with MATCH_PARENT, this empty FIT_XY image covers the whole tile and draws
		// above every earlier child.
		this.addView(view, focusLayoutParams);
	

	}

	/**
	 * Passes the selected state to the title view only.
	 */
	public final void setTitleSelected(boolean selected) {
		this.titleText.setSelected(selected);
	}

	public final ImageView getCoverImage() {
		return coverImage;
	}


	public final void setPriceText (String price)
	{
		 if (priceText != null)
		 {
			 priceText.setText(price);
		 }
	}
	
	public final void setTitleText (String title)
	{
		 if (titleText != null)
		 {
			 titleText.setText(title);
		 }
	}
	
	/**
	 * Both text views share this single size of 26 scaled pixels; null targets are skipped.
	 */
	private static void applyTextSize(TextView target) {
		if (target != null) {
			target.setTextSize(26);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Runs the margin scaling and fixed-size override once, guarded by measured, before normal
	 * measuring.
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
			// Without the measured flag, the layout that setLayoutParams requests would scale the
			// margins again on each pass.
			this.setLayoutParams(params);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

	}

	@Override
	protected void drawableStateChanged() {

		super.drawableStateChanged();
	}

}
