/*
 * Image view that stores a focus target and X and Y offsets for callers to set and read back; its
 * setX and setY overrides pass straight to the superclass.
 */
package teldenex.appstore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class FocusImageView extends RobustImageView {

	private View focusTarget;

	/**
	 * Stored as given and returned unchanged by the getter; nothing in this class applies the
	 * offset itself.
	 */
	private float focusOffsetX;

	private float focusOffsetY;
	
	public FocusImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	
	}

	public FocusImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}

	public FocusImageView(Context context) {
		super(context);

	}

	public final float getFocusOffsetX() {
		return focusOffsetX;
	}

	public final void setFocusOffsetX(float focusOffsetX) {
		this.focusOffsetX = focusOffsetX;
	}

	public final float getFocusOffsetY() {
		return focusOffsetY;
	}

	public final void setFocusOffsetY(float focusOffsetY) {
		this.focusOffsetY = focusOffsetY;
	}

	public final void setFocusTarget(View target) {
		this.focusTarget = target;

	}

	

	@Override
	public void setX(float x) {
		super.setX(x);
	}

	@Override
	public void setY(float y) {
		super.setY(y);
	}



	

}
