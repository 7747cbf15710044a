/*
 * Volume list screen. On the first resume it shows the scanning view and requests volumes from
 * FileListManager through VolumeListCallback. Later resumes and each CodeMessageEvent only request
 * them again. addVolumeItem inflates one row per FileItemInfo into volumeArea, with click, focus
 * and touch listeners. openCategory opens the file explorer, LAN or remote screen, and
 * isSameVolumes compares two volume lists by path and size text. Back always returns to
 * MainActivity.
 */
package com.obdevo.tv.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdevo.tv.AppInitializer;
import com.obdevo.tv.R;
import com.obdevo.tv.business.file.FileListManager;
import com.obdevo.tv.business.otto.CodeMessageEvent;
import com.obdevo.tv.utils.ExceptionLogger;
import com.obdevo.tv.utils.PreferenceStore;
import com.obdevo.tv.utils.UmengReporter;
import com.obdevo.tv.utils.ViewScaler;
import com.obdevo.tv.view.component.RoundProgressBar;
import com.obdevo.tv.view.helper.SelectionMode;
import com.obdevo.tv.view.info.CategoryType;
import com.obdevo.tv.view.info.FileItemInfo;

import java.util.ArrayList;
import java.util.List;

import unnamed.FileOpener;
import com.squareup.otto.Subscribe;

public class VolumeActivity extends BaseActivity
{
    LinearLayout volumeArea;

    /**
     * 标记是第一次加载还是页面的返回
     */
    private boolean firstLoad;
    View scanningView;
    View volumeView;

    List<FileItemInfo> volumes = new ArrayList<FileItemInfo>();

    private View remoteButton;

    @Override
    protected int getLayoutResId() {
        return R.layout.xbfile_activity_volume;
    }

    @Override
    protected void initViews()
    {
        volumeArea = (LinearLayout)findViewById(R.id.volume_area);
        scanningView=findViewById(R.id.scanning);
        volumeView=findViewById(R.id.volume_view);
        
        setTitleText(R.string.xbfile_str_volume);

        // Set here and cleared on the first onResume, so only that first resume switches to the
        // scanning view.
        firstLoad = true;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if (firstLoad)
        {
            firstLoad = false;
            getActivity();
        }
        else
        {
            showEmpty();
        }
    }

    /**
     * Each call overwrites the shared view fields below, so after several rows they refer only to
     * the last row added. The row's tag and listeners carry the item itself.
     */
    void addVolumeItem(Context context, FileItemInfo item) {
        inflater = LayoutInflater.from(context);
        volumeItemView = inflater.inflate(R.layout.xbfile_volume_item, null, false);
        
        volumeItemView.setTag(item);
        volumeItemView.setOnClickListener(new VolumeItemClickListener(this,item));
        volumeItemView.setOnFocusChangeListener(new VolumeFocusListener(this));
        volumeItemView.setOnTouchListener(new VolumeTouchListener(this));
        
        usageBar = (RoundProgressBar)volumeItemView.findViewById(R.id.item_volume_bar);
        iconView = (ImageView)volumeItemView.findViewById(R.id.item_volume_icon);
        usedText = (TextView)volumeItemView.findViewById(R.id.item_volume_used);
        allText = (TextView)volumeItemView.findViewById(R.id.item_volume_all);
        nameText = (TextView)volumeItemView.findViewById(R.id.item_volume_name);
        remoteButton=volumeItemView.findViewById(R.id.remote_btn);
        
        // Rows whose title equals the localized LAN category name get no usage values, size texts
        // or remote button. Their visibility stays as set in the row layout.
        if (!item.title.equals(AppInitializer.appContext.getString(R.string.xbfile_lan_category)))
        {
            usageBar.setProgress(item.usedPercent);
            usedText.setVisibility(View.VISIBLE);
            allText.setVisibility(View.VISIBLE);
            // append adds to whatever text the row layout already holds in these views.
            usedText.append(item.usedText);
            allText.append(item.totalText);
            remoteButton.setTag(item);
        	remoteButton.setVisibility(View.VISIBLE);
        	remoteButton.setFocusable(true);
        	remoteButton.setOnClickListener(new VolumeRemoteClickListener(this));
        }
        
        iconView.setImageResource(item.iconRes);
        nameText.setText(item.title);
        
        ViewScaler.scaleView(volumeItemView);
        
        volumeArea.addView(volumeItemView);
    }
    private View volumeItemView;
    private TextView usedText;
    private TextView allText;
    private ImageView iconView;
    private RoundProgressBar usageBar;
    private TextView nameText;
    private LayoutInflater inflater;

