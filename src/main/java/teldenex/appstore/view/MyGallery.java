/*
 * A horizontal LinearLayout that applies its adapter later. setAdapter posts a firstLaunch
 * runnable, built with this view and the adapter, to a Handler, so that work runs after the
 * current message on the calling thread's looper.
 */
package teldenex.appstore.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

public class MyGallery
        extends LinearLayout
{

    private Context context;

    BaseAdapter adapter;

    View childView;

    public MyGallery(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        setOrientation(LinearLayout.HORIZONTAL);
    }

    public MyGallery(Context context)
    {
        super(context);
        this.context = context;
        setOrientation(LinearLayout.HORIZONTAL);
    }

    public final BaseAdapter getAdapter()
    {
        // Returns the package-visible field; setAdapter itself does not assign it.
        return adapter;
    }

    public final void setAdapter(BaseAdapter adapter1)
    {
        // A no-argument Handler binds to the calling thread's Looper, so this method must be
        // called on a thread that has one.
        Handler handler = new Handler();
        handler.post(new firstLaunch(this, adapter1));
    }
}
