/*
 * Settings screen with four on/off rows. Each row's label is seeded from its own AppSettings flag,
 * and each row gets its own click listener. toggleSetting flips a label by reading its current
 * text, so the displayed text is the state this class works from. Focusing a row shows the hover
 * image through focusHelper.
 */
package com.obdevo.tv.view;

import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.obdevo.tv.R;
import com.obdevo.tv.business.setting.AppSettings;
import com.obdevo.tv.view.helper.HoverImageHelper;

public class SettingActivity extends BaseActivity implements View.OnFocusChangeListener
{
    private View autoRemoveApkItem;
    private View smallImageItem;
    private View usbDialogItem;
    private View hiddenFileItem;
    
    TextView autoRemoveApkText;
    TextView smallImageText;
    TextView usbDialogText;
    TextView hiddenFileText;
    
    private HoverImageHelper focusHelper = new HoverImageHelper(this);
    
    @Override
    protected int getLayoutResId() {
        return R.layout.xbfile_activity_setting;
    }

    @Override
    protected void initViews()
    {
        
        setTitleText(R.string.xbfile_setting_category);
        // Must run before the requestFocus call below, because it is what assigns
        // autoRemoveApkItem.
        getActivity();
        
        autoRemoveApkItem.requestFocus();
        
    }

    private void getActivity()
    {
        autoRemoveApkItem = findViewById(R.id.item_auto_remove_apk);
        autoRemoveApkItem.setOnClickListener(new AutoRemoveApkClickListener(this));
        autoRemoveApkItem.setOnFocusChangeListener(this);
        autoRemoveApkText = (TextView)findViewById(R.id.toggle_text_auto_remove_apk);
        setToggleText(autoRemoveApkText, AppSettings.getApkFlag());
        
        
        smallImageItem = findViewById(R.id.item_dont_show_small_image);
        smallImageItem.setOnClickListener(new SmallImageClickListener(this));
        smallImageItem.setOnFocusChangeListener(this);
        smallImageText = (TextView)findViewById(R.id.toggle_text_dont_show_small_image);
        setToggleText(smallImageText, AppSettings.getImageCacheFlag());
        
        usbDialogItem = findViewById(R.id.setting_show_usb_dialog);
        usbDialogItem.setOnClickListener(new UsbDialogClickListener(this));
        usbDialogItem.setOnFocusChangeListener(this);
        usbDialogText = (TextView)findViewById(R.id.toggle_text_show_usb_dialog);
        setToggleText(usbDialogText, AppSettings.getDialogFlag());

        hiddenFileItem = findViewById(R.id.setting_show_hidden_file);
        hiddenFileItem.setOnClickListener(new HiddenFileClickListener(this));
        hiddenFileItem.setOnFocusChangeListener(this);
        hiddenFileText = (TextView)findViewById(R.id.toggle_text_show_hidden_file);
        setToggleText(hiddenFileText, AppSettings.getFileHintFlag());
    }
    
    @Override
    public void onFocusChange(View v, boolean hasFocus) 
    {
        if (hasFocus)
        {
            this.focusHelper.show(v);
        }
    }
    
    private boolean isToggleOn(String text)
    {
        // Any text other than the localized "on" string counts as off, including empty text.
        return getBaseContext().getResources().getString(R.string.xbfile_toggle_button_on).equals(text);
    }
    
    /**
     * On shows the on string in the on color resource; off shows the off string in plain white.
     */
    private void setToggleText(TextView toggle, boolean isOn)
    {
        Resources resources=getBaseContext().getResources();
        toggle.setText(isOn ? resources.getString(R.string.xbfile_toggle_button_on):resources.getString(R.string.xbfile_toggle_button_off));
        toggle.setTextColor(isOn ? resources.getColor(R.color.xbfile_toggle_button_on):Color.WHITE);
    }
    
    /**
     * Flips the label and returns the new state: a label showing the on string becomes off and
     * false is returned. This method does not write AppSettings; it only changes the label.
     */
    boolean toggleSetting(TextView toggle)
    {
        boolean isOn = !isToggleOn(toggle.getText().toString());
        setToggleText(toggle, isOn);
        return isOn;
    }

}
