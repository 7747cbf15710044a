/*
 * Adapter for a RecyclerView grid of video search results: each cell gets a fixed scaled size, a
 * title and a poster loaded from the item's icon URI. Focus on a cell scales it up, highlights it
 * and starts its title marquee, then hands the event to an optional outside listener. Click and
 * key listeners set on the adapter are shared by every cell bound after they are set. Recycled
 * cells drop their poster so a reused view does not show the previous image.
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
import com.selmetra.appstore.bean.VideoSearchItem;
import com.selmetra.appstore.view.FocusImageView;
import com.selmetra.appstore.view.MarqueeTextView;

import java.util.ArrayList;
import java.util.List;

public class FilmGridAdapter extends RecyclerView.Adapter<FilmGridAdapter.ItemViewHolder> {

    /**
     * Cell size, 245 by 406 before scaling, computed once when the adapter is constructed.
     */
    private int itemHeight = (int) ScreenUtil.scaleHeight(406);
    private int itemWidth = (int) ScreenUtil.scaleWidth(245);
    private static final String TAG = FilmGridAdapter.class.getSimpleName();
    private View.OnClickListener itemClickListener = null;
    private View.OnFocusChangeListener focusListener = null;
    private View.OnKeyListener keyListener = null;
    private boolean enabled = false;

    private List<VideoSearchItem> items;

    /**
     * A null list becomes an empty one; a non-null list is kept by reference, not copied, so the
     * caller's later changes to it are what the adapter reads.
     */
    public FilmGridAdapter(List<VideoSearchItem> items) {
        if (items != null) {
            this.items = items;
        } else {
            this.items = new ArrayList<>();
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.films_grid_item, viewGroup, false);
        // Replaces the inflated root's params so every cell has the same fixed size, whatever the
        // layout file says.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(itemWidth, itemHeight);
        view.setLayoutParams(params);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {

        // Positions at or past the list size are left unbound.
        if (position < items.size()) {
            // The position tag lets the shared click and key listeners find the item behind a
            // view, and it is logged when the cell is recycled.
            holder.itemView.setTag(position);
            VideoSearchItem item = items.get(position);
            holder.title.setText(item.getTitle());
            holder.image.setImageURI(Uri.parse(item.getIcon()));

            if (itemClickListener != null) {
                holder.itemView.setOnClickListener(itemClickListener);
            }

            // A fresh listener is set on each bind. On gaining focus the cell gets the focus
            // background, scales to 1.1 over 150 ms and is brought to front so the enlarged cell
            // draws over its neighbours, and its title is selected to run the marquee; losing
            // focus undoes each of these.
            holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean b) {
                    LogUtil.debug(TAG, "onFocusChange b=" + b + " v=" + v);
                    FocusImageView iv = (FocusImageView) v.findViewById(R.id.film_grid_item_hover);
                    MarqueeTextView nameView = (MarqueeTextView) v.findViewById(R.id.film_grid_item_name_text);
                    if (b) {
                        iv.setBackgroundResource(R.drawable.focus);
                        v.animate().scaleX(1.1f).scaleY(1.1f).setDuration(150).start();
                        v.bringToFront();
                        nameView.setSelected(true);
                    } else {
                        v.animate().scaleX(1.0f).scaleY(1.0f).setDuration(150).start();
                        if (iv != null)
                            iv.setBackgroundResource(0);
                        v.setSelected(false);
                        nameView.setSelected(false);
                    }

                    // The outside listener runs after the built-in effect, for both gain and loss.
                    if (focusListener != null) {
                        focusListener.onFocusChange(v, b);
                    }
                }
            });

            if (keyListener != null) {
                holder.itemView.setOnKeyListener(keyListener);
            }

        }
    }

    /**
     * Despite its name this listener gets every key the cell receives. Key and click listeners are
     * applied in onBindViewHolder, so cells already bound keep their old ones until rebound; the
     * focus listener is read when focus changes and takes effect at once.
     */
    public void setOnLeftKeyListener(View.OnKeyListener listener) {
        this.keyListener = listener;
    }

    public void setOnClickListenter(View.OnClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnFocusListener(View.OnFocusChangeListener listener) {
        this.focusListener = listener;
    }

    /**
     * Clearing the URI makes the reused poster view start empty instead of showing the old image
     * until the new one loads.
     */
    @Override
    public void onViewRecycled(ItemViewHolder holder) {
        if (holder != null) {
            SimpleDraweeView poster = holder.image;
            LogUtil.debug(TAG, "onViewRecycled pos=" + holder.itemView.getTag());
            poster.destroyDrawingCache();
            poster.setImageURI((Uri) null);
        }

    }


    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }


    /**
     * Finds and sizes the title and poster once, when the cell is created: title 250 wide with a
     * 19 top margin, poster 245 by 345; the title's 21 is in sp and is not scaled.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        MarqueeTextView title;
        SimpleDraweeView image;

        public ItemViewHolder(View itemView) {
            super(itemView);
            title = (MarqueeTextView) itemView.findViewById(R.id.film_grid_item_name_text);
            title.setTextSize(21);
            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) title.getLayoutParams();
            layoutParams1.width = (int) ScreenUtil.scaleWidth(250);
            layoutParams1.topMargin = (int) ScreenUtil.scaleHeight(19);
            title.setLayoutParams(layoutParams1);
            image = (SimpleDraweeView) itemView.findViewById(R.id.film_grid_item_inside_image);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) image.getLayoutParams();
            layoutParams.width = (int) ScreenUtil.scaleWidth(245);
            layoutParams.height = (int) ScreenUtil.scaleWidth(345);
            image.setLayoutParams(layoutParams);
        }
    }
}
