/*
 * Full-screen loading dialog that plays a frame animation held as the background of an
 * ImageSwitcher, starting it after onCreate and stopping it after dismiss. It also sizes an error
 * area from the same layout, holding a message and a retry button.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageSwitcher;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmetra.appstore.R;

public class LoadingDialog extends Dialog {
    private Context context;

    public LoadingDialog(Context context) {
        // Uses the CommentStyle theme; the context is kept for inflating the layout in onCreate.
        super(context, R.style.CommentStyle);
        this.context = context;
    }

    // 圆圈
    private ImageSwitcher imageSwitcher;
    private LinearLayout errorLayout;
    private TextView netErrorText;
    private Button retryButton;
    private AnimationDrawable frameAnimation;
    private View loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater flater = LayoutInflater.from(this.context);
        // Inflated with no parent, so the root's own layout params are dropped, and the window
        // size is set explicitly just below.
        loadingView = flater.inflate(R.layout.loading, null);
        setContentView(loadingView);
        // The window fills the screen in both directions.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        imageSwitcher = (ImageSwitcher) findViewById(R.id.image);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imageSwitcher.getLayoutParams();
        // The spinner is 182 by 127 before scaling, centred horizontally and 730 down from the
        // top.
        lp.width = (int) ScreenUtil.scaleWidth(182);
        lp.height = (int) ScreenUtil.scaleHeight(127);
        lp.topMargin = (int) ScreenUtil.scaleHeight(730);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        imageSwitcher.setLayoutParams(lp);
        errorLayout = (LinearLayout) findViewById(R.id.linear_error);
        netErrorText = (TextView) findViewById(R.id.text_net_error);
        android.widget.LinearLayout.LayoutParams textLp = (android.widget.LinearLayout.LayoutParams) netErrorText
                .getLayoutParams();
        textLp.topMargin = (int) ScreenUtil.scaleHeight(32);
        retryButton = (Button) findViewById(R.id.btn_try_again);
        android.widget.LinearLayout.LayoutParams btnLp = (android.widget.LinearLayout.LayoutParams) retryButton
                .getLayoutParams();
        btnLp.width = (int) ScreenUtil.scaleWidth(266);
        btnLp.height = (int) ScreenUtil.scaleHeight(78);
        btnLp.topMargin = (int) ScreenUtil.scaleHeight(32);

        // Posting with no delay defers the start until onCreate has returned. The background is
        // expected to be an AnimationDrawable from the layout; otherwise the cast fails.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                frameAnimation = (AnimationDrawable) imageSwitcher.getBackground();
                frameAnimation.start();
            }
        }, 0L);
    }

    @Override
    public void dismiss() {
        super.dismiss();

        // The stop is posted to the main looper. frameAnimation is still null if the dialog was
        // dismissed before the posted start ran, which is why it is checked.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (frameAnimation != null) {
                    frameAnimation.stop();
                }
            }
        }, 0L);
    }

}
