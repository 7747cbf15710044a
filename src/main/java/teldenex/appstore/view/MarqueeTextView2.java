/*
 * A single-line TextView set up to scroll its text as a marquee. Every constructor applies the
 * marquee settings, and the attribute-based ones go through a one-time guard. On its first
 * measure, the view can replace its layout width and height with fixed pixel sizes before normal
 * measuring runs.
 */
package teldenex.appstore.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

public class MarqueeTextView2 extends TextView {
	private boolean initialized = false;
	private boolean layoutApplied = false;
	
	private int fixedWidth = 0;
	private int fixedHeight = 0;
	
	public MarqueeTextView2(Context context) {
        super(context);
        configureMarquee();
    }

    public MarqueeTextView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initMarquee();
    }

    public MarqueeTextView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initMarquee();
    }
    
    private void initMarquee() {
        // The guard flag makes the configuration run once, even if this method is reached again.
        if (!initialized) {
        	initialized = true;
        	 configureMarquee();
        }
    }

    private void configureMarquee() {
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // A limit of -1 makes the marquee repeat without end. Scrolling starts only once the view
        // is selected or focused, so setSelected(false) leaves the text still until something
        // selects it.
        setMarqueeRepeatLimit(-1);
        setSelected(false);
    }

	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This block runs once per view, and later measures go straight to normal TextView
        // measuring. Only MarginLayoutParams get overridden, and a fixed size of 0 leaves that
        // dimension as inflated.
        if (!layoutApplied) {          
        	layoutApplied = true;
        	ViewGroup.LayoutParams layoutParams = getLayoutParams();
        	if(layoutParams != null
        			&& layoutParams instanceof ViewGroup.MarginLayoutParams) {
        		if (fixedWidth > 0) {
        			layoutParams.width = fixedWidth;
        		}
        		if (fixedHeight > 0) {
        			layoutParams.height = fixedHeight;
        		}
        	}
        	setLayoutParams(layoutParams);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
