/*
 * TextView that always reports itself focused, so focus-dependent TextView behavior such as
 * marquee scrolling acts as if it held focus.
 */
package teldenex.appstore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AlwaysMarqueeTextView extends TextView {

	public AlwaysMarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
    public AlwaysMarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
    public boolean isFocused() {
        return true;
    }
}
