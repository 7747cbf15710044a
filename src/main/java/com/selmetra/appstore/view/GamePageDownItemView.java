/*
 * Groups a title, four app tiles in a two-by-two grid and one large image into a single
 * RelativeLayout inflated from game_page_down_item, and fills them from a DownItemData. Every
 * constructor runs initViews, which finds the children and reads an optional tile size from the
 * Views styleable, scaled by ScreenUtil. The first onMeasure then writes that size and the scaled
 * margins into the layout params once. The listener, tag and focus setters pass one value to the
 * tiles and the large image, so callers can treat them as one group.
 */
package com.selmetra.appstore.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selmetra.appstore.R;
import com.selmetra.appstore.bean.DownItemData;
import com.selmetra.appstore.bean.MiniApkInfoItem;

import java.util.ArrayList;

import unnamed.ImageLoader;
import unnamed.ScreenUtil;

/**
 * 游戏页面下的四个照片布局
 */
public class GamePageDownItemView  extends RelativeLayout{
	
	/**
	 * Tiles in reading order: setData fills them from infoList entries 0, 1, 2 and 3 in that
	 * order, left-up, right-up, left-down, right-down.
	 */
	private GameAppItemView leftUpItemView,rightUpItemView,leftDownItemView,rightDownItemView;
	
	private LoadTextView titleView;
	private RobustImageView allImageView;
	/**
	 * Pixel size from attribute indices 1 and 2 of the Views styleable after scaling; 0 means the
	 * attribute was absent, and onMeasure then keeps the size from the XML layout params.
	 */
	private int itemWidth  = 0;
	private int itemHeight = 0;
	/**title UI加载完毕标志*/
	private boolean initialized = false;
	/**
	 * Makes onMeasure adjust the layout params only on its first call; otherwise every measure
	 * pass would scale the already scaled margins again, so with a factor of 1.5 a 10 px margin
	 * would become 15, then 22, and so on.
	 */
	private boolean sizeApplied =false;
	private ImageLoader imageLoader;
	public GameAppItemView getLeftUpView(){
		return leftUpItemView;
	}
	public GameAppItemView getRightUpView(){
		return rightUpItemView;
	}
	public GameAppItemView getLeftDownView(){
		return leftDownItemView;
	}
	public GameAppItemView getRightDownView(){
		return rightDownItemView;
	}
	
	public RobustImageView getAllImage(){
		return allImageView;
	}
	
	public GamePageDownItemView(Context context) {
		super(context);
		imageLoader = ImageLoader.getInstance();
		initViews(context,null);
	}

