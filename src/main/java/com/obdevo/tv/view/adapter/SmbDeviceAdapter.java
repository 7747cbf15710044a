package com.obdevo.tv.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdevo.tv.R;
import com.obdevo.tv.bean.smb.SmbDeviceBean;

/**
 * Adapter for SMB devices. Each row shows the device name in upper case, with a lock icon when
 * isNeedAuth is true and the plain SMB icon otherwise.
 */
public class SmbDeviceAdapter extends ContentAdapter<SmbDeviceBean, SmbDeviceHolder> {

    public SmbDeviceAdapter(Context context) {
        super(context);
    }

    @Override
    public View inflateItem(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.xbfile_smb_item, parent, false);
    }

    @Override
    public SmbDeviceHolder createViewHolder(final View view) {
        return buildHolder(view);
    }

    public SmbDeviceHolder buildHolder(final View view) {
        SmbDeviceHolder holder = new SmbDeviceHolder(this);
        holder.nameText = (TextView) view.findViewById(R.id.item_smb_name);
        holder.icon = (ImageView) view.findViewById(R.id.item_smb_icon);
        return holder;
    }

    @Override
    public void bindView(int position, SmbDeviceHolder holder, SmbDeviceBean item) {
        this.updateItem(position, holder, item);
    }

    public void updateItem(final int position, final SmbDeviceHolder holder, final SmbDeviceBean item) {
        // getIp and getDeviceName must be non-null because equals is called on them; an empty
        // value skips the bind and leaves a recycled row's old content.
        if (holder == null || item == null || item.getIp().equals("") || item.getDeviceName().equals("")) {
            return;
        }
        // toUpperCase uses the default locale, so a name like nas-01 is shown as NAS-01.
        holder.nameText.setText(item.getDeviceName().toUpperCase());
        if(item.isNeedAuth()){
            holder.icon.setImageResource(R.drawable.xbfile_smb_lock);
        }else{
            holder.icon.setImageResource(R.drawable.xbfile_smb);
        }
    }
}
