/*
 * Builds a gift tile entirely in code. initViews reads the tile size and background id from the
 * Views styleable, a picture id from RobustImageView and a picture size from
 * ImageViewRelativeLayout. It then creates the picture, name, a gold row of price and icon, a
 * second price, an exchange label and a full-size overlay ImageView, and places them with
 * RelativeLayout rules in ScreenUtil-scaled pixels. The first onMeasure writes the scaled tile
 * size and margins into the layout params once, and the public setters pass text, colours, bitmaps
 * and visibility straight to those children.
 */
package com.selmetra.appstore.view;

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

import com.selmetra.appstore.R;

import unnamed.ImageCache;
import unnamed.ScreenUtil;

/**
 * 礼品界面
 */
public class GiftItemView extends
		 RelativeLayout {
	/**礼品图片*/
	private ImageView  giftImage,goldImage;
	/**礼品价格*/
	private LoadTextView goldPriceView,giftPriceView,exchangeView;
	/**礼品名称*/
	private MarqueeTextView giftNameView;
	/**金币信息布局*/
	private LoadRelativeLayout  goldLayout;
	/**
	 * Scaled tile size; 0 when the attribute is absent, and onMeasure then leaves that dimension
	 * as the layout params give it.
	 */
	private int itemWidth  = 0;
	private int itemHeight = 0;
	/**title UI加载完毕标志*/
	private boolean initialized = false;
	/**
	 * Limits the params rewrite to the first onMeasure; later passes would otherwise scale the
	 * margins again each time.
	 */
	private boolean sizeApplied = false;

	public GiftItemView(Context context) {
		super(context);
		initViews(context,null);
	}

	public GiftItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context,attrs);
	}
	
	public GiftItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context,attrs);
	}
	/**
	 * 加载UI
	 * @param context
	 * @param attrs
	 */
	private void initViews(Context context, AttributeSet attrs) {
		if(!initialized){
			initialized = true;
			// Indices 0, 1 and 2 of Views give the background resource and the tile width and
			// height; resource ids are positive, so the default 0 means no background.
			TypedArray styleable = context.obtainStyledAttributes(attrs,R.styleable.Views);
			itemWidth  = styleable.getDimensionPixelSize(1, 0);
			itemHeight = styleable.getDimensionPixelSize(2, 0);
			int bgId = styleable.getResourceId(0, 0);
			styleable.recycle();


			TypedArray robustImagestyleable = context.obtainStyledAttributes(attrs,R.styleable.RobustImageView);
			int imgId = robustImagestyleable.getResourceId(0, 0);
			robustImagestyleable.recycle();

			TypedArray imageViewRelativeLayoutstyleable = context.obtainStyledAttributes(attrs,R.styleable.ImageViewRelativeLayout);

			int imgWidth  = imageViewRelativeLayoutstyleable.getDimensionPixelSize(0, 0);
			int imgHeight = imageViewRelativeLayoutstyleable.getDimensionPixelSize(1, 0);
			imageViewRelativeLayoutstyleable.getDimensionPixelSize(4, 0);

			ImageView imageViewGai = new ImageView(context);
			imageViewGai.setScaleType(ImageView.ScaleType.FIT_XY);

			imgWidth  = (int) ScreenUtil.scaleWidth(imgWidth);
			imgHeight = (int) ScreenUtil.scaleHeight(imgHeight);

			imageViewRelativeLayoutstyleable.recycle();

			//适配屏幕
			itemWidth  = (int) ScreenUtil.scaleWidth(itemWidth);
			itemHeight = (int) ScreenUtil.scaleHeight(itemHeight);

			//兑换
			exchangeView = new LoadTextView(context);
			// The ids are what the RelativeLayout rules refer to. Rules resolve only among the
			// direct children of one RelativeLayout, so goldPriceView can share 2 with
			// giftNameView and giftPriceView can share 5 with goldImage, since each pair sits in
			// different parents.
			exchangeView.setId(7);
			exchangeView.setGravity(Gravity.CENTER);
			//礼品image
			giftImage = new ImageView(context);
			giftImage.setId(1);
			giftImage.setScaleType(ImageView.ScaleType.FIT_XY);

			//礼品名称
			giftNameView = new MarqueeTextView(context);
			giftNameView.setTextColor(getResources().getColor(R.color.white));
			giftNameView.setId(2);
			giftNameView.setGravity(Gravity.CENTER);

			// TextView.setTextSize with a bare float takes scaled pixels, so these sizes follow
			// the user's font scale.
			setViewTextSize(20.0f, giftNameView);
			//金币信息布局
			goldLayout = new LoadRelativeLayout(context);
			goldLayout.setId(6);
			//金币独立出来
			goldPriceView = new LoadTextView(context);
			goldPriceView.setTextColor(getResources().getColor(R.color.white));
			goldPriceView.setId(2);
			goldPriceView.setGravity(Gravity.CENTER);

			setViewTextSize(20.0f, goldPriceView);

			goldImage   =  new ImageView(context);
			goldImage.setId(5);
			goldImage.setBackgroundResource(R.drawable.gold_icon);

			//礼品价格
			giftPriceView = new LoadTextView(context);
			giftPriceView.setTextColor(getResources().getColor(R.color.white));
			giftPriceView.setId(5);
			giftPriceView.setGravity(Gravity.CENTER);

			setViewTextSize(17.0f, giftPriceView);

			if (bgId>0){
				// Decoded as RGB_565, which has no alpha channel, so the background and picture
				// resources are drawn fully opaque.
				Bitmap bmp = ImageCache.loadBitmap(getContext(),bgId,Bitmap.Config.RGB_565);
				setBackgroundDrawable(new BitmapDrawable(bmp));
			}

			if (imgId>0){
				Bitmap bmp = ImageCache.loadBitmap(getContext(),imgId,Bitmap.Config.RGB_565);
				giftImage.setImageBitmap(bmp);
			}

			goldLayout.addView(goldPriceView);

			RelativeLayout.LayoutParams goldImageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);

			goldImageParams.leftMargin = (int) ScreenUtil.scaleWidth(65);

			// Inside goldLayout the icon sits right of the price text, 65 scaled px away.
			goldImageParams.addRule(RelativeLayout.RIGHT_OF, goldPriceView.getId());

			goldLayout.addView(goldImage,goldImageParams);


			RelativeLayout.LayoutParams goldPriceTextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);

			// The gold row is added before giftNameView, which it is placed below; RelativeLayout
			// sorts its children by these rules, so add order only decides drawing order.
			goldPriceTextParams.addRule(RelativeLayout.BELOW, giftNameView.getId());

			goldPriceTextParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

			goldPriceTextParams.topMargin = (int) ScreenUtil.scaleHeight(15);

			addView(goldLayout,goldPriceTextParams);




			//礼品画像初始化
			RelativeLayout.LayoutParams giftImageParams = new RelativeLayout.LayoutParams(imgWidth,imgHeight);
			giftImageParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			giftImageParams.topMargin = (int) ScreenUtil.scaleHeight(65);

			addView(giftImage,giftImageParams);

			//礼品名称
			RelativeLayout.LayoutParams giftNameParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			giftNameParams.addRule(RelativeLayout.BELOW, giftImage.getId());
			giftNameParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			giftNameParams.topMargin = (int) ScreenUtil.scaleHeight(5);
			// The name is held to a scaled 200 px wide rather than wrapping its content.
			giftNameParams.width =(int) ScreenUtil.scaleWidth(200);
			addView(giftNameView, giftNameParams);

			//礼品价格, under the gold row
			RelativeLayout.LayoutParams giftPriceParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
			// giftPriceView hangs below the gold row, which is below the name, which is below the
			// picture: these BELOW rules set the column from top to bottom.
			giftPriceParams.addRule(RelativeLayout.BELOW, goldLayout.getId());
			giftPriceParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			giftPriceParams.topMargin = (int) ScreenUtil.scaleHeight(5);
			addView(giftPriceView, giftPriceParams);

			RelativeLayout.LayoutParams duiHuanParams = new RelativeLayout.LayoutParams((int)ScreenUtil.scaleWidth(208),(int)ScreenUtil.scaleHeight(60));
			// The exchange label is centred on the whole tile, independent of the column of
			// picture, name and prices.
			duiHuanParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			addView(exchangeView, duiHuanParams);

			// Added last and sized to the whole tile, this overlay is drawn above every other
			// child; no image is set on it here.
			addView(imageViewGai,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));
		}
	}

	public void setNameScroll(boolean if_scroll){
		giftNameView.setSelected(if_scroll);
	}
	
	public  void setViewTextSize(float  size,TextView tv) {

		if(tv!=null)
			tv.setTextSize(size);
	} 
	
	
	public void setTextGoldColor(int color){
		goldPriceView.setTextColor(color);
	}
	
	public void setTextRealPriceColor(int color){
		giftPriceView.setTextColor(color);
	}
	
	public void setGoldPriceText(String goldtext){
		if(goldPriceView!=null) goldPriceView.setText(goldtext);	
	}
	
	public void setGoldImage(Bitmap bmp){
		if(goldImage!=null) goldImage.setImageBitmap(bmp);	
	}
	
	public void setGiftImage(Bitmap bmp){
		if(giftImage!=null) giftImage.setImageBitmap(bmp);	
	}
	
	public void setGiftNameText(String text){
		if(giftNameView!=null){
			giftNameView.setText(text);
		}	
	}
	
	public void setGiftPriceText(String text){	
		if(giftPriceView!=null){
			giftPriceView.setText(text);
		}	
	}

	public ImageView getGiftImg() {
		return giftImage;
	}

	public void setDuihuanBackground(int res){
		exchangeView.setBackgroundResource(res);
	}

	public void setDuihuanText(String text){
		exchangeView.setText(text);
	}

	public void setDuihuanTextSize(float size){
		exchangeView.setTextSize(size);
	}

	public void setDuihuanVis(int visibility){
		exchangeView.setVisibility(visibility);
	}

	public ImageView getGoldImg() {
		return goldImage;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		return super.dispatchKeyEvent(event);
	}
	
	/*
	 *
	 * @see android.view.View#onMeasure(int, int)
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Only params that carry margins get the scaled margins and size. The first pass's
		// setLayoutParams triggers another layout, and the flag keeps that pass from scaling
		// again.
		if(!sizeApplied){
			sizeApplied = true;
			ViewGroup.LayoutParams params = getLayoutParams();
			if(params!=null&&params instanceof MarginLayoutParams){
				MarginLayoutParams margin = (MarginLayoutParams) params;
				scaleMargins(margin);
				if(itemWidth>0)
					params.width  = itemWidth;
				if(itemHeight>0)
					params.height = itemHeight;
			}
			setLayoutParams(params);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * 屏幕适配边距值转换
	 */
	private void scaleMargins(MarginLayoutParams params) {
		params.bottomMargin = (int) ScreenUtil.scaleHeight(params.bottomMargin);
		params.topMargin    = (int) ScreenUtil.scaleHeight(params.topMargin);
		params.leftMargin =   (int) ScreenUtil.scaleWidth(params.leftMargin);
		params.rightMargin =  (int) ScreenUtil.scaleWidth(params.rightMargin);
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
	}
}