    void reportCategory(CategoryType category)
    {
        UmengReporter.onKeyValueEvent("category_index", "index", category.name().toUpperCase());
    }

    /**
     * File saves the explorer state (category, FileOpener's current path, Normal mode) and starts
     * FileExplorerActivity. Lan reports the category, then starts LanActivity. Remote starts
     * RemoteActivity, and any other category does nothing. Unlike MainActivity, the File branch
     * here goes straight to the explorer.
     */
    void openCategory(CategoryType category)
    {
        if (category == CategoryType.File)
        {
            try
            {
            	
            	PreferenceStore.putInt("s_category",CategoryType.File.ordinal());
        	 	PreferenceStore.putString("s_exp_cur_file_path", FileOpener.getCurrent().getPath());
    	    	PreferenceStore.putInt("s_f_m", SelectionMode.Normal.ordinal());
                Intent i = new Intent(this, FileExplorerActivity.class);
                startActivity(i);
            }
            catch (Exception e)
            {
                ExceptionLogger.logException(e);
            }
        }
        else if (category == CategoryType.Lan)
        {
            try
            {
                reportCategory(CategoryType.Lan);
                Intent i = new Intent(this, LanActivity.class);
                startActivity(i);
            }
            catch (Exception e)
            {
                ExceptionLogger.logException(e);
            }
        }
        else if (category == CategoryType.Remote)
        {
        	try
        	{
        		Intent i = new Intent(this, RemoteActivity.class);
        		startActivity(i);
        	}
        	catch (Exception e)
        	{
        		ExceptionLogger.logException(e);
        	}
        }
    }

    @Subscribe
    public void onEvent(CodeMessageEvent event)
    {
        // Same handled-flag check as in MainActivity: only the first subscriber to see the event
        // reloads.
        if (event.isHandled()) return;
        event.markHandled();
        this.showEmpty();
    }


    private void getActivity()
    {
        // The volume view is hidden and the scanning view shown before loading starts.
        volumeView.setVisibility(View.GONE);
        scanningView.setVisibility(View.VISIBLE);

        showEmpty();
    }

    private void showEmpty()
    {
        FileListManager mgr = FileListManager.getInstance();
        mgr.loadVolumes(new VolumeListCallback(this));
    }

 
    /**
     * Order-sensitive: it compares size first, then identity, then each index's path and totalText
     * with equals. Two lists with the same two paths in swapped order return false. Lists with the
     * same paths and sizes but a different usedText return true. Entries of oldList need a
     * non-null path and totalText.
     */
    boolean isSameVolumes(List<FileItemInfo> oldList, List<FileItemInfo> newList)
    {
        if (oldList.size()!=newList.size()) return false;
        
        if (oldList==newList) return true;
        
        for (int i=0;i<oldList.size();i++)
        {
            if (!oldList.get(i).path.equals(newList.get(i).path)
             || !oldList.get(i).totalText.equals(newList.get(i).totalText))
                return false;
        }
        return true;
    }
    
    /**
     * Replaces default back handling: MainActivity is started and this screen is finished. If the
     * start throws, the error is logged and this screen stays.
     */
    @Override
    public void onBackPressed()
    {
        try
        {
            Intent i = new Intent(this, MainActivity.class);
            startActivity(i);
            this.finish();
        }
        catch (Exception e)
        {
            ExceptionLogger.logException(e);
        }
    }

}
