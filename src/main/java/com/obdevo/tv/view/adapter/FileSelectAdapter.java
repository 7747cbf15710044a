package com.obdevo.tv.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obdevo.tv.R;
import com.obdevo.tv.business.file.FileItem;

/**
 * FileGridAdapter variant for choosing files. It inflates a layout that carries a selection mark
 * and wraps the base holder in a FileSelectHolder that adds the mark's view. After the base
 * binding, it sets the mark to the selected or unselected drawable from item.isSelected.
 */
public class FileSelectAdapter extends FileGridAdapter {

    public FileSelectAdapter(Context context) {
        super(context);
    }

    @Override
    public View inflateItem(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.xbfile_file_select_item, parent, false);
    }

    @Override
    public FileGridHolder createViewHolder(final View view) {
        return buildHolder(view);
    }

    @Override
    public FileGridHolder buildHolder(final View view) {
        // The base holder's views move into a FileSelectHolder, so the casts in updateItem hold
        // for every holder this adapter creates.
        FileSelectHolder holder = new FileSelectHolder(this, super.buildHolder(view));
        holder.selectIcon = (ImageView) view.findViewById(R.id.file_select);
        return holder;
    }

    @Override
    public void updateItem(final int position, final FileGridHolder holder, final FileItem item) {
        super.updateItem(position, holder, item);

        // This runs even when the base bind returned early for a missing path or name, but item
        // itself must not be null here.
        if (item.isSelected) {
            ((FileSelectHolder) holder).selectIcon.setImageResource(R.drawable.xbfile_selected);
        } else {
            ((FileSelectHolder) holder).selectIcon.setImageResource(R.drawable.xbfile_select);
        }
    }
}