	public GamePageDownItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		imageLoader = ImageLoader.getInstance();
		initViews(context,attrs);
	}
	
	public GamePageDownItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		imageLoader = ImageLoader.getInstance();
		initViews(context,attrs);
	}

	private void initViews(Context context, AttributeSet attrs) {
		if(!initialized){
			// Inflating with this as the root attaches the layout's children directly to this
			// view, which is why the findViewById calls below can find them.
			LayoutInflater.from(context).inflate(R.layout.game_page_down_item, this);
			titleView = (LoadTextView) findViewById(R.id.game_page_down_item_title);
			leftUpItemView = (GameAppItemView) findViewById(R.id.item_left_up);
			rightUpItemView = (GameAppItemView) findViewById(R.id.item_right_up);
			leftDownItemView = (GameAppItemView) findViewById(R.id.item_left_down);
			rightDownItemView =(GameAppItemView) findViewById(R.id.item_right_down);
			allImageView = (RobustImageView) findViewById(R.id.item_all_image);
			initialized = true;
			// With attrs null, as from the one-argument constructor, nothing is read from XML, so
			// both sizes normally fall back to the default 0.
			TypedArray styleable = context.obtainStyledAttributes(attrs,R.styleable.Views);
			itemWidth  = styleable.getDimensionPixelSize(1, 0);
			itemHeight = styleable.getDimensionPixelSize(2, 0);
			styleable.recycle();
			//适配屏幕
			itemWidth  = (int) ScreenUtil.scaleWidth(itemWidth);
			itemHeight  = (int) ScreenUtil.scaleHeight(itemHeight);
		}
	}
	
	/**
	 * 设置焦点变化时的事件监听处理
	 * @param listener 监听
	 */
	public void setOnItemFocusChangeListener(OnFocusChangeListener listener) {
		// One listener is shared by all five views; it must tell them apart by the View argument
		// it receives.
		leftUpItemView.setOnFocusChangeListener(listener);
		rightUpItemView.setOnFocusChangeListener(listener);
		leftDownItemView.setOnFocusChangeListener(listener);
		rightDownItemView.setOnFocusChangeListener(listener);
		allImageView.setOnFocusChangeListener(listener);
	}
	
	/**
	 * 设置单击监听
	 * @param onClickListener
	 */
	public void setOnItemClickListener(OnClickListener onClickListener){
		leftUpItemView.setOnClickListener(onClickListener);
		rightUpItemView.setOnClickListener(onClickListener);
		leftDownItemView.setOnClickListener(onClickListener);
		rightDownItemView.setOnClickListener(onClickListener);
		allImageView.setOnClickListener(onClickListener);
	}
	
	/*
     * 
     * @see android.view.View#onMeasure(int, int)
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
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
    		// setLayoutParams requests a new layout, so onMeasure runs again; sizeApplied is
    		// already true by then, so that pass measures with the adjusted params and scales
    		// nothing.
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
	
	/**
	 * 设置子view的tag标签
	 * @param tag
	 */
	public void setChildTag(int tag){
		// All five views get the same tag, so a shared click or focus listener can read which
		// group the view it received belongs to.
		leftUpItemView.setTag(tag);
		rightUpItemView.setTag(tag);
		leftDownItemView.setTag(tag);
		rightDownItemView.setTag(tag);
		allImageView.setTag(tag);
	}
	
	/**
	 * 设置二级菜单item数据
	 * @param data
	 */
	public void setData(DownItemData data){
		if(data!=null){
			ArrayList<MiniApkInfoItem> infoList = data.getInfoList();
			// With fewer than four entries the tiles keep whatever they showed before; entries
			// past the fourth are ignored.
			if(null != infoList && infoList.size() >= 4){
				MiniApkInfoItem item1 = infoList.get(0);
				String uri = item1.imageUrl;
				ImageView imageView1 = leftUpItemView.getIconImageView();
				// The target size passed is the icon view's current size, which is 0 until the
				// view has been laid out.
				imageLoader.loadImage(uri, imageView1, imageView1.getWidth(), imageView1.getHeight());
				leftUpItemView.setText(item1.name);

				MiniApkInfoItem item2 = infoList.get(1);
				uri = item2.imageUrl;
				ImageView imageView2 = rightUpItemView.getIconImageView();
				imageLoader.loadImage(uri, imageView2, imageView2.getWidth(), imageView2.getHeight());
				rightUpItemView.setText(item2.name);

				MiniApkInfoItem item3 = infoList.get(2);
				uri = item3.imageUrl;
				ImageView imageView3 = leftDownItemView.getIconImageView();
				imageLoader.loadImage(uri, imageView3, imageView3.getWidth(), imageView3.getHeight());
				leftDownItemView.setText(item3.name);

				MiniApkInfoItem item4 = infoList.get(3);
				uri = item4.imageUrl;
				ImageView imageView4 = rightDownItemView.getIconImageView();
				imageLoader.loadImage(uri, imageView4, imageView4.getWidth(), imageView4.getHeight());
				rightDownItemView.setText(item4.name);
			}
			
			// A null or empty type leaves the current title text in place rather than clearing it;
			// the large image below follows the same rule for its URL.
			if(data.getType()!=null&&!data.getType().equals("")){
				titleView.setText(data.getType());
			}
			
			
			if(data.getAllImageUrl()!=null&&!data.getAllImageUrl().equals("")){
				
				imageLoader.loadImage(data.getAllImageUrl(), allImageView, allImageView.getWidth(),
						allImageView.getHeight()
						);
			}
		}
		
		
	}
	
	public void setTypeText(String text){
		titleView.setText(text);
	}
	
	
	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
	}

	/**
	 * 设置大的背景图片
	 */
	public void setAllImageResource(int resId){
		allImageView.setImageResource(resId);
	}
	
	/**
	 * 设置左上角item的向上焦点自定义的焦点
	 */
	public void setLeftUpNextUpFocuseId(int res){
		leftUpItemView.setNextFocusUpId(res);
	}
	
	/**
	 * 设置右上角item的向上焦点自定义的焦点
	 * @param res
	 */
	public void setRightUpNextUpFocuseId(int res){
		rightUpItemView.setNextFocusUpId(res);
	}
	
}
