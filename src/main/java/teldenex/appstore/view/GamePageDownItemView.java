/*
 * Inflates a layout that holds a title, four GameAppItemView tiles and an image into this view,
 * and keeps references to them by id. A fixed size read from the size attributes is scaled and, on
 * the first measure, written into the layout params the parent gave this view.
 */
package teldenex.appstore.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.selmetra.appstore.AppStyleable;
import com.selmetra.appstore.R;

import teldenex.appstore.util.AppConfig;
import teldenex.appstore.util.ScreenUtil;

public class GamePageDownItemView extends RelativeLayout 
{
	private LoadTextView titleText;
	
	private GameAppItemView leftUpItem;
	
	private GameAppItemView rightUpItem;
	
	private GameAppItemView leftDownItem;
	
	private GameAppItemView rightDownItem;
	
	private RobustImageView allImage;
	
	private boolean measured = false;
	private int fixedWidth = 0;
	private int fixedHeight = 0;
	
	private boolean initialized = false;
	
	/**
	 * Set only by the two-argument constructor; the three-argument one leaves it null.
	 */
	private AppConfig dataCenter;
	
	public GamePageDownItemView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		dataCenter = AppConfig.getInstance();
		this.initAttributes(context, attrs);
	}

	public GamePageDownItemView(Context context, AttributeSet attrs,int defStyleAttr) 
	{
		super(context, attrs,defStyleAttr);
		this.initAttributes(context, attrs);
	}


	/**
	 * Inflation has to come before the findViewById calls; each cast throws ClassCastException if
	 * the layout puts a different view type under that id.
	 */
	private void initAttributes(Context context, AttributeSet attrs) {

		if (initialized) {
			return;
		}
		LayoutInflater.from(context).inflate(
				R.layout.game_page_down_item, this);
		titleText = (LoadTextView) findViewById(R.id.game_page_down_item_title);
		leftUpItem = (GameAppItemView) findViewById(R.id.item_left_up);
		rightUpItem = (GameAppItemView) findViewById(R.id.item_right_up);
		leftDownItem = (GameAppItemView) findViewById(R.id.item_left_down);
		rightDownItem = (GameAppItemView) findViewById(R.id.item_right_down);	
		allImage = (RobustImageView) findViewById(R.id.item_all_image);
		// Set after inflating, so a second call returns early instead of inflating a duplicate set
		// of children.
		initialized = true;

		TypedArray a = context.obtainStyledAttributes(attrs,
				AppStyleable.sizeAttrs);
		// Index 1 of the size group gives the width and index 2 the height, 0 when absent, which
		// leaves the parent's size in place.
		fixedWidth = a.getDimensionPixelSize(1, 0);
		fixedHeight = a.getDimensionPixelSize(2, 0);

		a.recycle();

		fixedWidth = (int) ScreenUtil
				.scaleX(fixedWidth);
		fixedHeight = (int) ScreenUtil
				.scaleY(fixedHeight);

	
	}

	


	

	/**
	 * Scales the four margins once and applies any fixed size above 0 before the normal measure.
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
			// Because of the measured flag, the layout pass this call requests does not scale the
			// margins again.
			this.setLayoutParams(params);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

	}

	@Override
	protected void drawableStateChanged() {

		super.drawableStateChanged();
	

	}
}
