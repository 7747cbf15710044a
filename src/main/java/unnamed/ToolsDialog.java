/*
 * Shows a single-row grid of three tools, each with an icon and a label. A separate highlight
 * image is moved onto the focused, selected or clicked cell by a zero-length TranslateAnimation
 * that keeps its end state. The first tool dismisses this dialog and opens a CleanDialog with a
 * set window size; the other two start activities by class name. Each click records an analytics
 * event first.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selmetra.appstore.R;
import com.selmetra.appstore.view.LoadTextView;
import com.selmetra.appstore.view.RobustImageView;
import com.umeng.analytics.MobclickAgent;

public class ToolsDialog extends Dialog implements View.OnFocusChangeListener, AdapterView.OnItemClickListener{

    private GridView toolGrid;
    private ToolGridAdapter toolAdapter;
    private Context context;

    /**
     * Parallel arrays indexed by grid position. The length of toolNames sets the column count, the
     * grid width and the adapter count, and the order must match the cases in onItemClick.
     */
    private String[] toolNames = {"一键清理", "下载管理", "远程推送"};
    private int[] toolIcons = {R.drawable.tool_clean, R.drawable.tool_download, R.drawable.tool_remote};

    private ImageView hoverView;
    private LinearLayout rootLayout;

    public ToolsDialog(Context context, int theme) {
        super(context, theme);

        this.context=context;
    }

    public ToolsDialog(Context context) {
        this(context, R.style.dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_tools);

        rootLayout=(LinearLayout)findViewById(R.id.rel_dialog_tools);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) rootLayout.getLayoutParams();
        lp.width=(int)ScreenUtil.scaleWidth(830f);
        lp.height=(int)ScreenUtil.scaleHeight(428f);
        rootLayout.setLayoutParams(lp);

        View scroll_tools=(View)findViewById(R.id.scroll_tools);
        LinearLayout.LayoutParams scroolLayoutParams = (LinearLayout.LayoutParams) scroll_tools.getLayoutParams();
        scroolLayoutParams.leftMargin=(int)ScreenUtil.scaleWidth(63);
        scroll_tools.setLayoutParams(scroolLayoutParams);

        toolGrid = (GridView) findViewById(R.id.grid_tools);
        LinearLayout.LayoutParams grid =(LinearLayout.LayoutParams) toolGrid.getLayoutParams();
        // The scaled width of one 230-unit cell is multiplied by the tool count, so three tools
        // give three cell widths in one row.
        grid.width=(int) ScreenUtil.scaleWidth(230)*toolNames.length;
        grid.height=(int) ScreenUtil.scaleHeight(240);
        toolGrid.setLayoutParams(grid);
        toolGrid.setHorizontalSpacing((int) ScreenUtil.scaleWidth(20));
        toolGrid.setNumColumns(toolNames.length);
        // A transparent selector hides the grid's own highlight, leaving hoverView as the only
        // visible highlight.
        toolGrid.setSelector(new ColorDrawable(0));
        toolGrid.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (view != null) {
                    // The start and end values are equal, so the animation places hoverView
                    // straight at the item's grid position shifted by fixed scaled offsets.
                    // setFillAfter keeps it there after the animation ends.
                    float toX = view.getX()-(int)ScreenUtil.scaleWidth(695f);
                    float toY = view.getY()+(int)ScreenUtil.scaleHeight(20f);

                    TranslateAnimation animation = new TranslateAnimation(toX, toX, toY, toY);
                    animation.setFillAfter(true);
                    hoverView.startAnimation(animation);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // This listener is attached to the grid itself, so onFocusChange gets the grid's
        // coordinates, not a cell's.
        toolGrid.setOnFocusChangeListener(this);

        toolAdapter = new ToolGridAdapter((int) ScreenUtil.scaleWidth(238), (int) ScreenUtil.scaleHeight(238));
        toolGrid.setAdapter(toolAdapter);

        toolGrid.setOnItemClickListener(this);

        // Sized to 238 scaled units, the same as each cell, so it covers exactly one cell.
        hoverView=(ImageView)findViewById(R.id.dialog_tools_hover);
        LinearLayout.LayoutParams hoverParams = (LinearLayout.LayoutParams)hoverView.getLayoutParams();
        hoverParams.width=(int)ScreenUtil.scaleWidth(238);
        hoverParams.height=(int)ScreenUtil.scaleHeight(238);
        hoverView.setLayoutParams(hoverParams);
        hoverView.setBackgroundResource(R.drawable.dialog_white_shape);
        hoverView.setVisibility(View.VISIBLE);
    }

    /**
     * Runs only when focus is gained. It uses the same offsets as the selection and click
     * handlers.
     */
    @Override
    public void onFocusChange(View view, boolean b) {
        if (view != null && b == true) {
            float toX = view.getX() - (int) ScreenUtil.scaleWidth(695f);
            float toY = view.getY() + (int) ScreenUtil.scaleHeight(20f);
            TranslateAnimation animation = new TranslateAnimation(toX, toX, toY, toY);
            animation.setFillAfter(true);
            hoverView.startAnimation(animation);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        if (view != null) {
            float toX = view.getX()-(int)ScreenUtil.scaleWidth(695f);
            float toY = view.getY()+(int)ScreenUtil.scaleHeight(20f);
            TranslateAnimation animation = new TranslateAnimation(toX, toX, toY, toY);
            animation.setFillAfter(true);
            hoverView.startAnimation(animation);
        }

        switch (position) {

            case 0: {
                // This dialog is dismissed before the clean dialog opens, so the two are never
                // shown together.
                dismiss();

                MobclickAgent.onEvent(context, "6_Tools", "一键清理");
                CleanDialog cleanDialog=new CleanDialog(context,R.style.dialog);
                cleanDialog.show();
                // The clean dialog's window size is set after show(), replacing the size its theme
                // gave it.
                WindowManager.LayoutParams lp=cleanDialog.getWindow().getAttributes();
                lp.width=(int)ScreenUtil.scaleWidth(900);
                lp.height=(int)ScreenUtil.scaleHeight(600);
                cleanDialog.getWindow().setAttributes(lp);
            }
            break;

            case 1: {
                MobclickAgent.onEvent(context, "6_Tools", "下载中心");

                // The activity is named by a string, so a renamed or missing class fails only at
                // runtime, with ActivityNotFoundException.
                Intent downloadIntent = new Intent().setClassName(context, "com.selmetra.appstore.DownloadManagerActivity");
                context.startActivity(downloadIntent);
            }
            break;

            case 2: {
                MobclickAgent.onEvent(context, "6_Tools", "远程推送");

                Intent intent=new Intent().setClassName(context, "com.selmetra.appstore.RemoteInstallActivity");
                context.startActivity(intent);
            }
            break;
        }
    }

    public class ToolGridAdapter extends BaseAdapter {

        private int itemWidth, itemHeight;

        public ToolGridAdapter(int width, int height) {
            itemHeight = height;
            itemWidth = width;
        }

        @Override
        public int getCount() {
            return toolNames.length;
        }

        @Override
        public Object getItem(int pos) {
            return toolNames[pos];
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(int pos, View view, ViewGroup arg2) {

            if (view == null) {
                // Inflated without a parent; the layout parameters are set explicitly below.
                view = LayoutInflater.from(context).inflate(R.layout.grid_tools_item, null);
                // The view id records which position the view was built for. A recycled view whose
                // id matches pos is returned without rebinding. Any other view is given the new id
                // and rebound with that position's icon and label.
                view.setId(pos);
            } else if (view.getId() == pos){
                return view;
            } else {
                view.setId(pos);
            }

            RobustImageView imageView = (RobustImageView) view.findViewById(R.id.image_tools);
            imageView.setBackgroundResource(toolIcons[pos]);

            LoadTextView textView = (LoadTextView) view.findViewById(R.id.text_tools);
            textView.setText(toolNames[pos]);
            textView.setTextSize(20);

            final AbsListView.LayoutParams param = new AbsListView.LayoutParams(itemWidth, itemHeight);
            view.setLayoutParams(param);

            return view;
        }
    }

}
