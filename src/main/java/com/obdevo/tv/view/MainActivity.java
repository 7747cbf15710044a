/*
 * Home screen that wires seven category buttons (LAN, APK, video, all files, image, music,
 * settings). It starts the background service once at setup and reloads the storage volume list on
 * every resume and on every CodeMessageEvent. Each click listener is built with this activity.
 * openCategory stores the chosen category and selection mode in PreferenceStore, then launches the
 * matching screen. Every button routes focus changes to onFocusChange for the hover effect, and
 * pressing back also stops a running FTP server and announces the OFF state.
 */
package com.obdevo.tv.view;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obdevo.tv.AppInitializer;
import com.obdevo.tv.R;
import com.obdevo.tv.business.ftp.FTPServerService;
import com.obdevo.tv.business.file.FileListManager;
import com.obdevo.tv.business.otto.CodeMessageEvent;
import com.obdevo.tv.business.otto.EventPoster;
import com.obdevo.tv.business.otto.SwitchEvent;
import com.obdevo.tv.business.otto.SwitchState;
import com.obdevo.tv.system.service.BackgroundService;
import com.obdevo.tv.utils.ExceptionLogger;
import com.obdevo.tv.utils.PreferenceStore;
import com.obdevo.tv.utils.UmengReporter;
import com.obdevo.tv.utils.ViewScaler;
import com.obdevo.tv.view.helper.HoverAnimHelper;
import com.obdevo.tv.view.helper.SelectionMode;
import com.obdevo.tv.view.info.CategoryType;
import com.obdevo.tv.view.info.FileItemInfo;

import com.squareup.otto.Subscribe;

public class MainActivity extends BaseActivity implements View.OnFocusChangeListener
{
    private View apkButton;

    private View musicButton;

    private View lanButton;

    private View imageButton;

    private View videoButton;

    private View settingButton;
    
    LinearLayout volumeContainer;
    
    View allIcon;
    
    View allButton;

    /**
     * One helper is shared by all buttons; onFocusChange hands it each newly focused view.
     */
    HoverAnimHelper focusHelper = new HoverAnimHelper(this);

    @Override
    protected int getLayoutResId() {
        return R.layout.xbfile_activity_main;
    }

    @Override
    protected void initViews()
    {
        // Order matters: the title is set first, then the buttons are wired and the APK button
        // takes focus, and only then is the background service started.
        getActivity();

        showEmpty();
        
        getFiles();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        
        // This runs on every resume, including the first, so volume information is requested again
        // after returning from any other screen.
        refresh();
    }

    private void getActivity() {
        setTitleText(R.string.xbfile_app_name);
        setTitleImage(R.drawable.xbfile_logo);
    }

    private void showEmpty() {
    	// findViewById results are used without null checks, so every one of these ids must exist
    	// in the main layout or setup throws.
    	lanButton = findViewById(R.id.lan);
        lanButton.setOnFocusChangeListener(this);
        lanButton.setOnClickListener(new LanClickListener(this));

        apkButton = findViewById(R.id.apk);
        apkButton.setOnFocusChangeListener(this);
        apkButton.setOnClickListener(new ApkClickListener(this));

        videoButton = findViewById(R.id.video);
        videoButton.setOnFocusChangeListener(this);
        videoButton.setOnClickListener(new VideoClickListener(this));
        
        allButton = findViewById(R.id.all);
        allButton.setOnFocusChangeListener(this);
        allButton.setOnClickListener(new FileClickListener(this));

        imageButton = findViewById(R.id.image);
        imageButton.setOnFocusChangeListener(this);
        imageButton.setOnClickListener(new ImageClickListener(this));

        musicButton = findViewById(R.id.music);
        musicButton.setOnFocusChangeListener(this);
        musicButton.setOnClickListener(new MusicClickListener(this));

        settingButton = findViewById(R.id.setting);
        settingButton.setOnFocusChangeListener(this);
        settingButton.setOnClickListener(new SettingClickListener(this));
        
        allIcon = findViewById(R.id.all_icon);
        
        // Holds one row per volume appended by addVolumeView.
        volumeContainer = (LinearLayout)this.findViewById(R.id.all_volume);
        
        apkButton.requestFocus();
    }
    

    private void refresh()
    {
    	FileListManager mgr = FileListManager.getInstance();
    	// MainListCallback is constructed with this activity and receives the loaded volumes.
    	mgr.loadVolumes(new MainListCallback(this));
    }
    
