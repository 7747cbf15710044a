/*
 * Shows a statement dialog of fixed text. onCreate inflates its layout, sets the background, and
 * binds four title and detail text pairs. It then scales their text sizes, which needs the views
 * bound first.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.selmetra.appstore.R;
import com.selmetra.appstore.view.LoadTextView;

/**
 * 声明弹窗
 */
public class StatementDialog extends Dialog {
    /**
     * Four title and detail pairs, all assigned in initViews.
     */
    private LoadTextView usefulTitle;
    private LoadTextView usefulDetail;
    private LoadTextView getTitle;
    private LoadTextView getDetail;
    private LoadTextView useTitle;
    private LoadTextView useDetail;
    private LoadTextView itemTitle;
    private LoadTextView itemDetail;
    private Context context;

    public StatementDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context=context;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shenming_dialog);
        initViews();
        // applyTextSizes reads the fields that initViews assigns, so this order is required;
        // swapped, it would run before the fields are set.
        applyTextSizes();
    }

    public void initViews() {
        RelativeLayout relativeLayout= (RelativeLayout) findViewById(R.id.shenming_bg);
        relativeLayout.setBackgroundResource(R.drawable.shenming_bag);

        usefulTitle= (LoadTextView) findViewById(R.id.text_title_usefull);
        usefulDetail= (LoadTextView) findViewById(R.id.text_detail_usefull);
        getTitle= (LoadTextView) findViewById(R.id.text_title_get);
        getDetail= (LoadTextView) findViewById(R.id.text_detail_get);
        useTitle= (LoadTextView) findViewById(R.id.text_title_use);
        useDetail= (LoadTextView) findViewById(R.id.text_detail_use);
        itemTitle= (LoadTextView) findViewById(R.id.text_title_item);
        itemDetail= (LoadTextView) findViewById(R.id.text_detail_item);

    }

    /**
     * Titles get scaled size 25 and details get 20, both through ScreenUtil.
     */
    public void applyTextSizes(){
        ScreenUtil.setTextSizeScaled(usefulTitle,25);
        ScreenUtil.setTextSizeScaled(usefulDetail,20);
        ScreenUtil.setTextSizeScaled(getTitle,25);
        ScreenUtil.setTextSizeScaled(getDetail,20);
        ScreenUtil.setTextSizeScaled(useTitle,25);
        ScreenUtil.setTextSizeScaled(useDetail,20);
        ScreenUtil.setTextSizeScaled(itemTitle,25);
        ScreenUtil.setTextSizeScaled(itemDetail,20);

    }
}
