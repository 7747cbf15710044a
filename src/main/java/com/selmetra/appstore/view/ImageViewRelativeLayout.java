/*
 * Builds a fixed three-layer picture tile. The layers are a SimpleDraweeView centred at a size
 * read from attributes, an ImageView that fills the whole layout and shows an optional frame
 * bitmap, and a corner badge pinned to the top right. Every constructor goes through
 * readAttributes, which reads the sizes, scales them through ScreenUtil, creates the three
 * children and adds them in drawing order. Callers then load content into the view returned by
 * getInsideImage and choose a badge with setCorner. On the first measure pass, the layout's own
 * margins are scaled and its width and height are replaced by any positive scaled sizes from the
 * attributes.
 */
package com.selmetra.appstore.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selmetra.appstore.R;

import unnamed.ScreenUtil;
import unnamed.ImageCache;

/**
 * 描述：图片容器，主体图片上叠加底图，右上角有角标
 */
public class ImageViewRelativeLayout extends RelativeLayout {

	/** 角标图片 */
	private ImageView cornerImage;
	
	/** 主体图片 */
	private SimpleDraweeView insideImage;
	
	/** 设定的宽度，默认为0 */
	private int fixedWidth = 0;

	/** 设定的高度，默认为0 */
	private int fixedHeight = 0;

	/** 资源属性是否加载 */
	private boolean attrsLoaded = false;

	/** 布局参数是否应用 */
	private boolean layoutParamsApplied = false;

	/**
	 * Code-only construction has no attributes, so the child views are added with default
	 * values.
	 */
	public ImageViewRelativeLayout(Context context) {
		super(context);

		readAttributes(context, null);
	}

