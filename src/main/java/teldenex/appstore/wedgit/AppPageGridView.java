/*
 * A GridView that draws its selected child last, so it appears on top of its neighbours.
 */
package teldenex.appstore.wedgit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class AppPageGridView  extends GridView{

	public AppPageGridView(Context context) {
		super(context);
	}

	public AppPageGridView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AppPageGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setChildrenDrawingOrderEnabled(true);  
	}

	@Override  
	protected int getChildDrawingOrder(int childCount, int i) {  
		//最后绘制用户选择的那个位置  
		if (getSelectedItemPosition() != INVALID_POSITION){  
			// At drawing step i this returns the child index to draw. For example, with first
			// visible 10, selected 12 and 5 children, step 4 draws child 2 (the selected one) and
			// step 2 draws child 4, while every other step draws its own index.
			if((getFirstVisiblePosition() + i) == getSelectedItemPosition()){
				i = childCount - 1;
			} else {
				if (i == childCount -1) {
					i = getSelectedItemPosition() - getFirstVisiblePosition();  
				}
			}
		}
		return i;
	}  
}
