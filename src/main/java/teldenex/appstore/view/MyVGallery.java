/*
 * A LinearLayout that, like MyGallery, applies its adapter later. It posts a serviceConnection
 * runnable, built with this view and the adapter, to a Handler on the calling thread's looper.
 */
package teldenex.appstore.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * 可以竖排的LinearLayout
 */
public class MyVGallery
        extends LinearLayout
{

    private Context context;

    BaseAdapter adapter;

    View childView;

    public MyVGallery(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        // When inflated from a layout the view stacks its children vertically, while the code-only
        // constructor below sets horizontal.
        setOrientation(LinearLayout.VERTICAL);
    }

    public MyVGallery(Context context)
    {
        super(context);
        this.context = context;
        setOrientation(LinearLayout.HORIZONTAL);
    }

    public final void setAdapter(BaseAdapter adapter1)
    {
        // The no-argument Handler needs a Looper on the calling thread.
        Handler handler = new Handler();
        handler.post(new serviceConnection(this, adapter1));
    }
}