	@SuppressWarnings("ResourceType")
	public ImageViewRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		readAttributes(context, attrs);
	}

	public ImageViewRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		readAttributes(context, attrs);
	}

	@SuppressWarnings("ResourceType")
	private void readAttributes(Context context, AttributeSet attrs) {
		// The flag makes this body run only once per instance, since a second run would add
		// another full set of children.
		if (!attrsLoaded) {
			attrsLoaded = true;

			// 读取Views属性：宽、高
			TypedArray localTypedArray = context.obtainStyledAttributes(attrs,
					R.styleable.Views);
			// In the Views styleable, index 0 is the frame resource, 1 the width and 2 the height,
			// and each defaults to 0 when absent.
			fixedWidth = localTypedArray.getDimensionPixelSize(1, 0);
			fixedHeight = localTypedArray.getDimensionPixelSize(2, 0);

			// 底图资源id
			int resId = localTypedArray.getResourceId(0, 0);

			// Each TypedArray is recycled before the next obtainStyledAttributes call, so only one
			// is held at a time.
			localTypedArray.recycle();

			localTypedArray = context.obtainStyledAttributes(attrs, R.styleable.RobustImageView);
			
			// 读取RobustImageView属性，结果未使用
			int placeholderImageResId = localTypedArray.getResourceId(0, 0);
			localTypedArray.recycle();

			// 读取ImageViewRelativeLayout属性：主体图片的宽、高
			localTypedArray = context.obtainStyledAttributes(attrs,
							R.styleable.ImageViewRelativeLayout);
			// These are the main-image width and height in unscaled units; a missing attribute
			// gives 0, which is still passed through the scaling below.
			int imageWidthK = localTypedArray.getDimensionPixelSize(0, 0);
			int imageHeightK = localTypedArray.getDimensionPixelSize(1, 0);
			
			int imageWidth = (int) ScreenUtil.scaleWidth(imageWidthK);
			int imageHeight = (int) ScreenUtil.scaleHeight(imageHeightK);

			localTypedArray.recycle();

			// 换算单位
			fixedWidth = (int) (ScreenUtil.scaleWidth(fixedWidth));
			fixedHeight = (int) (ScreenUtil.scaleHeight(fixedHeight));

			// 初始化主体图片
			insideImage = new SimpleDraweeView(context);
			// FIT_XY stretches whatever is loaded into the main image to exactly imageWidth by
			// imageHeight, ignoring its aspect ratio.
			insideImage.setScaleType(ImageView.ScaleType.FIT_XY);

			// 底部图片
			ImageView bottomImage = new ImageView(context);
			bottomImage.setScaleType(ImageView.ScaleType.FIT_XY);
			// 应用图片资源; ARGB_8888 keeps the frame's transparent window, which shows the main image
			if (resId > 0) {
				bottomImage.setImageBitmap(ImageCache.loadBitmap(getContext(), resId, Bitmap.Config.ARGB_8888)); // 给ImageView设置一个图像
			}

			// The main image is added first, so it is drawn underneath; the frame added next
			// covers the whole layout, and the badge added last sits on top of both.
			LayoutParams params = new LayoutParams(imageWidth, imageHeight); // 设置布局的宽高
			params.addRule(RelativeLayout.CENTER_IN_PARENT); // 父控件中居中
			addView(insideImage, params); // 添加显示图片，根据params设置布局

			// Without a positive resId, this ImageView still covers the layout but shows nothing,
			// so the main image stays fully visible.
			addView(bottomImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			
			// 初始化角落图片
			cornerImage = new ImageView(context);
			LayoutParams cornerParams = new LayoutParams(
	                LayoutParams.WRAP_CONTENT,
	                LayoutParams.WRAP_CONTENT);
			
			// The badge box and its offsets from the top-right corner are fixed values, passed
			// through the same width and height scaling as the attribute sizes.
			cornerParams.width = (int) ScreenUtil.scaleWidth(77);
			cornerParams.height = (int) ScreenUtil.scaleHeight(77);
			cornerParams.rightMargin = (int) ScreenUtil.scaleWidth(29);
			cornerParams.topMargin = (int) ScreenUtil.scaleHeight(28);

			cornerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
	        cornerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			addView(cornerImage, cornerParams);
		}
	}
	
	/**
	 * 设置角标
	 * @param cornerType
	 * 1：将；2：精；11：将；其他：默认图标
	 */
	public void setCorner(int cornerType){
		// cornerImage is created in readAttributes, which every constructor calls, so it is
		// non-null here. The drawable is set as a background, so it stretches to fill the scaled
		// badge box.
		if(cornerType == 1 || cornerType == 11){
			cornerImage.setBackgroundResource(R.drawable.corner_jiang);
		}else if(cornerType == 2){
			cornerImage.setBackgroundResource(R.drawable.corner_jing);
		}else{
			cornerImage.setBackgroundResource(R.drawable.icon);
		}
		
	}

	/**
	 * 功能描述： 获取主体图片
	 * @return 主体图片 
	 */
	public SimpleDraweeView getInsideImage(){
		// Returns the same instance on every call; it keeps the centred size and FIT_XY scale type
		// set during construction.
		return insideImage;
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Margins are scaled in place, so this flag keeps later measure passes from scaling them
		// again and compounding the change.
		if (!layoutParamsApplied) {
			// 设置layout
			layoutParamsApplied = true;

			ViewGroup.LayoutParams localLayoutParams = getLayoutParams();
			// Layout params that are not MarginLayoutParams are reapplied unchanged.
			if ((localLayoutParams != null) && (localLayoutParams instanceof MarginLayoutParams)) {
				MarginLayoutParams localMarginLayoutParams = (MarginLayoutParams) localLayoutParams;

				// 拉伸
				scaleMargins(localMarginLayoutParams);
				// A scaled size of 0 or less leaves the width or height the parent already gave,
				// for example MATCH_PARENT.
				if (fixedWidth > 0) {
					localLayoutParams.width = fixedWidth;
				}
				if (fixedHeight > 0) {
					localLayoutParams.height = fixedHeight;
				}
			}

			// Setting the params again requests a new layout, so the parent uses the changed size
			// and margins.
			setLayoutParams(localLayoutParams);
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/** 换算单位 */
	private void scaleMargins(MarginLayoutParams params) {
		// Vertical margins use the height scale and horizontal margins use the width scale, the
		// same way fixedWidth and fixedHeight are converted.
		params.bottomMargin = (int) ScreenUtil.scaleHeight(params.bottomMargin);
		params.topMargin = (int) ScreenUtil.scaleHeight(params.topMargin);
		params.leftMargin = (int) ScreenUtil.scaleWidth(params.leftMargin);
		params.rightMargin = (int) ScreenUtil.scaleWidth(params.rightMargin);
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
	}
}
