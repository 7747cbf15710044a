/*
 * Shows a vertical list of category names in a RecyclerView, with a search icon on item 0, and
 * tracks one highlighted item through fields that all holders share: lastFocusedView,
 * lastFocusedPosition and selectedTextView. Binding sets the text colour from selectedIndex, and
 * the item at defaultPosition takes the highlight and requests focus as it is bound. Clicking a
 * different item moves the highlight and white text to it, dims the previous name and forwards the
 * click. Focus changes toggle the highlight and forward gains only. Up on the first item and down
 * on the last are consumed; other keys go to the external key listener.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selmetra.appstore.R;
import com.selmetra.appstore.view.MarqueeTextView;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {
    private final static String TAG = CategoryAdapter.class.getSimpleName();

    /**
     * Records the name view's XML padding at creation so items other than 0 can restore it after
     * the holder has shown item 0 with replaced padding.
     */
    public static class CategoryViewHolder extends RecyclerView.ViewHolder {
        MarqueeTextView itemName;
        int defaultPaddingLeft, defaultPaddingTop, defaultPaddingRight, defaultPaddingBottom;

        public CategoryViewHolder(View itemView) {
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
     * -1 means no item has been clicked or default-bound yet.
     */
    private int lastFocusedPosition = -1;
    private Context context = null;
    /**
     * Position whose name binds in opaque white; all others bind in the translucent colour.
     */
    private int selectedIndex = 0;

    public CategoryAdapter(List<String> categories, int defautPosition) {
        if (categories != null) {
            this.categories = categories;
        } else {
            this.categories = new ArrayList<>();
        }
        this.defaultPosition = defautPosition;
    }

    @Override
    public CategoryAdapter.CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Captured here and used by the bind and click code, so binding relies on RecyclerView
        // creating a holder before it binds any.
        context = parent.getContext();
        // Inflated without a parent, so the root's layout_ attributes from XML are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.all_page_left_item, null);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CategoryViewHolder holder, final int position) {
        // Out-of-range positions bind nothing.
        if (position < categories.size()) {
            holder.itemView.setTag(position);
            String name = categories.get(position);
            // Item 0 gets a leading search icon; other items reset the icon, padding and colour a
            // recycled view may carry.
            if (position == 0) {
                holder.itemName.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.clean_dialog_search_icon), null, null, null);
                holder.itemName.setPadding((int) ScreenUtil.scaleWidth(20), 0, 0, 0);
            } else {
                holder.itemName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                holder.itemName.setPadding(holder.defaultPaddingLeft, holder.defaultPaddingTop, holder.defaultPaddingRight, holder.defaultPaddingBottom);
            }
            if (position == selectedIndex) {
                holder.itemName.setTextColor(0xffffffff);
            } else {
                holder.itemName.setTextColor(context.getResources().getColor(R.color.white_trans));
            }
            holder.itemName.setText(name);
            // A new click listener is set on every bind and captures this holder and position.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.info(TAG, "view=" + v);
                    // Passes when nothing is tracked yet, when another view is clicked, or when
                    // the tracked view has been rebound to another position; a repeat click on the
                    // tracked item does nothing, so the external listener fires once per change of
                    // item.
                    if (lastFocusedView == null || v != lastFocusedView || lastFocusedPosition != position) {
                        v.requestFocus();
                        v.setBackgroundResource(R.drawable.text_hover_bg);
                        holder.itemName.setTextColor(context.getResources().getColor(R.color.white));
                        // The previously selected name goes back to the translucent colour before
                        // this name is recorded in its place.
                        if (selectedTextView != null) {
                            selectedTextView.setTextColor(context.getResources().getColor(R.color.white_trans));
                            selectedTextView = null;
                        }
                        selectedTextView = holder.itemName;
                        if (clickListener != null) {
                            clickListener.onClick(v);
                        }
                        // The old highlight is cleared only after the external click listener has
                        // run.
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
                    if (hasFocus) {
                        v.setBackgroundResource(R.drawable.text_hover_bg);
                        // Focus gains are forwarded but losses are not.
                        if (focusListener != null) {
                            focusListener.onFocusChange(v, hasFocus);
                        }
                    } else {
                        // Losing focus drops the background even on the selected item, so only its
                        // white text still marks it.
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
                        // Keys not consumed above, including key-up events for the blocked
                        // directions, go to keyListener; returning false when none is set lets
                        // normal focus movement proceed. With 5 categories, DOWN on position 4 is
                        // consumed.
                        return keyListener != null ? keyListener.onKey(v, keyCode, event) : false;
                    }
                }
            });
            // Each bind of this position makes it the tracked item again and asks for focus, so a
            // first click on it does nothing.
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
     * Does not notify the adapter, so the new index takes effect on the next bind.
     */
    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }
}
