/*
 * Base screen that puts each subclass page inside a shared frame whose title bar shows a logo, a
 * clock and the user name. onCreate installs the frame layout, sizes the title bar through
 * SizeUtils and runs the init hooks in order. A subclass must call setContentView after
 * super.onCreate so its layout is inflated into the frame. Subclasses supply reloading and cleanup
 * through the abstract hooks that onResume and onDestroy call, and mBaseParams keeps per-screen
 * values across recreation through the saved-state Bundle.
 */
package com.selmetra.appstore.preload;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmetra.appstore.R;
import com.selmetra.appstore.util.SizeUtils;
import com.selmetra.appstore.util.Utils;
import com.selmetra.appstore.view.DigitalClock;

public abstract class BaseActivity extends Activity
{
    private static final String TAG = BaseActivity.class.getSimpleName(); 
    
    protected static final String KEY_BASEPARAMS = "BaseParams";
    
    protected ViewGroup mTitleBarLayout = null;
    protected ImageView mTitleBarLogo = null;
    protected DigitalClock mTitleBarTime = null;
    protected ViewGroup mMainFrame = null;
    protected TextView mTitleUserName = null;

    protected BaseParams<String, Object> mBaseParams = new BaseParams<String, Object>();

    /**
     * 初始化控件
     */
    protected void initViews()
    {
        // These ids belong to page_appframe, which onCreate sets before calling this, so the
        // lookups find the title bar views.
        mTitleBarLayout = (ViewGroup)findViewById(R.id.appmain_relative_titlebar);
        mTitleBarLogo = (ImageView)findViewById(R.id.appmain_image_logo);
        mTitleBarTime = (DigitalClock)findViewById(R.id.appmain_text_time);
        mTitleUserName = (TextView) findViewById(R.id.appmain_tv_username);
    }
    
    @Override
    public void setContentView(int layoutResID)
    {
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        relativeParams.addRule(RelativeLayout.BELOW, R.id.appmain_relative_titlebar);
        
        // The frame comes from page_appframe, so calling this override before super.onCreate would
        // find no frame.
        final ViewGroup frame = (ViewGroup) findViewById(R.id.appframe_relative_frame);
        frame.setBackgroundResource(Utils.getVendorBackground());
        relativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // With attachToRoot true, inflate returns the root, so mMainFrame is the shared frame and
        // not the subclass layout's top view.
        mMainFrame = (ViewGroup) getLayoutInflater().inflate(layoutResID, frame, true);
    }
    
    /**
     * 初始化设置
     */
    protected void initParams()
    {
        // Pixel sizes come from SizeUtils, which onCreate initializes for this device before this
        // runs.
        mTitleBarLayout.getLayoutParams().height = SizeUtils.getTitleHeightPX();
        ((RelativeLayout.LayoutParams)mTitleBarLogo.getLayoutParams()).leftMargin = SizeUtils.getClumnSpacingPXNew();
        ((RelativeLayout.LayoutParams)mTitleBarTime.getLayoutParams()).rightMargin = SizeUtils.getClumnSpacingPXNew();
        
        //set Textsize
        mTitleBarTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils.getTypeTitleHeightPX());
        mTitleUserName.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils.getTypeTitleHeightPX());
    }
    
    /**
     * 初始化事件
     */
    protected void initEvents()
    {
        
    }
    
    /**
     * 初始化数据
     */
    protected void initDatas()
    {
    	// Reads the process-wide name, which is an empty string until a name broadcast updates it.
    	mTitleUserName.setText(StoreApplication.userName);
    }
    
    /**
     * 重载数据
     */
    protected abstract void reloadDatas();

    /**
     * 加载数据
     */
    protected abstract void loadDatas();
    
    /**
     * 清理线程
     */
    protected abstract void clearThread();
    
    /**
     * 清理Bitmap
     */
    protected abstract void clearBitmap();
    
    /**
     * 清理数据
     */
    protected abstract void clearData();

    @Override
    protected void onDestroy()
    {
        // Subclass cleanup runs before the framework tears down the activity.
        clearThread();
        clearBitmap();
        clearData();
        super.onDestroy();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Calls the framework version directly, because the override above would inflate into the
        // frame instead of setting it.
        super.setContentView(R.layout.page_appframe);

        SizeUtils.initialDevice(this);
        initViews();
        initParams();
        initEvents();
        initDatas();
    }
    
    @Override
    protected void onResume()
    {
        // Also runs on first display, right after onCreate and onStart.
        reloadDatas();
        super.onResume();
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        if (savedInstanceState != null)
        {
            // This runs after onCreate and before onResume, so reloadDatas sees the restored
            // values.
            mBaseParams = (BaseParams<String, Object>) savedInstanceState.getSerializable(KEY_BASEPARAMS);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        if (outState != null)
        {
            outState.putSerializable(KEY_BASEPARAMS, mBaseParams);
        }
        
        super.onSaveInstanceState(outState);
    }
}
