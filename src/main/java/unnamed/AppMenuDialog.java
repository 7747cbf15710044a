/*
 * Builds a pop-up menu of icon buttons (pin, uninstall, an optional update entry and an optional
 * uninstall-all entry) with a hover frame that slides to whichever icon gains or loses focus. The
 * constructor fixes which icons appear and how the pin looks, and the setters store click
 * callbacks. onCreate reads all of this once to size views, choose one of two horizontal layouts
 * and attach listeners, so callbacks must be set before the dialog is first shown. Each icon's tag
 * holds the x offset the hover slides to. currentOffset, shared by every focus listener, remembers
 * where the last slide ended so the next one starts from there.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmetra.appstore.R;
import com.umeng.analytics.MobclickAgent;

public class AppMenuDialog extends Dialog {

    /**
     * Callbacks stored by the setters below; each is read only once, in onCreate, and one that is
     * still null there leaves its icon with no click handler.
     */
    private DialogInterface.OnClickListener positiveListener = null;
    private DialogInterface.OnClickListener negativeListener = null;
    private DialogInterface.OnClickListener updateListener = null;
    private View.OnClickListener uninstallAllListener = null;

    private ImageView hoverImage;
    private ImageView stickIcon;
    private ImageView uninstallIcon;
    private ImageView updateIcon;
    private ImageView uninstallAllIcon;

    private TextView stickText;
    private TextView uninstallText;
    private TextView updateText;
    private TextView uninstallAllText;
    private Context context;

    /**
     * The 'which' value handed to positiveListener: BUTTON_POSITIVE when the update icon is hidden
     * and BUTTON_NEUTRAL when it is shown, so the callback can tell the two layouts apart.
     */
    private int positiveWhich = 0;
    private boolean sticky = false;
    private boolean compactMode = false;
    private boolean showUninstallAll = false;
    /**
     * Current x offset of the hover frame, starting at 0 (the update icon's stop in compact mode);
     * every focus listener animates from it and then overwrites it.
     */
    private int currentOffset;

    /**
     * The three flags are only read in onCreate: sticky picks the pin icon's rotation and label,
     * compactMode decides whether the update icon stays visible, and showUninstallAll decides
     * whether the uninstall-all views are looked up at all.
     */
    public AppMenuDialog(Context context, boolean sticky, boolean compactMode, boolean showUninstallAll) {
        super(context, R.style.dialog);
        this.context = context;
        this.sticky = sticky;
        this.compactMode = compactMode;
        this.showUninstallAll = showUninstallAll;
    }

    public void setUpdateButton(DialogInterface.OnClickListener listener) {
        updateListener = listener;
    }

    public void setPositiveButton(DialogInterface.OnClickListener listener) {
        positiveListener = listener;
    }

    public void setNegativeButton(DialogInterface.OnClickListener listener) {
        negativeListener = listener;
    }

    public void setUninstallAllClickListener(View.OnClickListener listener) {
        uninstallAllListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sizes below pass through ScreenUtil's scaling helpers, so the numbers are layout units
        // before scaling; the background is 595 by 301 of them.
        setContentView(R.layout.dialog_app_menu);
        RelativeLayout bg = (RelativeLayout) findViewById(R.id.dialog_app_menu_bg);
        FrameLayout.LayoutParams bgParams = (FrameLayout.LayoutParams) bg.getLayoutParams();
        bgParams.width = (int) ScreenUtil.scaleWidth(595);
        bgParams.height = (int) ScreenUtil.scaleHeight(301);
        bg.setLayoutParams(bgParams);

        // The hover frame is 218 square, inset 21 from the top-left; its slide target for each
        // icon lives in that icon's tag, set further down.
        hoverImage = (ImageView) findViewById(R.id.dialog_app_menu_hover);
        RelativeLayout.LayoutParams hoverParams = (RelativeLayout.LayoutParams) hoverImage.getLayoutParams();
        hoverParams.width = (int) ScreenUtil.scaleWidth(218);
        hoverParams.height = (int) ScreenUtil.scaleHeight(218);
        hoverParams.leftMargin = (int) ScreenUtil.scaleWidth(21);
        hoverParams.topMargin = (int) ScreenUtil.scaleHeight(21);
        hoverImage.setLayoutParams(hoverParams);

        updateIcon = (ImageView) findViewById(R.id.dialog_app_menu_update);
        RelativeLayout.LayoutParams updateIconParams = (RelativeLayout.LayoutParams) updateIcon.getLayoutParams();
        updateIconParams.width = (int) ScreenUtil.scaleWidth(91);
        updateIconParams.height = (int) ScreenUtil.scaleHeight(91);
        updateIconParams.leftMargin = (int) ScreenUtil.scaleWidth(82);
        updateIconParams.topMargin = (int) ScreenUtil.scaleHeight(72);
        updateIcon.setLayoutParams(updateIconParams);


        updateText = (TextView) findViewById(R.id.dialog_app_update);
        RelativeLayout.LayoutParams updateTextParams = (RelativeLayout.LayoutParams) updateText.getLayoutParams();
        updateTextParams.leftMargin = (int) ScreenUtil.scaleWidth(70);
        updateTextParams.topMargin = (int) ScreenUtil.scaleHeight(13);
        updateText.setLayoutParams(updateTextParams);
        ScreenUtil.setTextSizeScaled(updateText, 20);

        uninstallIcon = (ImageView) findViewById(R.id.dialog_app_menu_uninstall);
        uninstallIcon.setImageResource(R.drawable.new_icon_unistall);
        RelativeLayout.LayoutParams uninstallIconParams = (RelativeLayout.LayoutParams) uninstallIcon.getLayoutParams();
        uninstallIconParams.width = (int) ScreenUtil.scaleWidth(91);
        uninstallIconParams.height = (int) ScreenUtil.scaleHeight(91);
        uninstallIconParams.topMargin = (int) ScreenUtil.scaleWidth(72);
        uninstallIcon.setLayoutParams(uninstallIconParams);

        uninstallText = (TextView) findViewById(R.id.dialog_app_uninstall);
        RelativeLayout.LayoutParams uninstallTextParams = (RelativeLayout.LayoutParams) uninstallText.getLayoutParams();
        uninstallTextParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        uninstallTextParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        uninstallTextParams.topMargin = (int) ScreenUtil.scaleHeight(23);
        uninstallText.setLayoutParams(uninstallTextParams);
        ScreenUtil.setTextSizeScaled(uninstallText, 20);

        stickIcon = (ImageView) findViewById(R.id.dialog_app_menu_common);
        RelativeLayout.LayoutParams stickIconParams = (RelativeLayout.LayoutParams) stickIcon.getLayoutParams();
        stickIconParams.width = (int) ScreenUtil.scaleWidth(91);
        stickIconParams.height = (int) ScreenUtil.scaleHeight(91);
        stickIconParams.leftMargin = (int) ScreenUtil.scaleHeight(134);
        stickText = (TextView) findViewById(R.id.dialog_app_stick);
        RelativeLayout.LayoutParams stickTextParams = (RelativeLayout.LayoutParams) stickText.getLayoutParams();
        stickTextParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        stickTextParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        stickTextParams.leftMargin = (int) ScreenUtil.scaleWidth(104);
        stickTextParams.topMargin = (int) ScreenUtil.scaleHeight(13);
        ScreenUtil.setTextSizeScaled(stickText, 20);

        // uninstallAllIcon and uninstallAllText are only looked up here, so they stay null when
        // showUninstallAll is false; every later use of them is guarded by the same flag.
        if (showUninstallAll) {
            uninstallAllIcon = (ImageView) findViewById(R.id.dialog_app_menu_uninstall_all);
            uninstallAllIcon.setImageResource(R.drawable.dialog_uninstall_all);
            RelativeLayout.LayoutParams uninstallAllIconParams = (RelativeLayout.LayoutParams) uninstallAllIcon.getLayoutParams();
            uninstallAllIconParams.width = (int) ScreenUtil.scaleWidth(91);
            uninstallAllIconParams.height = (int) ScreenUtil.scaleHeight(91);
            uninstallAllIconParams.leftMargin = (int) ScreenUtil.scaleWidth(107);
            uninstallAllIcon.setLayoutParams(uninstallAllIconParams);
            uninstallAllIcon.setVisibility(View.VISIBLE);

            uninstallAllText = (TextView) findViewById(R.id.dialog_app_uninstall_all);
            RelativeLayout.LayoutParams uninstallAllTextParams = (RelativeLayout.LayoutParams) uninstallAllText.getLayoutParams();
            uninstallAllTextParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            uninstallAllTextParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            uninstallAllTextParams.leftMargin = (int) ScreenUtil.scaleWidth(83);
            uninstallAllTextParams.topMargin = (int) ScreenUtil.scaleHeight(13);
            uninstallAllText.setLayoutParams(uninstallAllTextParams);
            ScreenUtil.setTextSizeScaled(uninstallAllText, 20);
            uninstallAllText.setVisibility(View.VISIBLE);
        }

        // Chooses one of two layouts. Without the update icon, uninstall and pin move left and the
        // hover stops are 55, 277 and 400 (scaled) for uninstall, pin and uninstall-all. With it,
        // the stops are 0, 200, 400 and 600 for update, uninstall, pin and uninstall-all.
        if (!compactMode) {
            //this is to disable update button
            updateIcon.setVisibility(View.GONE);
            updateText.setVisibility(View.GONE);
            uninstallIconParams.leftMargin = (int) ScreenUtil.scaleWidth(138);
            uninstallTextParams.leftMargin = (int) ScreenUtil.scaleWidth(124);
            positiveWhich = BUTTON_POSITIVE;
            uninstallIcon.setTag((int) ScreenUtil.scaleWidth(55));
            stickIcon.setTag((int) ScreenUtil.scaleWidth(277));
            if (showUninstallAll) {
                uninstallAllIcon.setTag((int) ScreenUtil.scaleWidth(400));
            }
        } else/*with update button*/ {
            uninstallIconParams.leftMargin = (int) ScreenUtil.scaleWidth(280);
            uninstallTextParams.leftMargin = (int) ScreenUtil.scaleWidth(265);
            positiveWhich = BUTTON_NEUTRAL;
            updateIcon.setTag(0);
            uninstallIcon.setTag((int) ScreenUtil.scaleWidth(200));
            stickIcon.setTag((int) ScreenUtil.scaleWidth(400));
            if (showUninstallAll) {
                uninstallAllIcon.setTag((int) ScreenUtil.scaleWidth(600));
            }
        }

        // Both branches above change the uninstall margins, so the params are applied here once,
        // after the branch, for either layout.
        uninstallIcon.setLayoutParams(uninstallIconParams);
        uninstallText.setLayoutParams(uninstallTextParams);

        // Both states use the same drawable; only the rotation (0 or 180 degrees) and the label
        // differ.
        if (sticky) {
            stickIcon.setRotation(0.0f);
            stickIcon.setImageResource(R.drawable.new_icon_top);
            stickText.setText(R.string.dialog_app_stick);
        } else {
            stickIcon.setRotation(180.0f);
            stickIcon.setImageResource(R.drawable.new_icon_top);
            stickText.setText(R.string.dialog_app_unstick);
        }

        // Records an analytics event, starts the activity named by the string and closes the menu;
        // the listener is attached even in the layout where the icon is GONE, but a GONE view
        // takes no clicks.
        updateIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(context, "6_Function", "应用更新");
                Intent intent = new Intent().setClassName(context, "com.selmetra.appstore.UpdateManagerActivity");
                context.startActivity(intent);
                dismiss();
            }
        });

        // Attached only if a callback was set before onCreate; a later setPositiveButton call does
        // not reach this icon.
        if (positiveListener != null) {
            stickIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    positiveListener.onClick(AppMenuDialog.this, positiveWhich);
                }
            });
        }

        if (negativeListener != null) {
            uninstallIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    negativeListener.onClick(AppMenuDialog.this, BUTTON_NEGATIVE);
                }
            });
        }

        // Needs both the callback and the flag, since the icon is null when the flag is off.
        if (uninstallAllListener != null && showUninstallAll) {
            uninstallAllIcon.setOnClickListener(uninstallAllListener);
        }

        // hasFocus is not checked, so this runs both when focus arrives and when it leaves, and
        // each time slides the hover from currentOffset to this icon's tag. The update listener
        // keeps y at 0, while pin and uninstall hold the hover scaleHeight(20) lower.
        updateIcon.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                TranslateAnimation animation = new TranslateAnimation(currentOffset, (int) v.getTag(), 0, 0);
                animation.setFillAfter(true);
                hoverImage.startAnimation(animation);
                // The tag becomes the start point for whichever focus listener fires next.
                currentOffset = (int) v.getTag();
            }
        });

        stickIcon.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                TranslateAnimation animation = new TranslateAnimation(currentOffset, (int) v.getTag(),
                        (int) ScreenUtil.scaleHeight(20),
                        (int) ScreenUtil.scaleHeight(20));
                animation.setFillAfter(true);
                hoverImage.startAnimation(animation);
                currentOffset = (int) v.getTag();
            }
        });

        // Example in compact mode: focus moving from update (tag 0) to uninstall slides the hover
        // from 0 to scaleWidth(200) at a fixed y of scaleHeight(20), and currentOffset becomes
        // scaleWidth(200). setFillAfter keeps the hover at that end point after the animation.
        uninstallIcon.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                TranslateAnimation animation = new TranslateAnimation(currentOffset, (int) v.getTag(),
                        (int) ScreenUtil.scaleHeight(20),
                        (int) ScreenUtil.scaleHeight(20));
                animation.setFillAfter(true);
                hoverImage.startAnimation(animation);
                currentOffset = (int) v.getTag();
            }
        });

        // Registered only when the icon exists; like the update listener it keeps the hover at y
        // 0.
        if (showUninstallAll) {
            uninstallAllIcon.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    TranslateAnimation animation = new TranslateAnimation(currentOffset, (int) v.getTag(), 0, 0);
                    animation.setFillAfter(true);
                    hoverImage.startAnimation(animation);
                    currentOffset = (int) v.getTag();
                }
            });
        }

    }


    /**
     * Pass-through overrides; the first show is what runs onCreate, which is when the stored
     * callbacks and flags are read.
     */
    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
