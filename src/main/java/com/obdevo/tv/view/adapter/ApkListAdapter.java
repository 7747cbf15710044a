/*
 * List adapter that renders AppItem rows, each with an icon, a name label or a download progress
 * bar, and a corner badge. ContentAdapter inflates and recycles the rows, buildHolder caches the
 * child views, and updateItem rebinds them. updateState then sets visibilities from the item's
 * DownloadState. Installed apps show their own drawable, while others load iconUrl through
 * ImageLoadUtil with the APK icon as placeholder.
 */
package com.obdevo.tv.view.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obdevo.tv.AppInitializer;
import com.obdevo.tv.R;
import com.obdevo.tv.business.apk.AppItem;
import com.obdevo.tv.business.apk.AppSource;
import com.obdevo.tv.business.apk.DownloadState;
import com.obdevo.tv.utils.ImageLoadUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

public class ApkListAdapter extends ContentAdapter<AppItem, ApkViewHolder> {
    /**
     * Options shared by every row: the APK icon is shown while loading, for an empty URL and on
     * failure, and loaded images are cached in memory and on disk.
     */
    private final DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().displayer(new SimpleBitmapDisplayer()).showImageOnLoading(R.drawable.xbfile_file_icon_apk).showImageForEmptyUri(R.drawable.xbfile_file_icon_apk).showImageOnFail(R.drawable.xbfile_file_icon_apk)
            .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();

    public ApkListAdapter(final Context context) {
        super(context);
    }

    @Override
    public View inflateItem(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.xbfile_app_select_item, parent, false);
    }

    @Override
    public ApkViewHolder createViewHolder(final View view) {
        return buildHolder(view);
    }

    /**
     * Looks up each child view once per inflated row; ContentAdapter.getView keeps the returned
     * holder as the row's tag.
     */
    public ApkViewHolder buildHolder(final View view) {
        ApkViewHolder holder = new ApkViewHolder(this);
        holder.icon = (ImageView) view.findViewById(R.id.item_icon);
        holder.stateIcon = (ImageView) view.findViewById(R.id.item_state);
        holder.nameText = (TextView) view.findViewById(R.id.item_name);
        // The name's original colour list is stored on the view under its own id, so updateItem
        // can restore it on a recycled row that was last highlighted as a preference app.
        holder.nameText.setTag(R.id.item_name, holder.nameText.getTextColors());
        holder.progressBar = (ProgressBar) view.findViewById(R.id.download_progress);
        return holder;
    }

    @Override
    public void bindView(int position, ApkViewHolder holder, AppItem item) {
        this.updateItem(position, holder, item);
    }

    /**
     * Returns without change for a null holder or item, leaving a recycled row as it was.
     */
    public void updateItem(final int position, final ApkViewHolder holder, final AppItem item) {
        if (holder == null || item == null) {
            return;
        }

        // Preference apps get the badge and highlight colour; other apps get them reset.
        if (item.source == AppSource.Preference) {
            // 显示该角标
            holder.stateIcon.setVisibility(View.VISIBLE);
            holder.nameText.setTextColor(AppInitializer.appContext.getResources().getColor(R.color.color_fac903));
        } else {
            holder.stateIcon.setVisibility(View.GONE);
            holder.nameText.setTextColor((ColorStateList) holder.nameText.getTag(R.id.item_name));
        }
        if (item.installed) {
            // Installed apps supply a ready drawable; for the rest, iconUrl is handed to
            // ImageLoadUtil with imageOptions.
            holder.icon.setImageDrawable(item.icon);
        } else {
            ImageLoadUtil.displayImage(item.iconUrl, holder.icon, imageOptions);
        }
        // The label or progress written here follows the item's current download state.
        if (item.downloadState == DownloadState.Downloading) {
            // While downloading, only the progress is written and the name keeps its old text;
            // updateState hides the name in this state.
            holder.progressBar.setProgress(item.downloadProgress);
        } else {
            holder.nameText.setText(item.label);
        }

        this.updateState(item.downloadState, holder);
    }

    /**
     * 更新下载状态
     */
    private void updateState(final DownloadState state, ApkViewHolder holder) {
        // Downloading hides the name and shows progress, while Downloaded and Normal hide progress
        // and show the name. The badge is forced visible for Downloading and Downloaded, so a
        // non-preference app that is downloading still shows it. Normal leaves the badge as
        // updateItem set it from the item's source.
        switch (state) {
            case Downloading:
                holder.nameText.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.icon.setVisibility(View.VISIBLE);
                holder.stateIcon.setVisibility(View.VISIBLE);
                break;

            case Downloaded:
                holder.progressBar.setVisibility(View.GONE);
                holder.nameText.setVisibility(View.VISIBLE);
                holder.icon.setVisibility(View.VISIBLE);
                holder.stateIcon.setVisibility(View.VISIBLE);
                break;

            case Normal:
                holder.progressBar.setVisibility(View.GONE);
                holder.nameText.setVisibility(View.VISIBLE);
                holder.icon.setVisibility(View.VISIBLE);
                break;
        }
    }
}
