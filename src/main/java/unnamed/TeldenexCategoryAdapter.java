/*
 * Lists category names vertically in a RecyclerView and puts a search icon on item 0. One
 * highlighted item is tracked in lastFocusedView, lastFocusedPosition and selectedTextView, which
 * every holder's listeners read and write. Binding picks the text colour from selectedIndex, and
 * binding defaultPosition highlights that item, requests focus and makes it the tracked item. A
 * click on a different item moves the highlight, turns its text white, dims the old name and
 * forwards the click. Up on the first item and down on the last are consumed, and other keys go to
 * the external key listener.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selmetra.appstore.TeldenexStoreApplication;
import com.selmetra.appstore.R;
import com.selmetra.appstore.view.MarqueeTextView;

import java.util.ArrayList;
import java.util.List;

public class TeldenexCategoryAdapter extends RecyclerView.Adapter<TeldenexCategoryAdapter.TeldenexCategoryViewHolder> {
    private final static String TAG = TeldenexCategoryAdapter.class.getSimpleName();

    /**
     * Keeps the name view's XML padding from creation so items other than 0 can restore it after
     * the holder has shown item 0 with replaced padding.
     */
    public static class TeldenexCategoryViewHolder extends RecyclerView.ViewHolder {
        MarqueeTextView itemName;
        int defaultPaddingLeft, defaultPaddingTop, defaultPaddingRight, defaultPaddingBottom;

        public TeldenexCategoryViewHolder(View itemView) {
            super(itemView);
            itemName = (MarqueeTextView) itemView.findViewById(R.id.all_page_item_name);
            defaultPaddingLeft = itemName.getPaddingLeft();
            defaultPaddingTop = itemName.getPaddingTop();
            defaultPaddingRight = itemName.getPaddingRight();
            defaultPaddingBottom = itemName.getPaddingBottom();
        }
    }

    private int defaultPosition = 0;
    private List<String> categories = null;
    private View.OnClickListener clickListener = null;
    private View.OnFocusChangeListener focusListener = null;
    private View.OnKeyListener keyListener = null;
    private TextView selectedTextView = null;
    private View lastFocusedView;
    /**
     * -1 until an item is clicked or the default item is bound.
     */
    private int lastFocusedPosition = -1;
    private Context context = null;
    /**
     * Position whose name binds in opaque white; other positions bind translucent.
     */
    private int selectedIndex = 0;

    public TeldenexCategoryAdapter(List<String> categories, int defautPosition) {
        if (categories != null) {
            this.categories = categories;
        } else {
            this.categories = new ArrayList<>();
        }
        this.defaultPosition = defautPosition;
    }

    @Override
    public TeldenexCategoryAdapter.TeldenexCategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stored for the click handler's colour lookups, so clicks rely on a holder having been
        // created first.
        context = parent.getContext();
        // Inflated without a parent, so the root's layout_ attributes from XML are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.all_page_left_item, null);
        return new TeldenexCategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final TeldenexCategoryViewHolder holder, final int position) {
        if (position < categories.size()) {
            holder.itemView.setTag(position);
            if (position == 0) {
                // The icon is loaded through the application context from TeldenexStoreApplication
                // rather than the captured context.
                holder.itemName.setCompoundDrawablesWithIntrinsicBounds(TeldenexStoreApplication.getAppContext().getResources().getDrawable(R.drawable.clean_dialog_search_icon), null, null, null);
                holder.itemName.setPadding((int) ScreenUtil.scaleWidth(20), 0, 0, 0);
            } else {
                holder.itemName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                // Resets the padding and icon that a holder reused from position 0 would still
                // carry.
                holder.itemName.setPadding(holder.defaultPaddingLeft, holder.defaultPaddingTop, holder.defaultPaddingRight, holder.defaultPaddingBottom);
            }
            String name = categories.get(position);
            if (position == selectedIndex) {
                holder.itemName.setTextColor(0xffffffff);
            } else {
                // The unselected colour comes from the name view's own context.
                holder.itemName.setTextColor(holder.itemName.getContext().getResources().getColor(R.color.white_trans));
            }
            holder.itemName.setText(name);
            // A new click listener per bind captures this holder and position.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.info(TAG, "view=" + v);
                    // Acts only when nothing is tracked yet, another view is clicked, or the
                    // tracked view now shows a different position; repeat clicks on the tracked
                    // item are ignored, so clickListener fires once per change of item.
                    if (lastFocusedView == null || v != lastFocusedView || lastFocusedPosition != position) {
                        v.requestFocus();
                        v.setBackgroundResource(R.drawable.text_hover_bg);
                        holder.itemName.setTextColor(context.getResources().getColor(R.color.white));
                        // The previous name goes back to translucent before this one takes its
                        // place.
                        if (selectedTextView != null) {
                            selectedTextView.setTextColor(context.getResources().getColor(R.color.white_trans));
                            selectedTextView = null;
                        }
                        selectedTextView = holder.itemName;
                        if (clickListener != null) {
                            clickListener.onClick(v);
                        }
                        // The old highlight is cleared only after the external click listener
                        // returns.
                        if (lastFocusedView != null)
                            lastFocusedView.setBackgroundResource(R.color.transparent);
                        lastFocusedView = v;
                        lastFocusedPosition = position;
                    }
                }
            });
            holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Only focus gains reach focusListener; a loss just drops the background, even
                    // on the selected item, leaving its white text as the only mark.
                    if (hasFocus) {
                        v.setBackgroundResource(R.drawable.text_hover_bg);
                        if (focusListener != null) {
                            focusListener.onFocusChange(v, hasFocus);
                        }
                    } else {
                        v.setBackgroundResource(R.color.transparent);
                    }
                }
            });
            holder.itemView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Keep focus from leaving past the last or first item.
                    if ((event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_DOWN && position == getItemCount() - 1) || (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_UP && position == 0)) {
                        return true;
                    } else {
                        // Unconsumed keys, including key-up events for the blocked directions, go
                        // to keyListener, and false when none is set lets focus move normally.
                        // With 3 categories, UP on position 0 is consumed.
                        return keyListener != null ? keyListener.onKey(v, keyCode, event) : false;
                    }
                }
            });
            // Every bind of this position makes it the tracked item again and requests focus, so
            // clicking it right afterwards does nothing.
            if (defaultPosition == position) {
                holder.itemView.setBackgroundResource(R.drawable.text_hover_bg);
                holder.itemView.requestFocus();
                lastFocusedView = holder.itemView;
                lastFocusedPosition = position;
                selectedTextView = holder.itemName;
            }
        }
    }

    @Override
    public int getItemCount() {
        return categories != null ? categories.size() : 0;
    }

    public void setOnRightKeyListener(View.OnKeyListener listener) {
        keyListener = listener;
    }

    public void setOnClickListenter(View.OnClickListener listener) {
        clickListener = listener;
    }

    public void setOnFocusListener(View.OnFocusChangeListener listener) {
        focusListener = listener;
    }

    /**
     * Does not notify the adapter; the new index applies when rows are next bound.
     */
    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }
}
