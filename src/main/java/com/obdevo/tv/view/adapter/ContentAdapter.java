/*
 * Base BaseAdapter over a list of items that leaves the row layout, holder creation and binding to
 * subclasses. getView inflates a row only when no recycled view is offered. For a new row it
 * stores the holder from createViewHolder as the view's tag and scales the view with ViewScaler.
 * It then binds the current item on every call.
 */
package com.obdevo.tv.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obdevo.tv.utils.ViewScaler;

import java.util.List;

public abstract class ContentAdapter<Content, ViewHolder> extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    /**
     * Set by reference, not copied; null makes the adapter report zero rows and null items.
     */
    private List<Content> items;

    public ContentAdapter(Context context) {
        super();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setItems(List<Content> newItems) {
        // setItems does not notify observers itself, so the shown list changes only when the
        // caller refreshes the adapter.
        this.items = newItems;

    }

    public List<Content> getItems() {
        return this.items;
    }

    public abstract View inflateItem(LayoutInflater inflater, ViewGroup parent);

    public abstract ViewHolder createViewHolder(final View view);

    public abstract void bindView(int position, ViewHolder holder, Content item);

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Content getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids follow position and not item identity when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Content item = getItem(position);
        if (convertView == null) {
            convertView = inflateItem(this.inflater, parent);
            // The holder and scaling are set up once per inflated view; recycled views reuse the
            // tagged holder, so bindView must reset any state it changes.
            convertView.setTag(createViewHolder(convertView));
            ViewScaler.scaleView(convertView);
        }
        bindView(position, (ViewHolder) convertView.getTag(), item);
        return convertView;
    }

    /**
     * 更新View的visibility设置，有差异时才设置到View
     *
     * @param visibility 差异对比的目标值
     */
    public void setVisibilityIfChanged(View v, int visibility) {
        if (v != null && visibility != v.getVisibility()) {
            v.setVisibility(visibility);
        }
    }
}
