/*
 * Builds a gift card entirely in code: a background and an icon from style attributes, a scrolling
 * name under the icon, a title row with a gold icon, an exchange button in the centre and a
 * full-size overlay on top. init reads three styleable arrays, scales every size through
 * ScreenUtil and adds the children with RelativeLayout rules that refer to each other by id. The
 * first onMeasure scales the margins given by the parent and applies maxWidth and maxHeight.
 * Setters change text, colours and the button after construction.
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

import com.selmetra.appstore.AppStyleable;
import com.selmetra.appstore.R;

import teldenex.appstore.utils.BitmapUtil;
import teldenex.appstore.utils.ScreenUtil;

public class GiftItemView extends RelativeLayout {

	/**
	 * Forced card width in pixels after scaling. A value of 0 leaves the layout's own width.
	 */
	private int					maxWidth		= 0;
	/**
	 * Forced card height in pixels after scaling. A value of 0 leaves the layout's own height.
	 */
	private int					maxHeight		= 0;
	private ImageView			iconView;
	private LoadTextView		titleText;
	private MarqueeTextView		marqueeText;
	private LoadRelativeLayout	contentLayout;
	private LoadTextView		exchangeButton;
	/**
	 * Guards init so that the children are built only once per instance.
	 */
	private boolean				initialized		= false;
	private ImageView			goldIcon;
	private LoadTextView		scoreText;
	
	/**
	 * Set on the first onMeasure so that margins are scaled only once. Later passes would
	 * otherwise scale them again.
	 */
	private boolean 			measured = false; 

	public GiftItemView(Context context) {

		super(context);
		init(context, null);
	}

	/**
	 * Attribute indices are as follows. viewSizeStyle: 0 is the background resource, 1 the width,
	 * 2 the height. iconStyle: 0 is the icon image. dimensionStyle: 0 and 1 are the icon width and
	 * height. A missing attribute reads as 0, which skips that image or gives the icon zero size.
	 */
	private void init(Context context, AttributeSet attrs) {
		if (!initialized) {
			initialized = true;

			int itemStyle = 0, iconStyle = 0, dimensionStyle = 0;
			TypedArray typedArray = context.obtainStyledAttributes(attrs, AppStyleable.viewSizeStyle);
			maxWidth = typedArray.getDimensionPixelSize(1, 0);
			maxHeight = typedArray.getDimensionPixelSize(2, 0);
			itemStyle = typedArray.getResourceId(0, 0);
			typedArray.recycle();

			TypedArray iconArray = context.obtainStyledAttributes(attrs, AppStyleable.iconStyle);
			iconStyle = iconArray.getResourceId(0, 0);
			iconArray.recycle();
			TypedArray dimensionArray = context
					.obtainStyledAttributes(attrs, AppStyleable.dimensionStyle);
			dimensionStyle =  dimensionArray.getDimensionPixelSize(0, 0);
			int heightStyle = dimensionArray.getDimensionPixelSize(1, 0);
			dimensionArray.getDimensionPixelSize(4, 0);
			ImageView overlayImage = new ImageView(context);
			overlayImage.setScaleType(ImageView.ScaleType.FIT_XY);
			// Width-like values go through scaleWidth and height-like ones through scaleHeight.
			dimensionStyle = (int) ScreenUtil.scaleWidth(dimensionStyle);
			heightStyle=(int) ScreenUtil.scaleHeight( heightStyle);
			dimensionArray.recycle();
			maxWidth = (int) ScreenUtil.scaleWidth(maxWidth);
			maxHeight = (int) ScreenUtil.scaleHeight(maxHeight);
			// Child ids are the anchors used by the layout rules below
			exchangeButton = new LoadTextView(context);
			exchangeButton.setId(7);
			exchangeButton.setGravity(Gravity.CENTER);
			iconView = new ImageView(context);
			iconView.setId(1);
			iconView.setScaleType(ImageView.ScaleType.FIT_XY);

			marqueeText = new MarqueeTextView(context);
			marqueeText.setTextColor(getResources().getColor(R.color.white));
			marqueeText.setId(2);
			marqueeText.setGravity(Gravity.CENTER);
			// Sizes passed to setTextSize are in sp.
			setTextSizeSafe(20, marqueeText);
			contentLayout = new LoadRelativeLayout(context);
			contentLayout.setId(6);
			titleText = new LoadTextView(context);
			titleText.setTextColor(getResources().getColor(R.color.white));
			titleText.setId(2);
			titleText.setGravity(Gravity.CENTER);
			setTextSizeSafe(20, titleText);
			this.goldIcon = new ImageView(context);
			goldIcon.setId(5);
			goldIcon.setBackgroundResource(R.drawable.gold_icon);
			this.scoreText = new LoadTextView(context);
			scoreText.setTextColor(getResources().getColor(R.color.white));
			scoreText.setId(5);
			scoreText.setGravity(Gravity.CENTER);
			setTextSizeSafe(17, this.scoreText);



			
			if (itemStyle > 0) {
				// The background is decoded as RGB_565, which keeps no alpha and takes 2 bytes per
				// pixel instead of 4.
				setBackgroundDrawable(new BitmapDrawable(BitmapUtil.loadBitmap(getContext(), itemStyle,
						Bitmap.Config.RGB_565)));
			}
			if (iconStyle > 0) {
				iconView.setImageBitmap(BitmapUtil.loadBitmap(getContext(), iconStyle, Bitmap.Config.RGB_565));
			}
			contentLayout.addView(titleText);
			RelativeLayout.LayoutParams goldIconParams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			goldIconParams.leftMargin = (int) ScreenUtil.scaleWidth(65.0f);
			// Rules resolve against siblings. Inside contentLayout the sibling with id 2 is
			// titleText, so the gold icon sits 65 scaled units to its right.
			goldIconParams.addRule(RelativeLayout.RIGHT_OF, 2);
			contentLayout.addView(goldIcon, goldIconParams);
			RelativeLayout.LayoutParams contentLayoutParams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// titleText lives inside contentLayout, so among this view's own children id 2 means
			// marqueeText. The content row therefore sits below the scrolling name.
			contentLayoutParams.addRule(RelativeLayout.BELOW, 2);
			contentLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			contentLayoutParams.topMargin = (int) ScreenUtil.scaleHeight(15.0f);
			addView(contentLayout, contentLayoutParams);
			
			
			
			// The icon size comes from dimensionStyle. The icon is centred horizontally, 65 scaled
			// units below the top.
			RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(dimensionStyle , heightStyle);
			iconParams.addRule(CENTER_HORIZONTAL);
			iconParams.topMargin = (int) ScreenUtil.scaleHeight(65.0f);
			addView(iconView, iconParams);
			
			RelativeLayout.LayoutParams marqueeParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			// Anchored below iconView (id 1) and fixed at 200 scaled units wide.
			marqueeParams.addRule(RelativeLayout.BELOW, 1);
			marqueeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			marqueeParams.topMargin = (int) ScreenUtil.scaleHeight(5.0f);
			marqueeParams.width = (int) ScreenUtil.scaleWidth(200.0f);
			addView(marqueeText, marqueeParams);
			
			// Fixed size of 208 by 60 scaled units, centred over the whole card.
			RelativeLayout.LayoutParams exchangeButtonParams = new RelativeLayout.LayoutParams((int) ScreenUtil.scaleWidth(208), (int) ScreenUtil.scaleHeight(60));
			exchangeButtonParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			addView(exchangeButton, exchangeButtonParams);

			// Added last so it is drawn above every other child and fills the card.
			RelativeLayout.LayoutParams overlayParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			addView(overlayImage, overlayParams);
		}
	}


	/**
	 * Passes the selected state to the scrolling name text.
	 */
	public final void setMarqueeSelected(boolean anothor){
		marqueeText.setSelected(anothor);
	}

	private static void setTextSizeSafe(float size, TextView textView) {
		if (textView != null) {
			textView.setTextSize(size);
		}
	}

	public final void setTitleTextColor(int color) {
		titleText.setTextColor(color);
	}

	public final void setScoreTextColor(int color) {
		scoreText.setTextColor(color);
	}

	/**
	 * The text setters ignore a null view. The colour and button setters expect init to have run,
	 * which every constructor does.
	 */
	public final void setTitleText(String text) {
		if (titleText != null) {
			titleText.setText(text);
		}
	}

	public final void setMarqueeText(String text) {
		if (marqueeText != null) {
			marqueeText.setText(text);
		}
	}

	public final ImageView getIconView() {
		return iconView;
	}

	public final void setExchangeButtonBackground() {
		exchangeButton.setBackgroundResource(R.drawable.duihuan_btn_bg);
	}

	public final void setExchangeButtonText(String text) {
		exchangeButton.setText(text);
	}

	public final void setExchangeTextSize() {
		exchangeButton.setTextSize(21);
	}

	public final void setExchangeVisibility(int visibility) {
		exchangeButton.setVisibility(visibility);
	}


	@Override
	public boolean dispatchKeyEvent(final KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec,
			final int heightMeasureSpec) {
		// Runs only once. The parent's margins are treated as design units and scaled to the
		// screen, then a positive maxWidth or maxHeight overrides the requested size.
		// setLayoutParams asks for another layout pass, and the measured flag keeps that pass from
		// scaling the margins twice.
		if (!measured) {
			measured = true;
			ViewGroup.LayoutParams layoutParams = getLayoutParams();
			if (layoutParams != null
					&& layoutParams instanceof MarginLayoutParams) {
				MarginLayoutParams marginLayoutParams = (MarginLayoutParams) layoutParams;
				marginLayoutParams.bottomMargin = (int) ScreenUtil
						.scaleHeight(marginLayoutParams.bottomMargin);
				marginLayoutParams.topMargin = (int) ScreenUtil
						.scaleHeight(marginLayoutParams.topMargin);
				marginLayoutParams.leftMargin = (int) ScreenUtil
						.scaleWidth(marginLayoutParams.leftMargin);
				marginLayoutParams.rightMargin = (int) ScreenUtil
						.scaleWidth(marginLayoutParams.rightMargin);
				if (maxWidth > 0) {
					layoutParams.width = maxWidth;
				}
				if (maxHeight > 0) {
					layoutParams.height = maxHeight;
				}
			}
			setLayoutParams(layoutParams);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public GiftItemView(Context context, AttributeSet attrs) {

		super(context, attrs);
		init(context, attrs);
	}

	public GiftItemView(Context context, AttributeSet attrs, int defaultStyle) {
		super(context, attrs, defaultStyle);
		init(context, attrs);
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
	}
}
