package com.obdevo.tv.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdevo.tv.R;
import com.obdevo.tv.view.info.LanDeviceInfo;

/**
 * Adapter for a popup list of LAN devices, using ContentAdapter's inflate, holder and bind steps;
 * each row shows the icon and name that LanDeviceInfo returns.
 */
public class PopupMenuAdapter extends ContentAdapter<LanDeviceInfo, PopupMenuHolder> {

    public PopupMenuAdapter(Context context) {
        super(context);
    }

    @Override
    public View inflateItem(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.xbfile_popup_menu_item, parent, false);
    }

    @Override
    public PopupMenuHolder createViewHolder(final View view) {
        return buildHolder(view);
    }


    public PopupMenuHolder buildHolder(final View view) {
        // A null view yields a null holder, which updateItem then ignores.
        if (view == null) {
            return null;
        }

        PopupMenuHolder holder = new PopupMenuHolder(this);
        holder.icon = (ImageView) view.findViewById(R.id.image);
        holder.nameText = (TextView) view.findViewById(R.id.name);
        return holder;
    }

    @Override
    public void bindView(int position, PopupMenuHolder holder, LanDeviceInfo item) {
        this.updateItem(position, holder, item);
    }

    /**
     * Returns without change for a null holder or item; otherwise the icon and name are
     * overwritten on every bind, so recycled rows never keep an older device.
     */
    public void updateItem(final int position, final PopupMenuHolder holder, final LanDeviceInfo item) {
        if (holder == null || item == null) {
            return;
        }

        holder.icon.setImageDrawable(item.getIcon());
        holder.nameText.setText(item.getName());
    }
}
