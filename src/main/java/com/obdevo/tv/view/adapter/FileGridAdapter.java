package com.obdevo.tv.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdevo.tv.R;
import com.obdevo.tv.business.apk.ApkFileItem;
import com.obdevo.tv.business.file.FileIconHelper;
import com.obdevo.tv.business.file.FileItem;

/**
 * Grid adapter for FileItem entries. Each bind first hides the icon, APK icon and state badge and
 * sets the name. It then shows what the item needs. Files get their icons from FileIconHelper, and
 * APK files also get an install-state badge. Directories get one of four folder drawables, chosen
 * by whether they have children and whether they are hidden. FileSelectAdapter builds on it to add
 * a selection mark.
 */
public class FileGridAdapter extends ContentAdapter<FileItem, FileGridHolder> {
    /**
     * One icon helper per adapter, reused for every file bound.
     */
    private FileIconHelper fileIconLoader = new FileIconHelper();

    public FileGridAdapter(Context context) {
        super(context);
    }

    @Override
    public View inflateItem(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.xbfile_file_grid_item, parent, false);
    }

    @Override
    public FileGridHolder createViewHolder(final View view) {
        return buildHolder(view);
    }

    public FileGridHolder buildHolder(final View view) {
        FileGridHolder holder = new FileGridHolder(this);
        holder.icon = (ImageView) view.findViewById(R.id.file_item_icon);
        holder.apkIcon = (ImageView) view.findViewById(R.id.file_item_icon_apk);
        holder.nameText = (TextView) view.findViewById(R.id.file_item_name);
        holder.stateIcon = (ImageView) view.findViewById(R.id.file_item_state);
        return holder;
    }

    @Override
    public void bindView(int position, FileGridHolder holder, FileItem item) {
        this.updateItem(position, holder, item);
    }

    public void updateItem(final int position, final FileGridHolder holder, final FileItem item) {
        // Items with no path or name are skipped, and the recycled view keeps whatever it showed
        // before.
        if (holder == null || item == null
                || item.filePath == null || item.fileName == null) {
            return;
        }

        // Resetting first matters because views are recycled: a row that last showed an APK badge
        // would otherwise keep it for a folder.
        this.hideBadges(holder);

        // An item with a non-empty appName shows that; a null or empty appName falls back to
        // fileName.
        holder.nameText.setText(TextUtils.isEmpty(item.appName) ? item.fileName : item.appName);

        if (!item.isDirectory) {
            // hideBadges left both image views gone, so which one becomes visible is up to
            // bindIcon.
            this.fileIconLoader.bindIcon(item, holder.icon, holder.apkIcon);
            if (item instanceof ApkFileItem) {
                this.updateApkBadge(holder, (ApkFileItem) item);
            }
        } else {
            this.setVisibilityIfChanged(holder.icon, View.VISIBLE);
            // A childCount above zero picks the filled folder and zero or less the empty one, each
            // with a hidden variant; a hidden folder with no children gets folder_n_h.
            if (item.childCount > 0) {
                if (item.isHidden) {
                    holder.icon.setImageResource(R.drawable.xbfile_file_icon_folder_h);
                } else {
                    holder.icon.setImageResource(R.drawable.xbfile_file_icon_folder);
                }
            } else {
                if (item.isHidden) {
                    holder.icon.setImageResource(R.drawable.xbfile_file_icon_folder_n_h);
                } else {
                    holder.icon.setImageResource(R.drawable.xbfile_file_icon_folder_n);
                }
            }
        }
    }

    /**
     * Shows the badge and sets its background for Install, Old or New; any other status hides it
     * again.
     */
    private void updateApkBadge(final FileGridHolder holder, final ApkFileItem apkItem) {
        this.setVisibilityIfChanged(holder.stateIcon, View.VISIBLE);
        switch (apkItem.installStatus) {
            case Install:
                holder.stateIcon.setBackgroundResource(R.drawable.xbfile_apk_state_installed);
                break;
            case Old:
                holder.stateIcon.setBackgroundResource(R.drawable.xbfile_apk_state_old);
                break;
            case New:
                holder.stateIcon.setBackgroundResource(R.drawable.xbfile_apk_state_new);
                break;
            default:
                this.setVisibilityIfChanged(holder.stateIcon, View.GONE);
                break;
        }
    }

    private void hideBadges(final FileGridHolder holder) {
        if (holder == null) {
            return;
        }
        this.setVisibilityIfChanged(holder.icon, View.GONE);
        this.setVisibilityIfChanged(holder.apkIcon, View.GONE);
        this.setVisibilityIfChanged(holder.stateIcon, View.GONE);
    }
}
