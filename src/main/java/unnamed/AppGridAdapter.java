/*
 * Binds a list of ApkInfoItem records into fixed-size RecyclerView cards that show an icon, a
 * name, a star score, the size in megabytes and a download count. Each view holder resizes its
 * child views once at creation, so binding only sets content and listeners. When a card gains
 * focus it scales to 110%, draws above its neighbours and records its position, which
 * getLastFocusedPosition reports. The externally set click, key and focus listeners are attached
 * or chained during binding. When RecyclerView recycles a holder, its icon image is cleared.
 */
package unnamed;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.selmetra.appstore.R;
import com.selmetra.appstore.bean.ApkInfoItem;
import com.selmetra.appstore.view.FocusImageView;
import com.selmetra.appstore.view.MarqueeTextView;
import com.selmetra.appstore.view.StarLinearLayout;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class AppGridAdapter extends RecyclerView.Adapter<AppGridAdapter.AppViewHolder> {

    private final static String TAG = AppGridAdapter.class.getSimpleName();

    /**
     * Holds one card's child views; the constructor overwrites their sizes and margins with values
     * run through ScreenUtil, so these XML values are replaced before the first bind.
     */
    public static class AppViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView icon;
        StarLinearLayout starRating;
        MarqueeTextView name, divider, downloadCount, sizeText;

        public AppViewHolder(View itemView) {
            super(itemView);
            icon = (SimpleDraweeView) itemView.findViewById(R.id.grid_item_icon);
            // The cast requires the icon's parent in app_grid_item to be a RelativeLayout, or it
            // throws ClassCastException; width and height both use scaleWidth(127), so the icon
            // stays square.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) icon.getLayoutParams();
            layoutParams.width = (int) ScreenUtil.scaleWidth(127);
            layoutParams.height = (int) ScreenUtil.scaleWidth(127);
            layoutParams.leftMargin = (int) ScreenUtil.scaleHeight(40);
            layoutParams.topMargin = (int) ScreenUtil.scaleHeight(51);
            icon.setLayoutParams(layoutParams);

            name = (MarqueeTextView) itemView.findViewById(R.id.grid_item_name);
            name.setTextSize(21);
            RelativeLayout.LayoutParams nameLayoutParams = (RelativeLayout.LayoutParams) name.getLayoutParams();
            nameLayoutParams.width = (int) ScreenUtil.scaleWidth(200);
            name.setLayoutParams(nameLayoutParams);
            // The name starts selected but every bind sets it back to unselected; later it becomes
            // selected when the card gains focus, because setSelected on the item view is passed
            // down to its children.
            name.setSelected(true);
            starRating = (StarLinearLayout) itemView.findViewById(R.id.grid_item_star_linear);
            RelativeLayout.LayoutParams ratingLayout = (RelativeLayout.LayoutParams) starRating.getLayoutParams();
            ratingLayout.leftMargin = (int) ScreenUtil.scaleHeight(33);
            ratingLayout.topMargin = (int) ScreenUtil.scaleHeight(5);
            starRating.setLayoutParams(ratingLayout);
            sizeText = (MarqueeTextView) itemView.findViewById(R.id.app_size);
            sizeText.setTextSize(15);
            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) sizeText.getLayoutParams();
            layoutParams1.topMargin = (int) ScreenUtil.scaleWidth(10);
            sizeText.setLayoutParams(layoutParams1);
            divider = (MarqueeTextView) itemView.findViewById(R.id.line);
            RelativeLayout.LayoutParams divideParams = (RelativeLayout.LayoutParams) divider.getLayoutParams();
            divideParams.topMargin = (int) ScreenUtil.scaleWidth(15);
            divideParams.width = (int) ScreenUtil.scaleWidth(1);
            divideParams.height = (int) ScreenUtil.scaleWidth(25);
            divideParams.leftMargin = (int) ScreenUtil.scaleWidth(15);
            divider.setLayoutParams(divideParams);
            downloadCount = (MarqueeTextView) itemView.findViewById(R.id.down_num);
            downloadCount.setTextSize(15);
            RelativeLayout.LayoutParams downCountParams = (RelativeLayout.LayoutParams) downloadCount.getLayoutParams();
            downCountParams.topMargin = (int) ScreenUtil.scaleWidth(10);
            downCountParams.leftMargin = (int) ScreenUtil.scaleWidth(15);
            downloadCount.setLayoutParams(downCountParams);
        }
    }

    /**
     * Card size in pixels, computed once per adapter from 468 by 230 and applied to every inflated
     * item.
     */
    private int itemHeight = (int) ScreenUtil.scaleHeight(230);
    private int itemWidth = (int) ScreenUtil.scaleWidth(468);
    private List<ApkInfoItem> apkItems;
    /**
     * Written by the focus listener; it reads 0 until some card has gained focus.
     */
    private int lastFocusedPosition;
    private int defaultPosition = 0;
    private View.OnClickListener clickListener = null;
    private View.OnKeyListener keyListener = null;
    private View.OnFocusChangeListener focusListener = null;

    /**
     * A null list becomes an empty one, so binding and counting never dereference null; a non-null
     * list is kept by reference, so later changes to it appear after a notify call.
     */
    public AppGridAdapter(List<ApkInfoItem> apkItems) {
        if (apkItems != null) {
            this.apkItems = apkItems;
        } else {
            this.apkItems = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    @Override
    public AppGridAdapter.AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching it, then given the fixed card width and
        // height.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_grid_item, parent, false);
        view.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemHeight));
        return new AppViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AppGridAdapter.AppViewHolder holder, int position) {
        // Positions at or past the list size bind nothing and leave the holder showing its
        // previous content.
        if (position < apkItems.size()) {
            final AppViewHolder viewHolder = holder;
            final int pos = position;
            // This position tag is what recycleViewHolder logs.
            viewHolder.itemView.setTag(position);
            ApkInfoItem item = apkItems.get(position);
            viewHolder.icon.setImageURI(Uri.parse(item.getIconUrl()));
            viewHolder.name.setText(item.getName());
            viewHolder.name.setSelected(false);
            viewHolder.starRating.setScore(item.getScore());
            // The size goes through Integer.valueOf and is divided by 1000 twice, giving decimal
            // megabytes: 2500000 becomes 2.5, shown as 2.50M.
            viewHolder.sizeText.setText(formatSize(Integer.valueOf(item.getSize()) / 1000.0 / 1000.0) + "M");
            viewHolder.downloadCount.setText(item.getDown_num() + "下载");
            // Listeners are assigned only when already set, so the setters must run before binding
            // for every card to receive them.
            if (clickListener != null) {
                viewHolder.itemView.setOnClickListener(clickListener);
            }
            // A new focus listener is set on every bind and captures pos, so lastFocusedPosition
            // gets the position this holder was last bound to.
            viewHolder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    FocusImageView imageView = (FocusImageView) v.findViewById(R.id.grid_item_hover);
                    if (hasFocus) {
                        lastFocusedPosition = pos;
                        v.animate().scaleX(1.1f).scaleY(1.1f).setDuration(150).start();
                        // Brings the enlarged card to the top of the drawing order, so at 1.1
                        // scale it overlaps its neighbours instead of sliding under them.
                        v.bringToFront();
                        v.setSelected(true);
                    } else {
                        v.animate().scaleX(1.0f).scaleY(1.0f).setDuration(150).start();
                        v.setSelected(false);
                    }
                    // The external focus listener runs after the built-in scaling and selection,
                    // for both gains and losses.
                    if (focusListener != null)
                        focusListener.onFocusChange(v, hasFocus);
                }
            });
            if (keyListener != null) {
                viewHolder.itemView.setOnKeyListener(keyListener);
            }
        }
    }

    public int getLastFocusedPosition() {
        return lastFocusedPosition;
    }

    /**
     * Always prints two decimal places and at least one integer digit, using the default locale's
     * separator and DecimalFormat's half-even rounding: 0.5 gives 0.50 and 0.125 gives 0.12.
     */
    public static String formatSize(double size) {
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        return decimalFormat.format(size);
    }

    /**
     * The listener is attached to each card as a plain key listener, so any filtering by key is
     * left to it.
     */
    public void setOnLeftKeyListener(View.OnKeyListener keyListener) {
        this.keyListener = keyListener;
    }

    public void setOnClickListenter(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    public void setOnFocusListener(View.OnFocusChangeListener listener) {
        this.focusListener = listener;
    }

    /**
     * RecyclerView calls this when a holder leaves the screen and before the holder is reused.
     */
    @Override
    public void onViewRecycled(AppViewHolder holder) {
        recycleViewHolder(holder);
    }

    @Override
    public int getItemCount() {
        return apkItems != null ? apkItems.size() : 0;
    }

    /**
     * Drops the icon's cached drawing and clears its image, so a reused card shows no stale icon
     * before it is rebound.
     */
    public void recycleViewHolder(AppViewHolder holder) {
        if (holder != null) {
            SimpleDraweeView view = holder.icon;
            LogUtil.info(TAG, "onViewRecycled pos=" + holder.itemView.getTag());
            view.destroyDrawingCache();
            view.setImageURI((Uri) null);
        }
    }
}
