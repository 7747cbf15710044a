/*
 * Shows a settings dialog with four option rows and a version row, each backed by an entry of a
 * shared list of setting items whose selected field holds the chosen option index. onCreate binds
 * and scales the views, then wires listeners and writes the current choices into the value texts.
 * Focus changes set selectedIndex, which the click, key and option-selected handlers all use to
 * find the item, its value text and its persisted key. A value changes either through the left and
 * right keys or through a separate option dialog. Clicking the version row starts a background
 * thread that runs an update check.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selmetra.appstore.R;
import com.selmetra.appstore.view.FocusImageView;
import com.selmetra.appstore.view.LoadRelativeLayout;
import com.selmetra.appstore.view.LoadTextView;
import com.selmetra.appstore.view.MarqueeTextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 设置弹窗
 */
public class SettingDialog extends Dialog implements View.OnClickListener,
        View.OnFocusChangeListener, OptionListener {
    private static final String TAG = SettingDialog.class.getSimpleName();
    //启动设置
    private LoadRelativeLayout bootSettingLayout;
    //启动
    private LoadTextView bootText;
    //箭头
    private ImageView bootArrow;
    //启动设置状态
    private LoadTextView bootValue;
    //首页设置
    private LoadRelativeLayout startPageLayout;
    //首页
    private LoadTextView startPageText;
    //箭头
    private ImageView startPageArrow;
    //首页设置状态
    private LoadTextView startPageValue;
    //更新设置
    private LoadRelativeLayout updateLayout;
    //更新
    private LoadTextView updateText;
    //箭头
    private ImageView updateArrow;
    //更新设置状态
    private LoadTextView updateValue;
    //安装设置
    private LoadRelativeLayout installLayout;
    //安装
    private LoadTextView installText;
    //安装提示
    private LoadTextView installTipText;
    //箭头
    private ImageView installArrow;
    //安装设置状态
    private LoadTextView installValue;
    //版本设置
    private LoadRelativeLayout versionLayout;
    //版本
    private LoadTextView versionText;
    //版本号
    private LoadTextView versionValue;
    //渠道号
    private MarqueeTextView channelText;
    //微信号二维码
    private ImageView weixinImage;
    //焦点框
    private FocusImageView focusHover;
    //选择标记
    public int selectedIndex = 0;
    private boolean active = true;
    //菜单列表
    private List<SettingItem> settingItems = new ArrayList<>();
    //值数据
    private List<TextView> valueViews = new ArrayList<>();
    /**
     * Cleared while the boot item's choice is index 0. While it is false, the key handler ignores
     * left and right on the update row and onClick ignores clicks on it.
     */
    private boolean updateEnabled = true;
    /**
     * Checked on the back key: when false, a toast is shown and the dialog stays open.
     */
    private boolean closeEnabled = true;
    //选项弹窗
    private StartPageDialog optionDialog;
    /**
     * Labels handed to the option dialog: the row title first, then one label per choice. The list
     * is refilled on every row click.
     */
    private List<String> optionNames = new ArrayList<>();
    private Context context;
    private View anchorView;
    /**
     * When true, the start page row offers three choices instead of two.
     */
    private boolean extended;
    /**
     * The supplied list replaces the empty default. Its order is 0 boot, 1 start page, 2 update, 3
     * install, 4 version, because selectedIndex indexes it directly. It therefore needs five
     * entries once the version row can gain focus.
     */
    public SettingDialog(Context context, int themeResId, boolean extended,
                         List<SettingItem> mList, View anchorView) {
        super(context, themeResId);
        this.context = context;
        this.extended = extended;
        settingItems = mList;
        this.anchorView = anchorView;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_dialog_1);
        // initData attaches listeners to and writes text into the views that initViews looks up,
        // so initViews must run first.
        initViews();
        initData();
    }

    /**
     * Callback from the option dialog. selectIndex is the chosen position; it is stored in the
     * current row's item and persisted under its key, then the matching value text is updated.
     * selectedIndex still names the row clicked in onClick. For the boot row, choice 0 greys the
     * update row's label and value, and any other choice turns them white; only the colors change
     * here.
     */
    @Override
    public void onOptionSelected(Dialog dialog, int selectIndex) {
        settingItems.get(selectedIndex).selected = selectIndex;
        AppHelper.putSetting(settingItems.get(selectedIndex).key, selectIndex, context);
        // Nothing is updated or dismissed when the item has no options, so with an empty options
        // list the option dialog stays open.
        if (settingItems.get(selectedIndex).options.size() > 0) {
            switch (selectedIndex) {
                case 0:
                    bootValue.setText(settingItems.get(selectedIndex).options.get(selectIndex));
                    if (selectIndex==0){
                        updateValue.setTextColor(Color.GRAY);
                        updateText.setTextColor(Color.GRAY);
                    }else {
                        updateValue.setTextColor(Color.WHITE);
                        updateText.setTextColor(Color.WHITE);
                    }
                    break;
                case 1:
                    startPageValue.setText(settingItems.get(selectedIndex).options.get(selectIndex));
                    break;
                case 2:
                    updateValue.setText(settingItems.get(selectedIndex).options.get(selectIndex));
                    break;
                case 3:
                    installValue.setText(settingItems.get(selectedIndex).options.get(selectIndex));
                    break;
                default:
                    break;
            }
            // Closes the option dialog that called back, and also the dialogs UpdateManager
            // tracks.
            dialog.dismiss();
            UpdateManager.getInstance().dismissDialogs();
        }

    }

    /**
     * Looks up each row and resizes it from design units through ScreenUtil. Option rows are 818
     * by 98 with a 454-wide title, a 122-wide value and an arrow 113 in from the right; the
     * version value is wider at 250. Each changed LayoutParams is set back on its view so the new
     * size applies.
     */
    public void initViews() {
        RelativeLayout relativeLayout= (RelativeLayout) findViewById(R.id.setting_bg);
        relativeLayout.setBackgroundResource(R.drawable.new_dialog_bg);

        bootSettingLayout= (LoadRelativeLayout) findViewById(R.id.kaiji_setting_type_re);
        bootSettingLayout.setBackgroundResource(R.color.dialog_btn_bg);
        RelativeLayout.LayoutParams bootSettingParams= (RelativeLayout.LayoutParams) bootSettingLayout.getLayoutParams();
        bootSettingParams.width= (int) ScreenUtil.scaleWidth(818);
        bootSettingParams.height= (int) ScreenUtil.scaleHeight(98);
        bootSettingLayout.setLayoutParams(bootSettingParams);
        bootText= (LoadTextView) findViewById(R.id.kaiji_text);
        RelativeLayout.LayoutParams bootTextParams= (RelativeLayout.LayoutParams) bootText.getLayoutParams();
        bootTextParams.width= (int) ScreenUtil.scaleWidth(454);
        bootTextParams.height= (int) ScreenUtil.scaleHeight(98);
        bootTextParams.leftMargin= (int) ScreenUtil.scaleWidth(56);
        bootText.setLayoutParams(bootTextParams);
        bootText.setTextColor(Color.WHITE);
        bootValue= (LoadTextView) findViewById(R.id.kaiji_set_text);
        RelativeLayout.LayoutParams bootValueParams= (RelativeLayout.LayoutParams) bootValue.getLayoutParams();
        bootValueParams.width= (int) ScreenUtil.scaleWidth(122);
        bootValueParams.height= (int) ScreenUtil.scaleHeight(98);
        bootValue.setLayoutParams(bootValueParams);
        bootValue.setTextColor(Color.WHITE);
        bootArrow= (ImageView) findViewById(R.id.right_img_kaiji);
        RelativeLayout.LayoutParams bootArrowParams= (RelativeLayout.LayoutParams) bootArrow.getLayoutParams();
        bootArrowParams.rightMargin= (int) ScreenUtil.scaleWidth(113);
        bootArrow.setLayoutParams(bootArrowParams);

        startPageLayout= (LoadRelativeLayout) findViewById(R.id.startpage_setting_type_re);
        startPageLayout.setBackgroundResource(R.color.dialog_btn_bg);
        RelativeLayout.LayoutParams startPageParams= (RelativeLayout.LayoutParams) startPageLayout.getLayoutParams();
        startPageParams.width= (int) ScreenUtil.scaleWidth(818);
        startPageParams.height= (int) ScreenUtil.scaleHeight(98);
        // Only the start page row gets a top margin, 20 scaled units.
        startPageParams.topMargin= (int) ScreenUtil.scaleHeight(20);
        startPageLayout.setLayoutParams(startPageParams);
        startPageText= (LoadTextView) findViewById(R.id.startpage_text);
        RelativeLayout.LayoutParams startPageTextsParams= (RelativeLayout.LayoutParams) startPageText.getLayoutParams();
        startPageTextsParams.width= (int) ScreenUtil.scaleWidth(454);
        startPageTextsParams.height= (int) ScreenUtil.scaleHeight(98);
        startPageTextsParams.leftMargin= (int) ScreenUtil.scaleWidth(56);
        startPageText.setLayoutParams(startPageTextsParams);
        startPageText.setTextColor(Color.WHITE);
        startPageValue= (LoadTextView) findViewById(R.id.startpage_set_text);
        RelativeLayout.LayoutParams startPageValueParams= (RelativeLayout.LayoutParams) startPageValue.getLayoutParams();
        startPageValueParams.width= (int) ScreenUtil.scaleWidth(122);
        startPageValueParams.height= (int) ScreenUtil.scaleHeight(98);
        startPageValue.setLayoutParams(startPageValueParams);
        startPageValue.setTextColor(Color.WHITE);
        startPageArrow= (ImageView) findViewById(R.id.right_img_startpage);
        RelativeLayout.LayoutParams startPageArrowParams= (RelativeLayout.LayoutParams) startPageArrow.getLayoutParams();
        startPageArrowParams.rightMargin= (int) ScreenUtil.scaleWidth(113);
        startPageArrow.setLayoutParams(startPageArrowParams);

        updateLayout= (LoadRelativeLayout) findViewById(R.id.update_setting_type_re);
        updateLayout.setBackgroundResource(R.color.dialog_btn_bg);
        RelativeLayout.LayoutParams updateLayoutParams= (RelativeLayout.LayoutParams) updateLayout.getLayoutParams();
        updateLayoutParams.width= (int) ScreenUtil.scaleWidth(818);
        updateLayoutParams.height= (int) ScreenUtil.scaleHeight(98);
        updateLayout.setLayoutParams(updateLayoutParams);
        updateText= (LoadTextView) findViewById(R.id.update_text);
        RelativeLayout.LayoutParams updateTextParams= (RelativeLayout.LayoutParams) updateText.getLayoutParams();
        updateTextParams.width= (int) ScreenUtil.scaleWidth(454);
        updateTextParams.height= (int) ScreenUtil.scaleHeight(98);
        updateTextParams.leftMargin= (int) ScreenUtil.scaleWidth(56);
        updateText.setLayoutParams(updateTextParams);
        updateText.setTextColor(Color.WHITE);
        updateValue= (LoadTextView) findViewById(R.id.update_set_text);
        RelativeLayout.LayoutParams updateValueParams= (RelativeLayout.LayoutParams) updateValue.getLayoutParams();
        updateValueParams.width= (int) ScreenUtil.scaleWidth(122);
        updateValueParams.height= (int) ScreenUtil.scaleHeight(98);
        updateValue.setLayoutParams(updateValueParams);
        updateValue.setTextColor(Color.WHITE);
        updateArrow= (ImageView) findViewById(R.id.right_img_update);
        RelativeLayout.LayoutParams updateArrowParams= (RelativeLayout.LayoutParams) updateArrow.getLayoutParams();
        updateArrowParams.rightMargin= (int) ScreenUtil.scaleWidth(113);
        updateArrow.setLayoutParams(updateArrowParams);

        installLayout= (LoadRelativeLayout) findViewById(R.id.install_setting_type_re);
        installLayout.setBackgroundResource(R.color.dialog_btn_bg);
        RelativeLayout.LayoutParams installLayoutParams= (RelativeLayout.LayoutParams) installLayout.getLayoutParams();
        installLayoutParams.width= (int) ScreenUtil.scaleWidth(818);
        installLayoutParams.height= (int) ScreenUtil.scaleHeight(98);
        installLayout.setLayoutParams(installLayoutParams);
        installText= (LoadTextView) findViewById(R.id.install_text);
        RelativeLayout.LayoutParams installTextParams= (RelativeLayout.LayoutParams) installText.getLayoutParams();
        // The install title keeps its width from the layout; only its height and left margin are
        // scaled.
        installTextParams.height= (int) ScreenUtil.scaleHeight(98);
        installTextParams.leftMargin= (int) ScreenUtil.scaleWidth(56);
        installText.setLayoutParams(installTextParams);
        installText.setTextColor(Color.WHITE);
        installTipText= (LoadTextView) findViewById(R.id.install_tishi_text);
        RelativeLayout.LayoutParams installTipTextParams= (RelativeLayout.LayoutParams) installTipText.getLayoutParams();
        // The tip takes what remains of 449 scaled units after the title's width. For example, if
        // 449 scales to 600 px and the title is 200 px wide, the tip gets 400 px.
        installTipTextParams.width= (int) ScreenUtil.scaleWidth(449)-installTextParams.width;
        installTipTextParams.height= (int) ScreenUtil.scaleHeight(98);
        installTipTextParams.leftMargin= (int) ScreenUtil.scaleWidth(18);
        installTipText.setLayoutParams(installTipTextParams);
        installValue= (LoadTextView) findViewById(R.id.install_set_text);
        RelativeLayout.LayoutParams installValueParams= (RelativeLayout.LayoutParams) installValue.getLayoutParams();
        installValueParams.width= (int) ScreenUtil.scaleWidth(122);
        installValueParams.height= (int) ScreenUtil.scaleHeight(98);
        installValue.setLayoutParams(installValueParams);
        installValue.setTextColor(Color.WHITE);
        installArrow= (ImageView) findViewById(R.id.right_img_install);
        RelativeLayout.LayoutParams installArrowParams= (RelativeLayout.LayoutParams) installArrow.getLayoutParams();
        installArrowParams.rightMargin= (int) ScreenUtil.scaleWidth(113);
        installArrow.setLayoutParams(installArrowParams);

        versionLayout= (LoadRelativeLayout) findViewById(R.id.version_setting_type_re);
        versionLayout.setBackgroundResource(R.color.dialog_btn_bg);
        RelativeLayout.LayoutParams versionLayoutParams= (RelativeLayout.LayoutParams) versionLayout.getLayoutParams();
        versionLayoutParams.width= (int) ScreenUtil.scaleWidth(818);
        versionLayoutParams.height= (int) ScreenUtil.scaleHeight(98);
        versionLayout.setLayoutParams(versionLayoutParams);
        versionText= (LoadTextView) findViewById(R.id.version_text);
        RelativeLayout.LayoutParams versionTextParams= (RelativeLayout.LayoutParams) versionText.getLayoutParams();
        versionTextParams.width= (int) ScreenUtil.scaleWidth(454);
        versionTextParams.height= (int) ScreenUtil.scaleHeight(98);
        versionTextParams.leftMargin= (int) ScreenUtil.scaleWidth(56);
        versionText.setLayoutParams(versionTextParams);
        versionText.setTextColor(Color.WHITE);
        versionValue= (LoadTextView) findViewById(R.id.version_set_text);
        RelativeLayout.LayoutParams versionValueParams= (RelativeLayout.LayoutParams) versionValue.getLayoutParams();
        versionValueParams.width= (int) ScreenUtil.scaleWidth(250);
        versionValueParams.height= (int) ScreenUtil.scaleHeight(98);
        versionValueParams.rightMargin= (int) ScreenUtil.scaleWidth(103);
        versionValue.setLayoutParams(versionValueParams);
        versionValue.setTextColor(Color.WHITE);

        weixinImage= (ImageView) findViewById(R.id.dialog_setting_weixin);
        RelativeLayout.LayoutParams weixinImageParams= (RelativeLayout.LayoutParams) weixinImage.getLayoutParams();
        weixinImageParams.width= (int) ScreenUtil.scaleWidth(310);
        weixinImageParams.height= (int) ScreenUtil.scaleHeight(310);
        weixinImageParams.topMargin= (int) ScreenUtil.scaleHeight(138);
        weixinImage.setLayoutParams(weixinImageParams);
        channelText= (MarqueeTextView) findViewById(R.id.channel);
        // Channel label is fixed text followed by GlobalConfig.channel.
        channelText.setText("渠道号："+GlobalConfig.channel);

        // Single highlight view that onFocusChange moves between the rows.
        focusHover= (FocusImageView) findViewById(R.id.setting_item_hover);
    }


    /**
     * Registers this dialog as the focus and click listener on all five rows and resets
     * selectedIndex to the boot row. It then lists the four value texts in row order, so index i
     * of valueViews matches index i of settingItems.
     */
    public void initData() {
        bootSettingLayout.setOnFocusChangeListener(this);
        startPageLayout.setOnFocusChangeListener(this);
        versionLayout.setOnFocusChangeListener(this);
        updateLayout.setOnFocusChangeListener(this);
        installLayout.setOnFocusChangeListener(this);


        startPageLayout.setOnClickListener(this);
        bootSettingLayout.setOnClickListener(this);
        updateLayout.setOnClickListener(this);
        installLayout.setOnClickListener(this);
        versionLayout.setOnClickListener(this);

        selectedIndex = 0;
        valueViews.clear();
        valueViews.add(bootValue);
        valueViews.add(startPageValue);
        valueViews.add(updateValue);
        valueViews.add(installValue);

        // The loop stops one short of the list size, so the last item (the version row when there
        // are five) gets no option text. Each other value shows options.get(selected); for
        // example, selected 1 shows the second label.
        if (settingItems != null && settingItems.size() > 0) {
            for (int i = 0; i < settingItems.size() - 1; i++) {
                SettingItem mInfo =settingItems.get(i);
                valueViews.get(i).setText(settingItems.get(i).options.get(mInfo.selected));
                valueViews.get(i).setTextColor(Color.WHITE);
            }
        }
        // The version row shows the installed package's versionName, formatted into the
        // setting_version string.
        String version = CommonUtils.getPackageInfo().versionName;
        versionValue.setText(""+context.getString(R.string.setting_version, version));
        // settingItems.get(0) is read without a size check, so the list must not be empty. Boot
        // choice 0 greys the update row when the dialog opens.
        if (settingItems.get(0).selected==0){
            updateValue.setTextColor(Color.GRAY);
            updateText.setTextColor(Color.GRAY);
        }
    }

    /**
     * Each option row rebuilds optionNames from string arrays: the title comes from setting_name
     * and the choices from on_off or defaultpage. It then opens a new StartPageDialog preselected
     * at the item's current choice and sizes its window to scaled 496 by 571 after show(). The
     * listener is attached at the end, after the dialog is already showing. It goes to whichever
     * dialog the field holds, including after a version row click.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        Resources res = context.getResources();
        String[] name = res.getStringArray(R.array.setting_name);
        String[] on_off = res.getStringArray(R.array.on_off);

        String[] defaultPage = res.getStringArray(R.array.defaultpage);
        switch (i) {
            case R.id.install_setting_type_re:
                selectedIndex = 3;
                optionNames.clear();
                optionNames.add(name[3]);
                optionNames.add(on_off[0]);
                optionNames.add(on_off[1]);
                // Both branches build a new dialog, so every click shows one built from the
                // current labels and selection.
                if (optionDialog == null) {
                    optionDialog = new StartPageDialog(getContext(), R.style.dialog, optionNames, settingItems.get(selectedIndex).selected);
                }else{
                    optionDialog = null;
                    optionDialog = new StartPageDialog(getContext(), R.style.dialog, optionNames, settingItems.get(selectedIndex).selected);
                }
                if (optionDialog!=null) {
                    optionDialog.show();
                    WindowManager.LayoutParams params = optionDialog.getWindow().getAttributes();
                    params.width = (int) ScreenUtil.scaleWidth(496);
                    params.height= (int) ScreenUtil.scaleHeight(571);
                    optionDialog.getWindow().setAttributes(params);
                }
                break;
            case R.id.kaiji_setting_type_re:
                selectedIndex = 0;
                optionNames.clear();
                optionNames.add(name[0]);
                optionNames.add(on_off[0]);
                optionNames.add(on_off[1]);
                if (optionDialog==null){
                    optionDialog=new StartPageDialog(getContext(), R.style.dialog, optionNames, settingItems.get(selectedIndex).selected);
                }else {
                    optionDialog=null;
                    optionDialog=new StartPageDialog(getContext(), R.style.dialog, optionNames, settingItems.get(selectedIndex).selected);
                }
                if (optionDialog!=null) {
                    optionDialog.show();
                    WindowManager.LayoutParams params = optionDialog.getWindow().getAttributes();
                    params.width = (int) ScreenUtil.scaleWidth(496);
                    params.height= (int) ScreenUtil.scaleHeight(571);
                    optionDialog.getWindow().setAttributes(params);
                }
                break;
            case R.id.startpage_setting_type_re:
                selectedIndex = 1;
                optionNames.clear();
                // With extended off, the middle defaultpage label is dropped, giving a title plus
                // two choices instead of three.
                if (extended) {
                    optionNames.add(name[1]);
                    optionNames.add(defaultPage[0]);
                    optionNames.add(defaultPage[1]);
                    optionNames.add(defaultPage[2]);
                } else {
                    optionNames.add(name[1]);
                    optionNames.add(defaultPage[0]);
                    optionNames.add(defaultPage[2]);
                }
                if (optionDialog==null){
                    optionDialog=new StartPageDialog(getContext(), R.style.dialog, optionNames, settingItems.get(selectedIndex).selected);
                }else {
                    optionDialog=null;
                    optionDialog=new StartPageDialog(getContext(), R.style.dialog, optionNames, settingItems.get(selectedIndex).selected);
                }
                if (optionDialog!=null) {
                    optionDialog.show();
                    WindowManager.LayoutParams params = optionDialog.getWindow().getAttributes();
                    params.width = (int) ScreenUtil.scaleWidth(496);
                    params.height= (int) ScreenUtil.scaleHeight(571);
                    optionDialog.getWindow().setAttributes(params);
                }
                break;
            case R.id.update_setting_type_re:
                // selectedIndex is set before the check, so a rejected click still marks the
                // update row as current. The early return also skips setListener.
                selectedIndex = 2;
                if (!updateEnabled) {
                    return;
                }
                optionNames.clear();
                optionNames.add(name[2]);
                optionNames.add(on_off[0]);
                optionNames.add(on_off[1]);

                if (optionDialog == null) {
                    optionDialog = new StartPageDialog(getContext(), R.style.dialog, optionNames, settingItems.get(selectedIndex).selected);
                }else{
                    optionDialog = null;
                    optionDialog = new StartPageDialog(getContext(), R.style.dialog, optionNames, settingItems.get(selectedIndex).selected);
                }
                if (optionDialog!=null) {
                    optionDialog.show();
                    WindowManager.LayoutParams params = optionDialog.getWindow().getAttributes();
                    params.width = (int) ScreenUtil.scaleWidth(496);
                    params.height= (int) ScreenUtil.scaleHeight(571);
                    optionDialog.getWindow().setAttributes(params);
                }
                break;
            case R.id.version_setting_type_re:
                // The version row opens no option dialog; it starts ShortcutInitThread with
                // forceUpdate false.
                boolean updateMode=false;
                ShortcutInitThread mThread=new ShortcutInitThread(updateMode);
                mThread.start();
                break;
        }
        if (optionDialog!=null) {
            optionDialog.setListener(this);
        }
    }

    /**
     * Moves the shared highlight onto the row that gained focus and records which row that is.
     * Focus loss is ignored.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus&&v!=null){
            // The returned flag decides how the highlight moves. When it is true, the highlight is
            // placed directly; otherwise it animates from the previously recorded position and
            // size to the new ones.
            boolean firstFocus = CommonUtils.setVisibilityIfChanged(focusHover, View.VISIBLE);

            ViewGroup.LayoutParams focusParams = focusHover.getLayoutParams();
            int beforeWidth = focusParams.width;
            int beforeHeight = focusParams.height;

            // X is fixed at scaled 60, and Y follows the row's own y, so the highlight lines up
            // with the focused row.
            float offsetX = ScreenUtil.scaleWidth(60);
            float offsetY = v.getY();

            focusParams.width = (int) ScreenUtil.scaleWidth(818);
            focusParams.height = (int) ScreenUtil.scaleHeight(98);
            focusHover.setImageResource(R.drawable.dialog_white_shape);
            focusHover.setLayoutParams(focusParams);

            if(firstFocus){
                focusHover.setX(offsetX);
                focusHover.setY(offsetY);
            }else{
                focusHover.setX(0);
                focusHover.setY(0);
                CommonUtils.startTranslateScaleAnimation(focusHover.getBeforeX(),focusHover.getBeforeY(),
                        offsetX, offsetY,beforeWidth,beforeHeight,focusParams.width,focusParams.height,focusHover,0,150);
            }

            // Recorded so the next focus change can animate from this spot.
            focusHover.setBeforeX(offsetX);
            focusHover.setBeforeY(offsetY);
            focusHover.setBeforeView(v);

            // Maps the row to the index shared by settingItems and valueViews. Any other view
            // leaves selectedIndex unchanged.
            if (v==bootSettingLayout){
                selectedIndex=0;
            }else if (v==startPageLayout){
                selectedIndex=1;
            }else if (v==updateLayout){
                selectedIndex=2;
            }else if (v==installLayout){
                selectedIndex=3;
            }else if (v==versionLayout){
                selectedIndex=4;
            }
        }

    }

    /**
     * Sees every key before the views do. Back on release closes this dialog and the UpdateManager
     * dialogs, or shows a toast if closing is disabled, and consumes the event. Left and right on
     * press step the focused item's choice, except on the version row. The resulting choice is
     * then written back, shown and persisted for every event that reaches that point, not only
     * arrows. Finally the event goes on to default dispatch, so focus movement still works.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Starts from the stored choice; if no arrow changes it, the same value is written back
        // below.
        int id = settingItems.get(selectedIndex).selected;
        if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (!closeEnabled) {
                Toast.makeText(getContext(), context.getResources().getString(R.string.not_close), Toast.LENGTH_LONG).show();

                return true;
            } else {
                this.dismiss();
                UpdateManager.getInstance().dismissDialogs();
                return true;
            }
        } else if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_HOME) {
            LogUtil.debug(TAG, " ----home settings.");
            UpdateManager.getInstance().dismissDialogs();
        }


        // A disabled update row takes no changes: the event goes straight to default dispatch.
        if(selectedIndex == 2 && !updateEnabled){
            return super.dispatchKeyEvent(event);
        }

        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
            if (selectedIndex != 4) {
                // The choice is clamped to 0 through options.size()-1. For example, with two
                // options, left from 0 stays 0 and right from 1 stays 1.
                if (id > 0) {
                    id--;
                }
            }
        } else if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
            if (selectedIndex != 4) {
                if (id < settingItems.get(selectedIndex).options.size() - 1) {
                    id++;
                }
            }
        }

        // Moving the boot row to choice 0 disables and greys the update row; any other choice
        // enables it and turns it white again.
        if (selectedIndex == 0) {
            if(id == 0){
                updateEnabled = false;
                updateText.setTextColor(Color.GRAY);
                updateValue.setTextColor(Color.GRAY);

            }else{
                updateEnabled = true;
                updateText.setTextColor(Color.WHITE);
                updateValue.setTextColor(Color.WHITE);
            }
        }

        settingItems.get(selectedIndex).selected = id;
        // The bound check guards the options lookup. The value text then shows the label, and
        // AppHelper.putSetting persists the index under the item's key.
        if (id < settingItems.get(selectedIndex).options.size()) {
            valueViews.get(selectedIndex).setText(settingItems.get(selectedIndex).options.get(id));
            AppHelper.putSetting(settingItems.get(selectedIndex).key, id, context);

        }

        return super.dispatchKeyEvent(event);
    }
    /**
     * Copies an asset to newPath in 1024-byte chunks, creating the file first. Returns true once
     * both streams are closed, or false after printing the stack trace of any IOException.
     */
    public boolean copyAsset(Context context, String oldPath, String newPath) {
        try {
            InputStream stream = context.getAssets().open(oldPath);
            File file = new File(newPath);
            file.createNewFile();
            FileOutputStream out = new FileOutputStream(file);
            byte[] datas = new byte[1024];
            int len = 0;
            while ((len = stream.read(datas)) > 0) {
                out.write(datas, 0, len);
            }
            out.close();
            stream.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * Background thread for the version row. It copies the shotcut.apk asset into the app's files
     * directory if it is absent and sets its permissions. It then initialises UpdateManager with
     * the forceUpdate flag and calls checkUpdate.
     */
    class ShortcutInitThread extends Thread {
        private boolean forceUpdate;
        public ShortcutInitThread(boolean forceUpdate){
            this.forceUpdate=forceUpdate;
        }
        @Override
        public void run() {
            // Looper.prepare gives this thread a message queue. Looper.loop at the end blocks and
            // keeps processing that queue, so the thread stays alive after checkUpdate returns.
            Looper.prepare();
            super.run();
            File file=new File(context.getFilesDir(),"/shotcut.apk");
            // An existing file is kept, so the copy and permission step run only when the file is
            // missing.
            if(!file.exists()){
                copyAsset(context,"shotcut.apk",context.getFilesDir()+"/shotcut.apk");
                AppHelper.setFilePermissions(context.getFilesDir()+"/shotcut.apk");
            }
            UpdateManager updateManager = UpdateManager.getInstance();
            updateManager.init(context,forceUpdate);
            updateManager.checkUpdate();
            Looper.loop();
        }
    }
}
