/*
 * Entry activity with no layout that picks the next screen from the launching intent, then
 * finishes. When the string extra "open" names File, Apk, Video, Image or Music, it stores
 * category and selection mode in PreferenceStore and opens the file explorer. File with no path
 * opens the volume list instead. Otherwise it opens MainActivity. After routing, it starts the
 * installed-app manager's initAsync.
 */
package com.obdevo.tv.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.obdevo.tv.business.apk.InstalledAppManager;
import com.obdevo.tv.utils.ExceptionLogger;
import com.obdevo.tv.utils.PreferenceStore;
import com.obdevo.tv.utils.UmengReporter;
import com.obdevo.tv.view.helper.SelectionMode;
import com.obdevo.tv.view.info.CategoryType;

import java.io.File;

import unnamed.FileOpener;

public class StartupActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        this.initialize();
    }

    /**
     * True when the intent carries a non-empty "open" string extra. A missing or empty value sends
     * routeIntent to the home screen.
     */
    private boolean hasOpenExtra()
    {
        Intent intent = this.getIntent();
        if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("open")))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    private void initialize()
    {
        this.routeIntent();

        // Called after routing has already started the next screen and requested finish.
        InstalledAppManager.getInstance().initAsync();     
    }


    private void routeIntent()
    {
        if (hasOpenExtra())
        {
            String path = getIntent().getStringExtra("path");
            String open = getIntent().getStringExtra("open");
            // "open" must match a CategoryType name exactly, case included. Unknown values fall
            // through to the home screen.
            if (open.equals(CategoryType.File.name()))
            {
                if (TextUtils.isEmpty(path))
                {
                    this.openVolumeList();
                }
                else
                {
                    this.openWithCategory(path, CategoryType.File);
                }
            }
            else if (open.equals(CategoryType.Apk.name()))
            {
                // path may be null or empty here; openWithCategory then leaves the saved path and
                // FileOpener unchanged.
                this.openWithCategory(path, CategoryType.Apk);
            }
            else if (open.equals(CategoryType.Video.name()))
            {
                this.openWithCategory(path, CategoryType.Video);
            }
            else if (open.equals(CategoryType.Image.name()))
            {
                this.openWithCategory(path, CategoryType.Image);
            }
            else if (open.equals(CategoryType.Music.name()))
            {
                this.openWithCategory(path, CategoryType.Music);
            }
            else
            {
                this.openMainActivity();
            }
        }
        else
        {
            this.openMainActivity();
        }
    }

    
    private void openMainActivity()
    {
        try
        {
            Intent intent = new Intent(this, MainActivity.class);
            // Passes on the launching intent's data URI, which may be null.
            intent.setData(getIntent().getData());
            this.startActivity(intent);
            // finish runs only if startActivity succeeded. On failure the error is logged and this
            // screen stays open.
            this.finish();
        }
        catch (Exception e)
        {
            ExceptionLogger.logException(e);
        }
    }


    /**
     * File uses Normal selection mode and every other category uses Open mode. For example,
     * open=Music with path "/mnt/usb" saves the Music ordinal, Open mode and the path, sets
     * FileOpener's current file, then starts FileExplorerActivity.
     */
    private void openWithCategory(String path, CategoryType category)
    {
        try
        {
            if (category==CategoryType.File){   
                PreferenceStore.putInt("s_f_m", SelectionMode.Normal.ordinal());
            }
            else{
                PreferenceStore.putInt("s_f_m", SelectionMode.Open.ordinal());
            }
                
            PreferenceStore.putInt("s_category", category.ordinal());
            
            if (!TextUtils.isEmpty(path))
            {   
                PreferenceStore.putString("s_exp_cur_file_path", path);
                FileOpener.setCurrent(new File(path));
            }
            
            Intent intent = new Intent(this, FileExplorerActivity.class);
            // This is the only launch here that sets FLAG_ACTIVITY_NEW_TASK; the MainActivity and
            // VolumeActivity launches do not.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.startActivity(intent);
            this.finish();
        }
        catch (Exception e)
        {
            ExceptionLogger.logException(e);
        }
    }


    private void openVolumeList()
    {
        try
        {
            Intent intent = new Intent(this, VolumeActivity.class);
            this.startActivity(intent);
            this.finish();
        }
        catch (Exception e)
        {
            ExceptionLogger.logException(e);
        }
    }


    /**
     * The empty body ignores the back key while this screen is showing.
     */
    @Override
    public void onBackPressed()
    {
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Paired with onPagePause in onPause so the analytics page visit opens and closes
        // together.
        UmengReporter.onPageResume(this);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        UmengReporter.onPagePause(this);
    }
}