    /**
     * Inflates one volume row and fills in the title, total size text and used-percent bar from
     * item. The row is scaled with ViewScaler and appended to volumeContainer. This method only
     * appends and never removes existing rows.
     */
    void addVolumeView(FileItemInfo item)
    {
    	LayoutInflater inflater = LayoutInflater.from(this);
        View volumeItem = inflater.inflate(R.layout.xbfile_main_volume_item, null, false);
        
        TextView usedText = (TextView)volumeItem.findViewById(R.id.item_volume_name);
        TextView allText = (TextView)volumeItem.findViewById(R.id.item_volume_size);
        ProgressBar lengthBar = (ProgressBar)volumeItem.findViewById(R.id.progress_bar);
        
        
        usedText.setText(item.title);
        allText.setText(item.totalText);
        // usedPercent is passed straight to setProgress and is measured against the bar's max;
        // with a max of 100, a value of 42 fills 42 percent.
        lengthBar.setProgress(item.usedPercent);
        
        ViewScaler.scaleView(volumeItem);
        
        volumeContainer.addView(volumeItem);
    }

    private void reportCategory(CategoryType category)
    {
    	// Reports the enum name upper-cased, so CategoryType.Music is sent as "MUSIC".
    	UmengReporter.onKeyValueEvent("category_index", "index", category.name().toUpperCase());
    }

    /**
     * The category ordinal is saved under "s_category", and "s_f_m" is reset to Normal selection
     * mode for every category, Setting and Lan included. File opens VolumeActivity, Lan opens
     * LanActivity, Setting opens SettingActivity, and every other category opens
     * FileExplorerActivity. Launch failures are logged, not rethrown.
     */
    void openCategory(CategoryType category) {
    	reportCategory(category);
        
    	// Ordinals are stored, so reordering the CategoryType constants changes what already-saved
    	// values mean.
    	PreferenceStore.putInt("s_category", category.ordinal());
    	PreferenceStore.putInt("s_f_m", SelectionMode.Normal.ordinal());
    	
    	switch (category) {
    	
    	case File:
    		try
            {
                Intent i = new Intent(this, VolumeActivity.class);
                startActivity(i);
            }
            catch (Exception e)
            {
                ExceptionLogger.logException(e);
            }
    		break;
    	
	    case Lan:

            try
            {
                Intent i = new Intent(this, LanActivity.class);
                startActivity(i);
            }
            catch (Exception e)
            {
                ExceptionLogger.logException(e);
            }
            
            break;
	    case Setting:
	        try
            {
                Intent i = new Intent(this, SettingActivity.class);
                startActivity(i);
            }
            catch (Exception e)
            {
                ExceptionLogger.logException(e);
            }
	        break;
	        
        // Apk, Video, Image, Music and any other constant land here. The explorer is started with
        // no extras, so the category reaches it only through the preference written above.
        default:
            try
            {
                Intent i = new Intent(this, FileExplorerActivity.class);
                startActivity(i);
            }
            catch (Exception e)
            {
                ExceptionLogger.logException(e);
            }
            
    		break;
    	}
    	
    }
    
    @Override
    public void onBackPressed()
    {
        // Default back handling runs first. The server is then stopped through the application
        // context, which outlives this activity.
        super.onBackPressed();
        
        try 
        {
            if (FTPServerService.isServerRunning())
            {
                final Intent intent = new Intent(AppInitializer.appContext, FTPServerService.class);
                AppInitializer.appContext.stopService(intent);
                EventPoster.post(new SwitchEvent(SwitchState.OFF));
            }
        }
        catch (Exception e)
        {
            ExceptionLogger.logException(e);
        }
    }

    @Subscribe
    public void onEvent(CodeMessageEvent event)
    {
        // The handled flag on the shared event lets only the first subscriber that sees it react;
        // later subscribers return here.
        if (event.isHandled()) return;
        event.markHandled();
        this.refresh();
    }	

    @Override
    public void onFocusChange(View view, boolean hasFocus)
    {
        if (hasFocus) {
            focusHelper.showHover(view);
        }
    }
    
    
    /**
     * Starts BackgroundService through the application context with the integer extra "action" set
     * to 1. A failure to start is logged and the screen keeps working.
     */
    private void getFiles()
    {
    	try 
    	{
    		Intent intent = new Intent(AppInitializer.appContext, BackgroundService.class);
	    	intent.putExtra("action", 1);
	    	AppInitializer.appContext.startService(intent);
			
		}
    	catch (Exception e)
    	{
    		ExceptionLogger.logException(e);
    	}
    	
    }

}
