/*
 * Item decoration that gives every grid cell the same scaled spacing: the constructor's right and
 * bottom values plus a fixed 4 on top.
 */
package unnamed;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
	private int rightSpacing = 0;
	private int bottomSpacing = 0;

	public GridSpacingDecoration(int rightSpacing, int bottomSpacing) {
		this.bottomSpacing = bottomSpacing;
		this.rightSpacing = rightSpacing;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
			RecyclerView.State state) {
		// Values are given before scaling; for example new GridSpacingDecoration(20, 30) yields
		// scaleWidth(20) on the right and scaleHeight(30) below each cell.
		outRect.right = (int) ScreenUtil.scaleWidth(rightSpacing);
		outRect.bottom = (int) ScreenUtil.scaleHeight(bottomSpacing);
		outRect.top = (int) ScreenUtil.scaleHeight(4);

		if (parent.getChildAdapterPosition(view) == 0||parent.getChildAdapterPosition(view) == 1) {
		}else if(parent.getChildAdapterPosition(view)==2){
		}
		
		if((parent.getChildAdapterPosition(view)%3)==0){
	    }
	}
}
