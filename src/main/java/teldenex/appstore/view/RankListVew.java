/*
 * A vertical LinearLayout that builds every adapter row at once instead of recycling them.
 * setAdapter clears the current children and then adds one view for each adapter position.
 */
package teldenex.appstore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

public class RankListVew
        extends LinearLayout
{
    private Context context;

    private View lastChild;

    public RankListVew(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
    }

    public RankListVew(Context context)
    {
        super(context);
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
    }

    public final void setAdapter(BaseAdapter adapter)
    {
        int i;
        removeAllViews();
        i = 0;
        // getView gets no convertView and no parent, so every row is a new view. An empty adapter
        // leaves the layout empty, and lastChild holds the final row added.
        while (i < adapter.getCount())
        {
            lastChild = adapter.getView(i, null, null);
            addView(lastChild);
            i++;
        }
    }
}
